/*
 * Stand-in for the JPush SDK internal class cn.jpush.android.util.StringUtils: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.util;

public final class StringUtils {
    public static boolean isEmpty(String s) {
        return aj.a(s);
    }
}

