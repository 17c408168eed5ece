/*
 * User who tipped a thread, holding id, nickname and photo strings. All three have setters, so an
 * instance can be built locally as well as deserialized. Being Serializable, it can be passed
 * between screens as an extra.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 给帖子打赏的用户 (bbs/thread_coin_list); sent as the "coin_info" extra.
 */
public class ThreadCoinUserObj implements Serializable {
	private String user_id;
	private String nickname;
	private String user_photo;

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
}
