/*
 * Row model assembled in code. Name and drawable icon are write-only here, while the image list
 * can be read and replaced. setImages stores the list reference itself, so later edits to that
 * list show through.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页热卖的一行, built locally from the remai lists.
 */
public class SaleObj implements Serializable {
	private String name;
	private int icon;// R.drawable
	private ArrayList<ImageObj> images;

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public ArrayList<ImageObj> getImages() {
		return images;
	}

	public void setImages(ArrayList<ImageObj> images) {
		this.images = images;
	}
}
