package com.yx.straightline.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Activity activity) {
        return getScreenWidth((Context) activity);
    }

    /** 屏幕密度（dp 到 px 的比例） */
    public static float getScale(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }
}
