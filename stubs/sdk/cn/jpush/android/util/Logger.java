/*
 * Stand-in for the JPush SDK logger cn.jpush.android.util.Logger (messages the SDK builds without arguments are dropped): only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "JPush";

    public static void v() { }
    public static void d() { }
    public static void i() { }
    public static void w() { }
    public static void e() { }
    public static void trace() { }
    public static void traceError() { Log.w(TAG, "trace error"); }
    public static void traceItem() { }

    public static void v(String tag, String msg) { Log.v(TAG, tag + " " + msg); }
    public static void d(String tag, String msg) { Log.d(TAG, tag + " " + msg); }
    public static void i(String tag, String msg) { Log.i(TAG, tag + " " + msg); }
    public static void w(String tag, String msg) { Log.w(TAG, tag + " " + msg); }
    public static void e(String tag, String msg) { Log.e(TAG, tag + " " + msg); }
    public static void log(String tag, String msg) { Log.d(TAG, tag + " " + msg); }
}

