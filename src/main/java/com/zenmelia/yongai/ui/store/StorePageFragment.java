/*
 * Builds the store home screen: a title bar that swaps to a search field, an auto-scrolling
 * banner, a flash-sale grid with an hours, minutes and seconds countdown, four hot-sale groups, a
 * bottom ad list and a floating shortcut panel. getData shows a spinning loading overlay, may send
 * a version check, and requests the home data. Both replies arrive in onSuccess, told apart by
 * info code 1 or 72. setHomeData fills the same list objects that were handed to the adapters in
 * findView, initAd and initCountDown, then notifies those adapters. Two handlers drive timed work:
 * one fades out the floating panel, the other ticks the countdown once a second.
 */
package com.zenmelia.yongai.ui.store;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseFragment;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.YongAiApplication;
import com.zenmelia.yongai.adapter.CountDownAdapter;
import com.zenmelia.yongai.adapter.HomeAdAdapter;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.adapter.OnSaleClickListener;
import com.zenmelia.yongai.adapter.SaleListAdapter;
import com.zenmelia.yongai.adapter.StoreBannerAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.CountDownObj;
import com.zenmelia.yongai.obj.HomeAdObj;
import com.zenmelia.yongai.obj.HomeObj;
import com.zenmelia.yongai.obj.ImageObj;
import com.zenmelia.yongai.obj.SaleObj;
import com.zenmelia.yongai.obj.VersionObj;
import com.zenmelia.yongai.ui.friendscircle.CircleDetailActivity;
import com.zenmelia.yongai.widget.BannerPager;
import com.zenmelia.yongai.widget.CustomMeasureHeightListView;
import com.zenmelia.yongai.widget.MyGridView;
import com.zenmelia.yongai.widget.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class StorePageFragment extends BaseFragment implements View.OnClickListener, OnCustomListener, OnSaleClickListener,
        PullToRefreshView.OnHeaderRefreshListener {
    private EditText et_search;
    private TextView tv_search;
    private RelativeLayout rl_title;
    private RelativeLayout rl_loading;
    private LinearLayout ll_searchTitle;
    private ImageView iv_close, iv_loading, iv_left;

    private LinearLayout ll_dots;
    private BannerPager bp_ad;
    private StoreBannerAdapter bannerAdapter;
    private ArrayList<ImageObj> bannerList;
    public static final String TAG = "DISCOVERY";
    private PullToRefreshView prv_fresh;
    private VersionObj ver;
    /**
     * Holds the four hot-sale groups rebuilt by setHomeData; onSuccess copies them into hotList,
     * which is the list given to the sale list adapter.
     */
    private ArrayList<SaleObj> list;
    private ArrayList<HomeAdObj> homeadlist;
    /**
     * Counts home replies that carried data; setHomeData starts the countdown tick only when this
     * equals 1, so later reloads do not start a second tick chain.
     */
    private int count = 0;
    /**
     * Stays 0 unless a home reply has error_desc "2"; once it is 1, the knowledge and assessment
     * shortcuts in onClick stop opening their forum pages.
     */
    private int ifbaidu = 0;

    private TextView tv_hour, tv_minute, tv_second;
    private MyGridView gv_countdown;
    private CountDownAdapter countdownadapter;
    private HomeAdAdapter homeadadapter;
    /**
     * countdownlist collects the flash-sale items received, while sublist holds at most its first
     * three and is the list shown by the countdown grid.
     */
    private ArrayList<CountDownObj> countdownlist, sublist;
    // 倒计时时长
    private int countdownsec, hour, min, sec;

    private CustomMeasureHeightListView sale_listView, homead_listview;
    private SaleListAdapter saleListAdapter;
    private ArrayList<ImageObj> fenLeiList;
    private ArrayList<SaleObj> hotList;

    private LinearLayout store_page_float, ll_new_goods, ll_assesement, ll_knowledge;

    private ImageView iv_float_close;

    /**
     * handler runs the floating-panel fade and handler2 runs the one-second countdown tick;
     * onDestroy removes the tick from handler2.
     */
    private Handler handler, handler2;

    public StorePageFragment() {
        super(R.layout.act_storepage);
    }

    @Override
    public void onSaleClickListener(View view, int superPosition, int childPosition) {
        // return_cat picks the target: 0 opens the detail page by the item's id, and any other
        // number opens the product list with the return_cat value. Text that is not a number makes
        // Integer.parseInt throw NumberFormatException.
        if (Integer.parseInt(hotList.get(superPosition).getImages().get(childPosition).getReturn_cat()) == 0) {
            startActivity(CommodityDetailActivity.class, hotList.get(superPosition).getImages().get(childPosition)
                    .getId());
        } else {
            startActivity(CommodityListActivity.class, hotList.get(superPosition).getImages().get(childPosition)
                    .getReturn_cat());
        }
    }

    @Override
    public void onCustomerListener(View v, int position) {
        // Indexes bannerList with the position as given, unlike the single-tap handler in initAd,
        // which first takes the position modulo the list size.
        startActivity(CommodityDetailActivity.class, bannerList.get(position).getId());

    }

    @Override
    public void onClick(View v) {
        // Only the knowledge and assessment cases fill this map, passing the forum id under the
        // key fid.
        HashMap<String, String> map = new HashMap<String, String>();
        switch (v.getId()) {
            case R.id.float_close:
                store_page_float.setVisibility(View.GONE);
                break;
            case R.id.new_goods:// 新品介绍
                startActivity(CommodityListActivity.class, String.valueOf(79));
                break;
            case R.id.knowledge:// 保养知识
                // These two shortcuts do nothing once a home reply has set ifbaidu to 1.
                if (ifbaidu == 0) {
                    map.put("fid", "66");
                    startActivity(CircleDetailActivity.class, map);
                }
                break;
            case R.id.assesement:// 免费评估
                if (ifbaidu == 0) {
                    map.put("fid", "67");
                    startActivity(CircleDetailActivity.class, map);
                }
                break;
            // The title bar and the search bar swap by visibility: iv_right shows the search bar
            // and iv_close brings the title back.
            case R.id.iv_close:
                rl_title.setVisibility(View.VISIBLE);
                ll_searchTitle.setVisibility(View.GONE);
                break;
            case R.id.iv_right:
                rl_title.setVisibility(View.GONE);
                ll_searchTitle.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Fades the floating panel from opaque to transparent over 1500 ms and holds it transparent;
     * 1300 ms later runnable2 removes it from the layout. If the user already closed the panel,
     * nothing is scheduled.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (store_page_float.getVisibility() != View.GONE) {
                AlphaAnimation aa = new AlphaAnimation(1, 0);
                aa.setDuration(1500);
                aa.setFillAfter(true);

                store_page_float.startAnimation(aa);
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
     * Takes one second off the remaining time and posts itself again after 1000 ms. Example: 3725
     * becomes 3724, which splits into 3724 / 3600 = 1 hour, (3724 - 3600) / 60 = 2 minutes and
     * 3724 - 3600 - 120 = 4 seconds, shown as 01:02:04 because values under 10 get a leading zero.
     */
    private Runnable runnbale3 = new Runnable() {
        @Override
        public void run() {
            countdownsec--;
            hour = countdownsec / 3600;
            min = (countdownsec - hour * 3600) / 60;
            sec = countdownsec - hour * 3600 - min * 60;
            tv_second.setText(sec >= 10 ? String.valueOf(sec) : ("0" + String.valueOf(sec)));
            tv_minute.setText(min >= 10 ? String.valueOf(min) : ("0" + String.valueOf(min)));
            tv_hour.setText(hour >= 10 ? String.valueOf(hour) : ("0" + String.valueOf(hour)));
            handler2.postDelayed(runnbale3, 1000);
        }
    };

    @Override
    public void onSuccess(BaseModel res) {
        // Code 1 is the home request from getHomeData and 72 is the version check from updateCode;
        // other codes are ignored.
        switch (res.getInfCode()) {
            case 1:
                // A response with no data triggers a retry by requesting the home data again.
                if (res.getData() == null) {
                    getHomeData();
                    break;
                }
                if (res.getError_desc().equals("2")) {
                    ifbaidu = 1;
                }
                // The count goes up before setHomeData runs, so on the first load with data
                // setHomeData sees count 1 and starts the countdown.
                count++;
                rl_loading.setVisibility(View.GONE);
                prv_fresh.onHeaderRefreshComplete();
                HomeObj obj = (HomeObj) res.getData();
                setHomeData(obj);
                // setHomeData has just cleared hotList and rebuilt list with four groups, so after
                // this copy the sale list shows exactly those four.
                hotList.addAll(list);
                saleListAdapter.notifyDataSetChanged();
                // homeadlist is not cleared, so the ads from each load with data are added after
                // the earlier ones.
                homeadlist.addAll(obj.getAd());
                homeadadapter.notifyDataSetChanged();
                // Five seconds after the data arrives the floating panel starts to fade; each load
                // with data creates a new Handler for this.
                handler = new Handler();
                handler.postDelayed(runnable, 5000);
                break;
            case 72:
                ver = (VersionObj) res.getData();
                // isAdded skips the dialog when the fragment is no longer attached, since the
                // dialog is built on getActivity(). The versions are only tested for inequality,
                // so any difference, older or newer, shows the dialog.
                if (isAdded()) {
                    if (!ver.getNew_version().equals(getVersion())) {
                        updateDialog(ver.getForce_update());
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // handler2 exists only after the countdown has been started; removing runnbale3 ends its
        // chain of posts.
        if (handler2 != null) {
            handler2.removeCallbacks(runnbale3);
        }
        super.onDestroy();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Ends the pull gesture at once without asking for new data.
        prv_fresh.onHeaderRefreshComplete();
    }

    @Override
    protected void getData() {
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        // While the loading overlay is shown it consumes every touch and asks its parent not to
        // intercept, so the content beneath cannot be scrolled or tapped.
        rl_loading.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
        // Turns the image one full circle around its center every 700 ms at a steady speed and
        // repeats without end.
        RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, (float) 0.5,
                Animation.RELATIVE_TO_SELF, (float) 0.5);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(700);
        iv_loading.startAnimation(anim);
        // The data lists are created here; the adapters and setHomeData work on these same
        // instances.
        sublist = new ArrayList<CountDownObj>();
        countdownlist = new ArrayList<CountDownObj>();
        bannerList = new ArrayList<ImageObj>();
        fenLeiList = new ArrayList<ImageObj>();
        hotList = new ArrayList<SaleObj>();
        list = new ArrayList<SaleObj>();
        homeadlist = new ArrayList<HomeAdObj>();
        // The static flag is cleared before the check is sent, so the version request goes out at
        // most once until the flag is set again.
        if (YongAiApplication.is_updatecode) {
            YongAiApplication.is_updatecode = false;
            updateCode();
        }
        getHomeData();

    }

    @Override
    protected void findView() {
        initThisTitle();
        prv_fresh = (PullToRefreshView) findViewById(R.id.prv_fresh);
        prv_fresh.setOnHeaderRefreshListener(this);
        prv_fresh.disableScroolUp();

        initAd();
        initCountDown();

        hotList.clear();
        sale_listView = (CustomMeasureHeightListView) findViewById(R.id.cmhl_listView);
        saleListAdapter = new SaleListAdapter(getActivity(), hotList);
        sale_listView.setAdapter(saleListAdapter);
        saleListAdapter.setOnSaleClickListener(this);

        homead_listview = (CustomMeasureHeightListView) findViewById(R.id.home_bottom_list);
        homeadadapter = new HomeAdAdapter(getActivity(), homeadlist);
        homead_listview.setAdapter(homeadadapter);
        homead_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When if_goods is "1", ad_link goes to the detail page; any other value passes
                // ad_link to the list page.
                if (homeadlist.get(position).getIf_goods().equals("1")) {
                    startActivity(CommodityDetailActivity.class, homeadlist.get(position).getAd_link());
                } else {
                    startActivity(CommodityListActivity.class, homeadlist.get(position).getAd_link());
                }
            }
        });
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

    @Override
    protected void refreshView() {

    }

    private void getHomeData() {
        Type t = new TypeToken<BaseModel<HomeObj>>() {
        }.getType();
        // TypeToken captures the full generic type BaseModel<HomeObj>, which a class literal
        // cannot express, and the task gets code 1, the value onSuccess switches on for home data.
        BaseAsyncTask<HomeObj> task = new BaseAsyncTask<HomeObj>(this, t, 1, true);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("url", "home/index");
        datas.put("type", "2");
        datas.put("ifbaidu", "0");
        task.execute(datas);
    }

    private void setHomeData(HomeObj obj) {
        // 图片轮播
        bannerList.clear();
        bannerList.addAll(obj.getLunbo());
        // Rebuilds the indicator dots to match the new banner count before the adapter is
        // notified.
        bp_ad.setOvalLayout(getActivity(), ll_dots, bannerList.size(), R.drawable.icon_bn_dots);
        bannerAdapter.notifyDataSetChanged();
        // Starts the pager at position 100; the tap handler in initAd maps positions back to list
        // indices.
        bp_ad.setCurrentItem(100);
        // 限时抢购数据
        countdownlist.addAll(obj.getCount_down());
        sublist.clear();
        // Example: times 500, 120, 900, 60 put the first three items into sublist and set
        // countdownsec to 60, the smallest time of all the items, shown as 00:01:00.
        if (countdownlist.size() > 0) {
            int countdownlist_num;
            countdownsec = countdownlist.get(0).getCount_down_time();
            if (countdownlist.size() >= 3) {
                countdownlist_num = 3;
            } else {
                countdownlist_num = countdownlist.size();
            }
            for (int i = 0; i < countdownlist_num; i++) {
                sublist.add(countdownlist.get(i));
            }
            for (int i = 0; i < countdownlist.size(); i++) {
                if (countdownsec > countdownlist.get(i).getCount_down_time()) {
                    countdownsec = countdownlist.get(i).getCount_down_time();
                }
            }
            hour = countdownsec / 3600;
            min = (countdownsec - hour * 3600) / 60;
            sec = countdownsec - hour * 3600 - min * 60;
            tv_second.setText(sec >= 10 ? String.valueOf(sec) : ("0" + String.valueOf(sec)));
            tv_minute.setText(min >= 10 ? String.valueOf(min) : ("0" + String.valueOf(min)));
            tv_hour.setText(hour >= 10 ? String.valueOf(hour) : ("0" + String.valueOf(hour)));
            // Only the first load starts the tick; later loads just reset countdownsec, which the
            // running tick keeps counting down.
            if (count == 1) {
                handler2 = new Handler();
                handler2.postDelayed(runnbale3, 1000);
            }
            countdownadapter.notifyDataSetChanged();
        }
        // 分类数据
        fenLeiList.clear();
        ArrayList<ImageObj> fenlei = obj.getFenlei();
        fenLeiList.addAll(fenlei);
        // 热卖数据
        list.clear();
        hotList.clear();
        ArrayList<ImageObj> remai1 = obj.getRemai1();
        ArrayList<ImageObj> remai2 = obj.getRemai2();
        ArrayList<ImageObj> remai3 = obj.getRemai3();
        ArrayList<ImageObj> remai4 = obj.getRemai4();
        SaleObj saleObj = new SaleObj();
        saleObj.setImages(remai1);
        list.add(0, saleObj);
        SaleObj saleObj1 = new SaleObj();
        saleObj1.setImages(remai2);
        list.add(1, saleObj1);
        SaleObj saleObj2 = new SaleObj();
        saleObj2.setImages(remai3);
        list.add(2, saleObj2);
        SaleObj saleObj3 = new SaleObj();
        saleObj3.setImages(remai4);
        list.add(3, saleObj3);

    }

    // 顶部广告位
    private void initAd() {
        bp_ad = (BannerPager) findViewById(R.id.bp_ad);
        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
        bannerAdapter = new StoreBannerAdapter(bannerList, getActivity());
        bp_ad.setAdapter(bannerAdapter);
        bannerAdapter.setOnCustomListener(this);
        bp_ad.setOnSingleTouchListener(new BannerPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(int position) {
                // Pager positions run past the list length, so the position is taken modulo the
                // banner count; with three banners, position 100 gives index 100 % 3 = 1.
                startActivity(CommodityDetailActivity.class,
                        bannerList.get(position % bannerList.size()).getId());
            }
        });
        bp_ad.setCanScroll(true);
        bp_ad.startScroll(getActivity());
        bp_ad.setFocusable(true);
        bp_ad.setFocusableInTouchMode(true);
        bp_ad.requestFocus();
    }

    // 倒计时
    private void initCountDown() {
        gv_countdown = (MyGridView) findViewById(R.id.gv_countdown);
        countdownadapter = new CountDownAdapter(getActivity(), sublist);
        gv_countdown.setAdapter(countdownadapter);
        // A tap on any flash-sale cell opens the full countdown list page, whatever the position.
        countdownadapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                startActivity(CountDownList.class);
            }
        });
        tv_hour = (TextView) findViewById(R.id.tv_hour);
        tv_minute = (TextView) findViewById(R.id.tv_minute);
        tv_second = (TextView) findViewById(R.id.tv_second);
    }

    // 标题初始化
    private void initThisTitle() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        ll_searchTitle = (LinearLayout) findViewById(R.id.ll_search);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        // The search bar starts hidden, and the left icon is hidden on this page.
        ll_searchTitle.setVisibility(View.GONE);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setVisibility(View.GONE);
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
                // The input is trimmed first, so blank or whitespace-only text shows the search
                // hint toast instead of opening the search page.
                if ("".equals(et_search.getText().toString().trim())) {
                    showToast(getString(R.string.search_hint));
                } else {
                    startActivity(SearchListActivity.class, et_search.getText().toString().trim());
                }
            }
        });
    }

    /**
     * 版本更新
     */
    private void updateCode() {
        Type t = new TypeToken<BaseModel<VersionObj>>() {
        }.getType();
        // Code 72 sends the reply to the version branch of onSuccess; only the current version
        // string is sent.
        BaseAsyncTask<VersionObj> task = new BaseAsyncTask<VersionObj>(StorePageFragment.this, t,
                72, true);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("now_version", getVersion());
        task.execute(datas);
    }

    private void updateDialog(String force_update) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.yongai_update_hint);
        // force_update "0" gives an optional update with the server's message, an update button
        // and a dismiss button. Any other value is a forced update: a fixed message replaces the
        // server's, and only the update button is offered.
        if (force_update.equals("0")) {
            builder.setMessage(ver.getVersion_message());
            // The update button opens ver.getUrl() with a VIEW intent, and the negative button has
            // no listener, so it only closes the dialog. setCancelable(false) stops the back key
            // and outside taps from closing it.
            AlertDialog dialog = builder.setPositiveButton(R.string.confirm_now, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(ver.getUrl()));
                    startActivity(intent);
                }
            }).setNegativeButton(R.string.confirm_alert, null).setCancelable(false).create();
            dialog.show();
        } else {
            ver.setVersion_message("您好，为了您更好地体验凌晨一点的乐趣，我们进行了重大功能更新");
            builder.setMessage(ver.getVersion_message());
            // With no negative button and setCancelable(false), the update button is the only way
            // to close this dialog.
            AlertDialog dialog = builder.setPositiveButton(R.string.confirm_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(ver.getUrl()));
                    startActivity(intent);
                }
            }).setCancelable(false).create();
            dialog.show();
        }
    }
}
