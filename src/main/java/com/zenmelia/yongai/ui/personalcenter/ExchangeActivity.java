/*
 * Shows the exchange center: a coin balance, a banner pager and a grid of goods loaded page by
 * page from the server with request code 48. getData registers the activity, starts the spinners
 * and requests page 1. Header pulls reload page 1 behind the full-screen overlay, while footer
 * pulls ask for the next page without it. Each reply reaches onSuccess, which ends both pull
 * states, updates coins and banner, and then clears and refills the goods list for page 1 or
 * appends to it for later pages. The page field is shared by the pull callbacks and onSuccess,
 * which steps it back when a reply carries no data.
 */
package com.zenmelia.yongai.ui.personalcenter;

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
import com.zenmelia.yongai.YongAiApplication;
import com.zenmelia.yongai.adapter.CoinsGoodsAdapter;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.adapter.StoreBannerAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.ExchangeObj;
import com.zenmelia.yongai.obj.GoodObj;
import com.zenmelia.yongai.obj.ImageObj;
import com.zenmelia.yongai.widget.BannerPager;
import com.zenmelia.yongai.widget.MyGridView;
import com.zenmelia.yongai.widget.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 兑换中心
 */
public class ExchangeActivity extends BaseInteractActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private ImageView iv_loading, iv_bottom_load;
	private RelativeLayout rl_loading;
	private RotateAnimation anim;
	/**
	 * Page number of the last request; onFooterRefresh increments it before requesting,
	 * onHeaderRefresh resets it to 1, and onSuccess decrements it when the reply or its goods are
	 * null.
	 */
	private int page = 1;
	private TextView tv_coins;
	private BannerPager bp_coins;
	private MyGridView pull_view;
	private CoinsGoodsAdapter adapter;
	private StoreBannerAdapter bannerAdapter;
	/**
	 * Backing list of the grid adapter, changed in place rather than replaced because the adapter
	 * was built around this instance in findView.
	 */
	private ArrayList<GoodObj> list;
	private ArrayList<ImageObj> bannerList;
	private PullToRefreshView prv_fresh;
	private ExchangeObj exchange;
	private LinearLayout ll_bottom;

	public ExchangeActivity() {
		super(R.layout.act_exchange);
	}

	@Override
	public void onClick(View v) {
		// There are no cases, so clicks routed here do nothing.
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 48:
			rl_loading.setVisibility(View.GONE);
			exchange = (ExchangeObj) res.getData();
			// Both pull states are completed whichever pull started the request, before any early
			// return below.
			prv_fresh.onHeaderRefreshComplete();
			prv_fresh.onFooterRefreshComplete();
			// A null reply undoes the footer increment, e.g. a null reply for page 3 leaves page
			// at 2, and hides the bottom bar.
			if (exchange == null) {
				page--;
				ll_bottom.setVisibility(View.GONE);
				return;
			}
			tv_coins.setText(exchange.getGold());
			// A new banner adapter is built from each reply that carries scroll images; without
			// them the previous banner stays.
			if (exchange.getScrollImg() != null) {
				bannerList = exchange.getScrollImg();
				bannerAdapter = new StoreBannerAdapter(bannerList, this);
				bp_coins.setAdapter(bannerAdapter);
				bp_coins.setOnSingleTouchListener(new BannerPager.OnSingleTouchListener() {
					@Override
					public void onSingleTouch(int flag) {
						// The pager position is wrapped with modulo to index the image list, e.g.
						// position 100 with 3 images opens the goods of image 1.
						startActivity(GoodsDetatilsActivity.class, bannerList.get(flag % bannerList.size()).getGid());
					}
				});
			}
			if (exchange.getGoods() == null) {
				page--;
				showToast(R.string.no_data);
				ll_bottom.setVisibility(View.GONE);
				return;
			}
			// Page 1 replaces the list contents; later pages append to them.
			if (page == 1) {
				list.clear();
			}
			ArrayList<GoodObj> objs = exchange.getGoods();
			// An empty goods list hides the bottom bar and shows the no-data toast, but unlike the
			// null case it leaves page unchanged.
			if (objs.isEmpty()) {
				ll_bottom.setVisibility(View.GONE);
				showToast(R.string.no_data);
				return;
			}
			list.addAll(objs);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		onCancel(res);
	}

	@Override
	protected void getData() {
		YongAiApplication.acts_cions.add(this);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		iv_bottom_load = (ImageView) findViewById(R.id.bottom_load);
		// The overlay consumes every touch and asks its parent not to intercept, so gestures made
		// while loading stay on the overlay.
		rl_loading.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
		// One animation, a full turn around the view centre every 700 ms repeated forever, drives
		// both the overlay spinner and the bottom spinner.
		anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());// 不停顿
		anim.setRepeatCount(Animation.INFINITE);// 重复
		anim.setDuration(700);// 动画的执行时间
		iv_loading.startAnimation(anim);// 开始动画
		iv_bottom_load.startAnimation(anim);// 开始动画
		page = 1;
		prv_fresh = (PullToRefreshView) findViewById(R.id.prv_fresh);
		prv_fresh.setOnHeaderRefreshListener(this);
		prv_fresh.setOnFooterRefreshListener(this);
		// rl_loading must already be found here because getExchangeList shows it when its flag is
		// true.
		getExchangeList(page, true);
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.exchangecenter);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		tv_coins = (TextView) findViewById(R.id.tv_coins);
		bp_coins = (BannerPager) findViewById(R.id.bp_coins);
		bp_coins.setCanScroll(true);
		bp_coins.startScroll(this);
		// Start position of the banner pager; the touch handler maps any position back into the
		// image list with modulo.
		bp_coins.setCurrentItem(100);
		pull_view = (MyGridView) findViewById(R.id.pull_view);
		list = new ArrayList<GoodObj>();
		adapter = new CoinsGoodsAdapter(this, list);
		pull_view.setAdapter(adapter);
		adapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int flag) {
				switch (v.getId()) {
				case R.id.ll_item:
					// The adapter reports the clicked position as flag, which is used directly as
					// an index into list to open that item's detail page.
					startActivity(GoodsDetatilsActivity.class, list.get(flag).getGoods_id());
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

	/**
	 * Sends sid from the stored user data and the page number as a string; flag only decides
	 * whether the overlay is shown, and the reply is parsed as BaseModel<ExchangeObj> and routed
	 * back with code 48.
	 */
	private void getExchangeList(int page, boolean flag) {
		if (flag) {
			rl_loading.setVisibility(View.VISIBLE);
		}
		Type t = new TypeToken<BaseModel<ExchangeObj>>() {
		}.getType();
		BaseAsyncTask<ExchangeObj> task = new BaseAsyncTask<ExchangeObj>(this, t, 48, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("page", page + "");
		task.execute(datas);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// page is advanced before the request, so a null reply in onSuccess can take it back.
		page++;
		getExchangeList(page, false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull restarts from page 1 and shows the overlay, and onSuccess then clears the
		// list.
		page = 1;
		getExchangeList(page, true);
	}

}
