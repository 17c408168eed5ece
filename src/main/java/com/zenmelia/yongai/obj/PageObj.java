/*
 * Wraps a single checked_at string with a getter and setter; the field is protected, so subclasses
 * can read it directly.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

public class PageObj implements Serializable {

    protected String checked_at;

    public String getChecked_at() {
        return checked_at;
    }

    public void setChecked_at(String checked_at) {
        this.checked_at = checked_at;
    }

}
