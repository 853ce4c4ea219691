/*
 * Stand-in for the JPush SDK obfuscated logger cn.jpush.android.util.ab: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.util;

public final class ab {
    public static void b() { }
    public static void c() { }
    public static void d() { }
    public static void e() { }
    public static void b(String tag, String msg) { Logger.d(tag, msg); }
    public static void c(String tag, String msg) { Logger.i(tag, msg); }
    public static void d(String tag, String msg) { Logger.w(tag, msg); }
    public static void e(String tag, String msg) { Logger.e(tag, msg); }
}

