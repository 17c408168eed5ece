/*
 * Read-only data for the home page timed-sale tile: logo, price and discount as strings, plus an
 * int amount and countdown seconds. count_down_time is a fixed snapshot, and nothing here
 * decrements it.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 首页定时抢购 (HomeObj.count_down).
 */
public class CountDownObj implements Serializable {
	private String logo;
	private String price;
	private String discount;
	private int amount;// 排序用
	private int count_down_time;// 倒计时, 秒

	public String getLogo() {
		return logo;
	}

	public String getPrice() {
		return price;
	}

	public String getDiscount() {
		return discount;
	}

	public int getAmount() {
		return amount;
	}

	public int getCount_down_time() {
		return count_down_time;
	}
}
