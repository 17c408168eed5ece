/*
 * Holds two separate lists, PushMixGoodsObj in goods and PushMixThreadObj in thread_info. Each has
 * a getter and setter that pass the list through by reference, and either list stays null until
 * set.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class PushMixObj implements Serializable {

    protected ArrayList<PushMixGoodsObj> goods;

    protected ArrayList<PushMixThreadObj> thread_info;

    public ArrayList<PushMixGoodsObj> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<PushMixGoodsObj> goods) {
        this.goods = goods;
    }

    public ArrayList<PushMixThreadObj> getThread_info() {
        return thread_info;
    }

    public void setThread_info(ArrayList<PushMixThreadObj> thread_info) {
        this.thread_info = thread_info;
    }
}
