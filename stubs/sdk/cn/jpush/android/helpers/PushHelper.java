/*
 * Stand-in for the JPush SDK internal class cn.jpush.android.helpers.PushHelper: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.PushConfig;

public final class PushHelper {
    public static void onDisabled(Context ctx) {
        PushConfig.setEnabledFlag(ctx, false);
    }
}

