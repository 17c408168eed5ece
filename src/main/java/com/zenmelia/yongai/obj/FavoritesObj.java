/*
 * Read-only favourite product with id, name, image and both prices as strings. The gift and
 * delisted flags are ints compared with 1, so any other value, including the default 0, means no.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 收藏的商品 (user/collect).
 */
public class FavoritesObj implements Serializable {
	private String goods_id;
	private String name;
	private String image_url;
	private String shop_price;
	private String market_price;
	private int is_zeng;// 1 赠品
	private int is_down;// 1 已下架

	public String getGoods_id() {
		return goods_id;
	}

	public String getName() {
		return name;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getShop_price() {
		return shop_price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public int getIs_zeng() {
		return is_zeng;
	}

	public int getIs_down() {
		return is_down;
	}
}
