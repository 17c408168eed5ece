/*
 * Shows a store home screen with a looping banner, a countdown-sale grid with a ticking clock, and
 * four hot-sale groups, all filled from one "home/index" request. getData creates the shared
 * lists, starts the loading spinner and sends the request. findView binds views and adapters to
 * those same lists, so it needs getData to have created them first. Each successful response, from
 * the first load or a pull-to-refresh, goes through onSuccess into setHomeData, which refills the
 * lists in place and schedules the floating panel to fade. A single Timer lowers the shared
 * countdownsec once per second until onDestroy cancels it, and clicks open other activities with
 * ids or fixed values.
 */
package com.zenmelia.yongai.ui.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.CountDownAdapter;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.adapter.OnSaleClickListener;
import com.zenmelia.yongai.adapter.SaleListAdapter;
import com.zenmelia.yongai.adapter.StoreBannerAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.CountDownObj;
import com.zenmelia.yongai.obj.HomeObj;
import com.zenmelia.yongai.obj.ImageObj;
import com.zenmelia.yongai.obj.SaleObj;
import com.zenmelia.yongai.ui.friendscircle.CircleDetailActivity;
import com.zenmelia.yongai.widget.BannerPager;
import com.zenmelia.yongai.widget.BannerPager.OnSingleTouchListener;
import com.zenmelia.yongai.widget.CustomMeasureHeightListView;
import com.zenmelia.yongai.widget.MyGridView;
import com.zenmelia.yongai.widget.PullToRefreshView;
import com.zenmelia.yongai.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own click, banner-item, sale-item and pull-to-refresh listener, so all of those
 * callbacks land in the methods below.
 */
