/*
 * Shows a received link-share message as a bubble with a time header, sender avatar, optional
 * nickname, preview image, title and text. bindOneChat and bindGroupChat record the message kind
 * in shareType ("0" one-to-one, "1" group), then look up the stored share record by the message's
 * time plus its user or group. The looked-up shareUrl and the bound message drive both click
 * paths: the avatar opens a preview of the sender, and the card builds a link with the message's
 * chat id and opens ShowJHQWebActivity. One instance can be rebound to another message, so each
 * bind overwrites or clears every field it uses.
 */
package com.yx.straightline.ui.msg.chatmanager.chatsharemodel;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yx.straightline.R;
import com.yx.straightline.ui.msg.chatmanager.ChatMessage;
import com.yx.straightline.ui.msg.chatmanager.ForwardMessage;
import com.yx.straightline.ui.msg.chatmanager.ImagePreviewManager;
import com.yx.straightline.ui.msg.chatmanager.manager.ChatShareManager;
import com.yx.straightline.ui.msg.chatmanager.manager.ContactNameManager;
import com.yx.straightline.ui.msg.view.newheadimage.NewHeadView;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.whiltelistmanager.WhiteListManager;

/**
 * 分享连接
 */
public class LeftShareModel extends RelativeLayout implements View.OnClickListener {

    /**
     * Used for inflation, preference reads, the image loader and starting activities;
     * openShareLink does nothing while it is null.
     */
    private Context context;
    // 显示头像
    private NewHeadView avatarView;
    // 显示用户名称
    private TextView nicknameView;
    // 显示发送时间
    private TextView timeView;
    // 分享图片
    private SimpleDraweeView shareImageView;
    // 显示标题
    private TextView titleView;
    // 显示内容

    private TextView contactView;

    /**
     * Only one of oneChatItem and groupItem belongs to the current binding, as chosen by
     * shareType; the other may still hold a value from an earlier bind.
     */
    private ChatMessage oneChatItem;
    private ForwardMessage groupItem;
    /**
     * Stored by both bind methods but not read anywhere else in this class.
     */
    private ListView listView;

    // 分享地址
    private String shareUrl;

    /**
     * Only held for callers through getTimeID and setTimeID; nothing in this class reads it.
     */
    private String timeId;
    public String getTimeID(){
        return timeId;
    }
    public void setTimeID(String timeId){
        this.timeId = timeId;
    }

    /**
     * Defaults to "0", so before any bind the view treats itself as a one-to-one share.
     */
    private String shareType = "0";


