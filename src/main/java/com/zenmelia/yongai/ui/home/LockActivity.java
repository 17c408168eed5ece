/*
 * Unlock screen that takes a four-digit code in four one-character boxes and closes once the code
 * matches. findView looks up the boxes, builds the shared TextWatcher through edit_pass, and
 * attaches it and one key listener to every box. edit_pass has to run before the
 * addTextChangedListener calls, since tw is null until then. Typing a digit moves focus forward,
 * the fourth digit triggers the check, and Delete on an empty box moves focus back.
 */
package com.zenmelia.yongai.ui.home;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenmelia.yongai.BaseActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.YongAiApplication;

/**
 * 四位数字密码解锁
 * 
 */
public class LockActivity extends BaseActivity {
	/**
	 * The four digit boxes, left to right; focus is walked across them in this order.
	 */
	private EditText et_1;
	private EditText et_2;
	private EditText et_3;
	private EditText et_4;
	private TextWatcher tw;

	public LockActivity() {
		super(R.layout.act_lock, false);
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void findView() {
		et_1 = (EditText) findViewById(R.id.et_1);
		et_2 = (EditText) findViewById(R.id.et_2);
		et_3 = (EditText) findViewById(R.id.et_3);
		et_4 = (EditText) findViewById(R.id.et_4);
		edit_pass();
		et_1.setOnKeyListener(onKeyListener);
		et_2.setOnKeyListener(onKeyListener);
		et_3.setOnKeyListener(onKeyListener);
		et_4.setOnKeyListener(onKeyListener);

		et_1.addTextChangedListener(tw);
		et_2.addTextChangedListener(tw);
		et_3.addTextChangedListener(tw);
		et_4.addTextChangedListener(tw);
	}

	@Override
	protected void refreshView() {
	}

	private void edit_pass() {
		tw = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A box reaching one character means a digit was entered; whichever box has focus
				// decides which box gets focus next.
				if (s.toString().length() == 1) {
					if (et_1.isFocused()) {
						et_1.clearFocus();
						et_2.requestFocus();
					} else if (et_2.isFocused()) {
						et_2.clearFocus();
						et_3.requestFocus();
					} else if (et_3.isFocused()) {
						et_3.clearFocus();
						et_4.requestFocus();
					} else if (et_4.isFocused()) {
						et_4.clearFocus();
						// The code is the four boxes joined in order, so typing 1, 2, 3, 4 gives
						// "1234", which is compared as a string with getPrivacy().
						String pass = et_1.getText().toString()
								+ et_2.getText().toString()
								+ et_3.getText().toString()
								+ et_4.getText().toString();
						if (getPrivacy().equals(pass)) {
							// On a match the static flag on the application is cleared before the
							// screen closes and the soft keyboard is hidden.
							YongAiApplication.flag = false;
							finish();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(et_4.getWindowToken(),
									0);
						} else {
							showToast(getResources().getString(
									R.string.errorpassword));
							// On a mismatch all boxes are emptied and the keyboard is reopened on
							// the first box.
							setClear(true);
						}
					}
					if (s.toString().length() == 0) {
						if (et_4.isFocused()) {
							et_4.clearFocus();
							et_3.requestFocus();
						} else if (et_3.isFocused()) {
							et_3.clearFocus();
							et_2.requestFocus();
						} else if (et_2.isFocused()) {
							et_2.clearFocus();
							et_1.requestFocus();
						} else if (et_1.isFocused()) {
							et_1.requestFocus();
						}
					}
				}
			}
		};
	}

	View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only key release is handled, after the box has already processed the Delete press.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DEL:
					// Focus moves back only when the box is already empty, so Delete in a filled
					// box just erases its digit.
					if (((EditText) v).getText().toString().length() == 0) {
						if (et_4.isFocused()) {
							et_4.clearFocus();
							et_3.requestFocus();
						} else if (et_3.isFocused()) {
							et_3.clearFocus();
							et_2.requestFocus();
						} else if (et_2.isFocused()) {
							et_2.clearFocus();
							et_1.requestFocus();
						} else if (et_1.isFocused()) {
							et_1.requestFocus();
						}
					}
					break;
				default:
					break;
				}
			}
			// Returning false leaves the event unconsumed, so the box's own key handling still
			// runs.
			return false;
		}
	};

	/**
	 * Emptying each box fires the TextWatcher with length 0, which its one-character check
	 * ignores, so no focus moves happen during the reset; b decides whether the keyboard is shown
	 * on the first box.
	 */
	private void setClear(boolean b) {
		et_1.setText("");
		et_2.setText("");
		et_3.setText("");
		et_4.setText("");
		et_1.requestFocus();
		if (b) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(et_1, 0);
		}
	}
}
