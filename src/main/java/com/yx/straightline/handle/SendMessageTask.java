/*
 * Sends one chat message (text, image, voice or expression) and keeps the local database in step.
 * The constructor stamps the send time as uniqueId, and onPreExecute, on the UI thread, stores the
 * outgoing message with that time and keeps its preview in recentMsg. doInBackground picks an
 * action and parameters by type and posts them. HandleData reads the reply status, records the
 * server time in tTime and posts to mHandler, which tells the caller 1 or -1 with uniqueId and
 * tTime, then rewrites the recent-chat row and broadcasts.
 */
package com.yx.straightline.handle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.rennotro.CircleActions;
import com.rennotro.ResultProcessCode;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.entity.MessageInfo;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.utils.BitmapUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送信息 Aline自己id type : 消息类型(发送消息是01,图片是02,语音是03,表情是04)
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class SendMessageTask extends AsyncTask<Object, Void, Object> {

    /**
     * 自己的Id
     */
    private String Aline;
    /**
     * 单聊为朋友Id , 群聊为群Id
     */
    private String Bline;
    /**
     * 消息内容
     */
    private String textMessage;
    // For image and voice, the local file to Base64-encode and send; for expressions ("04") it
    // carries the expression number instead.
    private String filepath;
    // One of "01" text, "02" image, "03" voice or "04" expression. Any other value still inserts a
    // local row with empty text, but sends nothing, and mHandler is never posted.
    private String type;
    // Caller's Handler. mHandler's path calls it without a null check, so it must be non-null
    // there; onCancelled does check it.
    private Handler handler;

    // Send time to the millisecond. It is stored as the local row's time and returned to the
    // caller, who can match that row by it, and it stands in for tTime when the server gives none.
    private String uniqueId;

    private HashMap<String, Object> hmParams = new HashMap<String, Object>();

    // Preview text built in onPreExecute and written into the recent-chat row by mHandler.
    private String recentMsg = "";

    // Server time from a "1" reply; null until then, in which case mHandler substitutes uniqueId.
    private String tTime;
    private final String Tag = "SendMessageTask";
    // Set to the chosen action in doInBackground. HandleData prefixes it when reporting
    // non-success codes, so it stays empty if no type branch ran.
    private String Action = "";

    // textMsg is Base64 text for "01", the voice size for "03" and the display text for "04".
    public SendMessageTask(Handler handler, String aline, String bline, String textMsg, String filePath, String msgType) {
        // uniqueId is the send time formatted to the millisecond, "yyyy-MM-dd HH:mm:ss.SSS".
        long date = System.currentTimeMillis();
        SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        this.uniqueId = mSdf.format(date);
        this.Aline = aline;
        this.Bline = bline;
        this.textMessage = textMsg;
        this.filepath = filePath;
        this.type = msgType;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        MessageInfo message = new MessageInfo();
        message.setBline(Bline);
        message.setLine(Aline);
        String res = "";
        if (type.equals("01")) {
            // Text arrives Base64-encoded. The local row and preview hold the decoded text
            // (default flags, platform charset), while the encoded form is what gets sent.
            byte[] result = Base64.decode(textMessage, 0);
            res = new String(result);
        } else if (type.equals("02")) {
            res = "[图片]";

        } else if (type.equals("03")) {
            res = "[语音]";
            // For voice, textMessage is the size, which is kept in extraInfo on the local row.
            message.setExtraInfo(textMessage);

        } else if (type.equals("04")) {
            res = textMessage;

        }
        message.setMessage(res);

        message.setIsReadOrSend("0");
        message.setTime(uniqueId);
        message.setFilePath(filepath);
        message.setType(type);

        // 插入数据库
        DBManager.insertMessage(message);
        recentMsg = res;
    }

    @Override
    protected Object doInBackground(Object... params) {
        JSONObject json = new JSONObject();

        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        try {
            // Text is the only type wrapped as a JSON pushStr; the other types send flat
            // parameters.
            if (type.equals("01")) {
                json.put("Aline", Aline);
                json.put("Bline", Bline);
                json.put("Msg", textMessage);
                json.put("Type", type);
                json.put("HttpRequest", "post");

                hmParams.put("pushStr", json.toString());
                Action = CircleActions.GROUPCHATTEXT;

                BaseHttpResponse response = HandleHttper.executePost(Action, getParams(), null);
                showMsg = HandleData(response);
            } else if (type.equals("02")) {// 发送图片
                String data = BitmapUtil.encodeBase64File(filepath);
                // When the file encodes to null or empty, no request is made and HandleData is
                // skipped; the failure is posted to mHandler directly.
                if (data != null && data.length() > 0) {
                    hmParams.put("Aline", Aline);
                    hmParams.put("Bline", Bline);
                    hmParams.put("imgData", data);
                    Action = CircleActions.ONECHATIMAGE;

                    BaseHttpResponse response = HandleHttper.executePost(Action, getParams(), null);
                    showMsg = HandleData(response);
                } else {
                    showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                    showMsg.setMessage("发生错误");
                    mHandler.sendMessage(mHandler.obtainMessage(1, showMsg));
                }
            } else if (type.equals("03")) {// 发送语音
                String data = BitmapUtil.encodeBase64File(filepath);
                if (data != null && data.length() > 0) {
                    Log.i(Tag, "发送语音信息长度:" + data.length());

                    hmParams.put("Aline", Aline);
                    hmParams.put("Bline", Bline);
                    hmParams.put("voiceData", data);
                    hmParams.put("Size", textMessage);
                    Action = CircleActions.ONECHATVOICE;

                    BaseHttpResponse response = HandleHttper.executePost(Action, getParams(), null);
                    showMsg = HandleData(response);
                } else {
                    showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                    showMsg.setMessage("发生错误");
                    mHandler.sendMessage(mHandler.obtainMessage(1, showMsg));
                }

            } else if (type.equals("04")) {// 发送表情
                hmParams.put("Aline", Aline);
                hmParams.put("Bline", Bline);
                hmParams.put("expressionNum", filepath);
                Action = CircleActions.ONECHATEXPRESSION;

                BaseHttpResponse response = HandleHttper.executePost(Action, getParams(), null);
                showMsg = HandleData(response);
            }
        } catch (Exception e) {
            showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
            showMsg.setMessage("发生错误");
            e.printStackTrace();
            mHandler.sendMessage(mHandler.obtainMessage(1, showMsg));
        }
        return showMsg;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
    }

    // 线程被终止
    @Override
    protected void onCancelled(Object o) {
        // On cancellation AsyncTask calls this instead of onPostExecute; the caller gets -1 with
        // both fields set to uniqueId. A post already made to mHandler is not withdrawn, so the
        // caller may also receive that result.
        super.onCancelled(o);
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = -1;
            JSONObject json = new JSONObject();
            try {
                json.put("uniqueId", uniqueId);
                json.put("tTime", uniqueId);
                message.obj = json;
                handler.sendMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private HashMap<String, Object> getParams() {
        return hmParams;
    }

    // Runs on the worker thread and reads the first character of "message". "1" means sent: the
    // server time is kept and a msg_change broadcast names Bline. 0, 2, 3, 4, 5 and 7 give fixed
    // failure texts, and other digits or a null body leave the response as constructed.
    private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        try {
            if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
                if (response.getMessage() != null) {
                    JSONObject jsontwo = new JSONObject(response.getMessage());
                    Log.i("SendMessageTask", "发送一对一聊天的返回消息:" + jsontwo.toString());
                    String result = jsontwo.getString("message").substring(0, 1);
                    if (result.equals("0")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("该用户不存在");

                    } else if (result.equals("1")) {
                        // {"message":"1" ,"time": ""}
                        tTime = jsontwo.getString("time");
                        Intent intent = new Intent("com.yx.straightline.msg_change");
                        intent.putExtra("userId", Bline);
                        MainApplication.getInstance().sendBroadcast(intent);
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);

                    } else if (result.equals("2")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("参数错误");

                    } else if (result.equals("3")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("插入数据库失败");

                    } else if (result.equals("4")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("商城错误");

                    } else if (result.equals("5")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("其他错误");

                    } else if (result.equals("7")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("连接超时");

                    }

                    // The full string is compared, so a reply like "10" succeeds above on its
                    // first digit yet is still reported here. A network failure reports "-1" and a
                    // parse error "-2".
                    String resultCode = jsontwo.getString("message");
                    if (!"1".equals(resultCode)) {
                        ResultProcessCode.resultCode("SendMessageTask_" + Action, resultCode);
                    }
                }
            } else {
                showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                showMsg.setMessage("网络异常，请检查");
                ResultProcessCode.resultCode("SendMessageTask_" + Action, "-1");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
            showMsg.setMessage("发生错误");
            ResultProcessCode.resultCode("SendMessageTask_" + Action, "-2");
        }
        // Posts on every path through HandleData, failures included; doInBackground's own
        // fallbacks post only when HandleData is not reached.
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = showMsg;
        mHandler.sendMessage(msg);
        return showMsg;
    }

    // A field created with the no-argument constructor, so it binds to the Looper of the thread
    // that constructs the task, and handleMessage runs there.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;
                    Message message = new Message();
                    // Only the what code marks the outcome; obj carries the same uniqueId/tTime
                    // JSON for success and failure.
                    if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
                        message.what = 1;
                    } else {
                        message.what = -1;
                    }
                    JSONObject json = new JSONObject();
                    try {
                        json.put("uniqueId", uniqueId);
                        if (tTime == null) {
                            tTime = uniqueId;
                        }
                        json.put("tTime", tTime);
                        message.obj = json;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    handler.sendMessage(message);

                    // 更改最近聊天数据库记录
                    RecentChatInfo recentChatInfo = new RecentChatInfo();
                    recentChatInfo.setUserId(Bline);
                    recentChatInfo.setUsername("");
                    recentChatInfo.setType("0");
                    recentChatInfo.setDate(tTime);
                    recentChatInfo.setAvate("");
                    recentChatInfo.setQuantity("0");
                    recentChatInfo.setMessage(recentMsg);
                    recentChatInfo.setMessageType("2");
                    DBManager.insertRecentChatInfo(recentChatInfo);
                    sendMyBroadcast(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED, Bline);

                    break;
            }
        }
    };

    private void sendMyBroadcast(String msg, String groupId) {
        Intent intent = new Intent(msg);
        intent.putExtra("userId", groupId);
        MainApplication.getInstance().sendBroadcast(intent);
    }
}
