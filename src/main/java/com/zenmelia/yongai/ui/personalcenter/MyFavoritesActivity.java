/*
 * Shows the user's favourited goods in a pull-to-refresh list and opens the goods detail screen on
 * a tap. Pages are loaded under interface code 54. getData loads page 1 behind a full-screen
 * spinner, a pull down reloads page 1 and a pull up asks for the next page. onSuccess clears the
 * list only for page 1, so later pages are appended. A failed or cancelled request ends the pull,
 * hides the spinner and steps page back, so the next pull up retries the same page.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.MyFavoritesAdapter;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.FavoritesObj;
import com.zenmelia.yongai.ui.store.CommodityDetailActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MyFavoritesActivity extends BaseInteractActivity implements
View.OnClickListener, OnCustomListener,PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener{
	private PullToRefreshListView mlist;
	private RelativeLayout rl_loading;
	private ImageView iv_loading;
	private ArrayList<FavoritesObj> mFavoritesObj;
	private MyFavoritesAdapter adapter;
	/**
	 * One-based page last requested; set by getData and the pull handlers, and rolled back in
	 * onCancel.
	 */
	private int page = 1;
	public MyFavoritesActivity() {
		super(R.layout.act_favorites);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onCustomerListener(View v, int position) {
		
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 54:
			rl_loading.setVisibility(View.GONE);
			mlist.onRefreshComplete();
			// A null reply leaves the list as it was. An empty page 1 clears the list before the
			// toast is shown.
			if (res.getData() == null) {
				showToast(R.string.no_data);
			} else {
				if (page==1) {
					mFavoritesObj.clear();
				}
				ArrayList<FavoritesObj> objs = (ArrayList<FavoritesObj>) res.getData();
				if (objs.isEmpty()) {
					showToast(R.string.no_data);
				} else {
					mFavoritesObj.addAll(objs);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	protected void getData() {
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		// Consumes every touch while the overlay shows, so the list beneath cannot be pulled or
		// tapped during the first load.
		rl_loading.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		anim.setInterpolator(lin);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(700);
		iv_loading.startAnimation(anim);
		// The first load shows the overlay; later pulls pass false and show only the list's own
		// pull indicator.
		page = 1;
		getCollect(page, true);
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.mycollect);
		tv_right.setText("编辑");
		mlist = (PullToRefreshListView) findViewById(R.id.lv_myfavorites);
		mlist.setOnRefreshListener(this);
		mFavoritesObj = new ArrayList<FavoritesObj>();
		adapter = new MyFavoritesAdapter(this, mFavoritesObj);
		mlist.setAdapter(adapter);
		mlist.setOnItemClickListener(this);
	}

	@Override
	protected void refreshView() {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The list counts its refresh header as position 0, so tapped position 1 is mFavoritesObj
		// index 0.
		startActivity(CommodityDetailActivity.class,
				mFavoritesObj.get(position-1).getGoods_id());
	}
	private void getCollect(int page,boolean b) {
		// b decides whether this request shows the overlay; only getData passes true.
		if (b) {
			rl_loading.setVisibility(View.VISIBLE);
		} else {
			rl_loading.setVisibility(View.GONE);
		}
		Type t = new TypeToken<BaseModel<ArrayList<FavoritesObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<FavoritesObj>> task = new BaseAsyncTask<ArrayList<FavoritesObj>>(
				this, t, 54,false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("action", "list");
		datas.put("page", new StringBuilder().append(page).toString());
		task.execute(datas);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		page = 1;
		getCollect(page,false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		page++;
		getCollect(page,false);
	}
	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		// Reuses the cleanup in onCancel, so a failure and a cancel leave the same state.
		onCancel(res);
	}
	@Override
	public void onCancel(BaseModel res) {
		super.onCancel(res);
		rl_loading.setVisibility(View.GONE);
		mlist.onRefreshComplete();
		// Undoes the increment from onPullUpToRefresh, and never goes below 1: a failed page 3
		// sets page back to 2.
		page = page > 1 ? page - 1 : 1;
	}
}
