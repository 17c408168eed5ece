/*
 * Id and display name of one province or city, both as strings.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 省/市 (address/region).
 */
public class AreaObj implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
