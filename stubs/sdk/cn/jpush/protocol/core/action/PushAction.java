/*
 * Stand-in for the JPush SDK internal class cn.jpush.protocol.core.action.PushAction (a request or a received packet with its id): only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.protocol.core.action;

import cn.jpush.protocol.message.Packet;

public class PushAction {
    private final long id;
    private final Packet packet;

    public PushAction(long id, Packet packet) {
        this.id = id;
        this.packet = packet;
    }

    public long getId() {
        return id;
    }

    public Packet getPacket() {
        return packet;
    }
}

