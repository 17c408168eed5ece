/*
 * Drives a four-digit password screen built from four one-character fields. It can set a new
 * password, turn a stored one off, or replace it. A click on tv_clear or tv_confirm picks the mode
 * in flag and shows the entry row. The shared TextWatcher then moves focus forward as each field
 * gets a digit, and when the last field is filled it joins the four digits and acts on flag and
 * the step in setPassFlag. The shared key listener moves focus back on delete. Results are kept
 * through setPrivacy and setIsOpen, and a completed mode closes the screen.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.YongAiApplication;
import com.zenmelia.yongai.obj.BaseModel;

@SuppressLint("ResourceAsColor")
public class PrivacyActivity extends BaseInteractActivity implements OnClickListener {

	private LinearLayout ll_pass;
	private TextView tv_textView;

	private EditText et_1;
	private EditText et_2;
	private EditText et_3;
	private EditText et_4;

	/**
	 * Built by edit_pass and shared by all four fields, so findView must call edit_pass before
	 * adding it or the fields would get a null watcher.
	 */
	private TextWatcher tw;
	private TextView tv_clear;
	private TextView tv_confirm;
	/**
	 * pass1 holds the first entry when setting a password, or the old-password entry in modes 2
	 * and 3; pass2 holds a confirmation entry; pass3 holds the new password in change mode.
	 */
	private String pass1;
	private String pass2;
	private String pass3;
	/**
	 * Step within a mode: 1 asks for a new password, 2 for its confirmation, 3 for the old
	 * password; setClear picks the prompt text from this value.
	 */
	private int setPassFlag = 1;
	/**
	 * Mode picked by the last click: 1 sets, 2 turns off, 3 changes; it stays 0 until a button is
	 * clicked, so filling the fields before then does nothing.
	 */
	private int flag;

	public PrivacyActivity() {
		super(R.layout.act_privacy);
	}

	View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Acting on key release means a delete that empties a field on key down also moves
			// focus back on that same press, and a delete in an already empty field steps back
			// too; returning false leaves the key to the field's normal handling.
			if (event.getAction() == KeyEvent.ACTION_UP
					&& keyCode == KeyEvent.KEYCODE_DEL) {
				EditText iv = (EditText) v;
				if (iv.getText().toString().length() == 0) {
					if (et_4.isFocused()) {
						et_3.requestFocus();
					} else if (et_3.isFocused()) {
						et_2.requestFocus();
					} else if (et_2.isFocused()) {
						et_1.requestFocus();
					} else if (et_1.isFocused()) {
						et_1.requestFocus();
					}
				}
			}
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			// setClear runs before setPassFlag becomes 3, so it shows the prompt for the previous
			// step; the old-password prompt is then set directly below.
			ll_pass.setVisibility(View.VISIBLE);
			setClear(true);
			flag = 3;
			setPassFlag = 3;
			tv_textView.setText(R.string.input_number_old_psd);
			break;
		case R.id.tv_clear:
			ll_pass.setVisibility(View.VISIBLE);
			setClear(true);
			// No stored password starts setting one, an open password starts turning it off, and a
			// stored but closed password sets flag 1, whose handling in the watcher acts only when
			// no password is stored.
			if (TextUtils.isEmpty(getPrivacy())) {
				flag = 1;
			} else if ("true".equals(getIsOpen())) {
				flag = 2;
			} else {
				flag = 1;
				setPassFlag = 1;
			}
			break;
		}

	}

	@Override
	public void onSuccess(BaseModel res) {
	}

	@Override
	protected void getData() {
		YongAiApplication.flag = false;
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.f_password);
		iv_right.setVisibility(View.GONE);

		ll_pass = (LinearLayout) findViewById(R.id.ll_pass);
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

		tv_clear = (TextView) findViewById(R.id.tv_clear);
		tv_clear.setOnClickListener(this);

		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		// With no stored password tv_confirm is greyed and gets no listener, so change mode cannot
		// start; otherwise tv_clear is labelled to close or open the password according to
		// getIsOpen.
		if (TextUtils.isEmpty(getPrivacy())) {
			tv_confirm.setBackgroundResource(R.color.tf1f2f3);
			tv_confirm.setTextColor(getResources().getColor(R.color.t959596));
			tv_confirm.setOnClickListener(null);
		} else {
			if ("true".equals(getIsOpen())) {
				tv_clear.setText("关闭密码");
			} else {
				tv_clear.setText("打开密码");
			}
			tv_confirm.setBackgroundResource(R.color.t49adf1);
			tv_confirm.setTextColor(Color.WHITE);
			tv_confirm.setOnClickListener(this);
		}
		tv_textView = (TextView) findViewById(R.id.tv_textView);

	}

	private void edit_pass() {
		tw = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Only a length of one counts, so the empty text written by setClear fires this
				// watcher without acting. Example: typing 1, 2, 3, 4 moves focus from et_1 to
				// et_4, and the fourth digit runs the mode logic with the joined string "1234".
				if (s.toString().length() == 1) {
					if (et_1.isFocused()) {
						et_2.requestFocus();
					} else if (et_2.isFocused()) {
						et_3.requestFocus();
					} else if (et_3.isFocused()) {
						et_4.requestFocus();
					} else if (et_4.isFocused()) {
						if (flag == 1) {
							if (TextUtils.isEmpty(getPrivacy())) {
								if (setPassFlag == 1) {
									textIsEmpty();
									pass1 = et_1.getText().toString()
											+ et_2.getText().toString()
											+ et_3.getText().toString()
											+ et_4.getText().toString();
									// Moving to step 2 before setClear makes it show the
									// confirmation prompt.
									setPassFlag = 2;
									setClear(false);
								} else {
									pass2 = et_1.getText().toString()
											+ et_2.getText().toString()
											+ et_3.getText().toString()
											+ et_4.getText().toString();
									if (pass1.equals(pass2)) {
										if (TextUtils.isEmpty(getPrivacy())) {
											setPrivacy(pass2);
											setIsOpen("true");
											showToast(R.string.setprivacy_ok);
											imm.hideSoftInputFromWindow(
													et_4.getWindowToken(), 0);
											finish();
										} else {
											if (pass2.equals(getPrivacy())) {
												setPrivacy(pass2);
												setIsOpen("true");
												showToast(R.string.setprivacy_ok);
												imm.hideSoftInputFromWindow(
														et_4.getWindowToken(),
														0);
												finish();
											} else {
												showToast(R.string.errorpassword1);
												setPassFlag = 1;
												setClear(false);
											}
										}
									} else {
										// A confirmation that differs from the first entry drops
										// back to step 1, so both entries are asked again.
										showToast(R.string.setprivacy_error);
										setPassFlag = 1;
										setClear(false);
									}
								}
							}
						} else if (flag == 2) {
							// Turning off needs the stored password; on a match the password is
							// cleared and marked closed, on a miss the fields reset for another
							// try.
							textIsEmpty();
							pass1 = et_1.getText().toString()
									+ et_2.getText().toString()
									+ et_3.getText().toString()
									+ et_4.getText().toString();
							if (pass1.equals(getPrivacy())) {
								showToast(R.string.setprivacy_close);
								ll_pass.setVisibility(View.VISIBLE);
								setIsOpen("false");
								setPrivacy(null);
								finish();
							} else {
								showToast(R.string.errorpassword1);
								imm.hideSoftInputFromWindow(et_4
										.getWindowToken(), 0);
								setClear(false);
							}
						} else if (flag == 3) {
							// Change runs in three steps: old password at step 3, new password at
							// step 1 kept in pass3, confirmation at step 2. A confirmation that
							// differs from pass3 returns to step 3, so the old password is asked
							// again.
							if (setPassFlag == 3) {
								textIsEmpty();
								pass1 = et_1.getText().toString()
										+ et_2.getText().toString()
										+ et_3.getText().toString()
										+ et_4.getText().toString();
								if (pass1.equals(getPrivacy())) {
									setPassFlag = 1;
									setClear(false);
								} else {
									setPassFlag = 3;
									showToast(R.string.errorpassword1);
									imm.hideSoftInputFromWindow(et_4
											.getWindowToken(), 0);
									setClear(false);
								}
							} else if (setPassFlag == 1) {
								textIsEmpty();
								pass3 = et_1.getText().toString()
										+ et_2.getText().toString()
										+ et_3.getText().toString()
										+ et_4.getText().toString();
								setPassFlag = 2;
								setClear(false);
							} else {
								textIsEmpty();
								pass2 = et_1.getText().toString()
										+ et_2.getText().toString()
										+ et_3.getText().toString()
										+ et_4.getText().toString();
								if (pass3.equals(pass2)) {
									setPrivacy(pass2);
									setIsOpen("true");
									showToast(R.string.setprivacy_ok);
									imm.hideSoftInputFromWindow(
											et_4.getWindowToken(), 0);
									finish();
								} else {
									showToast(R.string.setprivacy_error);
									setPassFlag = 3;
									setClear(false);
								}
							}
						}
					}
				}
			}
		};
	}

	/**
	 * Only shows a hint when a field is empty; it does not stop the caller, which still joins
	 * whatever the fields hold.
	 */
	private void textIsEmpty() {
		if (TextUtils.isEmpty(et_1.getText().toString())) {
			showToast(R.string.privacy_hint);
		} else if (TextUtils.isEmpty(et_2.getText().toString())) {
			showToast(R.string.privacy_hint);

		} else if (TextUtils.isEmpty(et_3.getText().toString())) {
			showToast(R.string.privacy_hint);

		} else if (TextUtils.isEmpty(et_4.getText().toString())) {
			showToast(R.string.privacy_hint);

		}

	}

	@Override
	protected void refreshView() {
	}

	/**
	 * Empties all four fields, shows the prompt matching setPassFlag and focuses et_1; b also
	 * raises the soft keyboard. Callers set setPassFlag first when the prompt must change.
	 */
	private void setClear(boolean b) {
		et_1.setText("");
		et_2.setText("");
		et_3.setText("");
		et_4.setText("");
		if (setPassFlag == 2) {
			tv_textView.setText(R.string.input_number_affirm_psd);
		} else if (setPassFlag == 1) {
			tv_textView.setText(R.string.input_number_psd);
		} else if (setPassFlag == 3) {
			tv_textView.setText(R.string.input_number_old_psd);
		}
		et_1.requestFocus();
		if (b) {
			// 设置软键盘弹出
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(et_1, 0);
		}
	}

}
