package com.yx.straightline.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.daltebex.NetWorkIsAvailable;
import com.evvovio.EvvoVio;

/**
 * 聊天界面在前台时监听网络，断网时提示“请检查网络”。
 */
public class NetworkStateWatcher {

    private static NetworkStateWatcher instance;

    private final Context context;
    private BroadcastReceiver receiver;

    private NetworkStateWatcher(Context context) {
        this.context = context;
    }

    public static synchronized NetworkStateWatcher getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NetworkStateWatcher(context.getApplicationContext());
        }
        return instance;
    }

    public void start() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (!NetWorkIsAvailable.isInternetConnected(c)) {
                    EvvoVio.circleToast("NetworkStateWatcher", "请检查网络");
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void register() {
        start();
    }

    public void unregister() {
        stop();
    }
}
