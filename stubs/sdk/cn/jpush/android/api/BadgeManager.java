/*
 * Stand-in for the JPush SDK launcher badge cn.jpush.android.api.BadgeManager (no launcher badge here): only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.api;

import android.content.Context;

public final class BadgeManager {
    public static void setBadge(Context ctx, int badge) {
    }
}

