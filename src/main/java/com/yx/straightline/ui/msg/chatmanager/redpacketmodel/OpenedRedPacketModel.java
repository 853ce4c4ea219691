/*
 * Renders a one-line notice that a red packet was claimed, with an optional time header and the
 * receiver and sender names. Each setData overload reads the receiver from getUserIdA and the
 * sender from getUserIdB. It shows the logged-in user as "你", or "自己" for a sender who is also the
 * receiving logged-in user. Other names are resolved from DBManager friend names for one-to-one
 * chats and from NickNameCache group nicknames for groups.
 */
package com.yx.straightline.ui.msg.chatmanager.redpacketmodel;

import android.content.Context;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.msg.chatmanager.GroupChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.OneChatIndexBean;
import com.yx.straightline.utils.NickNameCache;
import com.yx.straightline.widget.MyListView;

/**
 * 点完之后的抢红包显示界面
 */
public class OpenedRedPacketModel extends LinearLayout {
    private Context context;
    private String Tag = OpenedRedPacketModel.class.getSimpleName();

    private TextView tv_time;
    private TextView tv_name_receiver;
    private TextView tv_name_sender;

    /**
     * Shared nickname cache passed back to NickNameCache.getName for group lookups.
     */
    private LruCache<String, String> nickCache = NickNameCache.getInstance().getNickCache();

    public OpenedRedPacketModel(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    //设置View
    private void initView() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.chat_opened_msg_left_item, this, true);
        tv_time = (TextView) inflate.findViewById(R.id.tv_time);
        tv_name_sender = (TextView) inflate.findViewById(R.id.tv_name_sender);
        tv_name_receiver = (TextView) inflate.findViewById(R.id.tv_name_receiver);

    }

    public void setData(OneChatIndexBean oneChatIndexBean, MyListView msgListView) {
        // The header shows the first 16 characters only when the bean marks a time span; a shorter
        // time string would throw StringIndexOutOfBoundsException.
        if (oneChatIndexBean.isTimeSpane()) {
            String time = oneChatIndexBean.getTime().substring(0, 16);
            tv_time.setText(time);
            tv_time.setVisibility(View.VISIBLE);
        } else {
            tv_time.setVisibility(View.GONE);
        }
        String receiver = oneChatIndexBean.getUserIdA();//领取红包
        String sender = oneChatIndexBean.getUserIdB();//发送红包
        String receiverName;
        String senderName;
        // Example: receiver and sender both equal loginZXID gives "你" and "自己"; if only the sender
        // does, the receiver gets its friend name and the sender "你".
        if (receiver.equals(GlobalParams.loginZXID)) {
            receiverName = "你";
            if (sender.equals(GlobalParams.loginZXID)) {
                senderName = "自己";
            } else {
                senderName = DBManager.queryFriendName(sender);
            }
        } else {
            receiverName = DBManager.queryFriendName(receiver);
            if (sender.equals(GlobalParams.loginZXID)) {
                senderName = "你";
            } else {
                senderName = DBManager.queryFriendName(sender);
            }
        }

        // findViewById returns null for an ID missing from the layout, so each name is set only if
        // its view exists.
        if (tv_name_receiver != null) {
            tv_name_receiver.setText(receiverName);
        }
        if (tv_name_sender != null) {
            tv_name_sender.setText(senderName);
        }

    }

    /**
     * Same naming rules as the one-to-one overload, but names come from the nickname cache keyed
     * by user ID and group ID.
     */
    public void setData(GroupChatIndexBean groupChatIndexBean, MyListView msgListView) {
        if (groupChatIndexBean.isTimeSpane()) {
            String time = groupChatIndexBean.getTime().substring(0, 16);
            tv_time.setText(time);
            tv_time.setVisibility(View.VISIBLE);
        } else {
            tv_time.setVisibility(View.GONE);
        }
        String receiver = groupChatIndexBean.getUserIdA();//领取红包
        String sender = groupChatIndexBean.getUserIdB();//发送红包
        String receiverName;
        String senderName;
        if (receiver.equals(GlobalParams.loginZXID)) {
            receiverName = "你";
            if (sender.equals(GlobalParams.loginZXID)) {
                senderName = "自己";
            } else {
                // No fallback to the user ID is applied here, so whatever getName returns is
                // shown.
                senderName = NickNameCache.getInstance().getName(nickCache, sender, groupChatIndexBean.getGroupId());
            }
        } else {
            receiverName = NickNameCache.getInstance().getName(nickCache, receiver, groupChatIndexBean.getGroupId());
            if (sender.equals(GlobalParams.loginZXID)) {
                senderName = "你";
            } else {
                senderName = NickNameCache.getInstance().getName(nickCache, sender, groupChatIndexBean.getGroupId());
            }
        }

        if (tv_name_receiver != null) {
            tv_name_receiver.setText(receiverName);
        }
        if (tv_name_sender != null) {
            tv_name_sender.setText(senderName);
        }
    }
}
