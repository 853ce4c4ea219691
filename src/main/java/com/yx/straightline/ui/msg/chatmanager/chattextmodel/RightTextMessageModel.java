/*
 * Renders one sent text message in a chat list row, with a send-status icon and tap-to-play voice.
 * A list adapter calls setData for a one-to-one message or setGroupChatData for a group message.
 * Each one shows the time header when asked, sets the avatar, loads the text and voice file path
 * through DBManager, then sets the status icon from the bean's isReadOrSend value. The loaded text
 * and path stay in fields that playMessage reads when the voice area is tapped.
 */
package com.yx.straightline.ui.msg.chatmanager.chattextmodel;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.zalrora.ZalroRa;
import com.zalrora.animationmanage.VoiceAnimationManage;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.msg.chatmanager.GroupChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.OneChatIndexBean;
import com.yx.straightline.ui.msg.view.HeadImageView;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.MyListView;

/**
 * 右边文字信息显示块
 */
public class RightTextMessageModel extends RelativeLayout {

    private String Tag = "RightTextMessageModel";
    private Context context;
    private TextView tv_time;
    private HeadImageView headImageView;
    /**
     * Status icon beside the bubble: hidden for "1", a spinning sending image for "0", an error
     * image for "2".
     */
    private ImageView imageView;
    private TextView tv_message;
    private ImageView iv_voice;
    private ImageView iv_down;
    private LinearLayout li_voice;

    /**
     * Set by showMessage from the database row and null when the row is missing; filePath is also
     * used as iv_voice's tag.
     */
    private String filePath;
    private String playText;

    /**
     * "0" for one-to-one data and "1" for group data; playMessage uses its own type read from
     * preferences instead.
     */
    private String type = "0";

    /**
     * Searched by playMessage for the voice icon of whatever is already playing.
     */
    private MyListView mMsgListView;

    public RightTextMessageModel(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    private void initView() {

        // With attachToRoot true the layout's views become children of this RelativeLayout, and
        // the returned view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.chat_text_msg_right_tiem, this, true);
        tv_time = (TextView) view.findViewById(R.id.tv_time);

        headImageView = (HeadImageView) view.findViewById(R.id.iv_avatar);

        imageView = (ImageView) view.findViewById(R.id.iv_tip);

        tv_message = (TextView) view.findViewById(R.id.tv_message);
        iv_voice = (ImageView) view.findViewById(R.id.iv_voice);
        iv_down = (ImageView) view.findViewById(R.id.iv_down);
        li_voice = (LinearLayout) view.findViewById(R.id.li_voice);
    }

    public void setData(OneChatIndexBean oneChatIndexBean, MyListView myListView) {

        this.mMsgListView = myListView;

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

        // 设置发送状态
        String isReadOrSend = oneChatIndexBean.getIsReadOrSend();
        // Any value other than "0", "1" or "2" leaves the icon as an earlier binding set it.
        if ("1".equals(isReadOrSend)) {
            imageView.setVisibility(INVISIBLE);
            imageView.clearAnimation();
        } else if ("0".equals(isReadOrSend)) {

            Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
            LinearInterpolator lin = new LinearInterpolator();
            // A linear interpolator makes the loaded rotation turn at constant speed.
            rotateAnimation.setInterpolator(lin);
            imageView.setVisibility(VISIBLE);
            imageView.setImageResource(R.drawable.sending);
            imageView.startAnimation(rotateAnimation);
        } else if ("2".equals(isReadOrSend)) {
            imageView.setVisibility(VISIBLE);
            // Clearing stops a rotation that an earlier "0" binding of this same view may have
            // started.
            imageView.clearAnimation();
            imageView.setImageResource(R.drawable.send_error);
        }
    }

    public void setGroupChatData(GroupChatIndexBean groupChatIndexBean, MyListView myListView) {

        this.mMsgListView = myListView;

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

        showMessage(groupChatIndexBean);

        // 设置发送状态
        String isReadOrSend = groupChatIndexBean.getIsReadOrSend();
        if ("1".equals(isReadOrSend)) {
            imageView.setVisibility(INVISIBLE);
            imageView.clearAnimation();
        } else if ("0".equals(isReadOrSend)) {

            Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            imageView.setVisibility(VISIBLE);
            imageView.setImageResource(R.drawable.sending);
            imageView.startAnimation(rotateAnimation);

        } else if ("2".equals(isReadOrSend)) {
            imageView.setVisibility(VISIBLE);
            imageView.clearAnimation();
            imageView.setImageResource(R.drawable.send_error);
        }
    }

    /**
     * Looks up the one-to-one text row by time. On a hit it stores the text and path, tags the
     * voice icon with the path and makes the voice area play it; on a miss it clears all of these
     * so a tap does nothing.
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
                // A new listener is made on each hit; it calls playMessage, which reads the fields
                // at tap time, so it plays whatever this view was last bound to.
                li_voice.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playMessage();
                    }
                });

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
     * Group variant: the row is keyed by group id plus time, and is otherwise handled like the
     * one-to-one lookup.
     */
    private void showMessage(GroupChatIndexBean groupChatIndexBean) {
        String groupId = groupChatIndexBean.getGroupId();
        String time = groupChatIndexBean.getTime();
        Cursor cursor = null;
        try {
            cursor = DBManager.queryGroupChatTextMsg(groupId, time);
            if (cursor.moveToFirst()) {

                filePath = cursor.getString(cursor.getColumnIndex("filePath"));

                iv_voice.setTag(filePath);

                playText = cursor.getString(cursor.getColumnIndex("message"));
                tv_message.setText(playText);
                li_voice.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playMessage();
                    }
                });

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

    // 播放消息
    private void playMessage() {
        // playText is passed on as it is, without the unit rewriting that the received-message row
        // does.
        boolean flag = ZalroRa.getInstance().isMediaPlayerPlaying();

        // 获取SharedPreferences中的tag
        String tag = PreferenceUtils.getString(context, "MediaPlayerTag");
        // This local type, read from preferences, hides the field of the same name and tells which
        // kind of icon is currently playing.
        String type = PreferenceUtils.getString(context, "imageType");
        // Three cases: if this row's file is playing, it is stopped and this icon reset; if
        // another file is playing, that file's icon is reset, chosen by the stored type, and this
        // row plays; if nothing plays, this row plays.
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
                ZalroRa.getInstance().playTextVoice(context, filePath, playText, iv_voice, iv_down);
            }
        } else {
            ZalroRa.getInstance().playTextVoice(context, filePath, playText, iv_voice, iv_down);
        }
    }

}
