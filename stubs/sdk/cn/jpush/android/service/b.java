/*
 * Stand-in for the JPush SDK obfuscated flag holder cn.jpush.android.service.b: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.service;

public final class b {
    /** The network is up. */
    public static boolean b = true;
}

