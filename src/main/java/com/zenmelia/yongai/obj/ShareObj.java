/*
 * Mutable share request: platform name, text, link, a local image path and a remote image URL.
 * Every field except imageUrl has a setter, so imageUrl stays null on objects built through
 * setters. Either image field may therefore be absent.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 分享内容; passed to ShareMsgActivity as "data".
 */
public class ShareObj implements Serializable {
	private String platName;// 平台
	private String content;
	private String url;
	private String imagePath;// 本地图片
	private String imageUrl;// 网络图片

	public String getPlatName() {
		return platName;
	}

	public void setPlatName(String platName) {
		this.platName = platName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
