/*
 * Changes the user's password. When the user taps confirm, onClick validates the current, new and
 * confirmation fields in turn and stops at the first failure with a toast. If every check passes,
 * editPassword sends the session id and all three values as a request tagged 56. A response tagged
 * 56 arriving in onSuccess closes the screen.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 修改密码界面
 */
public class AmendPasswordActivity extends BaseInteractActivity implements View.OnClickListener {
    private EditText et_enter_surepass;
    private EditText et_enter_newpass;
    private EditText et_enter_pass;
    private TextView tv_confirm;

    public AmendPasswordActivity() {
        super(R.layout.act_amendpassword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_confirm:
            // The current password is only checked for being non-empty; whether it is correct is
            // left to the server.
            if (TextUtils.isEmpty(et_enter_pass.getText().toString())) {
                showToast(R.string.content_null);
                return;
            }
            if (TextUtils.isEmpty(et_enter_newpass.getText().toString())) {
                showToast(R.string.content_null);
                return;
            }
            // The length bounds are inclusive: a 5-character password is rejected, while 6 and 18
            // characters pass and 19 fails.
            if (et_enter_newpass.getText().toString().length() < 6 || et_enter_newpass.getText().toString().length() > 18) {
                showToast(R.string.register_password_hint);
                return;
            }
            if (TextUtils.isEmpty(et_enter_surepass.getText().toString())) {
                showToast(R.string.content_null);
                return;
            }
            // This is exact, case-sensitive equality. It runs after the emptiness check, so an
            // empty confirmation gets the content_null toast rather than the mismatch toast.
            if (!et_enter_newpass.getText().toString().equals(et_enter_surepass.getText().toString())) {
                showToast(R.string.towpass_error);
                return;
            }
            editPassword();
            break;
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
        // 56 matches the request code used in editPassword. Any other code falls through without
        // action.
        case 56:
            finish();
            break;
        }
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        tv_title.setText(R.string.amend_password);
        et_enter_surepass = (EditText) findViewById(R.id.et_enter_surepass);
        et_enter_newpass = (EditText) findViewById(R.id.et_enter_newpass);
        et_enter_pass = (EditText) findViewById(R.id.et_enter_pass);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {

    }

    private void editPassword() {
        // The payload is parsed as a plain Object because only the success code is used, never the
        // body.
        Type type = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> asyTask = new BaseAsyncTask<Object>(this, type, 56);
        HashMap<String, String> datas = new HashMap<String, String>();
        // The sid from the stored user data identifies the session. The confirmation is sent as
        // password2 alongside the new password, even though the two were already compared locally.
        datas.put("sid", getUserData().getSid());
        datas.put("old_password", et_enter_pass.getText().toString());
        datas.put("password", et_enter_newpass.getText().toString());
        datas.put("password2", et_enter_surepass.getText().toString());
        asyTask.execute(datas);
    }
}
