/*
 * Renders an incoming red-packet chat message and lets the user try to claim it. One of the two
 * setData overloads binds a one-to-one or group message, records the chat type and send time, and
 * calls the matching showRemark, which reads the remark and sendId from the red-packet database
 * and attaches the click listener. A click must pass a shared "RedPacket" preference flag and a
 * dialog check; pressedRedPacket then debounces and either shows RedPacketDialogManager's dialog
 * from a locally stored state or starts a CGetRedPacketStateTask. Results reach the handler, which
 * updates the database, the flag and the dialog, or opens OpenSuccessActivity.
 */
package com.yx.straightline.ui.msg.chatmanager.redpacketmodel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvatix.CGetRedPacketStateTask;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.me.redpacket.OpenSuccessActivity;
import com.yx.straightline.ui.msg.chatmanager.GroupChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.OneChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.ShowUserInfoOfGroupChat;
import com.yx.straightline.ui.msg.view.HeadImageView;
import com.yx.straightline.utils.NickNameCache;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.MyListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeftRedPacketModel extends RelativeLayout {
    private Context context;
    private String Tag = LeftRedPacketModel.class.getSimpleName();

    private OneChatIndexBean oneChatIndexBean;
    private GroupChatIndexBean groupChatIndexBean;

    private TextView tv_time;
    private HeadImageView headImageView;
    private TextView tv_nickname;
    private TextView tx_redpacket_remark;
    private LinearLayout ll_redpacket_container;
    private MyListView mMsgListView;
    private String remark;
    private String sendId;
    /**
     * Mirrors the "RedPacket" preference: set true just before a state query starts and false once
     * a state is handled; it is also passed to the dialog.
     */
    private boolean isOpened;

    /**
     * Time in milliseconds of the last accepted claim click; 0 means no click yet, so the first
     * click is always accepted.
     */
    private long redpacketClickTime = 0;
    private String type;//0单聊，1群聊
    /**
     * Copied from the bound bean in setData; pressedRedPacket uses it to look up the message's
     * read/send state and the packet's sendId.
     */
    private String sendTime;//消息发送时间，用于查找消息的状态
    /**
     * Shared cache from NickNameCache, handed back to its getName for group nicknames.
     */
    private LruCache<String, String> nickCache = NickNameCache.getInstance().getNickCache();
    /**
     * The query task is built with this handler and the codes 1 and -1, and the same handler is
     * passed to the dialog, so every outcome is handled here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // State known: release the flag so packets can be clicked again, store the
                // returned state as the packet's effectiveness flag, and show the dialog for it; a
                // null obj only releases the flag.
                case 1:
                    isOpened = false;
                    PreferenceUtils.setBoolean(context, "RedPacket", isOpened);
                    if (null != msg.obj) {
                        DBManager.updateRedPacketIsEffective(sendId, msg.obj.toString());
                        RedPacketDialogManager.getInstance().getDialog(context, handler, sendId, msg.obj.toString(), isOpened);
                    }
                    break;
                // obj must be a JSONObject; if sendId or time is missing, the database update is
                // skipped and empty strings go into the intent, but the activity still starts.
                // type falls back to "0" if no setData has run.
                case 2:// 抢红包成功
                    if (msg.obj != null) {
                        if (type == null) {
                            type = "0";
                        }
                        RedPacketDialogManager.getInstance().dismissDialog("0");
                        JSONObject jStrObject = (JSONObject) msg.obj;
                        EvvoVio.circleLog(Tag, "抢红包成功  ：" + jStrObject.toString());
                        String sendid = "";
                        String time = "";
                        try {
                            sendid = jStrObject.getString("sendId");
                            time = jStrObject.getString("time");
                            DBManager.updateRedPacketIsOpen(jStrObject.getString("sendId"), "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(context, OpenSuccessActivity.class);
                        intent.putExtra("sendId", sendid);
                        intent.putExtra("time", time);
                        intent.putExtra("type", type);
                        context.startActivity(intent);
                    }
                    break;
                // No state came back: release the flag and show the dialog with a null state.
                case -1:
                    isOpened = false;
                    PreferenceUtils.setBoolean(context, "RedPacket", isOpened);
                    RedPacketDialogManager.getInstance().getDialog(context, handler, sendId, null, isOpened);
                    break;
                // Only dismisses the dialog with "1"; the "RedPacket" flag is left unchanged.
                case -2:// 抢红包失败
                    EvvoVio.circleLog(Tag, "抢红包失败");
                    RedPacketDialogManager.getInstance().dismissDialog("1");
                    break;
            }
        }

    };

    public LeftRedPacketModel(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // attachToRoot is true, so inflate is this view itself and the lookups search its new
        // children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.chat_redpacket_msg_left_item, this, true);
        tv_time = (TextView) inflate.findViewById(R.id.tv_time);
        headImageView = (HeadImageView) inflate.findViewById(R.id.iv_avatar);
        tv_nickname = (TextView) inflate.findViewById(R.id.tv_nickname);
        tx_redpacket_remark = (TextView) inflate.findViewById(R.id.tx_redpacket_remark);
        ll_redpacket_container = (LinearLayout) inflate.findViewById(R.id.ll_redpacket_container);

    }

    /**
     * Binds a one-to-one message; type "0" makes pressedRedPacket read oneChatIndexBean, so a
     * setData overload must run before any click.
     */
    public void setData(final OneChatIndexBean oneChatIndexBean, MyListView msgListView) {
        this.mMsgListView = msgListView;
        this.oneChatIndexBean = oneChatIndexBean;
        type = "0";
        sendTime = oneChatIndexBean.getTime();
        if (oneChatIndexBean.isTimeSpane()) {
            // Keeps the first 16 characters of the time string; a shorter string would throw
            // StringIndexOutOfBoundsException.
            String time = oneChatIndexBean.getTime().substring(0, 16);
            tv_time.setText(time);
            tv_time.setVisibility(View.VISIBLE);
        } else {
            tv_time.setVisibility(View.GONE);
        }

        //头像显示
        headImageView.setView(oneChatIndexBean.getUserIdA());

        //显示备注
        showRemark(oneChatIndexBean);

        headImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = oneChatIndexBean.getUserIdA();
                ShowUserInfoOfGroupChat.getInstance().showFriendInfo(context, userId);
            }
        });

    }

    /**
     * Binds a group message with type "1"; unlike the one-to-one overload, it also shows the
     * sender's nickname and falls back to the raw user ID when the cache gives null or empty.
     */
    public void setData(final GroupChatIndexBean groupChatIndexBean, MyListView msgListView) {
        this.mMsgListView = msgListView;
        this.groupChatIndexBean = groupChatIndexBean;
        type = "1";
        sendTime = groupChatIndexBean.getTime();
        if (groupChatIndexBean.isTimeSpane()) {
            String time = groupChatIndexBean.getTime().substring(0, 16);
            tv_time.setText(time);
            tv_time.setVisibility(View.VISIBLE);
        } else {
            tv_time.setVisibility(View.GONE);
        }

        String userId = groupChatIndexBean.getUserIdA();
        headImageView.setView(userId);
        tv_nickname.setVisibility(View.VISIBLE);
        //显示昵称
        String nickName = NickNameCache.getInstance().getName(nickCache, userId, groupChatIndexBean.getGroupId());
        if (nickName != null && nickName.length() > 0) {
            tv_nickname.setText(nickName);
        } else {
            tv_nickname.setText(userId);
        }

        //显示备注--从红包的数据库取
        showRemark(groupChatIndexBean);


        //点击头像显示用户信息
        headImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = groupChatIndexBean.getUserIdA();
                ShowUserInfoOfGroupChat.getInstance().showFriendInfo(context, userId);
            }
        });

    }

    /**
     * 设置红包的备注，以及点击抢红包。
     */
    private void showRemark(final GroupChatIndexBean bean) {
        // The packet is found by group ID and send time; the local sendTime shadows the field but
        // holds the same bean time.
        String groupId = bean.getGroupId();
        String sendTime = bean.getTime();
        Cursor cursor = null;
        try {
            cursor = RedPacketDBManager.queryGroupChatRedPacketMsg(groupId, sendTime);
            // Only the first row is used; it sets remark, the sendId field and view tag, and the
            // click listener. With no row, only a log entry is written, and the earlier remark and
            // listener stay in place.
            if (cursor.moveToFirst()) {
                remark = cursor.getString(cursor.getColumnIndex("remark"));
                sendId = cursor.getString(cursor.getColumnIndex("sendId"));
                ll_redpacket_container.setTag(sendId);
                tx_redpacket_remark.setText(remark);
                ll_redpacket_container.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Proceeds only when no state query holds the shared "RedPacket" flag and
                        // no dialog is showing, so only one packet is handled at a time.
                        if (!PreferenceUtils.getBoolean(context, "RedPacket") && !RedPacketDialogManager.getInstance().isDialogShowing()) {
                            pressedRedPacket();
                        }
                    }
                });
            } else {
                EvvoVio.circleLog(Tag, "红包消息消息不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
            EvvoVio.circleLog(Tag, "显示红包信息出错");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same as the group version, but the packet is found by send time alone.
     */
    private void showRemark(final OneChatIndexBean bean) {
        String sendTime = bean.getTime();
        Cursor cursor = null;
        try {
            cursor = RedPacketDBManager.queryOneChatRedPacketMsg(sendTime);
            if (cursor.moveToFirst()) {
                remark = cursor.getString(cursor.getColumnIndex("remark"));
                sendId = cursor.getString(cursor.getColumnIndex("sendId"));
                ll_redpacket_container.setTag(sendId);
                tx_redpacket_remark.setText(remark);
                ll_redpacket_container.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PreferenceUtils.getBoolean(context, "RedPacket") && !RedPacketDialogManager.getInstance().isDialogShowing()) {
                            pressedRedPacket();
                        }
                    }
                });
            } else {
                EvvoVio.circleLog(Tag, "红包消息消息不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
            EvvoVio.circleLog(Tag, "显示红包信息出错");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 按下红包
     */
    private void pressedRedPacket() {
        // If no setData has run, type defaults to group; the sender is then read from the bean
        // that matches type.
        if (type == null) {
            type = "1";
        }
        boolean canClick = true;
        String sender;
        if ("0".equals(type)) {
            sender = oneChatIndexBean.getUserIdA();
        } else {
            sender = groupChatIndexBean.getUserIdA();
        }

        // Debounce: first click at t=1000 is accepted and stored; a click at 1300 (delta 300) is
        // rejected and leaves the stored time alone; a click at 1600 (delta 600) is accepted and
        // stores 1600.
        if (0 != redpacketClickTime) {
            long redpacketClickTime2 = System.currentTimeMillis();
            long fDalta = redpacketClickTime2 - redpacketClickTime;
            if (fDalta >= 500L) {// 大于两次点击的时间超过了0.5秒,可以点击
                canClick = true;
                redpacketClickTime = redpacketClickTime2;
            } else {
                canClick = false;
            }
        } else {
            redpacketClickTime = System.currentTimeMillis();
        }
        if (canClick) {
            String indexIsReadOrSend;
            if ("0".equals(type)) {
                indexIsReadOrSend = DBManager.queryOneChatIndexIsReadOrSendByTime(sendTime);
            } else {
                indexIsReadOrSend = DBManager.queryGroupChatIndexIsReadOrSendByTime(sendTime);
            }
            // Continues only when the message's read/send state is known, not empty and not "2".
            if (indexIsReadOrSend != null && !"".equals(indexIsReadOrSend) && !"2".equals(indexIsReadOrSend)) {
                // Re-reads sendId by sender and send time, replacing the value set in showRemark.
                sendId = DBManager.queryRedPacketSendId(sender, sendTime);

                // null means no local state and "" or "0" mean not yet settled, so all three ask
                // the server; "1" and "2" show the dialog directly with that state; any other
                // value does nothing.
                String flag = DBManager.queryRedPacketIsEffective(sendId);

                // The request body is {"sendIdList":[{"SendId":sendId}]}. The flag is set before
                // the task starts, so further clicks are blocked until the handler's case 1 or -1
                // clears it.
                if (flag == null) {//到红包服务器里面去查
                    //查询红包服务器接口，异步完成任务。
                    JSONArray jsonArray = new JSONArray();
                    JSONObject obj = new JSONObject();
                    JSONObject objchild = new JSONObject();
                    try {
                        objchild.put("SendId", sendId);
                        jsonArray.put(objchild);
                        obj.put("sendIdList", jsonArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isOpened = true;
                    PreferenceUtils.setBoolean(context, "RedPacket", isOpened);

                    CGetRedPacketStateTask cGetRedPacketStateTask = new CGetRedPacketStateTask(context, handler, obj, 1, -1);
                    cGetRedPacketStateTask.excute();
                } else if ("".equals(flag) || "0".equals(flag)) {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject obj = new JSONObject();
                    JSONObject objchild = new JSONObject();
                    try {
                        objchild.put("SendId", sendId);
                        jsonArray.put(objchild);
                        obj.put("sendIdList", jsonArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isOpened = true;
                    PreferenceUtils.setBoolean(context, "RedPacket", isOpened);

                    CGetRedPacketStateTask cGetRedPacketStateTask = new CGetRedPacketStateTask(context, handler, obj, 1, -1);
                    cGetRedPacketStateTask.excute();
                } else if ("1".equals(flag)) {
                    isOpened = false;
                    PreferenceUtils.setBoolean(context, "RedPacket", isOpened);
                    RedPacketDialogManager.getInstance().getDialog(context, handler, sendId, "1", isOpened);
                } else if ("2".equals(flag)) {
                    isOpened = false;
                    PreferenceUtils.setBoolean(context, "RedPacket", isOpened);
                    RedPacketDialogManager.getInstance().getDialog(context, handler, sendId, "2", isOpened);
                }
            }
        }
    }

}
