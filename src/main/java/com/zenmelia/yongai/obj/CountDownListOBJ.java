/*
 * Holds a list of CountDownItemObj entries and an int end_time.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class CountDownListOBJ  implements Serializable{
	private ArrayList<CountDownItemObj> group_item;
	/**
	 * Held as a plain int; the class applies no unit or conversion.
	 */
	private int end_time;
	public ArrayList<CountDownItemObj> getGroup_item() {
		return group_item;
	}
	/**
	 * Named setGroup_time, yet it stores group_item, the list that getGroup_item returns.
	 */
	public void setGroup_time(ArrayList<CountDownItemObj> group_item) {
		this.group_item = group_item;
	}
	public int getEnd_time() {
		return end_time;
	}
	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}
	
}
