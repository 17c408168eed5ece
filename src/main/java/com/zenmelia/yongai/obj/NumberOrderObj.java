/*
 * Carries four string fields, to_pay, to_deliver, to_confirm and to_comment, each with a plain
 * getter and setter. Values are stored as given, so a field left unset stays null and numeric text
 * is never parsed here.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

public class NumberOrderObj implements Serializable {
    private String to_pay;
    private String to_deliver;
    private String to_confirm;
    private String to_comment;

    public String getTo_pay() {
        return to_pay;
    }

    public void setTo_pay(String to_pay) {
        this.to_pay = to_pay;
    }

    public String getTo_deliver() {
        return to_deliver;
    }

    public void setTo_deliver(String to_deliver) {
        this.to_deliver = to_deliver;
    }

    public String getTo_confirm() {
        return to_confirm;
    }

    public void setTo_confirm(String to_confirm) {
        this.to_confirm = to_confirm;
    }

    public String getTo_comment() {
        return to_comment;
    }

    public void setTo_comment(String to_comment) {
        this.to_comment = to_comment;
    }
}
