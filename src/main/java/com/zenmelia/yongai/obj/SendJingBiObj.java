/*
 * Wraps a single JingBiObj list, gold_list, with a getter and setter that pass the same list
 * instance in and out.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class SendJingBiObj implements Serializable {
    private ArrayList<JingBiObj> gold_list;

    public ArrayList<JingBiObj> getGold_list() {
        return gold_list;
    }

    public void setGold_list(ArrayList<JingBiObj> gold_list) {
        this.gold_list = gold_list;
    }
}