public class StorePage extends BaseInteractActivity implements
		OnClickListener, OnCustomListener, OnSaleClickListener,
		OnHeaderRefreshListener {
	private RelativeLayout rl_loading;
	private ImageView iv_loading;
	private TextView tv_hour;
	private TextView tv_minute;
	private TextView tv_second;
	private BannerPager bp_ad;
	private StoreBannerAdapter bannerAdapter;
	private LinearLayout ll_dots;
	/**
	 * Seconds left on the shortest countdown. setHomeData resets it on each load, and the timer
	 * task lowers it by one each second, both on the UI thread.
	 */
	private int countdownsec;
	private int hour;
	private int min;
	private int sec;
	private LinearLayout ll_assesement, ll_new_goods, ll_knowledge;
	private LinearLayout store_page_float;
	private ImageView iv_float_close;
	private CustomMeasureHeightListView sale_listView;
	private MyGridView gv_countdown;
	private CountDownAdapter countdownadapter;
	private SaleListAdapter saleListAdapter;
	private PullToRefreshView prv_fresh;

	private ArrayList<CountDownObj> countdownlist;
	private ArrayList<ImageObj> bannerList;
	private ArrayList<ImageObj> fenLeiList;
	private ArrayList<SaleObj> hotList;
	/**
	 * Holds at most the first three countdown items; this is the list the countdown grid adapter
	 * shows.
	 */
	private ArrayList<CountDownObj> sublist;

	private ImageView iv_close;
	private ImageView iv_left;
	private LinearLayout ll_searchTitle;
	private EditText et_search;
	private TextView tv_search;
	private RelativeLayout rl_title;

	// the countdown task can only be scheduled once
	private Timer timer;

	public StorePage() {
		super(R.layout.act_storepage);
	}

	/**
	 * The adapters here keep references to bannerList, sublist and hotList, so those lists must
	 * only be cleared and refilled afterwards, never replaced.
	 */
	@Override
	protected void findView() {
		initThisTitle();
		prv_fresh = (PullToRefreshView) findViewById(R.id.prv_fresh);
		prv_fresh.setOnHeaderRefreshListener(this);
		prv_fresh.disableScroolUp();
		initAd();
		initCountDown();
		// Fails with a null pointer if getData has not created hotList yet.
		hotList.clear();
		sale_listView = (CustomMeasureHeightListView) findViewById(R.id.cmhl_listView);
		saleListAdapter = new SaleListAdapter(this, hotList);
		sale_listView.setAdapter(saleListAdapter);
		saleListAdapter.setOnSaleClickListener(this);
		store_page_float = (LinearLayout) findViewById(R.id.store_page_float);
		iv_float_close = (ImageView) findViewById(R.id.float_close);
		iv_float_close.setOnClickListener(this);
		ll_new_goods = (LinearLayout) findViewById(R.id.new_goods);
		ll_new_goods.setOnClickListener(this);
		ll_assesement = (LinearLayout) findViewById(R.id.assesement);
		ll_assesement.setOnClickListener(this);
		ll_knowledge = (LinearLayout) findViewById(R.id.knowledge);
		ll_knowledge.setOnClickListener(this);
	}

	/**
	 * Sets up the loading overlay, creates every shared list and fires the first request; the
	 * response arrives later through onSuccess.
	 */
	@Override
	protected void getData() {
		/** 正在加载 */
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		// Consumes every touch on the overlay and stops its parent from intercepting, so the page
		// beneath can't be scrolled or tapped while loading.
		rl_loading.setOnTouchListener(new OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
		// Spins the loading icon around its own centre, one full turn per 700 ms.
		RotateAnimation anim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);// 设置动画
		anim.setInterpolator(new LinearInterpolator());
		// A repeat count of -1 is Animation.INFINITE, so the spinner turns until the overlay is
		// hidden.
		anim.setRepeatCount(-1);
		anim.setDuration(700);
		iv_loading.startAnimation(anim);
		sublist = new ArrayList<CountDownObj>();
		countdownlist = new ArrayList<CountDownObj>();
		bannerList = new ArrayList<ImageObj>();
		fenLeiList = new ArrayList<ImageObj>();
		hotList = new ArrayList<SaleObj>();
		getHomeData();
	}

	@Override
	protected void refreshView() {

	}

	private void getHomeData() {
		// The anonymous TypeToken subclass keeps the generic type BaseModel<HomeObj>, so the
		// response can be parsed into a HomeObj and not a raw map.
		Type t = new TypeToken<BaseModel<HomeObj>>() {
		}.getType();

		BaseAsyncTask<HomeObj> task = new BaseAsyncTask<HomeObj>(StorePage.this,
				t, 1, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		// The same request serves the first load, each pull-to-refresh and the retry on an empty
		// response.
		datas.put("url", "home/index");
		datas.put("type", "2");
		task.execute(datas);
	}

	private Handler handler;
	/**
	 * Fades the floating panel from opaque to transparent over 1500 ms if it is still shown;
	 * setFillAfter keeps it transparent after the fade.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (store_page_float.getVisibility() != View.GONE) {
				AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
				aa.setDuration(1500);
				aa.setFillAfter(true);
				store_page_float.startAnimation(aa);

				// Hides the panel 1300 ms into the 1500 ms fade, so it is already GONE when the
				// animation would end.
				handler.postDelayed(runnable2, 1300);
			}
		}
	};
	private Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			store_page_float.setVisibility(View.GONE);
		}
	};

	/**
	 * Runs for every reply to getHomeData; while the reply carries no data, the request is simply
	 * sent again with no limit.
	 */
	@Override
	public void onSuccess(BaseModel res) {
		// A response with no data requests the home data again.
		if (res.getData() == null) {
			getHomeData();
		} else {
			// Ends both the first-load spinner and any pull-to-refresh in progress.
			rl_loading.setVisibility(View.GONE);
			prv_fresh.onHeaderRefreshComplete();
			HomeObj obj = (HomeObj) res.getData();
			setHomeData(obj);
			saleListAdapter.notifyDataSetChanged();
			sale_listView.invalidate();
			// A new Handler is made on each load, so a refresh schedules another fade five seconds
			// later; runnable checks visibility, so a panel already gone is left alone.
			handler = new Handler();
			handler.postDelayed(runnable, 5000);
		}
	}

	private void setHomeData(HomeObj obj) {
		bannerList.clear();
		bannerList.addAll(obj.getLunbo());
		// Draws one dot per banner, so the dot count follows the size of the latest list.
		bp_ad.setOvalLayout(this, ll_dots, bannerList.size(),
				R.drawable.icon_bn_dots);
		bannerAdapter.notifyDataSetChanged();
		// Starts the pager at position 100 rather than 0; the touch handler in initAd maps such
		// positions back into the list with index % size.
		bp_ad.setCurrentItem(100);

		countdownlist.clear();
		countdownlist.addAll(obj.getCount_down());
		sublist.clear();
		int countdownlist_num;
		// With an empty countdown list, the clock, sublist display and timer are left untouched
		// for this load.
		if (countdownlist.size() > 0) {
			countdownsec = countdownlist.get(0).getCount_down_time();
			// Caps the grid at three items: a list of 5 gives 3, a list of 2 gives 2.
			if (countdownlist.size() >= 3) {
				countdownlist_num = 3;
			} else
				countdownlist_num = countdownlist.size();

			for (int i = 0; i < countdownlist_num; i++) {
				sublist.add(countdownlist.get(i));
			}

			// Takes the smallest count_down_time across the whole list, not only the three shown;
			// times 5000, 3725 and 9000 give 3725.
			for (int i = 0; i < countdownlist.size(); i++) {
				if (countdownsec > countdownlist.get(i).getCount_down_time()) {
					countdownsec = countdownlist.get(i).getCount_down_time();
				}
			}
			// Splits seconds into two-digit fields: 3725 gives hour 1, min (3725-3600)/60 = 2, sec
			// 5, shown as 01:02:05.
			hour = countdownsec / 3600;
			min = (countdownsec - hour * 3600) / 60;
			sec = countdownsec - hour * 3600 - min * 60;
			tv_second.setText(sec >= 10 ? String.valueOf(sec) : ("0" + String
					.valueOf(sec)));
			tv_minute.setText(min >= 10 ? String.valueOf(min) : ("0" + String
					.valueOf(min)));
			tv_hour.setText(hour >= 10 ? String.valueOf(hour) : ("0" + String
					.valueOf(hour)));
			// Later loads only reset countdownsec; the timer already running keeps counting down
			// from the new value.
			if (timer == null) {
				timer = new Timer();
				timer.schedule(task, 1000, 1000);
			}
			countdownadapter.notifyDataSetChanged();
		}

		fenLeiList.clear();
		// Rebuilds the hot list as exactly four groups, one per remai list, so the sale adapter
		// always sees four rows.
		hotList.clear();
		ArrayList<ImageObj> fenlei = obj.getFenlei();

		fenLeiList.addAll(fenlei);
		ArrayList<ImageObj> remai1 = obj.getRemai1();
		ArrayList<ImageObj> remai2 = obj.getRemai2();
		ArrayList<ImageObj> remai3 = obj.getRemai3();
		ArrayList<ImageObj> remai4 = obj.getRemai4();

		SaleObj saleObj = new SaleObj();
		saleObj.setImages(remai1);
		hotList.add(saleObj);
		SaleObj saleObj1 = new SaleObj();
		saleObj1.setImages(remai2);
		hotList.add(saleObj1);
		SaleObj saleObj2 = new SaleObj();
		saleObj2.setImages(remai3);
		hotList.add(saleObj2);
		SaleObj saleObj3 = new SaleObj();
		saleObj3.setImages(remai4);
		hotList.add(saleObj3);
	}

	/**
	 * Bubble-sorts countdownlist by ascending amount in place: each pass swaps neighbours out of
	 * order, and passes repeat until one makes no swap. An empty or single-item list finishes
	 * after one pass.
	 */
	private void sort_countdown() {
		CountDownObj obj = new CountDownObj();
		boolean sorted = true;
		do {
			sorted = true;
			for (int i = 0; i < countdownlist.size() - 1; i++) {
				if (countdownlist.get(i).getAmount() > countdownlist.get(
						i + 1).getAmount()) {
					obj = countdownlist.get(i);
					countdownlist.set(i, countdownlist.get(i + 1));
					countdownlist.set(i + 1, obj);
					sorted = false;
				}
			}
		} while (sorted != true);
	}

	/**
	 * Runs on the Timer's background thread, so the view updates are posted to the UI thread.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Stops at zero, leaving the clock on 00:00:00 until a new load sets a fresh
					// value.
					if (countdownsec > 0)
						countdownsec -= 1;
					hour = countdownsec / 3600;
					min = (countdownsec - hour * 3600) / 60;
					sec = countdownsec - hour * 3600 - min * 60;
					tv_second.setText(sec >= 10 ? String.valueOf(sec)
							: ("0" + String.valueOf(sec)));
					tv_minute.setText(min >= 10 ? String.valueOf(min)
							: ("0" + String.valueOf(min)));
					tv_hour.setText(hour >= 10 ? String.valueOf(hour)
							: ("0" + String.valueOf(hour)));
				}
			});
		}
	};

	/**
	 * bannerList must already exist, since the adapter keeps it and setHomeData later refills it.
	 */
	private void initAd() {
		bp_ad = (BannerPager) findViewById(R.id.bp_ad);
		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
		bannerAdapter = new StoreBannerAdapter(bannerList, this);
		bp_ad.setAdapter(bannerAdapter);
		bannerAdapter.setOnCustomListener(this);
		bp_ad.setOnSingleTouchListener(new OnSingleTouchListener() {
			@Override
			public void onSingleTouch(int index) {
				// The pager position can exceed the list size, so the modulo picks the banner; a
				// single tap opens that item's detail page by id.
				startActivity(CommodityDetailActivity.class,
						bannerList.get(index % bannerList.size()).getId());
			}
		});
		bp_ad.setCanScroll(true);
		bp_ad.startScroll(this);
		bp_ad.setFocusable(true);
		bp_ad.setFocusableInTouchMode(true);
		bp_ad.requestFocus();
	}

	private void initCountDown() {
		gv_countdown = (MyGridView) findViewById(R.id.gv_countdown);
		countdownadapter = new CountDownAdapter(this, sublist);
		gv_countdown.setAdapter(countdownadapter);
		// A tap on any countdown item opens the full countdown list, whatever the index.
		countdownadapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int index) {
				/** 进入倒计时列表页面 **/
				startActivity(CountDownList.class);
			}
		});
		tv_hour = (TextView) findViewById(R.id.tv_hour);
		tv_minute = (TextView) findViewById(R.id.tv_minute);
		tv_second = (TextView) findViewById(R.id.tv_second);
	}

	/**
	 * Pull-down resends the home request; onSuccess ends the refresh animation when data arrives.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getHomeData();
	}

	/**
	 * Cancelling the timer stops the task from posting view updates after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Looks up the tapped image by group position and child index in hotList.
	 */
	@Override
	public void onSaleClickListener(View v, int position, int ChildIndex) {
		// return_cat is parsed as an int, so a non-numeric value throws NumberFormatException. A
		// value of 0 opens one commodity by id.
		if (Integer.parseInt(hotList.get(position).getImages().get(ChildIndex)
				.getReturn_cat()) == 0) {
			// 商品
			startActivity(
					CommodityDetailActivity.class,
					hotList.get(position).getImages().get(ChildIndex).getId());
		} else {
			// Any other value is passed as the category to the commodity list.
			startActivity(
					CommodityListActivity.class,
					hotList.get(position).getImages().get(ChildIndex)
							.getReturn_cat());
		}
	}

	@Override
	public void onCustomerListener(View v, int position) {
		startActivity(CommodityDetailActivity.class,
				bannerList.get(position).getId());
	}

	/**
	 * Shortcuts start other screens with fixed category or fid values, and the two title buttons
	 * swap between the normal title and the search bar.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.float_close:
			store_page_float.setVisibility(View.GONE);
			break;
		case R.id.new_goods:
			startActivity(CommodityListActivity.class, String.valueOf(79));
			break;
		case R.id.assesement: {
			HashMap<String, String> datas = new HashMap<String, String>();
			datas.put("fid", "67");
			startActivity(CircleDetailActivity.class, datas);
		}
			break;
		case R.id.knowledge: {
			HashMap<String, String> datas = new HashMap<String, String>();
			datas.put("fid", "66");
			startActivity(CircleDetailActivity.class, datas);
		}
			break;
		case R.id.iv_close:
			rl_title.setVisibility(View.VISIBLE);
			ll_searchTitle.setVisibility(View.GONE);
			break;
		// Shows the search bar in place of the title; control then falls into default, which only
		// breaks.
		case R.id.iv_right:
			rl_title.setVisibility(View.GONE);
			ll_searchTitle.setVisibility(View.VISIBLE);
		default:
			break;
		}
	}

	/**
	 * iv_right, tv_title and tv_right are not declared here, so they come from the base activity;
	 * the search bar starts hidden.
	 */
	private void initThisTitle() {
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		ll_searchTitle = (LinearLayout) findViewById(R.id.ll_search);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		ll_searchTitle.setVisibility(View.GONE);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		// The back button finishes the page with RESULT_OK.
		iv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		iv_left.setVisibility(View.VISIBLE);

		iv_right = (ImageView) findViewById(R.id.iv_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_title.setText(R.string.pop);
		
		iv_right.setImageResource(R.drawable.btn_search_title);
		iv_right.setOnClickListener(this);
		tv_search = (TextView) findViewById(R.id.tv_search);
		et_search = (EditText) findViewById(R.id.et_search);
		// Searches with the trimmed text; blank or whitespace-only input shows the search hint as
		// a toast and opens nothing.
		tv_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(et_search.getText().toString().trim())) {
					startActivity(SearchListActivity.class, et_search.getText().toString().trim());
				} else {
					showToast(getString(R.string.search_hint));
				}
			}
		});
	}

}
