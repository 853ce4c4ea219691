package com.yx.straightline.utils;

import android.content.Context;

/**
 * 与 PreferenceUtils 相同的存储，只是另一个名字。
 */
public class PreferenceUtil {

    public static String getString(Context context, String key) {
        return PreferenceUtils.getString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceUtils.putString(context, key, value);
    }
}
