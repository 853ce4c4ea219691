/*
 * Stand-in for the JPush SDK obfuscated init check cn.jpush.android.e: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android;

import android.content.Context;

public final class e {
    public static boolean a(Context ctx) {
        return PushSdk.init(ctx);
    }
}

