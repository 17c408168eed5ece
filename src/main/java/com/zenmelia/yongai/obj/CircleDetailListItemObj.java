/*
 * Serializable post or reply record shared by several list answers. It holds ids, a Base64-coded
 * subject and message, author data, flag strings, and lists of image attachments and quoted
 * replies. Only getters exist, so parsed values are not changed through this class.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个帖子或回帖 (CircleDetail.post_list, OtherCenterObj.thread_info/post_info, MyTopicObj.post_list, bbs/follow).
 */
public class CircleDetailListItemObj implements Serializable {
	private String tid;// 帖子id
	private String fid;// 圈子id
	private String pid;// 回帖id
	private String forum_name;// 圈子名
	private String is_join;
	/**
	 * subject and message must be Base64-decoded before they are shown as text.
	 */
	private String subject;// 标题, Base64
	private String message;// 内容, Base64
	private String reply_num;
	private String user_id;
	private String nickname;
	private String user_photo;
	private String sex;// "1" 男
	private int sex_chose;// 0 不限, 1 仅男, 否则仅女
	private String user_rank;// "2" 皇冠会员
	private String exp_rank;// 等级
	/**
	 * Seconds, so multiply by 1000 for java.util.Date; "60" means one minute after the epoch.
	 */
	private String addtime;// 秒
	private String replyTime;// 最后回复时间
	private String is_hot;// "1" 热
	private String is_jing;// "1" 精
	private String is_new;// "1" 新
	private String is_pic;// "1" 有图
	/**
	 * Check for null and for size before indexing into the image list.
	 */
	private ArrayList<AttachmentObj> attachment;// 图片
	/**
	 * Replies quoted by this post, held as TieCommentObj records.
	 */
	private ArrayList<TieCommentObj> sub_post;// 引用的回帖

	public String getTid() {
		return tid;
	}

	public String getFid() {
		return fid;
	}

	public String getPid() {
		return pid;
	}

	public String getForum_name() {
		return forum_name;
	}

	public String getIs_join() {
		return is_join;
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}

	public String getReply_num() {
		return reply_num;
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

	public int getSex_chose() {
		return sex_chose;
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

	public String getReplyTime() {
		return replyTime;
	}

	public String getIs_hot() {
		return is_hot;
	}

	public String getIs_jing() {
		return is_jing;
	}

	public String getIs_new() {
		return is_new;
	}

	public String getIs_pic() {
		return is_pic;
	}

	public ArrayList<AttachmentObj> getAttachment() {
		return attachment;
	}

	public ArrayList<TieCommentObj> getSub_post() {
		return sub_post;
	}
}
