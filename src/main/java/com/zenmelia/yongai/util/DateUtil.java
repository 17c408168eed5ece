/*
 * Turns timestamps into display text, with SimpleDateFormat in the China locale. getStrDate and
 * getTime both read their input through parse, which tries three patterns in turn and returns null
 * when none fits. Every call builds its own formatter, so no formatter object is shared between
 * calls or threads.
 */
package com.zenmelia.yongai.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

	/** 年份格式 */
	public static final String YYYY = "yyyy";

	/** 服务端时间格式 */
	private static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Millisecond units for getTime's thresholds: MINUTE is 60,000, HOUR is 3,600,000 and DAY is
	 * 86,400,000.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 按格式输出时间
	 * 
	 * @param millis 毫秒
	 * @param pattern 格式，如 "yyyy"
	 */
	public static String format(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 把 "yyyy-MM-dd HH:mm:ss"（或 "yyyy-MM-dd HH:mm"、"yyyy-MM-dd"）格式的时间按 pattern 输出
	 * 
	 * @return the formatted date, or "" when dateTime cannot be read
	 */
	public static String getStrDate(String dateTime, String pattern) {
		Date date = parse(dateTime);
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 相对时间："刚刚"、"N分钟前"、"N小时前"、"N天前"（一周内），更早的显示日期 "yyyy-MM-dd"
	 * 
	 * @param dateTime "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getTime(String dateTime) {
		Date date = parse(dateTime);
		if (date == null) {
			// Text that cannot be read is shown exactly as it came in. Only null becomes "".
			return dateTime == null ? "" : dateTime;
		}
		// A time in the future gives a negative diff and so shows as 刚刚. Integer division
		// truncates: a diff of 89 minutes (5,340,000 ms) is at least HOUR and gives 1小时前.
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 7 * DAY) {
			return diff / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	private static Date parse(String dateTime) {
		if (dateTime == null) {
			return null;
		}
		String text = dateTime.trim();
		// The longest pattern must come first. parse(String) only needs the start of the text to
		// match, so "yyyy-MM-dd" alone would accept "2020-01-02 10:00:00" and drop the time.
		String[] patterns = { YYYY_MM_DD_HH_MM_SS, "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String p : patterns) {
			SimpleDateFormat sdf = new SimpleDateFormat(p, Locale.CHINA);
			// With lenient parsing off, out-of-range fields such as month 13 are rejected instead
			// of rolling into the next year.
			sdf.setLenient(false);
			try {
				return sdf.parse(text);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}
}
