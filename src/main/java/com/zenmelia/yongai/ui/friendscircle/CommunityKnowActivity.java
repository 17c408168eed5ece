/*
 * Shows a text block loaded from user/bbs_rule while a spinning overlay blocks the screen. getData
 * sets up the overlay and its animation and then calls getDataFromServer, which shows the overlay
 * and sends request code 99 with no parameters. On code 99, onSuccess hides the overlay and shows
 * the returned CircleRuleObj content in tv. onFail hides the overlay and defers to the base class.
 * Tapping the back icon finishes the activity.
 */
package com.zenmelia.yongai.ui.friendscircle;

import android.annotation.SuppressLint;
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
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.CircleRuleObj;

import java.lang.reflect.Type;
import java.util.HashMap;

public class CommunityKnowActivity extends BaseInteractActivity implements View.OnClickListener {

    private ImageView back;
    private TextView tv;
    private RelativeLayout rl_loading;
    private ImageView iv_loading;

    public CommunityKnowActivity() {
        super(R.layout.communityknow_layout, false);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case 99:
                // Cleared before the null check, so an empty reply ends with the overlay gone and
                // a no-data toast.
                rl_loading.setVisibility(View.GONE);
                if (res.getData() == null) {
                    showToast(R.string.no_data);
                    return;
                }
                CircleRuleObj data = (CircleRuleObj) res.getData();
                tv.setText(data.getContent());
                break;
        }
    }

    @Override
    protected void getData() {
        rl_loading = (RelativeLayout) findViewById(R.id.communityknow_loading);
        iv_loading = (ImageView) findViewById(R.id.communityknow_load);
        // Consuming every touch and stopping parent interception keeps the views under the overlay
        // from reacting during the load.
        rl_loading.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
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

        // A complete 360-degree turn about the image centre takes 700 ms.
        rotateAnimation.setDuration(700);

        // 让图片去开始执行动画
        iv_loading.startAnimation(rotateAnimation);

        // Runs after rl_loading and iv_loading are looked up, because the request shows the
        // overlay and its callbacks hide it.
        getDataFromServer();
    }

    @Override
    protected void findView() {
        back = (ImageView) findViewById(R.id.communityknow_back);
        tv = (TextView) findViewById(R.id.tv_know);
        back.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {

    }

    private void getDataFromServer() {
        rl_loading.setVisibility(View.VISIBLE);
        Type t = new TypeToken<BaseModel<CircleRuleObj>>() {
        }.getType();
        // Request code 99 is what onSuccess switches on, and the BaseModel<CircleRuleObj>
        // TypeToken is what makes the cast to CircleRuleObj there valid.
        BaseAsyncTask<CircleRuleObj> asyncTask = new BaseAsyncTask<>(this,
                t, 99, true);
        HashMap<String, String> datas = new HashMap<>();
        datas.put("url", "user/bbs_rule");

        asyncTask.execute(datas);
    }

    @Override
    public void onClick(View v) {
        // A reference check is enough because back is the only view registered with this listener.
        if (v == back) {
            finish();
        }
    }

    @Override
    public void onFail(BaseModel res) {
        // Without this the touch-blocking overlay would stay visible after a failed request.
        rl_loading.setVisibility(View.GONE);
        super.onFail(res);
    }
}
