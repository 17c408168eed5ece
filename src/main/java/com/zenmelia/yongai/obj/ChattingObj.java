/*
 * Serializable chat message whose fields are all strings and each have a setter, so a message can
 * be filled in field by field as well as parsed.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 一条聊天记录 (chat/chatrefresh); every field is a string, as the chat cache file holds them.
 */
public class ChattingObj implements Serializable {
	private String time;// 时间
	private String content;// 内容
	private String linenum;// 行号
	private String ifself;// "1" 自己发的
	private String sys_image;// 客服头像

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * linenum is text, so ordering by it needs a numeric parse; as strings "10" sorts before "9".
	 */
	public String getLinenum() {
		return linenum;
	}

	public void setLinenum(String linenum) {
		this.linenum = linenum;
	}

	public String getIfself() {
		return ifself;
	}

	public void setIfself(String ifself) {
		this.ifself = ifself;
	}

	public String getSys_image() {
		return sys_image;
	}

	public void setSys_image(String sys_image) {
		this.sys_image = sys_image;
	}
}
