/*
 * Read-only free-shipping thresholds for each payment method. They are kept as strings, so
 * comparing them with an order total needs parsing first.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 各支付方式的免运费门槛 (OrderEditObj.payment_list).
 */
public class PaymentObj implements Serializable {
	private String cod;// 货到付款满多少免运费
	private String alipay;// 支付宝满多少免运费
	private String weixin;// 微信满多少免运费

	public String getCod() {
		return cod;
	}

	public String getAlipay() {
		return alipay;
	}

	public String getWeixin() {
		return weixin;
	}
}
