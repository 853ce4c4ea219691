/*
 * Stand-in for the JPush SDK debug heartbeat cn.jpush.android.service.HeartbeatTask: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.service;

import android.os.Message;

public class HeartbeatTask implements Runnable {
    private final PushService service;
    private final long delaySeconds;

    public HeartbeatTask(PushService service, long delaySeconds) {
        this.service = service;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delaySeconds * 1000L);
        } catch (InterruptedException e) {
            return;
        }
        Message.obtain(service.handler, 1005).sendToTarget();
    }
}

