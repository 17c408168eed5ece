/*
 * Wraps one PageObj, stored and returned as given.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

public class InfoObj implements Serializable{
	protected PageObj page;

	public PageObj getPage() {
		return page;
	}

	public void setPage(PageObj page) {
		this.page = page;
	}
	
}
