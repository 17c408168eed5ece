/*
 * Wraps the registration agreement text as one read-only string.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 注册协议 (user/register_rule).
 */
public class RegRuleObj implements Serializable {
	private String content;

	public String getContent() {
		return content;
	}
}
