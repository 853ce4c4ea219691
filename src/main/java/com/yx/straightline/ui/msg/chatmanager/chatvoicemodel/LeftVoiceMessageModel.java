/*
 * Renders one incoming voice message row in a chat list, for either a one-to-one or a group chat,
 * and drives its download, playback and chained playback. One of the two data setters fills in the
 * timestamp, avatar and nickname, then calls showMessage. showMessage reads the voice row from the
 * matching DB manager, sizes the bubble, shows the unread dot and starts a download when the
 * stored path begins with "&". Clicking the bubble runs checkVoiceMessage, which plays only when
 * the stored download state is "1". When playback completes, a broadcast carries the next message
 * time, and the attached row whose time matches and whose dot is still visible plays itself.
 */
package com.yx.straightline.ui.msg.chatmanager.chatvoicemodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.zalrora.PlayCompletion;
import com.zalrora.ZalroRa;
import com.zalrora.animationmanage.VoiceAnimationManage;
import com.yx.straightline.R;
import com.yx.straightline.thread.GetVoiceThread;
import com.yx.straightline.ui.msg.chatmanager.GroupChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.OneChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.ShowUserInfoOfGroupChat;
import com.yx.straightline.ui.msg.view.HeadImageView;
import com.yx.straightline.utils.NickNameCache;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.MyListView;

public class LeftVoiceMessageModel extends RelativeLayout implements View.OnClickListener {
    private HeadImageView headImageView;
    private TextView tv_nickname;
    private TextView tv_voice_time;
    private TextView tv_voice_time1;
    private TextView tv_time;
    private ImageView iv_voice;
    private TextView order_bg;
    private String groupId;
    /**
     * Message time; it is the key for every DB lookup and update of this row and is matched
     * against the chained-playback broadcast.
     */
    private String time;
    /**
     * Path read from the voice row; a leading "&" marks a remote address still to fetch, and it is
     * swapped for the local file path when that download succeeds for the row still shown.
     */
    private String voicePath;
    private String Tag = "LeftVoiceMessageModel";
    private RelativeLayout voice_container;
    private GroupChatIndexBean groupChatIndexBean;
    private OneChatIndexBean oneChatIndexBean;
    /**
     * Created on each attach and unregistered on detach, so the two callbacks must stay paired.
     */
    private NotifyDataSetChangedRecieve recieve;
    /**
     * Searched with findViewWithTag to find the voice icon of whichever row is currently playing.
     */
    private MyListView mMsgListView;
    private LruCache<String, String> nickCache = NickNameCache.getInstance().getNickCache();
    /**
     * Chat kind set by the data setters: "0" for one-to-one, "1" for group; it picks the bean and
     * DB manager used by clicks, downloads and chaining.
     */
    private String type = "0";
    private Context context;

    public LeftVoiceMessageModel(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Attaches the layout to this view; the avatar listener is set once here, while the bubble
        // listener is set on each bind.
        View inflate = LayoutInflater.from(context).inflate(R.layout.chat_voice_msg_left_item, this, true);
        tv_time = (TextView) inflate.findViewById(R.id.tv_time);
        headImageView = (HeadImageView) inflate.findViewById(R.id.iv_avatar);
        headImageView.setOnClickListener(this);
        tv_nickname = (TextView) inflate.findViewById(R.id.tv_nickname);
        iv_voice = (ImageView) inflate.findViewById(R.id.iv_voice);
        tv_voice_time = (TextView) inflate.findViewById(R.id.tv_voice_time);
        tv_voice_time1 = (TextView) inflate.findViewById(R.id.tv_voice_time1);
        order_bg = (TextView) inflate.findViewById(R.id.order_bg);
        voice_container = (RelativeLayout) inflate.findViewById(R.id.voice_container);
    }

