/*
 * Fetches a description text from the server and shows it under a fixed title. getData starts the
 * spinning loading overlay and sends the request with code 53. onSuccess then hides the overlay
 * and puts the returned content into the text view.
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
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.GradeObj;

import java.lang.reflect.Type;
import java.util.HashMap;

public class DescriptionActivity extends BaseInteractActivity implements View.OnClickListener {
    private RelativeLayout rl_loading;
    private ImageView iv_loading;
    private TextView tv_content;
    private GradeObj mGradeObj;

    public DescriptionActivity() {
        super(R.layout.act_descroption);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            // 53 is the code given to the task in getDescription, so this branch handles only that
            // reply.
            case 53:
                rl_loading.setVisibility(View.GONE);
                mGradeObj = (GradeObj) res.getData();
                tv_content.setText(mGradeObj.getContent());
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        super.onFail(res);
        // A refused request ends the loading overlay, which would take every touch.
        rl_loading.setVisibility(View.GONE);
    }

    @Override
    protected void getData() {
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        // Touches on the overlay are consumed and the parent is told not to intercept them, which
        // blocks the screen while loading.
        rl_loading.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
        // The spinner turns once around its centre every 700 ms, at constant speed, without end.
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(700);
        iv_loading.startAnimation(anim);
        getDescription();
    }

    @Override
    protected void findView() {
        tv_title.setText(R.string.description);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void refreshView() {
    }

    /**
     * 说明
     */
    private void getDescription() {
        rl_loading.setVisibility(View.VISIBLE);
        Type t = new TypeToken<BaseModel<GradeObj>>() {
        }.getType();
        BaseAsyncTask<GradeObj> task = new BaseAsyncTask<GradeObj>(this, t, 53, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // The endpoint path is sent as the "url" entry, with no session id.
        datas.put("url", "user/description");
        task.execute(datas);
    }

}
