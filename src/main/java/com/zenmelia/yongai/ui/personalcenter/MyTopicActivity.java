/*
 * Shows one user's topic posts as a paged list and lets rows be opened or removed.
 * getDataFromServer requests page page of "user/thread" for id (reply code 89), and setData
 * replaces the list on page 1 or appends to it otherwise. A row callback either opens a
 * remove-confirm popup, storing tid and the row position, or opens OtherCenterActivity with the
 * topic's tid, is_join and fid. Confirming sends a remove request (code 109), and its success
 * deletes the stored row.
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
import com.zenmelia.yongai.adapter.MyTopicAdapter;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.CircleDetailListItemObj;
import com.zenmelia.yongai.obj.MyTopicObj;
import com.zenmelia.yongai.ui.friendscircle.OtherCenterActivity;
import com.zenmelia.yongai.widget.CustomMeasureHeightListView;
import com.zenmelia.yongai.widget.PopupWindowView;
import com.zenmelia.yongai.widget.PullToRefreshView;
import com.zenmelia.yongai.widget.PullToRefreshView.OnFooterRefreshListener;
import com.zenmelia.yongai.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MyTopicActivity extends BaseInteractActivity implements
		OnFooterRefreshListener, OnHeaderRefreshListener, OnClickListener {

	/**
	 * Id of the user whose topics are listed; it is read from the intent and compared with the
	 * logged-in uid to pick the title.
	 */
	private String id;

	private PullToRefreshView prf_lv;
	private CustomMeasureHeightListView listview;
	private MyTopicAdapter adapter;
	/**
	 * 1-based page number sent with each request; header pulls reset it to 1 and footer pulls
	 * raise it by one.
	 */
	private int page;
	private ArrayList<CircleDetailListItemObj> list;

	private PopupWindowView if_remove;

	private TextView remove_now;
	private TextView remove_later;

	private LinearLayout ll_remove;

	/**
	 * Topic id waiting for removal, paired with p below; both are cleared on cancel and after a
	 * successful removal.
	 */
	private String tid;
	/**
	 * Position of the row waiting for removal, or -1 when none is pending.
	 */
	private int p;

	private RelativeLayout rl_loading;
	private ImageView iv_loading;

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 89:
			rl_loading.setVisibility(View.GONE);
			// A reply with no data shows a toast and leaves the list as it was.
			if (res.getData() == null) {
				showToast(R.string.no_data);
				return;
			}
			MyTopicObj data = (MyTopicObj) res.getData();
			setData(data);
			break;

		case 109:
			// Removes the row recorded when the popup opened; the server has already accepted the
			// removal by this point.
			list.remove(p);
			adapter.notifyDataSetChanged();
			tid = "";
			p = -1;
			break;
		default:
			break;
		}
	}

	private void setData(MyTopicObj data) {
		ArrayList<CircleDetailListItemObj> infoList = data.getPost_list();

		// Only a non-empty page changes the list; an empty page leaves both the list and page
		// unchanged.
		if (infoList.size() > 0) {
			// On page 1 the list is replaced rather than appended, so a header refresh does not
			// duplicate rows.
			if (page == 1) {
				list.clear();
			}

			if (infoList == null || infoList.size() == 0) {// 已经加载完全部数据了
				if (page != 1) {
					page--;
				}
			} else {// 正常滑动,加载到底部;如果item不足一页也会调用该方法

				list.addAll(infoList);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void getData() {
		// Expects a HashMap extra named "data" holding "user_id"; findView relies on id having
		// been set here.
		id = ((HashMap<String, String>) getIntent().getSerializableExtra("data"))
				.get("user_id");
		this.rl_loading = (RelativeLayout) findViewById(R.id.mytopic_loading);
		this.iv_loading = (ImageView) findViewById(R.id.mytopic_load);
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

		RotateAnimation rotateAnim = new RotateAnimation(0.0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnim.setInterpolator(new LinearInterpolator());
		rotateAnim.setRepeatCount(Animation.INFINITE);
		rotateAnim.setDuration(700); // 设置动画持续时间
		iv_loading.startAnimation(rotateAnim);

		// The list is created here and wrapped by the adapter in findView, so it must exist before
		// that adapter is built.
		list = new ArrayList<CircleDetailListItemObj>();
		page = 1;
		getDataFromServer();
	}

	public MyTopicActivity() {
		super(R.layout.mytopic_layout);
	}

	@Override
	protected void findView() {
		this.ll_remove = (LinearLayout) getLayoutInflater().inflate(
				R.layout.pop_remove, null);
		this.remove_now = (TextView) ll_remove.findViewById(R.id.tv_removenow);
		this.remove_later = (TextView) ll_remove
				.findViewById(R.id.tv_removelater);
		remove_now.setOnClickListener(this);
		remove_later.setOnClickListener(this);

		if (id.equals(getUserData().getUid())) {
			tv_title.setText("我的话题");
		} else {
			tv_title.setText("Ta的话题");
		}
		prf_lv = (PullToRefreshView) findViewById(R.id.prv_fresh);
		listview = (CustomMeasureHeightListView) findViewById(R.id.mytopic_lv);
		prf_lv.setOnHeaderRefreshListener(this);
		prf_lv.setOnFooterRefreshListener(this);

		adapter = new MyTopicAdapter(this, list, true);
		listview.setAdapter(adapter);
		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				HashMap<String, String> map = new HashMap<String, String>();
				switch (v.getId()) {

				// Stores the topic id and position so that onClick and the code-109 reply know
				// which row to act on.
				case R.id.mytopic_remove:
					MyTopicActivity.this.if_remove = new PopupWindowView(
							MyTopicActivity.this, w, h,
							ll_remove, v, 1);
					tid = list.get(position).getTid();
					p = position;
					break;

				// The title, description and picture views all open the same screen with the same
				// three values.
				case R.id.mytopic_title:
					map.put("tid", list.get(position).getTid());
					map.put("is_join", list.get(position).getIs_join());
					map.put("fid", list.get(position).getFid());
					startActivity(OtherCenterActivity.class, map);

					break;
				case R.id.mytopic_descript:
					map.put("tid", list.get(position).getTid());
					map.put("is_join", list.get(position).getIs_join());
					map.put("fid", list.get(position).getFid());
					startActivity(OtherCenterActivity.class, map);

					break;

				case R.id.mytopic_pic:
					map.put("tid", list.get(position).getTid());
					map.put("is_join", list.get(position).getIs_join());
					map.put("fid", list.get(position).getFid());
					startActivity(OtherCenterActivity.class, map);

					break;

				default:
					break;
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_removenow:
			DoRemove(tid);
			if_remove.popupWindowDismiss();
			break;
		case R.id.tv_removelater:
			if_remove.popupWindowDismiss();
			tid = "";
			p = -1;
			break;
		default:
			break;
		}
	}

	@Override
	protected void refreshView() {

	}

	private void getDataFromServer() {
		// The full-screen loader is shown only while the list is empty, that is, on the first
		// load.
		if (list.size() == 0) {
			rl_loading.setVisibility(View.VISIBLE);
		}
		Type type = new TypeToken<BaseModel<MyTopicObj>>() {
		}.getType();
		BaseAsyncTask<MyTopicObj> task = new BaseAsyncTask<MyTopicObj>(this,
				type, 89, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/thread");
		datas.put("sid", getUserData().getSid());
		datas.put("user_id", id);
		datas.put("page", page + "");
		task.execute(datas);
	}

	private void DoRemove(String tid) {
		Type type = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, type,
				109, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		// The remove request carries only the topic id.
		datas.put("tid", tid);
		task.execute(datas);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The refresh indicator is closed right after the request starts, not when the reply
		// arrives.
		page = 1;
		getDataFromServer();
		prf_lv.onHeaderRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// For example, going from page 1 to 2 requests the next page, and setData appends it
		// because page is no longer 1.
		page++;
		getDataFromServer();
		prf_lv.onFooterRefreshComplete();
	}

}
