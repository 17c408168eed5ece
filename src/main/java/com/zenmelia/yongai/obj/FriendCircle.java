/*
 * Holds three lists, images plus two lists of MyCircleObj, each set and returned by reference with
 * no copying.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendCircle  implements Serializable{
	protected ArrayList<ImageObj> lunbo;//轮播图
	protected ArrayList<MyCircleObj> my_circle;//我关注的圈子
	/**
	 * This has the same element type as my_circle, so the two lists are told apart only by which
	 * accessor is used.
	 */
	protected ArrayList<MyCircleObj> re_circle;//认识的朋友
	public ArrayList<ImageObj> getLunbo() {
		return lunbo;
	}
	public void setLunbo(ArrayList<ImageObj> lunbo) {
		this.lunbo = lunbo;
	}
	public ArrayList<MyCircleObj> getMy_circle() {
		return my_circle;
	}
	public void setMy_circle(ArrayList<MyCircleObj> my_circle) {
		this.my_circle = my_circle;
	}
	public ArrayList<MyCircleObj> getRe_circle() {
		return re_circle;
	}
	public void setRe_circle(ArrayList<MyCircleObj> re_circle) {
		this.re_circle = re_circle;
	}
	
}
