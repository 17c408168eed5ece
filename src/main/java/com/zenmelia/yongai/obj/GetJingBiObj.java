/*
 * Holds four string values (a gold count, a rank change, a daily sign-in state and pay points)
 * with plain accessors.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

public class GetJingBiObj implements Serializable {
	private String gold_num;
	private String rank_up;// 升级 2为普通用户升级店长了
	private String daily_signin;// 1表示是否已经签到 0没签到
	private String pay_points; // 回复or发帖，获得军币

	public String getPay_points() {
		return pay_points;
	}

	public void setPay_points(String pay_points) {
		this.pay_points = pay_points;
	}

	/**
	 * Returned as a string, so checks against the 1 or 0 noted on the field need a string
	 * comparison or parsing.
	 */
	public String getDaily_signin() {
		return daily_signin;
	}

	public void setDaily_signin(String daily_signin) {
		this.daily_signin = daily_signin;
	}

	public String getGold_num() {
		return gold_num;
	}

	public void setGold_num(String gold_num) {
		this.gold_num = gold_num;
	}

	public String getRank_up() {
		return rank_up;
	}

	public void setRank_up(String rank_up) {
		this.rank_up = rank_up;
	}

}
