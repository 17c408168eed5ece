/*
 * Turns strings into numbers and booleans without throwing on bad input. Each parser starts from a
 * 0 or false default. It skips parsing when TextUtils.isEmpty reports null or "", and swallows
 * NumberFormatException so the default comes back. equal compares two strings but never treats a
 * null or empty first value as equal to anything.
 */
package com.zenmelia.yongai.util;

import android.text.TextUtils;

public class StrParseUtil {
	/**
	 * @param sParseStr
	 * @return 解析字符串失败，返回0
	 */
	public static float parseFloat(String sParseStr) {
		float fParsedValue = 0;
		// Both null and "" skip the parse and return 0, so Float.parseFloat never sees null, on
		// which it would throw.
		if (!TextUtils.isEmpty(sParseStr)) {
			try {
				fParsedValue = Float.parseFloat(sParseStr);
			} catch (NumberFormatException e) {
			}
		}
		return fParsedValue;
	}

	/**
	 * @param sParseStr
	 * @return 解析字符串失败，返回0
	 */
	public static int parseInt(String sParseStr) {
		int iParsedValue = 0;
		if (!TextUtils.isEmpty(sParseStr)) {
			try {
				// Text outside the int range, e.g. "3000000000", throws NumberFormatException and
				// yields 0, so a result of 0 cannot be told apart from a real "0".
				iParsedValue = Integer.parseInt(sParseStr);
			} catch (NumberFormatException e) {
			}
		}
		return iParsedValue;
	}

	/**
	 * @param sParseStr
	 * @return 解析字符串失败，返回0
	 */
	public static double parseDouble(String sParseStr) {
		double dParsedValue = 0;
		if (!TextUtils.isEmpty(sParseStr)) {
			try {
				dParsedValue = Double.parseDouble(sParseStr);
			} catch (NumberFormatException e) {
			}
		}
		return dParsedValue;
	}
	
	/**
	 * @param sParseStr
	 * @return 解析字符串失败，返回0
	 */
	public static long parseLong(String sParseStr) {
		long lParsedValue = 0;
		if (!TextUtils.isEmpty(sParseStr)) {
			try {
				lParsedValue = Long.parseLong(sParseStr);
			} catch (NumberFormatException e) {
			}
		}
		return lParsedValue;
	}
	
	/**
	 * @param sParseStr
	 * @return 解析字符串失败，返回false
	 */
	public static boolean parseBoolean(String sParseStr) {
		boolean isParsedValue = false;
		if (!TextUtils.isEmpty(sParseStr)) {
			try {
				// Boolean.parseBoolean does not throw here: it is true only for "true" in any
				// letter case, so "1" or "yes" give false.
				isParsedValue = Boolean.parseBoolean(sParseStr);
			} catch (NumberFormatException e) {
			}
		}
		return isParsedValue;
	}
	
	/**
	 * value是否和other相等
	 * @param value
	 * @param other
	 * @return Value为空返回false, 否则判断两者是否相等
	 */
	public static boolean equal(String value, String other) {
		// A null or empty value returns false even when other is the same, e.g. equal("", "") is
		// false.
		if (TextUtils.isEmpty(value)) {
			return false;
		}
		return value.equals(other);
	}
}
