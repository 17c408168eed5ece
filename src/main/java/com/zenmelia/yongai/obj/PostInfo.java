/*
 * Holds one TieCommentObj list, sub_post, in a serializable bean whose accessors return and store
 * that list by reference.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class PostInfo implements Serializable {
    private ArrayList<TieCommentObj> sub_post;

    public ArrayList<TieCommentObj> getSub_post() {
        return sub_post;
    }

    public void setSub_post(ArrayList<TieCommentObj> sub_post) {
        this.sub_post = sub_post;
    }


}
