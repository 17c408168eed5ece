/*
 * Circle entry with id, name, description, icon and flags, all kept as strings. Only is_join and
 * is_signin have setters, so local state can change in place. Every other field stays fixed once
 * deserialized.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 圈子 (FriendCircle.my_circle/re_circle, CircleDetail.circle_info).
 */
public class MyCircleObj implements Serializable {
	private String fid;// 圈子id
	private String name;
	private String description;
	private String icon;
	private String is_join;// "true"/"false"
	private String is_signin;// "true" 今日已签到
	private String if_thread_thumb;// 列表是否显示缩略图

	public String getFid() {
		return fid;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	public String getIs_join() {
		return is_join;
	}

	public void setIs_join(String is_join) {
		this.is_join = is_join;
	}

	public String getIs_signin() {
		return is_signin;
	}

	public void setIs_signin(String is_signin) {
		this.is_signin = is_signin;
	}

	public String getIf_thread_thumb() {
		return if_thread_thumb;
	}
}
