/*
 * Stand-in for the JPush (Jiguang push) Android SDK's public API, cn.jpush.android.api.JPushInterface:
 * only the members the app calls, with the SDK's action and extra names. Instead of JPush's cloud
 * it uses the stub server's push queue: init() makes and keeps a registration id, announces it
 * with ACTION_REGISTRATION_ID, and a background thread pulls <CircleBaseUrl.BASE_URL>pullPush.action
 * for that id and hands each message to the app as ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE.
 * Tests call pollOnce(Context) to fetch and deliver synchronously.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rennotro.CircleBaseUrl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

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

    private static final String TAG = "JPushStub";
    private static final String PREFS = "cn.jpush.android.stub";
    private static final String KEY_REG_ID = "registration_id";
    /** Poll period in ms (-Djpush.stub.pollMillis; 0 = no background thread, only pollOnce). */
    private static final long POLL_MILLIS = Long.getLong("jpush.stub.pollMillis", 2000L);

    private static final Object LOCK = new Object();
    /** Messages fetched by the background thread and not yet handed to the app, oldest first. */
    private static final List<String> pending = new ArrayList<String>();
    private static volatile Context appContext;
    private static volatile boolean stopped;
    private static Thread poller;
    private static long msgCounter;

    /** Registers the device (registration id made once and kept) and starts delivering pushes. */
    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appContext = app;
        String regId = getRegistrationID(app);
        if (regId.length() == 0) {
            regId = newRegistrationId();
            app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_REG_ID, regId).commit();
        }
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(app.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        app.sendBroadcast(intent);
        startPoller();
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
     * Fetches the messages queued for this device and delivers them now, on the calling thread,
     * together with any fetched earlier and not yet delivered. Returns how many were delivered.
     */
    public static int pollOnce(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (LOCK) {
            pending.addAll(fetch(app));
        }
        return deliverPending(app);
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

    private static synchronized void startPoller() {
        if (POLL_MILLIS <= 0 || (poller != null && poller.isAlive())) {
            return;
        }
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                final Handler main = new Handler(Looper.getMainLooper());
                while (true) {
                    try {
                        Thread.sleep(POLL_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    final Context app = appContext;
                    if (app == null || stopped) {
                        continue;
                    }
                    boolean got;
                    synchronized (LOCK) {
                        List<String> messages = fetch(app);
                        pending.addAll(messages);
                        got = !messages.isEmpty();
                    }
                    if (got) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                deliverPending(app);
                            }
                        });
                    }
                }
            }
        }, "jpush-stub-poller");
        poller.setDaemon(true);
        poller.start();
    }

    private static int deliverPending(Context app) {
        List<String> out;
        synchronized (LOCK) {
            out = new ArrayList<String>(pending);
            pending.clear();
        }
        for (String message : out) {
            Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
            intent.setPackage(app.getPackageName());
            intent.putExtra(EXTRA_MESSAGE, message);
            intent.putExtra(EXTRA_MSG_ID, String.valueOf(++msgCounter));
            app.sendBroadcast(intent);
        }
        return out.size();
    }

    /** POST pullPush.action deviceToken=<registration id>; the answer's msgList, or none on error. */
    private static List<String> fetch(Context app) {
        List<String> result = new ArrayList<String>();
        String regId = getRegistrationID(app);
        if (regId.length() == 0) {
            return result;
        }
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(CircleBaseUrl.BASE_URL + "pullPush.action").openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = c.getOutputStream();
            os.write(("deviceToken=" + URLEncoder.encode(regId, "UTF-8")).getBytes("UTF-8"));
            os.close();
            if (c.getResponseCode() != 200) {
                return result;
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bo.write(buf, 0, n);
            }
            in.close();
            JSONObject answer = new JSONObject(new String(bo.toByteArray(), "UTF-8"));
            if ("1".equals(answer.optString("message"))) {
                JSONArray list = answer.optJSONArray("msgList");
                for (int i = 0; list != null && i < list.length(); i++) {
                    result.add(list.getString(i));
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "pullPush failed: " + e);
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
        return result;
    }
}
