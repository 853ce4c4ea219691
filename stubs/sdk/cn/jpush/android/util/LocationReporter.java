/*
 * Stand-in for the JPush SDK location report cn.jpush.android.util.LocationReporter (switched off by PushConfig): only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.util;

import android.content.Context;

public final class LocationReporter {
    public static void report(Context ctx) {
    }
}

