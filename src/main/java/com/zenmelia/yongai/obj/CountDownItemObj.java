/*
 * Read-only group-buy item: id, name, original and activity prices, discount, image and remaining
 * stock. Prices and discount stay strings as received, so any arithmetic needs parsing first.
 * amount is an int, so it stays 0 when the data omits it, which reads the same as sold out.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 团购商品 (CountDownListOBJ.group_item, home/group_list).
 */
public class CountDownItemObj implements Serializable {
	private String id;// 商品id
	private String name;
	private String price;// 原价
	private String act_price;// 活动价
	private String discount;// 折扣
	private String img_url;
	private int amount;// 剩余数量, 0 为抢光

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getAct_price() {
		return act_price;
	}

	public String getDiscount() {
		return discount;
	}

	public String getImg_url() {
		return img_url;
	}

	public int getAmount() {
		return amount;
	}
}
