/*
 * Holds three string values, task_date, gold_num and task_code, in a serializable bean whose
 * accessors only read or overwrite each field; nothing is parsed or checked.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

public class MycoinDetailObj implements Serializable {
    private String task_date;
    private String gold_num;
    private String task_code;

    /**
     * Accessor names keep the field's lowercase spelling after get and set, so callers must use
     * these exact names.
     */
    public String gettask_date() {
        return task_date;
    }


    public void settask_date(String task_date) {
        this.task_date = task_date;
    }

    public String getgold_num() {
        return gold_num;
    }

    public void setgold_num(String gold_num) {
        this.gold_num = gold_num;
    }

    public String gettask_code() {
        return task_code;
    }

    public void settask_code(String task_code) {
        this.task_code = task_code;
    }
}
