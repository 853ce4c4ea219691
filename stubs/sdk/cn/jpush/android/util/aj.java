/*
 * Stand-in for the JPush SDK obfuscated string check cn.jpush.android.util.aj: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.util;

public final class aj {
    /** true when the string is null or blank. */
    public static boolean a(String s) {
        return s == null || s.trim().length() == 0;
    }
}

