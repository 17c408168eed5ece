/*
 * First registration step: it checks the email and password fields, then sends the email, invite
 * code and device id to the server under tag 104, and on success opens RegisterTwoActivity with
 * the collected values. Control comes back through onActivityResult: when the second step returns
 * RESULT_OK under request code reg2, this activity also returns RESULT_OK and finishes. loading_r
 * is shown while the request runs and is hidden in both onSuccess and onFail.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.YongAiApplication;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.widget.MyCount;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 注册页面
 *
 */
public class RegisterOneActivity extends BaseInteractActivity implements
        View.OnClickListener {
    private EditText et_register_name;// 注册邮箱
    private EditText et_register_password;// 注册密码
    private EditText et_Invitation_code;// 邀请码
    private TextView tv_nextone;// 下一步
    private TextView tv_rule;
    /**
     * Created in findView with 60000 and 1000, started only when a response tagged 75 arrives, and
     * cancelled in onDestroy.
     */
    private MyCount myCount;
    /**
     * Request code used to open RegisterTwoActivity; onActivityResult reacts only to this code.
     */
    static final int reg2 = 1001;//注册页面进入用户信息页面
    /**
     * Static, so it is shared by every instance and outlives this activity; onDestroy resets it to
     * false after cancelling myCount.
     */
    public static boolean iscount = false;// 是否倒计时
    /**
     * Sent as "page" with the tag-104 request; RegisterTwoActivity sends 2 for its own request.
     */
    private int page = 1;
    /**
     * Filled from TelephonyManager.getDeviceId in checknickname and forwarded to the next step, so
     * it is only set once a request has been sent.
     */
    private String equipment;//设备唯一标识

    public RegisterOneActivity() {
        super(R.layout.act_registerone);
    }

    @Override
    public void onClick(View v) {
        hideKeyboard(v);
        switch (v.getId()) {
            case R.id.tv_nextone:// 进入用户信息
                // The server check runs only after local validation passes; a failed check shows a
                // toast and sends nothing.
                if (isNotEmpty()) {
                    checknickname();
                }
                break;
            case R.id.tv_reg_rule://进入注册规则
                startActivity(RegisterRuleActivity.class);
                break;
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            // Only a response tagged 75 starts myCount.
            case 75:
                myCount.start();
                break;
            // The email check succeeded, so the three field values and the device id are packed
            // into a map and passed on; the outcome comes back through onActivityResult under
            // reg2.
            case 104:
                loading_r.setVisibility(View.GONE);
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("password", et_register_password.getText().toString());
                data.put("invitecode", et_Invitation_code.getText().toString());
                data.put("email", et_register_name.getText().toString());
                data.put("equipment", equipment);
                startActivityForResult(RegisterTwoActivity.class, data, reg2);
                break;
        }
    }

    /**
     * 是否为空
     */
    private boolean isNotEmpty() {
        if (TextUtils.isEmpty(et_register_name.getText().toString().trim())) {
            showToast(getResString(R.string.name_is_null));
            return false;
        } else if (TextUtils.isEmpty(et_register_password.getText().toString()
                .trim())) {
            showToast(getResString(R.string.pass_is_null));
            return false;
        } else if (!(et_register_password.getText().toString().trim().length() >= 6 && et_register_password
                .getText().toString().trim().length() <= 18)) {
            showToast(getResString(R.string.pass_length));
            return false;
        }
        return true;
    }

    /**
     * 获取控件
     */
    protected void findView() {
        tv_title.setText("注册（2/2)");
        et_register_name = (EditText) findViewById(R.id.et_register_name);
        et_register_password = (EditText) findViewById(R.id.et_register_password);
        et_Invitation_code = (EditText) findViewById(R.id.et_Invitation_code);
        tv_nextone = (TextView) findViewById(R.id.tv_nextone);
        tv_rule = (TextView) findViewById(R.id.tv_reg_rule);
        tv_rule.setOnClickListener(this);
        tv_nextone.setOnClickListener(this);
        myCount = new MyCount(60000, 1000);
    }

    /**
     * 获取数据
     */
    protected void getData() {
        YongAiApplication.acts.add(this);
        init_loading();
    }

    @Override
    protected void refreshView() {
    }

    @Override
    public void onFail(BaseModel res) {
        super.onFail(res);
        loading_r.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (myCount != null) {
            myCount.cancel();
            iscount = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of step two, leaves this screen open with
        // its fields intact.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case reg2:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    //检查email是否被被注册
    private void checknickname() {
        // Shown before the request and hidden again in onSuccess (tag 104) or onFail.
        loading_r.setVisibility(View.VISIBLE);
        Type type = new TypeToken<BaseModel<String>>() {
        }.getType();
        // Tag 104 matches the case in onSuccess that starts the next step.
        BaseAsyncTask<String> base = new BaseAsyncTask<String>(this, type,
                104);
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("email", et_register_name.getText().toString());
        data.put("invitecode", et_Invitation_code.getText().toString());
        data.put("page", String.valueOf(page));

        // The device id is read on every attempt and stored in equipment, so the same value is
        // forwarded to RegisterTwoActivity.
        TelephonyManager mTelephonyMgr=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mTelephonyMgr.getDeviceId();
        equipment=imei;
        data.put("equipment",equipment);

        base.execute(data);

    }
}
