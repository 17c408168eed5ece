/*
 * Holds one rank_up string with a plain getter and setter.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/*
 * 军币
 */
public class IntegralObj implements Serializable{
	private String rank_up;// 升级 2为普通用户升级店长了

	public String getRank_up() {
		return rank_up;
	}

	public void setRank_up(String rank_up) {
		this.rank_up = rank_up;
	}

}
