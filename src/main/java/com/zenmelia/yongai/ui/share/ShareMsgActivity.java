/*
 * Lets the user edit a share message for one already chosen platform and hands it to ShareSDK. The
 * loaded ShareObj is the only shared state: refreshView fills the form from it, the click copies
 * the trimmed text back into it, and share() reads it to pick a share type and build the params
 * for that platform. The button stays disabled from the start of a share until a result callback
 * reaches handleMessage, and only a success closes the screen.
 */
package com.zenmelia.yongai.ui.share;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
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

import java.io.File;
import java.util.HashMap;

/**
 * 编辑分享内容并分享到选中的平台
 * <p>
 * The "data" extra is a ShareObj (ShareOptionDialog sets its platform name). The text can be edited;
 * the link and picture go along as they are. ShareSDK's result comes back to the listener and is
 * re-posted through UIHandler to handleMessage, which toasts success, failure or cancel.
 */
public class ShareMsgActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback, PlatformActionListener {

	/**
	 * Result codes go in Message.arg1 from the three listener callbacks and are read back in
	 * handleMessage. The message codes below go in Message.what, so SUCCESS and
	 * MSG_ACTION_CALLBACK both being 1 never clash.
	 */
	private static final int ERROR = 0;
	private static final int SUCCESS = 1;
	private static final int CANCEL = 2;
	private static final int MSG_ACTION_CALLBACK = 1;
	private static final int MSG_TOAST = 2;

	private ShareObj data;// 分享内容实体类
	private EditText et_content;// 分享文字
	private TextView tv_url;// 分享链接
	private ImageView iv_image;// 分享图片
	private Button btn_share;

	public ShareMsgActivity() {
		super(R.layout.act_share_msg);
	}

	@Override
	protected void getData() {
		// ShareSDK is initialised here, before share() looks up a Platform.
		ShareSDK.initSDK(this);
		if (getIntent() != null) {
			data = (ShareObj) getIntent().getSerializableExtra("data");
		}
		// Falling back to an empty ShareObj means later code never null-checks data. If its
		// platform name is null or empty, the title ends at "分享到" and share() toasts
		// R.string.ShareFail.
		if (data == null) {
			data = new ShareObj();
		}
	}

