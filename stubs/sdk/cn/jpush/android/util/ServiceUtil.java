/*
 * Stand-in for the JPush SDK internal class cn.jpush.android.util.ServiceUtil: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.util;

import android.content.Context;

import cn.jpush.android.PushConfig;

public final class ServiceUtil {
    public static void resetService(Context ctx) {
        PushConfig.setStoredState(ctx, 0);
    }
}

