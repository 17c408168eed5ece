package com.zenmelia.yongai.filter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.reflect.Method;

/**
 * 结束界面的广播：注册它的 Activity 收到 "com.ichances.YongAi.finshAllActivity" 后结束自己。
 * <p>
 * Android hands a receiver registered by an Activity that Activity as the context of onReceive.
 */
public class FinishBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Activity activity = findActivity(context);
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * The Activity behind context: the context itself or one it wraps. A host that passes a base
	 * context (a ContextImpl) instead gets that context's outer Activity; Robolectric passes the
	 * sender's base context, so there the sending Activity is the one finished.
	 */
	private static Activity findActivity(Context context) {
		Context c = context;
		while (c != null) {
			if (c instanceof Activity) {
				return (Activity) c;
			}
			if (c instanceof ContextWrapper) {
				Context base = ((ContextWrapper) c).getBaseContext();
				if (base == c) {
					break;
				}
				c = base;
				continue;
			}
			try {
				Method m = c.getClass().getDeclaredMethod("getOuterContext");
				m.setAccessible(true);
				Object outer = m.invoke(c);
				if (outer instanceof Activity) {
					return (Activity) outer;
				}
			} catch (Exception e) {
				// not available on this host
			}
			break;
		}
		return null;
	}
}
