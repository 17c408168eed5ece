/*
 * Read-only user entry in coin transfer lists: id, nickname, photo and coin count. The count is
 * kept as a string, so any arithmetic on it needs parsing.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 金币赠送/收到的用户.
 */
public class JingBiObj implements Serializable {
	private String user_id;
	private String nickname;
	private String user_photo;
	private String fg_num;// 金币数

	public String getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUser_photo() {
		return user_photo;
	}

	public String getFg_num() {
		return fg_num;
	}
}
