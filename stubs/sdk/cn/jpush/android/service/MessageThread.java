/*
 * Stand-in for the JPush SDK internal class cn.jpush.android.service.MessageThread: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MessageThread extends HandlerThread {
    private final Context context;
    private final Handler handler;
    private final List<Object> pending = new ArrayList<Object>();
    private final List<Long> deadlines = new ArrayList<Long>();
    private volatile boolean connected;

    public MessageThread(Context context, Handler handler) {
        super("jpush-message");
        this.context = context;
        this.handler = handler;
        start();
    }

    /** Queues an upstream request; it waits at most timeoutMs for a connection. */
    public synchronized void enqueue(Object request, int timeoutMs) {
        pending.add(request);
        deadlines.add(System.currentTimeMillis() + timeoutMs);
        if (connected) {
            flush();
        }
    }

    public synchronized void onConnected() {
        connected = true;
        flush();
    }

    public synchronized void onDisconnected() {
        connected = false;
    }

    /** Upstream requests (tags, alias, stats) have no receiver on the stub server: sent ones are dropped. */
    private void flush() {
        long now = System.currentTimeMillis();
        for (int i = 0; i < pending.size(); i++) {
            if (deadlines.get(i) >= now) {
                Logger.d("JPush", "upstream " + pending.get(i));
            }
        }
        pending.clear();
        deadlines.clear();
    }
}

