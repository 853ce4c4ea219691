/*
 * Custom composite row view that shows the sender's own shared-link message, bound either to a
 * one-to-one ChatMessage or to a group ForwardMessage. Each bind method sets msgType ("0" or "1")
 * and fills the time label, avatar and send-state tip. It then looks up a share bean through
 * ChatShareManager, keyed by message time plus user id or group id, to fill the image, title and
 * text and to store shareUrl. Clicks read this shared state: the avatar opens an image preview for
 * the bound message's user, and the share area repeats the bean lookup and starts
 * ShareWebViewActivity with the link details. A bind must come before any click, since the click
 * handlers read the fields that binding sets.
 */
package com.yx.straightline.ui.msg.chatmanager.chatsharewebview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yx.straightline.R;
import com.yx.straightline.ui.msg.chatmanager.ForwardMessage;
import com.yx.straightline.ui.msg.chatmanager.ChatMessage;
import com.yx.straightline.ui.msg.chatmanager.ImagePreviewManager;
import com.yx.straightline.ui.msg.chatmanager.chatsharemodel.GroupChatShareBean;
import com.yx.straightline.ui.msg.chatmanager.chatsharemodel.OneChatShareBean;
import com.yx.straightline.ui.msg.chatmanager.manager.ChatShareManager;
import com.yx.straightline.ui.msg.view.newheadimage.NewHeadView;
import com.yx.straightline.utils.PreferenceUtils;

/**
 * 右边自定义组合控件,用于显示自定义分享信息
 */

public class RightShareWebModel extends RelativeLayout implements View.OnClickListener {

    private Context context;
    /**
     * Kept only through getTimeID and setTimeID; nothing in binding or click handling reads it.
     */
    private String timeId;//时间唯一标识
    /**
     * Decides which of chatMessage or forwardMessage the click handlers read; each bind overwrites
     * it, so the most recent bind wins.
     */
    private String msgType = "0"; //区分私聊和群聊(默认私聊0,群聊1)
    /**
     * Set from the share bean on every bind, or cleared when the lookup returns none. This value
     * is sent as the "url" extra.
     */
    private String shareUrl;//分享链接
    //控件区
    private TextView timeText;
    private NewHeadView avatarView;
    private SimpleDraweeView shareImage;
    private TextView shareTitleView;
    private TextView shareContactView;
    private ListView listView;
    private ImageView tipView;
    //聊天类实体
    private ChatMessage chatMessage;
    //转发类实体
    private ForwardMessage forwardMessage;

