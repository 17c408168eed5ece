/*
 * Maps a month and day to a star sign, and turns a "yyyy-MM-dd" string into an age in whole years.
 */
package com.zenmelia.yongai.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 星座与年龄
 */
public class Constellation {

	/** 每月中换星座的日子（这天起是下一个星座） */
	private static final int[] DAY_ARR = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	/**
	 * Thirteen entries: index month is used once the change day is reached, so December from day
	 * 22 maps to index 12, the same sign as early January.
	 */
	private static final String[] CONSTELLATION_ARR = { "摩羯座", "水瓶座", "双鱼座", "白羊座",
			"金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };

	/**
	 * 根据月、日得到星座
	 * 
	 * @param month 1-12
	 * @param day 1-31
	 * @return 星座名，如 "白羊座"；月份不对时返回 ""
	 */
	public static String getConstellation(int month, int day) {
		if (month < 1 || month > 12) {
			return "";
		}
		// Example: month 3, day 21 is not below DAY_ARR[2] = 21, so it returns
		// CONSTELLATION_ARR[3], "白羊座".
		return day < DAY_ARR[month - 1] ? CONSTELLATION_ARR[month - 1] : CONSTELLATION_ARR[month];
	}

	/**
	 * 根据生日得到周岁
	 * 
	 * @param birthday "yyyy-MM-dd"
	 * @return 周岁；生日无法解析或在今天之后时返回 0
	 */
	public static int getAge(String birthday) {
		if (birthday == null) {
			return 0;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Strict parsing rejects impossible values such as month 13 or a day past the end of the
		// month, and those then give 0.
		sdf.setLenient(false);
		Calendar birth = Calendar.getInstance();
		try {
			birth.setTime(sdf.parse(birthday.trim()));
		} catch (ParseException e) {
			return 0;
		}
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		int nowMonth = now.get(Calendar.MONTH);
		int birthMonth = birth.get(Calendar.MONTH);
		// 今年的生日还没到，减一岁
		if (nowMonth < birthMonth
				|| (nowMonth == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age < 0 ? 0 : age;
	}
}
