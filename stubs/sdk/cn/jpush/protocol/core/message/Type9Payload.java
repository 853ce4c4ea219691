/*
 * Stand-in for the JPush SDK upstream payload cn.jpush.protocol.core.message.Type9Payload: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.protocol.core.message;

import cn.jpush.proto.model.Type9Body;
import cn.jpush.protocol.message.Packet;
import cn.jpush.protocol.message.Payload;

public class Type9Payload extends Payload {
    @Override
    protected Packet createPacket(long pushId, String appKey) {
        return new Packet(9, 0, pushId, appKey, new Type9Body());
    }
}

