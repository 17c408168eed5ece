/*
 * Stand-in for ShareSDK's UIHandler (cn.sharesdk.framework.utils), written for this project. No
 * registry serves the ShareSDK jar, so this class carries only the members the app calls. It does
 * no network work: it delivers a message to a Handler.Callback on the main thread.
 */
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

	private UIHandler() {
	}

	/** Delivers msg to callback.handleMessage on the main looper. */
	public static boolean sendMessage(Message msg, Handler.Callback callback) {
		return sendMessageDelayed(msg, 0, callback);
	}

	/** Delivers msg to callback.handleMessage on the main looper after delayMillis. */
	public static boolean sendMessageDelayed(Message msg, long delayMillis, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendMessageDelayed(msg, delayMillis);
	}
}
