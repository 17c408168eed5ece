/*
 * Quoted reply: post id, author id, nickname, photo, sex, membership and level ranks, time,
 * encoded message and attachments. All scalar fields are strings, ranks included, so comparing
 * levels needs parsing. The message must be Base64-decoded before display.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 被引用的回帖 (CircleDetailListItemObj.sub_post, PostInfo.sub_post).
 */
public class TieCommentObj implements Serializable {
	private String pid;
	private String user_id;
	private String nickname;
	private String user_photo;
	private String sex;// "1" 男
	private String user_rank;// "2" 皇冠会员
	private String exp_rank;// 等级
	private String addtime;
	private String message;// Base64
	/**
	 * Null when the source omitted it, so check before iterating.
	 */
	private ArrayList<AttachmentObj> attachment;

	public String getPid() {
		return pid;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUser_photo() {
		return user_photo;
	}

	public String getSex() {
		return sex;
	}

	public String getUser_rank() {
		return user_rank;
	}

	public String getExp_rank() {
		return exp_rank;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<AttachmentObj> getAttachment() {
		return attachment;
	}
}
