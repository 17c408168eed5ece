/*
 * Stores three strings, gold, cod and eight_free, with matching getters and setters. Values are
 * kept exactly as passed, so interpreting them and handling null fall to callers.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

public class ServiceInfoObj implements Serializable {
    private String gold;
    private String cod;
    private String eight_free;

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getCod() {
        return cod;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    public String getEight_free() {
        return eight_free;
    }

    public void setEight_free(String eight_free) {
        this.eight_free = eight_free;
    }
}
