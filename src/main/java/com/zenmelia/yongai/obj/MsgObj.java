/*
 * Read-only result holding a message and a reward count; its getter is spelled getnum.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 修改资料的结果 (user/edit).
 */
public class MsgObj implements Serializable {
	private String msg;// 提示
	private String num;// 奖励的金币, "个" 为无奖励

	public String getMsg() {
		return msg;
	}

	public String getnum() {
		return num;
	}
}
