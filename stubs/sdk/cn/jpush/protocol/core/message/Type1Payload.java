/*
 * Stand-in for the JPush SDK upstream payload cn.jpush.protocol.core.message.Type1Payload: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.protocol.core.message;

import cn.jpush.proto.model.Type1Body;
import cn.jpush.protocol.message.Packet;
import cn.jpush.protocol.message.Payload;

public class Type1Payload extends Payload {
    @Override
    protected Packet createPacket(long pushId, String appKey) {
        return new Packet(1, 0, pushId, appKey, new Type1Body());
    }
}

