package com.yx.straightline.widget;

import android.content.Context;

/**
 * 日期选择与记录时间的参照时刻：当前时间（毫秒）
 */
public class SelectedDateManager {
    private static SelectedDateManager instance;

    public static synchronized SelectedDateManager getInstance() {
        if (instance == null) {
            instance = new SelectedDateManager();
        }
        return instance;
    }

    /** 当前时间：新记录时间的默认值与上限 */
    public long getCurrentTime(Context context) {
        return System.currentTimeMillis();
    }

    /** 同 getCurrentTime */
    public long getCurrentTimeMillis(Context context) {
        return getCurrentTime(context);
    }

    /** 数据中心默认显示的日期：今天 */
    public long getSelectedDate(Context context) {
        return getCurrentTime(context);
    }

    /** 分页拉取时的起点：现在 */
    public long getLastTime(Context context) {
        return getCurrentTime(context);
    }
}
