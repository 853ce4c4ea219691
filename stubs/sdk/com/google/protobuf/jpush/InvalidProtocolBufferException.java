/*
 * Stand-in for the protobuf InvalidProtocolBufferException shaded inside the JPush SDK: only the members the first commit's cn/jpush parts call.
 */
package com.google.protobuf.jpush;

import java.io.IOException;

public class InvalidProtocolBufferException extends IOException {
    public InvalidProtocolBufferException(String message) {
        super(message);
    }
}

