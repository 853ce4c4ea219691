/*
 * Shows one right-side chat bubble. bindMessage fills it from a ChatMessage or a ForwardMessage:
 * the time label, avatar, send-state icon, voice tag and text, with the voice tag and text looked
 * up in ShareCard by message time, plus group id for forwards. Tapping the voice area runs
 * playVoice, which works with the shared AlarmPlayer and with other bubbles in the same ListView
 * through the MediaPlayerTag preference. While the view is attached, a broadcast receiver updates
 * the send-state icon of the bubble whose tip tag matches the broadcast time. Double taps on the
 * text open a detail screen, and link taps open phone or web screens.
 */
package com.yx.straightline.ui.msg.chatmanager.chattextmodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.klinker.android.link_builder.LinkBuilder;
import com.evvovio.EvvoVio;
import com.router.ActivityRouter;
import com.media.AlarmPlayer;
import com.media.VoicePlayListener;
import com.zalrora.animationmanage.VoiceAnimationManage;
import com.yx.straightline.R;
import com.yx.straightline.ui.msg.TextMessageDetailActivity;
import com.yx.straightline.ui.msg.chatmanager.ChatMessage;
import com.yx.straightline.ui.msg.chatmanager.ForwardMessage;
import com.yx.straightline.ui.msg.chatmanager.MessageTextRenderer;
import com.yx.straightline.ui.msg.chatmanager.manager.ShareCard;
import com.yx.straightline.ui.msg.view.newheadimage.NewHeadView;
import com.yx.straightline.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 右边聊天视图
 */


public class RightTextModelNew extends RelativeLayout{
    private String logTag = "RightTextMessageModel";
    private Context context;
    private TextView timeText;
    private NewHeadView avatarView;
    private ImageView tipIcon;
    private TextView messageText;
    private ImageView voiceIcon;
    private ImageView downIcon;
    private RelativeLayout voiceLayout;
    private ListView listView;
    /**
     * Set by bindVoiceInfo from the ShareCard entry. playVoice compares it with the MediaPlayerTag
     * preference to decide whether this bubble is the one already playing.
     */
    private String voiceTag;
    /**
     * Null until bindVoiceInfo finds an entry. While it is null or empty, taps on the text do
     * nothing.
     */
    private String messageContent;
    /**
     * prevClickTime and lastClickTime hold the two most recent text taps. Two taps less than 300
     * ms apart count as a double tap.
     */
    private long prevClickTime = 0;
    private long lastClickTime = 0;
    private VoiceStateReceiver stateReceiver;
    private String timeId;
    /**
     * Link taps use the same two-timestamp scheme as text taps, but here it drops a tap that comes
     * within 300 ms of the previous link tap.
     */
    private long prevShareTime = 0;
    private long lastShareTime = 0;

