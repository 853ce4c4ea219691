/*
 * Sends a red packet to one user or to a group with a Volley POST, then on server success records
 * it locally and answers the caller's Handler. The constructor builds the request parameters from
 * the type, and excute() posts them. onSuccess and onFail turn every outcome into message 1 or -1
 * on the internal myHandler. On 1, myHandler decodes the Base64 blessing text, writes chat index,
 * red-packet and recent-chat rows, broadcasts each change, and finally sends the caller a message
 * carrying send_id, uniqueId and tTime. onSuccess fills tTime and send_id before myHandler reads
 * them.
 */
package com.yx.straightline.ui.msg.chatmanager.redpacketmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.android.volley.VolleyError;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.handle.HandleHttper;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.chatmanager.GroupChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.OneChatIndexBean;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.utils.ChatMessageUtils;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * executeVolleyPost is inherited from RennoTro, and its results arrive through the onSuccess and
 * onFail overrides below.
 */
public class CSendRedPacketTask extends RennoTro {

    private String Tag = "CSendRedPacketTask";
    /**
     * Stays empty until the constructor sets it, and excute() posts nothing while it is empty.
     */
    private String Action = "";
    private Context context;
    private Map<String, String> params;
    private Handler handler;
    /**
     * Server time from a successful response, used as the time of every record saved; the reply to
     * the caller falls back to time when it is null.
     */
    private String tTime;
    private String send_id;
    private String resultCode;

    private String userIdA;
    private String userIdB;//消息的接受者
    private String coin;
    /**
     * "0" means a single-chat packet and "1" a group packet; any other value adds no target to the
     * request and leaves groupId null.
     */
    private String type;
    private String info;
    private String num;
    private String remark;
    /**
     * success and fail are message codes chosen by the caller and sent back on its handler.
     */
    private int success;
    private int fail;
    /**
     * "oneChat" for a single chat; for a group it holds the group id passed in as userIdB.
     */
    private String groupId;
    private String recentMsg;//最近联系人的显示消息
    /**
     * Creation time at one-second resolution, returned to the caller as uniqueId so it can match
     * the reply to the message it sent.
     */
    private String time;
    private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    boolean flag = true;

    public CSendRedPacketTask(Context context, Handler handler, String userIdA, String userIdB,
                              String coin, String type, String num, String info, int success,
                              int fail) {

        long date = System.currentTimeMillis();
        SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time = mSdf.format(date);

        this.handler = handler;
        this.userIdA = userIdA;
        this.userIdB = userIdB;
        this.coin = coin;
        this.type = type;
        this.context = context;
        this.num = num;//群红包的数量
        this.info = info;
        this.success = success;
        this.fail = fail;

        // The red-packet keys below are added to the map that CircleBaseMap.getMap() returns, and
        // that map is what gets posted.
        params = CircleBaseMap.getMap();
        Action = "circleCoinSend.action";

        // type.equals throws NullPointerException if type is null, so callers must pass "0" or
        // "1".
        if (type.equals("0")) {
            groupId = "oneChat";

            params.put("coin", coin);
            params.put("type", type);
            params.put("user_id", userIdB);
            params.put("info", info);

            EvvoVio.circleLog(Tag, "发送红包,访问的连接" + HandleHttper.BASE_URL + Action + "?coin=" +
                    coin + "&type=" + type + "&user_id=" + userIdB);
        } else if (type.equals("1")) {

            EvvoVio.circleLog(Tag, "发送群红包到服务器");

            // In group mode userIdB is the group id and is sent as group_id, along with num, the
            // number of packets to split.
            groupId = userIdB;

            params.put("coin", coin);
            params.put("type", type);
            params.put("group_id", userIdB);
            params.put("num", num);
            params.put("info", info);

            EvvoVio.circleLog(Tag, "发送群红包,访问连接地址" + HandleHttper.BASE_URL
                    + Action + "?coin=" + coin + "&type=" + type + "&group_id=" + userIdB + "&num=" + num);
        }
    }

    /**
     * The request tag joins Tag and Action, for example
     * "CSendRedPacketTask_circleCoinSend.action".
     */
    public void excute() {
        String tag = Tag + "_" + Action;
        if (!"".equals(Action)) {
            executeVolleyPost(context, Action, tag, getParams());
        }
    }

    private Map<String, String> getParams() {
        return params;
    }

