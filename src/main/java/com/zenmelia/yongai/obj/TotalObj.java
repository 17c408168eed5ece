/*
 * Holds eight numeric values for a total, seven as double and will_get_integral as int, in a
 * serializable bean whose accessors only read or overwrite them. No field is computed from the
 * others here. So amount is whatever a setter last wrote, and it does not follow changes to
 * goods_price, discount, shipping_fee or integral_money.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

public class TotalObj implements Serializable {

    /**
     * Primitive fields start at 0.0 or 0, so an object that was never filled reads as zero rather
     * than as missing.
     */
    protected double goods_price;
    protected double discount;
    protected double integral_money;
    protected double shipping_fee;
    /**
     * This is the only int field, so a value with a fractional part cannot be stored in it.
     */
    protected int will_get_integral;
    protected double amount;
    protected double app_gold_give_min;
    protected double app_gold_order;

    public double getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getIntegral_money() {
        return integral_money;
    }

    public void setIntegral_money(double integral_money) {
        this.integral_money = integral_money;
    }

    public double getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(double shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public int getWill_get_integral() {
        return will_get_integral;
    }

    public void setWill_get_integral(int will_get_integral) {
        this.will_get_integral = will_get_integral;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getApp_gold_give_min() {
        return app_gold_give_min;
    }

    public void setApp_gold_give_min(double app_gold_give_min) {
        this.app_gold_give_min = app_gold_give_min;
    }

    public double getApp_gold_order() {
        return app_gold_order;
    }

    public void setApp_gold_order(double app_gold_order) {
        this.app_gold_order = app_gold_order;
    }
}
