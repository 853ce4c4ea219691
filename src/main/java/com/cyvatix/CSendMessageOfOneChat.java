/*
 * Sends one chat message from Aline to Bline and records it locally. The constructor stamps a
 * millisecond send time, builds the request fields for the message type and stores a row in the
 * message table, marking the row with state "2" if the file could not be encoded. excute then
 * posts the fields, but only when an action was chosen. onSuccess and onFail turn the outcome into
 * a what of 1 or -1 on an internal handler. That handler reports uniqueId and the time to the
 * caller's handler, writes a recent-chat row and broadcasts the change.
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
import com.yx.straightline.entity.MessageInfo;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.model.ExpressionModel.ShowExpression;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.utils.BitmapUtil;
import com.yx.straightline.utils.MyEncodeAndDecode;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Extends RennoTro for executeVolleyPost and for the onSuccess and onFail callbacks it overrides.
 */
public class CSendMessageOfOneChat extends RennoTro {
    private Context context;
    /**
     * Server action picked by montageParams; it stays or becomes empty when the type is unknown or
     * encoding fails, and excute then sends nothing.
     */
    private String Action = "";
    private String Tag = "CSendMessageOfOneChat";
    private Handler handler;
    private Map<String, String> params;
    private MyHandler mHandler;

    private String Aline;
    private String Bline;
    private String textMessage;
    private String uniqueId;

    /**
     * Time string taken from a successful reply; it stays null on failure until MyHandler puts
     * uniqueId in its place.
     */
    private String tTime;
    private String filepath;
    private String type;

    /**
     * Stored as the row's read/send flag: "0" by default, set to "2" before saving when the image
     * or voice file can't be encoded.
     */
    private String state = "0";

    /**
     * Preview text set by saveMessageToDB and later written into the recent-chat row by MyHandler.
     */
    private String recentMsg = "";
    public CSendMessageOfOneChat(Context context, Handler handler, String Aline, String Bline, String textMessage, String filepath, String type){
        super();
        long date = System.currentTimeMillis();
        SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // The send time, to the millisecond, doubles as the local row's time and as the key that
        // the reply message carries back as "uniqueId".
        this.uniqueId = mSdf.format(date);

        this.context = context;
        this.Aline = Aline;
        this.Bline = Bline;
        this.textMessage = textMessage;
        this.filepath = filepath;
        this.type = type;
        this.handler = handler;

        // params must exist before montageParams, which fills it.
        this.params = CircleBaseMap.getMap();

        montageParams();

        // Handler() binds to the Looper of the constructing thread, so the constructor must run on
        // a thread that has one, and results are handled there.
        mHandler = new MyHandler(this);
    }

