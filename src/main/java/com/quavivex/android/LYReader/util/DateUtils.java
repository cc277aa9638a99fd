package com.quavivex.android.LYReader.util;

import android.content.Context;
import android.text.TextUtils;

import com.quavivex.android.LYReader.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateUtils {

	/** 默认格式 */
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_PATTERN = "yyyy-MM-dd";
	/** 请求时间戳格式 (联通阅读接口) */
	private static final String TIMESTAMP_PATTERN = "yyyyMMddHHmmss";

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private DateUtils() {
	}

	/**
	 * 请求时间戳，如 20160101120000
	 */
	public static String getCurrentTimestamp() {
		return formatMillis(System.currentTimeMillis(), TIMESTAMP_PATTERN);
	}

	/**
	 * 当前时间；pattern 为空时用 yyyy-MM-dd HH:mm:ss
	 */
	public static String formatNow(String pattern) {
		return formatMillis(System.currentTimeMillis(), pattern);
	}

	/** 同 formatNow */
	public static String format(String pattern) {
		return formatNow(pattern);
	}

	public static String formatMillis(long millis, String pattern) {
		return formatDate(pattern, new Date(millis));
	}

	/**
	 * 格式化日期；date 为 null 时返回空串
	 */
	public static String formatDate(String pattern, Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(TextUtils.isEmpty(pattern) ? DEFAULT_PATTERN : pattern, Locale.CHINA).format(date);
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm:ss，只有日期时按当天 0 点；无法解析时返回 null
	 */
	public static Date parseDateTime(String text) {
		Date date = parse(text, DEFAULT_PATTERN);
		return date != null ? date : parse(text, DATE_PATTERN);
	}

	/**
	 * 解析 yyyy-MM-dd (后面的时间部分忽略)；无法解析时返回 null
	 */
	public static Date parseDateOnly(String text) {
		return parse(text, DATE_PATTERN);
	}

	/**
	 * 按同一格式比较两个时间：a 晚于 b 返回 1，早于返回 -1，相同返回 0。
	 * A value that cannot be parsed counts as earlier than any date, so an empty b gives 1.
	 */
	public static int compareDateStrings(String a, String b, String pattern) {
		Date da = parse(a, pattern);
		Date db = parse(b, pattern);
		if (da == null) {
			return db == null ? 0 : -1;
		}
		if (db == null) {
			return 1;
		}
		int result = da.compareTo(db);
		return result > 0 ? 1 : (result < 0 ? -1 : 0);
	}

	/**
	 * 距今时间："刚刚"、"5分钟前"、"3小时前"、"昨天 12:30"，更早的显示日期。
	 * The time is "yyyy-MM-dd HH:mm:ss" or milliseconds; anything else is shown as given.
	 */
	public static String formatRecentTime(String createTime) {
		return formatRelativeTime(null, createTime, null);
	}

	/**
	 * 同 formatRecentTime；比昨天更早的时间按 pattern 显示，pattern 为空时今年内显示 MM-dd，
	 * 往年显示 yyyy-MM-dd
	 */
	public static String formatRelativeTime(Context context, String recordTime, String pattern) {
		Date date = toDate(recordTime);
		if (date == null) {
			return recordTime == null ? "" : recordTime;
		}
		long now = System.currentTimeMillis();
		long diff = now - date.getTime();
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			return (diff / MINUTE) + "分钟前";
		}
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long todayStart = today.getTimeInMillis();
		if (date.getTime() >= todayStart) {
			return (diff / HOUR) + "小时前";
		}
		if (date.getTime() >= todayStart - DAY) {
			return "昨天 " + formatDate("HH:mm", date);
		}
		if (!TextUtils.isEmpty(pattern)) {
			return formatDate(pattern, date);
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		boolean sameYear = then.get(Calendar.YEAR) == today.get(Calendar.YEAR);
		return formatDate(sameYear ? "MM-dd" : DATE_PATTERN, date);
	}

	/**
	 * 周岁
	 * @param month 1-12
	 */
	public static int calculateAge(int year, int month, int day) {
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - year;
		int nowMonth = now.get(Calendar.MONTH) + 1;
		if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
			age--;
		}
		return age < 0 ? 0 : age;
	}

	/**
	 * 星座
	 * @param month 1-12
	 */
	public static String getConstellation(Context context, int month, int day) {
		String[] names = context.getResources().getStringArray(R.array.constellation);
		int[] startDays = context.getResources().getIntArray(R.array.constellationDay);
		if (month < 1 || month > 12) {
			return "";
		}
		// names[m] is the sign that starts in month m+1 on startDays[m]; names[0] and names[12]
		// are both the sign that spans the new year.
		return day < startDays[month - 1] ? names[month - 1] : names[month];
	}

	private static Date toDate(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		if (TextUtils.isDigitsOnly(text)) {
			try {
				return new Date(Long.parseLong(text));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return parseDateTime(text);
	}

	private static Date parse(String text, String pattern) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			return new SimpleDateFormat(TextUtils.isEmpty(pattern) ? DEFAULT_PATTERN : pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
