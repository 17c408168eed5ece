/*
 * Serializable shipping-address record filled from the server's JSON, with one getter per field.
 * Province and city come both as ids and as display names.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 收货地址 (address/list, address/add, address/update; also the consignee of an order or exchange).
 */
public class AddressListObj implements Serializable {
	private String address_id;// 地址id
	private String consignee;// 收货人
	private String mobile;// 手机号
	/**
	 * province and city hold ids; the matching *_name fields hold the text to show.
	 */
	private String province;// 省id
	private String province_name;// 省名
	private String city;// 市id
	private String city_name;// 市名
	private String address;// 详细地址
	private String zipcode;// 邮编
	private String default_address;// "1" 为默认地址

	public String getAddress_id() {
		return address_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getProvince() {
		return province;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getCity() {
		return city;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getAddress() {
		return address;
	}

	public String getZipcode() {
		return zipcode;
	}

	/**
	 * Compare the value with "1" to find the default address.
	 */
	public String getDefault_address() {
		return default_address;
	}
}
