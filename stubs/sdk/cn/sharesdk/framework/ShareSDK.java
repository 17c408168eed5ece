/*
 * Stand-in for ShareSDK's ShareSDK entry class (cn.sharesdk.framework), written for this project.
 * No registry serves the ShareSDK jar, so this class carries only the members the app calls. It
 * does no network work: it hands out the stand-in platforms by NAME.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static final String TAG = "ShareSDK";

	private static boolean started = false;

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
		started = true;
	}

	public static void stopSDK(Context context) {
		started = false;
	}

	/** The platform called name (its NAME), bound to context; null for an unknown name. */
	public static Platform getPlatform(Context context, String name) {
		if (name == null) {
			return null;
		}
		if (!started) {
			initSDK(context);
		}
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(context);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(context);
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo(context);
		} else if (ShortMessage.NAME.equals(name)) {
			return new ShortMessage(context);
		} else if (Email.NAME.equals(name)) {
			return new Email(context);
		}
		return null;
	}

	/** Usage statistics of the SDK's demo code: only logged here. */
	public static void logDemoEvent(int event, Platform platform) {
		Log.d(TAG, "demo event " + event + " " + (platform == null ? "" : platform.getName()));
	}
}
