/*
 * Pairs a UserInfoObj with a list of CircleDetailListItemObj posts, the same post item type used
 * by CircleDetail and MyAttention.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class MyTopicObj implements Serializable{
	private ArrayList<CircleDetailListItemObj> post_list;
	private UserInfoObj user_info;
	
	public UserInfoObj getUser_info() {
		return user_info;
	}
	public void setUser_info(UserInfoObj user_info) {
		this.user_info = user_info;
	}
	/**
	 * Returns the stored list itself, or null if it was never set.
	 */
	public ArrayList<CircleDetailListItemObj> getPost_list() {
		return post_list;
	}
	public void setPost_list(ArrayList<CircleDetailListItemObj> post_list) {
		this.post_list = post_list;
	}
	
}
