/*
 * Read-only holder of a category's id, name, logo image and description text. There are no
 * setters, so fields keep whatever deserialization gave them, possibly null.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 商品分类 (home/category); kept in preferences under "Classify".
 */
public class ClassifyObj implements Serializable {
	private String id;
	private String name;
	private String logo;
	private String desc;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getDesc() {
		return desc;
	}
}
