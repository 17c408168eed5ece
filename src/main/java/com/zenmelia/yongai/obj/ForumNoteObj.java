/*
 * Holds one forum entry's fields (text, author, a read flag, a forum name and several int ids and
 * counters) with a getter and setter for each. Several accessor names break the usual casing, so
 * callers must use them exactly as written.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

public class ForumNoteObj implements Serializable {

	private String addtime;
	private String message;// 评论 内容post id create_time
	private String my_message;// mesc_content title
	private String user_id;// my_id 自己
	private String nickname;// user_name 用户名
	private String user_photo;// photo_user 话题图片
	/**
	 * An int that is 0 on a new instance; its setter is spelled setif_read.
	 */
	private int if_read;//未阅读
	private String forum_name;
	/**
	 * Kept as a string, unlike the int counters below.
	 */
	private String is_join;
	private int porder;
	/**
	 * pid, tid, fid and pup use all-lowercase accessors such as getpid and setpid.
	 */
	private int pid;
	private int tid;
	private int fid;
	private int pup;
	private int reply_num;//回复数
	/**
	 * A plain int holder; nothing here bounds it or links it to reply_num.
	 */
	private int page;
	

	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getMy_message() {
		return my_message;
	}
	public void setMy_message(String my_message) {
		this.my_message = my_message;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUser_photo() {
		return user_photo;
	}
	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}
	public int getIf_read() {
		return if_read;
	}
	public void setif_read(int if_read) {
		this.if_read = if_read;
	}
	public String getForum_name() {
		return forum_name;
	}
	public void setForum_name(String forum_name) {
		this.forum_name = forum_name;
	}

	public String getIs_join() {
		return is_join;
	}
	public void setIs_join(String is_join) {
		this.is_join = is_join;
	}
	public int getpid() {
		return pid;
	}
	public void setpid(int pid) {
		this.pid = pid;
	}
	public int gettid() {
		return tid;
	}
	public void settid(int tid) {
		this.tid = tid;
	}
	public int getfid() {
		return fid;
	}
	public void setfid(int fid) {
		this.fid = fid;
	}
	public int getpup() {
		return pup;
	}
	public void setpup(int pup) {
		this.pup = pup;
	}
	public int getReply_num() {
		return reply_num;
	}
	/**
	 * The parameter is named replynum but is stored in reply_num.
	 */
	public void setReply_num(int replynum) {
		this.reply_num = replynum;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getPorder() {
		return porder;
	}
	public void setPorder(int porder) {
		this.porder = porder;
	}

	
}
