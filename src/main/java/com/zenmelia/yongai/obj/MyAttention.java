/*
 * Pairs a LianXiRenObj with a list of CircleDetailListItemObj posts.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class MyAttention implements Serializable{
	private LianXiRenObj obj;//查看认识的人obj
	private ArrayList<CircleDetailListItemObj> post;//查看帖子列表obj

	/**
	 * getObj and setObj hold only this single LianXiRenObj, by reference.
	 */
	public LianXiRenObj getObj() {
		return obj;
	}

	public void setObj(LianXiRenObj obj) {
		this.obj = obj;
	}

	public ArrayList<CircleDetailListItemObj> getPost() {
		return post;
	}

	public void setPost(ArrayList<CircleDetailListItemObj> post) {
		this.post = post;
	}
	
}
