/*
 * Holds one level's experience threshold as an int, which is 0 when unset.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 各等级的经验值 (UserObj.exprank, indexed by level).
 */
public class ExpRankObj implements Serializable {
	private int exp;

	public int getExp() {
		return exp;
	}
}
