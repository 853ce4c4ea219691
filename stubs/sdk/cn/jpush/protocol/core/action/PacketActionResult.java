/*
 * Stand-in for the JPush SDK internal class cn.jpush.protocol.core.action.PacketActionResult: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.protocol.core.action;

import cn.jpush.protocol.message.Packet;

public class PacketActionResult extends ActionResult {
    private final PushAction request;

    public PacketActionResult(PushAction request) {
        this.request = request;
    }

    public Packet getPacket() {
        return request.getPacket();
    }

    public PushAction getRequest() {
        return request;
    }
}

