/*
 * Stand-in for the protobuf ByteString shaded inside the JPush SDK (com.google.protobuf.jpush): only the members the first commit's cn/jpush parts call.
 */
package com.google.protobuf.jpush;

import java.nio.charset.StandardCharsets;

public final class ByteString implements java.io.Serializable {
    private final byte[] bytes;

    private ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteString copyFromUtf8(String s) {
        return new ByteString(s.getBytes(StandardCharsets.UTF_8));
    }

    public String toStringUtf8() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}

