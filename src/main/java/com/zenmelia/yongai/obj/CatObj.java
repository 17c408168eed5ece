/*
 * Shop category record holding id, name, logo and description strings from the category list
 * answer.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 商城分类 (home/category_list).
 */
public class CatObj implements Serializable {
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
