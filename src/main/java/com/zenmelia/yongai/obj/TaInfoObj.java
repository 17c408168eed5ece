/*
 * Combines one TaObj in user_info with a JingBiObj list in gold_list in a serializable holder. The
 * accessors pass both by reference, with no copying or checks.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class TaInfoObj implements Serializable {
     private TaObj user_info;
    private ArrayList<JingBiObj> gold_list;

    public TaObj getUser_info() {
        return user_info;
    }

    public void setUser_info(TaObj user_info) {
        this.user_info = user_info;
    }

    public ArrayList<JingBiObj> getGold_list() {
        return gold_list;
    }

    public void setGold_list(ArrayList<JingBiObj> gold_list) {
        this.gold_list = gold_list;
    }
}
