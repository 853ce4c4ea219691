/*
 * Stand-in for the JPush (Jiguang push) Android SDK's public API, cn.jpush.android.api.JPushInterface:
 * only the members the app calls, with the SDK's action and extra names. init() makes and keeps a
 * registration id, announces it with ACTION_REGISTRATION_ID and starts the SDK's PushService, whose
 * connection (ConnectionTask) reads this device's queue on the stub server and hands each message to
 * the app as ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE. Tests call pollOnce(Context) to read the
 * queue once through the same path.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.service.ConnectionTask;
import cn.jpush.android.service.PushHandler;
import cn.jpush.android.service.ServiceInterface;

import java.security.SecureRandom;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String PREFS = "cn.jpush.android.stub";
    private static final String KEY_REG_ID = "registration_id";

    private static volatile boolean stopped;

    /** Registers the device (registration id made once and kept) and starts delivering pushes. */
    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String regId = getRegistrationID(app);
        if (regId.length() == 0) {
            regId = newRegistrationId();
            app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_REG_ID, regId).commit();
        }
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(app.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        app.sendBroadcast(intent);
        ServiceInterface.c(app);
    }

    /** The registration id made by init(), or "" before the first init(). */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(KEY_REG_ID, "");
    }

    /** Session statistics in the real SDK; nothing to do here. */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /** Stops delivering pushes until resumePush (tests use it to rely on pollOnce only). */
    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    /**
     * Reads the messages queued for this device now, on the calling thread, and posts them to the
     * main looper for delivery. Returns how many were read.
     */
    public static int pollOnce(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return Math.max(0, ConnectionTask.pull(app, new PushHandler(app)));
    }

    // ------------------------------------------------------------------ internals

    private static String newRegistrationId() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 19; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }
}
