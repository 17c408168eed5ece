/*
 * Read-only conversation summary: conversation and peer ids, the peer's nickname, photo and sex,
 * and the latest message's time and text. Strings stay as received. mesu_unread is an int, so a
 * missing count reads as 0, the same as no unread messages.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 私信会话 (user/message_list, user/message_send).
 */
public class MessageObj implements Serializable {
	private String message_id;// 会话id
	private String user_id;// 对方id
	private String nickname;
	private String user_photo;
	private String sex;// "1" 男
	private String message_time;// 最后一条的时间
	private String message_latest;// 最后一条内容
	private int mesu_unread;// 0 无未读

	public String getMessage_id() {
		return message_id;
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

	public String getMessage_time() {
		return message_time;
	}

	public String getMessage_latest() {
		return message_latest;
	}

	public int getMesu_unread() {
		return mesu_unread;
	}
}
