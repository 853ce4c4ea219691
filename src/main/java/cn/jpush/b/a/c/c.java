/*
 * Formats byte arrays as text for logging, using two characters from the table z for each byte; z
 * is built once in the static block.
 */
package cn.jpush.b.a.c;

public final class c {

    private static final String z;

    static {
        // 还原混淆的字符串常量
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        if (length > index) {
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 0x7e;
                        break;
                    case 1:
                        key = 0x76;
                        break;
                    case 2:
                        key = 13;
                        break;
                    case 3:
                        key = 2;
                        break;
                    default:
                        key = 0x7f;
                }

                chars[index] = (char) (key ^ chars[index]);
            } while (length > ++index);

        }
        z = new String(chars).intern();
    }

    /**
     * 按 z 中的字符表把每个字节的高低四位各转换为一个字符，字节之间以空格分隔
     * @param bytes 字节数组
     * @return 转换后的字符串，bytes 为 null 时返回空字符串
     */
    public static String a(byte[] bytes) {

        if (bytes == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            // The mask is needed because the shift keeps the sign: byte 0xF0 is -16, -16 >> 4 is
            // -1, and -1 & 0x0f is 15, so only indices 0 to 15 reach z. Byte 0x3A gives indices 3
            // and 10.
            sb.append(z.charAt((bytes[i] >> 4) & 0x0f)).append(z.charAt(bytes[i] & 0x0f));
            // A space follows every byte, including the last one, so the result ends with a
            // trailing space.
            sb.append(' ');
        }

        return sb.toString();
    }
}
