/*
 * A CountDownTimer that updates one TextView for one of two screens, chosen by flag: 1 for
 * ForgetPasswordActivity, 2 for RegisterOneActivity. setTextView must run before the timer starts,
 * because onTick and onFinish use tv and the matching activity. Each tick sets that screen's
 * static iscount to true and shows the seconds left. onFinish sets it back to false and restores
 * the ready text, padding and color.
 */
package com.zenmelia.yongai.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.ui.personalcenter.ForgetPasswordActivity;
import com.zenmelia.yongai.ui.personalcenter.RegisterOneActivity;

/**
 * 倒计时
 *
 */
public class MyCount extends CountDownTimer {

	private TextView tv;
	private ForgetPasswordActivity forgetActivity;
	private RegisterOneActivity registerActivity;
	/**
	 * Any value other than 1 or 2 makes both callbacks do nothing.
	 */
	private int flag;

	public MyCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	/**
	 * Each overload stores only its own activity and leaves the other null, so flag must match the
	 * overload used or a callback will throw NullPointerException.
	 */
	public void setTextView(TextView tv, ForgetPasswordActivity activity, int flag) {
		this.flag = flag;
		this.tv = tv;
		this.forgetActivity = activity;
	}

	public void setTextView(TextView tv, RegisterOneActivity activity, int flag) {
		this.flag = flag;
		this.tv = tv;
		this.registerActivity = activity;
	}

	@Override
	public void onFinish() {
		if (flag == 1) {
			// iscount is static, so it is shared by every instance of that activity class.
			ForgetPasswordActivity.iscount = false;
			tv.setText(forgetActivity.getResources().getString(R.string.send));
			tv.setPadding(0, (int) forgetActivity.getResources().getDimension(R.dimen.dim30), 0, (int) forgetActivity.getResources().getDimension(R.dimen.dim30));
			tv.setBackgroundColor(forgetActivity.getResources().getColor(R.color.tff9c4e));
		} else if (flag == 2) {
			RegisterOneActivity.iscount = false;
			tv.setText("重新获取");
			tv.setPadding(0, (int) registerActivity.getResources().getDimension(R.dimen.dim26), 0, (int) registerActivity.getResources().getDimension(R.dimen.dim26));
			tv.setBackgroundColor(registerActivity.getResources().getColor(R.color.t49adf1));
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (flag == 1) {
			ForgetPasswordActivity.iscount = true;
			// Integer division truncates the seconds, e.g. 59400 ms shows 59.
			tv.setText(forgetActivity.getResources().getString(R.string.sendcode2) + "(" + millisUntilFinished / 1000 + ")");
			tv.setPadding(0, (int) forgetActivity.getResources().getDimension(R.dimen.dim30), 0, (int) forgetActivity.getResources().getDimension(R.dimen.dim30));
			tv.setBackgroundColor(forgetActivity.getResources().getColor(R.color.t9adbe3));
		} else if (flag == 2) {
			RegisterOneActivity.iscount = true;
			// E.g. 30500 ms left shows "(30s)".
			tv.setText("(" + millisUntilFinished / 1000 + "s)");
			tv.setPadding(0, (int) registerActivity.getResources().getDimension(R.dimen.dim26), 0, (int) registerActivity.getResources().getDimension(R.dimen.dim26));
			tv.setBackgroundColor(registerActivity.getResources().getColor(R.color.t999999));
		}

	}
}
