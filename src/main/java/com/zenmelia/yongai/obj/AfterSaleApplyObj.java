/*
 * Carries three string values for a submitted request (number, time and type), each read and
 * written through a plain getter and setter with no checks.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 申请服务提交成功
 */
public class AfterSaleApplyObj implements Serializable {
	String service_id;// 服务编号
	String addtime;// 申请时间
	String service_type;// 服务类型 售后或退货

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	/**
	 * The time is kept as a string, so no format or time zone is checked here.
	 */
	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getService_type() {
		return service_type;
	}

	public void setService_type(String service_type) {
		this.service_type = service_type;
	}

}
