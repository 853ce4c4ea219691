/*
 * Stand-in for the JPush SDK internal class cn.jpush.android.helpers.ConnectingHelper: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.service.ConnectionStatus;

public final class ConnectingHelper {
    /** Tells the app whether the push connection is up (ACTION_CONNECTION_CHANGE). */
    public static void sendConnectionChanged(Context ctx, ConnectionStatus status) {
        cn.jpush.android.util.a.a(ctx, status == ConnectionStatus.CONNECTED);
    }

    public static int getIMLoginFlag() {
        return 0;
    }
}

