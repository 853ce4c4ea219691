/*
 * Stand-in for the JPush SDK internal class cn.jpush.android.util.AppUtils: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ServiceInterface;

public final class AppUtils {
    public static boolean isNetworkAvailable(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        return info != null && info.isConnected();
    }

    /** ConnectivityManager type of the active network (1 = wifi), -1 with none. */
    public static int getNetworkType(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        return info == null ? -1 : info.getType();
    }

    /** Push is served when the app declares the push service. */
    public static boolean isServiceEnabled(Context ctx) {
        Intent intent = new Intent(ctx, PushService.class);
        return !ctx.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }

    public static void refreshState(Context ctx) {
        ServiceInterface.setServiceRunning(ctx, true);
    }

    public static void releaseState(Context ctx) {
        ServiceInterface.setServiceRunning(ctx, false);
    }

    public static void acquireWakeLock(Context ctx) {
    }

    public static void releaseWakeLock() {
    }

    public static void reportData(Context ctx, String tag, String what, byte[] data) {
        Logger.d(tag, what + (data == null ? 0 : data.length));
    }

    private static NetworkInfo activeNetwork(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}

