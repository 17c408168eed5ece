/*
 * Stores and reads values in one private SharedPreferences file. Objects go through
 * setPreferences(Object), which writes a serialized, Base64 text that only getPreferences reads
 * back. Strings and booleans are written as they are, by their own overloads, and are read with
 * the matching getter. Java picks the overload by the value's declared type. So a String held in
 * an Object variable is serialized and must be read with getPreferences, not getStringPreferences.
 */
package com.zenmelia.yongai.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地存储工具类（SharedPreferences）。
 * <p>
 * Everything lives in one preferences file. Objects are stored as the Base64 text of their Java
 * serialization, so they must be Serializable; strings and booleans are stored as they are.
 */
public class PreferencesUtil {

	/**
	 * Every method reads and writes this one file. Renaming it leaves all earlier values behind.
	 */
	private static final String PREFS_NAME = "yongai";

	private static final String KEY_SCREEN_WIDTH = "screen_width";
	private static final String KEY_SCREEN_HEIGHT = "screen_height";
	private static final String KEY_SCREEN_DENSITY = "screen_density";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取保存的对象
	 * 
	 * @return the object stored under key, or null when there is none (or it cannot be read back)
	 */
	public static Object getPreferences(Context context, String key) {
		String text = getSp(context).getString(key, null);
		// A missing key and an empty string both mean nothing is stored.
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			// Text stored through the String overload is not Base64 of a serialized object.
			// Reading it here ends in the catch below and returns null.
			byte[] bytes = Base64.decode(text, Base64.DEFAULT);
			ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
			return ois.readObject();
		} catch (Exception e) {
			// not an object written by setPreferences, or its class has changed
			e.printStackTrace();
			return null;
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 保存对象（须实现 Serializable）；null 则清除
	 */
	public static void setPreferences(Context context, String key, Object value) {
		// Removing the key makes a later getPreferences return null, the same as a value that was
		// never stored.
		if (value == null) {
			getSp(context).edit().remove(key).apply();
			return;
		}
		String text;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(value);
			// The stream is closed before toByteArray so that its buffered bytes reach bos.
			// Without that, the stored text could be cut short.
			oos.close();
			text = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		} catch (IOException e) {
			// only a value that is not Serializable gets here
			throw new IllegalArgumentException("cannot store " + key + ": " + e, e);
		}
		// apply() updates the in-memory preferences at once and writes to disk in the background.
		getSp(context).edit().putString(key, text).apply();
	}

	/**
	 * 保存字符串；null 则清除
	 */
	public static void setPreferences(Context context, String key, String value) {
		if (value == null) {
			getSp(context).edit().remove(key).apply();
		} else {
			getSp(context).edit().putString(key, value).apply();
		}
	}

	/**
	 * 保存布尔值
	 */
	public static void setPreferences(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * 读取字符串，没有则返回 ""
	 */
	public static String getStringPreferences(Context context, String key) {
		// A key written by the Object overload returns its Base64 text here, not the object. A key
		// that holds a boolean makes SharedPreferences throw ClassCastException.
		return getSp(context).getString(key, "");
	}

	/**
	 * 读取布尔值，没有则返回 def
	 */
	public static boolean getBooleanPreferences(Context context, String key, boolean def) {
		return getSp(context).getBoolean(key, def);
	}

	/**
	 * 保存屏幕尺寸
	 */
	public static void setTotalScreen(Context context, int width, int height, float density) {
		// All three values go into one edit, so they are applied together.
		getSp(context).edit().putInt(KEY_SCREEN_WIDTH, width).putInt(KEY_SCREEN_HEIGHT, height)
				.putFloat(KEY_SCREEN_DENSITY, density).apply();
	}
}
