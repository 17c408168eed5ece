/*
 * Pairs an ExchangeInfo record with an AddressListObj consignee, each stored and returned by
 * reference.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

public class ExchangeInfoObj implements Serializable{
	private ExchangeInfo exchange_info;
	private AddressListObj consignee;

	public ExchangeInfo getExchange_info() {
		return exchange_info;
	}

	public void setExchange_info(ExchangeInfo exchange_info) {
		this.exchange_info = exchange_info;
	}

	/**
	 * Returns null until setConsignee is called.
	 */
	public AddressListObj getConsignee() {
		return consignee;
	}

	public void setConsignee(AddressListObj consignee) {
		this.consignee = consignee;
	}

}
