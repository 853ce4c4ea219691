/*
 * Stand-in for the JPush SDK upstream payload cn.jpush.protocol.core.message.Type11Payload: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.protocol.core.message;

import cn.jpush.proto.model.Type11Body;
import cn.jpush.protocol.message.Packet;
import cn.jpush.protocol.message.Payload;

public class Type11Payload extends Payload {
    @Override
    protected Packet createPacket(long pushId, String appKey) {
        return new Packet(11, 0, pushId, appKey, new Type11Body());
    }
}

