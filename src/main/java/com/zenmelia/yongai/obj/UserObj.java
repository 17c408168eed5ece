/*
 * Signed-in user's profile and session. It holds the session id sent as "sid" with requests,
 * identity and profile fields, experience and level data, coins, and several unread indicators.
 * Only sid has a setter, so the session id can be replaced while every other field stays as
 * deserialized. The indicators mix types: red_dot, message_red and if_reply_unread are ints, while
 * the others are strings compared against fixed words.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 登录的用户 (user/signin, user/new_reg, user/info); kept in preferences under "user".
 */
public class UserObj implements Serializable {
	private String sid;// 会话id
	private String uid;// 用户id
	private String nickname;
	private String email;
	private String user_photo;
	private String sex;
	private String birthday;// "0000-00-00" 未填
	private String age;
	private String constellation;// 星座
	private String cityname;
	private ArrayList<HobbyObj> hobby;
	private int exp;// 经验
	/**
	 * level is a string, so using it as a position in this list needs parsing and a bounds check.
	 * The list itself may also be null.
	 */
	private ArrayList<ExpRankObj> exprank;// 各等级经验
	private String level;// 等级
	private String user_rank;// "2" 皇冠会员
	private String pay_points;// 金币
	private int red_dot;// 1 有新消息
	private int message_red;// 1 有新私信
	private int if_reply_unread;// 0 无未读回复
	private String if_new_follow_thread;// "1" 关注的人发了新帖
	private String latest_msg_photo;
	private String if_new_chatting;// "yes" 有新客服消息
	private String verify_config;
	/**
	 * A plain boolean, false unless deserialization set it; no setter exists.
	 */
	private boolean auto;// 自动登录

	public String getSid() {
		return sid;
	}

	/**
	 * The only mutator, so a new session id can be stored without rebuilding the user.
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getEmail() {
		return email;
	}

	public String getUser_photo() {
		return user_photo;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getAge() {
		return age;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getCityname() {
		return cityname;
	}

	public ArrayList<HobbyObj> getHobby() {
		return hobby;
	}

	public int getExp() {
		return exp;
	}

	public ArrayList<ExpRankObj> getExprank() {
		return exprank;
	}

	public String getLevel() {
		return level;
	}

	public String getUser_rank() {
		return user_rank;
	}

	public String getPay_points() {
		return pay_points;
	}

	public int getRed_dot() {
		return red_dot;
	}

	public int getMessage_red() {
		return message_red;
	}

	/**
	 * This getter name starts lowercase, unlike its neighbours, so callers must use it exactly as
	 * spelled.
	 */
	public int getif_reply_unread() {
		return if_reply_unread;
	}

	public String getIf_new_follow_thread() {
		return if_new_follow_thread;
	}

	public String getLatest_msg_photo() {
		return latest_msg_photo;
	}

	public String getIf_new_chatting() {
		return if_new_chatting;
	}

	public String getVerify_config() {
		return verify_config;
	}

	public boolean isAuto() {
		return auto;
	}
}
