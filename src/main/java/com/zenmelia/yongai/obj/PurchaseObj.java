/*
 * Read-only tile data for the home flash sale: logo, price and discount, all strings as received.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 首页疯狂限时抢购 (HomeObj.qianggou).
 */
public class PurchaseObj implements Serializable {
	private String logo;
	private String price;
	private String discount;

	public String getLogo() {
		return logo;
	}

	public String getPrice() {
		return price;
	}

	public String getDiscount() {
		return discount;
	}
}
