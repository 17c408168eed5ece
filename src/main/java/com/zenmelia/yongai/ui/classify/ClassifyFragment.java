/*
 * Shows a list of categories in a ListView and opens a commodity list for the tapped one. getData
 * sets up a spinning loading overlay, then fills the shared list from what getClassifyObj returns
 * or, when that is null, starts a request with code 2. findView binds that list to a
 * ClassifyAdapter. onSuccess hides the overlay, appends the returned categories, passes the list
 * to setClassifyObj and refreshes the adapter.
 */
package com.zenmelia.yongai.ui.classify;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseFragment;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.ClassifyAdapter;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.ClassifyObj;
import com.zenmelia.yongai.ui.store.CommodityListActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ClassifyFragment extends BaseFragment {

    private ListView lv_pull;
    private ClassifyAdapter adapter;
    private ArrayList<ClassifyObj> list;
    private ImageView iv_close;
    private ImageView iv_loading;
    private RelativeLayout rl_loading;

    public static final String TAG = "ClassifyFragment";

    public ClassifyFragment() {
        super(R.layout.fm_classify, 2);
    }
    @Override
    protected void getData() {
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        // The overlay consumes every touch and asks its parent not to intercept, so taps do not
        // reach the list beneath while loading.
        rl_loading.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rl_loading.getParent()
                        .requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        // 然后再去设置匀速动画
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // 设置无限循环
        rotateAnimation.setRepeatCount(-1);// 无限循环

        // One full 360-degree turn about the image centre every 700 ms.
        rotateAnimation.setDuration(700);

        // 让图片去开始执行动画
        iv_loading.startAnimation(rotateAnimation);

        // When getClassifyObj returns a list, the field is replaced by that list and no request is
        // made. Otherwise the list stays empty until onSuccess adds to it.
        list = new ArrayList<>();
        if (getClassifyObj() != null){
            list = getClassifyObj();
        }else {
            // This must come after rl_loading is assigned above, because getClassifyData makes the
            // overlay visible.
            getClassifyData();
        }
    }

    @Override
    protected void findView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setVisibility(View.GONE);
        lv_pull = (ListView) findViewById(R.id.lv_pull);

        adapter = new ClassifyAdapter(getActivity(), list);
        lv_pull.setAdapter(adapter);
        adapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_item:
                        // The position indexes the list the adapter was built from, so the tapped
                        // row's category id is what gets passed on.
                        startActivity(CommodityListActivity.class, list.get(position).getId());
                        break;
                }
            }
        });
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {
        // Code 2 is the request code handed to BaseAsyncTask in getClassifyData.
        switch (res.getInfCode()) {
            case 2:
                // The overlay is hidden before the null check, so it goes away even when no data
                // comes back.
                rl_loading.setVisibility(View.GONE);
                if(res.getData() == null){
                    showToast(R.string.no_data);
                    return;
                }
                ArrayList<ClassifyObj> objs = (ArrayList<ClassifyObj>) res.getData();
                if(objs.isEmpty()){
                    showToast(R.string.no_data);
                }else{
                    // Categories are appended rather than swapped in, and the grown list is stored
                    // through setClassifyObj before the adapter redraws.
                    list.addAll(objs);
                    setClassifyObj(list);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void getClassifyData(){
        rl_loading.setVisibility(View.VISIBLE);
        Type t = new TypeToken<BaseModel<ArrayList<ClassifyObj>>>() {
        }.getType();
        // Request code 2 matches the case onSuccess switches on, and the TypeToken has the reply
        // parsed as a BaseModel wrapping a list of ClassifyObj, which the cast in onSuccess relies
        // on.
        BaseAsyncTask<ArrayList<ClassifyObj>> asyncTask = new BaseAsyncTask<>(this, t, 2, false);
        HashMap<String, String> datas = new HashMap<>();
        datas.put("url", "home/category");
        asyncTask.execute(datas);
    }
}
