/*
 * Shows a paged grid of goods under a scrolling banner and a centred title text. Every request
 * goes to home/group_list with the current page and a page size of 20, under code 4. Pull-down
 * resets page to 1 and pull-up raises it by one. When page 1 arrives, onSuccess replaces the
 * banner items, the title and the grid contents; later pages are appended. Failure and cancel
 * share onCancel, which hides the overlay, closes both refresh indicators and steps page back by
 * one.
 */
package com.zenmelia.yongai.ui.store;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.adapter.PurchaseListAdapter;
import com.zenmelia.yongai.adapter.StoreBannerAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.ImageObj;
import com.zenmelia.yongai.obj.PurchaseGoodObj;
import com.zenmelia.yongai.obj.PurchaseListObj;
import com.zenmelia.yongai.widget.BannerPager;
import com.zenmelia.yongai.widget.MyGridView;
import com.zenmelia.yongai.widget.PullToRefreshView;
import com.zenmelia.yongai.widget.PullToRefreshView.OnFooterRefreshListener;
import com.zenmelia.yongai.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class PurchaseActivity extends BaseInteractActivity implements OnHeaderRefreshListener, OnFooterRefreshListener, OnItemClickListener, OnCustomListener {

    private PullToRefreshView grid_fresh;
    private MyGridView gv_purchase;
    private PurchaseListAdapter adapter;
    private BannerPager bp_ad;
    private ArrayList<ImageObj> bannerList;
    private ArrayList<PurchaseGoodObj> list;
    private StoreBannerAdapter bannerAdapter;
    /**
     * Page sent with each request. It starts at 1, is reset by pull-down, raised by pull-up and
     * lowered again by onCancel, never below 1.
     */
    private int page = 1;

    private TextView tv_title_center;
    private LinearLayout ll_title;
    private RelativeLayout rl_loading;
    private ImageView iv_loading;

    public PurchaseActivity() {
        super(R.layout.act_purchase);
    }

    @Override
    protected void getData() {
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        // Consumes every touch on the loading overlay and tells its parent not to intercept, so
        // touches on the overlay go no further while it shows.
        rl_loading.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
        // One full turn about the image's centre every 700 ms at constant speed, repeated without
        // end.
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(700);
        iv_loading.startAnimation(anim);
        // Passing true makes the overlay visible for the first load; pull refreshes pass false.
        getClassifyData(true);
        bannerList = new ArrayList<ImageObj>();
        list = new ArrayList<PurchaseGoodObj>();
    }

    @Override
    protected void findView() {
        // Swaps the plain title for the ll_title bar, whose centre text onSuccess fills with
        // end_days from page 1.
        tv_title.setVisibility(View.GONE);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_title.setVisibility(View.VISIBLE);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        initAd();
        grid_fresh = (PullToRefreshView) findViewById(R.id.grid_fresh);
        grid_fresh.setOnHeaderRefreshListener(this);
        grid_fresh.setOnFooterRefreshListener(this);
        gv_purchase = (MyGridView) findViewById(R.id.gv_purchase);
        adapter = new PurchaseListAdapter(this, list);
        gv_purchase.setAdapter(adapter);
        gv_purchase.setOnItemClickListener(this);
    }

    @Override
    protected void refreshView() {
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case 4:
                rl_loading.setVisibility(View.GONE);
                // Both indicators are closed whatever started the request, since the first load,
                // pull-down and pull-up all share code 4.
                grid_fresh.onHeaderRefreshComplete();
                grid_fresh.onFooterRefreshComplete();
                if (res.getData() == null) {
                    showToast(R.string.no_data);
                } else {
                    PurchaseListObj obj = (PurchaseListObj) res.getData();
                    // Page 1 (first load or pull-down) replaces the banner items and the title and
                    // clears the grid first, so a refresh never appends to rows from earlier
                    // pages.
                    if (page == 1) {
                        bannerList.clear();
                        bannerList.addAll(obj.getFocus_item());
                        tv_title_center.setText(obj.getEnd_days());
                        bannerAdapter.notifyDataSetChanged();
                        if (!obj.getFocus_item().isEmpty()) {
                            // The pager moves to position 100 only when there are banner items;
                            // with none, its position is left alone.
                            bp_ad.setCurrentItem(100);
                        }
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // An empty page only shows a toast. Unlike onCancel, it does not lower page,
                    // so the next pull-up asks for the page after it.
                    if (obj.getGroup_item().isEmpty()) {
                        showToast(R.string.no_data);
                    } else {
                        list.addAll(obj.getGroup_item());
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        super.onFail(res);
        // Failure reuses onCancel's cleanup, so both paths hide the overlay, close the indicators
        // and roll page back.
        onCancel(res);
    }


    @Override
    public void onCancel(BaseModel res) {
        super.onCancel(res);
        rl_loading.setVisibility(View.GONE);
        grid_fresh.onHeaderRefreshComplete();
        grid_fresh.onFooterRefreshComplete();
        // Rolls back the increment of a failed pull-up: page 3 failing becomes 2, so the next
        // pull-up asks for 3 again, while a failed page 1 stays 1.
        page = page > 1 ? page - 1 : 1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into list because the grid adapter wraps that same list.
        startActivity(CommodityDetailActivity.class, list.get(position).getGoods_id());
    }

    private void initAd() {
        bp_ad = (BannerPager) findViewById(R.id.bp_ad);
        // The banner adapter wraps bannerList, which onSuccess refills in place. Banner taps go to
        // this activity's onCustomerListener, which does nothing with them.
        bannerAdapter = new StoreBannerAdapter(bannerList, this);
        bp_ad.setAdapter(bannerAdapter);
        bannerAdapter.setOnCustomListener(this);
        bp_ad.setCanScroll(true);
        bp_ad.startScroll(this);
    }

    @Override
    public void onCustomerListener(View v, int position) {
    }

    /**
     * With flag true the overlay is shown, as for the first load. With false, used by both pull
     * refreshes, it is hidden and only the pull indicator remains.
     */
    private void getClassifyData(boolean flag) {
        if (flag) {
            rl_loading.setVisibility(View.VISIBLE);
        } else {
            rl_loading.setVisibility(View.GONE);
        }
        Type type = new TypeToken<BaseModel<PurchaseListObj>>() {
        }.getType();
        BaseAsyncTask<PurchaseListObj> task = new BaseAsyncTask<PurchaseListObj>(this, type, 4);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("url", "home/group_list");
        datas.put("page", page + "");
        datas.put("pageSize", "20");
        task.execute(datas);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        page++;
        getClassifyData(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        page = 1;
        getClassifyData(false);
    }

}
