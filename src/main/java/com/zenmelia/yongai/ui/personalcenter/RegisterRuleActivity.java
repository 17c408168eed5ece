/*
 * Shows the registration rules text. getData covers the screen with a spinning loading overlay and
 * requests the rules under tag 103, and onSuccess or onFail removes the overlay. findView wires
 * the back button, which simply finishes the activity.
 */
package com.zenmelia.yongai.ui.personalcenter;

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
import com.zenmelia.yongai.obj.RegRuleObj;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 注册规则
 *
 */
public class RegisterRuleActivity extends BaseInteractActivity implements View.OnClickListener {
    private ImageView back;
    private RelativeLayout rl_loading;
    private ImageView iv_loading;
    private TextView tv;

    public RegisterRuleActivity() {
        super(R.layout.act_reg_rule, false);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case 103:
                rl_loading.setVisibility(View.GONE);
                // An empty payload still hides the overlay, but it leaves the text view unchanged
                // and shows a toast.
                if (res.getData() == null) {
                    showToast(R.string.no_data);
                } else {
                    RegRuleObj data = (RegRuleObj) res.getData();
                    tv.setText(data.getContent());
                }
                break;
        }
    }

    @Override
    protected void getData() {
        rl_loading = (RelativeLayout) findViewById(R.id.reg_rule_loading);
        iv_loading = (ImageView) findViewById(R.id.reg_rule_load);
        // Returning true consumes every touch on the overlay and stops the parent from
        // intercepting, so nothing beneath it reacts while loading.
        rl_loading.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
        // One full turn about the image centre every 700 ms, repeated without end at constant
        // speed.
        RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        anim.setInterpolator(new LinearInterpolator());// 不停顿
        anim.setRepeatCount(Animation.INFINITE);// 无限循环
        anim.setDuration(700);// 动画持续时间
        iv_loading.startAnimation(anim);
        // Must come after rl_loading is looked up above, because getDataFromServer makes it
        // visible.
        getDataFromServer();
    }

    @Override
    protected void findView() {
        back = (ImageView) findViewById(R.id.reg_rule_back);
        tv = (TextView) findViewById(R.id.reg_rule_know);
        back.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {

    }

    private void getDataFromServer() {
        rl_loading.setVisibility(View.VISIBLE);
        Type type = new TypeToken<BaseModel<RegRuleObj>>() {
        }.getType();
        BaseAsyncTask<RegRuleObj> base = new BaseAsyncTask<RegRuleObj>(this, type, 103, true);
        HashMap<String, String> data = new HashMap<String, String>();
        // Only the endpoint path is sent; no user fields are needed to fetch the rules.
        data.put("url", "user/register_rule");
        base.execute(data);
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        }
    }

    @Override
    public void onFail(BaseModel res) {
        // Hidden first so the overlay does not stay over the screen, whatever the base failure
        // handling does.
        rl_loading.setVisibility(View.GONE);
        super.onFail(res);
    }
}
