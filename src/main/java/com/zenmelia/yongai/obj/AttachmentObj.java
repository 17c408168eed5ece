/*
 * Image attachment with its URL and its pixel width and height, which are strings and need parsing
 * before any size arithmetic.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 帖子图片.
 */
public class AttachmentObj implements Serializable {
	private String url;
	private String width;// 像素
	private String height;// 像素

	public String getUrl() {
		return url;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}
}
