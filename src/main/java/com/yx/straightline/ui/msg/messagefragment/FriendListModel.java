/*
 * Renders one contact row of a friend list by inflating the item layout into this LinearLayout.
 * setData stores the contact and drives the catalog header, avatar, name and divider from it. A
 * user id equal to CommonUtil.CIRCLETEAID gets a bundled drawable and a fixed name instead of the
 * contact's own data. While the view is attached to a window it registers a receiver for the
 * "FriendInfoChanged" action and unregisters it on detach. The receiver passes the contact last
 * given to setData to refreshFriend.
 */
package com.yx.straightline.ui.msg.messagefragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.ui.msg.chatmanager.manager.ChatGroupManager;
import com.yx.straightline.ui.msg.view.newheadimage.NewHeadView;
import com.yx.straightline.utils.CommonUtil;

public class FriendListModel extends LinearLayout {

    private String logTag = "FriendListModel";

    private Context context;

    private TextView catalogView; // 分类
    private NewHeadView avatarView; // 头像
    private ImageView tipView; // 提示图标
    private TextView nameView; // 名称
    private TextView lineView;

    /**
     * Set only by setData; it stays null until the first non-null call, and the receiver reads
     * whatever value it holds when a broadcast arrives.
     */
    private ContactInfo friendInfo; // 联系人

    /**
     * A new instance is created on every attach; detach unregisters the one created most recently.
     */
    private FriendInfoReceiver receiver; // 接受好友资料更新的广播

    public FriendListModel(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // With attachToRoot true, the layout's views become children of this view and the returned
        // view is this view, so the lookups below search this row.
        View convertView = LayoutInflater.from(context).inflate(R.layout.new_contact_msg_item, this, true);

        catalogView = (TextView) convertView.findViewById(R.id.catalog);
        avatarView = (NewHeadView) convertView.findViewById(R.id.iv_avatar);
        tipView = (ImageView) convertView.findViewById(R.id.tip);
        // The tip icon starts hidden, and nothing in this class makes it visible.
        tipView.setVisibility(View.INVISIBLE);
        nameView = (TextView) convertView.findViewById(R.id.tv_name);
        lineView = (TextView) convertView.findViewById(R.id.aLine);
    }

    public void setData(ContactInfo friendInfo) {
        // A null contact leaves the row showing whatever it was last bound to.
        if (friendInfo == null) {
            return;
        }
        this.friendInfo = friendInfo;

        // 是否显示分类
        if ("0".equals(friendInfo.getShowCatalog())) {
            catalogView.setVisibility(GONE);
        } else if ("1".equals(friendInfo.getShowCatalog())) {
            catalogView.setVisibility(VISIBLE);
            catalogView.setText(friendInfo.getCatalog());
        }

        // 展示头像
        bindAvatar(friendInfo);
        // 展示名字
        bindName(friendInfo);

        // The divider flag has the opposite sense: "0" shows the line and "1" hides it; other
        // values change nothing.
        if ("0".equals(friendInfo.getHideLine())) {
            lineView.setVisibility(View.VISIBLE);
        } else if ("1".equals(friendInfo.getHideLine())) {
            lineView.setVisibility(View.GONE);
        }
    }

    /**
     * 好友资料变更时调用，当前不做处理
     */
    private void refreshFriend(ContactInfo friendInfo) {
    }

    /**
     * 展示名字
     */
    private void bindName(ContactInfo friendInfo) {
        // Requires a non-null user id, because equals is called on it; the same check in
        // bindAvatar decides the avatar.
        if (!friendInfo.getUserId().equals(CommonUtil.CIRCLETEAID)) {
            // Prefers the name held by ChatGroupManager and falls back to the raw user id when it
            // returns null; getFriendName is called twice, once to test and once to read.
            if (ChatGroupManager.getInstance().getFriendName(friendInfo.getUserId()) != null) {
                nameView.setText(ChatGroupManager.getInstance().getFriendName(friendInfo.getUserId()));
            } else {
                nameView.setText(friendInfo.getUserId());
            }
        } else {
            if (friendInfo.getUserId().equals(CommonUtil.CIRCLETEAID)) {
                nameView.setText("方块团队");
            } else {
                EvvoVio.circleLog(logTag, "没有该好友");
            }
        }
    }

    /**
     * 展示头像
     */
    private void bindAvatar(ContactInfo friendInfo) {
        // The special team id gets the bundled drawable; every other id loads the contact's avatar
        // URL, keyed by the user id.
        if (!friendInfo.getUserId().equals(CommonUtil.CIRCLETEAID)) {
            // 显示用户头像
            avatarView.loadImageUrl(friendInfo.getUserId(), friendInfo.getAvatarUrl());
        } else {
            avatarView.showResourceImage(friendInfo.getUserId(), R.drawable.new_circle_team);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Registering on attach and unregistering on detach keeps the receiver's lifetime matched
        // to the time the row is on screen.
        super.onAttachedToWindow();
        // 注册广播
        registerFriendReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 解注册广播
        unregisterFriendReceiver();
    }

    /**
     * 注册接收好友资料变更通知的广播
     */
    private void registerFriendReceiver() {
        if (context != null) {
            receiver = new FriendInfoReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("FriendInfoChanged");
            // The filter admits only "FriendInfoChanged"; onReceive then runs on the main thread,
            // where touching this view is allowed.
            context.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * 解注册广播
     */
    private void unregisterFriendReceiver() {
        // The receiver check covers a detach with no prior registration, for example when context
        // was null at attach time.
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * 接收好友资料变更通知
     */
    class FriendInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            EvvoVio.circleLog(logTag, "接收到了广播");
            if ("FriendInfoChanged".equals(action)) {
                refreshFriend(friendInfo);
            }
        }
    }
}
