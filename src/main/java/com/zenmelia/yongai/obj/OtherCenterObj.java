/*
 * Pairs one CircleDetailListItemObj in thread_info with a list of the same type in post_info, plus
 * is_join and page_size strings. It is a serializable holder whose accessors read or replace
 * fields without copying.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class OtherCenterObj implements Serializable {
    private CircleDetailListItemObj thread_info;
    private ArrayList<CircleDetailListItemObj> post_info;
    private String is_join;
    protected String page_size;

    public CircleDetailListItemObj getThread_info() {
        return thread_info;
    }

    public void setThread_info(CircleDetailListItemObj thread_info) {
        this.thread_info = thread_info;
    }

    public ArrayList<CircleDetailListItemObj> getPost_info() {
        return post_info;
    }

    public void setPost_info(ArrayList<CircleDetailListItemObj> post_info) {
        this.post_info = post_info;
    }

    public String getIs_join() {
        return is_join;
    }

    public void setIs_join(String is_join) {
        this.is_join = is_join;
    }

    /**
     * The getter and setter for page_size are spelled differently, get_Pagesize and set_Page_size,
     * so each name must be used exactly as written.
     */
    public String get_Pagesize() {
        return page_size;
    }

    public void set_Page_size(String page_size) {
        this.page_size =page_size;
    }
}
