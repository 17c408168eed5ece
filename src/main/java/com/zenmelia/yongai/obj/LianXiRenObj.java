/*
 * Read-only followed-user entry holding id, nickname and photo strings. There are no setters, so
 * values stay as deserialized.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 关注的人 (user/follow).
 */
public class LianXiRenObj implements Serializable {
	private String user_id;
	private String nickname;
	private String user_photo;

	public String getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUser_photo() {
		return user_photo;
	}
}
