package com.dalnetia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.evvovio.EvvoVio;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是接收推送提示消息处理类
 * 1.自定义消息格式
 * 2.连接状态
 * 
 * */
public class HandleMsgService extends BroadcastReceiver {
	private String Tag="HandleMsgService";
	private String Receivermsg = null;
    /**
     * Routes JPush broadcasts by action. Only registration and custom-message actions change app
     * state; the rest are logged or ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        //1.JPush注册广播
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // Saved under the key "REGISTERID"; readers must use the same key.
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            EvvoVio.circleLog(Tag, "HandleMsgService onReceive 用户的注册ID："+ regId);
            //JPush用户注册ID
            PreferenceUtils.setString(context, "REGISTERID", regId);
            
        } 
        
        //2.接受自定义消息
        else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            //JPush接受消息，或者说自定义消息
        	Receivermsg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            // The payload must be JSON whose "Type" is an integer string. It becomes msg.what, and
            // the parsed object travels as msg.obj.
            Message msg = new Message();
            EvvoVio.circleLog(Tag, "接收自定义的消息："+ Receivermsg);
            try {
            	JSONObject Json = new JSONObject(Receivermsg);
            	// A non-numeric Type throws NumberFormatException, which the catch below does not
            	// cover.
            	msg.what = Integer.parseInt(Json.getString("Type"));
            	msg.obj = Json;
            	//将自定义的消息发送到广播处理Handler中处理
            	MainApplication.getInstance().getBroadcastReceiverHandle().sendMessage(msg);
			} catch (JSONException e) {
				// Invalid JSON or a missing Type is only logged, and the message is dropped.
				e.printStackTrace();
			}
        } 
        
        //3.接受通知。即状态栏通知，不处理
        else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        	
        } 
        
        //4.当用户点击状态栏后的事件，不处理
        else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            
        } 
        
        //5.富媒体回调
        else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            EvvoVio.circleLog(Tag, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        }
        
        //6.连接状态
        else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // False when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            EvvoVio.circleLog(Tag, "极光的连接状态[MyReceiver]" + intent.getAction() +" connected:" + connected);
            EvvoVio.circleLog(Tag, ""+ connected);
            
        } else if(JPushInterface.EXTRA_MSG_ID.equals(intent.getAction())) {
        	EvvoVio.circleLog(Tag, "收到通知消息的ID"+ bundle.getString(JPushInterface.EXTRA_MSG_ID));
        	
        } else {
        	
            EvvoVio.circleLog(Tag, "[MyReceiver] Unhandled intent" + intent.getAction());
        }
    }

    
}
