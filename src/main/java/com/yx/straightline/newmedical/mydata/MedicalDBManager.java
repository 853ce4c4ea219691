/*
 * Reads rows from the pressure_info, glucose_info, temp_info and elecTable tables through the
 * static database field that DBManager supplies. Rows can be read all at once or limited to one
 * year, month or day. Each query sorts ascending by its time column, returns at most 500 rows from
 * the start, and hands back a cursor already moved to its first row. The range queries first turn
 * the period into start and end bounds with the private helpers at the bottom, and both bounds are
 * exclusive.
 */
package com.yx.straightline.newmedical.mydata;

import android.content.Context;
import android.database.Cursor;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MedicalDBManager extends DBManager
{
	/**
	 * The constructor only forwards context to DBManager. The queries are static and read the
	 * inherited static database directly, not through this instance.
	 */
	public MedicalDBManager(Context context)
	{
		super(context);
	}
	//======================
	//血压
	//======================
	/**
	 * 获取血压数据（此方法默认认为数据不超过500条）
	 * @return
	 */
	public static Cursor queryPressure()
	{
		// The 500-row cap and zero offset are fixed in the SQL, so rows past the 500 oldest are
		// never returned. The caller holds the returned cursor, and none of these methods close
		// it.
		String sql = "select * from pressure_info order by date asc limit " + 500 + " offset " + 0 ;
		Cursor cursor = database.rawQuery(sql, null);
		// moveToFirst puts the cursor on the first row. On an empty result it returns false and
		// there is no row to read, so callers check the count before reading.
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 查询所选择的时间(年)的血压数据
	 * @param year
	 * @return
	 */
	public static Cursor queryPressureByYear(int year)
	{
		//计算出该时间区域
		String startTime = yearStartMillis(year) + "";
		String endTime = yearEndMillis(year) + "";

		// Both bounds are strict. For year Y the range runs from the start of Y to the start of
		// Y+1, so a row stamped exactly at midnight on the first of the year is excluded. The
		// bounds are passed as millisecond strings.
		String sql = "select * from pressure_info where date > ? and date < ? order by date asc limit " + 500 + " offset " + 0 ;
		Cursor cursor = database.rawQuery(sql, new String[]{startTime, endTime});
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 查询所选择的时间(月)的血压数据
	 * @param year
	 * @param month 月份（1开始）
	 * @return
	 */
	public static Cursor queryPressureByMonth(int year, int month)
	{
		//计算出该时间区域
		String startTime = monthStartMillis(year, month) + "";
		String endTime = monthEndMillis(year, month) + "";

		String sql = "select * from pressure_info where date > ? and date < ? order by date asc limit " + 500 + " offset " + 0 ;
		Cursor cursor = database.rawQuery(sql, new String[]{startTime, endTime});
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 查询所选择的时间(日)的血压数据
	 * @param year
	 * @param month 月份（1开始）
	 * @param day
	 * @return
	 */
	public static Cursor queryPressureByDay(int year, int month, int day)
	{
		//计算出该时间区域
		String startTime = dayStartMillis(year, month, day) + "";
		// The day range runs from 00:00:00 to 23:59:59 of that day. Because the comparison is
		// strict, a row at exactly midnight or inside the final second is not returned.
		String endTime = dayEndMillis(year, month, day) + "";

		String sql = "select * from pressure_info where date > ? and date < ? order by date asc limit " + 500 + " offset " + 0 ;
		Cursor cursor = database.rawQuery(sql, new String[]{startTime, endTime});
		cursor.moveToFirst();
		return cursor;
	}


	//======================
	//血糖
	//======================

	/**
	 * 获取血糖数据（此方法默认认为数据不超过500条）
	 * @return
	 */
	public static Cursor queryGlucose()
	{
		String sql = "select * from glucose_info order by date asc limit " + 500 + " offset " + 0 ;
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 查询所选择的时间(年)的血糖数据
	 * @param year
	 * @return
	 */
	public static Cursor queryGlucoseByYear(int year)
	{
		//计算出该时间区域
		String startTime = yearStartMillis(year) + "";
		String endTime = yearEndMillis(year) + "";

		String sql = "select * from glucose_info where date > ? and date < ? order by date asc limit " + 500 + " offset " + 0 ;
		Cursor cursor = database.rawQuery(sql, new String[]{startTime, endTime});
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 查询所选择的时间(月)的血糖数据
	 * @param year
	 * @param month 月份（1开始）
	 * @return
	 */
	public static Cursor queryGlucoseByMonth(int year, int month)
	{
		//计算出该时间区域
		String startTime = monthStartMillis(year, month) + "";
		String endTime = monthEndMillis(year, month) + "";

		String sql = "select * from glucose_info where date > ? and date < ? order by date asc limit " + 500 + " offset " + 0 ;
		Cursor cursor = database.rawQuery(sql, new String[]{startTime, endTime});
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 查询所选择的时间(日)的血糖数据
	 * @param year
	 * @param month 月份（1开始）
	 * @param day
	 * @return
	 */
	public static Cursor queryGlucoseByDay(int year, int month, int day)
	{
		//计算出该时间区域
		String startTime = dayStartMillis(year, month, day) + "";
		String endTime = dayEndMillis(year, month, day) + "";

		String sql = "select * from glucose_info where date > ? and date < ? order by date asc limit " + 500 + " offset " + 0 ;
		Cursor cursor = database.rawQuery(sql, new String[]{startTime, endTime});
		cursor.moveToFirst();
		return cursor;
	}


	//======================
	//体温
	//======================

	/**
	 * 获取体温数据（此方法默认认为数据不超过500条）
	 * @return
	 */
	public static Cursor queryTemperature()
	{
		String sql = "select * from temp_info order by date asc limit " + 500 + " offset " + 0 ;
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 查询所选择的时间(年)的体温数据
	 * @param year
	 * @return
	 */
	public static Cursor queryTemperatureByYear(int year)
	{
		//计算出该时间区域
		String startTime = yearStartMillis(year) + "";
		String endTime = yearEndMillis(year) + "";

		String sql = "select * from temp_info where date > ? and date < ? order by date asc limit " + 500 + " offset " + 0 ;
		Cursor cursor = database.rawQuery(sql, new String[]{startTime, endTime});
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 查询所选择的时间(月)的体温数据
	 * @param year
	 * @param month 月份（1开始）
	 * @return
	 */
	public static Cursor queryTemperatureByMonth(int year, int month)
	{
		//计算出该时间区域
		String startTime = monthStartMillis(year, month) + "";
		String endTime = monthEndMillis(year, month) + "";

		String sql = "select * from temp_info where date > ? and date < ? order by date asc limit " + 500 + " offset " + 0 ;
		Cursor cursor = database.rawQuery(sql, new String[]{startTime, endTime});
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 查询所选择的时间(日)的体温数据
	 * @param year
	 * @param month 月份（1开始）
	 * @param day
	 * @return
	 */
	public static Cursor queryTemperatureByDay(int year, int month, int day)
	{
		//计算出该时间区域
		String startTime = dayStartMillis(year, month, day) + "";
		String endTime = dayEndMillis(year, month, day) + "";

		String sql = "select * from temp_info where date > ? and date < ? order by date asc limit " + 500 + " offset " + 0 ;
		Cursor cursor = database.rawQuery(sql, new String[]{startTime, endTime});
		cursor.moveToFirst();
		return cursor;
	}


	//======================
	//心跳
	//======================

	/**
	 * 获取心跳数据（此方法默认认为数据不超过500条）
	 * @return
	 */
	public static Cursor queryElectricity()
	{
		// elecTable is ordered by its time column rather than date, with the same 500-row,
		// oldest-first rules.
		String sql = "select * from elecTable order by time asc limit " + 500 + " offset " + 0 ;
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 查询所选择的时间(年)的心跳数据
	 * @param year
	 * @return
	 */
	public static Cursor queryElectricityByYear(int year)
	{
		//计算出该时间区域
		String startTime = DateUtils.formatMillis(yearStartMillis(year));
		// Unlike the other three tables, the elecTable bounds are strings made by
		// DateUtils.formatMillis. They are compared with the time column in that text form, not as
		// milliseconds.
		String endTime = DateUtils.formatMillis(yearEndMillis(year));

		String sql = "select * from elecTable where time > ? and time < ? order by time asc limit " + 500 + " offset " + 0 ;
		Cursor cursor = database.rawQuery(sql, new String[]{startTime, endTime});
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 查询所选择的时间(月)的心跳数据
	 * @param year
	 * @param month 月份（1开始）
	 * @return
	 */
	public static Cursor queryElectricityByMonth(int year, int month)
	{
		//计算出该时间区域
		String startTime = DateUtils.formatMillis(monthStartMillis(year, month));
		String endTime = DateUtils.formatMillis(monthEndMillis(year, month));

		String sql = "select * from elecTable where time > ? and time < ? order by time asc limit " + 500 + " offset " + 0 ;
		Cursor cursor = database.rawQuery(sql, new String[]{startTime, endTime});
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 查询所选择的时间(日)的心跳数据
	 * @param year
	 * @param month 月份（1开始）
	 * @param day
	 * @return
	 */
	public static Cursor queryElectricityByDay(int year, int month, int day)
	{
		//计算出该时间区域
		String startTime = DateUtils.formatMillis(dayStartMillis(year, month, day));
		String endTime = DateUtils.formatMillis(dayEndMillis(year, month, day));

		String sql = "select * from elecTable where time > ? and time < ? order by time asc limit " + 500 + " offset " + 0 ;
		Cursor cursor = database.rawQuery(sql, new String[]{startTime, endTime});
		cursor.moveToFirst();
		return cursor;
	}


	//=========================
	//  时间区域的时间戳计算
	//=========================

	/**
	 * 计算一年开始的时间戳
	 * @param year
	 * @return
	 */
	private static long yearStartMillis(int year)
	{
		/* 当年开始时间 */
		Calendar beforeCal = Calendar.getInstance();
		// clear() drops the current time of day and every other field, so only YEAR is set. The
		// result is midnight on the first day of that year in the default time zone.
		beforeCal.clear();
		beforeCal.set(Calendar.YEAR, year);
		return beforeCal.getTimeInMillis();
	}

	/**
	 * 计算一年结束的时间戳
	 * @param year
	 * @return
	 */
	private static long yearEndMillis(int year)
	{
		Calendar endCal = Calendar.getInstance();
		endCal.clear();
		endCal.set(Calendar.YEAR, year);
		// roll wraps day 1 back to the year's last day (365 or 366) without changing the year, at
		// 00:00:00; adding one day then gives the start of the next year, so the whole last day is
		// below the bound.
		endCal.roll(Calendar.DAY_OF_YEAR, -1);//当年最后一天开始时间
		endCal.add(Calendar.DAY_OF_YEAR, 1);
		return endCal.getTimeInMillis();
	}

	/**
	 * 计算一个月开始的时间戳
	 * @param year
	 * @param month
	 * @return
	 */
	private static long monthStartMillis(int year, int month)
	{
		// Unlike the year helpers, this Calendar is not cleared. The time of day it keeps from now
		// is discarded by formatting only yyyy-MM-dd and re-parsing with 00:00:00 appended.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		// Calendar.MONTH is 0-based, so month 3 becomes 2. The day is then set to
		// getMinimum(DAY_OF_MONTH), which is 1, and getTime resolves all the fields together.
		c.set(Calendar.MONTH, (month-1));
		c.set(Calendar.DAY_OF_MONTH, c.getMinimum(Calendar.DAY_OF_MONTH));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String day_first = sdf.format(c.getTime());
		StringBuffer str = new StringBuffer().append(day_first).append(" 00:00:00");
		day_first = str.toString();
		DateUtils.parseMillis(day_first);
		return DateUtils.parseMillis(day_first);
	}

	/**
	 * 计算一个月结束的时间戳
	 * @param year
	 * @param month
	 * @return
	 */
	private static long monthEndMillis(int year, int month)
	{
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, (month-1));
		// Setting day 1 before asking for the month's length keeps a large current day from
		// spilling over. If today is the 31st and month is 4, keeping day 31 would push the
		// lenient calendar into the next month, and getActualMaximum would measure the wrong
		// month.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String day_first = sdf.format(c.getTime());
		// The end bound is 23:59:59 on the month's last day, so for a 30-day month the string
		// names day 30.
		StringBuffer str = new StringBuffer().append(day_first).append(" 23:59:59");
		day_first = str.toString();
		return DateUtils.parseMillis(day_first);
	}

	/**
	 * 计算一天开始的时间戳
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	private static long dayStartMillis(int year, int month, int day)
	{
		String monthStr = month + "";
		// Padding makes single digits two characters wide. For example, month 3 and day 7 give
		// "Y-03-07 00:00:00", while 12 passes through unchanged.
		if (monthStr.length() == 1)//一位数前面加零
		{
			monthStr = "0" + monthStr;
		}
		String dayStr = day + "";
		if (dayStr.length() == 1)//一位数前面加零
		{
			dayStr = "0" + dayStr;
		}
		StringBuffer str = new StringBuffer().append(year + "-" + monthStr + "-" + dayStr).append(" 00:00:00");
		// No Calendar is used here, so this method does not range-check the values, and the result
		// depends on DateUtils.parseMillis alone.
		return DateUtils.parseMillis(str.toString());
	}

	/**
	 * 计算一天结束的时间戳
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	private static long dayEndMillis(int year, int month, int day)
	{
		String monthStr = month + "";
		if (monthStr.length() == 1)//一位数前面加零
		{
			monthStr = "0" + monthStr;
		}
		String dayStr = day + "";
		if (dayStr.length() == 1)//一位数前面加零
		{
			dayStr = "0" + dayStr;
		}
		// Built like dayStartMillis with the same padding, but it ends at 23:59:59 instead of
		// midnight.
		StringBuffer str = new StringBuffer().append(year + "-" + monthStr + "-" + dayStr).append(" 23:59:59");
		return DateUtils.parseMillis(str.toString());
	}

}
