package com.yx.straightline.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend (JDK only): the push channel. Messages (JSON strings, formats of JPush custom
 * messages with a numeric "Type") wait per device token until the device pulls them with
 * pullPush.action (the JPushInterface stand-in does that).
 */
public final class PushQueue {
    private final Map<String, List<String>> queues = new HashMap<String, List<String>>();

    public void offer(String deviceToken, String json) {
        List<String> q = queues.get(deviceToken);
        if (q == null) {
            q = new ArrayList<String>();
            queues.put(deviceToken, q);
        }
        q.add(json);
    }

    /** Returns and clears the messages waiting for the token, oldest first. */
    public List<String> take(String deviceToken) {
        List<String> q = queues.remove(deviceToken);
        return q == null ? new ArrayList<String>() : q;
    }

    /** The waiting messages, left in place. */
    public List<String> peek(String deviceToken) {
        List<String> q = queues.get(deviceToken);
        return q == null ? new ArrayList<String>() : new ArrayList<String>(q);
    }
}