    public LeftShareModel(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * 初始化 UI
     */
    private void initViews() {
        // Inflates with attachToRoot true, so the returned view is this layout itself and the
        // lookups below find the children just added.
        View view = LayoutInflater.from(context).inflate(
                R.layout.new_share_left, this, true);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        avatarView = (NewHeadView) view.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
        shareImageView = (SimpleDraweeView) view.findViewById(R.id.share_image);
        titleView = (TextView) view.findViewById(R.id.share_title);
        contactView = (TextView) view.findViewById(R.id.share_contact);

        // The whole card is the click target for opening the link, while the avatar handles its
        // own clicks; both go to onClick.
        RelativeLayout rlShare = (RelativeLayout) view.findViewById(R.id.rl_share);
        rlShare.setOnClickListener(this);


    }

    /**
     * 绑定消息到对话框
     *
     * @param oneMsg
     */
    public void bindOneChat(ChatMessage oneMsg, ListView listView) {
        this.listView = listView;
        oneChatItem = oneMsg;
        shareType = "0";
        // One-to-one bubbles never show a nickname, and hiding it here undoes a VISIBLE state left
        // by an earlier group bind.
        nicknameView.setVisibility(View.GONE);
        if (oneMsg.isTimeShown()) {
            String time;
            // Keeps at most the first 16 characters of the time, so a 19-character value is cut to
            // 16 while a shorter one is shown whole.
            if (oneMsg.getTime() != null && oneMsg.getTime().length() >= 16) {
                time = oneMsg.getTime().substring(0, 16);
            } else {
                time = oneMsg.getTime();
            }

            // A null time becomes a single space so the header still gets some text.
            if (time == null) {
                time = " ";
            }
            // 时间
            timeView.setText(time);
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }
        String userId = oneMsg.getUserIdA();

        // When the sender's id equals the value stored under the "Custom" preference, a fixed
        // drawable is used instead of loading that user's avatar.
        if (!userId.equals(PreferenceUtils.getString(context, "Custom"))) {
            avatarView.setImage(userId);
        } else {
            // 头像
            avatarView.setImageResource(R.drawable.custom_head_image);
        }
        loadOneShareInfo(oneMsg);

    }

    /**
     * 绑定消息到群聊天框
     *
     * @param groupMsg
     */
    public void bindGroupChat(ForwardMessage groupMsg, ListView listView) {
        this.listView = listView;
        groupItem = groupMsg;
        shareType = "1";

        if (groupMsg.isTimeShown()) {
            String time;
            if (groupMsg.getTime() != null && groupMsg.getTime().length() >= 16) {
                time = groupMsg.getTime().substring(0, 16);
            } else {
                time = groupMsg.getTime();
            }

            if (time == null) {
                time = " ";
            }
            // 时间
            timeView.setText(time);
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }
        String userId = groupMsg.getUserIdA();

        // 头像
        avatarView.setImage(userId);
        nicknameView.setVisibility(View.VISIBLE);
        // Falls back to the raw user id when the contact manager returns null or an empty name for
        // this user in this group.
        String nickName = ContactNameManager.getInstance().getContactName(groupMsg.getGroupId(), userId);
        if (nickName != null && nickName.length() > 0) {
            nicknameView.setText(nickName);
        } else {
            nicknameView.setText(userId);
        }
        loadGroupShareInfo(groupMsg);

    }

    /**
     * 根据URL下载一张图片进行填充分享
     *
     * @param chatMessage
     */
    private void loadGroupShareInfo(ForwardMessage chatMessage) {

        String groupId = chatMessage.getGroupId();
        String time = chatMessage.getTime();
        // The record is matched by the message's full time string and group id, not by the
        // 16-character text shown in the header.
        final GroupChatShareBean groupChatShareBean = ChatShareManager.getInstance().queryGroupChatShare(time, groupId);
        if (groupChatShareBean != null) {
            String url = groupChatShareBean.getImageUrl();
            String title = groupChatShareBean.getTitle();
            String content = groupChatShareBean.getContent();

            shareUrl = groupChatShareBean.getShareUrl();

            ImageLoader.getInstance().loadUrl(context, shareImageView, url);
            titleView.setText(title);
            contactView.setText(content);
        } else {
            // Clearing shareUrl makes buildShareUrl return null, so tapping a card with no stored
            // record opens nothing. Clearing the image and texts stops a previous binding's
            // content from staying on screen.
            shareUrl = null;
            shareImageView.setController(null);
            titleView.setText("");
            contactView.setText("");
            EvvoVio.circleLog("Test", "左边 == 为空");
        }

    }

    /**
     * 根据URL下载一张图片进行填充分享
     *
     * @param chatMessage
     */
    private void loadOneShareInfo(ChatMessage chatMessage) {

        String time = chatMessage.getTime();
        String userId = chatMessage.getUserIdA();
        // Keyed by the full time string and the sender id, the same pair openShareLink uses again
        // at click time.
        final OneChatShareBean oneChatShare = ChatShareManager.getInstance().queryOneChatShare(time, userId);
        if (oneChatShare != null) {
            String url = oneChatShare.getImageUrl();
            String title = oneChatShare.getTitle();
            String content = oneChatShare.getContent();
            EvvoVio.circleLog("LeftShareModel", "点击的连接 = " + url);

            shareUrl = oneChatShare.getShareUrl();

            ImageLoader.getInstance().loadUrl(context, shareImageView, url);
            titleView.setText(title);
            contactView.setText(content);
        } else {
            shareUrl = null;
            shareImageView.setController(null);
            titleView.setText("");
            contactView.setText("");
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_avatar: //点击头像
                String userId = "";

                // Each branch reads the item stored by the matching bind method; if shareType
                // matches neither, userId stays empty and no preview opens.
                switch (shareType) {
                    case "0":
                        userId = oneChatItem.getUserIdA();
                        break;
                    case "1":
                        userId = groupItem.getUserIdA();
                        break;

                }

                if (!"".equals(userId)) {
                    ImagePreviewManager.getInstance().showPreview(context, userId);
                }

                break;
            case R.id.rl_share:
                openShareLink(shareType);
                break;
        }
    }


    /**
     * 打开分享连接
     *
     * @param type ： 0--单聊  1--群聊
     */
    private void openShareLink(String type) {


        String url;

        if (null == type || null == context) {
            return;
        }

        // buildShareUrl returns null when no share was loaded or when type is neither "0" nor "1",
        // and the rest of this method is then skipped.
        url = buildShareUrl(type);

        // 日志中不输出带 access_token 的地址
        EvvoVio.circleLog("LeftShareModel", "点击的连接 = " + shareUrl);
        if (url != null) {

            if ("0".equals(type)) {
                if (oneChatItem == null) {
                    return;
                }

                String time = oneChatItem.getTime();
                String userId = oneChatItem.getUserIdA();
                // The record is fetched again at click time with the same keys the bind used, so
                // the extras reflect what is stored now rather than what was rendered.
                OneChatShareBean oneChatShare = ChatShareManager.getInstance().queryOneChatShare(time, userId);
                if (oneChatShare != null) {
                    EvvoVio.circleLog("LeftShareModel", "点击的连接 = " + oneChatShare.getImageUrl());

                    // These key spellings, including "shareContant", are the ones MyShareActivity
                    // reads from its intent. The built link travels under "url", and the stored
                    // link travels separately under "shareUrl".
                    Intent intent = new Intent(context, ShowJHQWebActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("url", url);
                    intent.putExtra("shareUrl", oneChatShare.getShareUrl());
                    intent.putExtra("imageUrl", oneChatShare.getImageUrl());
                    intent.putExtra("shareContant", oneChatShare.getContent());
                    intent.putExtra("shareTitle", oneChatShare.getTitle());

                    context.startActivity(intent);
                } else {
                    EvvoVio.circleLog("Test", "单聊的 oneChatShareBean = 数据为空");
                }

            } else if ("1".equals(type)) {
                if (null == groupItem) {
                    return;
                }
                String groupId = groupItem.getGroupId();
                String time = groupItem.getTime();
                GroupChatShareBean groupChatShareBean = ChatShareManager.getInstance().queryGroupChatShare(time, groupId);
                if (groupChatShareBean != null) {

                    Intent intent = new Intent(context, ShowJHQWebActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("url", url);

                    intent.putExtra("shareUrl", groupChatShareBean.getShareUrl());
                    intent.putExtra("imageUrl", groupChatShareBean.getImageUrl());
                    intent.putExtra("shareContant", groupChatShareBean.getContent());
                    intent.putExtra("shareTitle", groupChatShareBean.getTitle());

                    context.startActivity(intent);
                } else {
                    EvvoVio.circleLog("Test", "群的 oneChatShareBean = 数据为空");
                }
            }
        }

    }


    private String buildShareUrl(String type) {
        String url = null;
        // Example: with shareUrl "X?a=1", chat id "42" and a link not on the white list, the
        // result is "X?a=1&id=42&circleDevice=1&isApple=0". A white-listed link also gets
        // "&access_token=" plus the stored token, placed before "&circleDevice".
        if (shareUrl != null) {
            if ("0".equals(type)) {

                String chatId = oneChatItem.getChatId();
                String accessToken = PreferenceUtils.getString(context, "access_token");
                url = shareUrl + "&id=" + chatId + (WhiteListManager.getInstance().isInWhiteList(shareUrl) ? "&access_token=" + accessToken : "") + "&circleDevice=1&isApple=0";
            } else if ("1".equals(type)) {
                String chatId = groupItem.getChatId();
                String accessToken = PreferenceUtils.getString(context, "access_token");
                url = shareUrl + "&id=" + chatId + (WhiteListManager.getInstance().isInWhiteList(shareUrl) ? "&access_token=" + accessToken : "") + "&circleDevice=1&isApple=0";
            }
        }
        return url;
    }
}
