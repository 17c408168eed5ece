/*
 * Splash screen that shows an advertisement image loaded from the URL stored under the "INF_AD"
 * preference and plays an animation on it. After five seconds it opens MainActivity and finishes.
 * findView starts both the image load and the delayed GO_HOME message, and mHandler receives that
 * message and calls goHome.
 */
package com.zenmelia.yongai.ui.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.util.PreferencesUtil;

public class PosterActivity extends BaseInteractActivity {
	private ImageView iv_poster;
	private Animation mAnimation = null;
	private final static int GO_HOME = 1000;
	/**
	 * Delay in milliseconds before GO_HOME is handled; 5000 ms is five seconds.
	 */
	private final static long SPLASH_DELAY_MILLIS = 5000;

	public PosterActivity() {
		super(R.layout.act_poster,false);
	}

	private void goHome() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// The transition override follows startActivity so it applies to this switch; finish then
		// removes the splash from the back stack.
		overridePendingTransition(R.anim.fade, R.anim.hold);
		finish();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onFail(BaseModel res) {
		switch (res.getInfCode()) {

		}
		super.onFail(res);
	}

	@Override
	public void onSuccess(BaseModel res) {
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void findView() {
		iv_poster = (ImageView) findViewById(R.id.iv_poster);
		iv_poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(
				PreferencesUtil.getStringPreferences(PosterActivity.this,
						"INF_AD"), iv_poster);

		mAnimation = AnimationUtils.loadAnimation(this, R.anim.a1);
		// Keeps the image in the animation's end state after the animation finishes.
		mAnimation.setFillAfter(true);
		iv_poster.startAnimation(mAnimation);
		// The message is queued once here, so goHome runs once per creation of this screen.
		mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
	}

	@Override
	protected void refreshView() {
	}

	/**
	 * Back is ignored, so the screen can be left only by the delayed switch.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}
}
