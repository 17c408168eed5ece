/*
 * Shows a block of text fetched from the server behind a spinning loading overlay. getData finds
 * the overlay, starts its animation and calls getDataFromServer, which shows the overlay and
 * requests bbs/rule with code 84 and no other parameters. On code 84, onSuccess hides the overlay
 * and puts the returned CircleRuleObj content into the TextView. onFail hides the overlay before
 * the base handling runs. The back icon closes the screen.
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

public class CommunityActivity extends BaseInteractActivity implements View.OnClickListener {

    private ImageView back;
    private TextView content;
    private ImageView iv_loading;
    private RelativeLayout rl_loading;

    public CommunityActivity() {
        super(R.layout.community_layout, false);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()){
            case 84:
                // Hidden before the null check, so a reply with no data still clears the overlay
                // and shows a toast instead.
                rl_loading.setVisibility(View.GONE);
                if(res.getData() == null){
                    showToast(R.string.no_data);
                    return;
                }
                CircleRuleObj data = (CircleRuleObj) res.getData();
                content.setText(data.getContent());
                break;
        }
    }

    @Override
    protected void getData() {
        rl_loading = (RelativeLayout) findViewById(R.id.community_loading);
        iv_loading = (ImageView) findViewById(R.id.community_load);
        // Touches on the overlay are consumed and the parent is told not to intercept, so nothing
        // behind it reacts while loading.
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

        // One full turn every 700 ms.
        rotateAnimation.setDuration(700);

        // 让图片去开始执行动画
        iv_loading.startAnimation(rotateAnimation);

        // Must follow the lookups above, since it makes rl_loading visible and onSuccess and
        // onFail later hide it.
        getDataFromServer();
    }

    @Override
    protected void findView() {
        back = (ImageView) findViewById(R.id.community_back);
        content = (TextView) findViewById(R.id.community_content);
        back.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onClick(View v) {
        // Compared by reference, because back is the only view given this listener.
        if(v == back){
            finish();
        }
    }
    private void getDataFromServer() {
        rl_loading.setVisibility(View.VISIBLE);
        Type t = new TypeToken<BaseModel<CircleRuleObj>>() {
        }.getType();
        // Code 84 must match the case in onSuccess, and the TypeToken must describe
        // BaseModel<CircleRuleObj> for the cast there to hold.
        BaseAsyncTask<CircleRuleObj> asyncTask = new BaseAsyncTask<>(this,
                t, 84, true);
        HashMap<String, String> datas = new HashMap<>();
        datas.put("url", "bbs/rule");

        asyncTask.execute(datas);
    }

    @Override
    public void onFail(BaseModel res) {
        // Hides the overlay first, so a failed request does not leave the touch-blocking layer on
        // screen.
        rl_loading.setVisibility(View.GONE);
        super.onFail(res);
    }

}
