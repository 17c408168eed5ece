/*
 * Shows the user's messages as a paged list and lets a message be opened or deleted. getMyMessage
 * asks the server for one page (reply code 63), and onSuccess and onFail handle the reply. A
 * header pull starts again at page 1 and sets hr, so the next reply replaces the list. A footer
 * pull moves page and count forward, so the reply is appended. A row callback either opens a
 * delete-confirm popup, remembering the message id and row position, or opens MsgBoxActivity;
 * confirming sends a delete (code 68) whose success removes the remembered row.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.MyMessageAdapter;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.MessageObj;
import com.zenmelia.yongai.widget.CustomMeasureHeightListView;
import com.zenmelia.yongai.widget.PopupWindowView;
import com.zenmelia.yongai.widget.PullToRefreshView;
import com.zenmelia.yongai.widget.PullToRefreshView.OnFooterRefreshListener;
import com.zenmelia.yongai.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的消息
 */
@SuppressLint("InflateParams")
public class MyMessageActivity extends BaseInteractActivity implements
		OnClickListener, OnFooterRefreshListener, OnHeaderRefreshListener {

	private CustomMeasureHeightListView lv_mymessage;
	private PullToRefreshView prv_fresh;

	private MyMessageAdapter adapter;

	private ArrayList<MessageObj> mMessageObj;

	private PopupWindowView if_remove;

	private TextView remove_now;
	private TextView remove_later;

	private LinearLayout ll_remove;

	/**
	 * Message id of the row waiting for delete confirmation; set when the popup opens and cleared
	 * to "" on cancel.
	 */
	private String mesu_id;

	/**
	 * Position of the row waiting for deletion, or -1 when none is pending; the code-68 handler
	 * removes the row at this position.
	 */
	private int index = -1;

	private RelativeLayout rl_loading;
	private ImageView iv_loading;

	private LinearLayout ll_bottom;
	private ImageView iv_bottom_load;
	/**
	 * 1-based page number sent with each list request; footer pulls raise it, header pulls reset
	 * it, and empty or failed pages roll it back.
	 */
	private int page = 1;
	/**
	 * Number of footer loads since the last header refresh; 0 means the full-screen loader is
	 * shown and footer completion is skipped on success.
	 */
	private int count = 0;
	/**
	 * 1 while a header refresh is waiting for its reply; the next successful page then replaces
	 * the list instead of being appended.
	 */
	private int hr = 0;

	public MyMessageActivity() {
		super(R.layout.act_mymessage);
	}

	@Override
	public void onSuccess(BaseModel res) {

		switch (res.getInfCode()) {

		case 63: {
			rl_loading.setVisibility(View.GONE);
			ArrayList<MessageObj> list = (ArrayList<MessageObj>) res.getData();
			// An empty page means there is nothing further; for example, if page 3 comes back
			// empty, page drops to 2 so the next footer pull asks for page 3 again.
			if (list.isEmpty()) {
				ll_bottom.setVisibility(View.GONE);
				if (page > 1) {
					page--;
				} else {
					page = 1;
				}
				if (hr == 1) {
					prv_fresh.onHeaderRefreshComplete();
					hr = 0;
				}
				prv_fresh.onFooterRefreshComplete();
				return;
			}

			// A page shorter than 20 items is taken as the last one, so the bottom spinner is
			// hidden.
			if (list.size() < 20) {
				ll_bottom.setVisibility(View.GONE);
			}
			if (hr == 1) {
				prv_fresh.onHeaderRefreshComplete();
				hr = 0;
				// The old rows are cleared only once new data has arrived, so they stay visible
				// while the refresh runs.
				mMessageObj.clear();
			}
			mMessageObj.addAll(list);
			adapter.notifyDataSetChanged();
			// Only a footer load has a footer indicator to close; the first load and header
			// refreshes run with count at 0.
			if (count > 0) {
				prv_fresh.onFooterRefreshComplete();
			}
			break;
		}

		case 68: {
			showToast(res.getError_desc());
			mMessageObj.remove(index);
			adapter.notifyDataSetChanged();
			index = -1;
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void getData() {
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		iv_bottom_load = (ImageView) findViewById(R.id.bottom_load);
		// Consumes every touch on the loading overlay and stops the parent from intercepting it,
		// so the content underneath cannot be scrolled or tapped while loading.
		rl_loading.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 告诉他的父控件,你不要拦截我的事件,把我的事件交给View的

				rl_loading.getParent()
						.requestDisallowInterceptTouchEvent(true);

				return true;
			}
		});

		// One full turn around the view's own centre at constant speed, every 700 ms, repeating
		// forever; both spinners share this one animation and turn in step.
		RotateAnimation rotateAnim = new RotateAnimation(0.0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnim.setInterpolator(new LinearInterpolator());
		rotateAnim.setRepeatCount(Animation.INFINITE);
		rotateAnim.setDuration(700); // 设置动画持续时间
		iv_loading.startAnimation(rotateAnim);
		iv_bottom_load.startAnimation(rotateAnim);

	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	@Override
	protected void findView() {
		tv_title.setText(R.string.my_message);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		lv_mymessage = (CustomMeasureHeightListView) findViewById(R.id.lv_mymessage);

		// The adapter wraps this same list, so onSuccess changes it in place and then notifies the
		// adapter.
		mMessageObj = new ArrayList<MessageObj>();
		adapter = new MyMessageAdapter(this, mMessageObj);
		lv_mymessage.setAdapter(adapter);

		prv_fresh = (PullToRefreshView) findViewById(R.id.prv_freshm);
		prv_fresh.setOnFooterRefreshListener(this);
		prv_fresh.setOnHeaderRefreshListener(this);

		// The popup content is inflated once and reused by every PopupWindowView built later.
		this.ll_remove = (LinearLayout) getLayoutInflater().inflate(
				R.layout.pop_remove, null);
		this.remove_now = (TextView) ll_remove.findViewById(R.id.tv_removenow);
		this.remove_later = (TextView) ll_remove
				.findViewById(R.id.tv_removelater);
		remove_now.setOnClickListener(this);
		remove_later.setOnClickListener(this);

		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {

				// A view id of 98 opens the delete confirmation; any other view opens the
				// conversation, passing nickname, message_id and user_id.
				if (v.getId() == 98) {

					mesu_id = mMessageObj.get(position).getMessage_id();
					index = position;
					if_remove = new PopupWindowView(MyMessageActivity.this, w,
							h, ll_remove, v, 1);
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("nickname", mMessageObj.get(position).getNickname());
					map.put("message_id",
							mMessageObj.get(position).getMessage_id());
					map.put("user_id", mMessageObj.get(position).getUser_id());
					startActivity(MsgBoxActivity.class, map);
				}

			}
		});

		// getMyMessage uses rl_loading, which getData assigns.
		getMyMessage();

	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// For example, after a header refresh (page 1, count 0), one footer pull gives page 2 and
		// count 1.
		page++;
		count++;
		getMyMessage();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		hr = 1;
		count = 0;
		getMyMessage();
	}

	private void getMyMessage() {
		// The full-screen loader is shown only for the first load or a header refresh; footer
		// loads use the bottom spinner instead.
		if (count == 0) {
			rl_loading.setVisibility(View.VISIBLE);
		}
		Type type = new TypeToken<BaseModel<ArrayList<MessageObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<MessageObj>> task = new BaseAsyncTask<ArrayList<MessageObj>>(
				this, type, 63, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("type", "2");
		datas.put("page", String.valueOf(page));
		task.execute(datas);
	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		// Only list requests are handled here. A failed footer load moves page back one so a retry
		// asks for the same page; for example, a failure on page 3 leaves page at 2, and the next
		// pull asks for 3 again.
		if (res != null && res.getInfCode() == 63) {
			rl_loading.setVisibility(View.GONE);
			if (hr == 1) {
				prv_fresh.onHeaderRefreshComplete();
				hr = 0;
			} else if (count > 0 && page > 1) {
				page--;
			}
			prv_fresh.onFooterRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_removenow:// 删除消息
			// The row stays in the list until the server confirms, when the code-68 branch of
			// onSuccess removes it.
			delMessage(mesu_id);
			if_remove.popupWindowDismiss();
			break;
		case R.id.tv_removelater:// 以后再删除
			if_remove.popupWindowDismiss();
			mesu_id = "";
			index = -1;
			break;
		default:
			break;
		}
	}

	private void delMessage(String mesu_id) {
		Type type = new TypeToken<BaseModel<String>>() {
		}.getType();
		BaseAsyncTask<String> task = new BaseAsyncTask<String>(this, type,
				68, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("mesu_id", mesu_id);
		datas.put("sid", getUserData().getSid());
		task.execute(datas);
	}

}
