/*
 * Turns incoming one-to-one chat payloads (text, red packet, opened red packet, expression, image,
 * voice and long text) into local database rows and notifies the UI by broadcast. Each public
 * process method reads the payload's "Time" and asks UniquenessFunction whether that time is
 * already indexed; only a new time reaches the matching private insert method. Every insert method
 * writes, in this order, a recent-chat row, a first broadcast, a chat-index row, usually a
 * type-specific detail row, and a second broadcast. Long text is the exception: processLongText
 * stores the Context in a field and hands the time to CChatLongMessage together with the handler
 * below, and that handler performs the same writes when a message with what == 1 arrives.
 */
package com.yx.straightline.ui.middlelayerofdata;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cyvatix.CChatLongMessage;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.me.redpacket.RedPacketInfo;
import com.yx.straightline.ui.msg.chatmanager.OneChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.OneChatImageBean;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.OneChatImageMsgDBManager;
import com.yx.straightline.ui.msg.chatmanager.chattextmodel.OneChatTextMsgBean;
import com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.OneChatVoiceMsgBean;
import com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.OneChatVoiceMsgDBManager;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.ExpressionDBManager;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.ExpressionManager;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.OneChatExpressionBean;
import com.yx.straightline.ui.msg.chatmanager.redpacketmodel.OneChatRedPacketMsgBean;
import com.yx.straightline.ui.msg.chatmanager.redpacketmodel.RedPacketDBManager;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.utils.ExpressionUtil;
import com.yx.straightline.utils.MyEncodeAndDecode;
import com.yx.straightline.utils.PathUtil;
import com.yx.straightline.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理单聊消息数据中间层
 */

public class OneChatMessageLayer {

    /**
     * Log tag passed to every EvvoVio.circleLog call in this class.
     */
    private static String Tag = "OneChatMessageLayer";

    /**
     * Set only by processLongText and read by the handler. Each long-text call overwrites it, so
     * the handler always uses the Context from the most recent call, and it stays null until
     * processLongText has run once.
     */
    private Context context = null;

    /**
     * Marked volatile so the double-checked locking in getInstance cannot publish a half-built
     * instance to another thread.
     */
    private static volatile OneChatMessageLayer oneChatMessageLayer = null;

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private OneChatMessageLayer() {

    }

    /**
     * Lazily creates the single shared instance. The handler field is built during construction,
     * so it binds to the Looper of whichever thread first calls this method.
     */
    public static OneChatMessageLayer getInstance() {
        // The first, unlocked check lets later calls return without entering the lock.
        if (oneChatMessageLayer == null) {
            synchronized (OneChatMessageLayer.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one was waiting.
                if (oneChatMessageLayer == null) {
                    EvvoVio.circleLog(Tag, "创建单聊中间层的单例");
                    oneChatMessageLayer = new OneChatMessageLayer();
                }
            }
        }
        return oneChatMessageLayer;
    }

