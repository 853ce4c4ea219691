/*
 * Stand-in for the JPush SDK statistics report cn.jpush.android.helpers.StatsReportHelper (switched off by PushConfig): only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.helpers;

import android.content.Context;

public final class StatsReportHelper {
    public static void report(Context ctx, boolean force, String tag, boolean verbose, boolean debug) {
    }
}

