/*
 * Lists the user's orders with pull-down refresh and pull-up paging, and lets the user open or
 * delete an order. When launched with a "type" in the intent's data map, or "normal" when the
 * extra is absent, it hides the tab bar and loads that order type. With a null type it offers two
 * tabs that load the "month_one" and "month_ago" lists, with the active tab tracked in temp. Every
 * load goes through getMyOrderList. onSuccess, onFail and onCancel share page so that a failed
 * page can be retried. Deleting asks for confirmation, sends code 121 and removes the row kept in
 * position_to_remove.
 */
package com.zenmelia.yongai.ui.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.adapter.OrderListAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.OrderListObj;
import com.zenmelia.yongai.widget.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("CutPasteId")
public class MyOrderActivity extends BaseInteractActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private TextView tv_headleft, tv_headright;
	private ListView lv_myorder;
	private OrderListAdapter adapter;
	private ArrayList<OrderListObj> list;
	private String type;
	private PullToRefreshView listview;
	/**
	 * Request code whose RESULT_OK reply makes onActivityResult reload page 1 of the current tab.
	 */
	private int CONFIRMPRODUCTCOD = 1003435;
	/**
	 * 1-based page of the list being shown. A page-1 reply replaces the list, and later pages
	 * append to it.
	 */
	private int page = 1;
	/**
	 * Selected tab: 0 loads "month_one" and 1 loads "month_ago". Read only when type is null.
	 */
	private int temp = 0;
	/**
	 * Row index of the order whose deletion is pending, or -1 when none is pending.
	 */
	private int position_to_remove = -1;

	public MyOrderActivity() {
		super(R.layout.act_myorder);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_headleft:
			// Highlights the left tab, clears the right one, and reloads from page 1 with the
			// overlay shown.
			tv_headleft.setTextColor(Color.parseColor("#FD6E3C"));
			tv_headright.setTextColor(Color.parseColor("#FFFFFF"));
			tv_headleft.setBackgroundResource(R.drawable.tributton_left);
			tv_headright.setBackgroundResource(0);
			page = 1;
			temp = 0;
			getMyOrderList(page, "month_one", true);
			break;
		case R.id.tv_headright:
			page = 1;
			temp = 1;
			tv_headright.setTextColor(Color.parseColor("#FD6E3C"));
			tv_headleft.setTextColor(Color.parseColor("#FFFFFF"));
			tv_headright.setBackgroundResource(R.drawable.tributton_left);
			tv_headleft.setBackgroundResource(0);
			getMyOrderList(page, "month_ago", true);
			break;
		default:
			break;
		}
	}

	private LinearLayout ll_order_filter;

	private RelativeLayout rl_loading;
	private ImageView iv_loading;

	@SuppressWarnings("unchecked")
	@Override
	protected void getData() {
		ll_order_filter = (LinearLayout) findViewById(R.id.ll_order_filter);
		// loading
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);

		// The overlay consumes every touch and stops its parent from intercepting, so the list
		// beneath cannot be scrolled or tapped while loading is shown.
		rl_loading.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
		
		// Spins the loading icon about its centre at constant speed, one turn per 700 ms. A repeat
		// count of -1 repeats it without end.
		RotateAnimation anim = new RotateAnimation(0f, 360f, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
		        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		anim.setInterpolator(lin); // 设置插值器
		anim.setRepeatCount(-1); // 设置重复次数
		anim.setDuration(700);
		iv_loading.startAnimation(anim);
		// end loading
		
		if (getIntent().getSerializableExtra("data") != null) {
			type = (String) ((HashMap<String, Object>) getIntent()
					.getSerializableExtra("data")).get("type");
		} else {
			type = "normal";
		}

		// type is null only when the map carries no "type" value. Any other value hides the tab
		// bar and loads that type.
		if (type != null) {
			ll_order_filter.setVisibility(View.GONE);
			getMyOrderList(page, type, true);
		} else {
			getMyOrderList(page, "month_one", true);
		}
	}

	@Override
	protected void onResume() {
		// 刷新订单状态,回到第一页
		page = 1;
		// Runs on every return to the screen and reloads page 1 of whichever tab or type is
		// active, without the overlay.
		if (type == null) {
			if (temp == 0) {
				getMyOrderList(page, "month_one", false);
			} else {
				getMyOrderList(page, "month_ago", false);
			}
		} else {
			getMyOrderList(page, type, false);
		}
		super.onResume();
	}

	@Override
	protected void findView() {
		String title = "我的订单";
		// type may be null here (tab mode); the default title is kept then.
		if ("to_deliver".equals(type)) {
			title = "待发货订单";
		} else if ("to_pay".equals(type)) {
			title = "待付款订单";
		} else if ("to_confirm".equals(type)) {
			title = "待确认订单";
		} else if ("to_comment".equals(type)) {
			title = "待评价订单";
		}

		tv_title.setText(title);
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnHeaderRefreshListener(this);
		listview.setOnFooterRefreshListener(this);
		lv_myorder = (ListView) findViewById(R.id.lv_myorder);

		tv_headleft = (TextView) findViewById(R.id.tv_headleft);
		tv_headleft.setSelected(true);
		tv_headleft.setOnClickListener(this);
		tv_headright = (TextView) findViewById(R.id.tv_headright);
		tv_headright.setOnClickListener(this);
		list = new ArrayList<OrderListObj>();

		adapter = new OrderListAdapter(this, list);
		lv_myorder.setAdapter(adapter);
		// Row callbacks: tapping the item opens PayActivity with the order id, and the remove
		// button asks for confirmation first.
		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, final int position) {
				switch (v.getId()) {
				
				case R.id.ll_item:
					startActivity(PayActivity.class,
							list.get(position).getOrder_id());
					break;
				case R.id.tv_remove_order:
					// 删除订单
					new AlertDialog.Builder(v.getContext())
							.setMessage("是否确认删除订单？")
							.setNegativeButton(R.string.cancel, null)
							.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,int which) {
											// position is the tapped row. It is stored so that the
											// code-121 reply in onSuccess knows which row to drop.
											removeOrder(list.get(position).getOrder_sn());
											position_to_remove = position;
										}
									}
							).show();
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

	/*
	 * 获取订单列表数据
	 */
	private void getMyOrderList(int page, String month, boolean showLoading) {
		// showLoading chooses between the blocking overlay (first load, tab switch) and the pull
		// indicators alone (refresh, paging, resume).
		if (showLoading) {
			rl_loading.setVisibility(View.VISIBLE);
		} else {
			rl_loading.setVisibility(View.GONE);
		}
		Type responseType = new TypeToken<BaseModel<ArrayList<OrderListObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<OrderListObj>> task;
		// A month equal to the launch type means type mode, which uses code 120 with user_id and
		// order_type. For example, type "to_pay" sends order_type=to_pay. Tab loads, where type is
		// null, use code 60 with sid and type.
		if (month.equals(type)) {
			task = new BaseAsyncTask<ArrayList<OrderListObj>>(this,
					responseType, 120, false);
			HashMap<String, String> datas = new HashMap<String, String>();
			datas.put("user_id", getUserData().getUid());
			datas.put("order_type", month);
			datas.put("page", page + "");
			task.execute(datas);
		} else {
			task = new BaseAsyncTask<ArrayList<OrderListObj>>(this,
					responseType, 60, false);
			HashMap<String, String> datas = new HashMap<String, String>();
			datas.put("sid", getUserData().getSid());
			datas.put("type", month);
			datas.put("page", page + "");
			task.execute(datas);
		}
	}
	
	private void removeOrder(String order_sn) {
		rl_loading.setVisibility(View.VISIBLE);
		Type t = new TypeToken<BaseModel<String>>() {
		}.getType();
		BaseAsyncTask<String> task = new BaseAsyncTask<String>(this, t,
				121, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("user_id", getUserData().getUid());
		datas.put("order_sn", order_sn);
		task.execute(datas);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 121:
			// The deletion is applied locally from the stored index instead of reloading the list.
			list.remove(position_to_remove);
			position_to_remove = -1;
			adapter.notifyDataSetChanged();
			rl_loading.setVisibility(View.GONE);
			break;
		default:
			// Every other code is a list reply (60 or 120). Both pull indicators are finished
			// before the data checks, so they stop even on a null or empty reply.
			listview.onHeaderRefreshComplete();
			listview.onFooterRefreshComplete();
			rl_loading.setVisibility(View.GONE);
			if (res.getData() == null) {
				return;
			}
			// Page 1 means a refresh, so the old rows are dropped. For example, pulling down while
			// on page 3 resets page to 1 and the reply replaces all rows, while a page-4 reply
			// would append.
			if (page == 1) {
				list.clear();
			}
			ArrayList<OrderListObj> objs = (ArrayList<OrderListObj>) res
					.getData();
			// An empty page still notifies the adapter, so a cleared page 1 shows as an empty
			// list.
			if (objs.isEmpty()) {
				adapter.notifyDataSetChanged();
				return;
			}
			list.addAll(objs);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		// Failures reuse the cancel path, so the overlay, both indicators and the page count are
		// reset the same way.
		onCancel(res);
	}

	@Override
	public void onCancel(BaseModel res) {
		super.onCancel(res);
		rl_loading.setVisibility(View.GONE);
		listview.onHeaderRefreshComplete();
		listview.onFooterRefreshComplete();
		switch (res.getInfCode()) {
		case 60:
			// A failed or cancelled list load steps page back so the next pull-up asks for the
			// same page again. For example, if page 3 fails, page becomes 2 and the next pull-up
			// requests 3. Page 1 stays 1.
			page = page > 1 ? page - 1 : page;
			break;
		case 120:
			page = page > 1 ? page - 1 : page;
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads page 1 of the tab in temp with the overlay shown.
		if (resultCode == RESULT_OK && requestCode == CONFIRMPRODUCTCOD) {
			// 刷新订单状态,回到第一页
			page = 1;
			if (temp == 0) {
				getMyOrderList(page, "month_one", true);
			} else {
				getMyOrderList(page, "month_ago", true);
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		int lastPosition = lv_myorder.getLastVisiblePosition();
		// More rows are loaded only when the last row is visible. For example, with 20 rows and
		// last visible position 19, page 1 advances to page 2.
		if (lastPosition == adapter.getCount() - 1) {
			page++;
			if (type == null) {
				if (temp == 0) {
					getMyOrderList(page, "month_one", false);
				} else {
					getMyOrderList(page, "month_ago", false);
				}
			} else {
				getMyOrderList(page, type,false);
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down always restarts at page 1, so the reply replaces the whole list.
		page = 1;
		if (type == null) {
			if (temp == 0) {
				getMyOrderList(page, "month_one", false);
			} else {
				getMyOrderList(page, "month_ago", false);
			}
		} else {
			getMyOrderList(page, type,false);
		}
	}
}
