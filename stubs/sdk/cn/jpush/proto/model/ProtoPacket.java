/*
 * Stand-in for the JPush protocol model (generated protobuf message) ProtoPacket (head + body frame): only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.proto.model;

import com.google.protobuf.jpush.InvalidProtocolBufferException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ProtoPacket implements Serializable {
    PacketHead head;
    PacketBody body;

    public PacketHead getHead() { return head; }
    public PacketBody getBody() { return body; }

    public static ProtoPacketBuilder newBuilder() {
        return new ProtoPacketBuilder();
    }

    /** The wire form here is Java serialization of the model, not protobuf's. */
    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bo);
            out.writeObject(this);
            out.close();
            return bo.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ProtoPacket parseFrom(byte[] raw) throws InvalidProtocolBufferException {
        try {
            return (ProtoPacket) new ObjectInputStream(new ByteArrayInputStream(raw)).readObject();
        } catch (Exception e) {
            throw new InvalidProtocolBufferException(String.valueOf(e));
        }
    }
}

