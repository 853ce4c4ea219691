/*
 * Stand-in for the JPush SDK obfuscated helper cn.jpush.android.util.m (boot-time bookkeeping; nothing to keep here): only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.util;

import android.content.Context;

public final class m {
    public static void d(Context ctx) {
    }
}

