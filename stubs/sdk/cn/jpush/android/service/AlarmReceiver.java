/*
 * Stand-in for the JPush SDK alarm receiver cn.jpush.android.service.AlarmReceiver (the repeating alarm wakes the push service): only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ServiceInterface.c(context);
    }
}

