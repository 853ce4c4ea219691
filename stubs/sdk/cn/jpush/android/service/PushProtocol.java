/*
 * Stand-in for the JPush SDK internal class cn.jpush.android.service.PushProtocol: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.service;

public final class PushProtocol {
    /** Sends a heartbeat on the open connection; the connection answers it. */
    public static void HbJPush(long connection, Long uid, int sid, long requestId, int imFlag) {
        ConnectionTask.heartbeat(connection);
    }
}

