/*
 * Groups a JingBiObj list, a RuleObj list, two strings and an int into one serializable holder.
 * Each getter and setter pair reads or replaces a single field, with no copying or validation.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class MycoinsObj implements Serializable {
    /**
     * The getters hand back this same list instance, so changes a caller makes to it show up in
     * this object.
     */
    private ArrayList<JingBiObj> gold_list;
    private String gold_rule;
    private ArrayList<RuleObj> rule_list;
    private String app_gold_order;
    /**
     * Primitive int, so it reads 0 until set, and an unset value cannot be told apart from a real
     * 0.
     */
    private int rank_gold;

    public ArrayList<JingBiObj> getGold_list() {
        return gold_list;
    }

    public void setGold_list(ArrayList<JingBiObj> gold_list) {
        this.gold_list = gold_list;
    }

    public String getGold_rule() {
        return gold_rule;
    }

    public void setGold_rule(String gold_rule) {
        this.gold_rule = gold_rule;
    }

    public ArrayList<RuleObj> getRule_list() {
        return rule_list;
    }

    public void setRule_list(ArrayList<RuleObj> rule_list) {
        this.rule_list = rule_list;
    }

    public String getApp_gold_order() {
        return app_gold_order;
    }

    public void setApp_gold_order(String app_gold_order) {
        this.app_gold_order = app_gold_order;
    }

    public int getRank_gold() {
        return rank_gold;
    }

    public void setRank_gold(int rank_gold) {
        this.rank_gold = rank_gold;
    }
}
