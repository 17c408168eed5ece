/*
 * Holds one message's id, content, display state, time, sender and sender photo, all as strings
 * with plain accessors.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

public class MsgboxListObj implements Serializable {
	private String mesc_id;//消息id
	private String mesc_content;//消息内容
	/**
	 * This is a string, not a boolean, so readers compare its text value.
	 */
	private String mesc_display;//消息是否可读
	/**
	 * The time is held as text, and no parsing or ordering happens here.
	 */
	private String mesc_time;//消息时间
	private String mesc_user;//消息来自
	/**
	 * Unlike the mesc_ fields, user_photo has no prefix, and its accessors are declared before
	 * theirs.
	 */
	private String user_photo;
	
	public String getUser_photo() {
		return user_photo;
	}
	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}
	public String getMesc_id() {
		return mesc_id;
	}
	public void setMesc_id(String mesc_id) {
		this.mesc_id = mesc_id;
	}
	public String getMesc_content() {
		return mesc_content;
	}
	public void setMesc_content(String mesc_content) {
		this.mesc_content = mesc_content;
	}
	public String getMesc_display() {
		return mesc_display;
	}
	public void setMesc_display(String mesc_display) {
		this.mesc_display = mesc_display;
	}
	public String getMesc_time() {
		return mesc_time;
	}
	public void setMesc_time(String mesc_time) {
		this.mesc_time = mesc_time;
	}
	public String getMesc_user() {
		return mesc_user;
	}
	public void setMesc_user(String mesc_user) {
		this.mesc_user = mesc_user;
	}
	
	
}
