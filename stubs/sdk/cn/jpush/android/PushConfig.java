/*
 * Stand-in for the JPush SDK internal class cn.jpush.android.PushConfig: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicLong;

public final class PushConfig {
    private static final String PREFS = "cn.jpush.android.config";
    private static final AtomicLong requestId = new AtomicLong(System.currentTimeMillis());
    private static volatile boolean enabled = true;
    private static volatile String storedAppKey = "";

    public static Long getUid() {
        return 0L;
    }

    public static int getSid() {
        return 0;
    }

    public static long getRequestId() {
        return requestId.incrementAndGet();
    }

    /** 0 = push running, 1 = stopped by the app. */
    public static int getStoredState(Context ctx) {
        return prefs(ctx).getInt("state", 0);
    }

    public static void setStoredState(Context ctx, int state) {
        prefs(ctx).edit().putInt("state", state).commit();
    }

    /** Alarm (heartbeat) interval in seconds. */
    public static int getIntervalSeconds() {
        return 290;
    }

    public static boolean isAppListReportEnabled() { return false; }
    public static boolean isLocationReportEnabled() { return false; }
    public static boolean isStatsReportEnabled() { return false; }

    public static String getStoredAppKey() {
        return storedAppKey;
    }

    public static void clearAppKey() {
        storedAppKey = "";
    }

    public static void setEnabledFlag(Context ctx, boolean on) {
        prefs(ctx).edit().putBoolean("enabled", on).commit();
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setStoredCredentials(Context ctx, String uid, String password) {
        prefs(ctx).edit().putString("uid", uid).putString("password", password).commit();
    }

    public static int getStoredBadge(Context ctx) {
        return prefs(ctx).getInt("badge", 0);
    }

    public static void setStoredBadge(Context ctx, int badge) {
        prefs(ctx).edit().putInt("badge", badge).commit();
    }

    public static void setStoredTag(Context ctx, String tag) {
        prefs(ctx).edit().putString("tag", tag).commit();
    }

    public static void setStoredAlias(Context ctx, String alias) {
        prefs(ctx).edit().putString("alias", alias).commit();
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

