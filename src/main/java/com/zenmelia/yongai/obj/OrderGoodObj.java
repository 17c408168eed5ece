/*
 * Holds two CarGoodObj lists, goods_spec_list and goods_zeng, behind plain accessors. Both lists
 * are returned and stored by reference, and either stays null until its setter is called.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderGoodObj implements Serializable {
    private ArrayList<CarGoodObj> goods_spec_list;
    private ArrayList<CarGoodObj> goods_zeng;

    public ArrayList<CarGoodObj> getGoods_spec_list() {
        return goods_spec_list;
    }

    public void setGoods_spec_list(ArrayList<CarGoodObj> goods_spec_list) {
        this.goods_spec_list = goods_spec_list;
    }

    public ArrayList<CarGoodObj> getGoods_zeng() {
        return goods_zeng;
    }

    public void setGoods_zeng(ArrayList<CarGoodObj> goods_zeng) {
        this.goods_zeng = goods_zeng;
    }
}
