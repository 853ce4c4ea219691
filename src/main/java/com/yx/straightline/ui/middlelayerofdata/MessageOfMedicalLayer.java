/*
 * Stores a medical text message pushed by the server as a chat message from the sender in Aline to
 * the logged-in user, unless a matching one is already stored. A new message is written to the
 * message table and the recent-chat table, announced by broadcast and signalled to the user. It is
 * then acknowledged to the server with CMessageRecieve; a duplicate triggers none of these steps.
 */
package com.yx.straightline.ui.middlelayerofdata;

import android.content.Intent;
import android.util.Log;

import com.cyvatix.CMessageRecieve;
import com.rennotro.CircleActions;
import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.MessageInfo;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.utils.RingUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageOfMedicalLayer
{
    private static MessageOfMedicalLayer msgOfMedical = null;

    private MessageOfMedicalLayer()
    {

    }

    public static MessageOfMedicalLayer getInstance()
    {
        if(msgOfMedical == null)
        {
            msgOfMedical = new MessageOfMedicalLayer();
        }
        return msgOfMedical;
    }
    /**
     * msgType is only logged, so every push passed here is stored the same way.
     */
    public void AnalyticalData(JSONObject jsonObject, int msgType)
    {
        try
        {
            Log.i("MessageOfMedicalLayer","消息类型：" + msgType);
            //插入消息表
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setLine(jsonObject.getString("Aline"));
            messageInfo.setBline(GlobalParams.loginZXID);
            messageInfo.setTime(jsonObject.getString("Time"));
            messageInfo.setIsReadOrSend("0");
            messageInfo.setType("01");
            // The file path is the voice folder joined with the push Time; a Time of "123" gives
            // VOICEFILEPATH/123.
            messageInfo.setFilePath(MainApplication.getInstance().VOICEFILEPATH + File.separator + jsonObject.getString("Time"));
            messageInfo.setExtraInfo("");
            messageInfo.setMessage(jsonObject.getString("Message"));
            // A count of zero means no stored message matches this time and user id, so a
            // re-delivered push is stored once and a duplicate is not acknowledged again.
            if(DBManager.queryMessageByTimeAndUserId(messageInfo) == 0){
                Log.i("MessageOfMedicalLayer","插入一条医疗信息");
                //消息表
                DBManager.insertOneMessage(messageInfo);
                //最新聊天表
                RecentChatInfo recentChatInfo = new RecentChatInfo();
                recentChatInfo.setUserId(messageInfo.getLine());
                recentChatInfo.setUsername("");
                recentChatInfo.setType("0");
                recentChatInfo.setDate(messageInfo.getTime());
                recentChatInfo.setAvate("");
                recentChatInfo.setQuantity("0");
                recentChatInfo.setMessage(messageInfo.getMessage());
                DBManager.insertRecentChatInfo(recentChatInfo);
                //广播
                sendMyBroadcast(messageInfo);
                //通知
                if(!CommonUtil.isBackground(MainApplication.getInstance()))
                {
                    RingUtils.RingPlay();
                    RingUtils.VibratorPlay();
                }else
                {
                    CommonUtil.MyNotification("通知","您有新消息啦！");
                }
                //发送接收消息返回Action
                jsonObject.put("line", GlobalParams.loginZXID);
                jsonObject.put("time", jsonObject.getString("Time"));
                JSONArray jsonlist = new JSONArray();
                jsonlist.put(jsonObject);
                CMessageRecieve cMessageRecieve = new CMessageRecieve(null,jsonlist,CircleActions.RECIEVEMSGRESPONSEACTION);
                cMessageRecieve.excute();
            }
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Puts the other party's id under the userId extra. Here Bline is the logged-in user, so
     * userId is the sender from Aline. If Aline is also the logged-in user, Line matches first and
     * Bline is sent. If neither matches, the broadcast carries no extra.
     */
    private void sendMyBroadcast(MessageInfo messageInfo)
    {
        Intent myIntent = new Intent("com.yx.straightline.msg_change");
        if(messageInfo.getLine().equals(GlobalParams.loginZXID))
        {
            myIntent.putExtra("userId", messageInfo.getBline());
        }else if(messageInfo.getBline().equals(GlobalParams.loginZXID))
        {
            myIntent.putExtra("userId", messageInfo.getLine());
        }
        MainApplication.getInstance().sendBroadcast(myIntent);
    }
}
