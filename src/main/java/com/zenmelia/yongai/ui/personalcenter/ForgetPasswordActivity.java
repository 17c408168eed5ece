/*
 * Resets a forgotten password by email in two server steps: request 66 asks for a verification
 * code, and request 67 sends email, code and the new password. The send button creates a MyCount
 * of 60000 and 1000 bound to tv_send, but the count starts only in onSuccess for 66. The save
 * button checks its fields in order and stops at the first problem with a toast. A successful
 * reset shows a toast and finishes the activity.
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
import com.zenmelia.yongai.widget.MyCount;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 忘记密码
 * 
 */
public class ForgetPasswordActivity extends BaseInteractActivity implements View.OnClickListener {
	private EditText et_email, et_code, et_newpass, et_newpass2;
	private TextView tv_savepass, tv_send;
	private MyCount myCount;
	/**
	 * Static, so its value is shared by every instance of this activity; onClick skips sending a
	 * code while it is true, and onDestroy sets it back to false.
	 */
	public static boolean iscount = false;

	public ForgetPasswordActivity() {
		super(R.layout.act_forget);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send:
			if (TextUtils.isEmpty(et_email.getText().toString())) {
				showToast(R.string.please_enter_email1);
				break;
			}
			if (!iscount) {
				// myCount is created before the request so that onSuccess for 66 has a count to
				// start.
				myCount = new MyCount(60000, 1000);
				myCount.setTextView(tv_send, this, 1);
				getVcode();

			}
			break;
		case R.id.tv_savepass:
			// 判断字符串是否为空、变量是否相等
			if (TextUtils.isEmpty(et_email.getText().toString())) {
				showToast(R.string.please_enter_email1);
				break;
			}
			if (TextUtils.isEmpty(et_code.getText().toString())) {
				showToast(R.string.please_enter_code);
				break;
			}
			if (TextUtils.isEmpty(et_newpass.getText().toString())) {
				showToast(R.string.please_enter_newpassword);
				break;
			}
			// Only the two password fields are compared; an empty confirmation fails here because
			// the new password is already known to be non-empty.
			if (!et_newpass.getText().toString().equals(et_newpass2.getText().toString())) {
				showToast(R.string.Two_input_password_is_not_consistent);
				break;
			}
			resetPassword();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 66:
			// The countdown begins only after the server accepts the code request, so a failed
			// send never starts it.
			myCount.start();
			break;
		case 67:
			showToast(R.string.resetpass_ok);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.forgetpas);
		et_email = (EditText) findViewById(R.id.et_email);
		et_code = (EditText) findViewById(R.id.et_code);
		et_newpass = (EditText) findViewById(R.id.et_newpass);
		et_newpass2 = (EditText) findViewById(R.id.et_newpass2);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		tv_savepass = (TextView) findViewById(R.id.tv_savepass);
		tv_savepass.setOnClickListener(this);

	}

	@Override
	protected void refreshView() {

	}

	/**
	 * 请求获取验证码
	 */
	private void getVcode() {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, 66, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("email", et_email.getText().toString());
		task.execute(datas);
	}

	/**
	 * 请求重置密码
	 */
	private void resetPassword() {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, 67, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("email", et_email.getText().toString());
		datas.put("code", et_code.getText().toString());
		// Only the first new-password field is sent; the confirmation is checked locally in
		// onClick.
		datas.put("newPwd", et_newpass.getText().toString());
		task.execute(datas);
	}

	@Override
	protected void onDestroy() {
		// Cancels the count and clears the shared iscount flag so a later instance can send a code
		// again; when no myCount was created, iscount is left as it is.
		if (myCount != null) {
			myCount.cancel();
			iscount = false;
		}
		super.onDestroy();
	}
}
