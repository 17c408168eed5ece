/*
 * Holds four int values, gold_num, gold_max, gold_rate and order_min, read and written through
 * plain accessors with no checks between them.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

public class GoldObj implements Serializable {
	private int gold_num;
	private int gold_max;
	/**
	 * All four fields default to 0, and nothing here uses gold_rate in a calculation.
	 */
	private int gold_rate;
	private int order_min;
	
	public int getOrder_min() {
		return order_min;
	}
	public void setOrder_min(int order_min) {
		this.order_min = order_min;
	}
	public int getGold_max() {
		return gold_max;
	}
	public void setGold_max(int gold_max) {
		this.gold_max = gold_max;
	}
	public int getGold_num() {
		return gold_num;
	}
	public void setGold_num(int gold_num) {
		this.gold_num = gold_num;
	}
	public int getGold_rate() {
		return gold_rate;
	}
	public void setGold_rate(int gold_rate) {
		this.gold_rate = gold_rate;
	}

	
}
