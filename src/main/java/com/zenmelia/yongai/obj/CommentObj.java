/*
 * Holds a good_comment string alongside a list of CommentList entries, each with a plain getter
 * and setter.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentObj implements Serializable {
	private String good_comment;
	private ArrayList<CommentList> comment_list;

	public String getGood_comment() {
		return good_comment;
	}

	public void setGood_comment(String good_comment) {
		this.good_comment = good_comment;
	}

	/**
	 * Returns null if setComment_list was never called, since no empty list is created by default.
	 */
	public ArrayList<CommentList> getComment_list() {
		return comment_list;
	}

	public void setComment_list(ArrayList<CommentList> comment_list) {
		this.comment_list = comment_list;
	}

}
