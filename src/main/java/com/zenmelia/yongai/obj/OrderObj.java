/*
 * Holds only the id of a newly created order, with no setter.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 下单结果 (order/done).
 */
public class OrderObj implements Serializable {
	private String order_id;

	public String getOrder_id() {
		return order_id;
	}
}