    /**
     * 构造函数,初始化上下文
     *
     * @param context
     */
    public RightShareWebModel(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public String getTimeID() {
        return timeId;
    }

    public void setTimeID(String timeID) {
        this.timeId = timeID;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Inflating with this view as root and attach set to true adds the layout's children
        // directly to this RelativeLayout, so lookups on the returned view find them.
        View view = LayoutInflater.from(context).inflate(R.layout.new_share_right, this, true);
        timeText = (TextView) view.findViewById(R.id.tv_time);//时间
        avatarView = (NewHeadView) view.findViewById(R.id.iv_avatar);//头像
        // The avatar and the rl_share area both route to onClick, which tells them apart by view
        // id.
        avatarView.setOnClickListener(this);
        shareImage = (SimpleDraweeView) view.findViewById(R.id.share_image);//分享图片
        shareTitleView = (TextView) view.findViewById(R.id.share_title);//分享title
        shareContactView = (TextView) view.findViewById(R.id.share_contact);//分享内容
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
        relativeLayout.setOnClickListener(this);
        tipView = (ImageView) view.findViewById(R.id.iv_tip);
    }

    /**
     * 为控件绑定信息
     *
     * @param chatMessage
     */
    public void bindChatItem(ChatMessage chatMessage, ListView lv) {
        // Resetting msgType to "0" makes a view reused after a forwarded message read chatMessage
        // in its click handlers again.
        this.listView = lv;
        this.chatMessage = chatMessage;
        msgType = "0";
        //时间处理
        if (chatMessage.isShowTime()) {
            String time;
            // Times of 16 or more characters are cut to their first 16, so a 19-character time
            // loses its last three while a 10-character one is shown whole; a null time becomes a
            // single space.
            if (chatMessage.getTime() != null && chatMessage.getTime().length() >= 16) {
                time = (chatMessage.getTime()).substring(0, 16);
            } else {
                time = chatMessage.getTime();
            }
            if (time == null) {
                time = " ";
            }
            timeText.setText(time);
            timeText.setVisibility(VISIBLE);
        } else {
            timeText.setVisibility(GONE);
        }
        //头像处理
        String userId = chatMessage.getUserId();
        // A user id equal to the stored "Custom" preference uses the bundled drawable instead of
        // being loaded.
        if (!userId.equals(PreferenceUtils.getString(context, "Custom"))) {
            avatarView.loadImageWithSize(userId, 80, 80);
        } else {
            avatarView.setImageResource(R.drawable.custom_head_image);
        }
        //信息和状态处理
        fillChatShareInfo(chatMessage);
        // Send state drives the tip icon: "1" hides it and stops any animation, "0" shows the
        // loading image spinning, and "2" shows the error image. Any other value leaves the tip as
        // the previous bind left it.
        String state = chatMessage.getSendState();
        tipView.setTag(chatMessage.getTime());
        if ("1".equals(state)) {
            tipView.setVisibility(INVISIBLE);
            tipView.clearAnimation();
        } else if ("0".equals(state)) {
            Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
            // A linear interpolator keeps the rotation at an even speed instead of easing in and
            // out of each turn.
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            tipView.setVisibility(VISIBLE);
            tipView.setImageResource(R.drawable.text_voice_downing);
            tipView.startAnimation(operatingAnim);
        } else if ("2".equals(state)) {
            tipView.setVisibility(VISIBLE);
            tipView.clearAnimation();
            tipView.setImageResource(R.drawable.send_error);
        }
    }

    /**
     * 为控件绑定信息
     *
     * @param forwardMessage
     */
    public void bindForwardItem(ForwardMessage forwardMessage, ListView lv) {
        // Setting msgType to "1" makes clicks read forwardMessage; a chatMessage from an earlier
        // bind stays in its field but is no longer read.
        this.listView = lv;
        this.forwardMessage = forwardMessage;
        msgType = "1";
        //时间处理
        if (forwardMessage.isShowTime()) {
            String time;
            // Same rule as bindChatItem: cut to 16 characters when longer, and a space in place of
            // null.
            if (forwardMessage.getTime() != null && forwardMessage.getTime().length() >= 16) {
                time = forwardMessage.getTime().substring(0, 16);
            } else {
                time = forwardMessage.getTime();
            }

            if (time == null) {
                time = " ";
            }
            timeText.setText(time);
            timeText.setVisibility(VISIBLE);
        } else {
            timeText.setVisibility(GONE);
        }
        //头像处理
        String userId = forwardMessage.getUserId();
        // Unlike bindChatItem, forwarded avatars are always loaded by user id at 80x80, with no
        // "Custom" check.
        avatarView.loadImageWithSize(userId, 80, 80);
        //信息和状态处理(同上)
        fillShareInfo(forwardMessage);
        // Same three-state tip handling as bindChatItem, so unknown states again leave the
        // previous tip unchanged.
        String state = forwardMessage.getSendState();
        tipView.setTag(forwardMessage.getTime());
        if ("1".equals(state)) {
            tipView.setVisibility(INVISIBLE);
            tipView.clearAnimation();
        } else if ("0".equals(state)) {
            Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            tipView.setVisibility(VISIBLE);
            tipView.setImageResource(R.drawable.text_voice_downing);
            tipView.startAnimation(operatingAnim);
        } else if ("2".equals(state)) {
            tipView.setVisibility(VISIBLE);
            tipView.clearAnimation();
            tipView.setImageResource(R.drawable.send_error);
        }

    }

    /**
     * When no group share bean exists, the image, title, content and link are cleared.
     */
    private void fillShareInfo(ForwardMessage item) {
        // The group bean is keyed by this message's time and group id, the same pair
        // openShareWebView uses to find it again on click.
        String groupId = item.getGroupId();
        String time = item.getTime();
        GroupChatShareBean bean = ChatShareManager.getInstance().getGroupChatShare(time, groupId);
        if (bean != null) {
            String imageUrl = bean.getImageUrl();
            String shareTitle = bean.getShareTitle();
            String shareContent = bean.getShareContent();
            shareUrl = bean.getShareUrl();
            //设置图片
            ImageLoader.getInstance().loadUrl(context, shareImage, imageUrl);
            //设置title
            shareTitleView.setText(shareTitle);
            //设置content
            shareContactView.setText(shareContent);
        } else {
            // Clearing shareUrl keeps a reused view from carrying the previous message's link into
            // the next click.
            shareUrl = null;
            // A null Uri clears the drawee, so no earlier picture stays visible in a recycled row.
            shareImage.setImageURI((Uri) null);
            shareTitleView.setText("");
            shareContactView.setText("");
        }
    }

    /**
     * When no one-to-one share bean exists, the image, title, content and link are cleared.
     */
    private void fillChatShareInfo(ChatMessage item) {
        // Keyed by time and the message's user id, matching the lookup openShareWebView makes for
        // msgType "0".
        String time = item.getTime();
        String userId = item.getUserId();
        OneChatShareBean bean = ChatShareManager.getInstance().getOneChatShare(time, userId);
        if (bean != null) {
            String imageUrl = bean.getImageUrl();
            String shareTitle = bean.getShareTitle();
            String shareContent = bean.getShareContent();
            shareUrl = bean.getShareUrl();
            //设置图片
            ImageLoader.getInstance().loadUrl(context, shareImage, imageUrl);
            //设置title
            shareTitleView.setText(shareTitle);
            //设置content
            shareContactView.setText(shareContent);
        } else {
            shareUrl = null;
            shareImage.setImageURI((Uri) null);
            shareTitleView.setText("");
            shareContactView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //头像
            case R.id.iv_avatar: {
                // The preview opens only when msgType matched a bound message and produced a
                // non-empty user id.
                String userId = "";
                if ("0".equals(msgType)) {
                    userId = chatMessage.getUserId();
                } else if ("1".equals(msgType)) {
                    userId = forwardMessage.getUserId();
                }
                if (!"".equals(userId)) {
                    ImagePreviewManager.getInstance().preview(context, userId);
                }
            }
            break;
            //分享链接内容
            case R.id.rl_share: {
                // Passes the field, so the page opened depends on whichever bind ran last.
                openShareWebView(msgType);
            }
            break;
        }
    }

    /**
     * 根据不同类型打开不同的分享页面
     *
     * @param msgType
     */
    private void openShareWebView(String msgType) {
        // Returns without acting when type or context is missing; a null message or a missing bean
        // further down also ends without opening anything.
        if (msgType == null || context == null) {
            return;
        }
        if ("0".equals(msgType)) {
            if (chatMessage != null) {
                //分享链接
                String time = chatMessage.getTime();
                String userId = chatMessage.getUserId();
                // The bean is fetched again at click time and supplies every share extra, while
                // the "url" extra still carries the shareUrl stored during the last bind.
                OneChatShareBean bean = ChatShareManager.getInstance().getOneChatShare(time, userId);
                if (bean != null) {
                    Intent intent = new Intent(context, ShareWebViewActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("url", shareUrl);
                    intent.putExtra("shareUrl", bean.getShareUrl());
                    intent.putExtra("imageUrl", bean.getImageUrl());
                    intent.putExtra("shareContant", bean.getShareContent());
                    intent.putExtra("shareTitle", bean.getShareTitle());
                    intent.putExtra("shareFlag", "0");
                    context.startActivity(intent);
                }
            }
        } else if ("1".equals(msgType)) {
            if (forwardMessage != null) {
                String groupId = forwardMessage.getGroupId();
                String time = forwardMessage.getTime();
                GroupChatShareBean bean = ChatShareManager.getInstance().getGroupChatShare(time, groupId);
                if (bean != null) {
                    // Same extras as the one-to-one branch; only the bean lookup differs, using
                    // the group id instead of the user id.
                    Intent intent = new Intent(context, ShareWebViewActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("url", shareUrl);
                    intent.putExtra("shareUrl", bean.getShareUrl());
                    intent.putExtra("imageUrl", bean.getImageUrl());
                    intent.putExtra("shareContant", bean.getShareContent());
                    intent.putExtra("shareTitle", bean.getShareTitle());
                    intent.putExtra("shareFlag", "0");
                    context.startActivity(intent);
                }
            }
        }
    }
}
