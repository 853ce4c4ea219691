/*
 * Renders one received text message in a chat list row and handles taps on it. A list adapter
 * calls setData for a one-to-one message or setGroupChatData for a group message. Either one shows
 * the time header when the bean asks for it, sets the avatar, then looks up the message text and
 * voice file path through DBManager by time, plus group id for groups. Those two values stay in
 * fields that onClick and playMessage read later, and type records which bean was bound so an
 * avatar tap uses the right user id.
 */
package com.yx.straightline.ui.msg.chatmanager.chattextmodel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.zalrora.ZalroRa;
import com.zalrora.animationmanage.VoiceAnimationManage;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.msg.TextMessageDetailActivity;
import com.yx.straightline.ui.msg.chatmanager.GroupChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.OneChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.ShowUserInfoOfGroupChat;
import com.yx.straightline.ui.msg.view.HeadImageView;
import com.yx.straightline.utils.NickNameCache;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.MyListView;

/**
 * 左边文字信息显示块
 */
public class LeftTextMessageModel extends RelativeLayout implements View.OnClickListener {

    private String Tag = "LeftTextMessageModel";
    private Context context;
    private TextView tv_time;
    private HeadImageView headImageView;
    private TextView tv_nickname;
    private TextView tv_message;
    private LinearLayout li_voice;
    private ImageView iv_voice;
    private ImageView iv_down;

    /**
     * Message text and its voice file path from the last showMessage call; both are null when no
     * matching row was found.
     */
    private String playText;
    private String filePath;

    /**
     * "0" after setData and "1" after setGroupChatData; onClick uses it to choose between
     * oneChatIndexBean and groupChatIndexBean.
     */
    private String type = "0";
    private OneChatIndexBean oneChatIndexBean;
    private GroupChatIndexBean groupChatIndexBean;

    /**
     * Taken from the NickNameCache singleton once per instance and handed back to its getName
     * lookup for group nicknames.
     */
    private LruCache<String, String> nickCache = NickNameCache.getInstance().getNickCache();

    /**
     * List that holds this row; playMessage searches it for the voice icon of the message already
     * playing.
     */
    private MyListView mMsgListView;

    public LeftTextMessageModel(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    private void initView() {

        // With attachToRoot true the layout's views become children of this RelativeLayout, and
        // the returned view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.chat_text_msg_left_tiem, this, true);
        tv_time = (TextView) view.findViewById(R.id.tv_time);

        headImageView = (HeadImageView) view.findViewById(R.id.iv_avatar);
        // Avatar and text taps are fixed here; the voice area's listener is set per message in
        // showMessage, because it depends on whether a row was found.
        headImageView.setOnClickListener(this);

        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);

        tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setOnClickListener(this);

        iv_voice = (ImageView) view.findViewById(R.id.iv_voice);
        iv_down = (ImageView) view.findViewById(R.id.iv_down);
        li_voice = (LinearLayout) view.findViewById(R.id.li_voice);

    }

    public void setData(OneChatIndexBean oneChatIndexBean, MyListView myListView) {

        this.mMsgListView = myListView;

        this.oneChatIndexBean = oneChatIndexBean;

        type = "0";

        boolean timeSpane = oneChatIndexBean.isTimeSpane();
        if (timeSpane) {
            // 需要时显示时间
            String time = oneChatIndexBean.getTime().substring(0, 16);
            tv_time.setText(time);
            tv_time.setVisibility(View.VISIBLE);
        } else {
            tv_time.setVisibility(View.GONE);
        }

        // 设置头像
        String userIdA = oneChatIndexBean.getUserIdA();
        headImageView.setView(userIdA);

        showMessage(oneChatIndexBean);
    }

    public void setGroupChatData(GroupChatIndexBean groupChatIndexBean, MyListView myListView) {

        this.mMsgListView = myListView;

        this.groupChatIndexBean = groupChatIndexBean;

        type = "1";

        boolean timeSpane = groupChatIndexBean.isTimeSpane();
        if (timeSpane) {
            // 需要时显示时间
            String time = groupChatIndexBean.getTime().substring(0, 16);
            tv_time.setText(time);
            tv_time.setVisibility(View.VISIBLE);
        } else {
            tv_time.setVisibility(View.GONE);
        }

        // 设置头像
        String userIdA = groupChatIndexBean.getUserIdA();
        headImageView.setView(userIdA);

        // Only group rows make the nickname visible; setData leaves its visibility as it was.
        tv_nickname.setVisibility(View.VISIBLE);

        // Falls back to the raw user id when the cache lookup returns null or an empty name.
        String name = NickNameCache.getInstance().getName(nickCache, userIdA, groupChatIndexBean.getGroupId());
        if(name != null && name.length() > 0) {
            tv_nickname.setText(name);
        } else {
            tv_nickname.setText(userIdA);
        }

        showMessage(groupChatIndexBean);

    }

