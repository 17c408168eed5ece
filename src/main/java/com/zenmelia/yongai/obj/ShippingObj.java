/*
 * Read-only delivery option holding id, name and description strings. There are no setters, so
 * options stay as deserialized.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 配送方式 (OrderEditObj.shipping_list).
 */
public class ShippingObj implements Serializable {
	private String shipping_id;
	private String shipping_name;
	private String shipping_desc;

	public String getShipping_id() {
		return shipping_id;
	}

	public String getShipping_name() {
		return shipping_name;
	}

	public String getShipping_desc() {
		return shipping_desc;
	}
}
