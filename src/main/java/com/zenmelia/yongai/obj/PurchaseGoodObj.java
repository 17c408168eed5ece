/*
 * Extends GoodObj with an act_price string and a discount double, so any code expecting a GoodObj
 * can take it while also reading these extra values.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

public class PurchaseGoodObj extends GoodObj implements Serializable {

    protected String act_price;

    /**
     * Primitive, so it reads 0.0 when never set.
     */
    protected double discount;

    public String getAct_price() {
        return act_price;
    }

    public void setAct_price(String act_price) {
        this.act_price = act_price;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }
}