    public void setGroupChatData(GroupChatIndexBean groupChatIndexBean, MyListView mListView) {
        mMsgListView = mListView;
        groupId = groupChatIndexBean.getGroupId();
        time = groupChatIndexBean.getTime();
        this.groupChatIndexBean = groupChatIndexBean;
        type = "1";
        // Shows the first 16 characters of the time only when the bean flags a time gap; substring
        // needs the time to be at least 16 characters long.
        if (groupChatIndexBean.isTimeSpane()) {
            String timeStrAll = groupChatIndexBean.getTime();
            String timeStr = timeStrAll.substring(0, 16);
            tv_time.setText(timeStr);
            tv_time.setVisibility(VISIBLE);
        } else {
            tv_time.setVisibility(GONE);
        }
        String userIdA = groupChatIndexBean.getUserIdA();
        //显示头像
        headImageView.setView(userIdA);
        // 呢称
        tv_nickname.setVisibility(VISIBLE);
        // Group nicknames are looked up per group id, and the raw user id is shown when no name is
        // found.
        String name = NickNameCache.getInstance().getName(nickCache, userIdA, groupChatIndexBean.getGroupId());
        if (name != null && name.length() > 0) {
            tv_nickname.setText(name);
        } else {
            tv_nickname.setText(userIdA);
        }
        voice_container.setOnClickListener(this);
        showMessage(groupChatIndexBean);
    }

    public void setOneChatData(OneChatIndexBean indexBean, MyListView mListView) {
        mMsgListView = mListView;
        time = indexBean.getTime();
        oneChatIndexBean = indexBean;
        type = "0";
        if (indexBean.isTimeSpane()) {
            String timeStrAll = indexBean.getTime();
            String timeStr = timeStrAll.substring(0, 16);
            tv_time.setText(timeStr);
            tv_time.setVisibility(VISIBLE);
        } else {
            tv_time.setVisibility(GONE);
        }

        String userIdA = indexBean.getUserIdA();
        headImageView.setView(userIdA);
        // 呢称
        tv_nickname.setVisibility(VISIBLE);
        // "OneFriend" takes the place of a group id for one-to-one lookups.
        String name = NickNameCache.getInstance().getName(nickCache, userIdA, "OneFriend");
        if (name != null && name.length() > 0) {
            tv_nickname.setText(name);
        } else {
            tv_nickname.setText(userIdA);
        }
        voice_container.setOnClickListener(this);
        showMessage(indexBean);
    }

