/*
 * Serializable holder whose prepay_id string is read and written through a plain getter and
 * setter.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

public class PrePayObj implements Serializable {

    private String prepay_id;
    private String transaction_id;

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }




}
