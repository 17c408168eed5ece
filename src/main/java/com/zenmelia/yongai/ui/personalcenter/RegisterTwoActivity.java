/*
 * Second registration step: it takes the email, password, invite code and device id handed over by
 * RegisterOneActivity, collects a nickname and sex, and sends everything with page 2 under tag 40.
 * A successful reply is stored with setUserData, and the activity returns RESULT_OK so that the
 * first step finishes as well.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.YongAiApplication;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.UserObj;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 注册页面2
 *
 */
@SuppressLint("InflateParams")
public class RegisterTwoActivity extends BaseInteractActivity implements
        View.OnClickListener {
    private TextView tv_nexttwo, sex_boy, sex_girl;
    private EditText et_nickname;//昵称
    private LinearLayout ll_sex_girl, ll_sex_boy;
    private TextView tv_age, tv_constellation;
    private EditText et_date_of_birth;//生日
    /**
     * 1 for the boy option and 0 for girl; starts at 1 to match sex_boy being selected in
     * findView.
     */
    private int sex = 1;
    static final int signup = 1001;//返回主界面
    /**
     * Sent as "page" so the server can tell this request from the first step's, which sends 1.
     */
    static final int page = 2;
    private String email;
    private String password;
    private String invitecode;
    private String message_code;
    private String equipment;

    public RegisterTwoActivity() {
        super(R.layout.act_registertwo);
    }

    @Override
    public void onClick(View v) {
        hideKeyboard(v);
        switch (v.getId()) {
            case R.id.tv_nexttwo:
                // Only a truly empty nickname is blocked; spaces are not trimmed here, so a
                // nickname of only spaces is sent.
                if (TextUtils.isEmpty(et_nickname.getText().toString())) {
                    showToast(R.string.nickname_hint);
                } else {
                    do_reg();
                }
                break;
            // The two options act as a pair: selecting one deselects the other and sets sex to
            // match.
            case R.id.ll_sex_girl:
                sex_girl.setSelected(true);
                sex_boy.setSelected(false);
                sex = 0;
                break;
            case R.id.ll_sex_boy:
                sex_boy.setSelected(true);
                sex_girl.setSelected(false);
                sex = 1;
                break;
        }
    }

    private void do_reg() {
        loading_r.setVisibility(View.VISIBLE);
        Type type = new TypeToken<BaseModel<UserObj>>() {
        }.getType();
        // Tag 40 is the case that onSuccess handles.
        BaseAsyncTask<UserObj> base = new BaseAsyncTask<UserObj>(this, type,
                40);
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("email", email);
        data.put("password", password);
        data.put("invitecode", invitecode);
        data.put("nickname", et_nickname.getText().toString());
        if (sex == 1) {
            data.put("sex", sex + "");
        } else {
            data.put("sex", sex + "");
        }
        data.put("equipment", equipment);
        data.put("page", String.valueOf(page));
        base.execute(data);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case 40:
                loading_r.setVisibility(View.GONE);
                // The user object from the reply is saved before returning, so screens opened
                // afterwards can read it through getUserData.
                UserObj user = (UserObj) res.getData();
                setUserData(user);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * 获取控件
     */
    protected void findView() {
        tv_title.setText("注册(2/2)");
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_nexttwo = (TextView) findViewById(R.id.tv_nexttwo);
        tv_nexttwo.setOnClickListener(this);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        ll_sex_girl = (LinearLayout) findViewById(R.id.ll_sex_girl);
        ll_sex_boy = (LinearLayout) findViewById(R.id.ll_sex_boy);
        sex_boy = (TextView) findViewById(R.id.sex_boy);
        ll_sex_girl.setOnClickListener(this);
        // Marks the default choice so the screen agrees with sex = 1 before any tap.
        sex_boy.setSelected(true);
        sex_girl = (TextView) findViewById(R.id.sex_girl);
        ll_sex_boy.setOnClickListener(this);
    }

    /**
     * 获取数据
     */
    @SuppressWarnings("unchecked")
    protected void getData() {
        YongAiApplication.acts.add(this);
        // Expects the map that RegisterOneActivity passed under the "data" extra; if that extra is
        // missing, temp is null and the reads that follow throw.
        HashMap<String, String> temp = (HashMap<String, String>) getIntent().getSerializableExtra("data");
        email = temp.get("email");
        password = temp.get("password");
        invitecode = temp.get("invitecode");
        equipment = temp.get("equipment");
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
}
