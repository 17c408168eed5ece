/*
 * Lets the user give gold coins to the person whose id arrives in the intent's "data" map. getData
 * reads that id and asks for the current balance, which onSuccess case 98 writes into tv_jingbi;
 * the send button checks the input against that displayed balance before posting the gift, and
 * onSuccess case 97 confirms it and closes the screen. Every way out returns RESULT_OK to the
 * caller.
 */
package com.zenmelia.yongai.ui.friendscircle;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.CircleRuleObj;
import com.zenmelia.yongai.obj.TaInfoObj;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 赠送金币
 */
public class SendJingbiActivity extends BaseInteractActivity implements View.OnClickListener{
    private ImageView back;
    private LinearLayout send;
    private EditText et_jingbinum;// 金币数量
    private EditText et_content;// 留言
    private TextView tv_jingbi;// 我的金币
    /**
     * Recipient user id; read in getData and sent with the gift request.
     */
    private String id;// 赠送对象Id

    public SendJingbiActivity() {
        super(R.layout.send_money, false);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            // Gift accepted: the caller gets RESULT_OK and this screen closes.
            case 97:
                showToast("金币赠送成功！");
                setResult(RESULT_OK);
                finish();
                break;
            // Balance reply; its pay_points text becomes the balance used by the send check.
            case 98:
                CircleRuleObj obj = (CircleRuleObj) res.getData();
                tv_jingbi.setText(obj.getPay_points());
                break;
            default:
                break;
        }
    };

    @Override
    protected void getData() {
        HashMap<String, String> maps = (HashMap<String, String>) getIntent().getSerializableExtra("data");
        id = maps.get("user_id");
        getMyGlod();
    }

    @Override
    protected void findView() {
        back = (ImageView) findViewById(R.id.sendjingbi_back);
        tv_jingbi = (TextView) findViewById(R.id.tv_jingbi);
        et_jingbinum = (EditText) findViewById(R.id.tv_send);
        et_content = (EditText) findViewById(R.id.et_liuyan);
        send = (LinearLayout) findViewById(R.id.ll_send);
        back.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_send:
                    // Checks run in order: amount present, amount not zero, message present, then
                    // amount within balance; only the first failing check shows its toast.
                    if (TextUtils.isEmpty(et_jingbinum.getText().toString())){
                        showToast("请输入金币数");
                    } else if (Integer.parseInt(et_jingbinum.getText().toString()) == 0) {
                        showToast("真心一点，不可以送0个金币哦~~");
                    } else if (TextUtils.isEmpty(et_content.getText().toString())){
                        showToast("请输入悄悄话");
                    } else {
                        // The balance is parsed from the text that case 98 filled in, so for a
                        // balance of 50 an amount of 60 is refused and 50 is sent.
                        int nums1 = Integer.parseInt(tv_jingbi.getText().toString());
                        int nums2 = Integer.parseInt(et_jingbinum.getText().toString());
                        if (nums2 > nums1) {
                            showToast("对不起，您的金币不足");
                        } else {
                            sendJingBiToFriend();
                        }
                    }
                break;
            case R.id.sendjingbi_back:
                // Leaving also reports RESULT_OK, so the caller sees the same result whether or
                // not gold was sent.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 获取当前金币
     */
    private void getMyGlod() {
        // Request code 98 routes the reply to the balance case in onSuccess; the session sid
        // identifies the current user.
        Type t = new TypeToken<BaseModel<CircleRuleObj>>() {
        }.getType();
        BaseAsyncTask<CircleRuleObj> task = new BaseAsyncTask<CircleRuleObj>(this, t, 98, true);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("url", "user/now_gold");
        datas.put("sid", getUserData().getSid());
        task.execute(datas);
    }

    /**
     * Sends the recipient, session sid, amount and message as typed; request code 97 routes the
     * reply to the success case.
     */
    private void sendJingBiToFriend() {// 赠送金币
        Type t = new TypeToken<BaseModel<TaInfoObj>>() {
        }.getType();
        BaseAsyncTask<TaInfoObj> task = new BaseAsyncTask<TaInfoObj>(this, t, 97, true);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("url", "user/give_gold");
        datas.put("user_id", id);
        datas.put("sid", getUserData().getSid());
        datas.put("gold_num", et_jingbinum.getText().toString());
        datas.put("content", et_content.getText().toString());
        task.execute(datas);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
