/*
 * Sends free-text feedback with the user's sid as request 58 and closes the screen once the server
 * accepts it. A flag blocks a second submit while a request is outstanding. It is set false before
 * sending and set true again on success, failure or cancel.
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
 * 意见反馈
 * 
 */
public class FeedBackActivity extends BaseInteractActivity implements View.OnClickListener {
	private EditText et_content;
	private TextView tv_submit;
	/**
	 * True when no submission is in flight; onClick sends only while it is true.
	 */
	private boolean flag = true;

	public FeedBackActivity() {
		super(R.layout.act_feedback);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, even one that only ends in the empty-content
		// toast.
		hideKeyboard(v);
		switch (v.getId()) {
		case R.id.tv_submit:
			if (TextUtils.isEmpty(et_content.getText().toString())) {
				showToast(getResString(R.string.feedback_content));
				break;
			}
			if (flag) {
				flag = false;
				getSuggestion();
			}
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
		tv_title.setText(R.string.feedback);
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The cursor is shown only while the field has focus.
				if (hasFocus) {
					et_content.setCursorVisible(true);
				} else {
					et_content.setCursorVisible(false);
				}
			}
		});
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);

	}

	@Override
	protected void refreshView() {

	}

	private void getSuggestion() {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, 58, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("content", et_content.getText().toString());
		task.execute(datas);
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 58:
			flag = true;
			// The activity finishes first and then shows the server's error_desc text as the
			// toast.
			finish();
			showToast(res.getError_desc());
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(BaseModel res) {
		// Cancel runs this class's onFail first, so flag is reset and the base failure handling
		// runs before the base cancel handling.
		this.onFail(res);
		super.onCancel(res);
	}

	@Override
	public void onFail(BaseModel res) {
		flag = true;
		super.onFail(res);
	}
}
