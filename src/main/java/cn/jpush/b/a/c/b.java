/*
 * Prints debug text to standard output, and each line starts with the prefix z built in the static
 * block.
 */
package cn.jpush.b.a.c;

/**
 * 调试日志输出器
 */
public final class b {

    private static final String z;

    static {
        // 还原混淆的字符串常量
        char[] chars = "".toCharArray();
        // Each char is XORed with one of five keys chosen by its index modulo 5 before z is
        // interned.
        int length = chars.length;
        int index = 0;
        if (length > index) {
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 0x23;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 0x20;
                        break;
                    case 3:
                        key = 0x59;
                        break;
                    default:
                        key = 0x25;
                }

                chars[index] = (char) (key ^ chars[index]);
            } while (length > ++index);

        }
        z = new String(chars).intern();
    }

    /**
     * 打印消息日志
     * @param message 消息
     */
    public static void a(String message) {
        // The prefix and the message are joined into one string, so each call prints exactly one
        // line.
        System.out.println(new StringBuilder(z).append(message).toString());
    }

    /**
     * 打印消息通知
     * @param message 消息
     */
    public static void b(String message) {
        // Gives the same output as a(String); the two methods differ only in name.
        System.out.println(new StringBuilder(z).append(message).toString());
    }
}
