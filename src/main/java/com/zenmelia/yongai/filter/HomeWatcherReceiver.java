/*
 * Receiver for system-dialog close broadcasts that reacts only when the reason extra equals
 * "homekey", by setting the shared YongAiApplication.flag to true.
 */
package com.zenmelia.yongai.filter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmelia.yongai.YongAiApplication;

/**
 * Home 键监听：按下 Home 键离开应用后，再回来时（onRestart）要重新显示隐私锁。
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other reason, or a missing extra, leaves the flag unchanged.
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
				// 重新打开隐私锁
				YongAiApplication.flag = true;
			}
		}
	}
}
