/*
 * Holds a tag id and a tag name as strings, reached through get_Tagid, set_Tagid, get_Tagname and
 * set_Tagname.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

public class ForumTagObj implements Serializable {
	private String tag_id;
	private String tag_name;

	public String get_Tagname() {
		return tag_name;
	}

	public void set_Tagname(String tag_name) {
		this.tag_name = tag_name;
	}

	public String get_Tagid() {
		return tag_id;
	}

	public void set_Tagid(String tag_id) {
		this.tag_id = tag_id;
	}

}
