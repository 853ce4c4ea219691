/*
 * Stand-in for the JPush SDK internal class cn.jpush.android.service.ServiceInterface: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

public final class ServiceInterface {
    private static volatile boolean serviceRunning;

    public static void setServiceRunning(Context ctx, boolean running) {
        serviceRunning = running;
    }

    public static boolean isServiceRunning() {
        return serviceRunning;
    }

    public static boolean isPushEnabled(Context ctx) {
        return !JPushInterface.isPushStopped(ctx);
    }

    /** Starts (or wakes) the push service. */
    public static void c(Context ctx) {
        ctx.startService(new Intent(ctx, PushService.class));
    }

    public static void c(final Context ctx, int delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                c(ctx);
            }
        }, delayMs);
    }

    /** true when the app stopped push (JPushInterface.stopPush). */
    public static boolean f(Context ctx) {
        return JPushInterface.isPushStopped(ctx);
    }

    /** The network came up: wake the service so it reconnects. */
    public static void g(Context ctx) {
        b.b = true;
        if (serviceRunning) {
            c(ctx);
        }
    }

    /** The network went down. */
    public static void h(Context ctx) {
        b.b = false;
    }
}

