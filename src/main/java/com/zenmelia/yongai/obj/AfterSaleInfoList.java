/*
 * Serializable record for one after-sale request: ids, type, status, return and refund flags,
 * refund amount, goods and spec names, and update time. Every field is a string from the JSON.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 一条售后申请 (AfterSaleListObj.list).
 */
public class AfterSaleInfoList implements Serializable {
	private String service_id;// 售后单号
	private String service_type;// 售后类型
	private String service_status;// 处理状态
	private String is_return;// "1" 已形成新订单
	private String is_refund;// "1" 退款
	private String refund_money;// 退款金额
	private String backup;// 备注
	private String goods_name;// 商品名
	private String product_name;// 规格
	private String modifytime;// 更新时间

	public String getService_id() {
		return service_id;
	}

	public String getService_type() {
		return service_type;
	}

	public String getService_status() {
		return service_status;
	}

	/**
	 * service_status is the only field with a setter; every other field keeps its parsed value.
	 */
	public void setService_status(String service_status) {
		this.service_status = service_status;
	}

	public String getIs_return() {
		return is_return;
	}

	public String getIs_refund() {
		return is_refund;
	}

	public String getRefund_money() {
		return refund_money;
	}

	public String getBackup() {
		return backup;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getModifytime() {
		return modifytime;
	}
}
