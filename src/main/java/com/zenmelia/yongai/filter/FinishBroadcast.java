/*
 * Receiver that ends the Activity it was registered from: it casts the delivered context to
 * Activity and calls finish when the broadcast arrives.
 */
package com.zenmelia.yongai.filter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 结束界面的广播：注册它的 Activity 收到 "com.ichances.YongAi.finshAllActivity" 后结束自己。
 * Android hands a receiver registered by an Activity that Activity as the context of onReceive.
 */
public class FinishBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		((Activity) context).finish();
	}
}
