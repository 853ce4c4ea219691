package com.yx.straightline.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yx.straightline.constant.PreferenceConstant;
import com.yx.straightline.ui.main.MainApplication;

/**
 * 应用唯一的偏好设置存储（文件名 PreferenceConstant.PRE_DEFAULT_NAME）。
 * UserPrefs 和 PreferenceUtil 都读写这里，所以任何一方写入的键另两方都能读到。
 * 未保存过的键返回 "" / 0 / false。Context 为 null 时使用 MainApplication。
 */
public class PreferenceUtils {

    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            context = MainApplication.getInstance();
        }
        return context.getSharedPreferences(PreferenceConstant.PRE_DEFAULT_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static String get(Context context, String key) {
        return getString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void put(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void put(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void setInt(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static long getPrefLong(Context context, String key) {
        return getPreferences(context).getLong(key, 0);
    }

    public static void setSettingLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }
}
