/*
 * Holds one entry's image address, link and if_goods flag as strings with plain accessors.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

//首页主要广告
public class HomeAdObj implements Serializable{
	protected String img_url;//图片地址
	protected String ad_link;//图片链接
	protected String if_goods;//是否商品 0不是，1是
	public String getAd_link() {
		return ad_link;
	}
	public void setAd_link(String ad_link) {
		this.ad_link = ad_link;
	}
	/**
	 * if_goods is a string, so testing for 0 or 1 is a string comparison unless the value is
	 * parsed.
	 */
	public String getIf_goods() {
		return if_goods;
	}
	public void setIf_goods(String if_goods) {
		this.if_goods = if_goods;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	
}
