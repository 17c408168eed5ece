/*
 * Groups several lists: ImageObj lists, count-down and purchase lists, ad entries and HotObj
 * entries, each with a getter and setter that store and return the list itself.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeObj implements Serializable{
	/**
	 * Every list starts null and stays null until its setter runs, so readers should check for
	 * null before iterating.
	 */
	protected ArrayList<ImageObj> lunbo;//轮播图
	protected ArrayList<ImageObj> fenlei;//一级大分类
	protected ArrayList<CountDownObj> count_down;//定时抢购
	protected ArrayList<PurchaseObj> qianggou;//疯狂限时抢购
	/**
	 * remai1 to remai4 share the ImageObj type and differ only by name, so the right accessor must
	 * be chosen.
	 */
	protected ArrayList<ImageObj> remai1;//自营商品
	protected ArrayList<ImageObj> remai2;//今日热卖
	protected ArrayList<ImageObj> remai3;//会员尖货
	protected ArrayList<ImageObj> remai4;//明星单品
	protected ArrayList<HomeAdObj> ad;//首页广告
	protected ArrayList<HotObj> quan;//热门圈子
	
	public ArrayList<HotObj> getQuan() {
		return quan;
	}
	public void setQuan(ArrayList<HotObj> quan) {
		this.quan = quan;
	}
	public ArrayList<ImageObj> getLunbo() {
		return lunbo;
	}
	public void setLunbo(ArrayList<ImageObj> lunbo) {
		this.lunbo = lunbo;
	}
	public ArrayList<ImageObj> getFenlei() {
		return fenlei;
	}
	public void setFenlei(ArrayList<ImageObj> fenlei) {
		this.fenlei = fenlei;
	}
	public ArrayList<CountDownObj> getCount_down() {
		return count_down;
	}
	/**
	 * The setter is spelled setCount_Down with a capital D, while the getter is getCount_down.
	 */
	public void setCount_Down(ArrayList<CountDownObj> count_down) {
		this.count_down = count_down;
	}
	public ArrayList<PurchaseObj> getQianggou() {
		return qianggou;
	}
	public void setQianggou(ArrayList<PurchaseObj> qianggou) {
		this.qianggou = qianggou;
	}
	public ArrayList<ImageObj> getRemai1() {
		return remai1;
	}
	public void setRemai1(ArrayList<ImageObj> remai1) {
		this.remai1 = remai1;
	}
	public ArrayList<ImageObj> getRemai2() {
		return remai2;
	}
	public void setRemai2(ArrayList<ImageObj> remai2) {
		this.remai2 = remai2;
	}
	public ArrayList<ImageObj> getRemai3() {
		return remai3;
	}
	public void setRemai3(ArrayList<ImageObj> remai3) {
		this.remai3 = remai3;
	}
	public ArrayList<ImageObj> getRemai4() {
		return remai4;
	}
	public void setRemai4(ArrayList<ImageObj> remai4) {
		this.remai4 = remai4;
	}
	public ArrayList<HomeAdObj> getAd() {
		return ad;
	}
	public void setAd(ArrayList<HomeAdObj> ad) {
		this.ad = ad;
	}
	
	
}
