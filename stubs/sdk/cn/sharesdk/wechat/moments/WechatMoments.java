/*
 * Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk.wechat.moments.WechatMoments),
 * written for this project. No registry serves the ShareSDK jar, so this class carries only the
 * members the app calls. It does no network work: a share is handed to the listener by
 * {@link Platform#share}.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	/** The fields of a WeChat Moments share. */
	public static class ShareParams extends Platform.ShareParams {
		/** One of Platform.SHARE_TEXT, SHARE_IMAGE, SHARE_WEBPAGE, SHARE_EMOJI. */
		public int shareType;
		public String title;
		public String url;
		public String imageUrl;

		@Override
		public HashMap<String, Object> toMap() {
			HashMap<String, Object> map = super.toMap();
			map.put("shareType", shareType);
			map.put("title", title);
			map.put("url", url);
			map.put("imageUrl", imageUrl);
			return map;
		}
	}
}
