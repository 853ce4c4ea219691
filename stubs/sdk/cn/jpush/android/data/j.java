/*
 * Stand-in for the JPush SDK obfuscated file message cn.jpush.android.data.j: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.data;

public class j extends d {
    public String ah;
}

