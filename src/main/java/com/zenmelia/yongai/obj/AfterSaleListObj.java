/*
 * Answer of the after-sale list: the return address as a single string plus the list of requests.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 售后进度列表 (after_sale/after_sale_list).
 */
public class AfterSaleListObj implements Serializable {
	private String address;// 寄回地址, 四行以 ";" 分隔
	private ArrayList<AfterSaleInfoList> list;// 售后申请

	public String getAddress() {
		return address;
	}

	public ArrayList<AfterSaleInfoList> getList() {
		return list;
	}
}
