/*
 * Read-only image entry reused for banners, categories, start ads and galleries. logo holds the
 * picture, and which of id or gid names the target depends on the screen reading it.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 图片 (轮播, 分类, 热卖, 启动广告, 商品相册).
 */
public class ImageObj implements Serializable {
	private String id;// 分类id或商品id
	private String logo;// 图片地址
	private String gid;// 兑换商品id
	private String return_cat;// "0" 打开商品, 否则打开分类

	public String getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}

	public String getGid() {
		return gid;
	}

	public String getReturn_cat() {
		return return_cat;
	}
}
