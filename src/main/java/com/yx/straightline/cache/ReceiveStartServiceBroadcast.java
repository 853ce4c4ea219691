/*
 * Starts SaveMessageSerivce when STARTSAVEGROUPMESSAGESERVICE arrives, passing on the
 * "GroupMessageInfo" bundle unchanged, so the service gets the type and payload set by
 * ManagGroupChatMessage.
 */
package com.yx.straightline.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.yx.straightline.broadcastrecieve.BroadCastCount;

public class ReceiveStartServiceBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction(); 
		// The constant is the receiver of equals, so a null action is simply not matched.
		if (BroadCastCount.STARTSAVEGROUPMESSAGESERVICE.equals(action)) { 
			Log.i("ReceiveStartServiceBroadcast", "接收到发送广播");
			Bundle info=intent.getBundleExtra("GroupMessageInfo");
			Intent mIntent=new Intent(context,SaveMessageSerivce.class);
			mIntent.putExtra("GroupMessageInfo", info);
			context.startService(mIntent); 
		}
	}

}
