/*
 * Read-only record of one product review: reviewer name, date, text and the specification bought.
 * All are kept as strings exactly as received, and any of them may be null.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 一条商品评价 (CommentObj.comment_list).
 */
public class CommentList implements Serializable {
	private String user_name;
	private String add_date;
	private String content;
	private String attr_value;// 所购规格

	public String getUser_name() {
		return user_name;
	}

	public String getAdd_date() {
		return add_date;
	}

	public String getContent() {
		return content;
	}

	public String getAttr_value() {
		return attr_value;
	}
}
