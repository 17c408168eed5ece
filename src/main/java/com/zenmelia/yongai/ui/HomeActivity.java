/*
 * Screen whose data, view and network hooks are empty; its behaviour is a double-press Back exit
 * and stopping ShareSDK when it is destroyed. A first Back press shows a toast and records the
 * time. A second press within 2000 ms clears the stored user unless that user is flagged auto,
 * then sends the finish-all broadcast.
 */
package com.zenmelia.yongai.ui;

import android.content.Intent;
import android.view.KeyEvent;

import cn.sharesdk.framework.ShareSDK;

import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.UserObj;

public class HomeActivity extends BaseInteractActivity{
	/**
	 * Time of the last Back press that showed the toast; starting at 0 makes the first press
	 * always exceed the 2000 ms window.
	 */
	private long exitTime = 0;
	public HomeActivity() {
		super(R.layout.act_bind, false);
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void findView() {

	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onSuccess(BaseModel res) {

	}

	@Override
	protected void onDestroy() {

		ShareSDK.stopSDK(this);
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast(getResources().getString(R.string.pressAgain));
				exitTime = System.currentTimeMillis();
			} else {
				UserObj user = getUserData();
				if (user != null && !user.isAuto()) {
					setUserData(null);
				}
				Intent intent = new Intent();
				intent.setAction("com.ichances.YongAi.finshAllActivity");
				sendBroadcast(intent);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
