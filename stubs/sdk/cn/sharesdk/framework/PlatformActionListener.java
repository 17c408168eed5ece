/*
 * Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk.framework), written for this
 * project. No registry serves the ShareSDK jar; this interface carries only the callbacks the app
 * implements. The stand-in SDK does no network work.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	/** The action (e.g. {@link Platform#ACTION_SHARE}) finished; res describes what was done. */
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	/** The action failed with t. */
	void onError(Platform platform, int action, Throwable t);

	/** The action was cancelled. */
	void onCancel(Platform platform, int action);
}
