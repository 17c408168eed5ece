/*
 * Holds a product id, a star value and text content as three strings with plain accessors.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 评论
 */
public class EvaluateObj implements Serializable {
	private String product_id;// 产品编号
	private String star_value;// 星级 1.2.3.4.5
	private String content;// 评论内容

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getStar_value() {
		return star_value;
	}

	/**
	 * Takes any string; nothing here checks that it is one of the star values noted on the field.
	 */
	public void setStar_value(String star_value) {
		this.star_value = star_value;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
