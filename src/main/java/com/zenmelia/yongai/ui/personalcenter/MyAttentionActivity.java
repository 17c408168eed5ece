/*
 * Shows two tabs, followed posts and followed users, each in its own list with its own page
 * number, success counter and "more pages" flag. Posts load in getData (request 80); users load
 * the first time their tab is opened (request 81). temp records the visible tab, and footer pulls
 * page only that list. A full-screen spinner covers an empty list while it loads, and a bottom
 * spinner is shown during paging. onSuccess and onFail hide both spinners.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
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
import com.zenmelia.yongai.adapter.MyAttentionTieAdapter;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.adapter.UserFllowAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.CircleDetailListItemObj;
import com.zenmelia.yongai.obj.LianXiRenObj;
import com.zenmelia.yongai.ui.friendscircle.OtherCenterActivity;
import com.zenmelia.yongai.widget.RefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我关注的贴和人
 */
@SuppressLint("ResourceAsColor")
public class MyAttentionActivity extends BaseInteractActivity implements RefreshListView.ListViewOnHeaderRefreshListener,
		RefreshListView.ListViewOnFooterRefreshListener, View.OnClickListener {

	private RefreshListView listview, listview_user;
	private MyAttentionTieAdapter adapter;
	private UserFllowAdapter userAdapter;
	private TextView looktie, lookperson;
	private ImageView iv_back;
	private RelativeLayout rl_loading;
	// 跳转页面用的集合
	private ArrayList<CircleDetailListItemObj> list;
	// 人数用的集合
	private ArrayList<LianXiRenObj> userList;
	private ImageView iv_loading;
	/**
	 * Both start at 1 in getData and are raised only by footer pulls.
	 */
	private int page, user_page;// 加载钱贴子和人数的的页码
	/**
	 * Raised only in onSuccess, so a failed first load leaves the counter at 0 and allows a retry.
	 */
	private int count = 0, user_count = 0;// 加载的次数,加载人数的次数（如果人数等于零怎加载网络加载，避免重复加载）
	private LinearLayout ll_bottom;
	private ImageView iv_bottom_load;
	private RotateAnimation anim_bottom;
	/**
	 * 0 selects posts and 1 selects users; set by the tab clicks.
	 */
	private int temp;// 用来区分进入那一个集合加载的
	/**
	 * Set to 0 when a page comes back empty and never set back to 1 here, so that tab stops paging
	 * until the activity is recreated.
	 */
	private int iffull_tie = 1, iffull_user = 1;// 是否能上拉加载

	public MyAttentionActivity() {
		super(R.layout.myattention_layout, false);
	}

	@Override
	protected void getData() {
		temp = 0;
		rl_loading = (RelativeLayout) findViewById(R.id.myattention_loading);
		iv_loading = (ImageView) findViewById(R.id.myattention_load);
		// Takes every touch and stops the parent from intercepting, so the list under the loader
		// cannot be used while it shows.
		rl_loading.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
		// Turns around its centre every 700 ms with no end; anim_bottom is built the same way but
		// starts only when paging.
		RotateAnimation anim = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(700);
		iv_loading.startAnimation(anim);

		anim_bottom = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim_bottom.setInterpolator(new LinearInterpolator());
		anim_bottom.setRepeatCount(Animation.INFINITE);
		anim_bottom.setDuration(700);

		list = new ArrayList<CircleDetailListItemObj>();// 跳转帖子用的集合
		userList = new ArrayList<LianXiRenObj>();
		page = 1;
		user_page = 1;
		getLookTieData();
	}

	@Override
	protected void findView() {
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		iv_bottom_load = (ImageView) findViewById(R.id.iv_bottom_load);
		ll_bottom.setVisibility(View.GONE);
		looktie = (TextView) findViewById(R.id.myattention_looktie);
		lookperson = (TextView) findViewById(R.id.myattention_lookperson);
		iv_back = (ImageView) findViewById(R.id.myattention_back);

		listview = (RefreshListView) findViewById(R.id.myattention_lv);
		listview.setMode(2);
		listview.setOnHeaderRefreshListener(this);
		listview.setOnFooterRefreshListener(this);

		listview_user = (RefreshListView) findViewById(R.id.myattention_user_lv);
		listview_user.setMode(2);
		listview_user.setOnHeaderRefreshListener(this);
		listview_user.setOnFooterRefreshListener(this);

		looktie.setSelected(true);
		looktie.setOnClickListener(this);
		lookperson.setOnClickListener(this);
		iv_back.setOnClickListener(this);

		// 设置帖子的适配器
		adapter = new MyAttentionTieAdapter(this, list);
		listview.setAdapter(adapter);

		// 人员的适配器
		userAdapter = new UserFllowAdapter(this, userList);
		listview_user.setAdapter(userAdapter);

		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {

				switch (v.getId()) {

				case R.id.mytopic_ll_item:

					// Opens the tapped post with its tid, fid and is_join values.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("tid", list.get(position).getTid());
					map.put("fid", list.get(position).getFid());
					map.put("is_join", list.get(position).getIs_join());

					startActivity(OtherCenterActivity.class, map);

					break;
				}

			}
		});

		userAdapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {

				switch (v.getId()) {

				case R.id.lookperson_lay:

					// Tapping your own entry opens your own info screen; any other user opens
					// their profile by user_id.
					if (getUserData().getUid().equals(
							userList.get(position).getUser_id())) {
						startActivity(InfoActivity.class);
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("user_id", userList.get(position).getUser_id());
						startActivity(OtherInfoActivity.class, map);
					}

					break;
				}
			}
		});
	}

	@Override
	protected void refreshView() {

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.myattention_back:

			finish();

			break;

		case R.id.myattention_looktie:
			looktie.setTextColor(Color.parseColor("#FD6E3C"));
			lookperson.setTextColor(Color.parseColor("#FFFFFF"));
			looktie.setBackgroundResource(R.drawable.tributton_left);
			lookperson.setBackgroundResource(0);
			// Listeners are registered again on the posts list, as in findView.
			temp = 0;

			listview_user.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);

			listview.setMode(2);
			listview.setOnHeaderRefreshListener(this);
			listview.setOnFooterRefreshListener(this);

			break;

		case R.id.myattention_lookperson:
			lookperson.setTextColor(Color.parseColor("#FD6E3C"));
			looktie.setTextColor(Color.parseColor("#FFFFFF"));
			lookperson.setBackgroundResource(R.drawable.tributton_right);
			looktie.setBackgroundResource(0);
			temp = 1;

			// Loads users only until one request succeeds, so later tab switches keep the loaded
			// list.
			if (user_count == 0) {
				getLookPersonData();
			}

			listview.setVisibility(View.GONE);
			listview_user.setVisibility(View.VISIBLE);

			break;
		}

	}

	/**
	 * 得到关注贴
	 */
	private void getLookTieData() {
		// The full-screen loader is shown only for a first load; during paging the list already
		// has items and the bottom spinner is used.
		if (list.size() == 0) {
			rl_loading.setVisibility(View.VISIBLE);
		}
		Type t = new TypeToken<BaseModel<ArrayList<CircleDetailListItemObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<CircleDetailListItemObj>> task = new BaseAsyncTask<ArrayList<CircleDetailListItemObj>>(
				this, t, 80, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "bbs/follow");
		datas.put("sid", getUserData().getSid());
		datas.put("page", page + "");
		task.execute(datas);
	}

	/**
	 * 得到关注人
	 */
	private void getLookPersonData() {
		if (userList.size() == 0) {
			rl_loading.setVisibility(View.VISIBLE);
		}
		Type t = new TypeToken<BaseModel<ArrayList<LianXiRenObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<LianXiRenObj>> task = new BaseAsyncTask<ArrayList<LianXiRenObj>>(
				this, t, 81, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/follow");
		datas.put("sid", getUserData().getSid());
		datas.put("page", user_page + "");
		task.execute(datas);
	}

	@Override
	public void onSuccess(BaseModel res) {

		switch (res.getInfCode()) {

		case 80:// 帖子加载信息
			rl_loading.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);

			ArrayList<CircleDetailListItemObj> data = (ArrayList<CircleDetailListItemObj>) res
					.getData();

			// Counts responses, not pages, and enables footer paging for posts once it is above 0.
			count++;

			if (page == 1) {
				list.clear();
			}
			// An empty page undoes the increment from OnFooterRefresh: an empty page 3 leaves page
			// at 2, and page 1 stays 1. It also turns paging off.
			if (data == null || data.size() == 0) {
				page = (page == 1) ? page : page - 1;
				iffull_tie = 0;
			} else {
				list.addAll(data);
				// Clears the footer state set to 1 when paging began.
				listview.setOnFooter(0);

			}

			adapter.notifyDataSetChanged();

			break;

		case 81:
			rl_loading.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
			user_count++;
			ArrayList<LianXiRenObj> userObi = (ArrayList<LianXiRenObj>) res
					.getData();
			// Page 1 replaces the list; later pages are added to the end.
			if (user_page == 1) {
				userList.clear();
			}

			if (userObi == null || userObi.size() == 0) {
				// Same rollback and paging stop as for posts: an empty user_page 2 becomes 1.
				user_page = (user_page == 1) ? user_page : user_page - 1;
				iffull_user = 0;
			} else {
				userList.addAll(userObi);
				listview_user.setOnFooter(0);
			}

			userAdapter.notifyDataSetChanged();

			break;

		}

	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		// Hides both loaders, steps the failed list's page back and clears its footer state.
		rl_loading.setVisibility(View.GONE);
		ll_bottom.setVisibility(View.GONE);
		switch (res.getInfCode()) {
		case 80:
			// Undoes the page++ from the footer pull so the next pull asks for the same page.
			page = (page == 1) ? page : page - 1;
			listview.setOnFooter(0);
			break;
		case 81:
			user_page = (user_page == 1) ? user_page : user_page - 1;
			listview_user.setOnFooter(0);
			break;
		}

	}

	/**
	 * Header pulls do nothing, so neither list reloads from the top.
	 */
	@Override
	public void onHeaderRefresh() {

	}

	@Override
	public void OnFooterRefresh() {
		// The page is raised before the request so it is sent with the new value. Paging needs at
		// least one success and the flag still at 1; the footer state set to 1 here is cleared
		// when the request succeeds with items or fails.
		if (temp == 0) {
			if (count > 0) {
				if (iffull_tie == 1) {
					page++;
					getLookTieData();
					ll_bottom.setVisibility(View.VISIBLE);
					iv_bottom_load.startAnimation(anim_bottom);
					listview.setOnFooter(1);
				}
			}
		} else {
			if (user_count > 0) {
				if (iffull_user == 1) {
					user_page++;
					getLookPersonData();
					ll_bottom.setVisibility(View.VISIBLE);
					iv_bottom_load.startAnimation(anim_bottom);
					listview_user.setOnFooter(1);
				}
			}
		}
	}

	@Override
	public void preHeaderRefresh() {

	}

	@Override
	public void completeHeaderRefresh() {

	}
}
