/*
 * Pairs the current user's own entry with a ranking list, both typed UserInfoObj.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 排行榜
 */
public class CircleTopObj implements Serializable{
	private UserInfoObj my_info;
	private ArrayList<UserInfoObj> ranking;

	public UserInfoObj getMy_info() {
		return my_info;
	}

	public void setMy_info(UserInfoObj my_info) {
		this.my_info = my_info;
	}

	/**
	 * Returns the stored list itself, so edits made by the caller change this object.
	 */
	public ArrayList<UserInfoObj> getRanking() {
		return ranking;
	}

	public void setRanking(ArrayList<UserInfoObj> ranking) {
		this.ranking = ranking;
	}
	
	
}
