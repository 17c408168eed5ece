/*
 * Read-only interest entry: an id and a display name, both strings that may be null.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 兴趣爱好 (user/hobby; UserObj.hobby, TaObj.hobby).
 */
public class HobbyObj implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
