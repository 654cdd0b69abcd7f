/*
 * Supplies the current time as UTC text, epoch milliseconds or epoch seconds, and converts a UTC
 * "yyyy-MM-dd HH:mm" string to GMT-8 text. The two text methods share one static DateFormat.
 * getLocalTimeFromUTC changes its time zone and leaves it on GMT-8. getUTCTimeStr only parses its
 * own built text to check that it is valid.
 */
package com.Garretec.MiPortalSAP.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class GetUTCTimeUtil {
	private static DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	// 当前UTC时间 格式：yyyy-MM-dd HH:mm
	public static String getUTCTimeStr() {
		StringBuffer UTCTimeBuffer = new StringBuffer();
		// 1、取得本地时间：
		Calendar cal = Calendar.getInstance();
		// 2、取得时间偏移量：
		final int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
		// 3、取得夏令时差：
		final int dstOffset = cal.get(Calendar.DST_OFFSET);
		// 4、从本地时间里扣除这些差量，即可以取得UTC时间：
		cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		// The wall-clock fields now read as UTC because the zone and DST offsets were taken off.
		// They are appended without zero padding, so month 3 and minute 4 give "3" and "4", and
		// the result does not follow the pattern exactly.
		UTCTimeBuffer.append(year).append("-").append(month).append("-").append(day).append(" ").append(hour)
				.append(":").append(minute);
		try {
			format.parse(UTCTimeBuffer.toString());
			return UTCTimeBuffer.toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static long getUTCTimeLong() {
		Calendar cal = Calendar.getInstance();
		// 毫秒数本身就是UTC时间，不需要再扣除时区偏移
		return cal.getTimeInMillis();

	}

	public static int getUTCTimeInt() {
		// Integer division drops the milliseconds, so 1500 ms gives 1 s, before the cast to int.
		return (int) (getUTCTimeLong() / 1000);
	}

	/**
	 * @Title: getLocalTimeFromUTC
	 * @Description: 根据UTC格式时间字符串 取GMT-8时区时间
	 * @return: GMT-8时区时间，解析失败返回null
	 */
	public static String getLocalTimeFromUTC(String oldTime) {
		String localtime = null;
		try {
			// The input is parsed as UTC and formatted in GMT-8, so "10:00" UTC comes out as
			// "02:00". On a parse failure localtime stays null and null is returned.
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date d = format.parse(oldTime);
			format.setTimeZone(TimeZone.getTimeZone("GMT-8"));
			localtime = format.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return localtime;
	}

}
