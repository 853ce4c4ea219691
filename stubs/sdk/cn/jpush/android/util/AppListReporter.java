/*
 * Stand-in for the JPush SDK app-list report cn.jpush.android.util.AppListReporter (switched off by PushConfig): only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.util;

import android.content.Context;

public final class AppListReporter {
    public static void report(Context ctx) {
    }
}

