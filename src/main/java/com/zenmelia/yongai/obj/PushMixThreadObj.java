/*
 * Read-only post entry on the push page: thread and forum ids, reply count, join flag, subject and
 * picture. Only the subject is encoded and must be decoded before display; the reply count is a
 * plain string that needs parsing for any arithmetic.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 推送页的帖子 (PushMixObj.thread_info).
 */
public class PushMixThreadObj implements Serializable {
	private String tid;
	private String fid;
	private String reply_num;
	private String is_join;
	private String subject;// Base64
	private String pic;

	public String getTid() {
		return tid;
	}

	public String getFid() {
		return fid;
	}

	public String getReply_num() {
		return reply_num;
	}

	public String getIs_join() {
		return is_join;
	}

	public String getSubject() {
		return subject;
	}

	public String getPic() {
		return pic;
	}
}
