/*
 * Gathers the data for one good's detail: focus images, the GoodObj itself, an int count, linked
 * goods, specification options, service info and a gold_rule string, all stored and returned as
 * given.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class CommodityDetailObj implements Serializable {

	private ArrayList<ImageObj> focus_item;
	private GoodObj goods_info;
	private int cart_num;// 购物车数量
	private ArrayList<LinkGoodsObj> link_goods_new;// 最新关联商品
	private ArrayList<AttrObj> spec_item;// 商品规格属性
	private ServiceInfoObj service_info;

	private String gold_rule;

	public ArrayList<ImageObj> getFocus_item() {
		return focus_item;
	}
	public void setFocus_item(ArrayList<ImageObj> focus_item) {
		this.focus_item = focus_item;
	}
	public GoodObj getGoods_info() {
		return goods_info;
	}
	public void setGoods_info(GoodObj goods_info) {
		this.goods_info = goods_info;
	}
	/**
	 * The accessor pair is named link_goods but reads and writes the field link_goods_new.
	 */
	public ArrayList<LinkGoodsObj> getLink_goods() {
		return link_goods_new;
	}
	public void setLink_goods(ArrayList<LinkGoodsObj> link_goods) {
		this.link_goods_new = link_goods;
	}
	/**
	 * Each AttrObj in this list carries its own prices and stock, separate from goods_info.
	 */
	public ArrayList<AttrObj> getSpec_item() {
		return spec_item;
	}
	public void setSpec_item(ArrayList<AttrObj> spec_item) {
		this.spec_item = spec_item;
	}
	public ServiceInfoObj getService_info() {
		return service_info;
	}
	public void setService_info(ServiceInfoObj service_info) {
		this.service_info = service_info;
	}
	public int getCart_num() {
		return cart_num;
	}
	public void setCart_num(int cart_num) {
		this.cart_num = cart_num;
	}
	public String getGold_rule() {
		return gold_rule;
	}
	public void setGold_rule(String gold_rule) {
		this.gold_rule = gold_rule;
	}

}
