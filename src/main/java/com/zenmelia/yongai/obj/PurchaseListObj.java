/*
 * Bundles an end_days string with an ImageObj list in focus_item and a PurchaseGoodObj list in
 * group_item. The accessors store and return the lists by reference without copying.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class PurchaseListObj implements Serializable {

    protected String end_days;
    protected ArrayList<ImageObj> focus_item;
    /**
     * Elements are PurchaseGoodObj, so each one also exposes the inherited GoodObj accessors.
     */
    protected ArrayList<PurchaseGoodObj> group_item;


    public String getEnd_days() {
        return end_days;
    }

    public void setEnd_days(String end_days) {
        this.end_days = end_days;
    }

    public ArrayList<ImageObj> getFocus_item() {
        return focus_item;
    }

    public void setFocus_item(ArrayList<ImageObj> focus_item) {
        this.focus_item = focus_item;
    }

    public ArrayList<PurchaseGoodObj> getGroup_item() {
        return group_item;
    }

    public void setGroup_item(ArrayList<PurchaseGoodObj> group_item) {
        this.group_item = group_item;
    }
}
