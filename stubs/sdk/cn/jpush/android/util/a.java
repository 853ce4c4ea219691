/*
 * Stand-in for the JPush SDK obfuscated app helper cn.jpush.android.util.a: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.jpush.android.api.JPushInterface;

import java.util.List;

public final class a {
    /** Starts the target app of a message (its launch intent); false when it has none. */
    public static boolean a(Context ctx, String data, String target) {
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(data);
        if (launch == null) {
            return false;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(launch);
        return true;
    }

    /** Notifications may be shown (not stopped by the user). */
    public static boolean m(Context ctx) {
        return !JPushInterface.isPushStopped(ctx);
    }

    /** Whether a receiver of this app is registered in the manifest for the action. */
    public static boolean a(Context ctx, String action, boolean inPackage) {
        Intent intent = new Intent(action);
        if (inPackage) {
            intent.setPackage(ctx.getPackageName());
        }
        List<ResolveInfo> found = ctx.getPackageManager().queryBroadcastReceivers(intent, 0);
        return found != null && !found.isEmpty();
    }

    public static void e(Context ctx) {
        Logger.w("JPush", "no receiver for the custom message in " + ctx.getPackageName());
    }

    public static void a(Context ctx, boolean connected) {
        Intent intent = new Intent(JPushInterface.ACTION_CONNECTION_CHANGE);
        intent.setPackage(ctx.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, connected);
        ctx.sendBroadcast(intent);
    }
}

