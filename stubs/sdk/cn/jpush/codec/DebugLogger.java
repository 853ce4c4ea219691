/*
 * Stand-in for the JPush SDK internal class cn.jpush.codec.DebugLogger: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.codec;

import android.util.Log;

public final class DebugLogger {
    public static void printMessage(String message) {
        Log.d("JPush", message);
    }
}

