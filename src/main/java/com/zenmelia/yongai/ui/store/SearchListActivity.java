/*
 * Shows paged search results for a keyword taken from the intent's "data" extra, and also uses
 * that keyword as the title. Each request goes to home/search_goods with the keyword and page,
 * under code 20. Pull-down resets page to 1 and pull-up raises it. onSuccess replaces the rows on
 * page 1 and appends on later pages. onFail and onCancel share cleanup that closes the refresh
 * indicator and steps page back. A scroll listener reloads the pictures of visible cells once
 * scrolling stops.
 */
package com.zenmelia.yongai.ui.store;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.CommodityListAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.GoodObj;
import com.zenmelia.yongai.widget.PullToRefreshLineGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchListActivity extends BaseInteractActivity implements OnItemClickListener, OnRefreshListener2 {
    private ArrayList<GoodObj> list;
    private PullToRefreshLineGridView gv_listView;
    private CommodityListAdapter adapter;

    private String keyword = "";
    /**
     * Page sent with each request. It starts at 1, is reset by pull-down, raised by pull-up and
     * lowered by onCancel, never below 1.
     */
    private int page = 1;
    private RelativeLayout rl_loading;
    private ImageView iv_loading;

    public SearchListActivity() {
        super(R.layout.act_search_list);
    }

    @Override
    protected void getData() {
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        // 加载层显示时拦截触摸事件，不交给父布局处理
        rl_loading.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });

        RotateAnimation anim = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(700);
        iv_loading.startAnimation(anim);
        // The keyword from the intent is sent with every request and shown as the title.
        keyword = getIntent().getStringExtra("data");
        getClassifyData(true);
        list = new ArrayList<>();
    }

    @Override
    protected void findView() {
        tv_title.setText(keyword);
        // INVISIBLE hides the right icon but keeps the space it takes in the title bar.
        iv_right.setVisibility(View.INVISIBLE);
        gv_listView = (PullToRefreshLineGridView) findViewById(R.id.gv_listView);
        adapter = new CommodityListAdapter(this, list, true);
        gv_listView.setAdapter(adapter);
        gv_listView.setOnItemClickListener(this);
        gv_listView.setOnRefreshListener(this);
        // The adapter loads the pictures of the first six rows only; later rows get theirs when scrolling
        // stops, as in CommodityListActivity.
        gv_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The idle check sits in the loop condition, so any other scroll state runs no
                // iterations. Child i shows adapter position firstVisiblePosition + i, which is
                // used to look up that item's url.
                for (int i = 0; scrollState == SCROLL_STATE_IDLE && i < view.getChildCount(); i++) {
                    ImageView iv = (ImageView) view.getChildAt(i).findViewById(R.id.iv_image);
                    String url = list.get(view.getFirstVisiblePosition() + i).getImg_url();
                    // Only a view whose tag still equals the url of the item at its position is
                    // loaded, so a view tagged for a different item is skipped.
                    if (url.equals(iv.getTag())) {
                        displayListImage(iv, url, String.valueOf(i));
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void refreshView() {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case 20:
                rl_loading.setVisibility(View.GONE);
                // The one pull indicator is closed for both pull-down and pull-up, since both
                // share code 20.
                gv_listView.onRefreshComplete();
                if (res.getData() == null) {
                    showToast(R.string.no_data);
                } else {
                    ArrayList<GoodObj> obj = (ArrayList<GoodObj>) res.getData();
                    // A null or empty result only shows a toast and keeps the old rows, even on
                    // page 1, and page is not lowered on this path.
                    if (obj.isEmpty()) {
                        showToast(R.string.no_data);
                    } else {
                        // Page 1 replaces the rows and later pages append; for example, a
                        // pull-down after three loaded pages clears every row before adding the
                        // new first page.
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(obj);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        startActivity(CommodityDetailActivity.class,
                list.get(position).getGoods_id());
    }

    /**
     * With flag true the overlay is shown, as for the first load. With false, used by both pull
     * refreshes, it is hidden.
     */
    private void getClassifyData(boolean flag) {
        if (flag) {
            rl_loading.setVisibility(View.VISIBLE);
        } else {
            rl_loading.setVisibility(View.GONE);
        }
        Type type = new TypeToken<BaseModel<ArrayList<GoodObj>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<GoodObj>> task = new BaseAsyncTask<>(
                this, type, 20);
        HashMap<String, String> datas = new HashMap<>();
        datas.put("url", "home/search_goods");
        datas.put("keyword", keyword + "");
        datas.put("page", page + "");
        task.execute(datas);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page = 1;
        getClassifyData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        page++;
        getClassifyData(false);
    }

    @Override
    public void onFail(BaseModel res) {
        super.onFail(res);
        // Failure reuses onCancel's cleanup, so both paths hide the overlay, close the indicator
        // and roll page back.
        onCancel(res);
    }

    @Override
    public void onCancel(BaseModel res) {
        super.onCancel(res);
        rl_loading.setVisibility(View.GONE);
        gv_listView.onRefreshComplete();
        // Undoes a failed pull-up: page 4 failing becomes 3, so the next pull-up asks for 4 again,
        // while a failed page 1 stays 1.
        page = page > 1 ? page - 1 : 1;
    }
}
