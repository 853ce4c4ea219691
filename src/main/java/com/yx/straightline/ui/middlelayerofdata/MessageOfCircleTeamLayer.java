/*
 * Handles a pushed circle-team message. Only a message whose Sender is "0", whose Receiver is the
 * logged-in user and whose Type is "00" is processed. AnalyticalData decodes the title and content
 * and marks the message read if the CircleTeam screen is on top. It stores the message only when
 * no row with the same time exists. A stored message then triggers an optional alert, two
 * broadcasts, a recent-chat entry and a receipt to the server.
 */
package com.yx.straightline.ui.middlelayerofdata;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.cyvatix.CMessageRecieve;
import com.rennotro.CircleActions;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.CircleTeamInfo;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.utils.MyEncodeAndDecode;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.RingUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageOfCircleTeamLayer {
    private static MessageOfCircleTeamLayer messageOfCircleTeamLayer;

    private MessageOfCircleTeamLayer() {
    }

    public static MessageOfCircleTeamLayer getInstance() {
        if (messageOfCircleTeamLayer == null) {
            synchronized (MessageOfCircleTeamLayer.class) {
                // The second null check, done under the class lock, stops a thread that waited on
                // the lock from creating another instance.
                if (messageOfCircleTeamLayer == null) {
                    messageOfCircleTeamLayer = new MessageOfCircleTeamLayer();
                }
            }
        }
        return messageOfCircleTeamLayer;
    }

    private String Tag = "MessageOfCircleTeamLayer";

    /**
     * @param data     收到的数据
     * @param dataType 数据的类型
     */
    public void AnalyticalData(Context context, JSONObject data, int dataType) {
        // The context is needed only for the ActivityManager lookup of the top activity.
        try {
                EvvoVio.circleLog(Tag, "消息的类型:" + dataType);
                // ringOrVibrator gates the whole method. It is true only for Sender "0", Receiver
                // equal to loginZXID and Type "00"; any other message is dropped without a
                // receipt.
                boolean ringOrVibrator = false;
                String sender = data.getString("Sender");
                String receiver = data.getString("Receiver");
                String messageType = data.getString("Type");
                if (sender.equals("0") && receiver.equals(GlobalParams.loginZXID)) {
                    if (messageType.equals("00")) {
                        ringOrVibrator = true;
                    }
                }
                if (ringOrVibrator) {
                    CircleTeamInfo mCircleTeamInfo = new CircleTeamInfo();
                    mCircleTeamInfo.setSender(sender);
                    mCircleTeamInfo.setReceiver(receiver);
                    mCircleTeamInfo.setType(messageType);
                    try {
                        // If decoding fails, the raw Title string is stored instead; a missing
                        // Title still throws from the fallback read.
                        mCircleTeamInfo.setTitle(MyEncodeAndDecode.Decode(data
                                .getString("Title")));
                    } catch (Exception e) {
                        EvvoVio.circleLog(Tag, "文字数据解码出错");
                        mCircleTeamInfo.setTitle(data
                                .getString("Title"));
                    }

                    try {
                        // Same fallback for Content: the raw string is stored if decoding fails.
                        mCircleTeamInfo.setContent(MyEncodeAndDecode.Decode(data
                                .getString("Content")));
                    } catch (Exception e) {
                        EvvoVio.circleLog(Tag,"文字数据解码出错");
                        mCircleTeamInfo.setContent(data
                                .getString("Content"));
                    }

                    mCircleTeamInfo.setDate(data.getString("Time"));
                    // The voice path is the voice directory plus a separator plus the push's Time
                    // value.
                    mCircleTeamInfo.setFilePath(MainApplication.getInstance().VOICEFILEPATH + File.separator + data.getString("Time"));
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    // The class name of the current task's top activity decides isReadOrSend: "1"
                    // when the CircleTeam screen is showing, "0" otherwise.
                    ActivityManager.RunningTaskInfo cinfo = activityManager.getRunningTasks(1).get(0);
                    String contentActivity = cinfo.topActivity.getClassName();
                    String isReadOrSend = "0";
                    if (contentActivity.equals("com.yx.straightline.ui.msg.CircleTeam")) {
                        isReadOrSend = "1";
                    } else {
                        isReadOrSend = "0";
                    }
                    mCircleTeamInfo.setIsReadOrSend(isReadOrSend);
                    // Only a result of 0 from queryCircleMessageByTime lets the message through;
                    // any other result skips storing, alerts, broadcasts and the receipt.
                    if (DBManager.queryCircleMessageByTime(mCircleTeamInfo) == 0) {
                        DBManager.insertCircleMessage(mCircleTeamInfo);
                        // Alerts only when the CircleTeamVoiceState preference reads 0; the
                        // broadcasts below are sent either way.
                        if (PreferenceUtils.getInt(MainApplication.getInstance(), "CircleTeamVoiceState") == 0) {
                            Notification();
                        }
                        sendMyBroadcast(mCircleTeamInfo);
                        // The recent-chat entry is keyed by sender "0" with a fixed display name,
                        // quantity "0", message type "4" and the decoded content.
                        RecentChatInfo mRecentChatInfo = new RecentChatInfo();
                        mRecentChatInfo.setUserId(mCircleTeamInfo.getSender());
                        mRecentChatInfo.setUsername("圆形团队");
                        mRecentChatInfo.setType("0");
                        mRecentChatInfo.setDate(mCircleTeamInfo.getDate());
                        mRecentChatInfo.setAvate("");
                        mRecentChatInfo.setQuantity("0");
                        mRecentChatInfo.setMessage(mCircleTeamInfo.getContent());
                        mRecentChatInfo.setMessageType("4");
                        DBManager.insertRecentChatInfo(mRecentChatInfo);
                        // A second broadcast, carrying the same sender id, refreshes the
                        // recent-chat list.
                        sendMyBroadcast(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED, mCircleTeamInfo.getSender());
                        /**
                         * 给服务器发送已经收到的回执,并且删除掉推送表中的这条信息
                         */
                        JSONObject msgletObj = new JSONObject();
                        JSONArray msgletList = new JSONArray();
                        // The receipt identifies the stored message by Receiver, Type and Time and
                        // is posted with RECIEVECIRCLERESPONSEACTION.
                        msgletObj.put("Receiver", mCircleTeamInfo.getReceiver());
                        msgletObj.put("Type", mCircleTeamInfo.getType());
                        msgletObj.put("Time", mCircleTeamInfo.getDate());
                        msgletList.put(msgletObj);
                        CMessageRecieve cDeleteMsglet = new CMessageRecieve(null,
                                msgletList, CircleActions.RECIEVECIRCLERESPONSEACTION);
                        cDeleteMsglet.excute();
                    }
                }
        } catch (JSONException e) {
            // Any field missing outside the decode fallbacks ends the call here, including a
            // missing Time before the duplicate check.
            e.printStackTrace();
            EvvoVio.circleLog(Tag, "Json解析错误");
        }
    }

    private void sendMyBroadcast(CircleTeamInfo mCircleTeamInfo) {
        // The sender id is carried under "userId" on the msg_change action.
        Intent intent = new Intent("com.yx.straightline.msg_change");
        intent.putExtra("userId", mCircleTeamInfo.getSender());
        MainApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Sends no broadcast, unlike the other layer's Notification: it rings and vibrates in the
     * foreground and posts fixed status-bar text in the background.
     */
    private void Notification() {
        if (!CommonUtil.isBackground(MainApplication.getInstance())) {
            RingUtils.RingPlay();
            RingUtils.VibratorPlay();
        } else {
            CommonUtil.MyNotification("通知", "您有新消息啦！");
        }
    }

    // 控制广播的发送
    private void sendMyBroadcast(String action, String userId) {
        Intent intent = new Intent(action);
        intent.putExtra("userId", userId);
        MainApplication.getInstance().sendBroadcast(intent);
    }
}
