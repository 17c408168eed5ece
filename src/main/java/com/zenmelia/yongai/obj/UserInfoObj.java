/*
 * Leaderboard user: identity fields, position and rank name, level, experience rank, gold,
 * distance and movement direction. Every field is a string, numbers included, so sorting or
 * arithmetic on rank, gold or distance needs parsing. up_down holds a direction word rather than a
 * signed number.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 排行榜的用户 (CircleTopObj.my_info/ranking).
 */
public class UserInfoObj implements Serializable {
	private String user_id;
	private String nickname;
	private String user_photo;
	private String sex;// "0" 女
	private String rank;// 名次
	private String rank_name;
	private String level;
	private String exp_rank;
	private String gold_num;
	private String distance;
	private String up_down;// "up"/"down"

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

	public String getRank() {
		return rank;
	}

	public String getRank_name() {
		return rank_name;
	}

	public String getLevel() {
		return level;
	}

	public String getExp_rank() {
		return exp_rank;
	}

	public String getGold_num() {
		return gold_num;
	}

	public String getDistance() {
		return distance;
	}

	public String getUp_down() {
		return up_down;
	}
}
