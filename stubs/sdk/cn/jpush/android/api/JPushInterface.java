/*
 * Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api), written for this project.
 * No registry serves the JPush jar, so this class carries only the members the app calls. It does
 * no network work: it registers nothing with a push service and receives no pushes; it only
 * remembers what the app set (debug mode, init, alias and tags).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	private static final String TAG = "JPushInterface";

	private static boolean debugMode = false;
	private static boolean initialized = false;
	private static String alias;
	private static Set<String> tags = Collections.emptySet();

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/** Marks the push service as started for this application. */
	public static void init(Context context) {
		initialized = true;
		log("init " + (context == null ? "" : context.getPackageName()));
	}

	/**
	 * Remembers the alias and the tags of this device. As in JPush, null leaves the value as it
	 * was; an empty alias or an empty set clears it.
	 */
	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags) {
		if (newAlias != null) {
			alias = newAlias.length() == 0 ? null : newAlias;
		}
		if (newTags != null) {
			tags = Collections.unmodifiableSet(new LinkedHashSet<String>(newTags));
		}
		log("alias=" + alias + " tags=" + tags + (initialized ? "" : " (before init)"));
	}

	/** Statistics hook of the SDK: only logged here. */
	public static void onResume(Context context) {
		log("onResume " + name(context));
	}

	/** Statistics hook of the SDK: only logged here. */
	public static void onPause(Context context) {
		log("onPause " + name(context));
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getSimpleName();
	}

	private static void log(String msg) {
		if (debugMode) {
			Log.d(TAG, msg);
		}
	}
}
