/*
 * Stand-in for the JPush SDK obfuscated report builder cn.jpush.android.service.s: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.service;

public final class s {
    /** Report of a package added. */
    public static String a(String pkg) {
        return "{\"added\":\"" + pkg + "\"}";
    }

    /** Report of a package removed. */
    public static String b(String pkg) {
        return "{\"removed\":\"" + pkg + "\"}";
    }
}

