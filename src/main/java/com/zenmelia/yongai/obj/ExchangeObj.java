/*
 * Holds a list of goods, a list of scroll images and a gold value kept as a string.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class ExchangeObj implements Serializable{
	private ArrayList<GoodObj> goods;
	private ArrayList<ImageObj> scrollImg;
	/**
	 * A string, so callers that compare or add gold amounts must parse it first.
	 */
	private String gold;
	
	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public ArrayList<ImageObj> getScrollImg() {
		return scrollImg;
	}

	public void setScrollImg(ArrayList<ImageObj> scrollImg) {
		this.scrollImg = scrollImg;
	}

	public ArrayList<GoodObj> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<GoodObj> goods) {
		this.goods = goods;
	}
	
}
