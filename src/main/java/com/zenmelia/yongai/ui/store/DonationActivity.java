/*
 * Lists the gifts linked to one product. getData spins the loading overlay, reads the product id
 * from the intent's "data" extra and requests home/gift_list with it. onSuccess hides the overlay
 * and either appends the returned GoodObj items to the list shown through DonationAdapter, or
 * shows a no-data toast when nothing came back. There is a single request, with no paging or pull
 * refresh.
 */
package com.zenmelia.yongai.ui.store;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.DonationAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.GoodObj;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class DonationActivity extends BaseInteractActivity {

    /**
     * The adapter wraps this same list, and onSuccess fills it in place and then notifies the
     * adapter, so no new list is ever handed over.
     */
    private ArrayList<GoodObj> list;
    private DonationAdapter adapter;
    private ListView lv_listView;
    private String id;
    private RelativeLayout rl_loading;
    private ImageView iv_loading;

    public DonationActivity() {
        super(R.layout.act_donation);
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
        // Turns the loading image about its centre once every 700 ms at constant speed, repeating
        // without end.
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(700);
        iv_loading.startAnimation(anim);
        list = new ArrayList<GoodObj>();
        // Without an intent, no id is read and no request is sent.
        if (getIntent() != null) {
            id = getIntent().getStringExtra("data");
            getDonationData();
        }
    }

    @Override
    protected void findView() {
        tv_title.setText(R.string.look_donation);
        lv_listView = (ListView) findViewById(R.id.lv_listView);
        adapter = new DonationAdapter(this, list);
        lv_listView.setAdapter(adapter);
    }

    @Override
    protected void refreshView() {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            // The 19 here matches the code getDonationData passes to BaseAsyncTask, so only that
            // response is handled; any other code falls through untouched.
            case 19:
                rl_loading.setVisibility(View.GONE);
                // Null data and an empty list both end in the same no-data toast, and the list
                // shown stays as it was.
                if (res.getData() == null) {
                    showToast(R.string.no_data);
                } else {
                    ArrayList<GoodObj> objs = (ArrayList<GoodObj>) res.getData();
                    if (objs.isEmpty()) {
                        showToast(R.string.no_data);
                    } else {
                        list.addAll(objs);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            default:
                break;
        }
    }

    private void getDonationData() {
        rl_loading.setVisibility(View.VISIBLE);
        // The anonymous TypeToken subclass keeps the generic list type at runtime, so Gson can
        // parse the body into BaseModel<ArrayList<GoodObj>>.
        Type type = new TypeToken<BaseModel<ArrayList<GoodObj>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<GoodObj>> task = new BaseAsyncTask<ArrayList<GoodObj>>(
                this, type, 19);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("url", "home/gift_list");
        // The id is the string taken from the intent's "data" extra in getData.
        datas.put("goods_id", id);
        task.execute(datas);
    }
}
