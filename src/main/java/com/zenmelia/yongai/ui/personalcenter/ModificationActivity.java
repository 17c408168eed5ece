/*
 * Lets the user edit their nickname. The field is filled with the stored nickname, and save passes
 * the new text to setEdit. A code-56 reply shows its message, returns RESULT_OK and closes the
 * screen.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.MsgObj;

public class ModificationActivity extends BaseInteractActivity implements OnClickListener {
	private TextView tv_save;
	private EditText et_nickname;

	public ModificationActivity() {
		super(R.layout.act_modification);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			// Only the second argument carries a value, the untrimmed nickname text; every other
			// argument is an empty string.
			setEdit("", et_nickname.getText().toString(), "", "", "", "", "");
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
		tv_title.setText(R.string.editing);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		// Prefills the field with the current nickname so saving without edits sends the same
		// name.
		et_nickname.setText(getUserData().getNickname());

	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 56:
			// The reply's message text is shown as a toast, and RESULT_OK lets the caller know the
			// edit went through before the screen closes.
			MsgObj msg = (MsgObj) res.getData();
			setResult(Activity.RESULT_OK);
			showToast(msg.getMsg());
			finish();
			break;

		default:
			break;
		}

	}

}
