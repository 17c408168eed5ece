/*
 * Signs a user in with email and password. Both fields are checked for content first. The request
 * sends the trimmed fields plus the device id under code 39, and a successful reply saves the
 * returned user, sets RESULT_OK and closes the screen. Registration is started for a result, so a
 * finished registration also closes login with RESULT_OK and the caller sees a single success
 * either way.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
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

public class LoginActivity extends BaseInteractActivity implements OnClickListener {
	private EditText et_username;
	private EditText et_password;
	private TextView tv_login;
	private TextView tv_register;
	private TextView tv_forgetpas;
	/**
	 * Request code for the registration screen, matched again in onActivityResult.
	 */
	static final int reg1 = 1001;

	public LoginActivity() {
		super(R.layout.act_login);
	}

	@Override
	protected void getData() {
		YongAiApplication.acts.add(this);
		init_loading();

	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.login);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);
		tv_forgetpas = (TextView) findViewById(R.id.tv_forgetpas);
		tv_forgetpas.setOnClickListener(this);

	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 39:
			// The loading overlay is hidden on every outcome, including here, in the default
			// branch and in onFail, so it never outlives the request.
			loading_r.setVisibility(View.GONE);
			UserObj user = (UserObj) res.getData();
			// The response user replaces the stored one before RESULT_OK is set, so the caller
			// finds the new user already saved.
			setUserData(user);
			setResult(Activity.RESULT_OK);
			this.finish();
			break;

		default:
			loading_r.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		loading_r.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard on any tap before handling it.
		hideKeyboard(v);
		switch (v.getId()) {
		case R.id.tv_login:
			// isInputValid returns true only when both fields are filled. Otherwise it shows a
			// toast for the first empty field.
			if (isInputValid()) {
				signin();
			}

			break;
		case R.id.tv_register:
			startActivityForResult(RegisterOneActivity.class, null, reg1);
			break;
		case R.id.tv_forgetpas:
			startActivity(ForgetPasswordActivity.class);
			break;
		default:
			break;
		}

	}

	private boolean isInputValid() {
		boolean valid = false;
		// Both fields are trimmed, so whitespace-only input counts as empty. The username is
		// checked first, so only one toast is shown.
		if (et_username.getText().toString().trim().equals("")) {
			showToast(R.string.please_enter_email);
		} else if (et_password.getText().toString().trim().equals("")) {
			showToast(R.string.please_enter_password);
		} else {
			valid = true;
		}
		return valid;
	}

	private void signin() {
		loading_r.setVisibility(View.VISIBLE);
		Type t = new TypeToken<BaseModel<UserObj>>() {
		}.getType();
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, t, 39, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("email", et_username.getText().toString().trim());
		datas.put("password", et_password.getText().toString().trim());
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device id from TelephonyManager.getDeviceId is sent as "equipment". This call needs
		// the READ_PHONE_STATE permission.
		String imei = mTelephonyMgr.getDeviceId();
		datas.put("equipment", imei);
		task.execute(datas);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are acted on, so a cancelled registration leaves the login screen
		// open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case reg1:
				// Forwards the registration's success, so the caller gets the same result as from
				// a direct sign-in.
				setResult(Activity.RESULT_OK);
				this.finish();
				break;
			default:
				break;
			}
		}

	}
}
