/*
 * Stand-in for the JPush SDK push connection cn.jpush.android.service.ConnectionTask. Instead of the JPush socket it polls the stub server's push queue for this device: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.PushConfig;
import cn.jpush.android.PushSdk;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.proto.model.Type14Body;
import cn.jpush.proto.model.Type14BodyBuilder;
import cn.jpush.proto.model.Type14Item;
import cn.jpush.protocol.core.action.PacketActionResult;
import cn.jpush.protocol.core.action.PushAction;
import cn.jpush.protocol.message.MessageDispatcher;
import cn.jpush.protocol.message.Packet;

import com.rennotro.CircleBaseUrl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class ConnectionTask implements Runnable {
    public static final AtomicLong sessionId = new AtomicLong(0L);
    public static final AtomicBoolean closing = new AtomicBoolean(false);

    static final int LOGGED_IN = 7301;
    static final int DISCONNECTED = 7302;
    static final int HEARTBEAT_REPLIED = 7303;

    private static final String TAG = "JPushConnection";
    /** Poll period in ms (-Djpush.stub.pollMillis). */
    private static final long POLL_MILLIS = Long.getLong("jpush.stub.pollMillis", 2000L);
    private static volatile ConnectionTask current;

    private final Context context;
    private final Handler handler;
    private final AtomicBoolean heartbeatDue = new AtomicBoolean(false);
    private volatile boolean closed;
    private volatile Thread thread;
    private long session;

    public ConnectionTask(Context context, Handler handler, boolean retry) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        thread = Thread.currentThread();
        closing.set(false);
        session = System.currentTimeMillis();
        sessionId.set(session);
        current = this;
        // login: the first pull shows the server answers for this device
        if (pull(context, handler) < 0) {
            lost();
            return;
        }
        Message.obtain(handler, LOGGED_IN, session).sendToTarget();
        while (!closed && sessionId.get() == session) {
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            if (closed) {
                return;
            }
            if (pull(context, handler) < 0) {
                lost();
                return;
            }
            if (heartbeatDue.getAndSet(false)) {
                Message.obtain(handler, HEARTBEAT_REPLIED, session).sendToTarget();
            }
        }
    }

    /** Closes the connection; the loop ends without a reconnect. */
    public void close() {
        closed = true;
        closing.set(true);
        sessionId.compareAndSet(session, 0L);
        Thread t = thread;
        if (t != null) {
            t.interrupt();
        }
    }

    /** A heartbeat sent on connection {@code connection}: answered with the next successful pull. */
    static void heartbeat(long connection) {
        ConnectionTask c = current;
        if (c != null && !c.closed && c.session == connection) {
            c.heartbeatDue.set(true);
        }
    }

    private void lost() {
        if (!closed) {
            sessionId.compareAndSet(session, 0L);
            Message.obtain(handler, DISCONNECTED, session).sendToTarget();
        }
    }

    /**
     * Reads the messages queued for this device (pullPush.action, deviceToken = registration id;
     * the server hands each out once), frames them as a message-list packet (type 14) and passes it
     * to MessageDispatcher, which posts it to the handler (7502) that broadcasts each message.
     * Returns how many were read, or -1 when the server could not be reached.
     */
    public static int pull(Context ctx, Handler handler) {
        String regId = JPushInterface.getRegistrationID(ctx);
        if (regId.length() == 0 || JPushInterface.isPushStopped(ctx)) {
            return 0;
        }
        List<String> messages = new ArrayList<String>();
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
                return -1;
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
            JSONArray list = answer.optJSONArray("msgList");
            for (int i = 0; list != null && i < list.length(); i++) {
                messages.add(list.getString(i));
            }
        } catch (Exception e) {
            Log.w(TAG, "pullPush failed: " + e);
            return -1;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
        if (messages.isEmpty()) {
            return 0;
        }
        Type14BodyBuilder list = Type14Body.newBuilder();
        for (String message : messages) {
            list.addItems(Type14Item.newBuilder().setId(PushConfig.getRequestId()).setContent(message)
                    .setType(0).setTime(System.currentTimeMillis()).build());
        }
        long rid = PushConfig.getRequestId();
        Packet packet = new Packet(14, 0, rid, PushSdk.appKey, list.build());
        MessageDispatcher.handleResponse(ctx, handler, new PacketActionResult(new PushAction(rid, packet)), null);
        return messages.size();
    }
}

