/*
 * Sends a coin red packet to one user (type "0") or to a group (type "1") as an AsyncTask. The
 * server call runs in doInBackground, and HandleData turns the reply into success or failure,
 * saving the server time and send_id on success. onPostExecute passes the result to mHandler. On
 * success, mHandler writes the local chat message and the recent-chat row and broadcasts the
 * change. It then reports to the caller's handler, using the success or fail code the caller
 * supplied.
 */
package com.yx.straightline.ui.me.redpacket;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.entity.GroupMessageInfo;
import com.yx.straightline.entity.MessageInfo;
import com.yx.straightline.handle.HandleHttper;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.utils.ChatMessageUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//发送红包
public class SendRedPacketTask extends AsyncTask<Object, Void, Object> {
    private String userIdA;
    private String userIdB;
    private String coin;
    private String type;
    private String num;
    private String info;
    /**
     * Set from the server reply in HandleData and returned to the caller inside the success JSON.
     */
    private String send_id;
    private Context context;
    private Handler handler;
    /**
     * Message codes chosen by the caller. This task only uses them as the what value of the result
     * message.
     */
    private int success;
    private int fail;
    /**
     * Local send time in the "yyyy-MM-dd HH:mm:ss" format, taken when the task is built. It stamps
     * the saved chat message and is returned as uniqueId.
     */
    private String time;//当前时间
    //发送成功后更新头部需要
    private String recentMsg;//显示在最近列表的消息
    /**
     * Filled only when the server reports success. It dates the recent-chat row, which the list is
     * ordered by.
     */
    private String tTime;//服务器的时间
    private static final String Tag = "SendRedPacketTask";
    private String Action = "circleCoinSend.action";

    public SendRedPacketTask(Context context, Handler handler, String userIdA, String userIdB, String coin, String type,
                             String num, String info, int success, int fail) {
        long date = System.currentTimeMillis();
        SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time = mSdf.format(date);
        this.handler = handler;
        this.userIdA = userIdA;
        this.userIdB = userIdB;
        this.coin = coin;
        this.type = type;
        this.context = context;
        this.num = num;
        this.info = info;
        this.success = success;
        this.fail = fail;
    }

    boolean flag = true;

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Object doInBackground(Object... params) {
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        // Any type other than "0" or "1" skips the network call and returns a fresh, empty
        // response object.
        if (type.equals("0")) {//发送单个红包
            try {
                // Parameters go into the shared hmParams map that getParams returns. Each task
                // instance fills it once, because an AsyncTask runs only once.
                hmParams.put("coin", coin);
                hmParams.put("type", type);
                hmParams.put("user_id", userIdB);
                hmParams.put("info", info);
                EvvoVio.circleLog(Tag, "发送红包,访问的连接" + HandleHttper.BASE_URL + Action + "?=" + coin
                        + "&type=" + type + "&user_id=" + userIdB);
                BaseHttpResponse baseHttpResponse = HandleHttper.executePost(Action, getParams(), null);
                showMsg = HandleData(baseHttpResponse);
            } catch (Exception e) {
                showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                showMsg.setMessage("发生错误");
                e.printStackTrace();
            }

        } else if (type.equals("1")) {//发送群红包
            EvvoVio.circleLog(Tag, "发送群红包到服务器");
            try {
                hmParams.put("coin", coin);
                hmParams.put("type", type);
                // For group packets, userIdB is the group id, and num is the number of packets it
                // is split into.
                hmParams.put("group_id", userIdB);
                hmParams.put("num", num);
                hmParams.put("info", info);
                EvvoVio.circleLog(Tag, "发送群红包,访问连接地址" + HandleHttper.BASE_URL + Action + "?coin=" + coin
                        + "&type=" + type + "&group_id=" + userIdB + "&num=" + num);
                BaseHttpResponse baseHttpResponse = HandleHttper.executePost(Action, getParams(), null);
                showMsg = HandleData(baseHttpResponse);
            } catch (Exception e) {
                showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                showMsg.setMessage("发生错误");
                e.printStackTrace();
            }
        }
        return showMsg;
    }