    @Override
    public void onSuccess(String result) {
        EvvoVio.circleLog(Tag + "_" + Action, "服务器返回的结果：" + result);
        // Only a "message" of "1" counts as success. A null body is reported as -1 and unparsable
        // JSON as -2, and a success body missing time or send_id also lands in the -2 path.
        if (result != null) {
            try {
                JSONObject jsontwo = new JSONObject(result);
                resultCode = jsontwo.getString("message");
                if ("1".equals(resultCode)) {

                    // Both values must be set before sendToSuccessMessage, because myHandler reads
                    // them when it saves the records and builds the reply.
                    tTime = jsontwo.getString("time");
                    send_id = jsontwo.getString("send_id");

                    sendToSuccessMessage();

                } else {
                    ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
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

    @Override
    public void onFail(VolleyError volleyError) {
        // A network error takes the same failure path as a bad result, without a result code.
        EvvoVio.circleLog(Tag + "_" + Action, volleyError.toString());

        sendToFailMessage();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this task, so every
     * database write and caller reply below runs on that thread.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A failure forwards only the caller's fail code, with no data attached.
                case -1:
                    handler.sendEmptyMessage(fail);
                    break;
                case 1:
                    Message message = new Message();
                    message.what = success;

                    String res = "";
                    try {
                        // info is expected to be Base64 text; if decoding throws, the default
                        // blessing becomes the remark stored in the red-packet record.
                        byte[] result = Base64.decode(info, Base64.DEFAULT);
                        res = new String(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        res = "恭喜发财,大吉大利！";
                    }
                    remark = res;

                    //保存信息到数据库
                    if (type.equals("0")) {

                        // The recent-chat preview is fixed text, whatever the remark says.
                        res = "你发送了一个红包";
                        recentMsg = res;

                        //保存信息到数据库
                        saveOneMsgToDB();

                        //通知单聊消息索引已更新
                        Intent intent = new Intent(BroadCastCount.UPDATE_ONECHAT_INDEXMSG);
                        // Sent after saveOneMsgToDB so that receivers see the new index row.
                        MainApplication.getInstance().sendBroadcast(intent);

                    } else if (type.equals("1")) {

                        res = "你发送了一个红包";

                        recentMsg = res;

                        //保存信息到数据库
                        saveGroupMsgToDB();

                        //通知群聊消息索引已更新
                        Intent intent = new Intent(BroadCastCount.UPDATE_GROUPCHAT_INDEXMSG);
                        MainApplication.getInstance().sendBroadcast(intent);

                    }

                    // After the index rows, each mode inserts a recent-chat row owned by the
                    // logged-in user and broadcasts which conversation changed.
                    if (type.equals("0")) {

                        RecentChatInfo recentChatInfo = new RecentChatInfo();
                        recentChatInfo.setUserId(userIdB);
                        recentChatInfo.setUsername("");
                        recentChatInfo.setType("0");
                        recentChatInfo.setDate(tTime);
                        recentChatInfo.setAvate("");
                        recentChatInfo.setQuantity("0");
                        recentChatInfo.setMessage(recentMsg);
                        recentChatInfo.setMessageType("3");
                        recentChatInfo.setReservedsecond(GlobalParams.loginZXID);

                        DBManager.insertRecentChatInfo(recentChatInfo);

                        // For a single chat the conversation id in the broadcast is the receiver's
                        // user id.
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
                        // groupId equals userIdB here, so the broadcast names the group.
                        sendMyBroadcast(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED, groupId);

                        /** 记录该群的最大消息时间 */
                        ChatMessageUtils.getInstance().setMaxTimeOfGroup(context, tTime, groupId, "0");
                    }

                    //通知调用方发送成功
                    JSONObject json = new JSONObject();
                    // The reply object carries send_id, uniqueId (the creation time) and tTime,
                    // and is attached to the message whose what is the caller's success code.
                    try {
                        json.put("send_id", send_id);
                        json.put("uniqueId", time);
                        // If tTime is null, the creation time is sent in its place so the reply
                        // always has a time.
                        if (tTime == null) {
                            tTime = time;
                        }
                        json.put("tTime", tTime);
                        message.obj = json;
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    // The reply is only sent when the caller gave a handler.
                    if (handler != null) {
                        handler.sendMessage(message);
                    }

                    break;
            }

        }
    };

    /**
     * Failures go through myHandler so the caller hears of them on myHandler's thread, whatever
     * thread the Volley callback ran on.
     */
    private void sendToFailMessage() {
        if (myHandler != null) {
            myHandler.sendEmptyMessage(-1);
        }
    }

    private void sendToSuccessMessage() {
        if (myHandler != null) {
            myHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Writes a single-chat index row with message type "05", marked as sent by "1", then the
     * red-packet row holding remark and send_id.
     */
    private void saveOneMsgToDB() {
        OneChatIndexBean oneChatIndexBean = new OneChatIndexBean();
        oneChatIndexBean.setUserIdA(userIdA);
        oneChatIndexBean.setUserIdB(userIdB);
        oneChatIndexBean.setMessageType("05");
        oneChatIndexBean.setTime(tTime);
        oneChatIndexBean.setIsReadOrSend("1");

        EvvoVio.circleLog(Tag, oneChatIndexBean.toString());

        DBManager.insertOneChatIndexBean(oneChatIndexBean);
        // Always true when called from myHandler's "0" branch.
        if ("0".equals(type)) {
            OneChatRedPacketMsgBean oneChatRedPacketMsgBean = new OneChatRedPacketMsgBean();
            oneChatRedPacketMsgBean.setUserIdA(userIdA);
            oneChatRedPacketMsgBean.setRemark(remark);
            oneChatRedPacketMsgBean.setSendId(send_id);
            oneChatRedPacketMsgBean.setTime(tTime);

            EvvoVio.circleLog(Tag,
                    oneChatRedPacketMsgBean.toString());

            RedPacketDBManager.insertOneChatRedPacketMsgBean(oneChatRedPacketMsgBean);

            // The caller's handler receives an empty what-1 message here, before the success-code
            // message that myHandler sends afterwards.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Group counterpart of saveOneMsgToDB, with the index and red-packet rows also keyed by
     * groupId.
     */
    private void saveGroupMsgToDB() {
        GroupChatIndexBean groupChatIndexBean = new GroupChatIndexBean();
        groupChatIndexBean.setGroupId(groupId);
        groupChatIndexBean.setUserIdA(userIdA);
        groupChatIndexBean.setUserIdB(userIdB);
        groupChatIndexBean.setMessageType("05");
        groupChatIndexBean.setTime(tTime);
        groupChatIndexBean.setIsReadOrSend("1");

        EvvoVio.circleLog(Tag, groupChatIndexBean.toString());

        DBManager.insertGroupChatIndexBean(groupChatIndexBean);

        if ("1".equals(type)) {
            GroupChatRedPacketMsgBean groupChatRedPacketMsgBean = new GroupChatRedPacketMsgBean();
            groupChatRedPacketMsgBean.setGroupId(groupId);
            groupChatRedPacketMsgBean.setUserIdA(userIdA);
            groupChatRedPacketMsgBean.setRemark(remark);
            groupChatRedPacketMsgBean.setSendId(send_id);
            groupChatRedPacketMsgBean.setTime(tTime);

            EvvoVio.circleLog(Tag,
                    groupChatRedPacketMsgBean.toString());

            RedPacketDBManager.insertGroupChatRedPacketMsgBean(groupChatRedPacketMsgBean);

            // As in the single-chat path, the caller gets an empty what-1 message before the
            // success reply.
            handler.sendEmptyMessage(1);
        }

    }

    /**
     * 更新群聊消息的时间和发送状态
     */
    private void upChatMessage(String groupId, String type, String uniqueId, String tTime, String s) {
        // Updates the time and send state of the group index row found by uniqueId; for text
        // messages ("01") it also updates the time of the text record.
        DBManager.updateGroupChatIndexTimeAndSendState(groupId, uniqueId, tTime, s);
        if ("01".equals(type)) {
            //文字消息同时更新文字记录的时间
            DBManager.updateGroupChatTextTime(groupId, uniqueId, tTime);
        }
    }

    /**
     * 发送广播
     *
     * @param str    广播的名字
     * @param userId 会话的id
     */
    private void sendMyBroadcast(String str, String userId) {
        // Receivers read the conversation id from the "userId" extra.
        Intent intent = new Intent(str);
        intent.putExtra("userId", userId);
        MainApplication.getInstance().sendBroadcast(intent);
    }

}
