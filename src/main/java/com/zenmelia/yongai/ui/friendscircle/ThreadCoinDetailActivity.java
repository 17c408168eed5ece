/*
 * Shows who has tipped a post, from the list passed in the intent as "coin_info", and lets the
 * signed-in user tip it too. findView copies that list into the adapter's list and builds the
 * low-balance popup; the give button either opens that popup when pay_points is below 2, sends to
 * login when there is no user, or posts the tip. A reply whose error_desc reads "打赏成功" shows a
 * full-screen toast and adds the current user to the list locally instead of fetching it again.
 * Tapping a row opens that user's profile unless it is the current user.
 */
package com.zenmelia.yongai.ui.friendscircle;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.ThreadCoinDetailAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.ThreadCoinUserObj;
import com.zenmelia.yongai.ui.personalcenter.LoginActivity;
import com.zenmelia.yongai.ui.personalcenter.MyCoinsActivity;
import com.zenmelia.yongai.ui.personalcenter.OtherInfoActivity;
import com.zenmelia.yongai.widget.CustomMeasureHeightListView;
import com.zenmelia.yongai.widget.PopupWindowView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 帖子打赏详情
 */
public class ThreadCoinDetailActivity extends BaseInteractActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private CustomMeasureHeightListView lv_threadcoindetail;
	private ThreadCoinDetailAdapter adapter;
	private LinearLayout ll_threadcoindetail_give;
	private ArrayList<ThreadCoinUserObj> thread_coin_info;
	private TextView thread_coin_num;
	private LinearLayout ll_lowcoin;
	private PopupWindowView poplowcoin;
	private TextView lowcoinno;
	private TextView lowcoinyes;
	private String tid;
	/**
	 * Passed through unchanged to the profile screen opened from a row.
	 */
	private String is_join;

	public ThreadCoinDetailActivity() {
		super(R.layout.act_threadcoindetail);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirm and cancel come from the popup's buttons; confirm also opens the coin screen
		// before closing the popup.
		case R.id.tv_confirm:
			startActivity(MyCoinsActivity.class);
			poplowcoin.popupWindowDismiss();
			break;
		case R.id.tv_cancel:
			poplowcoin.popupWindowDismiss();
			break;
		case R.id.ll_threadcoindetail_give:
			if (getUserData() != null) {
				// Tipping needs at least 2 points; with 1 the popup opens anchored to the give
				// button instead of sending.
				if (Integer.parseInt(getUserData().getPay_points()) < 2) {
					poplowcoin = new PopupWindowView(this, w, h, ll_lowcoin, ll_threadcoindetail_give, 1);
				} else {
					give_thread_coin();
				}
			} else {
				startActivity(LoginActivity.class);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 110:
			// The tip counts as done only when error_desc matches this text exactly; any other
			// reply under code 110 changes nothing.
			if (res.getError_desc().equals("打赏成功")) {
				thread_coin_done();
				ThreadCoinUserObj my = new ThreadCoinUserObj();
				my.setNickname(getUserData().getNickname());
				my.setUser_photo(getUserData().getUser_photo());
				my.setUser_id(getUserData().getUid());
				// Appends the current user so the count text grows by one: with 4 tippers it reads
				// "已有5人打赏".
				thread_coin_info.add(my);
				adapter.notifyDataSetChanged();
				thread_coin_num.setText("已有" + String.valueOf(thread_coin_info.size()) + "人打赏");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void getData() {
		tid = getIntent().getStringExtra("tid");
		is_join = getIntent().getStringExtra("is_join");
	}

	@Override
	protected void findView() {
		tv_title.setText("社区通知");
		thread_coin_num = (TextView) findViewById(R.id.thread_coin_num);
		thread_coin_num.setTextColor(getResources().getColor(R.color.textorg));
		lv_threadcoindetail = (CustomMeasureHeightListView) findViewById(R.id.lv_threadcoindetail);
		ll_threadcoindetail_give = (LinearLayout) findViewById(R.id.ll_threadcoindetail_give);
		ll_threadcoindetail_give.setOnClickListener(this);
		thread_coin_info = new ArrayList<ThreadCoinUserObj>();
		adapter = new ThreadCoinDetailAdapter(this, thread_coin_info);
		lv_threadcoindetail.setAdapter(adapter);
		// The adapter already holds thread_coin_info, so copying the intent list into it and
		// notifying is enough to show it.
		ArrayList<ThreadCoinUserObj> list = (ArrayList<ThreadCoinUserObj>) getIntent().getSerializableExtra("coin_info");
		thread_coin_info.addAll(list);
		adapter.notifyDataSetChanged();
		thread_coin_num.setText("已有" + String.valueOf(thread_coin_info.size()) + "人打赏");
		lv_threadcoindetail.setOnItemClickListener(this);

		// Inflated once and reused each time the low-balance popup is created.
		ll_lowcoin = (LinearLayout) getLayoutInflater().inflate(R.layout.poplowcoin, null);
		lowcoinyes = (TextView) ll_lowcoin.findViewById(R.id.tv_confirm);
		lowcoinno = (TextView) ll_lowcoin.findViewById(R.id.tv_cancel);
		lowcoinyes.setOnClickListener(this);
		lowcoinno.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

	}

	/**
	 * Sends the current user id and post id; request code 110 is the case onSuccess handles.
	 */
	private void give_thread_coin() {
		Type t = new TypeToken<BaseModel<String>>() {
		}.getType();
		BaseAsyncTask<String> task = new BaseAsyncTask<String>(this, t, 110, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("user_id", getUserData().getUid());
		datas.put("tid", tid);
		task.execute(datas);
	}

	public void thread_coin_done() {
		View view = getLayoutInflater().inflate(R.layout.threadcoindonedialog, null);
		Toast toast = new Toast(this);
		toast.setDuration(Toast.LENGTH_SHORT);
		// Gravity.FILL stretches the custom view across the screen instead of a small bottom
		// toast.
		toast.setGravity(Gravity.FILL, 0, 0);
		toast.setView(view);
		toast.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Checks for a user first, so a visitor with no login can still open any row's profile.
		if (getUserData() != null && thread_coin_info.get(position).getUser_id().equals(getUserData().getUid())) {
			showToast("这是您本人哦");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user_id", thread_coin_info.get(position).getUser_id());
			map.put("is_join", is_join);
			startActivity(OtherInfoActivity.class, map);
		}
	}
}
