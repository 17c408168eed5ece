/*
 * Mutable id and name pair. Unlike most models here, both fields have setters, so instances can be
 * built in code as well as parsed.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 子分类 (CommodityObj.sub_category).
 */
public class TextObj implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
