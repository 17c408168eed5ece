/*
 * Loads a description text from the "user/description" endpoint and shows it, covering the screen
 * with a spinning loading overlay until the request answers. getData sets up the overlay and
 * starts the request; onSuccess and onFail both hide the overlay, and the back image closes the
 * screen.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.CircleRuleObj;

import java.lang.reflect.Type;
import java.util.HashMap;

public class RankDetailActivity extends BaseInteractActivity implements OnClickListener{
	private RelativeLayout rl_loading;
	private ImageView iv_loading;
	private ImageView back;
	private TextView tv;
	public RankDetailActivity() {
		super(R.layout.rankdetail_layout, false);
	}

	@Override
	public void onSuccess(BaseModel res) {
		// Only request code 101, sent by getDataFromServer, is handled; a null payload hides the
		// overlay and shows a no-data toast instead of text.
		switch (res.getInfCode()) {
		case 101:
			rl_loading.setVisibility(View.GONE);
			if (res.getData()==null) {
				showToast(R.string.no_data);
				return;
			}
			CircleRuleObj data=(CircleRuleObj)res.getData();
			tv.setText(data.getContent());
			break;
		}
		
	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		// A refused request ends the loading overlay, which would take every touch.
		rl_loading.setVisibility(View.GONE);
	}

	@Override
	protected void getData() {
		rl_loading=(RelativeLayout)findViewById(R.id.rankdetail_loading);
		iv_loading=(ImageView)findViewById(R.id.rankdetail_load);
		// The overlay consumes every touch and asks its parent not to intercept, so views beneath
		// cannot be used while it is visible.
		rl_loading.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
		// One full turn about the image centre every 700 ms at constant speed, repeating without
		// end.
		RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		anim.setInterpolator(lin);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(700);
		iv_loading.startAnimation(anim);
		
		getDataFromServer();
		
	}

	@Override
	protected void findView() {
		back=(ImageView)findViewById(R.id.rankdetail_back);
		tv=(TextView)findViewById(R.id.rankdetail_tv);
		back.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
		
	}

	@Override
	public void onClick(View v) {
		if (v==back) {
			finish();
		}
	}
	
	private void getDataFromServer() {
		rl_loading.setVisibility(View.VISIBLE);
		Type t = new TypeToken<BaseModel<CircleRuleObj>>() {
		}.getType();
		// The code 101 given here comes back through getInfCode and selects the branch in
		// onSuccess.
		BaseAsyncTask<CircleRuleObj> task = new BaseAsyncTask<CircleRuleObj>(this, t, 101, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/description");
		task.execute(new HashMap[] { datas });
	}
}