    /**
     * Entry point for a plain text push. A JSONException from a missing "Time" is printed and
     * nothing is written.
     */
    public void processTextMsgData(Context context, JSONObject jsonObject) {
        try {
            String time = jsonObject.getString("Time");
            // Duplicate detection is keyed only on the time string, so two different messages with
            // the same Time value count as one.
            boolean uniqueSign = UniquenessFunction.getInstance().checkOneChatIndexUniqueness(time);
            if (uniqueSign) {
                EvvoVio.circleLog(Tag, "可以插入该文字条消息");
                insertTextMessage(context, jsonObject);
            } else {
                EvvoVio.circleLog(Tag, "该条消息已经存在");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sender id comes from "Aline" and the receiver is the logged-in user from preferences. Three
     * rows are written: recent chat (type "1"), index type "01", and the text detail.
     */
    private void insertTextMessage(Context context, JSONObject jsonObject) {
        try {
            String userIdA = jsonObject.getString("Aline");
            String userIdB = PreferenceUtils.getString(context, "USERID");

            String time = jsonObject.getString("Time");
            String message = "";
            // Decode is attempted first, and on any exception the raw "Msg" text is stored as it
            // is, so undecodable payloads are still saved rather than dropped.
            try {
                message = MyEncodeAndDecode.Decode(jsonObject.getString("Msg"));
            }catch (Exception e){
                message = jsonObject.getString("Msg");
            }

            RecentChatInfo recentChatInfo = new RecentChatInfo();
            recentChatInfo.setUserId(userIdA);
            recentChatInfo.setUsername("");
            recentChatInfo.setType("0");
            recentChatInfo.setDate(time);
            recentChatInfo.setAvate("");
            recentChatInfo.setQuantity("0");
            recentChatInfo.setMessage(message);
            recentChatInfo.setMessageType("1");
            recentChatInfo.setReservedsecond(userIdA);
            // The recent-chat row and its broadcast come first, so the chat list can refresh
            // before the index and detail rows exist.
            DBManager.insertRecentChatInfo(recentChatInfo);
            sendBroadCast(context, BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED);

            OneChatIndexBean oneChatIndexBean = new OneChatIndexBean();
            oneChatIndexBean.setUserIdA(userIdA);
            oneChatIndexBean.setUserIdB(userIdB);
            oneChatIndexBean.setMessageType("01");
            oneChatIndexBean.setTime(time);
            // Every index row written in this class is marked "0", the value used for an incoming
            // message.
            oneChatIndexBean.setIsReadOrSend("0");
            DBManager.insertOneChatIndexBean(oneChatIndexBean);

            OneChatTextMsgBean oneChatTextMsgBean = new OneChatTextMsgBean();
            oneChatTextMsgBean.setUserIdA(userIdA);
            oneChatTextMsgBean.setUserIdB(userIdB);
            oneChatTextMsgBean.setMessage(message);
            // The file path is built from the current wall-clock millis, not from the message
            // Time, so the same message processed twice would get different paths.
            oneChatTextMsgBean.setFilePath(PathUtil.getTextMsgPath(String.valueOf(System.currentTimeMillis())));
            oneChatTextMsgBean.setTime(time);
            DBManager.insertOneChatTextMsgBean(oneChatTextMsgBean);

            // The second broadcast fires only after both the index and the detail rows are
            // inserted.
            sendBroadCast(context, BroadCastCount.UPDATE_ONECHAT_INDEXMSG);

        } catch (JSONException e) {
            e.printStackTrace();
            EvvoVio.circleLog(Tag, "解析数据出错");
        }
    }

    /**
     * Same duplicate gate as processTextMsgData, followed by the red-packet insert.
     */
    public void processRedPacketMsgData(Context context, JSONObject jsonObject) {
        try {
            String time = jsonObject.getString("Time");
            boolean uniqueSign = UniquenessFunction.getInstance().checkOneChatIndexUniqueness(time);
            if (uniqueSign) {
                EvvoVio.circleLog(Tag, "可以插入该红包消息");
                insertRedPacketMessage(context, jsonObject);
            } else {
                EvvoVio.circleLog(Tag, "该条消息已经存在");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes four rows: recent chat (type "3" with a fixed summary), index type "05", the chat
     * red-packet row, and a RedPacketInfo row. All four share the same Time and SendId.
     */
    private void insertRedPacketMessage(Context context, JSONObject jsonObject) {
        try {
            String userIdA = jsonObject.getString("Aline");
            String userIdB = PreferenceUtils.getString(context, "USERID");

            String time = jsonObject.getString("Time");
            String message = "";
            try {
                message = MyEncodeAndDecode.Decode(jsonObject.getString("Msg"));
            } catch (Exception e) {
                e.printStackTrace();
                message = jsonObject.getString("Msg");
            }
            // getString never returns null, so this fallback greeting applies only when Decode
            // itself returns null.
            if (message == null) {
                message = "恭喜发财，大吉大利！";
            }

            RecentChatInfo recentChatInfo = new RecentChatInfo();
            recentChatInfo.setUserId(userIdA);
            recentChatInfo.setUsername("");
            recentChatInfo.setType("0");
            recentChatInfo.setDate(time);
            recentChatInfo.setAvate("");
            recentChatInfo.setQuantity("0");
            // The recent-chat preview always shows a fixed "you received a red packet" text, not
            // the remark.
            recentChatInfo.setMessage("你收到一个红包");
            recentChatInfo.setMessageType("3");
            recentChatInfo.setReservedsecond(userIdA);
            DBManager.insertRecentChatInfo(recentChatInfo);
            sendBroadCast(context, BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED);

            OneChatIndexBean oneChatIndexBean = new OneChatIndexBean();
            oneChatIndexBean.setUserIdA(userIdA);
            oneChatIndexBean.setUserIdB(userIdB);
            oneChatIndexBean.setMessageType("05");
            oneChatIndexBean.setTime(time);
            oneChatIndexBean.setIsReadOrSend("0");
            DBManager.insertOneChatIndexBean(oneChatIndexBean);

            OneChatRedPacketMsgBean oneChatRedPacketMsgBean = new OneChatRedPacketMsgBean();
            oneChatRedPacketMsgBean.setTime(time);
            oneChatRedPacketMsgBean.setUserIdA(userIdA);
            // A missing "SendId" throws here, after the recent-chat and index rows have already
            // been committed.
            oneChatRedPacketMsgBean.setSendId(jsonObject.getString("SendId"));
            oneChatRedPacketMsgBean.setRemark(message);
            RedPacketDBManager.insertOneChatRedPacketMsgBean(oneChatRedPacketMsgBean);

            RedPacketInfo redPacketInfo = new RedPacketInfo();
            redPacketInfo.setSender(userIdA);
            redPacketInfo.setReceiver(userIdB);
            // Stored unopened with coin "0" and type "1"; the remark from the payload travels in
            // extraInfo.
            redPacketInfo.setCoin("0");
            redPacketInfo.setType("1");
            redPacketInfo.setIsOpen("0");
            redPacketInfo.setDate(time);
            redPacketInfo.setSendId(jsonObject.getString("SendId"));
            redPacketInfo.setExtraInfo(message);
            DBManager.insertRedPacketInfo(redPacketInfo);

            sendBroadCast(context, BroadCastCount.UPDATE_ONECHAT_INDEXMSG);

        } catch (JSONException e) {
            e.printStackTrace();
            EvvoVio.circleLog(Tag, "解析数据出错");
        }
    }

    /**
     * Gate for the "red packet was opened" notice, keyed on Time like the other messages.
     */
    public void processOpenedRedPacketMsgData(Context context, JSONObject jsonObject) {
        try {
            String time = jsonObject.getString("Time");
            boolean uniqueSign = UniquenessFunction.getInstance().checkOneChatIndexUniqueness(time);
            if (uniqueSign) {
                EvvoVio.circleLog(Tag, "可以插入该领取红包消息");
                insertOpenedRedPacketMessage(context, jsonObject);
            } else {
                EvvoVio.circleLog(Tag, "该条消息已经存在");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes only a recent-chat row and an index row of type "06"; no detail row is stored. Unlike
     * the other inserts, the receiver id comes from the payload's "Bline" rather than from
     * preferences.
     */
    private void insertOpenedRedPacketMessage(Context context, JSONObject jsonObject) {
        try {
            String userIdA = jsonObject.getString("Aline");
            String userIdB = jsonObject.getString("Bline");

            String time = jsonObject.getString("Time");
            String sender = "";
            String receiver = "";
            // Builds the preview text as receiver + "领取了" + sender. When Aline is the logged-in
            // user the result is "自己领取了你的红包"; otherwise it is "你领取了" + friendName + "的红包", with
            // the name looked up from Aline.
            if (userIdA.equals(GlobalParams.loginZXID)) {
                sender = "你";
                receiver = "自己";
            } else {
                sender = DBManager.queryFriendName(userIdA);
                receiver = "你";
            }
            RecentChatInfo recentChatInfo = new RecentChatInfo();
            recentChatInfo.setUserId(userIdA);
            recentChatInfo.setUsername("");
            recentChatInfo.setType("0");
            recentChatInfo.setDate(time);
            recentChatInfo.setAvate("");
            recentChatInfo.setQuantity("0");
            recentChatInfo.setMessage(receiver + "领取了" + sender + "的红包");
            recentChatInfo.setMessageType("3");
            recentChatInfo.setReservedsecond(userIdA);
            DBManager.insertRecentChatInfo(recentChatInfo);
            sendBroadCast(context, BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED);

            OneChatIndexBean oneChatIndexBean = new OneChatIndexBean();
            oneChatIndexBean.setUserIdA(userIdA);
            oneChatIndexBean.setUserIdB(userIdB);
            oneChatIndexBean.setMessageType("06");
            oneChatIndexBean.setTime(time);
            oneChatIndexBean.setIsReadOrSend("0");
            DBManager.insertOneChatIndexBean(oneChatIndexBean);

            sendBroadCast(context, BroadCastCount.UPDATE_ONECHAT_INDEXMSG);

        } catch (JSONException e) {
            e.printStackTrace();
            EvvoVio.circleLog(Tag, "解析数据出错");
        }
    }

    /**
     * Gate for an expression message, keyed on Time.
     */
    public void processExpressionMsgData(Context context, JSONObject jsonObject) {
        try {
            String time = jsonObject.getString("Time");
            boolean uniqueSign = UniquenessFunction.getInstance().checkOneChatIndexUniqueness(time);
            if (uniqueSign) {
                EvvoVio.circleLog(Tag, "可以插入该表情消息");
                insertExpressionMessage(context, jsonObject);
            } else {
                EvvoVio.circleLog(Tag, "该条消息已经存在");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the numeric expression code in "Num" to a type and an index within one of three image
     * arrays. It then stores recent chat with the expression's name, index type "04", and an
     * expression detail row.
     */
    private void insertExpressionMessage(Context context, JSONObject jsonObject) {
        try {
            String userIdA = jsonObject.getString("Aline");
            String userIdB = PreferenceUtils.getString(context, "USERID");

            String time = jsonObject.getString("Time");

            // 表情编号
            int messageInt = 0;
            // If "Num" is missing or not an integer, messageInt stays 0; the first branch below
            // then clamps it to 1, so the stored index is "0".
            try {
                messageInt = Integer.parseInt(jsonObject.getString("Num"));
            } catch (Exception e) {
                e.printStackTrace();
                EvvoVio.circleLog(Tag, "解析数据，表情编号传递错误");
            }

            String message = "";

            String type = "";
            // Codes below 1001 select the static set (type "0"). The index is code minus 1,
            // clamped into the array: for example Num "5" gives "4", and any value of 0 or less
            // gives "0".
            if (messageInt < 1001) {
                // Codes past the end are clamped to the array length, giving the last valid index
                // (length - 1).
                if (messageInt - 1 >= ExpressionUtil.IMAGEID.length) {
                    messageInt = ExpressionUtil.IMAGEID.length;
                } else if (messageInt - 1 < 0) {
                    messageInt = 1;
                }
                type = "0";
                message = "" + (messageInt - 1);
            } else if (messageInt >= 1001 && messageInt < 2001) {
                if (messageInt - 1001 >= ExpressionUtil.DYNAMIC_IMAGEID.length) {
                    // Clamps to code length + 1000, so the stored index becomes length - 1, the
                    // last entry.
                    messageInt = ExpressionUtil.DYNAMIC_IMAGEID.length + 1001 - 1;
                }
                type = "1";
                message = "" + (messageInt - 1001);
            } else if (messageInt >= 2001 && messageInt < 3001) {
                if (messageInt - 2001 >= ExpressionUtil.DYNAMIC_IMAGEID2.length) {
                    messageInt = ExpressionUtil.DYNAMIC_IMAGEID2.length + 2001 - 1;
                }
                type = "2";
                message = "" + (messageInt - 2001);
            } else {
                type = "-1";
                message = "-1";
            }

            // The name lookup receives the clamped code, or the raw code when it is 3001 or above,
            // not the derived index.
            String messageForRecentChat = ExpressionManager.getInstance().getExpressionName(messageInt);

            RecentChatInfo recentChatInfo = new RecentChatInfo();
            recentChatInfo.setUserId(userIdA);
            recentChatInfo.setUsername("");
            recentChatInfo.setType("0");
            recentChatInfo.setDate(time);
            recentChatInfo.setAvate("");
            recentChatInfo.setQuantity("0");
            recentChatInfo.setMessage(messageForRecentChat);
            recentChatInfo.setMessageType("1");
            recentChatInfo.setReservedsecond(userIdA);
            DBManager.insertRecentChatInfo(recentChatInfo);
            sendBroadCast(context, BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED);

            OneChatIndexBean oneChatIndexBean = new OneChatIndexBean();
            oneChatIndexBean.setUserIdA(userIdA);
            oneChatIndexBean.setUserIdB(userIdB);
            oneChatIndexBean.setMessageType("04");
            oneChatIndexBean.setTime(time);
            oneChatIndexBean.setIsReadOrSend("0");
            DBManager.insertOneChatIndexBean(oneChatIndexBean);

            OneChatExpressionBean oneChatExpressionBean = new OneChatExpressionBean();
            oneChatExpressionBean.setUserIdA(userIdA);
            oneChatExpressionBean.setUserIdB(userIdB);
            oneChatExpressionBean.setMessage(message);
            oneChatExpressionBean.setType(type);
            oneChatExpressionBean.setTime(time);
            ExpressionDBManager.insertOneChatExpressionMsgBean(oneChatExpressionBean);

            sendBroadCast(context, BroadCastCount.UPDATE_ONECHAT_INDEXMSG);

        } catch (JSONException e) {
            e.printStackTrace();
            EvvoVio.circleLog(Tag, "解析数据出错");
        }

    }

    /**
     * Gate for an image message, keyed on Time.
     */
    public void processImageMsgData(Context context, JSONObject jsonObject) {
        try {
            String time = jsonObject.getString("Time");
            boolean uniqueSign = UniquenessFunction.getInstance().checkOneChatIndexUniqueness(time);
            if (uniqueSign) {
                EvvoVio.circleLog(Tag, "可以插入该条图片消息");
                insertImageMessage(context, jsonObject);
            } else {
                EvvoVio.circleLog(Tag, "该条消息已经存在");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores recent chat with the "[图片]" placeholder, index type "02", and an image row holding
     * small and large URLs.
     */
    private void insertImageMessage(Context context, JSONObject jsonObject) {
        try {
            String userIdA = jsonObject.getString("Aline");
            String userIdB = PreferenceUtils.getString(context, "USERID");

            String time = jsonObject.getString("Time");

            RecentChatInfo recentChatInfo = new RecentChatInfo();
            recentChatInfo.setUserId(userIdA);
            recentChatInfo.setUsername("");
            recentChatInfo.setType("0");
            recentChatInfo.setDate(time);
            recentChatInfo.setAvate("");
            recentChatInfo.setQuantity("0");
            recentChatInfo.setMessage("[图片]");
            recentChatInfo.setMessageType("1");
            recentChatInfo.setReservedsecond(userIdA);
            DBManager.insertRecentChatInfo(recentChatInfo);
            sendBroadCast(context, BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED);

            OneChatIndexBean oneChatIndexBean = new OneChatIndexBean();
            oneChatIndexBean.setUserIdA(userIdA);
            oneChatIndexBean.setUserIdB(userIdB);
            oneChatIndexBean.setMessageType("02");
            oneChatIndexBean.setTime(time);
            oneChatIndexBean.setIsReadOrSend("0");
            DBManager.insertOneChatIndexBean(oneChatIndexBean);

            OneChatImageBean oneChatImageBean = new OneChatImageBean();
            oneChatImageBean.setUserIdA(userIdA);
            oneChatImageBean.setUserIdB(userIdB);
            // "Url" is read after the recent-chat and index rows have been written, so a missing
            // Url leaves those two rows without an image row.
            String url = jsonObject.getString("Url");
            // Both paths store the remote URL behind a leading '#'. For null or short URLs
            // getBigUrl returns an empty string, so the large path becomes just "#".
            oneChatImageBean.setSmallImagePath("#" + url);
            oneChatImageBean.setBigImagePath("#" + getBigUrl(url));
            oneChatImageBean.setTime(time);
            OneChatImageMsgDBManager.insertOneChatImageMsgBean(oneChatImageBean);

            sendBroadCast(context, BroadCastCount.UPDATE_ONECHAT_INDEXMSG);

        } catch (JSONException e) {
            e.printStackTrace();
            EvvoVio.circleLog(Tag, "解析数据出错");
        }

    }

    /**
     * Gate for a voice message, keyed on Time.
     */
    public void processVoiceMsgData(Context context, JSONObject jsonObject) {
        try {
            String time = jsonObject.getString("Time");
            boolean uniqueSign = UniquenessFunction.getInstance().checkOneChatIndexUniqueness(time);
            if (uniqueSign) {
                EvvoVio.circleLog(Tag, "可以插入该条图片消息");
                insertVoiceMessage(context, jsonObject);
            } else {
                EvvoVio.circleLog(Tag, "该条消息已经存在");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores recent chat with the "[语音]" placeholder, index type "03", and a voice row.
     */
    private void insertVoiceMessage(Context context, JSONObject jsonObject) {
        try {
            String userIdA = jsonObject.getString("Aline");
            String userIdB = PreferenceUtils.getString(context, "USERID");

            String time = jsonObject.getString("Time");

            RecentChatInfo recentChatInfo = new RecentChatInfo();
            recentChatInfo.setUserId(userIdA);
            recentChatInfo.setUsername("");
            recentChatInfo.setType("0");
            recentChatInfo.setDate(time);
            recentChatInfo.setAvate("");
            recentChatInfo.setQuantity("0");
            recentChatInfo.setMessage("[语音]");
            recentChatInfo.setMessageType("1");
            recentChatInfo.setReservedsecond(userIdA);
            DBManager.insertRecentChatInfo(recentChatInfo);
            sendBroadCast(context, BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED);

            OneChatIndexBean oneChatIndexBean = new OneChatIndexBean();
            oneChatIndexBean.setUserIdA(userIdA);
            oneChatIndexBean.setUserIdB(userIdB);
            oneChatIndexBean.setMessageType("03");
            oneChatIndexBean.setTime(time);
            oneChatIndexBean.setIsReadOrSend("0");
            DBManager.insertOneChatIndexBean(oneChatIndexBean);

            OneChatVoiceMsgBean oneChatVoiceMsgBean = new OneChatVoiceMsgBean();
            oneChatVoiceMsgBean.setUserIdA(userIdA);
            oneChatVoiceMsgBean.setUserIdB(userIdB);
            // The remote URL is stored behind a leading '&'. "Size" is copied as the voice length
            // string without being parsed.
            oneChatVoiceMsgBean.setVoicePath("&" + jsonObject.getString("Url"));
            oneChatVoiceMsgBean.setVoiceLength(jsonObject.getString("Size"));
            // New voice rows start as not played ("0") with load state "0".
            oneChatVoiceMsgBean.setIsPlay("0");
            oneChatVoiceMsgBean.setLoadState("0");
            oneChatVoiceMsgBean.setTime(time);
            OneChatVoiceMsgDBManager.insertOneChatVoiceMsgBean(oneChatVoiceMsgBean);

            sendBroadCast(context, BroadCastCount.UPDATE_ONECHAT_INDEXMSG);

        } catch (JSONException e) {
            e.printStackTrace();
            EvvoVio.circleLog(Tag, "解析数据出错");
        }

    }

    /**
     * Receives the result of the long-text fetch started by processLongText. It uses the context
     * field, so it relies on processLongText having set it first.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Only what == 1 is handled, matching the 1 passed to CChatLongMessage; other
                // codes and a null obj are ignored.
                case 1:
                    if (msg.obj != null) {
                        try {
                            String responese = (String) msg.obj;
                            // The response is a JSON object whose "longTextMsg" array holds, at
                            // index 0, another JSON document stored as a string, so it is parsed
                            // twice. Only the first element is used.
                            String sList = new JSONObject(responese).getJSONArray("longTextMsg").getString(0);
                            JSONObject json = new JSONObject(sList);

                            // The keys here are lowercase ("line", "time", "message"), unlike the
                            // capitalised keys of the push payloads handled above.
                            String userIdA = json.getString("line");
                            String userIdB = PreferenceUtils.getString(context, "USERID");

                            // Time is not checked for uniqueness here; that check already ran in
                            // processLongText before the fetch started.
                            String time = json.getString("time");
                            String message = "";
                            try {
                                // Same decode-then-fallback rule as insertTextMessage.
                                message = MyEncodeAndDecode.Decode(json.getString("message"));
                            }catch (Exception e){
                                message = json.getString("message");
                            }

                            // From here on the writes match insertTextMessage: recent chat type
                            // "1", index type "01", the text detail row, then two broadcasts.
                            RecentChatInfo recentChatInfo = new RecentChatInfo();
                            recentChatInfo.setUserId(userIdA);
                            recentChatInfo.setUsername("");
                            recentChatInfo.setType("0");
                            recentChatInfo.setDate(time);
                            recentChatInfo.setAvate("");
                            recentChatInfo.setQuantity("0");
                            recentChatInfo.setMessage(message);
                            recentChatInfo.setMessageType("1");
                            recentChatInfo.setReservedsecond(userIdA);
                            DBManager.insertRecentChatInfo(recentChatInfo);
                            sendBroadCast(context, BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED);

                            OneChatIndexBean oneChatIndexBean = new OneChatIndexBean();
                            oneChatIndexBean.setUserIdA(userIdA);
                            oneChatIndexBean.setUserIdB(userIdB);
                            oneChatIndexBean.setMessageType("01");
                            oneChatIndexBean.setTime(time);
                            oneChatIndexBean.setIsReadOrSend("0");
                            DBManager.insertOneChatIndexBean(oneChatIndexBean);

                            OneChatTextMsgBean oneChatTextMsgBean = new OneChatTextMsgBean();
                            oneChatTextMsgBean.setUserIdA(userIdA);
                            oneChatTextMsgBean.setUserIdB(userIdB);
                            oneChatTextMsgBean.setMessage(message);
                            oneChatTextMsgBean.setFilePath(PathUtil.getTextMsgPath(String.valueOf(System.currentTimeMillis())));
                            oneChatTextMsgBean.setTime(time);
                            DBManager.insertOneChatTextMsgBean(oneChatTextMsgBean);

                            sendBroadCast(context, BroadCastCount.UPDATE_ONECHAT_INDEXMSG);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            EvvoVio.circleLog(Tag, "解析数据出错");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Handles a text push whose body is fetched separately. After the uniqueness check passes, it
     * starts CChatLongMessage with the message time and what-code 1, and the handler does the
     * database work.
     */
    public void processLongText(Context context, JSONObject jsonObject) {
        // Stored before the fetch so the handler has a Context when the result arrives.
        this.context = context;
        try {
            String time = jsonObject.getString("Time");
            boolean uniqueSign = UniquenessFunction.getInstance().checkOneChatIndexUniqueness(time);
            if (uniqueSign) {
                EvvoVio.circleLog(Tag, "可以插入该文字条消息");
                CChatLongMessage cChatLongMessage = new CChatLongMessage(context, handler, time, 1);
                cChatLongMessage.excute();
            } else {
                EvvoVio.circleLog(Tag, "该条消息已经存在");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Broadcasts a bare Intent carrying only the action string, with no extras.
     */
    private void sendBroadCast(Context context, String strAction) {
        Intent intent = new Intent(strAction);
        context.sendBroadcast(intent);
    }

    /**
     * Derives the large-image URL by inserting a "b" before the extension. The last four
     * characters are treated as a separator plus a three-letter extension.
     */
    private String getBigUrl(String strUrl) {
        String strBigUrl = "";
        // Strings of length 4 or less, and null, fall through and return an empty string.
        if (strUrl != null && strUrl.length() > 4) {
            // Drops the last four characters; for "abc.jpg" this gives "abc".
            String before = strUrl.substring(0, strUrl.length() - 4);
            // Keeps the last three characters; for "abc.jpg" this gives "jpg", so the result is
            // "abcb.jpg". The fourth-from-last character is always replaced by "b.", so "a.jpeg"
            // becomes "a.b.peg".
            String after = strUrl.substring(strUrl.length() - 3, strUrl.length());
            strBigUrl = before + "b" + "." + after;
            EvvoVio.circleLog(Tag, "前一部分：" + before + ",后一部分：" + after);
        }
        return strBigUrl;
    }

}
