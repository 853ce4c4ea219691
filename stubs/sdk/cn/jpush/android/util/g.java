/*
 * Stand-in for the JPush SDK obfuscated buffer reader cn.jpush.android.util.g: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.util;

import cn.jpush.b.a.a.h;

import java.nio.ByteBuffer;

public final class g {
    /** Length prefix (unsigned short) of the next field. */
    public static int b(ByteBuffer buffer, h tag) {
        return buffer.getShort() & 0xFFFF;
    }

    public static void a(ByteBuffer buffer, byte[] dst, h tag) {
        buffer.get(dst);
    }
}

