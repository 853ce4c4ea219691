/*
 * Broadcast receiver that, on each delivery, checks connectivity through NetWorkIsAvailable and
 * sends a "network_changed" broadcast when a connection is usable, otherwise passes a message to
 * EvvoVio.circleToast.
 */
package com.daltebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evvovio.EvvoVio;

public class NetWork extends BroadcastReceiver {
    private String Tag = "NetWork";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (NetWorkIsAvailable.isInternetConnected(context)) {
            EvvoVio.circleLog(Tag, "当前的网络可以访问");
            Intent intent2 = new Intent("network_changed");
            context.sendBroadcast(intent2);
        } else {
            EvvoVio.circleToast(Tag, "当前的网络不可访问");
        }

        // Runs after the connectivity check, so every received intent gets the check and a
        // possible rebroadcast, whatever its action; this branch only adds a log line.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            EvvoVio.circleLog(Tag, "网络发生变化");
        }
    }

}
