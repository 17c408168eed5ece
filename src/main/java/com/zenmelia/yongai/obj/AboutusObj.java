/*
 * Holds one about-us text string behind a plain getter and setter, and is serializable as a whole.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

public class AboutusObj implements Serializable{
	private String about_us;

	public String getAbout_us() {
		return about_us;
	}

	public void setAbout_us(String about_us) {
		this.about_us = about_us;
	}
	
}
