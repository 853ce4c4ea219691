/*
 * Stand-in for the JPush SDK obfuscated receipt reporter cn.jpush.android.helpers.h: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.util.Logger;

public final class h {
    /** Receipt report (1000 received, 1002 opened, 1015 file, 1100 failed); logged, no statistics server here. */
    public static void a(String msgId, int code, Context ctx) {
        Logger.d("JPush", "receipt " + msgId + " " + code);
    }

    public static void a(Context ctx, String report) {
        Logger.d("JPush", "report " + report);
    }
}

