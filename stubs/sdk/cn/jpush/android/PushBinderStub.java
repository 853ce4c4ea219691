/*
 * Stand-in for the JPush SDK internal class cn.jpush.android.PushBinderStub: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android;

import android.os.Binder;

public class PushBinderStub extends Binder {
}

