/*
 * Shows a paged list of countdown-sale items under one shared hours, minutes and seconds
 * countdown. getData starts the spinning loading overlay and requests page 1. Each pull-up raises
 * page and requests the next page, and onSuccess appends the items, hides the overlay and closes
 * the footer. If the first response carries items, it sets countdownsec and starts a one-second
 * Timer whose task decrements that value on the UI thread and redraws the three fields. onDestroy
 * cancels the timer, and pull-down closes its indicator at once without reloading.
 */
package com.zenmelia.yongai.ui.store;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.CountDownListAdapter;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.CountDownItemObj;
import com.zenmelia.yongai.obj.CountDownListOBJ;
import com.zenmelia.yongai.widget.CustomMeasureHeightListView;
import com.zenmelia.yongai.widget.PullToRefreshView;
import com.zenmelia.yongai.widget.PullToRefreshView.OnFooterRefreshListener;
import com.zenmelia.yongai.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CountDownList extends BaseInteractActivity implements OnClickListener, OnItemClickListener, OnCustomListener, OnHeaderRefreshListener, OnFooterRefreshListener {

    private PullToRefreshView prv;
    private CustomMeasureHeightListView countdownlv;
    /**
     * Backs the adapter, and onSuccess only ever appends to it, so pages pile up in arrival order
     * and the click handler can index it by the clicked position.
     */
    private ArrayList<CountDownItemObj> itemlist;
    private CountDownListAdapter adaper;
    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_second;
    private RelativeLayout rl_loading;
    private ImageView iv_loading;

    /**
     * Created only in StartCountDown and null until then, which is why onDestroy checks it before
     * cancelling.
     */
    private Timer timer;
    /**
     * Page sent with each request; onFooterRefresh raises it before asking, and an empty or
     * data-less response lowers it again so the next pull-up asks for the same page.
     */
    private int page = 1;
    /**
     * Number of successful responses so far; 0 means the first load, which starts the timer and
     * has no footer refresh to complete.
     */
    private int count = 0;

    public CountDownList() {
        super(R.layout.act_countdownlist);
    }

    @Override
    protected void getData() {
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        // 加载层显示时拦截触摸事件，不交给父布局处理
        rl_loading.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
        // One full turn about the image's own centre every 700 ms, at constant speed because of
        // the linear interpolator, repeated without end.
        RotateAnimation anim = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(700);
        iv_loading.startAnimation(anim);
        getCountDownData();
    }

    @SuppressLint("InflateParams")
    @Override
    protected void findView() {
        tv_title.setText("秒杀");
        tv_right.setOnClickListener(this);
        tv_second = (TextView) findViewById(R.id.tv_second);
        tv_minute = (TextView) findViewById(R.id.tv_minute);
        tv_hour = (TextView) findViewById(R.id.tv_hour);
        prv = (PullToRefreshView) findViewById(R.id.prv_fresh);
        prv.setOnHeaderRefreshListener(this);
        prv.setOnFooterRefreshListener(this);
        countdownlv = (CustomMeasureHeightListView) findViewById(R.id.lv_countdown_item);
        itemlist = new ArrayList<CountDownItemObj>();
        adaper = new CountDownListAdapter(this, itemlist);
        countdownlv.setAdapter(adaper);
        // A click on a row's ll_countdown_item view opens the detail screen with that item's id as
        // a string; clicks on any other view id are ignored.
        adaper.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int position) {
                switch (v.getId()) {
                    case R.id.ll_countdown_item:
                        startActivity(CommodityDetailActivity.class,
                                String.valueOf(itemlist.get(position).getId()));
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

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /* 倒计时的时间 */
    private int countdownsec;
    private int hour, min, sec;

    @Override
    public void onCustomerListener(View v, int position) {

    }

    @Override
    public void onSuccess(BaseModel res) {
        // A response without data ends the loading as an empty page does.
        if (res.getData() == null) {
            rl_loading.setVisibility(View.GONE);
            // Undoes the increment made by onFooterRefresh; on the very first load this takes page
            // from 1 to 0, so the next pull-up requests page 1 again.
            page -= 1;
            if (count != 0) {
                prv.onFooterRefreshComplete();
            }
            count++;
        } else {
            rl_loading.setVisibility(View.GONE);
            CountDownListOBJ obj = (CountDownListOBJ) res.getData();
            if (obj.getGroup_item().size() > 0) {
                // Every non-empty page overwrites the remaining seconds, so a countdown that is
                // already running jumps to that page's end_time.
                countdownsec = obj.getEnd_time();

                // Only the first response can start the timer. If that response had no items,
                // count has already moved past 0 and the countdown never starts. The field task is
                // a single TimerTask that this path schedules once.
                if (count == 0) {
                    StartCountDown();
                }

                itemlist.addAll(obj.getGroup_item());
                adaper.notifyDataSetChanged();
            } else {
                page -= 1;
            }
            if (count != 0) {
                prv.onFooterRefreshComplete();
            }
            count++;
        }
    }

    /**
     * Splits countdownsec into whole hours, minutes and seconds, shows each padded to two digits,
     * then schedules task to run one second later and every second after. Example: 3725 gives hour
     * 1, min (3725 - 3600) / 60 = 2, sec 3725 - 3600 - 120 = 5, shown as 01, 02, 05.
     */
    private void StartCountDown() {
        hour = countdownsec / 3600;
        min = (countdownsec - 3600 * hour) / 60;
        sec = countdownsec - 3600 * hour - 60 * min;
        tv_second.setText(sec >= 10 ? String.valueOf(sec) : "0"
                + String.valueOf(sec));
        tv_minute.setText(min >= 10 ? String.valueOf(min) : "0"
                + String.valueOf(min));
        tv_hour.setText(hour >= 10 ? String.valueOf(hour) : "0"
                + String.valueOf(hour));
        timer = new Timer();
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Runs on the Timer's own thread, so all of its work is posted to the UI thread. That is where
     * the views may be changed and where onSuccess also writes countdownsec.
     */
    private TimerTask task = new TimerTask() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // At zero or below, the timer is cancelled and the last display stays.
                    // Otherwise one second is taken off and the fields are redrawn with the same
                    // split as StartCountDown, for example 60 becoming 59 and showing 00, 00, 59.
                    if (countdownsec <= 0) {
                        timer.cancel();
                        return;
                    }
                    countdownsec -= 1;

                    hour = countdownsec / 3600;
                    min = (countdownsec - 3600 * hour) / 60;
                    sec = countdownsec - 3600 * hour - 60 * min;
                    tv_second.setText(sec >= 10 ? String.valueOf(sec)
                            : "0" + String.valueOf(sec));
                    tv_minute.setText(min >= 10 ? String.valueOf(min)
                            : "0" + String.valueOf(min));
                    tv_hour.setText(hour >= 10 ? String.valueOf(hour)
                            : "0" + String.valueOf(hour));
                }
            });
        }
    };

    private void getCountDownData() {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson can
        // parse the body into BaseModel<CountDownListOBJ>.
        Type type = new TypeToken<BaseModel<CountDownListOBJ>>() {
        }.getType();
        BaseAsyncTask<CountDownListOBJ> hometask = new BaseAsyncTask<CountDownListOBJ>(
                this, type, 107, true);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("url", "home/group_list");
        datas.put("page", String.valueOf(page));
        hometask.execute(datas);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        page += 1;
        getCountDownData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down only closes the header indicator; nothing is cleared or requested again.
        prv.onHeaderRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from posting updates to this activity's views after it is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
