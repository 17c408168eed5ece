/*
 * Wraps one boolean display flag, which stays false until setDisPlay is called.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

public class DisplayImageObj implements Serializable{
	private boolean disPlay;
	public boolean isDisPlay() {
		return disPlay;
	}

	public void setDisPlay(boolean disPlay) {
		this.disPlay = disPlay;
	}
}
