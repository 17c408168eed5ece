/*
 * Shows one coin-earning rule, picked by the "flag" in the intent's "data" map (1 complete
 * profile, 2 daily sign-in, 3 invite friends), with its progress, description and reward. getData
 * unpacks the map and requests the coin data; onSuccess then swaps in the server's copy of the
 * same rule and redraws. The sign-in button claims the rule, shows a reward popup and fetches the
 * coins again. The invite button writes the app icon to the cache, asks for the invite code that
 * forms the share title and opens the share popup. Picking WeChat friends or Moments fills a
 * ShareObj and calls share(), whose ShareSDK callbacks are posted through UIHandler to
 * handleMessage.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.finals.OtherFinals;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.CodeObj;
import com.zenmelia.yongai.obj.IntegralObj;
import com.zenmelia.yongai.obj.MycoinsObj;
import com.zenmelia.yongai.obj.RuleObj;
import com.zenmelia.yongai.obj.ShareObj;
import com.zenmelia.yongai.ui.share.ShareMsgActivity;
import com.zenmelia.yongai.widget.PopupWindowView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class PerfectActivity extends BaseInteractActivity implements
		OnClickListener, PlatformActionListener, Handler.Callback {
	/**
	 * CANCEL, ERROR and SUCCESS travel in msg.arg1 of MSG_ACTION_CALLBACK messages, while the
	 * MSG_* values travel in msg.what, so equal numbers such as CANCEL and MSG_CANCEL_NOTIFY never
	 * meet.
	 */
	private static final int CANCEL = 2;
	private static final int ERROR = 0;
	private static final int MSG_ACTION_CALLBACK = 1;
	private static final int MSG_CANCEL_NOTIFY = 2;
	private static final int MSG_TOAST = 3;
	private static final int SUCCESS = 1;

	private TextView tv_next, tv_text, tv_name, tv_num, tv_rulecom, tv_comp;

	private ImageView iv_log;
	private LinearLayout ll_linearLayout,ll_wxpyq,ll_wxhy;
	private TextView tv_sharecancel;
	private View shareView;
	private View singinView;
	private LinearLayout ll_singin;
	private TextView text1;
	private PopupWindowView pop_singin;
	private PopupWindowView pwv;
	/**
	 * Created on the first tap in onClick and reused; its platform name is overwritten on every
	 * share.
	 */
	private ShareObj shareData;

	private IntegralObj integral;

	/**
	 * Stays -1 until getData reads the intent; initData only sets up the button for 1, 2 or 3, but
	 * fills the rule text for any value.
	 */
	private int flag = -1;
	private RuleObj ruleobj;
	/**
	 * -1 means the coin response only updates nothing on screen: the rule lookup and refreshView
	 * in onSuccess are skipped.
	 */
	private int index = -1;

	public PerfectActivity() {
		super(R.layout.act_perfect);
	}

	@Override
	protected void getData() {

		// flag:1 完善资料 2 签到 3 邀请好友
		HashMap<String, Object> map = (HashMap<String, Object>) getIntent()
				.getSerializableExtra("data");
		// The map must hold Integer values under "flag" and "index"; unboxing a missing entry
		// throws NullPointerException.
		flag = (Integer) map.get("flag");
		index = (Integer) map.get("index");
		ruleobj = (RuleObj) map.get("ruleobj");

		// The reply arrives in onSuccess case 52, which replaces ruleobj with the server's current
		// copy.
		getMycoins();
	}

	@Override
	protected void findView() {
		iv_log = (ImageView) findViewById(R.id.iv_log);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_rulecom = (TextView) findViewById(R.id.tv_rulecom);
		tv_comp = (TextView) findViewById(R.id.tv_comp);
		tv_num = (TextView) findViewById(R.id.tv_num);

		ll_linearLayout = (LinearLayout) findViewById(R.id.ll_linearLayout);

		// Both popup contents are inflated once here and reused each time a popup is opened.
		initShareView();
		initSinginView();
	}

	@Override
	protected void refreshView() {

		// onSuccess calls refreshView again after the updated rule arrives, so initData has to be
		// safe to repeat; it replaces the button listener rather than adding one.
		initData();

	}

	private void initData() {
		if (flag == 1) {
			tv_name.setText(R.string.perfect);
			tv_title.setText(R.string.perfect);
			iv_log.setBackgroundResource(R.drawable.my_data);
			tv_next.setText(R.string.go_perfect);
			tv_next.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(InfoActivity.class);
				}
			});

		} else if (flag == 2) {
			tv_name.setText(R.string.tdays);
			tv_title.setText(R.string.tdays);
			iv_log.setBackgroundResource(R.drawable.sign_in);
			tv_next.setText(R.string.go_days);
			tv_next.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getSignin();
				}
			});

		} else if (flag == 3) {
			tv_name.setText(R.string.friend);
			tv_title.setText(R.string.friend);
			iv_log.setBackgroundResource(R.drawable.share_friend);
			tv_next.setText(R.string.go_friend);
			tv_next.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					initImagePath();// 将应用图标保存到缓存目录
					getCode();// 获取邀请码的分享标题

					// getCode is asynchronous, so until case 21 arrives OtherFinals.shareTitle
					// still holds whatever it held before.
					pwv = new PopupWindowView(PerfectActivity.this, w,
							h, shareView, ll_linearLayout, 1);
				}
			});
		}

		// Example: completed "2" and total "5" give "2/5" and "还有3次待完成"; both strings must parse
		// as integers or parseInt throws NumberFormatException.
		tv_rulecom.setText(ruleobj.getCompleted() + "/" + ruleobj.getTotal());
		tv_comp.setText("还有"
				+ (Integer.parseInt(ruleobj.getTotal()) - Integer.parseInt(ruleobj
						.getCompleted())) + "次待完成");
		getHtmlData(ruleobj.getDesc(), tv_text);
		tv_num.setText("+" + ruleobj.getNum());
	}

	@SuppressLint("InflateParams")
	private void initShareView() {
		// Inflated with no parent because the view is handed to PopupWindowView rather than
		// attached to this layout.
		shareView = LayoutInflater.from(this).inflate(R.layout.share_view, null);
		
		ll_wxpyq=(LinearLayout) shareView.findViewById(R.id.ll_wxpyq);
		ll_wxpyq.setOnClickListener(this);
		
		ll_wxhy=(LinearLayout) shareView.findViewById(R.id.ll_wxhy);
		ll_wxhy.setOnClickListener(this);
		
		tv_sharecancel = (TextView) shareView.findViewById(R.id.tv_sharecancel);
		tv_sharecancel.setOnClickListener(this);
	}

	@SuppressLint("InflateParams")
	private void initSinginView() {
		singinView = LayoutInflater.from(this).inflate(R.layout.singing_v, null);
		ll_singin = (LinearLayout) singinView.findViewById(R.id.ll_singin);

		// Tapping anywhere on the sign-in panel dismisses pop_singin.
		ll_singin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_singin.popupWindowDismiss();
			}
		});

		text1 = (TextView) singinView.findViewById(R.id.text1);

	}

	@Override
	public void onClick(View v) {
		// An empty name stands for the cancel button or an unknown view; only a non-empty name
		// leads to a share below.
		String platName = "";
		switch (v.getId()) {
		case R.id.ll_wxpyq:
			platName = cn.sharesdk.wechat.moments.WechatMoments.NAME;
			break;
		case R.id.ll_wxhy:
			platName = Wechat.NAME;
			break;
		case R.id.tv_sharecancel:
			if (pwv != null) {
				pwv.popupWindowDismiss();
			}
			break;
		default:
			break;
		}
		// Created even when cancel was tapped, so later shares reuse the same object.
		if (shareData == null)
			shareData = new ShareObj();
		Log.e("test", "platName" + platName);
		if (!TextUtils.isEmpty(platName)) {
			shareData.setPlatName(platName);
			shareData.setContent("使用邀请码注册可获金币，情趣交友、女神自拍，请点击下载APP");
			shareData
					.setUrl("http://203.0.113.10/download/android/app.apk");
			// The path written by initImagePath, which the invite button runs before opening this
			// popup; it is null if writing the icon failed.
			shareData.setImagePath(OtherFinals.TEST_IMAGE);
			share();
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		CodeObj codeObj;

		// Each info code matches the request code given to BaseAsyncTask: 52 coins, 21 invite
		// code, 71 sign-in.
		switch (res.getInfCode()) {
		case 52:
			// Empty data repeats the request at once, with no limit on the number of retries.
			if (res.getData() == null) {
				getMycoins();
			} else {

				MycoinsObj mMycoins = (MycoinsObj) res.getData();

				ArrayList<RuleObj> ruleList = new ArrayList<RuleObj>();
				// Example: a server list of seven rules, two with other codes, yields a ruleList
				// of five in the server's order.
				for (int i = 0; i < mMycoins.getRule_list().size(); i++) {
					// Only these five rule codes are kept, in the server's order.
					if ("perfect_information".equals(mMycoins.getRule_list()
							.get(i).getCode())
							|| "daily_signin".equals(mMycoins.getRule_list()
									.get(i).getCode())
							|| "invite_friend".equals(mMycoins.getRule_list()
									.get(i).getCode())
							|| "mall_shopping".equals(mMycoins.getRule_list()
									.get(i).getCode())
							|| "goods_comment".equals(mMycoins.getRule_list()
									.get(i).getCode())) {
						ruleList.add(mMycoins.getRule_list().get(i));
					}
				}

				if (index != -1) {

					// index is the position in MyCoinsActivity's longer list, so the rule shown is
					// found again by its code.
					for (RuleObj rule : ruleList) {
						// If no code matches, ruleobj keeps the copy passed in the intent.
						if (rule.getCode().equals(ruleobj.getCode())) {
							ruleobj = rule;
						}
					}
					refreshView();
				}

			}
			break;

		case 21:
			codeObj = (CodeObj) res.getData();
			if (codeObj == null) {
				// A null invite code repeats the request, again without a limit.
				getCode();
			} else {
				// Stored in a static field so share() can read it as the title.
				OtherFinals.shareTitle = "凌晨一点 " + "邀请码：" + codeObj.getCode();
			}
			break;

		case 71:
			integral = (IntegralObj) res.getData();
			// 判断是否给皇冠会员的提示
			if (integral.getRank_up().equals("皇冠会员")) {
				// A rank_up equal to 皇冠会员 shows the crown-member popup instead of the coin count.
				showgold_rank_up("皇冠会员");
			} else {
				// 领取成功提示获取金币
				showgetmoney(ruleobj.getNum() + "个");
			}

			// 刷新我的钱包
			getMycoins();

			break;

		default:
			break;
		}
	}

	private void share() {
		Platform plat = ShareSDK.getPlatform(PerfectActivity.this,
				shareData.getPlatName());

		if (WechatMoments.NAME.equals(shareData.getPlatName())
				|| Wechat.NAME.equals(shareData.getPlatName())) {
			// An invalid WeChat platform is treated as a missing client: a toast is queued and
			// share() returns before any share starts.
			if (!plat.isValid()) {
				Message msg = new Message();
				// A missing WeChat client shows a toast and no share starts.
				msg.what = MSG_TOAST;
				msg.obj =this.getString(R.string.wechat_client_inavailable);
				UIHandler.sendMessage(msg, this);
				return;
			}
		}
		if (QQ.NAME.equals(shareData.getPlatName()) && !plat.isValid()) {
			Message msg = new Message();
			msg.what = MSG_TOAST;
			msg.obj = this.getString(R.string.qq_client_inavailable);
			UIHandler.sendMessage(msg, this);
			return;
		}

		// Example: with an existing image file and a URL the type is SHARE_WEBPAGE; file, no URL
		// and a ".gif" path give SHARE_EMOJI; file and no URL otherwise give SHARE_IMAGE; no file
		// and no image URL leave SHARE_TEXT. Shares from onClick always carry a URL, so they
		// become web pages when the icon file exists.
		int shareType = Platform.SHARE_TEXT;
		if (!TextUtils.isEmpty(shareData.getImagePath())
				&& new File(shareData.getImagePath()).exists()) {
			shareType = Platform.SHARE_IMAGE;
			if (!TextUtils.isEmpty(shareData.getUrl())) {
				shareType = Platform.SHARE_WEBPAGE;
			} else if (shareData.getImagePath().endsWith(".gif")) {
				shareType = Platform.SHARE_EMOJI;
			}
		} else if (!TextUtils.isEmpty(shareData.getImageUrl())) {
			shareType = Platform.SHARE_IMAGE;
			if (!TextUtils.isEmpty(shareData.getUrl())) {
				shareType = Platform.SHARE_WEBPAGE;
			} else if (shareData.getImagePath().endsWith(".gif")) {
				shareType = Platform.SHARE_EMOJI;
			}
		}

		if (ShareMsgActivity.class.equals(this)) {
			showNotification(2000, R.string.sharing);
		}
		// Set before share() so onComplete, onError and onCancel reach this activity.
		plat.setPlatformActionListener(this);
		Platform.ShareParams sp = null;
		// text是分享文本，所有平台都需要这个字段
		if (Wechat.NAME.equals(shareData.getPlatName())) {
			Wechat.ShareParams wechat = new Wechat.ShareParams();
			wechat.shareType = shareType;
			if (shareType == Platform.SHARE_IMAGE) {
				wechat.imagePath = shareData.getImagePath();
				wechat.imageUrl = shareData.getImageUrl();

			}
			wechat.text = shareData.getContent();
			wechat.title = OtherFinals.shareTitle;
			wechat.url = shareData.getUrl();
			// imagePath is assigned for every share type, not only inside the SHARE_IMAGE branch.
			wechat.imagePath = shareData.getImagePath();
			plat.share(wechat);

		} else if (WechatMoments.NAME.equals(shareData.getPlatName())) {
			WechatMoments.ShareParams wechatMoments = new WechatMoments.ShareParams();
			wechatMoments.shareType = shareType;
			if (shareType == Platform.SHARE_IMAGE) {
				wechatMoments.imagePath = shareData.getImagePath();
				wechatMoments.imageUrl = shareData.getImageUrl();

			}
			wechatMoments.text = shareData.getContent();
			wechatMoments.title = OtherFinals.shareTitle;
			wechatMoments.url = shareData.getUrl();
			wechatMoments.imagePath = shareData.getImagePath();
			plat.share(wechatMoments);
			
		} else {// qq分享
			sp.text = shareData.getContent();
			sp.imagePath = shareData.getImagePath();
			plat.share(sp);
		}
	}

	/**
	 * 显示分享成功或失败的提示信息
	 * 
	 * 
	 * @param cancelTime
	 *            取消显示的时长
	 * @param strId
	 *            显示的提示信息的字符串id
	 */
	private void showNotification(long cancelTime, int strId) {
		// Any exception while posting is printed and swallowed, so a failed notification does not
		// stop the share flow.
		try {
			String text = getResources().getString(strId);
			Context app = getApplicationContext();
			NotificationManager nm = (NotificationManager) app
					.getSystemService(NOTIFICATION_SERVICE);
			// A fixed id makes each call replace the previous notification; cancelling it first
			// clears the older one.
			final int id = 165191050;
			nm.cancel(id);
			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.drawable.ic_launcher,
					text, when);
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
			notification.setLatestEventInfo(app, text, text, pi);
			// FLAG_AUTO_CANCEL removes the notification when tapped; the PendingIntent wraps an
			// empty Intent.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(id, notification);

			// Example: cancelTime 2000 posts MSG_CANCEL_NOTIFY carrying the manager and id, and
			// handleMessage cancels the notification two seconds later.
			if (cancelTime > 0) {
				Message msg = new Message();
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = id;
				UIHandler.sendMessageDelayed(msg, cancelTime, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// The result is packed into a Message and handed to UIHandler with this activity as
		// callback, so handleMessage does the UI work.
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = SUCCESS;
		msg.arg2 = action;
		msg.obj = res;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();

		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = ERROR;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);

		ShareSDK.logDemoEvent(4, platform);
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
		case MSG_TOAST: {
			String text = String.valueOf(msg.obj);
			showToast(text);
		}
			break;
		case MSG_ACTION_CALLBACK: {
			switch (msg.arg1) {
			case SUCCESS: { // 成功
				// A Sina Weibo success only closes the share popup; every other platform shows the
				// success notification and leaves the popup open.
				if (SinaWeibo.NAME.equals(shareData.getPlatName())) {
					// 判断是否存在sina这个平台，且返回值为true
					if (pwv != null) {
						pwv.popupWindowDismiss();
					}
				} else {
					showNotification(2000, R.string.ShareSuccess);
				}
			}
				break;
			case CANCEL: { // 取消
				showNotification(2000, R.string.ShareStop);
			}
				break;
			case ERROR: { // 失败
				String expName = msg.obj.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException".equals(expName)) {
					showNotification(2000, R.string.wechat_client_inavailable);
				} else {
					showNotification(2000, R.string.ShareFail);
				}
			}
				break;
			}
		}
			break;
		case MSG_CANCEL_NOTIFY: {
			NotificationManager nm = (NotificationManager) msg.obj;
			if (nm != null) {
				nm.cancel(msg.arg1);
			}
		}
			break;
		}
		// Returning false lets the Handler's own handling run after this callback, as the
		// Handler.Callback contract defines.
		return false;
	}

	/**
	 * 签到
	 */
	private void getSignin() {

		// The anonymous TypeToken subclass keeps the generic type, so the reply is parsed as
		// BaseModel<IntegralObj>.
		Type t = new TypeToken<BaseModel<IntegralObj>>() {
		}.getType();
		// Request code 71 routes the reply to case 71 in onSuccess.
		BaseAsyncTask<IntegralObj> mGetCode = new BaseAsyncTask<IntegralObj>(this,
				t, 71, false);

		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		// Names the rule being claimed; it matches the code kept by the filter in onSuccess.
		datas.put("rule_code", "daily_signin");
		mGetCode.execute(datas);

	}

	private void initImagePath() {
		try {
			String cachePath = cn.sharesdk.framework.utils.R.getCachePath(this,
					null);
			// The path is kept in a static field so onClick can attach it to every share.
			OtherFinals.TEST_IMAGE = cachePath + "logo.jpg";
			File file = new File(OtherFinals.TEST_IMAGE);
			// An existing file is deleted and the method calls itself, so the icon is rewritten on
			// each call; the second pass takes this branch.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			} else {
				file.delete();
				initImagePath();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// Any failure nulls the path, so share() finds no image file and chooses the type by
			// image URL or falls back to text.
			OtherFinals.TEST_IMAGE = null;
		}
	}

	/**
	 * 获取邀请码
	 */
	private void getCode() {
		Type t = new TypeToken<BaseModel<CodeObj>>() {
		}.getType();
		// Request code 21 routes the reply to case 21 in onSuccess, which builds the share title.
		BaseAsyncTask<CodeObj> mGetCode = new BaseAsyncTask<CodeObj>(this, t,
				21, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		mGetCode.execute(datas);
	}

	/**
	 * 获取我的金币
	 */
	private void getMycoins() {

		Type t = new TypeToken<BaseModel<MycoinsObj>>() {
		}.getType();
		// Request code 52 routes the reply to case 52 in onSuccess, which filters the rules and
		// may redraw the screen.
		BaseAsyncTask<MycoinsObj> mMycoins = new BaseAsyncTask<MycoinsObj>(this, t,
				52, false);

		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("type", "2");
		mMycoins.execute(datas);
	}
}
