/*
 * Offers a row of sharing buttons and, when one is tapped, passes the chosen platform name to
 * ShareMsgActivity inside the ShareObj this screen received. getData starts the ShareSDK and reads
 * the incoming object. findView routes every button to the single onClick handler, which maps the
 * button id to a platform name. A platform choice opens the message screen and closes this one;
 * the cancel button only closes it.
 */
package com.zenmelia.yongai.ui.share;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenmelia.yongai.BaseActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.ShareObj;

/**
 * 选择哪种分享方式
 * 
 */
public class ShareOptionDialog extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Share payload taken from the "data" extra; it may be absent, so onClick creates an empty one
	 * before filling in the platform.
	 */
	private ShareObj data;

	public ShareOptionDialog() {
		super(R.layout.dia_share_choose, false);
	}

	@Override
	protected void getData() {
		// The SDK is started before any platform name is used, so the platform constants are ready
		// by the time a button is tapped.
		ShareSDK.initSDK(this);
		data = (ShareObj) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void findView() {
		Button btn_sina = (Button) findViewById(R.id.btn_sina);
		btn_sina.setOnClickListener(this);
		Button btn_tecent = (Button) findViewById(R.id.btn_tencent);
		btn_tecent.setOnClickListener(this);
		Button btn_wechant = (Button) findViewById(R.id.btn_wechant);
		btn_wechant.setOnClickListener(this);
		Button btn_moments = (Button) findViewById(R.id.btn_wechatmoments);
		btn_moments.setOnClickListener(this);
		Button btn_qzone = (Button) findViewById(R.id.btn_qzone);
		btn_qzone.setOnClickListener(this);
		Button btn_qq = (Button) findViewById(R.id.btn_qq);
		btn_qq.setOnClickListener(this);
		Button btn_email = (Button) findViewById(R.id.btn_email);
		btn_email.setOnClickListener(this);
		Button btn_msg = (Button) findViewById(R.id.btn_shortMsg);
		btn_msg.setOnClickListener(this);
		Button tv_cancel = (Button) findViewById(R.id.btn_cancel);
		tv_cancel.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onClick(View v) {
		// Stays empty for cancel or an unknown id, which is what stops the launch at the end of
		// this method.
		String platName = "";
		switch (v.getId()) {
		case R.id.btn_sina:
			platName = SinaWeibo.NAME;
			break;
		case R.id.btn_tencent:
			platName = TencentWeibo.NAME;
			break;
		case R.id.btn_wechant:
			platName = Wechat.NAME;
			break;
		case R.id.btn_wechatmoments:
			platName = WechatMoments.NAME;
			break;
		case R.id.btn_qzone:
			platName = QZone.NAME;
			break;
		case R.id.btn_qq:
			platName = QQ.NAME;
			break;
		case R.id.btn_shortMsg:
			platName = ShortMessage.NAME;
			break;
		case R.id.btn_email:
			platName = Email.NAME;
			break;
		// Closes the screen; platName is still empty here, so the launch block below is skipped.
		case R.id.btn_cancel:
			finish();
			break;
		}
		if (data == null) {
			data = new ShareObj();
		}
		// Only a recognised platform button gets this far, e.g. tapping btn_qq stores QQ.NAME and
		// opens ShareMsgActivity with that payload.
		if (!TextUtils.isEmpty(platName)) {
			data.setPlatName(platName);
			startActivity(ShareMsgActivity.class, data);
			finish();
		}

	}

}
