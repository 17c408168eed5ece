/*
 * Shows a paged list of gold-coin records for the user whose id arrives in the intent's "data"
 * map, with pull-down to reload and pull-up to load more. getData reads the id, sets up the
 * spinning loading overlay and asks for page 1; each pull changes the shared page counter and
 * calls getDataFromServer again. onSuccess merges the returned page into the list the adapter
 * shows, and onSuccess and onFail both roll the counter back when a later page brings nothing, so
 * the next pull asks for that page again. findView must have built the list and adapter before any
 * response arrives.
 */
package com.zenmelia.yongai.ui.friendscircle;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.adapter.SendJingBiPersonAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.JingBiObj;
import com.zenmelia.yongai.obj.SendJingBiObj;
import com.zenmelia.yongai.ui.personalcenter.OtherInfoActivity;
import com.zenmelia.yongai.widget.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分页展示用户的金币记录
 */
@SuppressLint("ClickableViewAccessibility")
public class SendJingBiPersonActivity extends BaseInteractActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {
	private ListView lv;
	private SendJingBiPersonAdapter adapter;
	private PullToRefreshView prf_lv;
	/**
	 * Backs the adapter directly, so every change here must be followed by notifyDataSetChanged.
	 */
	private ArrayList<JingBiObj> list;

	private ImageView back;
	private RelativeLayout rl_loading;
	private ImageView iv_loading;

	private String uid;
	/**
	 * One-based page to request next; it rises on each footer pull and returns to 1 on header
	 * pull.
	 */
	private int page;

	public SendJingBiPersonActivity() {
		super(R.layout.sendjingbiperson_layout, false);
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 100:
			rl_loading.setVisibility(View.GONE);
			if (res.getData() == null) {
				showToast(R.string.no_data);
				return;
			}
			SendJingBiObj data = (SendJingBiObj) res.getData();
			ArrayList<JingBiObj> obj = data.getGold_list();
			// Page 1 replaces the list instead of appending, so a header refresh does not
			// duplicate rows.
			if (page == 1) {
				list.clear();
			}
			if (obj == null || obj.size() == 0) {
				// An empty later page means the end was reached: if page 3 comes back empty, page
				// drops to 2 and the next pull asks for 3 again; page 1 stays 1.
				if (page != 1) {
					page--;
				}
			} else {
				list.addAll(obj);
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected void getData() {
		HashMap<String, String> maps = (HashMap<String, String>) getIntent().getSerializableExtra("data");
		uid = maps.get("user_id");
		rl_loading = (RelativeLayout) findViewById(R.id.sendjinbi_loading);
		iv_loading = (ImageView) findViewById(R.id.sendjinbi_load);
		// Returning true consumes every touch on the overlay, and the parent is told not to
		// intercept, so the list below gets no taps while loading.
		rl_loading.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
		// Pivots at the image centre, one full turn every 700 ms, repeating at a constant speed
		// until the view is hidden.
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(700);
		iv_loading.startAnimation(anim);
		page = 1;
		getDataFromServer();
	}

	@Override
	protected void findView() {
		back = (ImageView) findViewById(R.id.sendjingbiperson_back);

		prf_lv = (PullToRefreshView) findViewById(R.id.prv_fresh);
		prf_lv.setOnHeaderRefreshListener(this);
		prf_lv.setOnFooterRefreshListener(this);

		back.setOnClickListener(this);
		list = new ArrayList<JingBiObj>();
		lv = (ListView) findViewById(R.id.sendjinbi_lv);
		adapter = new SendJingBiPersonAdapter(this, list);
		lv.setAdapter(adapter);
		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				switch (v.getId()) {
				case R.id.ll_contact:
					HashMap<String, String> map = new HashMap<String, String>();
					// The position comes from the adapter's row, so it indexes the same list the
					// adapter shows.
					map.put("user_id", list.get(position).getUser_id());
					startActivity(OtherInfoActivity.class, map);
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		page++;
		getDataFromServer();
		prf_lv.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		getDataFromServer();
		prf_lv.onHeaderRefreshComplete();
	}

	/**
	 * Shows the overlay and asks "user/gold_list" for the current uid and page; request code 100
	 * is the case onSuccess handles.
	 */
	private void getDataFromServer() {
		rl_loading.setVisibility(View.VISIBLE);
		Type t = new TypeToken<BaseModel<SendJingBiObj>>() {
		}.getType();
		BaseAsyncTask<SendJingBiObj> task = new BaseAsyncTask<SendJingBiObj>(this, t, 100, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/gold_list");
		datas.put("user_id", uid);
		datas.put("page", page + "");
		task.execute(datas);
	}

	@Override
	public void onFail(BaseModel res) {
		// Undoes the footer's increment so a failed page 2 leaves page at 1 and can be retried.
		rl_loading.setVisibility(View.GONE);
		if (page != 1) {
			page--;
		}
		super.onFail(res);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}
}