    /**
     * Created when the task is constructed, so it runs on that thread's Looper. Construct the task
     * on the main thread so the database writes and broadcasts below happen there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /**处理返回**/
                case 1:

                    BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;


                    Message message = new Message();
                    if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {//获取网络连接成功
                        message.what = success;

                        // Turns the Base64 info back into text using the platform default charset,
                        // and stores it with the message.
                        byte[] result = Base64.decode(info, Base64.DEFAULT);
                        String res1 = new String(result);

                        if (type.equals("0")) {//单人
                            MessageInfo messageInfo = new MessageInfo();
                            messageInfo.setBline(userIdB);
                            messageInfo.setLine(userIdA);

                            String res = "你发送了一个红包";
                            messageInfo.setMessage(res);
                            messageInfo.setIsReadOrSend("0");
                            messageInfo.setTime(time);
                            // The single-chat message stores "0" as its file path. The group
                            // version below stores the packet count there instead.
                            messageInfo.setFilePath("0");
                            messageInfo.setExtraInfo(res1);
                            messageInfo.setType("05");
                            DBManager.insertMessage(messageInfo);
                            recentMsg = res;
                        } else if (type.equals("1")) {//群里
                            GroupMessageInfo groupMsgInfo = new GroupMessageInfo();
                            groupMsgInfo.setGroupId(userIdB);
                            groupMsgInfo.setUserIdA(userIdA);
                            groupMsgInfo.setUserIdB(userIdB);
                            String res = "你发送了一个红包";
                            recentMsg = res;
                            groupMsgInfo.setIsReadOrSend("0");
                            groupMsgInfo.setDataType("05");
                            groupMsgInfo.setDate(time);
                            groupMsgInfo.setFilePath(num);
                            groupMsgInfo.setExtraInfo(res1);
                            groupMsgInfo.setMessage(res);

                            // The group insert reports to the caller's handler with codes 1000 and
                            // -1000, separately from the final success or fail message.
                            DBManager.insertGroupMessageInfo(groupMsgInfo, handler, 1000, -1000);
                            Intent intent = new Intent("com.yx.straightline.msg_change");
                            intent.putExtra("userId", userIdA);
                            // Group sends also broadcast msg_change with the sender's id, in
                            // addition to the recent-chat broadcast below.
                            MainApplication.getInstance().sendBroadcast(intent);
                        }


                        //发送成功后,数据库中对应的最近消息更新
                        if (type.equals("0")) {
                            RecentChatInfo recentChatInfo = new RecentChatInfo();
                            recentChatInfo.setUserId(userIdB);
                            recentChatInfo.setUsername("");
                            recentChatInfo.setType("0");
                            recentChatInfo.setDate(tTime);
                            recentChatInfo.setAvate("");
                            recentChatInfo.setQuantity("0");
                            recentChatInfo.setMessage(recentMsg);
                            // Both chat types write the same recent-chat row. Only the type
                            // differs: "0" for a single chat and "1" for a group.
                            recentChatInfo.setMessageType("3");
                            recentChatInfo.setReservedsecond(GlobalParams.loginZXID);
                            DBManager.insertRecentChatInfo(recentChatInfo);
                            //发送通知到聊天主界面
                            sendMyBroadcast(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED, userIdB);
                        } else if (type.equals("1")) {
                            EvvoVio.circleLog(Tag, "群红包发送成功了");
                            RecentChatInfo recentChatInfo = new RecentChatInfo();
                            recentChatInfo.setUserId(userIdB);
                            recentChatInfo.setUsername("");
                            recentChatInfo.setType("1");
                            recentChatInfo.setDate(tTime);
                            recentChatInfo.setAvate("");
                            recentChatInfo.setQuantity("0");
                            recentChatInfo.setMessage(recentMsg);
                            recentChatInfo.setMessageType("3");
                            recentChatInfo.setReservedsecond(GlobalParams.loginZXID);
                            DBManager.insertRecentChatInfo(recentChatInfo);
                            //发送通知到聊天主界面
                            sendMyBroadcast(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED, userIdB);

                            //群消息置顶
                            ChatMessageUtils.getInstance().setMaxTimeOfGroup(context, tTime, userIdB, "0");
                        }
                        JSONObject json = new JSONObject();
                        try {
                            json.put("send_id", send_id);
                            // The local send time is reused as a unique id, so the caller can
                            // match this result to the message it showed.
                            json.put("uniqueId", time);
                            // Falls back to the local time so the reply always carries a tTime.
                            if (tTime == null)
                                tTime = time;
                            json.put("tTime", tTime);//返回时间
                            message.obj = json;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        message.what = fail;
                        message.obj = responese.getMessage();
                    }
                    // With no caller handler, the database writes above still happen, but nobody
                    // is notified.
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                    break;
            }
        }
    };

    private HashMap<String, Object> hmParams = new HashMap<String, Object>();

    private HashMap<String, Object> getParams() {
        return hmParams;
    }

    @Override
    protected void onCancelled() {
        // Reports a cancelled task to the caller as a failure with a timeout message, since
        // onPostExecute does not run after cancellation.
        flag = false;
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = fail;
            message.obj = "连接超时";
            handler.sendMessage(message);
        }
    }


    @Override
    protected void onPostExecute(Object object) {
        // Posts to mHandler instead of handling the result inline, so the processing runs as a
        // later message on mHandler's thread.
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = object;
        mHandler.sendMessage(msg);
    }

    /**
     * @param baseHttpResponse
     * @return
     * @category 解析基本信息
     */
    private BasicShowMsgResponse HandleData(BaseHttpResponse baseHttpResponse) {
        BasicShowMsgResponse mainResponse = new BasicShowMsgResponse();
        try {
            // A null response returns a fresh response with nothing set.
            if (baseHttpResponse != null) {
                if (baseHttpResponse.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
                    if (baseHttpResponse.getMessage() != null) {
                        String message = baseHttpResponse.getMessage();
                        JSONObject jsonObject = new JSONObject(message);
                        // Only the first character of the server's "message" chooses the branch.
                        // For example, "1" is success, "3" is a failed database insert and "7" is
                        // a timeout. Other characters leave the response without a status set
                        // here.
                        String result = jsonObject.getString("message").substring(0, 1);
                        if (result.equals("0")) {
                            mainResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                            mainResponse.setMessage("该用户不存在");
                        } else if (result.equals("1")) {//成功
                            // getString throws if "time" or "send_id" is missing, so a reply like
                            // that goes to the catch block and fails.
                            tTime = jsonObject.getString("time");
                            send_id = jsonObject.getString("send_id");
                            mainResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
                        } else if (result.equals("2")) {
                            mainResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                            mainResponse.setMessage("参数错误");
                        } else if (result.equals("3")) {
                            mainResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                            mainResponse.setMessage("插入数据库失败");
                        } else if (result.equals("4")) {
                            mainResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                            mainResponse.setMessage("商城错误");
                        } else if (result.equals("5")) {
                            mainResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                            mainResponse.setMessage("发生错误，请重试");
                        } else if (result.equals("7")) {
                            mainResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                            mainResponse.setMessage("连接超时");
                        }

                        String resultCode = jsonObject.getString("message");
                        // This check compares the whole message string, while the branch above
                        // looked only at its first character. Every reply other than exactly "1"
                        // is passed to ResultProcessCode with a key built from the tag and the
                        // action.
                        if (!"1".equals(resultCode)) {
                            ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
                        }
                    }
                } else {
                    mainResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                    mainResponse.setMessage("服务器异常");
                    // "-1" is passed for an HTTP failure, and "-2" below for an exception during
                    // parsing or logging.
                    ResultProcessCode.resultCode(Tag + "_" + Action, "-1");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            mainResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
            mainResponse.setMessage("发生错误");
            //连接异常
            ResultProcessCode.resultCode(Tag + "_" + Action, "-2");
        }
        return mainResponse;
    }

    //发送通知到聊天主界面
    private void sendMyBroadcast(String str, String groupId) {
        // The action comes from the caller. The extra is named "userId" even when it carries a
        // group id.
        Intent intent = new Intent(str);
        intent.putExtra("userId", groupId);
        MainApplication.getInstance().sendBroadcast(intent);
    }


}
