/*
 * Stand-in for the JPush protocol model (generated protobuf message) builder of ProtoPacket: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.proto.model;

public class ProtoPacketBuilder {
    private final ProtoPacket p = new ProtoPacket();

    public ProtoPacketBuilder setHead(PacketHead v) { p.head = v; return this; }
    public ProtoPacketBuilder setBody(PacketBody v) { p.body = v; return this; }
    public ProtoPacket build() { return p; }
}

