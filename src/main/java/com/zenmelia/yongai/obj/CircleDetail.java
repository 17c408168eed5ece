/*
 * Groups one circle's info with its post list, pinned posts, tag list and a page size string, each
 * exposed by a getter and setter pair.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class CircleDetail  implements Serializable{
	protected MyCircleObj circle_info;
	protected ArrayList<CircleDetailListItemObj> post_list;
	protected ArrayList<ZhiDingObj> post_ding;
	protected String page_size;
	protected ArrayList<ForumTagObj> tag_list;
	
	

	
	public MyCircleObj getCircle_info() {
		return circle_info;
	}
	public void setCircle_info(MyCircleObj circle_info) {
		this.circle_info = circle_info;
	}
	public ArrayList<ZhiDingObj> getPost_ding() {
		return post_ding;
	}
	public void setPost_ding(ArrayList<ZhiDingObj> post_ding) {
		this.post_ding = post_ding;
	}
	public ArrayList<CircleDetailListItemObj> getPost_list() {
		return post_list;
	}
	public void setPost_list(ArrayList<CircleDetailListItemObj> post_list) {
		this.post_list = post_list;
	}
	/**
	 * The accessor names differ from the field: get_ForumTag and set_ForumTag read and write
	 * tag_list.
	 */
	public ArrayList<ForumTagObj> get_ForumTag() {
		return tag_list;
	}
	public void set_ForumTag(ArrayList<ForumTagObj> tag_list) {
		this.tag_list = tag_list;
	}
	/**
	 * get_Pagesize and set_Page_size use different spellings but share page_size, which is kept as
	 * a string.
	 */
	public String get_Pagesize() {
		return page_size;
	}
	public void set_Page_size(String page_size) {
		this.page_size = page_size;
	}
		

}
