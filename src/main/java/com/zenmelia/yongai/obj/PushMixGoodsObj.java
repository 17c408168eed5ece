/*
 * Read-only product entry on the push page: id, name, image and price strings. There are no
 * setters, so values remain as deserialized.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 推送页的商品 (PushMixObj.goods).
 */
public class PushMixGoodsObj implements Serializable {
	private String goods_id;
	private String goods_name;
	private String img_url;
	private String price;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getPrice() {
		return price;
	}
}
