/*
 * Pairs a CarGoodObj list in goods_spec_list with an eight_free string. The list is shared by
 * reference through its accessors, and both fields stay null until set.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopCarObj implements Serializable {
    private ArrayList<CarGoodObj> goods_spec_list;
    private String eight_free;

    public ArrayList<CarGoodObj> getGoods_spec_list() {
        return goods_spec_list;
    }

    public void setGoods_spec_list(ArrayList<CarGoodObj> goods_spec_list) {
        this.goods_spec_list = goods_spec_list;
    }

    public String getEight_free() {
        return eight_free;
    }

    public void setEight_free(String eight_free) {
        this.eight_free = eight_free;
    }
}
