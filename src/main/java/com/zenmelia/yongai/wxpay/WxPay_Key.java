/*
 * Holds the WeChat Pay app id, merchant id and fixed package value as shared string constants.
 */
package com.zenmelia.yongai.wxpay;

public final class WxPay_Key {
	
	//微信开放平台应用id
	public static final String APPID = "YOUR_WX_APP_ID";
	//微信支付商户号
	public static final String PARTENERID = "YOUR_WX_PARTNER_ID";
	//统一上传为：Sign=WXPay
	public static final String PACKAGEVALUE = "Sign=WXPay";

}
