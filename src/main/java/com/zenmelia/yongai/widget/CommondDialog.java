package com.zenmelia.yongai.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yongai.R;

/**
 * Wraps a Dialog inflated from common_dialog, which has a title and two TextView buttons. The
 * constructor builds and sizes the view at once, so the context must be an Activity. Each button
 * click runs its listener and then dismisses the dialog. With no listener set, a click does
 * nothing and the dialog stays open.
 */
public class CommondDialog implements View.OnClickListener {
	private Context context;
	private Dialog dialog;
	private TextView leftBtn;
	public TextView rightBtn;
	private TextView title_tv;
	private LeftBtnListener leftBtnListener;
	private RightBtnListener rightBtnListener;

	public CommondDialog(Context con) {
		this.context = con;
		setContentView();
	}

	private void setContentView() {
		dialog = new Dialog(context, R.style.myDialogTheme);
		View view = View.inflate(context, R.layout.common_dialog, null);
		leftBtn = (TextView) view.findViewById(R.id.left_tv);
		rightBtn = (TextView) view.findViewById(R.id.right_tv);
		title_tv = (TextView) view.findViewById(R.id.title_tv);
		LinearLayout top_ll =(LinearLayout)view.findViewById(R.id.top_ll);
		
		dialog.setContentView(view);
		// A tap outside closes the dialog without calling either listener.
		dialog.setCanceledOnTouchOutside(true);
		
		// The cast throws ClassCastException for a non-Activity context. On a 1080x1920 display,
		// top_ll becomes 972x1728.
		int windowWidth = ((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getWidth();
		int windowHeight = ((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getHeight();
	    
		FrameLayout.LayoutParams customerParams = new FrameLayout.LayoutParams((int)(windowWidth*0.9),(int)(windowHeight*0.8));
		top_ll.setLayoutParams(customerParams);
		
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	public void setTitle(String title) {
		// The title is parsed as HTML, so markup in it is rendered and a literal '<' or '&' must
		// be escaped.
		title_tv.setText(Html.fromHtml(title));
	}

	public void show() {
		dialog.show();
	}

	public interface LeftBtnListener {
		void onLeftBtnClick();
	}

	public interface RightBtnListener {
		void onRightBtnClick();
	}

	public void setLeftBtnListener(LeftBtnListener leftBtnListener) {
		this.leftBtnListener = leftBtnListener;
	}

	public void setRightBtnListener(RightBtnListener rightBtnListener) {
		this.rightBtnListener = rightBtnListener;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_tv:
			if (leftBtnListener != null) {
				leftBtnListener.onLeftBtnClick();
				// Dismisses only after a set listener has run.
				dialog.dismiss();
			}
			break;
		case R.id.right_tv:
			if (rightBtnListener != null) {
				rightBtnListener.onRightBtnClick();
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
}
