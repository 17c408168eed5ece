/*
 * Read-only exchange item: name, image and required coin count. The coin count stays a string, so
 * comparing it with a balance needs parsing first.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 兑换商品 (ExchangeInfoObj.exchange_info).
 */
public class ExchangeInfo implements Serializable {
	private String goods_name;
	private String img_url;
	private String exchange_integral;// 所需金币

	public String getGoods_name() {
		return goods_name;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getExchange_integral() {
		return exchange_integral;
	}
}
