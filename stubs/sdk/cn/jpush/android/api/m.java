/*
 * Stand-in for the JPush SDK obfuscated cn.jpush.android.api.m (clears the message record): only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.api;

import android.content.Context;

public final class m {
    public static void a(Context ctx, String msgId) {
    }
}

