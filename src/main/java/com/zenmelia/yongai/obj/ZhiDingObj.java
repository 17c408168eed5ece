/*
 * Pinned thread: an id plus a Base64 subject that must be decoded before display.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 置顶帖 (CircleDetail.post_ding).
 */
public class ZhiDingObj implements Serializable {
	private String tid;
	private String subject;// Base64

	public String getTid() {
		return tid;
	}

	public String getSubject() {
		return subject;
	}
}
