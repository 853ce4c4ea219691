/*
 * Stand-in for the JPush SDK obfuscated notification helper cn.jpush.android.helpers.d: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.data.a;
import cn.jpush.android.util.Logger;

public final class d {
    /** Builds the notification of a pushed message; none without a message id. */
    public static a a(Context ctx, String msgId, String title, String content, String extras) {
        if (msgId == null) {
            return null;
        }
        a n = new a();
        n.c = msgId;
        n.content = content;
        return n;
    }

    public static void a(Context ctx, a notification) {
        Logger.d("JPush", "notification " + notification.c);
    }
}

