/*
 * Lists the goods of one category, taken from the intent's "data" extra, in a pull-to-refresh grid
 * that switches between one and two columns. Every load goes through getClassifyData, which posts
 * category id, page and sort key to home/goods_list. The reply arrives in onSuccess under code 3,
 * which rebuilds the sub-category filter, replaces the goods on page 1 and appends them on later
 * pages. Sort tabs, sub-category choices and pull-down reset page to 1, while reaching the end of
 * the grid calls onFooterRefresh for the next page. count, onrefresh and nomoredata together hold
 * back footer loads until a reply has arrived, allow one at a time and stop paging after an empty
 * page; onCancel steps page back after a failed request.
 */
package com.zenmelia.yongai.ui.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.CommodityListAdapter;
import com.zenmelia.yongai.adapter.FiltrateGridAdapter;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.CommodityObj;
import com.zenmelia.yongai.obj.GoodObj;
import com.zenmelia.yongai.obj.TextObj;
import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.personalcenter.LoginActivity;
import com.zenmelia.yongai.widget.PopupWindowView;
import com.zenmelia.yongai.widget.PullToRefreshLineGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CommodityListActivity extends BaseInteractActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, OnCustomListener,
		PullToRefreshBase.OnRefreshListener2 {

	private ImageView iv_bottom_loading;

	private ImageView iv_loading;

	private PopupWindowView filtratePop;

	private LinearLayout ll_sell;

	private LinearLayout ll_time;

	private LinearLayout ll_title;

	private ImageView iv_car;

	private TextView tv_car_num;

	private LinearLayout ll_shop;

	private LinearLayout ll_user;

	private ImageView iv_sell;

	/**
	 * Category id sent with every request; starts as the intent's extra and is replaced when a
	 * sub-category is picked in the filter.
	 */
	private String id = "";

	private LinearLayout ll_nav;

	private LinearLayout ll_all;

	private LinearLayout ll_sale;

	private CheckBox cb_type;

	private GridView filtrateGridView;

	private LinearLayout filtrateView;

	private FiltrateGridAdapter filtrateAdapter;

	private LinearLayout ll_filter_bar;

	private TextObj fl_all;

	private LinearLayout ll_bottom;

	private PullToRefreshLineGridView gv_listView;

	private RelativeLayout rl_loading;

	private CommodityListAdapter adapter;

	private ArrayList<GoodObj> list;

	private ArrayList<TextObj> filtrateList;

	/**
	 * Sort key sent as "order": one of COMMON, SALES, PRICE or DATE.
	 */
	private String tag;

	/**
	 * Page number sent with each request; 1 means onSuccess replaces the list, higher values
	 * append to it.
	 */
	private int page = 1;

	/**
	 * Price direction, sent as price_order only while tag is PRICE; each tap on the price tab
	 * flips it before the request goes out.
	 */
	private String orderTag = "ASC";

	private final String ASC = "ASC";

	private final String DESC = "DESC";
	
	/**
	 * Number of code-3 replies so far; the scroll listener pages only once it is above 0, so the
	 * empty grid at start (0 + 0 == 0 items) cannot trigger a footer load before the first reply.
	 */
	private int count = 0 ;
	
	/**
	 * Set to 1 once a page comes back with no goods. After that onFooterRefresh stops asking for
	 * more, until a request for page 1 (a sort tab, a sub-category, a pull-down) starts paging again.
	 */
	private int nomoredata = 0 ;

	public CommodityListActivity() {
		super(R.layout.act_commodity_list);
	}

	@Override
	protected void getData() {
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		iv_bottom_loading = (ImageView) findViewById(R.id.bottom_load);
		// Returning true consumes every touch on the loading panel and keeps the parent from
		// intercepting it, so nothing under the panel reacts while it is shown.
		rl_loading.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
				
				return true;
			}
		});
		// One animation object drives both spinners: a full turn about the centre, repeated
		// without end, 700 ms per turn.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, (float) 0.5,
				RotateAnimation.RELATIVE_TO_SELF, (float) 0.5);
		rotateAnimation.setInterpolator(new LinearInterpolator()); // 匀速
		rotateAnimation.setRepeatCount(-1); // 循环
		rotateAnimation.setDuration(700); // 一次的时间
		iv_loading.startAnimation(rotateAnimation);
		ll_bottom.setVisibility(View.GONE);
		iv_bottom_loading.startAnimation(rotateAnimation);
		// getClassifyData reads id and tag, so both are set before the first request.
		id = getIntent().getStringExtra("data");
		tag = COMMON;
		getClassifyData(true);
		// The reply to the request above arrives asynchronously in onSuccess, which uses these
		// lists; findView passes both to its adapters, so they have to exist before findView runs.
		list = new ArrayList<GoodObj>();
		filtrateList = new ArrayList<TextObj>();
	}

	@SuppressLint("InflateParams")
	@Override
	protected void findView() {
		// tv_title and cb_type are assigned in initTitle, which has to run before this method.
		tv_title.setText(R.string.commodity_type);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_filter_bar = (LinearLayout) findViewById(R.id.filter_bar);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		ll_all.setSelected(true);
		ll_all.setOnClickListener(this);
		ll_sale = (LinearLayout) findViewById(R.id.ll_filter);
		ll_sale.setOnClickListener(this);
		ll_sell = (LinearLayout) findViewById(R.id.ll_sell);
		ll_sell.setOnClickListener(this);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_time.setOnClickListener(this);
		// The filter grid lives in a separately inflated view that initNav later shows in a
		// PopupWindowView; its cells report taps through onCustomerListener.
		filtrateView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.pop_filtrate, null);
		filtrateGridView = (GridView) filtrateView
				.findViewById(R.id.gv_filtrate);

		filtrateAdapter = new FiltrateGridAdapter(this, filtrateList);
		filtrateGridView.setAdapter(filtrateAdapter);
		filtrateAdapter.setOnCustomListener(this);
		gv_listView = (PullToRefreshLineGridView) findViewById(R.id.gv_listView);
		// Only pulling from the top is enabled; further pages are loaded by the scroll listener
		// below, not by a pull-up.
		gv_listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new CommodityListAdapter(this, list, true);
		gv_listView.setAdapter(adapter);
		gv_listView.setOnItemClickListener(this);
		gv_listView.setOnRefreshListener(this);
		cb_type.setOnCheckedChangeListener(this);
		iv_car = (ImageView) findViewById(R.id.iv_car);
		tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		ll_nav = (LinearLayout) findViewById(R.id.ll_nav);
		ll_nav.setVisibility(View.GONE);
		ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
		ll_user = (LinearLayout) findViewById(R.id.ll_user);
		
		ll_shop.setOnClickListener(this);
		ll_user.setOnClickListener(this);
		iv_sell = (ImageView) findViewById(R.id.iv_sell);
		// Remembers the last visible range so that image loading can run once scrolling stops.
		gv_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			private int vcount;
			private int first;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					refresh_pic(vcount, first);
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				vcount = visibleItemCount;
				first = firstVisibleItem;

				// The last item is on screen; a footer load starts only if none is running
				// (onrefresh 0) and at least one reply has arrived, and onrefresh stays 1 until
				// onSuccess sets it back.
				if((firstVisibleItem+visibleItemCount == totalItemCount)){
					 if(onrefresh == 0){
						 if(count > 0){
							onrefresh = 1;
							onFooterRefresh();
						}
					}
				}
			}
		});
	}
	
	
	/**
	 * For each visible child i, the goods at list index first + i is matched against the url
	 * stored as the image view's tag, and a picupdate is posted only on a match; for example,
	 * first 6 and vcount 4 check list entries 6 to 9.
	 */
	public void refresh_pic(int vcount,int first){
		for(int i = 0;i<vcount;i++){
			ImageView iv = (ImageView) gv_listView.getRefreshableView().getChildAt(i).findViewById(R.id.iv_image);
			
			if(iv.getTag() != null && iv.getTag().toString().equals(list.get(first+i).getImg_url())){
				picupdate task = new picupdate(iv, i,first ,0);
				update_pic.post(task);
			}
		}
	}
	
	/**
	 * Deferred image load for list entry i + first, run on update_pic's thread; i is also passed
	 * to displayListImage as a string.
	 */
	class picupdate implements Runnable{
		private ImageView iv;
		private int i;
		private int first;
		private int no;
		public picupdate(ImageView iv,int i,int first,int no){
			this.iv = iv;
			this.i = i;
			this.first = first;
			this.no = no;
		}
		
		@Override
		public void run() {
			displayListImage(iv, list.get(i+first).getImg_url(),String.valueOf(i));
		}
		
	}

	/**
	 * Handler bound to the looper of the thread that constructs the activity, so each picupdate
	 * runs there.
	 */
	private Handler update_pic = new Handler();
	
	@Override
	protected void refreshView() {

	}

	/**
	 * Shows the cart badge only for a logged-in user with a count above 0, and makes the cart icon
	 * toggle the ll_nav bar, which findView starts hidden.
	 */
	private void initCarNum(int i) {
		if (getUserData() == null) {
			tv_car_num.setVisibility(View.GONE);
		} else {
			if (i > 0) {
				tv_car_num.setText(i + "");
				tv_car_num.setVisibility(View.VISIBLE);
			} else {
				tv_car_num.setVisibility(View.GONE);
			}
		}
		iv_car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ll_nav.getVisibility() == View.GONE) {
					ll_nav.setVisibility(View.VISIBLE);
				} else {
					ll_nav.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		// Every code-3 reply first clears both spinners and the pull state, counts the reply and
		// allows the next footer load, even when it carries no data.
		case 3:
			rl_loading.setVisibility(View.GONE);
			gv_listView.onRefreshComplete();
			count++;
			onrefresh = 0;
			ll_bottom.setVisibility(View.GONE);
			if (res.getData() == null) {
				showToast(R.string.no_data);
			} else {
				CommodityObj tmp = (CommodityObj) res.getData();
				tv_title.setText(tmp.getCat_name());
				filtrateList.clear();
				// The first filter entry, the "all" choice, carries the id from the intent rather
				// than the current id, so picking it returns to the starting category after a
				// sub-category was chosen.
				fl_all = new TextObj();
				fl_all.setId(getIntent().getStringExtra("data"));
				fl_all.setName("全部");
				filtrateList.add(fl_all);
				filtrateList.addAll(tmp.getSub_category());
				// With fewer than 12 entries the filter grid is set to wrap its content in height;
				// with 12 or more its layout parameters are left alone.
				if (filtrateList.size() < 12) {
					LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					filtrateGridView.setLayoutParams(layout);
				}
				filtrateAdapter.notifyDataSetChanged();
				// page 1 (a new sort, a sub-category or a pull-down) replaces the list; any other
				// page appends to it.
				if (page == 1) {
					list.clear();
				}
				list.addAll(tmp.getGoods());
				adapter.notifyDataSetChanged();
				initCarNum(tmp.getCart_num());
				if(tmp.getGoods().isEmpty()){
					nomoredata = 1;
				}
			}
			break;
		}
	}

	@Override
	protected void initTitle() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		cb_type = (CheckBox) findViewById(R.id.cb_type);
	}

	private static final String COMMON = "common";

	private static final String SALES = "sales";

	private static final String PRICE = "price";

	private static final String DATE = "date";

	/**
	 * For the three sort tabs this marks the tapped tab as selected, resets page to 1 and reloads;
	 * the filter tab only opens the popup and sends no request.
	 */
	@SuppressLint("NewApi")
	private void initNav(View v) {
		switch (v.getId()) {
		case R.id.ll_all:
			tag = COMMON;
			 ll_all.setSelected(true);
			 ll_sale.setSelected(false);
			 ll_sell.setSelected(false);
			 ll_time.setSelected(false);
			iv_sell.setBackgroundResource(R.drawable.icon_sell_normal);
			page = 1;
			getClassifyData(true);
			break;
		case R.id.ll_sell:
			tag = PRICE;
			 ll_all.setSelected(false);
			 ll_sale.setSelected(false);
			 ll_sell.setSelected(true);
			 ll_time.setSelected(false);
			// orderTag starts at ASC, so the first tap on the price tab asks for DESC, the second
			// for ASC, and so on.
			if (ASC.equals(orderTag)) {
				orderTag = DESC;
				iv_sell.setBackgroundResource(R.drawable.icon_price_desc);
			} else {
				orderTag = ASC;
				iv_sell.setBackgroundResource(R.drawable.icon_price_asc);
			}
			page = 1;
			getClassifyData(true);
			break;
		case R.id.ll_time:
			tag = DATE;
			 ll_all.setSelected(false);
			 ll_sale.setSelected(false);
			 ll_sell.setSelected(false);
			 ll_time.setSelected(true);
			iv_sell.setBackgroundResource(R.drawable.icon_sell_normal);
			page = 1;
			getClassifyData(true);
			break;
		case R.id.ll_filter:
			 ll_all.setSelected(false);
			 ll_sell.setSelected(false);
			 ll_time.setSelected(false);
			// A new popup is built on each tap; ll_sale stays selected only while the popup
			// reports that it is showing.
			filtratePop = new PopupWindowView(this, w, h,
					filtrateView, ll_filter_bar, 0, ll_sale);
			iv_sell.setBackgroundResource(R.drawable.icon_sell_normal);
			if(filtratePop.popupWindowisshowing()){
				ll_sale.setSelected(true);
			}else{
				ll_sale.setSelected(false);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Every click passes through initNav first; initNav ignores ids it does not list, and the
		// switch below handles the bottom navigation ids.
		initNav(v);
		switch (v.getId()) {
		case R.id.ll_discovery:
			startActivity(MainActivity.class, MainActivity.HOME);
			break;
		case R.id.ll_shop:
			if (getUserData() == null) {
				// Without a logged-in user the cart entry opens the login screen instead.
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				startActivity(MainActivity.class, MainActivity.SHOP_CAR);
			}
			break;
		case R.id.ll_user:
			startActivity(MainActivity.class, MainActivity.CONTENT);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		startActivity(CommodityDetailActivity.class, list.get(position)
				.getGoods_id());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked gives two columns with 20 px gaps, unchecked a single column without gaps; the
		// old adapter is detached and a new one is built over the same list, with the flag true
		// for the single-column form.
		if (isChecked) {
			gv_listView.getRefreshableView().setNumColumns(2);
			gv_listView.getRefreshableView().setHorizontalSpacing(20);
			gv_listView.getRefreshableView().setVerticalSpacing(20);
			gv_listView.setShowDividers(0);
			gv_listView.setAdapter(null);
			adapter = new CommodityListAdapter(this, list, false);
			gv_listView.setAdapter(adapter);
		} else {
			gv_listView.getRefreshableView().setNumColumns(1);
			gv_listView.getRefreshableView().setHorizontalSpacing(0);
			gv_listView.getRefreshableView().setVerticalSpacing(0);
			gv_listView.setAdapter(null);
			adapter = new CommodityListAdapter(this, list, true);
			gv_listView.setAdapter(adapter);
		}
	}

	private void getClassifyData(boolean flag) {
		// flag chooses whether the full-screen loading panel shows; pull-down and footer loads
		// pass false and rely on their own indicators.
		if (flag) {
			rl_loading.setVisibility(View.VISIBLE);
		} else {
			rl_loading.setVisibility(View.GONE);
		}
		Type type = new TypeToken<BaseModel<CommodityObj>>() {
		}.getType();
		BaseAsyncTask<CommodityObj> task = new BaseAsyncTask<CommodityObj>(
				this, type, 3);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "home/goods_list");
		datas.put("id", id + "");
		datas.put("page", page + "");
		if (page == 1) {
			nomoredata = 0;
		}
		datas.put("order", tag);
		// user_id is added only for a logged-in user, and price_order only for the PRICE sort.
		if (getUserData() != null) {
			datas.put("user_id", getUserData().getUid());
		}
		if (PRICE.equals(tag)) {
			datas.put("price_order", orderTag);
		}
		task.execute(datas);
	}

	@Override
	public void onCustomerListener(View v, int position) {
		switch (v.getId()) {
		case R.id.tv_textView:
			// Choosing a sub-category replaces id, so later paging and sorting apply to that
			// sub-category, in the filter's order; closing the filter unchosen keeps the order.
			tag = SALES;
			id = filtrateList.get(position).getId();
			page = 1;
			getClassifyData(true);
			filtratePop.popupWindowDismiss();
			break;
		}
	}

	
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase refreshView) {
			// Starts over from page 1 without the loading panel; onSuccess then replaces the list
			// and closes the pull header with onRefreshComplete.
			page = 1;
			getClassifyData(false);
		}
		
		/**
		 * Left empty, since the mode set in findView allows only pulling from the start.
		 */
		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase refreshView) {
			
		}
		
		/**
		 * Moves to the next page and shows the bottom spinner; once nomoredata is 1 it only hides
		 * the footer, and onrefresh stays 1, so the scroll listener makes no further calls until
		 * onSuccess clears it.
		 */
		public void onFooterRefresh(){
			if(nomoredata == 0){
			 page++;
			 ll_bottom.setVisibility(View.VISIBLE); 
			getClassifyData(false);
			}else{
				ll_bottom.setVisibility(View.GONE);
			}
		}
		
		
		/**
		 * 请求失败后，取消本次请求
		 */
		@Override
		public void onFail(BaseModel res) {
			super.onFail(res);
			onCancel(res);
		}

		/**
		 * 取消本次请示，按一般逻辑取消下拉或者上拉
		 */
		@Override
		public void onCancel(BaseModel res) {
			super.onCancel(res);
			rl_loading.setVisibility(View.GONE);
			gv_listView.onRefreshComplete();
			// The failed page is stepped back so the next footer load asks for it again: page 3
			// fails, page becomes 2, and the next footer load requests 3; page never drops below
			// 1.
			page = page > 1 ? page - 1 : 1;
		}
		
	

}
