/*
 * One order: ids, order number, status code and text, time, amount, review flag, payment code,
 * receipt field and its goods. order_status is an int; PayActivity shows its pay button only when
 * the status equals 1.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单列表的一项 (order/list, order/type_list).
 */
public class OrderListObj implements Serializable {
	private String order_id;
	private String order_sn;// 订单号
	private int order_status;// 订单状态
	private String order_status_text;
	private String order_time;
	private String order_amount;// 金额
	private int order_comment;// 1 可评价
	private String pay_code;// 支付方式, "integral" 为金币
	private String app_receipt_confirm;
	/**
	 * May be null; PayActivity checks for that before copying the goods into its own list.
	 */
	private ArrayList<GoodObj> goods_list;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public int getOrder_status() {
		return order_status;
	}

	/**
	 * Lets the status change locally without rebuilding the whole order object.
	 */
	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

	public String getOrder_status_text() {
		return order_status_text;
	}

	public String getOrder_time() {
		return order_time;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public int getOrder_comment() {
		return order_comment;
	}

	public String getPay_code() {
		return pay_code;
	}

	public String getApp_receipt_confirm() {
		return app_receipt_confirm;
	}

	public ArrayList<GoodObj> getGoods_list() {
		return goods_list;
	}
}
