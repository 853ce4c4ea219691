/*
 * Sends one chat message from Aline to Bline and keeps the local chat tables in step with how the
 * send turns out. The constructor gives the message a millisecond time string. It builds the
 * request for type "01" text, "02" image, "03" voice or "04" expression, and saves the message
 * locally before anything is sent. excute posts the request. onSuccess and onFail turn the reply
 * into what 1 or -1 on MyHandler. MyHandler tells the caller's handler and rewrites the saved
 * rows' time and send state; on success it also adds a recent-chat row and broadcasts the change.
 */
package com.cyvatix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.rennotro.CircleActions;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.chatmanager.OneChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.chattextmodel.OneChatTextMsgBean;
import com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.OneChatVoiceMsgBean;
import com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.OneChatVoiceMsgDBManager;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.ExpressionDBManager;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.ExpressionManager;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.OneChatExpressionBean;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.utils.BitmapUtil;
import com.yx.straightline.utils.MyEncodeAndDecode;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSendMessageToOneChat extends RennoTro {
    private String Tag = "CSendMessageToOneChat";

    /**
     * Set by montageParams to the endpoint for the type. It stays empty when the type matches none
     * of the four codes, and it is cleared when building the request fails; in both cases excute
     * sends nothing.
     */
    private String Action = "";

    private Context context;

    /**
     * Starts as CircleBaseMap.getMap(). Text goes out as one JSON string under "pushStr"; image,
     * voice and expression go out as plain keys.
     */
    private Map<String, String> params;

    private String res = "";

    private String resultCode;;

    // 其他变量
    private String Aline;

    private String Bline;

    /**
     * For type "03" this value is also sent as "Size" and stored as the voice length. For "04" it
     * must parse as an int, or the expression number falls back to 0.
     */
    private String textMessage;

    private String filepath;

    private String type;

    private String audioPath;

    private int voiceTime;

    private String expressionNum;

    /**
     * Assigned only when the reply's message is "1". MyHandler uses it as the new row time and as
     * the recent-chat date.
     */
    private String tTime;// 保存请求到的时间

    private Handler handler;

    /**
     * onSuccess and onFail post 1 or -1 here, so the database updates and the caller notification
     * run on the thread that owns this handler's Looper.
     */
    private MyHandler mHandler;

    private long currentdate;

    /**
     * The millisecond pattern makes uniqueId the time stored on every saved row. upChatMessage
     * later uses it as the key to find those rows.
     */
    private SimpleDateFormat mSdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS");

    private String uniqueId;// 用来区分消息的唯一识别，否则会有相同的两个消息都在发送，发送结果应该区分

    /**
     * Written to the index row. It is "0" when the message is saved before sending and "2" when
     * the file could not be encoded; upChatMessage later writes "1" or "2".
     */
    private String state = "0";

    /**
     * Preview text set at the end of saveMessageToDB. MyHandler passes it to the caller's handler
     * and stores it in the recent-chat row.
     */
    private String recentMsg = "";

    /**
     * 
     * @param context
     * @param handler
     * @param userIdA
     * @param userIdB
     * @param textMessage
     *            文本消息为消息内容，录音为录音时长，表情为编号
     * @param filepath
     *            图片、录音为文件路径
     * @param type
     */
    public CSendMessageToOneChat(Context context, Handler handler, String userIdA,
            String userIdB, String textMessage, String filepath, String type) {
        this.currentdate = System.currentTimeMillis();
        this.uniqueId = mSdf.format(currentdate);
        this.context = context;
        this.Aline = userIdA;
        this.Bline = userIdB;
        this.textMessage = textMessage;
        this.filepath = filepath;
        this.type = type;
        this.handler = handler;
        // params must exist before montageParams fills it. ids, type, uniqueId and handler are all
        // assigned above because saveMessageToDB, reached from montageParams, reads them.
        params = CircleBaseMap.getMap();
        montageParams();
        // Built with Handler's no-argument constructor, so it binds to the Looper of the thread
        // running this constructor. That thread must have a Looper, and the result handling runs
        // there.
        mHandler = new MyHandler(this);
    }

    /**
     * For image and voice, a failed encode still saves the row, with state "2" and Action cleared.
     * An exception in the text or expression branch lands in the outer catch, clears Action, and
     * may leave nothing saved.
     */
    private void montageParams() {
        JSONObject json = new JSONObject();
        try {
            if (type.equals("01")) {// 文本
                // The text is encoded with MyEncodeAndDecode and wrapped, together with the ids,
                // type and "post", in the pushStr JSON.
                String str = MyEncodeAndDecode.Encode(textMessage);
                json.put("Aline", Aline);
                json.put("Bline", Bline);
                json.put("Msg", str);
                json.put("Type", type);
                json.put("HttpRequest", "post");
                params.put("pushStr", json.toString());
                Action = CircleActions.ONECHATTEXT;
                saveMessageToDB();
            } else if (type.equals("02")) {// 图片
                try {
                    String path = filepath;
                    String imgData = BitmapUtil.encodeBase64File(path);
                    // A null or empty encoding counts as failure, the same as an exception in the
                    // catch below.
                    if (imgData != null && imgData.length() > 0) {
                        params.put("Aline", Aline);
                        params.put("Bline", Bline);
                        params.put("imgData", imgData);
                        Action = CircleActions.ONECHATIMAGE;
                        saveMessageToDB();// 发送前，本地保存信息
                        EvvoVio.circleLog(Tag, "发送图片");
                    } else {
                        EvvoVio.circleLog(Tag, "图片编码失败");
                        Action = "";
                        state = "2";
                        saveMessageToDB();// 发送前，本地保存信息
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EvvoVio.circleLog(Tag, "图片编码错误");
                    Action = "";
                    state = "2";
                    saveMessageToDB();
                }
            } else if (type.equals("03")) {// 音频
                try {
                    String voicePath = filepath;
                    String voiceData = BitmapUtil.encodeBase64File(voicePath);
                    if (voiceData != null && voiceData.length() > 0) {
                        params.put("Aline", Aline);
                        params.put("Bline", Bline);
                        params.put("voiceData", voiceData);
                        params.put("Size", textMessage);
                        Action = CircleActions.ONECHATVOICE;
                        saveMessageToDB();// 发送前，本地保存信息
                    } else {
                        EvvoVio.circleLog(Tag, "语音编码失败");
                        Action = "";
                        state = "2";
                        saveMessageToDB();// 发送前，本地保存信息
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EvvoVio.circleLog(Tag, "语音编码错误");
                    Action = "";
                    state = "2";
                    saveMessageToDB();
                }
            } else if (type.equals("04")) {// 表情
                params.put("Aline", Aline);
                params.put("Bline", Bline);
                params.put("expressionNum", textMessage);
                Action = CircleActions.ONECHATEXPRESSION;
                saveMessageToDB();// 发送前，本地保存信息
            }
        } catch (Exception e) {
            e.printStackTrace();
            Action = "";
        }
    }

    /**
     * Writes the index row (time uniqueId, IsReadOrSend from state), then the content row for text, voice
     * or an expression. Images get only the index row and a label, which becomes recentMsg.
     * The handler receives 1 after a text, voice or expression row so the view can refresh.
     */
    private void saveMessageToDB() {
        OneChatIndexBean oneChatIndexBean = new OneChatIndexBean();
        oneChatIndexBean.setUserIdA(Aline);
        oneChatIndexBean.setUserIdB(Bline);
        oneChatIndexBean.setMessageType(type);
        oneChatIndexBean.setTime(uniqueId);
        oneChatIndexBean.setIsReadOrSend(state);
        DBManager.insertOneChatIndexBean(oneChatIndexBean);
        // 保存发送的消息记录
        String res = "";
        if ("01".equals(type)) {
            res = textMessage;
            OneChatTextMsgBean oneChatTextMsgBean = new OneChatTextMsgBean();
            oneChatTextMsgBean.setUserIdA(Aline);
            oneChatTextMsgBean.setUserIdB(Bline);
            oneChatTextMsgBean.setMessage(res);
            oneChatTextMsgBean.setFilePath(filepath);
            oneChatTextMsgBean.setTime(uniqueId);
            DBManager.insertOneChatTextMsgBean(oneChatTextMsgBean);
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        } else if ("02".equals(type)) {
            res = "[图片]";
        } else if ("03".equals(type)) {
            res = "[语音]";
            OneChatVoiceMsgBean oneChatVoiceMsgBean = new OneChatVoiceMsgBean();
            oneChatVoiceMsgBean.setUserIdA(Aline);
            oneChatVoiceMsgBean.setUserIdB(Bline);
            oneChatVoiceMsgBean.setVoicePath(filepath);
            oneChatVoiceMsgBean.setVoiceLength(textMessage);
            oneChatVoiceMsgBean.setIsPlay("1");
            oneChatVoiceMsgBean.setLoadState("1");
            // Each content row carries the same uniqueId time as the index row, which is how
            // upChatMessage finds it again.
            oneChatVoiceMsgBean.setTime(uniqueId);
            OneChatVoiceMsgDBManager.insertOneChatVoiceMsgBean(oneChatVoiceMsgBean);
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        } else if ("04".equals(type)) {
            // num stays 0 when textMessage is not an int, so a bad number is saved as group "0",
            // number "0".
            int num = 0;
            try {
                num = Integer.parseInt(textMessage);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                EvvoVio.circleLog(Tag, "发送表情，编号传递错误");
            }
            res = ExpressionManager.getInstance().getExpressionName(num);
            // 编号按每 1000 个分组，拆成分组类型和组内编号
            String message = "";
            String expressionType = "";
            // Example: 1005 gives type "1" and message "4"; 1000 gives type "0" and message
            // "1000"; 2001 gives type "2" and message "0". Anything above 3000 becomes "-1" for
            // both fields, and negative numbers stay in group "0" unchanged.
            if (num < 1000 + 1) {
                message = num + "";
                expressionType = "0";
            } else if (num >= 1000 + 1 && num < 2000 + 1) {
                message = (num - 1000 - 1) + "";
                expressionType = "1";
            } else if (num >= 2000 + 1 && num < 3000 + 1) {
                message = (num - 2000 - 1) + "";
                expressionType = "2";
            } else {
                message = "-1";
                expressionType = "-1";
            }
            OneChatExpressionBean oneChatExpressionBean = new OneChatExpressionBean();
            oneChatExpressionBean.setUserIdA(Aline);
            oneChatExpressionBean.setUserIdB(Bline);
            oneChatExpressionBean.setMessage(message);
            oneChatExpressionBean.setType(expressionType);
            oneChatExpressionBean.setTime(uniqueId);
            ExpressionDBManager.insertOneChatExpressionMsgBean(oneChatExpressionBean);
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }
        recentMsg = res;
    }

    /**
     * When Action is empty, no request is made and no callback follows. A message whose file could
     * not be encoded was saved as failed.
     */
    public void excute() {
        String TAG = Tag + "_" + Action;
        EvvoVio.circleLog(TAG, "开始发送");
        if (!"".equals(Action)) {
            EvvoVio.circleLog(TAG, "发送图片");
            executeVolleyPost(context, Action, TAG, getParams());
        }
    }

    private Map<String, String> getParams() {
        return params;
    }

    /**
     * A send counts as successful only when "message" is "1" and a "time" is present. A missing
     * "time" makes getString throw, so the catch reports "-2" before any broadcast. Any other
     * server code goes to ResultProcessCode, and a null reply becomes "-1".
     */
    @Override
    public void onSuccess(String result) {
        if (result != null) {
            EvvoVio.circleLog(Tag, result);
            try {
                JSONObject jsontwo = new JSONObject(result);
                String msg = jsontwo.getString("message");
                if("1".equals(msg)){
                    tTime = jsontwo.getString("time");
                    // This broadcast carries Bline as the "userId" extra. MyHandler sends a second
                    // broadcast for the recent-chat list afterwards.
                    sendMyBroadcast("com.yx.straightline.msg_change", Bline);
                    sendToSuccessMessage();
                }else{
                    ResultProcessCode.resultCode(Tag + "_" + Action, msg);
                    sendToFailMessage();
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
                resultCode = "-2";
                ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
                sendToFailMessage();
            }
        } else {
            resultCode = "-1";
            ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
            sendToFailMessage();
        }
    }

    private void sendToSuccessMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(1);
        }
    }

    private void sendToFailMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(-1);
        }
    }

    /**
     * Sent through the MainApplication instance, not the stored context.
     */
    private void sendMyBroadcast(String action, String userId) {
        Intent intent = new Intent(action);
        intent.putExtra("userId", userId);
        MainApplication.getInstance().sendBroadcast(intent);
    }

    @Override
    public void onFail(VolleyError volleyError) {
        EvvoVio.circleLog(Tag + "_" + Action, volleyError.toString());
        sendToFailMessage();
    }


    /**
     * Holds its request through a WeakReference, so a pending message does not keep the request
     * reachable. If the request has already been collected, the message is dropped.
     */
    static class MyHandler extends Handler {

        WeakReference<CSendMessageToOneChat> rennoTroWeakReference;

        public MyHandler(CSendMessageToOneChat rennoTro) {
            rennoTroWeakReference = new WeakReference<CSendMessageToOneChat>(
                    rennoTro);
        }

        @Override
        public void handleMessage(Message msg) {
            CSendMessageToOneChat manager = rennoTroWeakReference
                    .get();
            if (manager == null) {
                return;
            }
            switch (msg.what) {
            // The caller gets obj String[]{preview, server time}. The rows move from the save time
            // to the server time with state "1", but only when that time is non-empty.
            case 1:// 发送成功
                if (manager.handler != null) {
                    manager.handler.obtainMessage(1, new String[]{manager.recentMsg, manager.tTime}).sendToTarget();
                }
                // 更新时间
                if (manager.tTime != null && manager.tTime.length() > 0) {
                    EvvoVio.circleLog(manager.Tag, "更新时间");
                    manager.upChatMessage(manager.type, manager.uniqueId, manager.tTime,
                            "1");
                }
                // Keyed by Bline and dated with the server time. Name and avatar are empty,
                // quantity is "0" and the message type is "2".
                RecentChatInfo recentChatInfo = new RecentChatInfo();
                recentChatInfo.setUserId(manager.Bline);
                recentChatInfo.setUsername("");
                recentChatInfo.setType("0");
                recentChatInfo.setDate(manager.tTime);
                recentChatInfo.setAvate("");
                recentChatInfo.setQuantity("0");
                recentChatInfo.setMessage(manager.recentMsg);
                recentChatInfo.setMessageType("2");
                DBManager.insertRecentChatInfo(recentChatInfo);
                manager.sendMyBroadcast(
                        BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED,
                        manager.Bline);
                break;
            // The caller gets String[]{preview, uniqueId} so it can find the failed message by its
            // save time. tTime is assigned only on the success path, so here the rows normally
            // keep uniqueId as their time and just get state "2".
            case -1:// 发送失败
                if (manager.handler!= null) {
                    manager.handler.obtainMessage(-1, new String[]{manager.recentMsg, manager.uniqueId}).sendToTarget();
                }
                // 更新时间
                EvvoVio.circleLog(manager.Tag, "更新时间");
                manager.upChatMessage(manager.type, manager.uniqueId,
                        manager.tTime != null && manager.tTime.length() > 0 ? manager.tTime
                                : manager.uniqueId, "2");
                break;
            default:
                break;
            }

        }
    }

    /**
     * Finds rows by their local save time. The index row is updated for every type. Content rows
     * are updated only for text, voice and expressions, because images have none.
     */
    private void upChatMessage(String type, String savetime, String sendtime,
            String state) {
        DBManager.updateOneChatIndexTimeAndSendState(savetime,
                sendtime, state);
        if ("01".equals(type)) {
            DBManager.updateOneChatTextTime(savetime,
                    sendtime);
        } else if ("03".equals(type)) {
            OneChatVoiceMsgDBManager.updateOneChatVoiceTime(savetime, sendtime);
        } else if ("04".equals(type)) {
            ExpressionDBManager.updateOneChatExpressionTime(savetime, sendtime);
        }
    }
}
