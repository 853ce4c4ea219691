/*
 * Static helpers for a binary format: reading strings from a ByteBuffer and writing big-endian
 * ints, raw strings and two-byte length-prefixed strings into byte arrays. The string readers and
 * the prefixed writer use the charset named by z, which the static block sets once. The writers
 * fill arrays the caller owns, starting at an offset, so the caller must size each array and keep
 * track of offsets between calls.
 */
package cn.jpush.b.a.c;

import cn.jpush.android.util.g;
import cn.jpush.b.a.a.h;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 二进制缓冲读取器和书写器
 */
public final class a {

    private static final String z;

    static {
        // 还原混淆的字符串常量
        char[] chars = "".toCharArray();
        // Each char is XORed with one of five keys chosen by its index modulo 5, and the result is
        // then interned as z.
        int length = chars.length;
        int index = 0;
        if (length > index) {
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 120;
                        break;
                    case 1:
                        key = 60;
                        break;
                    case 2:
                        key = 0x28;
                        break;
                    case 3:
                        key = 0x35;
                        break;
                    default:
                        key = 0x56;
                }

                chars[index] = (char) (key ^ chars[index]);
            } while (length > ++index);

        }
        z = new String(chars).intern();
    }

    /**
     * 按 g.b 给出的长度读取字符串
     * @param buffer 二进制缓冲
     * @param tag 传给 g 的描述对象
     * @return 字符串，编码不支持时为 null
     */
    public static String a(ByteBuffer buffer, h tag) {
        // The array is sized by the value g.b returns, then passed with the same buffer and tag to
        // g.a before it is decoded with z.
        byte[] bytes = new byte[g.b(buffer, tag)];
        g.a(buffer, bytes, tag);
        try {
            return new String(bytes, z);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * 以大端序向二进制数组中写入整型
     * @param value 整型值
     * @param offset 偏移量
     */
    public static void a(byte[] buffer, int value, int offset) {
        // The most significant byte goes first: value 0x01020304 lands as 01 02 03 04 in
        // buffer[offset] to buffer[offset+3], so buffer needs at least offset+4 bytes.
        byte[] dst = new byte[4];

        dst[3] = ((byte) (value));
        dst[2] = ((byte) (value >>> 8));
        dst[1] = ((byte) (value >>> 16));
        dst[0] = ((byte) (value >>> 24));

        System.arraycopy(dst, 0, buffer, offset, 4);
    }

    /**
     * 向二进制数组中写入字符串
     * @param value 字符串值
     * @param offset 偏移量
     */
    public static void a(byte[] buffer, String value, int offset) {
        // Encodes with the platform default charset rather than z and writes no length, so the
        // reader must already know the byte count.
        byte[] dst = value.getBytes();

        System.arraycopy(dst, 0, buffer, offset, dst.length);
    }

    /**
     * 将字符串编码为带两字节长度前缀的字节数组
     * 字符串为 null 或空时只返回两个 0 字节
     *
     * @param key 字符串
     * @return 长度前缀加字符串内容
     */
    public static byte[] a(String key) {
        byte[] result;
        short total;

        if(key == null || "".equals(key)){
            result = new byte[2];
            result[0] = 0;
            result[1] = 0;
        } else {
            byte[] buffer = null;

            try {
                buffer = key.getBytes(z);
            } catch (UnsupportedEncodingException e) {
            }

            // Example: a key that encodes to 3 bytes gives total 3 and result {0x00, 0x03, b0, b1,
            // b2}, with the length stored big-endian in the first two bytes.
            result = new byte[2 + (total = (short) buffer.length)];

            byte[] temp = new byte[2];

            temp[1] = ((byte) (total));
            temp[0] = ((byte) (total >>> 8));

            System.arraycopy(temp, 0, result, 0, 2);

            System.arraycopy(buffer, 0, result, 2, total);
        }

        return result;
    }

    /**
     * 读取其他剩余信息
     * @param buffer 二进制缓冲
     * @return 剩余信息的字节数组
     */
    public static byte[] a(ByteBuffer buffer) {
        byte[] temp = new byte[buffer.remaining()];
        buffer.get(temp);
        return temp;
    }

    /**
     * 读取带长度信息的字符串
     * @param buffer 二进制缓冲
     * @return 字符串，编码不支持时为 null
     */
    public static String b(ByteBuffer buffer) {
        // Reads the layout that a(String) writes: a two-byte big-endian length, then that many
        // bytes decoded with z.
        byte[] bytes = new byte[buffer.getShort()];
        buffer.get(bytes);
        try {
            return new String(bytes, z);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
