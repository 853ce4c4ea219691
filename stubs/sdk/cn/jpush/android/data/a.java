/*
 * Stand-in for the JPush SDK obfuscated notification entity cn.jpush.android.data.a: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.data;

public class a extends d {
    public String content;
    public boolean e_2;
    public boolean h_2;
}

