/*
 * First of two registration steps: the entered account text is sent in a request under the key
 * "email" with request code 74. On success the screen opens RegisterOneActivity with that text; on
 * success or failure the loading view is hidden.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.text.TextUtils;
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

public class RegisterActivity extends BaseInteractActivity implements OnClickListener {
	private EditText et_register_name;
	private TextView tv_nextone;

	public RegisterActivity() {
		super(R.layout.act_register);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_nextone:
			// The check uses the untrimmed text while the request sends it trimmed, so spaces
			// alone pass here and are sent as an empty string.
			if (!TextUtils.isEmpty(et_register_name.getText().toString())) {
				phoneExist();
			} else {
				showToast(R.string.please_enter_phone);
			}
			break;
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 74:
			loading_r.setVisibility(View.GONE);
			// The untrimmed field text is what goes on to the next step.
			startActivity(RegisterOneActivity.class, et_register_name.getText().toString());
			break;
		}
		
	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		loading_r.setVisibility(View.GONE);
	}

	@Override
	protected void getData() {
		// Adds this activity to the application-wide acts collection; init_loading runs here,
		// ahead of any request that shows loading_r.
		YongAiApplication.acts.add(this);
		init_loading();
	}

	@Override
	protected void findView() {
		tv_title.setText("注册（1/2）");
		et_register_name = (EditText) findViewById(R.id.et_register_name);
		tv_nextone = (TextView) findViewById(R.id.tv_nextone);
		tv_nextone.setOnClickListener(this);

	}

	@Override
	protected void refreshView() {
	}
	
	private void phoneExist() {
		loading_r.setVisibility(View.VISIBLE);
		Type t = new TypeToken<BaseModel<UserObj>>() {
		}.getType();
		// Code 74 matches the case handled in onSuccess.
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, t, 74, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("email", et_register_name.getText().toString().trim());
		task.execute(new HashMap[] { datas });
	}

}
