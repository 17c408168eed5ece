/*
 * Extends GoodObj with per-line fields (attribute id, status, price, a selection flag, a record id
 * and a subtotal), all set and read through plain accessors.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

public class CarGoodObj extends GoodObj implements Serializable{
	protected String goods_attr_id;
	protected String goods_status;
	/**
	 * Unlike AttrObj, the price here is a double and goods_attr_id is a String, so values moved
	 * between the two classes need converting.
	 */
	protected double attr_price;
	/**
	 * Private, unlike the other fields, so subclasses must go through isChecked and setChecked; it
	 * starts false.
	 */
	private boolean isChecked;
	protected int rec_id;
	/**
	 * The subtotal is an int while attr_price is a double, and nothing here computes one from the
	 * other.
	 */
	protected int subtotal;
	
	public String getGoods_attr_id() {
		return goods_attr_id;
	}
	public void setGoods_attr_id(String goods_attr_id) {
		this.goods_attr_id = goods_attr_id;
	}
	public String getGoods_status() {
		return goods_status;
	}
	public void setGoods_status(String goods_status) {
		this.goods_status = goods_status;
	}
	public double getAttr_price() {
		return attr_price;
	}
	public void setAttr_price(double attr_price) {
		this.attr_price = attr_price;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public int getRec_id() {
		return rec_id;
	}
	public void setRec_id(int rec_id) {
		this.rec_id = rec_id;
	}
	
	public int getSubtotal() {
		return subtotal;
	}
	public void setSubtotal(int subtotal) {
		this.subtotal = subtotal;
	}
	
}
