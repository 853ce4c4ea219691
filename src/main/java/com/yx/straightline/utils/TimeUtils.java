/*
 * Converts epoch milliseconds to text and back, in three patterns. Methods with no suffix use the
 * dash format with milliseconds, suffix 1 uses the dash format without milliseconds, and suffix 2
 * uses slashes. Each format pair shares one pattern and the default time zone, so the output of
 * one parses back with its partner.
 */
package com.yx.straightline.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类。
 */
public class TimeUtils {
    public static String LongToString(Long time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");//小写的mm表示的是分钟
        Date date1 = new Date(time);//获取时间
        return sdf.format(date1);
    }
    public static String LongToString1(Long time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//小写的mm表示的是分钟
        Date date1 = new Date(time);//获取时间
        return sdf.format(date1);
    }
    public static String LongToString2(Long time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");//小写的mm表示的是分钟
        Date date1 = new Date(time);//获取时间
        return sdf.format(date1);
    }
    /**
     * A parse failure, including a mismatched pattern, is caught and gives 0L. That result cannot
     * be told apart from the epoch itself.
     */
    public static Long StringToLong(String date){
        Long temp = 0L;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            Date dt = sdf.parse(date);
            temp = dt.getTime();
        } catch (Exception e) {
            temp = 0L;
        }
        return temp;
    }
    public static Long StringToLong1(String date){
        Long temp = 0L;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dt = sdf.parse(date);
            temp = dt.getTime();
        } catch (Exception e) {
            temp = 0L;
        }
        return temp;
    }
    public static Long StringToLong2(String date){
        Long temp = 0L;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            Date dt = sdf.parse(date);
            temp = dt.getTime();
        } catch (Exception e) {
            temp = 0L;
        }
        return temp;
    }
    /**
     * Returns seconds rather than the milliseconds the other methods use. Integer division
     * truncates, so 1999 ms gives 1.
     */
    public static Long DateToLong(Date date){
        // 转换为秒
        return date.getTime()/1000;
    }
}
