/*
 * Wraps a single code string with no setter, so it stays as parsed.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 邀请码 (user/invitation_code).
 */
public class CodeObj implements Serializable {
	private String code;

	public String getCode() {
		return code;
	}
}
