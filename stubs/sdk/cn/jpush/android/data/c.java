/*
 * Stand-in for the JPush SDK obfuscated store cn.jpush.android.data.c: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.data;

import android.content.Context;

public final class c {
    /** The message record kept for an installed package; none are kept here. */
    public static String a(Context ctx, String pkg) {
        return null;
    }
}

