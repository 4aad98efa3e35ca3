/*
 * Builds date and time strings and parses them with SimpleDateFormat, using Locale.CHINA
 * everywhere except getDateString. All "now" helpers go through getNowDateString and
 * getDateString. Month helpers step back from the current month and wrap 0 to 12. Parse failures
 * give 0, null or the input string, depending on the method.
 */
package com.zalraria.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 * 
 */
public class DateUtils {

	public static String addDaysToString( int days){
		// days*86400 is computed in int before the long multiply, so it stays exact only for days
		// within about ±24855; for example, 1 day adds 86,400,000 ms.
		return longToString((long) (System.currentTimeMillis() +days*24*60*60*1000l), "yyyy-MM-dd");
	}

	/**
	 * 比较date是否是同一天日期
	 * 
	 * @param update
	 * @param cur
	 * @return
	 */
	public static boolean areSameDay(Date update,Date cur) {
		// Fields are read in the default time zone, so only year, month and day of month are
		// compared.
		Calendar nowDay = Calendar.getInstance();
		nowDay.setTime(update);
		Calendar lastDay = Calendar.getInstance();
		lastDay.setTime(cur);
		return nowDay.get(Calendar.YEAR) == lastDay.get(Calendar.YEAR)
				&& nowDay.get(Calendar.MONTH) == lastDay.get(Calendar.MONTH)
				&& nowDay.get(Calendar.DAY_OF_MONTH) == lastDay
						.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Returns epoch milliseconds at local midnight of a yyyy-MM-dd string, or 0 if parsing fails;
	 * dataToLong behaves the same way.
	 */
	public static long dataOne(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		long l = 0l;
		try {
			Date date = sdf.parse(time);
			l = date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}

	public static long dataToLong(String time) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		long l = 0l;
		try {
			Date date = sdf.parse(time);
			l = date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return l;
	}

	/**
	 * 将Data日期转成String
	 * 
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String dateToString(Date date, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		return sdf.format(date);
	}

	public static String formatDate(String date) {

		return formatDate(date, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
	}

	public static String formatDate(String date, String formatFrom, String formatTo) {

		// If parsing with formatFrom fails, the input string is returned unchanged.
		String ret = date;
		try
		{

			SimpleDateFormat sdfFrom = new SimpleDateFormat(formatFrom, Locale.CHINA);
			SimpleDateFormat sdfTo = new SimpleDateFormat(formatTo, Locale.CHINA);
			Date dateResult = sdfFrom.parse(date);
			ret = sdfTo.format(dateResult);
		} catch (Exception e)
		{
		}
		return ret;
	}

	public static String formatDate(Date date, String pattern) {

		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		return sdf.format(date);
	}

	public static String get17Time() {

		return getNowDateString("yyyyMMddHHmmssSSS");
	}

	public static String getCurrentDate() {

		return longToString(System.currentTimeMillis(), "yyyy-MM-dd");
	}

	public static String getCurrentDateString() {

		return getNowDateString("yyyy-MM-dd");
	}

	/**
	 * 获取当前年月，格式为：yyyyMM
	 * 
	 * @return
	 */
	public static String getCurrentDateString1() {

		return getNowDateString("yyyyMM");
	}

	/**
	 * 获取当前时间，格式为：yyyy年MM月dd日
	 * 
	 * @return
	 */
	public static String getDateFormatString() {

		return getNowDateString("yyyy年MM月dd日");
	}

	/**
	 * 将日期型转换为字符串
	 * 
	 * @param d
	 * @param format
	 * @return
	 */
	public static String getDateString(Date d, String format) {

		// Uses the default locale, unlike the other formatters here.
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
				format);
		String ds = sdf.format(d);
		return ds;
	}

	public static String getExpDate() {

		return getNowDateString("yyMMdd");
	}

	/**
	 * 上个月
	 * 
	 * @return
	 */
	public static int getLastMonth() {

		// In January this gives 0, which wraps to 12; from March, getLastTwoMonth gives 1 and
		// getLastThreeMonth gives 0, which wraps to 12.
		int m = getMonth() - 1;
		m = m == 0 ? 12 : m;
		return m;
	}

	/**
	 * 前三个月
	 * 
	 * @return
	 */
	public static int getLastThreeMonth() {

		int m = getLastTwoMonth() - 1;
		m = m == 0 ? 12 : m;
		return m;
	}

	/**
	 * 前两个月
	 * 
	 * @return
	 */
	public static int getLastTwoMonth() {

		int m = getLastMonth() - 1;
		m = m == 0 ? 12 : m;
		return m;
	}

	/**
	 * 获取当前月份
	 * 
	 * @return
	 */
	public static int getMonth() {

		String s = getNowDateString("yyyyMM");
		// Characters 4 and 5 of yyyyMM are the month digits, so "05" parses to 5.
		s = s.substring(4, 6);
		return Integer.parseInt(s);
	}

	/**
	 * 取日期字符串
	 * 
	 * @return
	 */
	public static String getNowDateString() {

		return getNowDateString("yyyyMMddHHmmss");
	}

	/**
	 * 取日期字符串
	 * 
	 * @param format
	 * @return
	 */
	public static String getNowDateString(String format) {

		return getDateString(new Date(), format);
	}

	public static String getShortDate() {

		return getNowDateString("yyyyMMdd");
	}

	public static String getShortTime() {

		return getNowDateString("HHmmss");
	}

	public static String getStampTime() {

		return String.valueOf(new Date(System.currentTimeMillis()).getTime());
	}

	public static String getTimeFormatString() {

		return getNowDateString("yyyy-MM-dd HH:mm:ss");
	}

	public static int getYear() {

		String s = getNowDateString("yyyyMM");
		s = s.substring(0, 4);
		return Integer.parseInt(s);
	}

	/**
	 * 判断今天是否为周末
	 * 
	 * @return
	 */
	public static boolean isWeekend() {

		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so after subtracting 1, 0 is Sunday
		// and 6 is Saturday.
		int dd = c.get(Calendar.DAY_OF_WEEK) - 1;
		int mm = c.get(Calendar.MONTH) + 1;
		int dmy = c.get(Calendar.DAY_OF_MONTH);

		return ((dd == 6) || (dd == 0));
	}

	public static Date longToDate(long lo, String pattern) {
		// Formatting then parsing with the pattern drops finer fields; with "yyyy-MM-dd", the
		// result is local midnight of that day.
		Date date = new Date(lo);
		String d = dateToString(date, pattern);
		date = stringToDate(d, pattern);
		return date;
	}

	/**
	 * 将Long型日期转成String
	 * 
	 * @param lo
	 * @param pattern
	 * @return
	 */
	public static String longToString(long lo, String pattern) {
		Date d = longToDate(lo, pattern);
		return dateToString(d, pattern);
	}

	/**
	 * 将String型日期转成Date
	 * 
	 * @param dateStr
	 * @param pattern
	 * @return
	 */
	public static Date stringToDate(String dateStr, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		Date date = null;
		try {
			// A ParseException leaves the result null.
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
