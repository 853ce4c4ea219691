/*
 * Renders an incoming share message (a link card with image, title and description) for either a
 * one-to-one chat or a group chat, and opens the share page when the card is tapped. The
 * constructor inflates the layout once, and a list can then bind the same instance again through
 * bindOneChat or bindGroupChat. Each bind stores the message and a chat type ("0" for one-to-one,
 * "1" for group), fills the time, avatar and nickname views, and looks up the share data in
 * ChatShareManager by the message time. The click handler later uses the stored chat type and
 * message to pick which message to read and which share record to fetch again.
 */
package com.yx.straightline.ui.msg.chatmanager.chatsharewebview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.facebook.drawee.view.SimpleDraweeView;
import com.image.ImageLoader;
import com.yx.straightline.R;
import com.yx.straightline.ui.msg.chatmanager.manager.ChatShareManager;
import com.yx.straightline.ui.msg.chatmanager.manager.ContactNameManager;
import com.yx.straightline.ui.msg.chatmanager.chatsharemodel.GroupChatShareBean;
import com.yx.straightline.ui.msg.chatmanager.chatsharemodel.OneChatShareBean;
import com.yx.straightline.ui.msg.chatmanager.ForwardMessage;
import com.yx.straightline.ui.msg.chatmanager.ChatMessage;
import com.yx.straightline.ui.msg.chatmanager.ImagePreviewManager;
import com.yx.straightline.ui.msg.view.newheadimage.NewHeadView;
import com.yx.straightline.utils.PreferenceUtils;

/**
 * 单聊/群聊中左侧（接收）的分享消息视图
 */
public class LeftShareWebModel extends RelativeLayout implements View.OnClickListener {
    /**
     * One instance can be bound again to another message: each bind method overwrites the message,
     * chat type and list view, and the share fields are cleared when no share data is found.
     */
    private TextView tvTime;
    private NewHeadView ivAvatar;
    private TextView tvNickname;

    private SimpleDraweeView imageView;//左侧的image
    private TextView titleView;//右侧的title
    private TextView contactView;// 右侧contant

    private String shareUrl;//点击跳转的URL

    // 单聊消息
    private ChatMessage oneChatMessage;
    // 群聊消息
    private ForwardMessage groupMessage;
    /**
     * Selects which stored message the click handlers read: "0" uses oneChatMessage and "1" uses
     * groupMessage. It starts as "0" and is overwritten by every bind call.
     */
    private String chatType = "0";

    private Context context;

    /**
     * Stored on each bind call; no method shown here reads it.
     */
    private ListView listView;

    private String timeID;

    public String getTimeID() {
        return timeID;
    }

    public void setTimeID(String timeID) {
        this.timeID = timeID;
    }
    /**
     * The views are inflated and wired only here, so every bind call can assume all view fields
     * are already set.
     */
    public LeftShareWebModel(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the inflated layout becomes a child of this
        // RelativeLayout, and the returned view is this instance, so every later findViewById
        // searches the inflated children.
        View shareView = inflater.inflate(R.layout.new_share_left, this, true);

        // 对话中的时间
        tvTime = (TextView) shareView.findViewById(R.id.tv_time);
        // 自定义头像
        ivAvatar = (NewHeadView) shareView.findViewById(R.id.iv_avatar);
        // An avatar tap opens a preview of the sender's image, handled in onClick under
        // R.id.iv_avatar.
        ivAvatar.setOnClickListener(this);
        // 对方昵称，用户只会显示组分享消息中
        tvNickname = (TextView) shareView.findViewById(R.id.tv_nickname);

        imageView = (SimpleDraweeView) shareView.findViewById(R.id.share_image);//左侧的image
        titleView = (TextView) shareView.findViewById(R.id.share_title);//右侧的title
        contactView = (TextView) shareView.findViewById(R.id.share_contact);// 右侧contant

        RelativeLayout rlShare = (RelativeLayout) shareView.findViewById(R.id.rl_share);
        // A tap anywhere on the share card goes to openShareWebView through onClick.
        rlShare.setOnClickListener(this);
    }

