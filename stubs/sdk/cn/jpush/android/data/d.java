/*
 * Stand-in for the JPush SDK obfuscated message entity cn.jpush.android.data.d: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.data;

import java.io.Serializable;

public class d implements Serializable {
    public String c;

    /** A file (rich push) message. */
    public boolean a() {
        return this instanceof j;
    }
}

