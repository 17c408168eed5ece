/*
 * Builds the store home screen from one HomeObj: a rotating banner, eight category tiles, a
 * flash-purchase strip of up to three items and a list of four hot-sale groups. getData starts the
 * spinner, requests home data only when getHomeData1 returns nothing, and may start a version
 * check; findView wires the views and renders any HomeObj already held. Replies arrive in
 * onSuccess, keyed by the number given to each BaseAsyncTask: 1 for home data and 72 for the
 * version check. setHomeData copies a reply into the shared lists that the adapters and click
 * handlers read by position, and pull-down refresh repeats the home request.
 */
package com.zenmelia.yongai.ui.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseFragment;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.YongAiApplication;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.adapter.OnSaleClickListener;
import com.zenmelia.yongai.adapter.SaleListAdapter;
import com.zenmelia.yongai.adapter.StoreBannerAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.HomeObj;
import com.zenmelia.yongai.obj.ImageObj;
import com.zenmelia.yongai.obj.PurchaseObj;
import com.zenmelia.yongai.obj.SaleObj;
import com.zenmelia.yongai.obj.VersionObj;
import com.zenmelia.yongai.ui.store.CommodityDetailActivity;
import com.zenmelia.yongai.ui.store.CommodityListActivity;
import com.zenmelia.yongai.ui.store.PurchaseActivity;
import com.zenmelia.yongai.ui.store.SearchListActivity;
import com.zenmelia.yongai.widget.BannerPager;
import com.zenmelia.yongai.widget.CustomMeasureHeightListView;
import com.zenmelia.yongai.widget.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class StoreFragment extends BaseFragment implements View.OnClickListener, OnCustomListener, OnSaleClickListener, PullToRefreshView.OnHeaderRefreshListener {
	public static final String TAG = "StoreFragment";
	private LinearLayout ll_dots;
	/**
	 * Last version-check reply, set in onSuccess before updateDialog reads its message and URL, so
	 * the dialog can only be shown after that assignment.
	 */
	private VersionObj ver;
	private BannerPager bp_ad;
	private ImageView iv_classify1;
	private ImageView iv_classify2;
	private ImageView iv_classify3;
	private ImageView iv_classify4;
	private ImageView iv_classify5;
	private ImageView iv_classify6;
	private ImageView iv_classify7;
	private ImageView iv_classify8;

	private RelativeLayout rl_title;
	private LinearLayout ll_searchTitle;

	private RelativeLayout rl_loading;
	private ImageView iv_loading;

	private ArrayList<ImageObj> bannerList;
	/**
	 * Category entries in tile order; tile N opens the entry at index N-1, so this list and the
	 * eight tiles must stay aligned.
	 */
	private ArrayList<ImageObj> fenLeiList;
	private StoreBannerAdapter bannerAdapter;
	/**
	 * Flash-purchase items for the three slots; setHomeData replaces this reference with the list
	 * from the reply rather than refilling it.
	 */
	ArrayList<PurchaseObj> purchaseObjs;

	private ImageView iv_close;
	private LinearLayout ll_purchase;

	private ImageView iv_image1;

	private ImageView iv_image2;

	private ImageView iv_image3;

	private TextView tv_money1;

	private TextView tv_money2;

	private TextView tv_money3;

	private TextView tv_discount1;

	private TextView tv_discount2;

	private TextView tv_discount3;

	private CustomMeasureHeightListView sale_listView;
	private SaleListAdapter saleListAdapter;

	/**
	 * Hot-sale groups, rebuilt as four entries on each setHomeData call; the same list object is
	 * shared with saleListAdapter, so it is cleared and refilled instead of replaced.
	 */
	private ArrayList<SaleObj> hotList;

	private PullToRefreshView prv_fresh;

	public StoreFragment() {
		super(R.layout.fm_store, 0);
	}

	@Override
	protected void getData() {
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		// The loading overlay consumes every touch and asks its parent not to intercept, so while
		// it is visible nothing beneath it reacts and the parent cannot start a drag.
		rl_loading.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
		// One full turn around the view's center every 700 ms, repeated without end; it is not
		// stopped here, only hidden together with the overlay.
		RotateAnimation anim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());// 保持匀速转
		anim.setRepeatCount(Animation.INFINITE); // 一直在转
		anim.setDuration(700);
		iv_loading.startAnimation(anim);
		// Only fetch when no home data is held, so a recreated fragment reuses what it has;
		// findView renders that held data instead.
		if(getHomeData1()==null){
			getHomeData();	
		}
		// The flag is cleared before the request, so the version check runs once each time the
		// flag is set, not on every recreation of the fragment.
		if(YongAiApplication.is_updatecode){
			YongAiApplication.is_updatecode = false;	
			updateCode();
		}	
		// These lists are handed to the adapters in findView, so getData must run before findView
		// or the adapters would get null lists.
		bannerList = new ArrayList<ImageObj>();
		fenLeiList = new ArrayList<ImageObj>();
		hotList = new ArrayList<SaleObj>();

	}

	@Override
	protected void findView() {
		initThisTitle();
		prv_fresh = (PullToRefreshView) findViewById(R.id.prv_fresh);
		prv_fresh.setOnHeaderRefreshListener(this);
		// Only header refresh is wired; onHeaderRefresh reissues the home request and onSuccess
		// ends the refresh animation.
		prv_fresh.disableScroolUp();
		initAd();
		initClassify();
		initPurchase();
		initSale();
		if(getHomeData1()!=null){
			setHomeData(getHomeData1());
		}
	}

	private void initThisTitle() {
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		ll_searchTitle = (LinearLayout) findViewById(R.id.ll_search);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		ll_searchTitle.setVisibility(View.GONE);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.INVISIBLE);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);

		tv_title.setText(R.string.pop);
		iv_right.setImageResource(R.drawable.btn_search_title);
		iv_right.setOnClickListener(this);
		tv_search = (TextView) findViewById(R.id.tv_search);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank input, including only spaces, shows a hint toast and opens nothing;
				// otherwise the trimmed text is passed to the search screen.
				if ("".equals(et_search.getText().toString().trim())) {
					showToast(getString(R.string.search_hint));
					return;
				}
				startActivity(SearchListActivity.class, et_search.getText().toString().trim());

			}
		});

	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onSuccess(BaseModel res) {
		// The info code is the number given to the BaseAsyncTask that made the request, 72 from
		// updateCode and 1 from getHomeData; other codes fall through and are ignored.
		switch (res.getInfCode()) {
		case 72:
			ver = (VersionObj) res.getData();
			// Plain string comparison: any difference from the installed versionName, including
			// the fallback text getVersion returns on failure, shows the update dialog.
			if(!ver.getNew_version().equals(getVersion())){
				updateDialog();
			}
			
			break;
		case 1:
			// Hidden before the null check, so an empty reply still removes the overlay.
			rl_loading.setVisibility(View.GONE);
			if (res.getData() == null) {
				showToast(R.string.no_data);
				return;
			}
			// The held data is replaced with the new reply and rendered from there, so a later
			// findView shows this latest response.
			setHomeData1(null);
			prv_fresh.onHeaderRefreshComplete();
			HomeObj obj = (HomeObj) res.getData();
			setHomeData1(obj);
			setHomeData(getHomeData1());

			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// iv_close and iv_right swap the plain title bar and the search bar; each tap shows one
		// and hides the other.
		case R.id.iv_close:
			rl_title.setVisibility(View.VISIBLE);
			ll_searchTitle.setVisibility(View.GONE);
			break;
		case R.id.iv_right:
			rl_title.setVisibility(View.GONE);
			ll_searchTitle.setVisibility(View.VISIBLE);
			break;

		case R.id.iv_classify1:
			// Category taps index fenLeiList by position; a tap is ignored while the list holds
			// no entry at that position.
			if (fenLeiList.size() > 0) startActivity(CommodityListActivity.class, fenLeiList.get(0).getId());
			break;
		case R.id.iv_classify2:
			if (fenLeiList.size() > 1) startActivity(CommodityListActivity.class, fenLeiList.get(1).getId());

			break;
		case R.id.iv_classify3:
			if (fenLeiList.size() > 2) startActivity(CommodityListActivity.class, fenLeiList.get(2).getId());
			break;
		case R.id.iv_classify4:
			if (fenLeiList.size() > 3) startActivity(CommodityListActivity.class, fenLeiList.get(3).getId());
			break;
		case R.id.iv_classify5:
			if (fenLeiList.size() > 4) startActivity(CommodityListActivity.class, fenLeiList.get(4).getId());
			break;
		case R.id.iv_classify6:
			if (fenLeiList.size() > 5) startActivity(CommodityListActivity.class, fenLeiList.get(5).getId());
			break;
		case R.id.iv_classify7:
			if (fenLeiList.size() > 6) startActivity(CommodityListActivity.class, fenLeiList.get(6).getId());
			break;
		case R.id.iv_classify8:
			if (fenLeiList.size() > 7) startActivity(CommodityListActivity.class, fenLeiList.get(7).getId());
			break;
		case R.id.ll_purchase:
			startActivity(PurchaseActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCustomerListener(View v, int position) {
		startActivity(CommodityDetailActivity.class, bannerList.get(position).getId());
	}

	private void initClassify() {
		iv_classify1 = (ImageView) findViewById(R.id.iv_classify1);
		iv_classify1.setOnClickListener(this);
		iv_classify2 = (ImageView) findViewById(R.id.iv_classify2);
		iv_classify2.setOnClickListener(this);
		iv_classify3 = (ImageView) findViewById(R.id.iv_classify3);
		iv_classify3.setOnClickListener(this);
		iv_classify4 = (ImageView) findViewById(R.id.iv_classify4);
		iv_classify4.setOnClickListener(this);
		iv_classify5 = (ImageView) findViewById(R.id.iv_classify5);
		iv_classify5.setOnClickListener(this);
		iv_classify6 = (ImageView) findViewById(R.id.iv_classify6);
		iv_classify6.setOnClickListener(this);
		iv_classify7 = (ImageView) findViewById(R.id.iv_classify7);
		iv_classify7.setOnClickListener(this);
		iv_classify8 = (ImageView) findViewById(R.id.iv_classify8);
		iv_classify8.setOnClickListener(this);
	}

	private void initAd() {
		bp_ad = (BannerPager) findViewById(R.id.bp_ad);
		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);

		// The adapter holds bannerList itself, so setHomeData refills that list in place and calls
		// notifyDataSetChanged rather than building a new adapter.
		bannerAdapter = new StoreBannerAdapter(bannerList, getActivity());
		bp_ad.setAdapter(bannerAdapter);
		bannerAdapter.setOnCustomListener(this);
		bp_ad.setOnSingleTouchListener(new BannerPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch(int position) {
				// Pager positions can exceed the list size, so the position is wrapped: with 3
				// banners, position 100 gives 100 % 3 = 1, the second banner.
				startActivity(CommodityDetailActivity.class, bannerList.get(position % bannerList.size()).getId());
			}
		});
		bp_ad.setCanScroll(true);
		bp_ad.startScroll(getActivity());
		bp_ad.setFocusable(true);
		bp_ad.setFocusableInTouchMode(true);
		bp_ad.requestFocus();
	}

	private void initSale() {
		sale_listView = (CustomMeasureHeightListView) findViewById(R.id.cmhl_listView);

		// hotList is shared with the adapter; the row position and image index from its callback
		// are mapped back to hotList entries in onSaleClickListener.
		saleListAdapter = new SaleListAdapter(getActivity(), hotList);
		sale_listView.setAdapter(saleListAdapter);
		saleListAdapter.setOnSaleClickListener(this);
	}

	private void initPurchase() {
		// A fresh list so setHomeData can clear it on the first render; it is then swapped for the
		// reply's list.
		purchaseObjs = new ArrayList<PurchaseObj>();
		ll_purchase = (LinearLayout) findViewById(R.id.ll_purchase);
		ll_purchase.setOnClickListener(this);
		iv_image1 = (ImageView) findViewById(R.id.iv_image1);
		iv_image2 = (ImageView) findViewById(R.id.iv_image2);
		iv_image3 = (ImageView) findViewById(R.id.iv_image3);

		tv_money1 = (TextView) findViewById(R.id.tv_money1);
		tv_money2 = (TextView) findViewById(R.id.tv_money2);
		tv_money3 = (TextView) findViewById(R.id.tv_money3);

		tv_discount1 = (TextView) findViewById(R.id.tv_discount1);
		tv_discount2 = (TextView) findViewById(R.id.tv_discount2);
		tv_discount3 = (TextView) findViewById(R.id.tv_discount3);

	}

	private void getHomeData() {
		// The overlay is shown for every request, pull-down refreshes included, and hidden again
		// in onSuccess case 1.
		rl_loading.setVisibility(View.VISIBLE);
		Type t = new TypeToken<BaseModel<HomeObj>>() {
		}.getType();
		// Info code 1 routes the reply to the home-data case of onSuccess; the TypeToken tells the
		// task to parse the body as a BaseModel of HomeObj.
		BaseAsyncTask<HomeObj> task = new BaseAsyncTask<HomeObj>(this, t, 1, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "home/index");
		datas.put("type", "2");
		task.execute(datas);
	}

	private void setHomeData(HomeObj obj){
		bannerList.clear();
		bannerList.addAll(obj.getLunbo());
		// The dot indicator is rebuilt for the new banner count before the adapter is notified.
		bp_ad.setOvalLayout(getActivity(), ll_dots, bannerList.size(), R.drawable.icon_bn_dots);
		bannerAdapter.notifyDataSetChanged();
		// Starts the pager at position 100; since the touch handler wraps positions with modulo,
		// this maps to banner 100 % size, for example entry 0 with 4 banners.
		bp_ad.setCurrentItem(100);

		purchaseObjs.clear();
		purchaseObjs = obj.getQianggou();
		// No items hides the strip; otherwise slots fill in order and a slot without an item gets
		// an empty image and blank texts, so two items leave slot three blank, and items past the
		// third are not shown.
		if (purchaseObjs.isEmpty()) {
			ll_purchase.setVisibility(View.GONE);
		} else {
			ll_purchase.setVisibility(View.VISIBLE);

			if (purchaseObjs.size() > 0) {
				displayImage(iv_image1, purchaseObjs.get(0).getLogo());
				// The price gets the currency sign in front and the discount gets a suffix
				// character; both values are shown exactly as the reply gives them.
				tv_money1.setText("￥" + purchaseObjs.get(0).getPrice());
				tv_discount1.setText(purchaseObjs.get(0).getDiscount() + "折");
			} else {
				iv_image1.setImageDrawable(null);
				tv_money1.setText("");
				tv_discount1.setText("");
			}

			if (purchaseObjs.size() > 1) {
				displayImage(iv_image2, purchaseObjs.get(1).getLogo());
				tv_money2.setText("￥" + purchaseObjs.get(1).getPrice());
				tv_discount2.setText(purchaseObjs.get(1).getDiscount() + "折");
			} else {
				iv_image2.setImageDrawable(null);
				tv_money2.setText("");
				tv_discount2.setText("");
			}

			if (purchaseObjs.size() > 2) {
				displayImage(iv_image3, purchaseObjs.get(2).getLogo());
				tv_money3.setText("￥" + purchaseObjs.get(2).getPrice());
				tv_discount3.setText(purchaseObjs.get(2).getDiscount() + "折");
			} else {
				iv_image3.setImageDrawable(null);
				tv_money3.setText("");
				tv_discount3.setText("");
			}

		}

		fenLeiList.clear();
		ArrayList<ImageObj> fenlei = obj.getFenlei();
		// Once the list is non-empty the tiles read it by fixed index 0 to 7, and fenLeiList keeps
		// the same order for the tile taps in onClick.
		fenLeiList.addAll(fenlei);

		if (!fenlei.isEmpty()) {
			displayImage(iv_classify1, fenlei.get(0).getLogo());
			displayImage(iv_classify2, fenlei.get(1).getLogo());
			displayImage(iv_classify3, fenlei.get(2).getLogo());
			displayImage(iv_classify4, fenlei.get(3).getLogo());
			displayImage(iv_classify5, fenlei.get(4).getLogo());
			displayImage(iv_classify6, fenlei.get(5).getLogo());
			displayImage(iv_classify7, fenlei.get(6).getLogo());
			displayImage(iv_classify8, fenlei.get(7).getLogo());
		}

		// Four groups are built in a fixed order, each pairing a local icon and label with one of
		// the four remai lists; this order sets the position that onSaleClickListener indexes.
		hotList.clear();
		ArrayList<ImageObj> remai1 = obj.getRemai1();
		ArrayList<ImageObj> remai2 = obj.getRemai2();
		ArrayList<ImageObj> remai3 = obj.getRemai3();
		ArrayList<ImageObj> remai4 = obj.getRemai4();
		SaleObj saleObj = new SaleObj();
		saleObj.setIcon(R.drawable.icon_bra);
		saleObj.setName(getString(R.string.bra));
		saleObj.setImages(remai1);
		hotList.add(saleObj);

		saleObj = new SaleObj();
		saleObj.setIcon(R.drawable.icon_taotao);
		saleObj.setName(getString(R.string.condom));
		saleObj.setImages(remai2);
		hotList.add(saleObj);

		saleObj = new SaleObj();
		saleObj.setIcon(R.drawable.icon_man);
		saleObj.setName(getString(R.string.man));
		saleObj.setImages(remai3);
		hotList.add(saleObj);

		saleObj = new SaleObj();
		saleObj.setIcon(R.drawable.icon_woman);
		saleObj.setName(getString(R.string.woman));
		saleObj.setImages(remai4);
		hotList.add(saleObj);

		// One notify after all four groups are in place, so the list redraws once with the full
		// set.
		saleListAdapter.notifyDataSetChanged();	
	}
	
	@Override
	public void onSaleClickListener(View v, int position, int index) {
		startActivity(CommodityDetailActivity.class, hotList.get(position).getImages().get(index).getId());
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down refresh repeats the same home request; onSuccess case 1 completes the
		// refresh header.
		getHomeData();

	}
	private void updateCode() {
		Type t = new TypeToken<BaseModel<VersionObj>>() {
		}.getType();
		// Info code 72 routes the reply to the version case of onSuccess; the installed version
		// name is sent as now_version.
		BaseAsyncTask<VersionObj> task = new BaseAsyncTask<VersionObj>(this, t, 72, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("now_version", getVersion());
		task.execute(datas);
	}
	/**
	 * Reads the versionName of this app's own package; on any exception the stack trace is printed
	 * and a localized fallback string is returned instead.
	 */
	public String getVersion() {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager manager = getActivity().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
			versionName  = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = getString(R.string.can_not_find_version_name);
		}
		return versionName;
	}
	private void updateDialog(){
		 // Non-cancelable, so back presses and outside taps do not close it, only the two buttons
		 // do; the negative button has no listener and just closes the dialog.
		 AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());  
         builder.setTitle(R.string.yongai_update_hint);  
         builder.setMessage(ver.getVersion_message());
         builder.setPositiveButton(R.string.confirm_now, new DialogInterface.OnClickListener() {  
              
             @Override  
             public void onClick(DialogInterface dialog, int which) { 
            	 // Opens ver's URL with a VIEW intent, leaving it to the system to choose the app
            	 // that handles that link.
            	 Intent intent=new Intent();
            	 intent.setAction("android.intent.action.VIEW");
            	 Uri url = Uri.parse(ver.getUrl());  
            	 intent.setData(url);  
            	 startActivity(intent);
             }  
         }).setNegativeButton(R.string.confirm_alert, null).setCancelable(false).create().show();
	}
}
