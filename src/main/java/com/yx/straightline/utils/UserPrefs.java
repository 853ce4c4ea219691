package com.yx.straightline.utils;

import android.content.Context;

/**
 * 只读访问用户偏好设置，数据与 PreferenceUtils 是同一个存储。
 * 传入的 Context 可以为 null（此时使用 MainApplication）。
 */
public class UserPrefs {

    private static UserPrefs instance;

    private UserPrefs() {
    }

    public static synchronized UserPrefs getInstance() {
        if (instance == null) {
            instance = new UserPrefs();
        }
        return instance;
    }

    public String getString(Context context, String key) {
        return PreferenceUtils.getString(context, key);
    }

    public String get(Context context, String key) {
        return getString(context, key);
    }

    public boolean getBoolean(Context context, String key) {
        return PreferenceUtils.getBoolean(context, key);
    }
}
