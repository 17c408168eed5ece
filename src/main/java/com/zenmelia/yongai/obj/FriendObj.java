/*
 * Read-only friend row: the index letter that groups it, a display name and an avatar string.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 好友列表的一行, 带索引字母.
 */
public class FriendObj implements Serializable {
	private String letter;// 索引字母
	private String name;
	private String head;// 头像

	public String getLetter() {
		return letter;
	}

	public String getName() {
		return name;
	}

	public String getHead() {
		return head;
	}
}
