/*
 * Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk.wechat.moments.WechatMoments),
 * written for this project. No registry serves the ShareSDK jar, so this class carries only the
 * members the app calls. It does no network work: a share is handed to the listener by
 * {@link Platform#share}.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;


public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	/** The fields of a WeChat Moments share: those of a WeChat one. */
	public static class ShareParams extends Wechat.ShareParams {
	}
}
