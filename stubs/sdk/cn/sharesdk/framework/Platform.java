/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), written for this project. No registry
 * serves the ShareSDK jar, so this class carries only the members the app calls. It does no
 * network work: share() checks the parameters and hands the platform's listener its callback on
 * the main thread (onComplete with what was shared, or onError when there is nothing to share).
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;
	public static final int SHARE_EMOJI = 9;

	/** The action code handed to the listener for a share. */
	public static final int ACTION_SHARE = 9;

	private final Context context;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	/** The platform's NAME. */
	public abstract String getName();

	public Context getContext() {
		return context;
	}

	/**
	 * Whether the platform can be used. The stand-in plays the platform's client itself, so every
	 * platform is usable.
	 */
	public boolean isValid() {
		return true;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/**
	 * Shares params. Nothing leaves the device: the listener set at this moment gets onComplete
	 * (action {@link #ACTION_SHARE}, a map of the shared fields plus "platform") or onError, posted
	 * to the main looper after this call returns.
	 */
	public void share(ShareParams params) {
		final PlatformActionListener l = listener;
		final HashMap<String, Object> res = params == null ? null : params.toMap();
		final Throwable error = res == null ? new IllegalArgumentException("no share params") : check(res);
		if (res != null) {
			res.put("platform", getName());
		}
		// With no listener this share has no effect at all, where ShareSDK would still carry out
		// the share.
		if (l == null) {
			return;
		}
		// In this stub the callbacks are posted to the main looper. ShareSDK calls the listener on
		// its own worker thread, which is why apps relay its callbacks through UIHandler.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					l.onError(Platform.this, ACTION_SHARE, error);
				} else {
					l.onComplete(Platform.this, ACTION_SHARE, res);
				}
			}
		});
	}

	/** Returns why the fields cannot be shared, or null when they can. */
	protected Throwable check(HashMap<String, Object> map) {
		String text = (String) map.get("text");
		String imagePath = (String) map.get("imagePath");
		String imageUrl = (String) map.get("imageUrl");
		String url = (String) map.get("url");
		boolean hasImage = (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists())
				|| !TextUtils.isEmpty(imageUrl);
		Object type = map.get("shareType");
		if (!(type instanceof Integer)) {
			if (TextUtils.isEmpty(text) && !hasImage) {
				return new IllegalArgumentException("nothing to share");
			}
			return null;
		}
		switch ((Integer) type) {
			case SHARE_TEXT:
				return TextUtils.isEmpty(text) ? new IllegalArgumentException("text is empty") : null;
			case SHARE_IMAGE:
			case SHARE_EMOJI:
				return hasImage ? null : new IllegalArgumentException("image not found: " + imagePath);
			case SHARE_WEBPAGE:
				return TextUtils.isEmpty(url) ? new IllegalArgumentException("url is empty") : null;
			default:
				return new IllegalArgumentException("unknown share type " + type);
		}
	}

	/** The fields of one share. Platforms add their own fields in their own ShareParams. */
	public static class ShareParams {
		public String text;
		public String imagePath;

		public HashMap<String, Object> toMap() {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", text);
			map.put("imagePath", imagePath);
			return map;
		}
	}
}
