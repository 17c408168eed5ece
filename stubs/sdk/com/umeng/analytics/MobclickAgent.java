/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics), written for this
 * project. No registry serves the Umeng jar, so this class carries only the members the app
 * calls. It does no network work: nothing is reported or fetched; page sessions are only logged.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	/** Start time (uptime millis) of each resumed page, by page name. */
	private static final Map<String, Long> resumed = new HashMap<String, Long>();

	private MobclickAgent() {
	}

	/** A page comes to the front: its session starts. */
	public static synchronized void onResume(Context context) {
		resumed.put(name(context), SystemClock.uptimeMillis());
	}

	/** A page leaves the front: its session ends and its length is logged. */
	public static synchronized void onPause(Context context) {
		Long start = resumed.remove(name(context));
		if (start != null) {
			Log.d(TAG, name(context) + " " + (SystemClock.uptimeMillis() - start) + " ms");
		}
	}

	/** The SDK would fetch the online parameters here; the stand-in has none to fetch. */
	public static void updateOnlineConfig(Context context) {
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getName();
	}
}
