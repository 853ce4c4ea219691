/*
 * Stand-in for the JPush SDK upstream payload cn.jpush.protocol.core.message.Type10Payload: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.protocol.core.message;

import cn.jpush.proto.model.Type10Body;
import cn.jpush.protocol.message.Packet;
import cn.jpush.protocol.message.Payload;

public class Type10Payload extends Payload {
    @Override
    protected Packet createPacket(long pushId, String appKey) {
        return new Packet(10, 0, pushId, appKey, new Type10Body());
    }
}

