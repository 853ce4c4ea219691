/*
 * Renders one incoming chat row with time, avatar, message text and a voice button, bound either
 * to a ChatMessage through bindOneFriend or to a ForwardMessage through bindFriendMessage.
 * senderType records which ("0" or "1") so later clicks and playback read the right object. The
 * text and voice tag come from ShareCard, keyed by the message time (plus the group id for
 * forwarded messages). The voice tag doubles as the view tag that lets another row's playback find
 * this row's icon in the ListView. Link taps go through LinkClickManager to other screens, and a
 * quick double tap on the text opens its detail screen.
 */
package com.yx.straightline.ui.msg.chatmanager.chattextmodel;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.router.ActivityRouter;
import com.media.AlarmPlayer;
import com.media.VoicePlayListener;
import com.zalrora.animationmanage.VoiceAnimationManage;
import com.yx.straightline.R;
import com.yx.straightline.ui.msg.TextMessageDetailActivity;
import com.yx.straightline.ui.msg.chatmanager.ChatMessage;
import com.yx.straightline.ui.msg.chatmanager.ForwardMessage;
import com.yx.straightline.ui.msg.chatmanager.ImagePreviewManager;
import com.yx.straightline.ui.msg.chatmanager.MessageTextRenderer;
import com.yx.straightline.ui.msg.chatmanager.manager.ContactNameManager;
import com.yx.straightline.ui.msg.chatmanager.manager.ShareCard;
import com.yx.straightline.ui.msg.view.newheadimage.NewHeadView;
import com.yx.straightline.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class LeftTextModelNew extends RelativeLayout implements View.OnClickListener {
    private Context context;

    private TextView timeView;
    private NewHeadView headView;
    private TextView nicknameView;
    private TextView messageView;
    private ImageView voiceView;
    private ImageView downView;
    private RelativeLayout voiceLayout;

    /**
     * Text and voice tag of the bound message. Both are reset at each bind and set only when
     * ShareCard has an entry; playVoice and the detail screen read them.
     */
    private String messageText;
    private String voiceTag;

    private ChatMessage oneFriend;
    private ForwardMessage friendMessage;

    private String logTag = "LeftTextMessageModel";
    /**
     * "0" means the row is bound to oneFriend and "1" to friendMessage; the default is "0".
     */
    private String senderType = "0";
    private String timeId;
    public String getTimeID() {
        return timeId;
    }

    public void setTimeID(String timeId) {
        this.timeId = timeId;
    }

    private ListView listView;

    public LeftTextModelNew(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    /**
     * Times of the two most recent taps on the message text, used to detect a double tap.
     */
    private long previousClickTime = 0;
    private long lastClickTime = 0;

    /**
     * Times of the two most recent link taps, shared by phone and URL links, used to ignore quick
     * repeats.
     */
    private long previousTapTime = 0;
    private long currentTapTime = 0;

    private void initView() {
        // The layout is inflated into this view itself (attach true), so the returned view is this
        // row and the children are found on it.
        View view = LayoutInflater.from(context).inflate(R.layout.new_chat_text_left, this, true);

        timeView = (TextView) view.findViewById(R.id.tv_time);
        headView = (NewHeadView) view.findViewById(R.id.iv_avatar);
        headView.setOnClickListener(this);
        nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
        messageView = (TextView) view.findViewById(R.id.tv_message);
        messageView.setOnClickListener(this);
        voiceView = (ImageView) view.findViewById(R.id.iv_voice);
        downView = (ImageView) view.findViewById(R.id.iv_down);
        voiceLayout = (RelativeLayout) view.findViewById(R.id.li_voice);

        voiceView.setImageResource(R.drawable.text_voice_static);

        // Registers this row's link handlers with LinkClickManager.get(); releaseViews clears them
        // by setting the callback to null.
        LinkClickManager.get().setCallback(new LinkClickManager.LinkClickCallback() {
            @Override
            public void onPhoneClick(String phone) {
                previousTapTime = currentTapTime;
                currentTapTime = System.currentTimeMillis();
                // A tap acts only when at least 300 ms have passed since the previous link tap.
                // The first tap compares against 0, so it passes; a second tap 200 ms later gives
                // a diff of 200 and is ignored.
                long diff = currentTapTime - previousTapTime;
                if (diff >= 300) {
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", phone);
                    ActivityRouter.get().navigate(context, "com.yx.straightline.ui.msg.chatmanager.chattextmodel.ChatPhoneActivity", map);
                }
            }

            @Override
            public void onUrlClick(String url) {
                previousTapTime = currentTapTime;
                currentTapTime = System.currentTimeMillis();
                long diff = currentTapTime - previousTapTime;
                if (diff >= 300) {

                    Map<String, String> map = new HashMap<>();
                    map.put("url", url);
                    map.put("type", "0");

                    ActivityRouter.get().navigate(context, "com.yx.straightline.ui.msg.chatmanager.chatsharewebview.ShareWebViewActivity", map);
                }
            }
        });
    }

    public void bindOneFriend(final ChatMessage oneFriend, ListView listView_) {
        this.listView = listView_;
        this.oneFriend = oneFriend;
        senderType = "0";

        // The time string is cut to its first 16 characters when it is at least that long, kept
        // whole when shorter, and replaced by a single space when null; for example, a
        // 19-character time shows only its first 16.
        if (oneFriend.hasTime()) {
            String time = "";

            if (oneFriend.getTime() != null && oneFriend.getTime().length() >= 16) {
                time = oneFriend.getTime().substring(0, 16);
            } else {
                time = oneFriend.getTime();
            }

            if (time == null) {
                time = " ";
            }

            timeView.setText(time);
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }

        String userId = oneFriend.getUserIdA();
        // The user id must not be null here. An id equal to the stored "Custom" preference
        // shows the bundled head image instead of loading the user's avatar.
        if (!userId.equals(PreferenceUtils.getString(context, "Custom"))) {
            headView.setImage(userId);
        } else {
            headView.setImageResource(R.drawable.custom_head_image);
        }

        // Sets the text and voice tag before the link styling and renderer below run on
        // messageView.
        applyOneFriendMedia(oneFriend);

        // 设置点击事件
        com.klinker.android.link_builder.LinkBuilder.on(messageView)
                .addLinks(LinkClickManager.get().getLinkStyle())
                .build();
        MessageTextRenderer.get().render(messageView, context, oneFriend.getUserIdA(), oneFriend.getTime());
    }

    public void bindFriendMessage(final ForwardMessage friendMessage_, ListView listView_) {
        this.listView = listView_;
        this.friendMessage = friendMessage_;
        // Forwarded messages also show a nickname and use the group id, both for the ShareCard
        // lookup and for rendering.
        senderType = "1";

        if (friendMessage_.hasTime()) {
            String time = "";

            if (friendMessage_.getTime() != null && friendMessage_.getTime().length() >= 16) {
                time = friendMessage_.getTime().substring(0, 16);
            } else {
                time = friendMessage.getTime();
            }

            if (time == null) {
                time = " ";
            }

            timeView.setText(time);
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }

        String userId = friendMessage_.getUserIdA();
        // Unlike bindOneFriend, there is no check against the stored "Custom" preference; the
        // avatar is always loaded from the user id.
        headView.setImage(userId);

        nicknameView.setVisibility(View.VISIBLE);
        // When no contact name is found, the user id is shown as the nickname.
        String name = ContactNameManager.get().getName(friendMessage_.getGroupId(), userId);
        if (name != null && name.length() > 0) {
            nicknameView.setText(name);
        } else {
            nicknameView.setText(userId);
        }

        applyFriendMedia(friendMessage_);

        // 设置点击事件
        com.klinker.android.link_builder.LinkBuilder.on(messageView)
                .addLinks(LinkClickManager.get().getLinkStyle())
                .build();
        MessageTextRenderer.get().render(messageView, context, friendMessage_.getGroupId(), userId, friendMessage_.getTime());
    }

    private void applyFriendMedia(final ForwardMessage friendMessage_) {
        String groupId = friendMessage_.getGroupId();
        String sendTime = friendMessage_.getTime();

        // When no ShareCard entry exists, voiceTag, messageText and the voice click listener stay
        // cleared.
        voiceTag = null;
        messageText = null;
        voiceView.setTag(null);
        messageView.setText("");
        voiceLayout.setOnClickListener(null);
        // Clearing first matters because a row can be bound again. Without it, a row with no
        // ShareCard entry would still show the previous message's text, tag and click listener.
        if (ShareCard.get().findFriend(sendTime, groupId) == null) {
            return;
        }

        // The entry is looked up again for each field. Both fields and both views must be non-null
        // before the tag, text and click listener are applied; otherwise the row stays cleared.
        voiceTag = ShareCard.get().findFriend(sendTime, groupId).getVoiceTag();
        messageText = ShareCard.get().findFriend(sendTime, groupId).getMessageText();

        if (voiceTag == null || messageText == null || voiceView == null || messageView == null) {
            return;
        }

        voiceView.setTag(voiceTag);
        messageView.setText(messageText);
        voiceLayout.setOnClickListener(this);
    }

    private void applyOneFriendMedia(ChatMessage oneFriend) {
        // For a one-to-one message the message time alone serves as the ShareCard key.
        String messageId = oneFriend.getTime();

        voiceTag = null;
        messageText = null;
        voiceView.setTag(null);
        messageView.setText("");
        voiceLayout.setOnClickListener(null);
        if (ShareCard.get().findOneFriend(messageId) == null) {
            return;
        }

        voiceTag = ShareCard.get().findOneFriend(messageId).getVoiceTag();
        messageText = ShareCard.get().findOneFriend(messageId).getMessageText();

        if (voiceTag == null || messageText == null || voiceView == null || messageView == null) {
            return;
        }

        voiceView.setTag(voiceTag);
        messageView.setText(messageText);
        voiceLayout.setOnClickListener(this);
    }

    private void playVoice() {
        // Nothing plays for a missing or empty text, which also covers rows whose ShareCard entry
        // was absent.
        if (messageText == null || messageText.length() <= 0 || voiceView == null)
            return;

        voiceView.setVisibility(View.VISIBLE);

        //监听播放声音
        AlarmPlayer.get().setListener(new VoicePlayListener() {
            @Override
            public void onPlayStart() {
                voiceView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPlayEnd() {
                voiceView.setVisibility(View.VISIBLE);
            }
        });

        String userName = "";
        String userId = "";

        // The player receives "OneFriend" as the name for one-to-one messages and the group id for
        // forwarded ones, with the sender's user id in both cases.
        if ("0".equals(senderType)) {
            userName = "OneFriend";
            userId = oneFriend.getUserIdA();
        } else if ("1".equals(senderType)) {
            userName = friendMessage.getGroupId();
            userId = friendMessage.getUserIdA();
        }

        // Both spellings of the unit are replaced so the spoken text says the unit in words; for
        // example, "5.6 mmol/L" becomes "5.6 毫摩尔每升".
        String playMessageText = messageText.replace("mmol/L", "毫摩尔每升");
        //将字符串里的mmol/l替换成毫摩尔每升
        String messagePlayText = playMessageText.replace("mmol/l", "毫摩尔每升");

        //判断是否在播放
        boolean isPlay = AlarmPlayer.get().isPlaying();
        // The stored "MediaPlayerTag" holds the voice tag that is currently playing, and
        // "imageType" tells which kind of row owns it.
        String musicName = PreferenceUtils.getString(context, "MediaPlayerTag");
        String type = PreferenceUtils.getString(context, "imageType");
        if (isPlay) {
            //如果正在播放我们判断一下，
            //我点击的文件是否是是当前播放的文件
            if (voiceTag.equals(musicName)) {
                //正在播放的文件和我点击的文件是同一个文件，停止播放，显示静态图片
                VoiceAnimationManage.getInstance().stopAnimation();
                //恢复成之前的播放按钮
                VoiceAnimationManage.getInstance().restoreTextVoiceAnimation(voiceView);
                AlarmPlayer.get().stop();
            } else {
                //点击的播放文件和当前播放的文件不是同一个文件，需要改变恢复原来的播放按钮，并且播放新的文件
                ImageView playingVoiceView = (ImageView) listView.findViewWithTag(musicName);
                // findViewWithTag finds the playing icon only while its row is a child of the
                // list. If that row is not found, nothing is restored and the new voice still
                // plays.
                if (playingVoiceView != null) {
                    //恢复原来的播放按钮,同时播放新的文件
                    if ("0".equals(type)) {
                        VoiceAnimationManage.getInstance().restoreTextVoiceAnimation(playingVoiceView);
                    } else if ("1".equals(type)) {
                        VoiceAnimationManage.getInstance().restoreRightVoiceAnimation(playingVoiceView);
                    } else if ("2".equals(type)) {
                        VoiceAnimationManage.getInstance().restoreLeftVoiceAnimation(playingVoiceView);
                    } else {
                        EvvoVio.circleLog(logTag, "类型不对");
                    }
                }
                AlarmPlayer.get().play(context, voiceTag, messagePlayText, voiceView, downView, userName, userId);
            }
        } else {
            //没有播放，直接播放
            AlarmPlayer.get().play(context, voiceTag, messagePlayText, voiceView, downView, userName, userId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                String userId = "";
                if ("0".equals(senderType)) {
                    userId = oneFriend.getUserIdA();
                } else if ("1".equals(senderType)) {
                    userId = friendMessage.getUserIdA();
                }

                // A row bound to neither kind of message keeps userId empty, and then no preview
                // opens.
                if (!"".equals(userId)) {
                    ImagePreviewManager.get().show(context, userId);
                }
                break;
            case R.id.li_voice:
                // The "VoiceClick" preference is set to "0" before each playback started from this
                // row.
                PreferenceUtils.putString(context, "VoiceClick", "0");
                playVoice();
                break;
            case R.id.tv_message:
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                long dura = lastClickTime - previousClickTime;
                // Two taps less than 300 ms apart open the detail screen. Both times are then
                // zeroed so a third quick tap starts a new pair instead of opening it again. For
                // example, taps at t and t+250 open it, while a tap at t+400 is compared against 0
                // and does not.
                if (dura < 300) {
                    lastClickTime = 0;
                    previousClickTime = 0;

                    Intent intent = new Intent(context, TextMessageDetailActivity.class);
                    intent.putExtra("message", messageText);
                    context.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Drops this row's view references and detaches the link callback. The bind and playback
     * methods use these views, so call it only once the row won't be bound or clicked again.
     */
    public void releaseViews() {
        if (timeView != null) {
            timeView = null;
        }

        if (headView != null) {
            headView = null;
        }

        if (nicknameView != null) {
            nicknameView = null;
        }

        if (messageView != null) {
            messageView = null;
        }

        if (voiceView != null) {
            voiceView = null;
        }

        if (downView != null) {
            downView = null;
        }

        if (voiceLayout != null) {
            voiceLayout = null;
        }

        LinkClickManager.get().setCallback(null);
    }
}
