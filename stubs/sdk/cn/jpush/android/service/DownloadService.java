/*
 * Stand-in for the JPush SDK rich-push download helper cn.jpush.android.service.DownloadService: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.service;

import android.content.Context;

public final class DownloadService {
    /** Rich-push downloads waiting for the network; none here. */
    public static boolean a() {
        return false;
    }

    public static void a(Context ctx) {
    }
}