    /**
     * Views are inflated and wired right away, so the view fields are non-null from construction
     * until release.
     */
    public RightTextModelNew(Context context) {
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
     * 初始化控件视图
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing true attaches the inflated XML as children of this RelativeLayout, so the
        // lookups below search this bubble's own children.
        View layout = inflater.inflate(R.layout.new_chat_text_right, this, true);

        timeText = (TextView) layout.findViewById(R.id.tv_time);
        avatarView = (NewHeadView) layout.findViewById(R.id.iv_avatar);

        tipIcon = (ImageView) layout.findViewById(R.id.iv_tip);
        messageText = (TextView) layout.findViewById(R.id.tv_message);
        voiceIcon = (ImageView) layout.findViewById(R.id.iv_voice);
        downIcon = (ImageView) layout.findViewById(R.id.iv_down);
        voiceLayout = (RelativeLayout) layout.findViewById(R.id.li_voice);
        voiceIcon.setImageResource(R.drawable.text_voice_static_right);

        messageText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageContent != null && messageContent.length() > 0) {
                    prevClickTime = lastClickTime;
                    lastClickTime = System.currentTimeMillis();
                    // Example: taps at 1000 and 1250 ms give 250 < 300, so the detail screen
                    // opens. The first tap is compared with 0 and never qualifies.
                    if (lastClickTime - prevClickTime < 300) {
                        // 在300ms之内连续点击了两次
                        lastClickTime = 0;
                        // Both times are reset so that a quick third tap starts a new pair instead
                        // of opening the screen again.
                        prevClickTime = 0;
                        Intent intent = new Intent(context, TextMessageDetailActivity.class);
                        intent.putExtra("message", messageContent);
                        context.startActivity(intent);
                    }
                }
            }
        });

        // LinkClickManager is a singleton, so each new bubble replaces the callback. Link clicks
        // reach whichever bubble set it last, until release clears it.
        LinkClickManager.getInstance().setLinkClickCallback(new LinkClickManager.LinkClickCallback() {
            @Override
            public void onPhoneClick(String url) {
                prevShareTime = lastShareTime;
                lastShareTime = System.currentTimeMillis();
                // Example: link taps at 0 and 200 ms open only the first. The second is 200 ms
                // after the first and is dropped.
                if (lastShareTime - prevShareTime >= 300) {
                    prevShareTime = lastShareTime;
                    Map<String,String> dataMaps = new HashMap<>();
                    dataMaps.put("phone",url);
                    // The target activity is named by a string, and its extras go through
                    // ActivityRouter as a map instead of a direct Intent.
                    ActivityRouter.getInstance().startActivity(context,"com.yx.straightline.ui.msg.chatmanager.chattextmodel.ChatPhoneActivity",dataMaps);
                }
            }

            @Override
            public void onUrlClick(String url) {
                prevShareTime = lastShareTime;
                lastShareTime = System.currentTimeMillis();
                if (lastShareTime - prevShareTime >= 300) {
                    prevShareTime = lastShareTime;
                    Map<String,String> dataMaps = new HashMap<>();
                    dataMaps.put("url",url);
                    dataMaps.put("type","0");
                    ActivityRouter.getInstance().startActivity(context,"com.yx.straightline.ui.msg.chatmanager.chatsharewebview.ShareWebViewActivity",dataMaps);
                }
            }
        });
    }

    /**
     * 开始绑定数据
     *
     * @param chatMessage
     */
    public void bindMessage(ChatMessage chatMessage, ListView listView) {
        // Stored so that playVoice can find another bubble's voice icon by tag in the same list.
        this.listView = listView;
        if (chatMessage.isShowTime()) {
            timeText.setVisibility(View.VISIBLE);
            String time;
            // A time of 16 or more characters is cut to its first 16. A shorter time is shown as
            // is, and null is shown as a single space.
            if (chatMessage.getTime() != null && chatMessage.getTime().length() >= 16) {
                time = chatMessage.getTime().substring(0, 16);
            } else {
                time = chatMessage.getTime();
            }
            time = time == null ? " " : time;
            timeText.setText(time);
        } else {
            timeText.setVisibility(View.GONE);
        }

        // 设置头像
        String userId = chatMessage.getUserIdA();
        avatarView.setImage(userId);

        // 绑定语音
        bindVoiceInfo(chatMessage);

        // bindVoiceInfo has already set or cleared the text, so link detection applies to the
        // current message's content.
        LinkBuilder.on(messageText).addLinks(LinkClickManager.getInstance().getLinks()).build();

        // "1" hides the tip icon, "0" shows a spinning drawable, and "2" shows the send_error
        // drawable. Any other value leaves the icon as a reused bubble last had it.
        String identification = chatMessage.getSendState();
        // The message time is stored as the tip icon's tag so that VoiceStateReceiver can match
        // broadcasts to this bubble.
        tipIcon.setTag(chatMessage.getTime());
        if ("1".equals(identification)) {
            tipIcon.setVisibility(View.INVISIBLE);
            tipIcon.clearAnimation();
        } else if ("0".equals(identification)) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
            LinearInterpolator interpolator = new LinearInterpolator();
            animation.setInterpolator(interpolator);
            tipIcon.setVisibility(VISIBLE);
            tipIcon.setImageResource(R.drawable.text_voice_downing);
            tipIcon.startAnimation(animation);
        } else if ("2".equals(identification)) {
            tipIcon.setVisibility(VISIBLE);
            tipIcon.clearAnimation();
            tipIcon.setImageResource(R.drawable.send_error);
        }
        // A visible tip icon hides the voice icon. The receiver applies the same rule, and
        // playVoice refuses to play while the tip icon is showing.
        if (tipIcon.getVisibility() == VISIBLE) {
            voiceIcon.setVisibility(INVISIBLE);
        } else {
            voiceIcon.setVisibility(VISIBLE);
        }
        MessageTextRenderer.getInstance().bindText(messageText,context,chatMessage.getUserIdA(),chatMessage.getTime());
    }

    /**
     * Follows the ChatMessage overload step by step. The differences are that voice data is found
     * by time plus group id, and the text is rendered with the group id.
     */
    public void bindMessage(ForwardMessage forwardMessage, ListView listView) {

        this.listView = listView;
        if (forwardMessage.isShowTime()){
            timeText.setVisibility(View.VISIBLE);
            String time;
            if (forwardMessage.getTime() != null&&forwardMessage.getTime().length() >=16){
                time = forwardMessage.getTime().substring(0,16);
            }else {
                time = forwardMessage.getTime();
            }
            time = time==null?" ":time;
            timeText.setText(time);
        }else{
            timeText.setVisibility(View.GONE);
        }

        String userId = forwardMessage.getUserIdA();
        avatarView.setImage(userId);

        bindVoiceInfo(forwardMessage);

        LinkBuilder.on(messageText).addLinks(LinkClickManager.getInstance().getLinks()).build();

        String identification = forwardMessage.getSendState();
        tipIcon.setTag(forwardMessage.getTime());
        if ("1".equals(identification)){
            tipIcon.setVisibility(View.INVISIBLE);
            tipIcon.clearAnimation();
        }else if ("0".equals(identification)){
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
            LinearInterpolator interpolator = new LinearInterpolator();
            animation.setInterpolator(interpolator);
            tipIcon.setVisibility(VISIBLE);
            tipIcon.setImageResource(R.drawable.text_voice_downing);
            tipIcon.startAnimation(animation);
        }else if ("2".equals(identification)){
            tipIcon.setVisibility(VISIBLE);
            tipIcon.clearAnimation();
            tipIcon.setImageResource(R.drawable.send_error);
        }
        if (tipIcon.getVisibility() == VISIBLE) {
            voiceIcon.setVisibility(INVISIBLE);
        }else {
            voiceIcon.setVisibility(VISIBLE);
        }
        // Forwarded messages are rendered by group id and user id, whereas direct messages use
        // the user id.
        MessageTextRenderer.getInstance().bindText(messageText,context,forwardMessage.getGroupId(),userId,forwardMessage.getTime());
    }


    /**
     * Every per-message field and the click listener are reset first, because a reused bubble
     * would otherwise keep the previous message's voice and text. If the entry lacks either the
     * voice tag or the content, the bubble is left empty and its voice area does nothing on tap.
     */
    private void bindVoiceInfo(ChatMessage chatMessage) {
        String time = chatMessage.getTime();
        voiceTag = null;
        messageContent = null;
        voiceIcon.setTag(null);
        messageText.setText("");
        voiceLayout.setOnClickListener(null);
        if (ShareCard.getInstance().findByTime(time) != null) {
            voiceTag = ShareCard.getInstance().findByTime(time).getVoiceTag();
            messageContent = ShareCard.getInstance().findByTime(time).getContent();
            if (voiceTag != null && messageContent != null && voiceIcon != null && messageText != null) {
                voiceIcon.setTag(voiceTag);
                messageText.setText(messageContent);
                voiceLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // "1" is written under VoiceClick before each play attempt from this
                        // bubble.
                        PreferenceUtils.putString(context,"VoiceClick","1");
                        playVoice();
                    }
                });
            }
        }
    }

    /**
     * Same reset-then-fill sequence as the ChatMessage version, except that the ShareCard entry is
     * found by time together with group id.
     */
    private void bindVoiceInfo(ForwardMessage forwardMessage) {
        String groupId = forwardMessage.getGroupId();
        String time = forwardMessage.getTime();
        voiceTag = null;
        messageContent = null;
        voiceIcon.setTag(null);
        messageText.setText("");
        voiceLayout.setOnClickListener(null);
        if (ShareCard.getInstance().findForward(time,groupId) != null){
            voiceTag = ShareCard.getInstance().findForward(time,groupId).getVoiceTag();
            messageContent = ShareCard.getInstance().findForward(time,groupId).getContent();
            if (voiceTag != null && messageContent != null && voiceIcon != null && messageText != null ){
                voiceIcon.setTag(voiceTag);
                messageText.setText(messageContent);
                voiceLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferenceUtils.putString(context,"VoiceClick","1");
                        playVoice();
                    }
                });
            }
        }
    }

    /**
     * 播放语音消息
     */
    private void playVoice() {
        // Playing is allowed only while the tip icon is INVISIBLE, which bindMessage and the
        // receiver set for state "1". A VISIBLE or GONE tip icon returns early.
        if (tipIcon != null) {
            if (tipIcon.getVisibility() != INVISIBLE) {
                return;
            }
        } else {
            return;
        }

        if (voiceIcon != null) {
            voiceIcon.setVisibility(VISIBLE);
        } else {
            return;
        }

        // The listener on the shared player is replaced on each play, so start and end callbacks
        // reach only the bubble that was tapped last.
        AlarmPlayer.getInstance().setPlayListener(new VoicePlayListener() {
            @Override
            public void onPlayStart() {
                voiceIcon.setVisibility(INVISIBLE);
            }

            @Override
            public void onPlayEnd() {
                voiceIcon.setVisibility(VISIBLE);
            }
        });

        boolean isPlay = AlarmPlayer.getInstance().isPlaying();
        // MediaPlayerTag and imageType are read here, not written. The first finds the currently
        // playing bubble's icon by tag, and the second picks which restore animation that icon
        // gets.
        String tag = PreferenceUtils.getString(context, "MediaPlayerTag");
        String imageType = PreferenceUtils.getString(context,"imageType");
        // There are three cases. If this bubble's own voice is playing, it stops. If another
        // bubble's voice is playing, that bubble's icon is restored and this one starts. If
        // nothing is playing, this one just starts.
        if (isPlay) {
            if (voiceTag.equals(tag)) {
                VoiceAnimationManage.getInstance().stopAnimation();
                VoiceAnimationManage.getInstance().restoreTextVoiceAnimation(voiceIcon);
                AlarmPlayer.getInstance().stop();
            } else {
                // The playing bubble is searched for by its voice tag among the list's current
                // child views. If it is not among them, the result is null and only the new
                // playback starts.
                ImageView imageView = (ImageView) listView.findViewWithTag(tag);
                if (imageView != null) {
                    // "0", "1" and "2" pick the text, right or left restore animation. Any other
                    // value is only logged.
                    if ("0".equals(imageType)){
                        VoiceAnimationManage.getInstance().restoreTextVoiceAnimation(imageView);
                    }else if ("1".equals(imageType)){
                        VoiceAnimationManage.getInstance().restoreRightVoiceAnimation(imageView);
                    }else if ("2".equals(imageType)){
                        VoiceAnimationManage.getInstance().restoreLeftVoiceAnimation(imageView);
                    }else{
                        EvvoVio.circleLog(logTag,"类型不对");
                    }
                }
                String USERID = PreferenceUtils.getString(context,"USERID");
                // AlarmPlayer receives both icons, the voice tag, the content, the fixed string
                // "OneFriend" and the user id stored in preferences.
                AlarmPlayer.getInstance().play(context, voiceTag, messageContent, voiceIcon , downIcon,"OneFriend",USERID);
            }
        } else {
            String USERID = PreferenceUtils.getString(context,"USERID");
            AlarmPlayer.getInstance().play(context, voiceTag, messageContent, voiceIcon , downIcon,"OneFriend",USERID);
        }
    }

    /**
     * Registering on attach and unregistering on detach limits the receiver to the time the bubble
     * is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerStateReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterStateReceiver();
    }

    /**
     * Clears the references to the child views and the shared link callback. bindMessage,
     * playVoice and the receiver use these fields without checking them for null, so they must not
     * run after release.
     */
    public void release() {
        if (timeText != null) {
            timeText = null;
        }
        if (avatarView != null) {
            avatarView = null;
        }
        if (tipIcon != null) {
            tipIcon = null;
        }
        if (messageText != null) {
            messageText = null;
        }
        if (voiceIcon != null) {
            voiceIcon = null;
        }
        if (downIcon != null) {
            downIcon = null;
        }
        if (voiceLayout != null) {
            voiceLayout = null;
        }
        LinkClickManager.getInstance().setLinkClickCallback(null);
    }

    private void registerStateReceiver() {
        if (context != null) {
            // A new receiver is created on each attach, and the matching detach unregisters it.
            stateReceiver = new VoiceStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // Only broadcasts with the action "OneChatImageTest" are delivered. They carry "time"
            // and "state" extras.
            intentFilter.addAction("OneChatImageTest");
            context.registerReceiver(stateReceiver, intentFilter);
        }
    }

    private void unregisterStateReceiver() {
        if (context != null && stateReceiver != null) {
            context.unregisterReceiver(stateReceiver);
        }
    }

    /**
     * Applies send-state changes to the bubble whose tip icon tag equals the broadcast time. This
     * keeps a reused bubble from showing another message's state.
     */
    class VoiceStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            EvvoVio.circleLog(logTag, "提示状态发生变化了");
            String time = intent.getStringExtra("time");
            String state = intent.getStringExtra("state");
            if (time != null) {
                // The tag is the time from the last bindMessage, so broadcasts for other messages
                // are ignored. Only states "1" and "2" change the icon here; state "0" leaves it
                // as it is.
                if (time.equals(tipIcon.getTag())) {
                    if ("1".equals(state)) {
                        tipIcon.clearAnimation();
                        tipIcon.setVisibility(INVISIBLE);
                    } else if ("2".equals(state)) {
                        tipIcon.clearAnimation();
                        tipIcon.setImageResource(R.drawable.send_error);
                        tipIcon.setVisibility(VISIBLE);
                    }
                    // The voice icon is re-synced with the tip icon using the same rule as
                    // bindMessage, so a message that becomes "1" shows its voice icon again.
                    if (tipIcon.getVisibility() == VISIBLE) {
                        voiceIcon.setVisibility(INVISIBLE);
                    } else {
                        voiceIcon.setVisibility(VISIBLE);
                    }
                }

            }
        }
    }
}