    /**
     * 单聊
     *
     * @param chatMessage
     * @param listView
     */
    public void bindOneChat(ChatMessage chatMessage, ListView listView) {
        // Sets the one-to-one chat type before anything else, so a later click reads
        // oneChatMessage even if this view was last bound to a group message.
        this.listView = listView;
        this.oneChatMessage = chatMessage;
        this.chatType = "0";
        // One-to-one rows hide the nickname, and bindGroupChat shows it again, so a reused view
        // always ends up with the right visibility.
        tvNickname.setVisibility(View.GONE);

        // 是否显示时间
        if (chatMessage.isShowTime()) {
            String time;
            // Keeps at most the first 16 characters of the time. A 19-character time string is cut
            // to 16, a 10-character one is shown whole, and a null time falls through to the next
            // check.
            if (chatMessage.getTime() != null && chatMessage.getTime().length() >= 16) {
                time = chatMessage.getTime().substring(0, 16);
            } else {
                 time= chatMessage.getTime();
            }
            // A null time is shown as a single space instead of null.
            time = time == null ? " " : time;
            tvTime.setText(time);
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }

        // 对方的头像
        String avatar = chatMessage.getUserId();
        // The user id is compared with the stored "Custom" preference. When they match, a bundled
        // drawable is shown instead of loading the head image for that id.
        if (!avatar.equals(PreferenceUtils.getString(context, "Custom"))) {
            ivAvatar.setImage(avatar);
        } else {
            // 自定义的头像资源切换
            ivAvatar.setImageResource(R.drawable.custom_head_image);
        }

        // Runs last, after the message fields are stored, and fills or clears the card and
        // shareUrl.
        loadOneChatShare(chatMessage);
    }

    /**
     * 群聊
     *
     * @param forwardMessage
     * @param listView
     */
    public void bindGroupChat(ForwardMessage forwardMessage, ListView listView) {
        // Mirrors bindOneChat but sets chat type "1", always shows the nickname, and loads the
        // avatar by user id with no custom-image check.
        this.listView = listView;
        this.groupMessage = forwardMessage;
        this.chatType = "1";

        // 是否显示时间
        if (forwardMessage.isShowTime()) {
            String time;
            if (forwardMessage.getTime() != null && forwardMessage.getTime().length() >= 16) {
                time = forwardMessage.getTime().substring(0, 16);
            } else {
                time = forwardMessage.getTime();
            }
            time = time == null ? " " : time;
            tvTime.setText(time);
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }

        // 加载头像
        String userId = forwardMessage.getUserId();
        ivAvatar.setImage(userId);

        // 对方的昵称显示
        tvNickname.setVisibility(View.VISIBLE);
        String groupId = forwardMessage.getGroupId();
        // 拿到备注名
        String note = ContactNameManager.getInstance().getRemarkName(groupId, userId);
        // 群消息中的备注
        if (note != null && note.length() > 0) {
            tvNickname.setText(note);
        } else {
            // 没有备注时显示userId
            tvNickname.setText(userId);
        }

        loadGroupShare(forwardMessage);
    }

    /**
     * 群聊分享
     *
     * @param groupMessage
     */
    private void loadGroupShare(ForwardMessage groupMessage) {
        String groupId = groupMessage.getGroupId();
        String time = groupMessage.getTime();

        // The share record is found by the message time together with the group id, so both must
        // match what was stored when the share was saved.
        GroupChatShareBean groupChatShareBean = ChatShareManager.getInstance().getGroupChatShare(time, groupId);
        // 加载数据
        if (groupChatShareBean != null) {
            //此处imageUrl是分享内容左边的图片的路径
            String imageUrl = groupChatShareBean.getImageUrl();
            String shareTitle = groupChatShareBean.getShareTitle();
            String shareContant = groupChatShareBean.getShareContent();
            // shareUrl is cleared when no bean is found. openShareWebView does nothing while it is
            // null.
            shareUrl = groupChatShareBean.getShareUrl();
            ImageLoader.getInstance().loadUrl(context, imageView, imageUrl);
            titleView.setText(shareTitle);
            contactView.setText(shareContant);
        } else {
            shareUrl = null;
            // Clearing every field keeps a reused view from showing the previous message's card. A
            // null shareUrl also makes a later tap do nothing.
            imageView.setImageURI((Uri) null);
            titleView.setText("");
            contactView.setText("");
            EvvoVio.circleLog("Test", "左边 == 为空");
        }
    }