    //显示聊天信息
    private void showMessage(OneChatIndexBean indexBean) {
        // Cleared first so a reused row never keeps the previous message's path when the lookup
        // fails.
        voicePath = null;
        String timeStr = indexBean.getTime();
        Cursor cr = null;
        try {
            // One-to-one voice rows are found by time alone.
            cr = OneChatVoiceMsgDBManager.queryOneChatVoiceMsg(timeStr);
            if (cr.moveToFirst()) {
                //添加语音消息
                String voiceLength = cr.getString(cr.getColumnIndex("voiceLength"));
                if (voiceLength != null && voiceLength.length() > 0) {
                    // The exact length is shown with a trailing quote mark, while the bubble below
                    // is padded two spaces per second, capped at 15.
                    tv_voice_time1.setText(voiceLength + "\"");
                    try {
                        int voiceLengthInt = Integer.parseInt(voiceLength);
                        // Worked example: "4" gives 8 spaces, "20" is capped to 15 and gives 30
                        // spaces.
                        if (voiceLengthInt > 15) {
                            voiceLengthInt = 15;
                        }
                        StringBuilder str = new StringBuilder();
                        for (int i = 0; i < voiceLengthInt; i++) {
                            str.append("  ");
                        }
                        tv_voice_time.setText(str.toString());
                        //设置bg打开状态
                        String isPlay = cr.getString(cr.getColumnIndex("isPlay"));
                        // "0" shows the unread dot and "1" hides it; any other value leaves the
                        // visibility from the previous bind.
                        if ("0".equals(isPlay)) {//未读
                            order_bg.setVisibility(View.VISIBLE);
                        } else if ("1".equals(isPlay)) {
                            order_bg.setVisibility(View.INVISIBLE);
                        }
                        voicePath = cr.getString(cr.getColumnIndex("voicePath"));
                        // Reached only when the length parsed, so a non-numeric length skips the
                        // dot, the path and any download.
                        loadGroupChatVoice();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    EvvoVio.circleLog(Tag, "语音长度不对");
                }
            } else {
                EvvoVio.circleLog(Tag, "语音消息消息不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
            EvvoVio.circleLog(Tag, "显示语音信息出错");
        } finally {
            // The cursor is closed on every path, including when the query or parsing throws.
            if (cr != null) {
                cr.close();
            }
        }
    }

    //显示聊天信息
    private void showMessage(GroupChatIndexBean groupChatIndexBean) {
        voicePath = null;
        String groupId = groupChatIndexBean.getGroupId();
        String timeStr = groupChatIndexBean.getTime();
        Cursor cr = null;
        try {
            // Group voice rows are keyed by both group id and time.
            cr = GroupChatVoiceMsgDBManager.queryGroupChatVoiceMsg(groupId, timeStr);
            if (cr.moveToFirst()) {
                //添加语音消息
                String voiceLength = cr.getString(cr.getColumnIndex("voiceLength"));
                if (voiceLength != null && voiceLength.length() > 0) {
                    tv_voice_time1.setText(voiceLength + "\"");
                    try {
                        int voiceLengthInt = Integer.parseInt(voiceLength);
                        // Same width rule as the one-to-one version: two spaces per second, at
                        // most 15 seconds' worth.
                        if (voiceLengthInt > 15) {//由于显示最长只能是15长
                            voiceLengthInt = 15;
                        }
                        StringBuilder str = new StringBuilder();
                        for (int i = 0; i < voiceLengthInt; i++) {
                            str.append("  ");
                        }
                        tv_voice_time.setText(str.toString());
                        //设置bg打开状态
                        String isPlay = cr.getString(cr.getColumnIndex("isPlay"));
                        if ("0".equals(isPlay)) {//未读
                            order_bg.setVisibility(View.VISIBLE);
                        } else if ("1".equals(isPlay)) {
                            order_bg.setVisibility(View.INVISIBLE);
                        }
                        voicePath = cr.getString(cr.getColumnIndex("voicePath"));
                        loadGroupChatVoice();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    EvvoVio.circleLog(Tag, "语音长度不对");
                }
            } else {
                EvvoVio.circleLog(Tag, "语音消息消息不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
            EvvoVio.circleLog(Tag, "显示语音信息出错");
        } finally {
            if (cr != null) {
                cr.close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The avatar opens the sender's info using the bean chosen by type; the bubble goes
        // through the download-state check before playing.
        switch (v.getId()) {
            case R.id.iv_avatar:
                String userIdA = "";
                if ("0".equals(type)) {
                    userIdA = oneChatIndexBean.getUserIdA();
                } else if ("1".equals(type)) {
                    userIdA = groupChatIndexBean.getUserIdA();
                }
                if (!"".equals(userIdA)) {
                    ShowUserInfoOfGroupChat.getInstance().showFriendInfo(context, userIdA);
                }
                break;
            case R.id.voice_container:
                checkVoiceMessage();
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attached row listens for the chained-playback action, so every visible row sees
        // every broadcast.
        recieve = new NotifyDataSetChangedRecieve();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LeftVoiceMessageModel_playVoice");
        context.registerReceiver(recieve, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        context.unregisterReceiver(recieve);
    }

    //检查语音信息
    private void checkVoiceMessage() {
        // The download state is read from the DB, not from the view; by its logs "0" is
        // downloading, "1" is ready and "2" has failed.
        String isDown = null;
        if ("0".equals(type)) {
            isDown = OneChatVoiceMsgDBManager.getVoiceState(time);
        } else if ("1".equals(type)) {
            isDown = GroupChatVoiceMsgDBManager.getVoiceState(groupId, time);
        }
        if (isDown != null && isDown.length() > 0) {
            if ("0".equals(isDown)) {
                EvvoVio.circleLog(Tag, "正在下载语音");
            } else if ("1".equals(isDown)) {
                EvvoVio.circleLog(Tag, "下载语音成功,地址为：" + voicePath);
                //播放这条语音
                playVoiceMessage(voicePath);
                //对于没有播报的语音 显示小图红点
                if (order_bg != null) {
                    // A visible dot means not yet played: it is hidden and the DB flag set to "1",
                    // which also stops the chain from replaying this row.
                    if (order_bg.getVisibility() == VISIBLE) {
                        EvvoVio.circleLog(Tag, "未读");
                        order_bg.setVisibility(View.INVISIBLE);
                        if ("0".equals(type)) {
                            OneChatVoiceMsgDBManager.updateOneChatVoicePlay(time, "1");
                        } else if ("1".equals(type)) {
                            //修改数据库语音信息
                            GroupChatVoiceMsgDBManager.updateGroupChatVoicePlay(groupId, time, "1");
                        }
                    } else if (order_bg.getVisibility() == INVISIBLE) {
                        EvvoVio.circleLog(Tag, "读过");
                    }
                }
            } else if ("2".equals(isDown)) {
                EvvoVio.circleLog(Tag, "下载语音失败");
            }
        } else {
            EvvoVio.circleLog(Tag, "查找该条语音错误");
        }
    }

    //播放语音信息
    private void playVoiceMessage(String voicePath) {
        if (iv_voice != null) {
            if (voicePath != null && voicePath.length() > 0) {
                // Tagging the icon with its path lets another row find it later through
                // findViewWithTag.
                iv_voice.setTag(voicePath);
                //判断语音在播放不播放
                String tag = PreferenceUtils.getString(context, "MediaPlayerTag");
                String type = PreferenceUtils.getString(context, "imageType");
                boolean flag = ZalroRa.getInstance().isMediaPlayerPlaying();
                // Three cases: this path is playing, so stop and reset its icon; another path is
                // playing, so reset that row's icon and play this one; nothing is playing, so just
                // play.
                if (flag) {//有语音正在播放
                    if (voicePath.equals(tag)) {//如果点中的是播放语音，停止播放
                        VoiceAnimationManage.getInstance().stopAnimation();//动画
                        VoiceAnimationManage.getInstance().restoreLeftVoiceAnimation(iv_voice);
                        ZalroRa.getInstance().stopMediaPlayer();//语音
                    } else {//说明播放的不是这条语音，这时应该恢复之前那条语音动画，播放现在的语音动画
                        // Returns null when the playing row is no longer in the list, and then
                        // only the new playback starts.
                        ImageView tagImageView = (ImageView) mMsgListView.findViewWithTag(tag);
                        if (tagImageView != null) {
                            // The stored image type picks the reset style: "0" text, "1" right,
                            // "2" left.
                            if ("0".equals(type)) {
                                //停止上一个动画
                                VoiceAnimationManage.getInstance().restoreTextVoiceAnimation(tagImageView);
                            } else if ("1".equals(type)) {
                                VoiceAnimationManage.getInstance().restoreRightVoiceAnimation(tagImageView);
                            } else if ("2".equals(type)) {
                                VoiceAnimationManage.getInstance().restoreLeftVoiceAnimation(tagImageView);
                            } else {
                                EvvoVio.circleLog(Tag, "类型不对");
                            }
                        }
                        //播放新的动画，和声音
                        playing(context, voicePath, "2", iv_voice);
                    }
                } else {//没有语音在播放，直接播放
                    playing(context, voicePath, "2", iv_voice);
                }
            }
        }
    }

    private void playing(Context context, String voicePath, String type, ImageView iv_voice) {
        ZalroRa.getInstance().playVoiceMsg(context, voicePath, type, iv_voice);
        // The completion callback uses the row's own type and time fields, not the "2" passed in,
        // to find the next message.
        ZalroRa.getInstance().isCompletion(new PlayCompletion() {
            @Override
            public void onCompletion() {
                EvvoVio.circleLog(Tag, "开始语音连续播报");
                //获取下一个人的信息
                if ("0".equals(LeftVoiceMessageModel.this.type)) {//单人聊天
                    // One-to-one chaining looks up the next time by sender id and current time.
                    String nextTime = ContinuousVoiceDataManager.getInstance().getNextTimeOfOneChat(LeftVoiceMessageModel.this.oneChatIndexBean.getUserIdA(), time);
                    Intent intent = new Intent("LeftVoiceMessageModel_playVoice");
                    intent.putExtra("nextTime", nextTime);
                    context.sendBroadcast(intent);
                } else if ("1".equals(LeftVoiceMessageModel.this.type)) {//群聊中
                    String nextTime = ContinuousVoiceDataManager.getInstance().getNextTime(groupId, time);
                    Intent intent = new Intent("LeftVoiceMessageModel_playVoice");
                    intent.putExtra("nextTime", nextTime);
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    //下载语音
    private void loadGroupChatVoice() {
        // Serves both chat types; a path starting with "&" still needs downloading and the rest of
        // it is the URL.
        String isLoadVoice = voicePath.substring(0, 1);
        if ("&".equals(isLoadVoice)) {
            String url = voicePath.substring(1);
            //下载语音
            EvvoVio.circleLog(Tag, "要下载的语音地址:" + url);
            // Values are copied so the callbacks update the message that started the download even
            // if this row is rebound meanwhile.
            final String loadType = type;
            final String loadTime = time;
            final String loadGroupId = groupId;
            final String loadPath = voicePath;
            new GetVoiceThread() {
                @Override
                public void onVoiceSuccess(String filePath) {
                    // The in-memory path is replaced only if the row still shows the same message;
                    // the DB is updated either way.
                    if (TextUtils.equals(loadType, type) && TextUtils.equals(loadTime, time) && TextUtils.equals(loadGroupId, groupId)) {
                        LeftVoiceMessageModel.this.voicePath = filePath;
                    }
                    if ("0".equals(loadType)) {//单人聊天
                        // On success the local file path is stored with state "1", which
                        // checkVoiceMessage treats as playable.
                        OneChatVoiceMsgDBManager.updateOneChatVoicePath(loadTime, filePath, "1");
                    } else if ("1".equals(loadType)) {
                        GroupChatVoiceMsgDBManager.updateGroupChatVoicePath(loadGroupId, loadTime, filePath, "1");
                    }
                }

                @Override
                public void onVoiceError() {
                    if ("0".equals(loadType)) {//单人聊天
                        // On failure the original "&" path is kept with state "2", so a click logs
                        // the failure instead of playing.
                        OneChatVoiceMsgDBManager.updateOneChatVoicePath(loadTime, loadPath, "2");
                    } else if ("1".equals(loadType)) {
                        GroupChatVoiceMsgDBManager.updateGroupChatVoicePath(loadGroupId, loadTime, loadPath, "2");
                    }
                }
            }.getVoice(url);
        } else {
            EvvoVio.circleLog(Tag, "文件已经下载");
        }
    }

    /**
     * Continues chained playback: only the row whose time equals the broadcast's next time, and
     * whose dot is still visible, re-runs the click check.
     */
    private class NotifyDataSetChangedRecieve extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("LeftVoiceMessageModel_playVoice".equals(action)) {
                EvvoVio.circleLog(Tag, "接收到了一条广播" + time);
                //获取下一条要播放语音的时间
                String voiceTime = intent.getStringExtra("nextTime");
                if (time.equals(voiceTime)) {
                    if (order_bg != null && order_bg.getVisibility() == VISIBLE) {
                        EvvoVio.circleLog(Tag, "开始语音连续播报");
                        checkVoiceMessage();
                    }
                }
            }
        }
    }
}