    /**
     * Looks up the group text row by group id and time. filePath also becomes the voice icon's
     * tag, which is how playMessage later finds this icon inside the list.
     */
    private void showMessage(GroupChatIndexBean groupChatIndexBean) {
        String groupId = groupChatIndexBean.getGroupId();
        String time = groupChatIndexBean.getTime();
        Cursor cursor = null;
        try {
            cursor = DBManager.queryGroupChatTextMsg(groupId, time);
            // Only the first matching row is used. If there is none, the text, tag and listener
            // are cleared.
            if (cursor.moveToFirst()) {

                filePath = cursor.getString(cursor.getColumnIndex("filePath"));

                iv_voice.setTag(filePath);

                playText = cursor.getString(cursor.getColumnIndex("message"));
                tv_message.setText(playText);
                li_voice.setOnClickListener(this);

            } else {
                filePath = null;
                iv_voice.setTag(null);
                playText = null;
                tv_message.setText("");
                li_voice.setOnClickListener(null);
                EvvoVio.circleLog(Tag, "文字消息消息不存在");
            }
        } catch (Exception e) {
            // Errors are logged and swallowed; fields and views keep whatever values they held
            // when the failure happened.
            e.printStackTrace();
            EvvoVio.circleLog(Tag, "显示文字信息出错");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * One-to-one variant: the row is looked up by time alone, then handled the same way as the
     * group variant.
     */
    private void showMessage(OneChatIndexBean oneChatIndexBean) {
        String time = oneChatIndexBean.getTime();
        Cursor cursor = null;
        try {
            cursor = DBManager.queryOneChatTextMsg(time);
            if (cursor.moveToFirst()) {

                filePath = cursor.getString(cursor.getColumnIndex("filePath"));

                iv_voice.setTag(filePath);

                playText = cursor.getString(cursor.getColumnIndex("message"));
                tv_message.setText(playText);
                li_voice.setOnClickListener(this);

            } else {
                filePath = null;
                iv_voice.setTag(null);
                playText = null;
                tv_message.setText("");
                li_voice.setOnClickListener(null);
                EvvoVio.circleLog(Tag, "文字消息消息不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
            EvvoVio.circleLog(Tag, "显示文字信息出错");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_avatar:

                String friendId = "";

                // friendId stays empty when type matches neither value, and then no user info is
                // shown.
                if ("0".equals(type)) {
                    friendId = oneChatIndexBean.getUserIdA();
                } else if ("1".equals(type)) {
                    friendId = groupChatIndexBean.getUserIdA();
                }
                if(!"".equals(friendId)) {
                    ShowUserInfoOfGroupChat.getInstance().showFriendInfo(context, friendId);
                }

                break;
            case R.id.tv_message:

                // Null or empty text opens no detail screen.
                if (playText != null && playText.length() > 0) {
                    Intent textIntent = new Intent(context, TextMessageDetailActivity.class);
                    textIntent.putExtra("message", playText);
                    context.startActivity(textIntent);
                }

                break;
            case R.id.li_voice:
                playMessage();
                break;
        }

    }

    // 播放消息
    private void playMessage() {

        // Does nothing when there is no text to read aloud.
        if (playText != null && playText.length() > 0) {

            // Rewrites the unit so it is read as words, for example "5.6mmol/L" becomes
            // "5.6毫摩尔每升"; only these two exact spellings are replaced.
            String playMsg = playText.replace("mmol/L", "毫摩尔每升");
            playMsg = playMsg.replace("mmol/l", "毫摩尔每升");

            boolean flag = ZalroRa.getInstance().isMediaPlayerPlaying();

            // 获取SharedPreferences中的tag
            String tag = PreferenceUtils.getString(context, "MediaPlayerTag");
            // This local type, read from preferences, hides the field of the same name and tells
            // which kind of icon is currently playing, not what this row is.
            String type = PreferenceUtils.getString(context, "imageType");
            // Three cases: if this row's file is playing, it is stopped and this icon reset; if
            // another file is playing, that file's icon is reset, chosen by the stored type, and
            // this row plays; if nothing plays, this row plays.
            if (flag) {
                if (filePath.equals(tag)) {
                    // 当前要播放的和tag中的标识符相同
                    VoiceAnimationManage.getInstance().stopAnimation();
                    VoiceAnimationManage.getInstance().restoreTextVoiceAnimation(iv_voice);
                    ZalroRa.getInstance().stopMediaPlayer();
                } else {
                    // 不同
                    ImageView oldImageView = (ImageView) mMsgListView.findViewWithTag(tag);
                    if (oldImageView != null) {
                        if ("0".equals(type)) {
                            VoiceAnimationManage.getInstance().restoreTextVoiceAnimation(oldImageView);
                        } else if ("1".equals(type)) {
                            VoiceAnimationManage.getInstance().restoreRightVoiceAnimation(oldImageView);
                        } else if ("2".equals(type)) {
                            VoiceAnimationManage.getInstance().restoreLeftVoiceAnimation(oldImageView);
                        } else {
                            EvvoVio.circleLog(Tag, "类型不对");
                        }
                    }
                    ZalroRa.getInstance().playTextVoice(context, filePath, playMsg, iv_voice, iv_down);
                }
            } else {
                ZalroRa.getInstance().playTextVoice(context, filePath, playMsg, iv_voice, iv_down);
            }

        }

    }

}
