/*
 * Describes one specification option: its value, two prices, a stock count, a status and two int
 * flags, with plain getters and setters and no validation between them.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

public class AttrObj implements Serializable{
	private String attr_value;
	/**
	 * Prices are stored as strings, so any arithmetic on them needs parsing by the caller; this
	 * class does none.
	 */
	private String attr_price;
	private String attr_market_price;
	/**
	 * The stock count is an int that is 0 on a new instance, which here looks the same as a real
	 * zero stock.
	 */
	private int attr_goods_number;
	private String goods_status;
	private int goods_attr_id;
	private int is_down;//是否预售 0预售
	/**
	 * Kept as an int like is_down; the class does not restrict it to 0 or 1.
	 */
	private int is_zeng;//是否赠品
	
	public int getIs_zeng() {
		return is_zeng;
	}
	public void setIs_zeng(int is_zeng) {
		this.is_zeng = is_zeng;
	}
	
	public int getIs_down() {
		return is_down;
	}
	public void setIs_down(int is_down) {
		this.is_down = is_down;
	}

	public int getGoods_attr_id() {
		return goods_attr_id;
	}
	public void setGoods_attr_id(int goods_attr_id) {
		this.goods_attr_id = goods_attr_id;
	}
	public String getAttr_value() {
		return attr_value;
	}
	public void setAttr_value(String attr_value) {
		this.attr_value = attr_value;
	}
	public String getAttr_price() {
		return attr_price;
	}
	public void setAttr_price(String attr_price) {
		this.attr_price = attr_price;
	}
	public String getAttr_market_price() {
		return attr_market_price;
	}
	public void setAttr_market_price(String attr_market_price) {
		this.attr_market_price = attr_market_price;
	}
	public int getAttr_goods_number() {
		return attr_goods_number;
	}
	public void setAttr_goods_number(int attr_goods_number) {
		this.attr_goods_number = attr_goods_number;
	}
	public String getGoods_status() {
		return goods_status;
	}
	public void setGoods_status(String goods_status) {
		this.goods_status = goods_status;
	}
	
}