    private void saveMessageToDB(){
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setBline(Bline);
        messageInfo.setLine(Aline);

        // This local shadows the field until it is copied into it at the end.
        String recentMsg = "";
        if(type.equals("01")){
            recentMsg = textMessage;
        }else if(type.equals("02")){
            recentMsg = "[图片]";
        }else if(type.equals("03")){
            recentMsg = "[语音]";
            // For voice, textMessage holds the value also sent as Size, and it is kept as extra
            // info.
            messageInfo.setExtraInfo(textMessage);
        }else if(type.equals("04")){
            // A non-numeric textMessage leaves 0, so the preview becomes the name of expression 0;
            // "12" gives getExpressionName(12).
            int expressionNum = 0;
            try{
                expressionNum = Integer.parseInt(textMessage);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            recentMsg = ShowExpression.getInstance().getExpressionName(expressionNum);
        }

        messageInfo.setMessage(recentMsg);
        messageInfo.setIsReadOrSend(state);
        messageInfo.setTime(uniqueId);
        messageInfo.setFilePath(filepath);
        messageInfo.setType(type);

        DBManager.insertMessage(messageInfo);

        this.recentMsg = recentMsg;
    }

    /**
     * Chooses Action and the request fields from type, then saves the local row; an unknown type
     * saves nothing and leaves Action empty.
     */
    private void montageParams(){
        JSONObject subJson = new JSONObject();
        try{
            // Text is wrapped as a JSON string under pushStr, with the message encoded by
            // MyEncodeAndDecode; the other types put their fields straight into params.
            if(type.equals("01")){
                String encodeString = MyEncodeAndDecode.Encode(textMessage);
                subJson.put("Aline", Aline);
                subJson.put("Bline", Bline);
                subJson.put("Msg", encodeString);
                subJson.put("Type", type);
                subJson.put("HttpRequest", "post");
                this.params.put("pushStr", subJson.toString());

                Action = CircleActions.ONECHATTEXT;

                saveMessageToDB();
            }else if(type.equals("02")){
                try {
                    String imgDataBase64;
                    imgDataBase64 = BitmapUtil.encodeBase64File(filepath);
                    // A null or empty encoding counts as failure: the row is saved with state "2",
                    // Action is cleared and no request is made.
                    if(imgDataBase64 != null&&imgDataBase64.length()>0){
                        this.params.put("Aline", Aline);
                        this.params.put("Bline", Bline);
                        this.params.put("imgData", imgDataBase64);
                        Action = CircleActions.ONECHATIMAGE;

                        saveMessageToDB();
                        EvvoVio.circleLog(Tag, "发送图片");
                    }else{
                        EvvoVio.circleLog(Tag, "图片编码失败");
                        Action = "";
                        state = "2";
                        saveMessageToDB();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EvvoVio.circleLog(Tag, "图片编码错误");
                    Action = "";
                    state = "2";
                    saveMessageToDB();
                }
            }else if(type.equals("03")){
                try {
                    String voiceDataBase64;
                    voiceDataBase64 = BitmapUtil.encodeBase64File(filepath);
                    if(voiceDataBase64 != null&&voiceDataBase64.length()>0){
                        this.params.put("Aline", Aline);
                        this.params.put("Bline", Bline);
                        this.params.put("voiceData", voiceDataBase64);
                        // textMessage is sent as the voice Size.
                        this.params.put("Size",textMessage);
                        Action = CircleActions.ONECHATVOICE;

                        saveMessageToDB();
                    }else{
                        EvvoVio.circleLog(Tag, "语音编码失败");
                        Action = "";
                        state = "2";
                        saveMessageToDB();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EvvoVio.circleLog(Tag, "语音编码错误");
                    Action = "";
                    state = "2";
                    saveMessageToDB();
                }
            }else if(type.equals("04")){
                this.params.put("Aline", Aline);
                this.params.put("Bline", Bline);
                // The expression number sent comes from filepath, while the preview in
                // saveMessageToDB parses textMessage.
                this.params.put("expressionNum", filepath);
                Action = CircleActions.ONECHATEXPRESSION;
                saveMessageToDB();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Action = "";
        }
    }

    /**
     * Posts params under Action; with an empty Action executeVolleyPost is never called, so no
     * callback or handler message follows.
     */
    public void excute(){
        String newTag = Tag + "_" + Action;
        EvvoVio.circleLog(newTag, "开始发送");
        if(!"".equals(Action)){
            EvvoVio.circleLog(newTag, "发送图片");
            executeVolleyPost(context, Action, newTag, getParams());
        }
    }

    private Map<String, String> getParams(){
        return this.params;
    }

    @Override
    public void onSuccess(String result) {
        if(result != null){
            EvvoVio.circleLog(Tag, result);
            try {
                JSONObject jsontwo = new JSONObject(result);
                String resultCode = jsontwo.getString("message");
                if("1".equals(resultCode)) {
                    tTime = jsontwo.getString("time");

                    // Tells listeners that Bline's message list changed before the success message
                    // is queued.
                    Intent intent = new Intent("com.yx.straightline.msg_change");
                    intent.putExtra("userId", Bline);
                    MainApplication.getInstance().sendBroadcast(intent);

                    sendToSuccessMessage();
                } else {
                    ResultProcessCode.resultCode(Tag + "_" +Action, resultCode);

                    sendToFailMessage();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                String resultCode = "-2";
                ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);

                sendToFailMessage();
            }
        } else {
            String resultCode = "-1";
            ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);

            sendToFailMessage();
        }
    }

    @Override
    public void onFail(VolleyError volleyError) {
        // Network errors skip ResultProcessCode and go straight to the failure message.
        EvvoVio.circleLog(Tag + "_" + Action, volleyError.toString());

        sendToFailMessage();
    }

    /**
     * Goes through mHandler so the follow-up runs on the constructing thread's Looper.
     */
    private void sendToSuccessMessage(){
        if(mHandler != null){
            mHandler.sendEmptyMessage(1);
        }
    }

    private void sendToFailMessage(){
        if(mHandler != null){
            mHandler.sendEmptyMessage(-1);
        }
    }

    /**
     * Static, so it holds no implicit outer reference; the weak reference lets a pending message
     * outlive the sender without keeping it alive.
     */
    static class MyHandler extends Handler{
        WeakReference<CSendMessageOfOneChat> sendMessageOfOneChatWeakReference;

        public MyHandler(CSendMessageOfOneChat sendMessageOfOneChat) {
            super();
            sendMessageOfOneChatWeakReference = new WeakReference<CSendMessageOfOneChat>(sendMessageOfOneChat);
        }

        @Override
        public void handleMessage(Message msg) {
            CSendMessageOfOneChat sendMessageOfOneChat = sendMessageOfOneChatWeakReference.get();
            // The task may already have been collected
            if(sendMessageOfOneChat == null){
                return;
            }

            // With no caller handler, nothing is reported, but the recent-chat row and broadcast
            // below still happen.
            if(sendMessageOfOneChat.handler != null){
                Message newMsg = Message.obtain();
                // Any what other than 1 is reported as -1.
                if(msg.what == 1){
                    newMsg.what = 1;
                }else{
                    newMsg.what = -1;
                }
                JSONObject newJsonObject = new JSONObject();
                try {
                    newJsonObject.put("uniqueId", sendMessageOfOneChat.uniqueId);
                    // A failed send has no server time, so the send time stands in for it and
                    // callers always receive a tTime.
                    if(sendMessageOfOneChat.tTime == null){
                        sendMessageOfOneChat.tTime = sendMessageOfOneChat.uniqueId;
                    }
                    newJsonObject.put("tTime", sendMessageOfOneChat.tTime);
                    newMsg.obj = newJsonObject;

                    sendMessageOfOneChat.handler.sendMessage(newMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Runs for success and failure alike; if the caller handler was null, tTime can still
            // be null when it becomes the date here.
            RecentChatInfo recentChatInfo = new RecentChatInfo();
            recentChatInfo.setUserId(sendMessageOfOneChat.Bline);
            recentChatInfo.setUsername("");
            recentChatInfo.setType("0");
            recentChatInfo.setDate(sendMessageOfOneChat.tTime);
            recentChatInfo.setAvate("");
            recentChatInfo.setQuantity("0");
            // recentMsg was set by saveMessageToDB in the constructor, so it is the same preview
            // stored in the message row.
            recentChatInfo.setMessage(sendMessageOfOneChat.recentMsg);
            recentChatInfo.setMessageType("2");

            DBManager.insertRecentChatInfo(recentChatInfo);

            // Notifies recent-chat listeners for Bline after the row is written, so they read the
            // new data.
            sendMessageOfOneChat.sendMyBroadcast(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED, sendMessageOfOneChat.Bline);
        }
    }

    /**
     * Broadcasts through the application context with the user id as the "userId" extra.
     */
    private void sendMyBroadcast(String action, String userId){
        Intent intent = new Intent(action);
        intent.putExtra("userId", userId);
        MainApplication.getInstance().sendBroadcast(intent);
    }
}
