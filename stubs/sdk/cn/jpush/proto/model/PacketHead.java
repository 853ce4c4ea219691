/*
 * Stand-in for the JPush protocol model (generated protobuf message) PacketHead: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.proto.model;

import com.google.protobuf.jpush.ByteString;

public class PacketHead implements java.io.Serializable {
    int type;
    int version;
    long id;
    ByteString key;

    public int getType() { return type; }
    public int getVersion() { return version; }
    public long getId() { return id; }
    public ByteString getKey() { return key; }

    public static PacketHeadBuilder newBuilder() {
        return new PacketHeadBuilder();
    }
}