    /**
     * 单聊分享
     *
     * @param chatMessage
     */
    private void loadOneChatShare(ChatMessage chatMessage) {
        String time = chatMessage.getTime();
        String userId = chatMessage.getUserId();
        // The one-to-one lookup is keyed by message time and sender user id, not by any message
        // id.
        OneChatShareBean oneChatShareBean = ChatShareManager.getInstance().getOneChatShare(time, userId);
        // 加载数据
        if (oneChatShareBean != null) {
            //此处imageUrl是分享内容左边的图片的路径
            String imageUrl = oneChatShareBean.getImageUrl();
            String shareTitle = oneChatShareBean.getShareTitle();
            String shareContant = oneChatShareBean.getShareContent();
            EvvoVio.circleLog("LeftShareModel", "点击的连接 = " + imageUrl);
            shareUrl=oneChatShareBean.getShareUrl();
            ImageLoader.getInstance().loadUrl(context, imageView, imageUrl);
            titleView.setText(shareTitle);
            contactView.setText(shareContant);
        } else {
            shareUrl = null;
            imageView.setImageURI((Uri) null);
            titleView.setText("");
            contactView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Only two view ids are handled; any other clicked view falls through the switch with no
        // action.
        switch (v.getId()) {
            case R.id.iv_avatar:
                String url = "";
                // The "user id as URL" value stays empty when chatType is neither "0" nor "1", and
                // the empty check below then skips the preview.
                if ("0".equals(chatType)) {
                    url = oneChatMessage.getUserId();
                } else if ("1".equals(chatType)) {
                    url = groupMessage.getUserId();
                }
                if (!"".equals(url)) {
                    ImagePreviewManager.getInstance().preview(context, url);
                }

                break;
            case R.id.rl_share:
                // The current field value is passed in, so the type is the one set by the latest
                // bind call.
                openShareWebView(chatType);
                break;
        }
    }

    /**
     * 打开分享的webView
     *
     * @param chatType
     */
    private void openShareWebView(String chatType) {
        // 判空
        if (null == chatType || null == context) {
            return;
        }
        EvvoVio.circleLog("LeftShareWebModel", "点击的连接 = " + shareUrl);
        // shareUrl is non-null only when the latest bind found a share record, so a tap on a
        // cleared card starts nothing.
        if (shareUrl!=null){
            if ("0".equals(chatType)) {
                // 单聊点击的跳转页面
                if (oneChatMessage != null) {
                    String time = oneChatMessage.getTime();
                    String userId = oneChatMessage.getUserId();
                    // The record is fetched again at tap time rather than reused from bind. If it
                    // no longer exists, only a log line is written.
                    OneChatShareBean oneChatShareBean = ChatShareManager.getInstance().getOneChatShare(time, userId);
                    if (null != oneChatShareBean) {
                        Intent intent = new Intent(context, ShareWebViewActivity.class);
                        intent.putExtra("type", "1");
                        // "url" carries the value cached at bind time, while "shareUrl" and the
                        // other extras come from the record just fetched.
                        intent.putExtra("url", shareUrl);
                        intent.putExtra("shareUrl", oneChatShareBean.getShareUrl());
                        intent.putExtra("imageUrl", oneChatShareBean.getImageUrl());
                        intent.putExtra("shareContant", oneChatShareBean.getShareContent());
                        intent.putExtra("shareTitle", oneChatShareBean.getShareTitle());
                        intent.putExtra("shareFlag", "0");
                        context.startActivity(intent);
                    } else {
                        EvvoVio.circleLog("LeftShareWebModel", "单聊的 oneChatShareBean = 数据为空");
                    }
                }

            } else if ("1".equals(chatType)) {
                // 群聊点击的跳转页面
                if (groupMessage != null) {
                    String groupId = groupMessage.getGroupId();
                    String time = groupMessage.getTime();
                    GroupChatShareBean groupChatShareBean = ChatShareManager.getInstance().getGroupChatShare(time, groupId);
                    if (groupChatShareBean != null) {
                        Intent intent = new Intent(context, ShareWebViewActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("url", shareUrl);
                        intent.putExtra("shareUrl", groupChatShareBean.getShareUrl());
                        intent.putExtra("imageUrl", groupChatShareBean.getImageUrl());
                        intent.putExtra("shareContant", groupChatShareBean.getShareContent());
                        intent.putExtra("shareTitle", groupChatShareBean.getShareTitle());
                        intent.putExtra("shareFlag", "0");
                        context.startActivity(intent);
                    } else {
                        EvvoVio.circleLog("LeftShareWebModel", "群的 oneChatShareBean = 数据为空");
                    }
                }
            }
        }
    }
}
