/*
 * Stand-in for the JPush protocol model (generated protobuf message) builder of PacketHead: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.proto.model;

import com.google.protobuf.jpush.ByteString;

public class PacketHeadBuilder {
    private final PacketHead h = new PacketHead();

    public PacketHeadBuilder setType(int v) { h.type = v; return this; }
    public PacketHeadBuilder setVersion(int v) { h.version = v; return this; }
    public PacketHeadBuilder setId(long v) { h.id = v; return this; }
    public PacketHeadBuilder setKey(ByteString v) { h.key = v; return this; }
    public PacketHead build() { return h; }
}

