/*
 * Wraps one content string with no setter, so it stays as parsed.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 说明文字 (user/description).
 */
public class GradeObj implements Serializable {
	private String content;

	public String getContent() {
		return content;
	}
}
