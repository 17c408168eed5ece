/*
 * Lists the user's orders for after-sale service as a paged list, fetched with request code 60 and
 * type "all". getData builds the spinners and the adapter and requests page 1. findView wires the
 * list and the progress and help buttons. onSuccess appends each page, hides the spinners and
 * keeps the first response's error_desc as help text. Pulling the footer loads the next page only
 * after a first success and while the last page was full. onResume applies a goods position left
 * in YongAiApplication by another screen, marking that item's service status locally.
 */
package com.zenmelia.yongai.ui.order;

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
import com.zenmelia.yongai.adapter.AfterSaleOrderListAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.OrderListObj;
import com.zenmelia.yongai.widget.RefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class AfterSaleOrderActivity extends BaseInteractActivity implements
		RefreshListView.ListViewOnHeaderRefreshListener, RefreshListView.ListViewOnFooterRefreshListener,
		View.OnClickListener {

	private RefreshListView lv_order_type_list;
	private ArrayList<OrderListObj> list;
	private AfterSaleOrderListAdapter adapter;
	private RotateAnimation anim_bottom;

	/**
	 * One-based page number, raised just before each footer request.
	 */
	private int page = 1;
	/**
	 * Flips from 0 to 1 after the first successful response and gates footer paging, so paging
	 * cannot start before the initial data is in.
	 */
	private int count = 0;
	/**
	 * Stays 1 while pages come back with 20 items. A page of 1–19 items sets it to 0 and stops
	 * paging, while an empty page leaves it unchanged.
	 */
	private int iffull = 1;

	private LinearLayout ll_bottom;
	private TextView tv_bottom_load;
	private ImageView iv_bottom_load;
	private TextView tv_progress;
	private TextView tv_after_sale_help;

	private RelativeLayout rl_loading;
	private ImageView iv_loading;
    /**
     * Empty until the first successful response; while empty the help button does nothing.
     */
    private String help="";

    private int position1,position2;

	public AfterSaleOrderActivity() {
		super(R.layout.act_order_type_list);
	}

	@Override
	protected void getData() {
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);

		// Consumes every touch on the loading overlay and asks the parent not to intercept, so the
		// content underneath cannot be used during the first load.
		rl_loading.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});

		// One full turn around the view's own centre every 700 ms, repeating until the view is
		// hidden.
		RotateAnimation anim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(700);
		iv_loading.startAnimation(anim);

		list = new ArrayList<OrderListObj>();
		// The adapter wraps this same list object, so later addAll plus notifyDataSetChanged is
		// enough to show new pages.
		adapter = new AfterSaleOrderListAdapter(this, list);
		anim_bottom = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim_bottom.setInterpolator(new LinearInterpolator());
		anim_bottom.setRepeatCount(Animation.INFINITE);
		anim_bottom.setDuration(700);

        getAftersaledata();
	}

	@Override
	protected void findView() {
		tv_title.setText("售后服务-订单列表");
		lv_order_type_list = (RefreshListView) findViewById(R.id.lv_order_type_list);
		lv_order_type_list.setOnHeaderRefreshListener(this);
		lv_order_type_list.setOnFooterRefreshListener(this);
		lv_order_type_list.setMode(0);
		// Relies on the adapter already created in getData.
		lv_order_type_list.setAdapter(adapter);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		tv_bottom_load = (TextView) findViewById(R.id.tv_bottom_load);
		iv_bottom_load = (ImageView) findViewById(R.id.iv_bottom_load);
		ll_bottom.setVisibility(View.GONE);

        tv_progress=(TextView)findViewById(R.id.tv_progress);
        tv_progress.setOnClickListener(AfterSaleOrderActivity.this);
        tv_after_sale_help =(TextView)findViewById(R.id.tv_after_sale_help);
        tv_after_sale_help.setOnClickListener(AfterSaleOrderActivity.this);
	}

	@Override
	protected void refreshView() {

	}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_progress:
                startActivity(AfterSaleProgressActivity.class);
                break;
            case R.id.tv_after_sale_help:
                // The help screen expects Base64 text, which is what the first response's
                // error_desc is passed on as.
                if (!help.equals("")) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("help", help);
                    startActivity(AfterSaleHelpActivity.class, map);
                }
            break;
        }
    }

    @Override
	public void OnFooterRefresh() {
		// Example: the first page returns 20 items, so count is 1 and iffull is 1, and a footer
		// pull requests page 2. If that page holds 7 items, iffull becomes 0 and later pulls do
		// nothing.
		if (count > 0 && iffull == 1) {
			ll_bottom.setVisibility(View.VISIBLE);
			iv_bottom_load.startAnimation(anim_bottom);
			// Marks the footer as loading; onSuccess sets it back to 0 after appending a non-empty
			// page.
			lv_order_type_list.setOnFooter(1);
			page++;
            getAftersaledata();
		}

	}

	@Override
	public void onHeaderRefresh() {

	}

	@Override
	public void preHeaderRefresh() {

	}

	@Override
	public void completeHeaderRefresh() {

	}

    private void getAftersaledata() {
        if (page == 1) {
            rl_loading.setVisibility(View.VISIBLE);
        }
        Type t = new TypeToken<BaseModel<ArrayList<OrderListObj>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<OrderListObj>> task = new BaseAsyncTask<ArrayList<OrderListObj>>(
                this, t, 60, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // The request is keyed by the session id, with the page sent as a decimal string.
        datas.put("sid", getUserData().getSid());
		datas.put("type", "all");
        datas.put("page", page+"");
        task.execute(datas);
    }

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 60:
			if (res.getData() != null) {
                // Only the first response's error_desc is kept as help text; later pages never
                // overwrite it.
                if (help.equals("")) {
                    help=res.getError_desc();
                }
				ArrayList<OrderListObj> templist = (ArrayList<OrderListObj>) res
						.getData();
				if (templist.size() > 0) {
					list.addAll(templist);
					adapter.notifyDataSetChanged();
					lv_order_type_list.setOnFooter(0);
					// Twenty items is treated as a full page; anything fewer means this was the
					// last one.
					if (templist.size() < 20) {
						iffull = 0;
					}
				}
				rl_loading.setVisibility(View.GONE);
				ll_bottom.setVisibility(View.GONE);

				if (count == 0) {
					count = 1;
				}
			}
			break;
		}
	}

    @Override
    public void onResume() {
        // An empty string means nothing is pending. Otherwise both strings are parsed as indices
        // into list and into that order's goods_list.
        if (!YongAiApplication.getPosition1().equals("")) {
            position1 = Integer.parseInt(YongAiApplication.getPosition1());
            position2 = Integer.parseInt(YongAiApplication.getPosition2());
            // Sets the service status locally to "2" without refetching. An order in status 3 also
            // moves to 4.
            list.get(position1).getGoods_list().get(position2).setService_status("2");
            if(list.get(position1).getOrder_status()==3) {
                list.get(position1).setOrder_status(4);
            }
            // Clearing both positions makes the update apply only once, not again on the next
            // resume.
            YongAiApplication.setPosition1("");
            YongAiApplication.setPosition2("");
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}
