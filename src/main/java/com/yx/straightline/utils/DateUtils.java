package com.yx.straightline.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式：毫秒 ↔ "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd HH:mm" / "yyyy-MM-dd"（本地时区）
 */
public class DateUtils {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String MINUTE = "yyyy-MM-dd HH:mm";
    private static final String DATE = "yyyy-MM-dd";

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** 解析失败返回 0 */
    private static long parse(String text, String pattern) {
        if (text == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public static String formatDateTime(long millis) {
        return format(millis, DATE_TIME);
    }

    public static long parseDateTime(String text) {
        return parse(text, DATE_TIME);
    }

    /** 同 formatDateTime：体脂数据 time 列与查询范围的格式 */
    public static String formatMillis(long millis) {
        return formatDateTime(millis);
    }

    public static long parseMillis(String text) {
        return parseDateTime(text);
    }

    /** 同 formatDateTime（秒在下标 16 之后） */
    public static String formatTimestamp(long millis) {
        return formatDateTime(millis);
    }

    /** 同 formatDateTime */
    public static String formatTime(long millis) {
        return formatDateTime(millis);
    }

    /** 同 formatDateTime：体脂数据 time 列 */
    public static String format(long millis) {
        return formatDateTime(millis);
    }

    /** "yyyy-MM-dd HH:mm" */
    public static String formatToMinute(long millis) {
        return format(millis, MINUTE);
    }

    public static long parseToMinute(String text) {
        return parse(text, MINUTE);
    }

    /** "yyyy-MM-dd" */
    public static String formatDate(long millis) {
        return format(millis, DATE);
    }
}
