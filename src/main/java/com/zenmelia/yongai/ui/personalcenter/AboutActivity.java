/*
 * Shows the "about us" text fetched from the server. getData wires a touch-blocking loading
 * overlay, starts a spinning icon and issues a request tagged 59 through getAboutus. When a
 * response tagged 59 reaches onSuccess, the overlay is hidden and the returned HTML is rendered
 * into tv_content, which findView must already have bound.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.AboutusObj;
import com.zenmelia.yongai.obj.BaseModel;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 关于我们界面
 */
public class AboutActivity extends BaseInteractActivity {
    private TextView tv_content;
    /**
     * 加载中
     */
    private RelativeLayout rl_loading;
    private ImageView iv_loading;
    private AboutusObj mAboutusObj;

    public AboutActivity() {
        super(R.layout.act_about);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
        // 59 is the request code passed to BaseAsyncTask in getAboutus, so only that response is
        // handled here.
        case 59:
            // The overlay is hidden before the null check, so an empty response still clears the
            // spinner and shows a toast instead.
            rl_loading.setVisibility(View.GONE);
            if (res.getData() == null) {
                showToast(R.string.no_data);
                return;
            }
            mAboutusObj = (AboutusObj) res.getData();
            getHtmlData(mAboutusObj.getAbout_us(), tv_content);
            break;
        }
    }

    @Override
    protected void getData() {
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        // While the overlay is visible it consumes every touch and asks its parent not to
        // intercept, so the content underneath cannot be tapped or scrolled.
        rl_loading.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
        // Pivots of 0.5 relative to the view itself spin the icon about its centre: one linear
        // 360° turn every 700 ms, repeated until the view is cleared.
        RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(700);
        iv_loading.startAnimation(anim);
        getAboutus();

    }

    @Override
    protected void findView() {
        tv_title.setText(R.string.about_us);
        tv_content = (TextView) findViewById(R.id.tv_content);

    }

    @Override
    protected void refreshView() {

    }

    private void getAboutus() {
        rl_loading.setVisibility(View.VISIBLE);
        // TypeToken captures the generic BaseModel<AboutusObj> type, which a class literal cannot
        // express, so the response can be parsed into AboutusObj.
        Type type = new TypeToken<BaseModel<AboutusObj>>() {
        }.getType();
        BaseAsyncTask<AboutusObj> asyTask = new BaseAsyncTask<AboutusObj>(this, type, 59, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // The url and act entries name the request; execute hands the map to the task.
        datas.put("url", "home/system");
        datas.put("act", "aboutus");
        asyTask.execute(datas);
    }
}
