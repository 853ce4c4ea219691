/*
 * Renders one outgoing share-card row in a chat list, for either a one-to-one ChatMessage or a
 * group ForwardMessage. A bind method stores the message and sets chatType. It then fills the time
 * header, the avatar and the send-state tip, and looks up the card's image, title, text and link
 * in ChatShareManager, caching the link in shareUrl. Clicks read that stored state. Tapping the
 * card rebuilds the full link from shareUrl and the bound message and opens ShowJHQWebActivity,
 * and tapping the avatar opens a preview of the sender. When no share record is found, both load
 * methods blank the card fields, so a reused row does not keep the previous message's card.
 */
package com.yx.straightline.ui.msg.chatmanager.chatsharemodel;

import android.content.Context;
import android.content.Intent;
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
import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.ui.msg.chatmanager.ForwardMessage;
import com.yx.straightline.ui.msg.chatmanager.ChatMessage;
import com.yx.straightline.ui.msg.chatmanager.ImagePreviewManager;
import com.yx.straightline.ui.msg.chatmanager.manager.ChatShareManager;
import com.yx.straightline.ui.msg.view.newheadimage.NewHeadView;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.whiltelistmanager.WhiteListManager;

/**
 * 回话列表的分享消息的Ｕｉ模块
 */

public class RightShareModel extends RelativeLayout implements View.OnClickListener{

    private TextView timeView;//时间
    private NewHeadView avatarView;//头像
    private SimpleDraweeView shareImage;//分享的图像
    private TextView shareTitleView;//分享的标题
    private TextView shareContactView;//分享的文字内容

    /**
     * Shows a spinning loading icon, an error icon or nothing, depending on the bound message's
     * send state.
     */
    private ImageView tipView;//转圈的加载动画

    private ListView listView;

    private Context context;
    private ChatMessage chatMessage;//单聊的消息
    private ForwardMessage forwardMessage;//群聊的消息
    /**
     * Decides which of chatMessage or forwardMessage the click handlers read; bindOneChat sets it
     * to "0" and bindGroupChat sets it to "1".
     */
    private String chatType = "0";//0表示单聊，１表示群聊消息

    /**
     * Base link from the most recent share lookup. It is null when no record was found, and then
     * buildShareUrl returns null and tapping the card opens nothing.
     */
    private String shareUrl;//分享的链接

