/*
 * Stand-in for ShareSDK's resource helper R (cn.sharesdk.framework.utils), written for this
 * project. No registry serves the ShareSDK jar, so this class carries only the member the app
 * calls. It does no network work.
 */
package cn.sharesdk.framework.utils;

import android.content.Context;

import java.io.File;

public class R {

	private R() {
	}

	/**
	 * The SDK's cache folder for category (the folder itself for null) under the context's cache
	 * directory, created if missing; the path ends with "/".
	 */
	public static String getCachePath(Context context, String category) {
		File dir = new File(context.getCacheDir(), "ShareSDK");
		if (category != null && category.length() > 0) {
			dir = new File(dir, category);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}
}
