/*
 * Bundles into one serializable object a consignee AddressListObj, a single PaymentObj,
 * ShippingObj and GoodObj lists, a GoldObj, a TotalObj and two strings. Each getter and setter
 * pair reads or replaces one field by reference, so nested objects and lists are shared with
 * whoever set or fetched them. Fields are protected, so subclasses can reach them directly without
 * the accessors.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderEditObj implements Serializable {

    protected AddressListObj consignee;
    /**
     * Despite the _list suffix, this field holds one PaymentObj, not a collection.
     */
    protected PaymentObj payment_list;
    protected ArrayList<ShippingObj> shipping_list;
    /**
     * goods_list and gift_list share the GoodObj element type, so the same item class serves both
     * lists.
     */
    protected ArrayList<GoodObj> goods_list;
    protected ArrayList<GoodObj> gift_list;
    protected GoldObj gold;
    protected TotalObj total;
    protected String confirm;
    protected String cart_id;

    public AddressListObj getConsignee() {
        return consignee;
    }

    public void setConsignee(AddressListObj consignee) {
        this.consignee = consignee;
    }

    public PaymentObj getPayment_list() {
        return payment_list;
    }

    public void setPayment_list(PaymentObj payment_list) {
        this.payment_list = payment_list;
    }

    public ArrayList<ShippingObj> getShipping_list() {
        return shipping_list;
    }

    public void setShipping_list(ArrayList<ShippingObj> shipping_list) {
        this.shipping_list = shipping_list;
    }

    public ArrayList<GoodObj> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<GoodObj> goods_list) {
        this.goods_list = goods_list;
    }

    public ArrayList<GoodObj> getGift_list() {
        return gift_list;
    }

    public void setGift_list(ArrayList<GoodObj> gift_list) {
        this.gift_list = gift_list;
    }

    public GoldObj getGold() {
        return gold;
    }

    public void setGold(GoldObj gold) {
        this.gold = gold;
    }

    public TotalObj getTotal() {
        return total;
    }

    public void setTotal(TotalObj total) {
        this.total = total;
    }

    public String getConfirm() {
        return confirm;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }


    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }
}