    public RightShareModel(Context context){
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Only reachable through getTimeID and setTimeID; neither bind method reads or writes it.
     */
    private String timeId;
    public String getTimeID(){
        return timeId;
    }
    public void setTimeID(String timeId){
        this.timeId = timeId;
    }

    private void initView(){
        // Inflating with attachToRoot true puts the layout inside this RelativeLayout, so the
        // lookups below search this row's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.new_share_right,this,true);

        timeView = (TextView) view.findViewById(R.id.tv_time);

        avatarView = (NewHeadView) view.findViewById(R.id.iv_avatar);
        // The avatar and the card area both use this object as their listener, and onClick tells
        // them apart by view id.
        avatarView.setOnClickListener(this);

        shareImage = (SimpleDraweeView) view.findViewById(R.id.share_image);
        shareTitleView = (TextView) view.findViewById(R.id.share_title);
        shareContactView = (TextView) view.findViewById(R.id.share_contact);

        RelativeLayout rlShare = (RelativeLayout) view.findViewById(R.id.rl_share);
        rlShare.setOnClickListener(this);

        tipView = (ImageView) view.findViewById(R.id.iv_tip);
    }

    /**
     * 展示单聊消息
     * @param chatMessage chatMessage
     * @param listView listView
     */
    public void bindOneChat(ChatMessage chatMessage,ListView listView){
        this.listView = listView;
        this.chatMessage = chatMessage;
        this.chatType = "0";

        if(chatMessage.isTimeShown()){
            String timestamp = chatMessage.getTime();
            // Long timestamps are cut to their first 16 characters; for example, a 19-character
            // value keeps 16 and a 10-character value is shown whole.
            if(timestamp != null && timestamp.length() >= 16){
                timestamp = timestamp.substring(0,16);
            }
            // A null time is shown as a single space instead, so the header stays visible with no
            // text.
            if(timestamp == null){
                timestamp = " ";
            }
            timeView.setText(timestamp);
            timeView.setVisibility(VISIBLE);
        }else{
            timeView.setVisibility(GONE);
        }

        String userId = chatMessage.getUserIdA();
        // When the sender id equals the value stored under "Custom", a bundled head image is
        // shown; every other sender's avatar is loaded at 80 by 80.
        if(!userId.equals(PreferenceUtils.getString(context, "Custom"))){
            avatarView.loadImageWithSize(userId,80,80);
        }else{
            avatarView.setImageResource(R.drawable.custom_head_image);
        }

        //加载分享的内容
        loadChatShareInfo(chatMessage);

        //加载消息的发送状态
        String sendState = chatMessage.getSendState();
        // Tags the tip with the message time, the same value that keys the share lookup for this
        // message.
        tipView.setTag(chatMessage.getTime());
        // State "1" hides the tip, "0" shows a spinner and "2" shows the error icon. Any other
        // value leaves the tip as the previous bind set it.
        if("1".equals(sendState)){
            tipView.setVisibility(INVISIBLE);
            tipView.clearAnimation();
        }else if("0".equals(sendState)){
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
            // A linear interpolator keeps the rotation at a constant speed, with no easing at the
            // start or end of each turn.
            LinearInterpolator lir = new LinearInterpolator();
            animation.setInterpolator(lir);
            tipView.setVisibility(VISIBLE);
            tipView.setImageResource(R.drawable.text_voice_downing);
            tipView.startAnimation(animation);
        }else if("2".equals(sendState)){
            tipView.setVisibility(VISIBLE);
            tipView.clearAnimation();
            tipView.setImageResource(R.drawable.send_error);
        }
    }

    /**
     * 展示群聊消息
     * @param forwardMessage forwardMessage
     * @param listView listView
     */
    public void bindGroupChat(ForwardMessage forwardMessage,ListView listView){
        this.listView = listView;
        this.forwardMessage = forwardMessage;
        this.chatType = "1";

        if(forwardMessage.isTimeShown()){
            String timestamp = forwardMessage.getTime();
            if(timestamp != null && timestamp.length() >= 16){
                timestamp = timestamp.substring(0,16);
            }
            if(timestamp == null){
                timestamp = " ";
            }
            timeView.setText(timestamp);
            timeView.setVisibility(VISIBLE);
        }else{
            timeView.setVisibility(GONE);
        }

        String userId = forwardMessage.getUserIdA();
        // Unlike the one-to-one bind, there is no "Custom" check here, so the group sender's
        // avatar is always loaded by id.
        avatarView.loadImageWithSize(userId,80,80);

        //加载分享的内容
        loadForwardShareInfo(forwardMessage);

        //加载消息的发送状态
        String sendState = forwardMessage.getSendState();
        tipView.setTag(forwardMessage.getTime());
        if("1".equals(sendState)){
            tipView.setVisibility(INVISIBLE);
            tipView.clearAnimation();
        }else if("0".equals(sendState)){
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
            LinearInterpolator lir = new LinearInterpolator();
            animation.setInterpolator(lir);
            tipView.setVisibility(VISIBLE);
            tipView.setImageResource(R.drawable.text_voice_downing);
            tipView.startAnimation(animation);
        }else if("2".equals(sendState)){
            tipView.setVisibility(VISIBLE);
            tipView.clearAnimation();
            tipView.setImageResource(R.drawable.send_error);
        }

    }

    /**
     * 加载群聊内容
     * @param forwardMessage forwardMessage
     */
    private void loadForwardShareInfo(ForwardMessage forwardMessage){
        String groupId = forwardMessage.getGroupId();
        String timeID = forwardMessage.getTime();

        // Group cards are keyed by message time and group id, whereas one-to-one cards are keyed
        // by time and sender id.
        GroupChatShareBean groupBean = ChatShareManager.getInstance().queryGroupChatShare(timeID,groupId);
        if(groupBean != null){
            String imageUrl = groupBean.getImageUrl();
            String title = groupBean.getTitle();  //标题
            String contant = groupBean.getContent();//内容

            shareUrl = groupBean.getShareUrl();

            ImageLoader.getInstance().loadUrl(context,shareImage,imageUrl);
            shareTitleView.setText(title);
            shareContactView.setText(contant);
        }else{
            shareUrl = null;
            // Clearing the drawee controller removes any image left from an earlier bind of this
            // reused row.
            shareImage.setController(null);
            shareTitleView.setText("");
            shareContactView.setText("");
        }
    }

    /**
     * 加载单聊内容
     * @param chatMessage chatMessage
     */
    private void loadChatShareInfo(ChatMessage chatMessage){
        String timeID = chatMessage.getTime();
        String myUserID = chatMessage.getUserIdA();

        // The record is looked up again on every bind, so the card always reflects what
        // ChatShareManager holds for this message.
        OneChatShareBean oneBean = ChatShareManager.getInstance().queryOneChatShare(timeID,myUserID);
        if(oneBean != null){
            String imageUrl = oneBean.getImageUrl();
            String title = oneBean.getTitle();  //标题
            String contant = oneBean.getContent();//内容

            shareUrl = oneBean.getShareUrl();

            ImageLoader.getInstance().loadUrl(context,shareImage,imageUrl);
            shareTitleView.setText(title);
            shareContactView.setText(contant);
        }else{
            shareUrl = null;
            shareImage.setController(null);
            shareTitleView.setText("");
            shareContactView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_share:  //分享区域，点击跳转到Wap界面
                openShareLink(chatType);
                break;
            case R.id.iv_avatar://点击头像
                // userId stays empty when chatType is neither "0" nor "1", and then no preview is
                // shown.
                String userId = "";
                if("0".equals(chatType)){
                    userId = chatMessage.getUserIdA();
                }else if("1".equals(chatType)){
                    userId = forwardMessage.getUserIdA();
                }
                if(!"".equals(userId)){
                    ImagePreviewManager.getInstance().showPreview(context,userId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开分享的链接
     */
    private void openShareLink(String type){
        if(type == null){
            return;
        }
        if(context == null){
            return;
        }

        // buildShareUrl returns null when there is no cached link or no bound message, so the
        // whole branch below is skipped.
        String shareFullUrl = buildShareUrl(type);
        EvvoVio.circleLog("RightShareModel","点击的跳转连接 = " + shareUrl);

        if(shareFullUrl != null){

            if("0".equals(type)){//单聊
                if(chatMessage != null){
                    String timeID = chatMessage.getTime();
                    String myUserID = chatMessage.getUserIdA();
                    // The record is queried again to pass its raw link, image, text and title as
                    // extras. The "type" extra "1" is the value that makes ShowJHQWebActivity read
                    // all four.
                    OneChatShareBean oneBean = ChatShareManager.getInstance().queryOneChatShare(timeID,myUserID);
                    if(oneBean != null){
                        Intent intent = new Intent(context,ShowJHQWebActivity.class);
                        intent.putExtra("type","1");
                        intent.putExtra("url",shareFullUrl);
                        intent.putExtra("shareUrl",oneBean.getShareUrl());

                        intent.putExtra("imageUrl",oneBean.getImageUrl());
                        intent.putExtra("shareContant",oneBean.getContent());
                        intent.putExtra("shareTitle",oneBean.getTitle());
                        context.startActivity(intent);
                    }
                }
            }else if("1".equals(type)){//群聊
                if(forwardMessage != null){
                    String groupId = forwardMessage.getGroupId();
                    String timeID = forwardMessage.getTime();
                    GroupChatShareBean groupBean = ChatShareManager.getInstance().queryGroupChatShare(timeID,groupId);
                    if(groupBean != null){
                        Intent intent = new Intent(context,ShowJHQWebActivity.class);
                        intent.putExtra("type","1");
                        intent.putExtra("url",shareFullUrl);
                        intent.putExtra("shareUrl",groupBean.getShareUrl());

                        intent.putExtra("imageUrl",groupBean.getImageUrl());
                        intent.putExtra("shareContant",groupBean.getContent());
                        intent.putExtra("shareTitle",groupBean.getTitle());
                        context.startActivity(intent);
                    }
                }

            }

        }
    }

    /**
     * 　构建分享的URL
     * @return 全路径
     */
    private String buildShareUrl(String type){

        String shareFullUrl = null;

        // The suffix starts with "&", so shareUrl is expected to already carry a query string. For
        // example, "p?a=1" with sender "42" and no token gives
        // "p?a=1&id=42&circleDevice=1&isApple=0".
        if(shareUrl != null){

            if("0".equals(type)){//单聊
                if(chatMessage != null){
                    String userId = chatMessage.getUserIdA();
                    shareFullUrl = shareUrl + "&id=" + userId + accessTokenParam() + "&circleDevice=1&isApple=0";
                }
            }else if("1".equals(type)){//群聊
                if(forwardMessage != null){
                    String userId = forwardMessage.getUserIdA();
                    shareFullUrl = shareUrl + "&id=" + userId + accessTokenParam() + "&circleDevice=1&isApple=0";
                }
            }
        }
        return shareFullUrl;
    }

    /**
     * 仅对白名单内的链接附加access_token参数
     */
    private String accessTokenParam(){
        // Returns an empty string unless the cached link passes the whitelist; otherwise it
        // returns "&access_token=" followed by the stored token, which is inserted between the id
        // and the fixed flags.
        if(shareUrl == null || !WhiteListManager.getInstance().isInWhiteList(shareUrl)){
            return "";
        }
        String accessToken = PreferenceUtils.getString(context, "access_token");
        return "&access_token=" + accessToken;
    }
}
