/*
 * Customer service screen with three entries: online chat, a hotline popup and feedback. On start,
 * a logged-in user's id is sent under tag 127, and the reply text sets if_online and the chat
 * label. Chat and feedback open only for a logged-in user and send anyone else to LoginActivity.
 * pop_hotline holds the hotline popup while it is open and is reset to null whenever it is
 * dismissed.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.widget.PopupWindowView;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 客服页面
 *
 */
public class ServiceActivity extends BaseInteractActivity implements View.OnClickListener {

    private LinearLayout ll_online, ll_hotline, ll_feedback;
    private TextView tv_phone;
    /**
     * Null means no popup is open; the hotline entry creates one only in that state, so repeated
     * taps do not stack popups.
     */
    private PopupWindowView pop_hotline = null;
    private TextView tv_cancel, tv_confirm;
    private View hotline;
    private TextView tv_service_online;
    /**
     * 1 by default; set to 0 or 2 from the tag-127 reply and passed to ChattingActivity as a
     * string.
     */
    private int if_online=1;//可以聊天


    public ServiceActivity() {
        super(R.layout.act_service);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case 127:
                // The status is read from the error description text. Text containing both 客服 and
                // 离开 gives 0, text with 客服 but without 离开 gives 2, and any other text leaves
                // if_online at 1 and the label unchanged.
                if(res.getError_desc().contains("客服")){
                    if(res.getError_desc().contains("离开")){
                        tv_service_online.setText("在线客服(离开)");
                        if_online=0;
                    }
                    else {
                        tv_service_online.setText("在线客服(下线)");
                        if_online=2;
                    }
                }
                break;
        }
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        tv_title.setText("凌晨一点客服");

        tv_service_online=(TextView)findViewById(R.id.tv_service_online);
        ll_online = (LinearLayout) findViewById(R.id.service_online);
        ll_hotline = (LinearLayout) findViewById(R.id.service_hotline);
        ll_feedback = (LinearLayout) findViewById(R.id.service_feedback);
        ll_online.setOnClickListener(this);
        ll_hotline.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);

        // Inflated once with no parent; the same view is reused every time the popup is created.
        hotline = LayoutInflater.from(this).inflate(R.layout.pop_hotline, null);
        tv_phone = (TextView) hotline.findViewById(R.id.tv_phone);
        tv_cancel = (TextView) hotline.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_confirm = (TextView) hotline.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);

        // Runs after tv_service_online is found, because the reply updates that label.
        getIfonline();
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Dials the number shown in the popup directly with ACTION_CALL, then closes the
                // popup.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_phone.getText().toString()));
                startActivity(intent);
                if (pop_hotline != null) {
                    pop_hotline.popupWindowDismiss();
                    pop_hotline = null;
                }
                break;
            case R.id.tv_cancel:
                if (pop_hotline != null) {
                    pop_hotline.popupWindowDismiss();
                    pop_hotline = null;
                }
                break;
            case R.id.service_online:
                if (getUserData() != null) {
                    HashMap<String,String> hashMap=new HashMap<>();
                    hashMap.put("source","normal");
                    // The chat screen receives the last known status, which stays 1 if the status
                    // request was skipped or has not returned yet.
                    hashMap.put("if_online", String.valueOf(if_online));
                    startActivity(ChattingActivity.class,hashMap);
                } else
                    startActivity(LoginActivity.class);
                break;
            case R.id.service_hotline:
                if (pop_hotline == null) {
                    pop_hotline = new PopupWindowView(this, w, h, hotline, ll_hotline, 1);
                }
                break;
            case R.id.service_feedback:
                if (getUserData() != null)
                    startActivity(FeedBackActivity.class);
                else
                    startActivity(LoginActivity.class);
                break;
        }
    }

    /**
     * 判断客服是否在线
     */
    private void getIfonline(){
        // 未登录时无用户id可查询
        if (getUserData() == null) {
            // if_online then keeps its default of 1.
            return;
        }
        Type type = new TypeToken<BaseModel<String>>() {
        }.getType();
        // Tag 127 matches the onSuccess case that reads the status.
        BaseAsyncTask<String> base = new BaseAsyncTask<String>(this, type, 127,false);
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("user_id",getUserData().getUid());
        base.execute(data);
    }
}
