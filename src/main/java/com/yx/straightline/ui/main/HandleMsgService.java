/*
 * Receives push broadcasts from the JPush library and branches on the intent action. A
 * registration broadcast stores the ID under the REGISTERID preference. A custom message is parsed
 * as JSON; its Type field is read as a string, converted to an int and passed with the whole
 * object to PushMessageHandler. Notification, rich-push and connection-change broadcasts are only
 * logged, as is any other intent whose extras carry a message ID.
 */
package com.yx.straightline.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.evvovio.EvvoVio;
import com.yx.straightline.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

//handleMsgservice 用户的注册id
public class HandleMsgService extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {  
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            EvvoVio.circleLog("HandleMsgService","HandleMsgService onReceive 用户的注册ID："+regId);
            // 注册ID保存到偏好设置中的 "REGISTERID" 关键字中
            PreferenceUtils.putString(context, "REGISTERID", regId);
            JPushInterface.getRegistrationID(context);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {  
              
            String mString = bundle.getString(JPushInterface.EXTRA_MESSAGE);   
            try {  
            EvvoVio.circleLog("HandleMsgService","接收自定义的消息："+ mString);
            JSONObject resultObject = new JSONObject(mString);
            // Type must hold an integer as text, such as "3". A missing Type or malformed JSON
            // raises a JSONException, which is caught and printed. A non-integer string raises
            // NumberFormatException, which this catch does not handle.
            int type = Integer.parseInt(resultObject.getString("Type"));
            PushMessageHandler.getInstance().handleMessage(context, type, resultObject);
            
            } catch (JSONException e) {  
            e.printStackTrace();  
            }
        }  
        else if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())){  
        	EvvoVio.circleLog("HandleMsgService","接受到通知");
        }
        else if(JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())){  
        	EvvoVio.circleLog("HandleMsgService","用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
          
        }
        //极光通知连接状态    
        else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {  
            // The connection state defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);  
            EvvoVio.circleLog("HandleMsgService","极光的连接状态" + "[MyReceiver]" + intent.getAction() +" connected:" + connected);  
            EvvoVio.circleLog("HandleMsgService",connected + "");  
        }
        else if(bundle != null && bundle.containsKey(JPushInterface.EXTRA_MSG_ID)){  
        	EvvoVio.circleLog("HandleMsgService","收到通知消息的ID" + bundle.getString(JPushInterface.EXTRA_MSG_ID));  
        }
        else {

        	EvvoVio.circleLog("HandleMsgService","[MyReceiver] Unhandled intent" + intent.getAction());
        }  
	}

}