	@Override
	protected void findView() {
		tv_title.setText("分享到" + getPlatTitle(data.getPlatName()));
		et_content = (EditText) findViewById(R.id.et_content);
		tv_url = (TextView) findViewById(R.id.tv_url);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
		if (data.getContent() != null) {
			et_content.setText(data.getContent());
			// Moves the cursor to the end of the prefilled text, so the user types after it.
			et_content.setSelection(et_content.getText().length());
		}
		if (!TextUtils.isEmpty(data.getUrl())) {
			tv_url.setText(data.getUrl());
			tv_url.setVisibility(View.VISIBLE);
		}
		// A local file that still exists wins over the image URL. A stale path falls through to
		// the URL, which is the same choice share() makes.
		if (hasImageFile()) {
			iv_image.setVisibility(View.VISIBLE);
			displayImage(iv_image, "file://" + data.getImagePath());
		} else if (!TextUtils.isEmpty(data.getImageUrl())) {
			iv_image.setVisibility(View.VISIBLE);
			displayImage(iv_image, data.getImageUrl());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			// The text is trimmed and written back into data before sharing. As a result, share()
			// always works with non-empty content.
			String content = et_content.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showToast(R.string.content_null);
				return;
			}
			data.setContent(content);
			share();
			break;

		default:
			break;
		}
	}

	/**
	 * 平台名称
	 */
	private String getPlatTitle(String platName) {
		if (SinaWeibo.NAME.equals(platName)) {
			return "新浪微博";
		} else if (TencentWeibo.NAME.equals(platName)) {
			return "腾讯微博";
		} else if (Wechat.NAME.equals(platName)) {
			return "微信好友";
		} else if (WechatMoments.NAME.equals(platName)) {
			return "微信朋友圈";
		} else if (QZone.NAME.equals(platName)) {
			return "QQ空间";
		} else if (QQ.NAME.equals(platName)) {
			return "QQ";
		} else if (ShortMessage.NAME.equals(platName)) {
			return "短信";
		} else if (Email.NAME.equals(platName)) {
			return "邮件";
		}
		// Unknown platform names are shown as they are. A null name becomes an empty title rather
		// than the text "null".
		return platName == null ? "" : platName;
	}

	/**
	 * Checks both that a path is set and that the file is on disk at the moment of the call. It is
	 * evaluated again on every call, so share() asks several times.
	 */
	private boolean hasImageFile() {
		return !TextUtils.isEmpty(data.getImagePath())
				&& new File(data.getImagePath()).exists();
	}

	/**
	 * 分享
	 */
	private void share() {
		String platName = data.getPlatName();
		// An empty name skips the SDK lookup. Any null Platform ends in the failure toast before
		// the button is disabled.
		Platform plat = TextUtils.isEmpty(platName) ? null : ShareSDK
				.getPlatform(this, platName);
		if (plat == null) {
			showToast(R.string.ShareFail);
			return;
		}
		// 微信、QQ需要安装客户端
		if (Wechat.NAME.equals(platName) || WechatMoments.NAME.equals(platName)) {
			// For WeChat targets, an invalid platform stops the share with the client-missing
			// toast before anything is sent.
			if (!plat.isValid()) {
				showToast(R.string.wechat_client_inavailable);
				return;
			}
		} else if (QQ.NAME.equals(platName)) {
			if (!plat.isValid()) {
				showToast(R.string.qq_client_inavailable);
				return;
			}
		}
		// 分享类型：默认文字；有图片为图片，图片加链接为网页，无链接的gif为表情
		int shareType = Platform.SHARE_TEXT;
		// Example: an existing local "a.gif" with no link gives SHARE_EMOJI, and the same file
		// with a link gives SHARE_WEBPAGE. With no image at all the type stays SHARE_TEXT,
		// whatever the link.
		String image = hasImageFile() ? data.getImagePath() : data.getImageUrl();
		if (!TextUtils.isEmpty(image)) {
			shareType = Platform.SHARE_IMAGE;
			if (!TextUtils.isEmpty(data.getUrl())) {
				shareType = Platform.SHARE_WEBPAGE;
			} else if (image.endsWith(".gif")) {
				shareType = Platform.SHARE_EMOJI;
			}
		}
		// The button stays disabled until a listener callback reaches handleMessage, so a second
		// share cannot start while one is running. The early returns above leave it enabled.
		btn_share.setEnabled(false);
		showToast(R.string.sharing);
		// The listener is attached before share() is called, so no result callback is missed.
		plat.setPlatformActionListener(this);
		if (Wechat.NAME.equals(platName)) {// 微信好友
			Wechat.ShareParams wechat = new Wechat.ShareParams();
			wechat.shareType = shareType;
			wechat.title = getResString(R.string.app_name);
			wechat.text = data.getContent();
			wechat.url = data.getUrl();
			// imagePath is set only when the file exists, while imageUrl is always passed along,
			// so the SDK may receive both.
			wechat.imagePath = hasImageFile() ? data.getImagePath() : null;
			wechat.imageUrl = data.getImageUrl();
			plat.share(wechat);
		} else if (WechatMoments.NAME.equals(platName)) {// 微信朋友圈
			WechatMoments.ShareParams moments = new WechatMoments.ShareParams();
			moments.shareType = shareType;
			moments.title = getResString(R.string.app_name);
			moments.text = data.getContent();
			moments.url = data.getUrl();
			moments.imagePath = hasImageFile() ? data.getImagePath() : null;
			moments.imageUrl = data.getImageUrl();
			plat.share(moments);
		} else {
			Platform.ShareParams sp = new Platform.ShareParams();
			String text = data.getContent();
			// 其他平台没有链接字段，链接接在文字后面
			if (!TextUtils.isEmpty(data.getUrl()) && !text.contains(data.getUrl())) {
				// Example: text "abc" with link U becomes "abc U". If the user already left U
				// inside the text, it is not added a second time.
				text = text + " " + data.getUrl();
			}
			sp.text = text;
			// Only a local image file goes to these platforms; imageUrl is never put into sp.
			if (hasImageFile()) {
				sp.imagePath = data.getImagePath();
			}
			plat.share(sp);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = SUCCESS;
		msg.arg2 = action;
		msg.obj = platform;
		// Callbacks are re-posted through UIHandler to handleMessage, which is where the views are
		// touched. On success the Platform rides along in obj but is not read there.
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (t != null) {
			t.printStackTrace();
		}
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = ERROR;
		msg.arg2 = action;
		// On error, obj holds the Throwable, possibly null. handleMessage inspects it by class
		// name.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = CANCEL;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_TOAST:
			showToast(String.valueOf(msg.obj));
			break;
		case MSG_ACTION_CALLBACK:
			// Every result re-enables the button, so a failed or cancelled share can be retried.
			btn_share.setEnabled(true);
			switch (msg.arg1) {
			case SUCCESS:// 分享成功
				showToast(R.string.ShareSuccess);
				finish();
				break;
			case ERROR:// 分享失败
				// The throwable is matched by its simple class name. These two WeChat cases get
				// the client-missing toast, and every other error, including a null throwable,
				// gets the generic failure.
				String expName = msg.obj == null ? "" : msg.obj.getClass()
						.getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException".equals(expName)) {
					showToast(R.string.wechat_client_inavailable);
				} else {
					showToast(R.string.ShareFail);
				}
				break;
			case CANCEL:// 分享取消
				showToast(R.string.ShareStop);
				break;
			}
			break;
		}
		return false;
	}

}
