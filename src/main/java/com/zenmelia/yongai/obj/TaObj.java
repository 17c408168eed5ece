/*
 * Another user's profile: id, name, photo, sex, age, sign, hobbies, membership rank and relation
 * flags. The follow and block flags are text rather than booleans, so test them with string
 * equality. Only those two flags have setters, which lets the relation change in place. hobby may
 * be null.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 他人资料 (TaInfoObj.user_info).
 */
public class TaObj implements Serializable {
	private String user_id;
	private String nickname;
	private String user_photo;
	private String sex;// "1" 男
	private String age;
	private String constellation;// 星座
	private ArrayList<HobbyObj> hobby;
	private String user_rank;// "2" 皇冠会员
	private String is_follow;// "true"/"false"
	private String is_black;// "true"/"false"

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

	public String getAge() {
		return age;
	}

	public String getConstellation() {
		return constellation;
	}

	public ArrayList<HobbyObj> getHobby() {
		return hobby;
	}

	public String getUser_rank() {
		return user_rank;
	}

	public String getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}

	public String getIs_black() {
		return is_black;
	}

	public void setIs_black(String is_black) {
		this.is_black = is_black;
	}
}
