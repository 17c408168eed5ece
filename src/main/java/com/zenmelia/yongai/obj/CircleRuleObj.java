/*
 * Holds two strings, a content text and a pay_points value, with plain accessors; pay_points is
 * not parsed as a number here.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

public class CircleRuleObj implements Serializable {
	private String content;
	private String pay_points;

	public String getPay_points() {
		return pay_points;
	}

	public void setPay_points(String pay_points) {
		this.pay_points = pay_points;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
