/*
 * A chat bubble view for one voice message: it shows a duration bar, an unheard dot and a playing
 * animation, and works out which local audio file the message can play. initVoiceData binds a
 * message to the view and calls showView. showView picks the visual state and resolves the path
 * through the shared cache, a database lookup or a download in loadVoice. A tap sends a start-play
 * broadcast or pauses the shared MediaPlayer, updating the stored heard state. The receiver,
 * registered while the view is attached, keeps the animation in step with the player's broadcasts
 * about which path is playing.
 */
package com.yx.straightline.ui.msg.model.VoicePlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.thread.GetVoiceThread;
import com.yx.straightline.ui.msg.voice.PlayVoice;
import com.yx.straightline.utils.NickNameCache;

import java.lang.ref.WeakReference;

public class VoicePlayerModel extends RelativeLayout implements VoicePlayerInterface {
    private ImageView iv_voice;
    private boolean firstFlag = false;

    /**
     * 0 means idle and 1 means this bubble is shown as playing; clicks, showView and the receiver
     * all read and change it.
     */
    public int state = 0;
    private Context context;
    /**
     * Created anew on every attach and unregistered on detach, so registration always happens in
     * attach/detach pairs.
     */
    private NotifyDataSetChangedRecieve recieve;
    private AnimationDrawable mVoiceAnimation;// 播放消息的动画
    private TextView order_bg;
    private LinearLayout ll_voice_container;
    private TextView tv_voice_time, tv_voice_time1;
    /**
     * Shared player handed in by initVoiceData; it stays null if null was passed, and the pause
     * branch checks for that.
     */
    private MediaPlayer mediaPlayer;
    private String date = "";
    private String userId;
    // 是否是收听过的音
    private String isPlay = "";
    /**
     * The value "oneChat" sends heard-state updates to the one-to-one table, any other non-empty
     * value to the group table, and empty skips the update.
     */
    private String groupId = "";
    private static final String Tag = "VoicePlayerModel";
    private String voiceLength = "";
    /**
     * Local file resolved for playback; it is set only where canPlay becomes true.
     */
    private String _filePath = "";
    /**
     * Path as stored on the message; a leading "&" marks a network path that still has to be
     * mapped to a local file or downloaded.
     */
    private String voiceFilePath = "";
    /**
     * Gates the click handler, so nothing happens on tap until showView or a finished download has
     * found a local file.
     */
    private boolean canPlay = false;
    // 语音缓存
    private LruCache<String, String> voiceFilePathCache;

    public VoicePlayerModel(Context context) {
        this(context, null);
        this.context = context;
    }

    /**
     * Inflates the bubble layout into this view and then looks up its children in init(), so init
     * must run after the inflate.
     */
    public VoicePlayerModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.button, this, true);
        // Cache obtained from the NickNameCache singleton, so resolved paths are shared by every
        // bubble and survive view recycling.
        voiceFilePathCache = NickNameCache.getInstance().getIamgeFilePath();

        init();
    }

    public VoicePlayerModel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

    }

    /**
     * Listens for player start, player end and the third action; the action strings must match the
     * senders exactly, character for character.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i("DDDDD", "onAttachedToWindow");
        recieve = new NotifyDataSetChangedRecieve();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yx.straightline.groupChat_voice_player_end");
        filter.addAction("con.yx.straightline.groupChat_voice_player");
        filter.addAction("com.yx.straight.playmytext");
        context.registerReceiver(recieve, filter);
    }

    @Override
    public void showorder() {
        if (order_bg.getVisibility() == GONE) {
            order_bg.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hideorder() {
        if (order_bg.getVisibility() != GONE) {
            order_bg.setVisibility(GONE);
        }
    }

    /**
     * Stores the message fields and renders them; a null or empty size is shown as 5 seconds.
     */
    @Override
    public void initVoiceData(
            // 群ID
            String groupId,
            // 需要用到的MediaPlay
            MediaPlayer mediaPlayer,
            // 语音地址
            String path,
            // 语音时长
            String size,
            // 播放状态
            String isPlay,
            // 日期
            String date,
            // 用户ID
            String userId) {
        voiceFilePath = path;
        this.isPlay = isPlay;
        this.date = date;
        this.userId = userId;
        this.groupId = groupId;
        if (mediaPlayer != null) {
            this.mediaPlayer = mediaPlayer;
        } else {
            Log.i("VoicePlayerModel", "mediaPlayer为空");
        }

        if (size == null) {
            Log.i("EEEEEEEEE", "voice size is null");
            showView("5");

        } else if ("".equals(size)) {
            Log.i("EEEEEEEEE", "voice size is null");
            showView("5");

        } else {
            showView(size);
        }
    }

    // 具体细节受到数据之后需要处理的事情
    public void showView(String size) {
        // Defaults the length to "5" for a missing size; a non-numeric size makes Integer.parseInt
        // below throw NumberFormatException.
        if (size == null) {
            voiceLength = "5";
        } else if ("".equals(size)) {
            voiceLength = "5";
        } else {
            voiceLength = size;
        }
        // 状态更新
        iv_voice.setImageResource(R.drawable.receive_3);
        // 设置语音条长度，最多15
        int len = Integer.parseInt(voiceLength);
        // The bar grows by two spaces per second up to 15 seconds, e.g. size "3" gives 6 spaces
        // and "3\"", while size "20" gives 30 spaces but still shows "20\"".
        if (len > 15) {
            len = 15;
        }
        StringBuffer str = new StringBuffer();
        str.append("");
        for (int i = 0; i < len; i++) {
            str.append("  ");
        }
        tv_voice_time.setText(str);
        tv_voice_time1.setText(voiceLength + "\"");
        // 设置状态
        if (PlayVoice.getInstance().getNowPlayerVoice() != null && !PlayVoice.getInstance().getNowPlayerVoice().equals("")) {
            Log.i(Tag, "现在播放的 " + PlayVoice.getInstance().getNowPlayerVoice());
            if (PlayVoice.getInstance().getNowPlayerVoice().equals(playerVoice(voiceFilePath))) {
                // 当语音与当前播放语音相等的时候
                hideorder();
                // For the voice that is playing now, "2" animates and anything else shows it
                // stopped; the unheard dot is always hidden here.
                if ((isPlay) != null && !"".equals(isPlay)) {
                    if (isPlay.equals("2")) {
                        // 正在播放
                        state = 1;
                        startMyAnimation();
                    } else {
                        // 播放结束了
                        state = 0;
                        stopMyAnimation();
                    }
                } else {
                    // 播放结束了
                    state = 0;
                    stopMyAnimation();
                }
            } else {
                Log.i(Tag, "上次播放语音与这次语音不同");
                // 语音不同的时候,应当默认为停止的
                state = 0;
                // For any other voice, "0" shows the unheard dot, "2" animates, and other or
                // missing values show it as heard and stopped.
                if ((isPlay) != null && !"".equals(isPlay)) {
                    if (isPlay.equals("0")) {
                        // 说是未播放过的语音
                        showorder();
                        stopMyAnimation();
                    } else if (isPlay.equals("2")) {
                        // 语音正在播放
                        hideorder();
                        startMyAnimation();
                    } else {
                        // 已被播放过的语音
                        hideorder();
                        stopMyAnimation();
                    }
                } else {
                    // 已被播放过的语音
                    hideorder();
                    stopMyAnimation();
                }
            }

        } else {
            Log.i(Tag, "当前没有语音在播放");
            // 没有语音在播放得时候,应当默认为停止的
            state = 0;
            // isPlay为空的时候说明是第一次渲染的情况
            if ((isPlay) != null && !"".equals(isPlay)) {
                if (isPlay.equals("0")) {
                    // 说是未播放过的语音
                    showorder();
                    stopMyAnimation();
                } else if (isPlay.equals("2")) {
                    // 语音正在播放
                    hideorder();
                    startMyAnimation();
                } else {
                    // 已被播放过的语音
                    hideorder();
                    stopMyAnimation();
                }
            } else {
                // 已被播放过的语音
                hideorder();
                stopMyAnimation();
            }
        }
        // Resolution order: the cache first, then the database mapping for "&" paths, then a
        // download; a path without "&" that is not cached is never playable.
        if (voiceFilePath != null && !"".equals(voiceFilePath)) {

            if (voiceFilePathCache.get(voiceFilePath) != null) {
                // 已经缓存下来了路径
                _filePath = playerVoice(voiceFilePathCache.get(voiceFilePath));
                canPlay = true;
            } else {
                // voiceFilePath is non-empty here, so substring(0, 1) cannot fail.
                if (voiceFilePath.substring(0, 1).equals("&")) {
                    // 说明这个是网络连接
                    if (playerVoice(voiceFilePath).substring(0, 1).equals("&")) {
                        // 说明是网络连接，但是数据库里并没有，应当进行下载操作
                        canPlay = false;
                        // 开始下载语音
                        loadVoice(voiceFilePath.substring(1, voiceFilePath.length()));
                    } else {
                        _filePath = playerVoice(voiceFilePath);
                        canPlay = true;
                    }
                } else {
                    // 不是网络连接，无法播放
                    canPlay = false;
                }
            }

        } else {
            canPlay = false;
        }
    }

    /**
     * Reacts to the player's broadcasts so that only the bubble whose path matches the extra
     * animates.
     */
    class NotifyDataSetChangedRecieve extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("Receiver", " NotifyDataSetChangedRecieve");
            String action = intent.getAction();
            if (action.equals("com.yx.straightline.groupChat_voice_player_end")) {
                String receivePath = intent.getStringExtra("path");

                if (voiceFilePath != null && receivePath != null) {
                    // Compared after mapping both through playerVoice, so either the network or
                    // the local form of the path matches.
                    if (playerVoice(receivePath).equals(playerVoice(voiceFilePath))) {
                        stopMyAnimation();
                        state = 0;
                    }

                } else {
                    Log.i("VoicePlayerModel", "开始播报语音，传回的地址不对");
                }

            } else if (action.equals("con.yx.straightline.groupChat_voice_player")) {
                String receivePath = intent.getStringExtra("path");
                if (voiceFilePath != null && receivePath != null) {
                    // A start for another path stops this bubble only if it was showing as
                    // playing, so idle bubbles are left alone.
                    if (playerVoice(receivePath).equals(playerVoice(voiceFilePath))) {
                        state = 1;
                        hideorder();
                        startMyAnimation();
                    } else {
                        // 在这里停止动画
                        if (state != 0) {
                            stopMyAnimation();
                            state = 0;
                        }
                    }
                } else {
                    Log.i("VoicePlayerModel", "开始播报语音，传回的地址不对");
                }

            } else if (action.equals("com.yx.straight.playmytext")) {
                // This action carries no path, so any bubble that is currently playing stops its
                // animation.
                if (state == 1) {
                    stopMyAnimation();
                    state = 0;
                }

            }
        }

    }

    // 启动接收语音动画
    void startMyAnimation() {
        // Swaps in the animation list and starts it; the drawable is kept so that stopMyAnimation
        // can stop it later.
        iv_voice.setImageResource(R.anim.voice_receive);
        mVoiceAnimation = (AnimationDrawable) iv_voice.getDrawable();
        mVoiceAnimation.start();
    }

    // 停止接收语音动画
    void stopMyAnimation() {
        // Does nothing if no animation was ever started on this view; otherwise it stops it and
        // restores the still receive_14 image.
        if (mVoiceAnimation != null) {
            mVoiceAnimation.stop();
            iv_voice.clearAnimation();
            iv_voice.setImageResource(R.drawable.receive_14);
        }
    }

    /**
     * Must run after the layout is inflated, because findViewById looks inside the inflated
     * children.
     */
    void init() {
        tv_voice_time = (TextView) findViewById(R.id.tv_voice_time);
        tv_voice_time1 = (TextView) findViewById(R.id.tv_voice_time1);
        order_bg = (TextView) findViewById(R.id.order_bg);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        ll_voice_container = (LinearLayout) findViewById(R.id.ll_voice_container);
        ll_voice_container.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (canPlay) {
                    if (state == 0) {
                        // 开始播放
                        if (voiceFilePath != null && ("".equals(voiceFilePath) == false)) {
                            state = 1;
                            String nowVoicePath = PlayVoice.getInstance().getNowPlayerVoice();
                            if (nowVoicePath != null && !"".equals(nowVoicePath)) {
                                // 说明之前有语音是正在播放的
                                if (groupId != null && !"".equals(groupId)) {
                                    Log.i(Tag, "群ID为   " + groupId);
                                    if (groupId.equals("oneChat")) {
                                        DBManager.updataVoiceStateByFilepath("1",
                                                getIntentVoicePath(nowVoicePath));
                                    } else {
                                        DBManager.updataGroupVoiceStateByFilepath("1",
                                                getIntentVoicePath(nowVoicePath));
                                    }
                                } else {
                                    Log.i(Tag, "群ID为空");
                                }
                            }
                            // Playback is started by another component that handles this
                            // broadcast; the animation starts only when the player's start
                            // broadcast comes back to the receiver.
                            Intent intent = new Intent("start play voice");
                            intent.putExtra("path", voiceFilePath);
                            context.sendBroadcast(intent);


                        }
                    } else if (state == 1) {
                        // Pausing marks this voice as heard ("1") under the path it was bound
                        // with, using the table chosen by groupId.
                        state = 0;

                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                        }
                        stopMyAnimation();
                        if (groupId != null && !"".equals(groupId)) {
                            if (groupId.equals("oneChat")) {
                                DBManager.updataVoiceStateByFilepath("1", voiceFilePath);
                            } else {
                                DBManager.updataGroupVoiceStateByFilepath("1", voiceFilePath);
                            }
                        }
                    }
                }
            }
        });
        ll_voice_container.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // Sends date and userId so the listener can find the message; returning true
                // consumes the long press, so the click handler does not also run.
                Intent intent = new Intent(BroadCastCount.VOICECOLLECTION);
                intent.putExtra("date", date);
                intent.putExtra("userId", userId);
                context.sendBroadcast(intent);
                return true;
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i("DDDDD", "onDetachedFromWindow");
        // Unregisters the receiver made in onAttachedToWindow.
        context.unregisterReceiver(recieve);
    }

    private void loadVoice(String voiceUrl) {
        // The path is captured now because the view may be rebound to another message before the
        // download finishes.
        final String voiceKey = voiceFilePath;
        GetVoiceThread getVoiceThread = new GetVoiceThread() {
            @Override
            public void onVoiceSuccess(String filepath) {
                Log.i(Tag, "语音下载成功");
                // The entry is keyed by the path the download was started for, even if the view
                // has since been bound to another voice.
                if (voiceKey != null && voiceKey.equals(voiceFilePath)) {
                    canPlay = true;
                    _filePath = filepath;
                }
                // An existing entry is removed and the new one put, so the cache always holds the
                // newest downloaded file for this key.
                if (voiceFilePathCache.get(voiceKey) != null) {
                    voiceFilePathCache.remove(voiceKey);
                }
                voiceFilePathCache.put(voiceKey, filepath);
                // 同时向数据库插入数据使其记住该语音路径
                DBManager.insertVoicePath(voiceKey, filepath, "1");

            }

            @Override
            public void onVoiceError() {
                Log.i(Tag, "语音下载失败");
                // A failed download leaves the voice unplayable until showView runs again and
                // starts a new download.
                canPlay = false;
            }
        };
        // The URL has its "&" prefix removed, while the cache and database entries use the full
        // path in voiceKey.
        getVoiceThread.getVoice(voiceUrl);
    }

    /**
     * @Title: getfilepath
     * @Description: 返回filepath
     */

    public String getFilepath() {
        // Returns the path as bound, which may still be the "&" network form.
        return voiceFilePath;
    }

    // 网络路径转为本地路径，数据库中没有时返回原路径
    private String playerVoice(String intentVoicePath) {

        // Only "&" paths are looked up, and the first row's localPath is returned. No row, a
        // failed query or an empty string returns the input unchanged.
        if (intentVoicePath.startsWith("&")) {
            // Uses the same "1" argument as the other voice queries, so a mapping found here is
            // the one insertVoicePath stored.
            Cursor cursor = null;
            try {
                cursor = DBManager.queryImageOrVice(
                        intentVoicePath, "1");
                if (cursor.moveToFirst()) {
                    return cursor
                            .getString(cursor.getColumnIndex("localPath"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return intentVoicePath;
    }

    // 根据本地路径得到发送路径
    private String getIntentVoicePath(String localPath) {
        // Reverse of playerVoice: it maps a local path back to its network form.
        if (localPath == null || "".equals(localPath)) {
            return "no path";
        }
        // A path that is already in network form is returned as it is.
        if (localPath.substring(0, 1).equals("&")) {
            return localPath;
        }
        String intentVoicePath = "";
        Cursor cursor = null;
        try {
            cursor = DBManager.queryImageOrViceByLocalPath(
                    localPath, "1");
            // A local path with no row is returned unchanged, while a failed query leaves the
            // empty string.
            if (cursor.moveToFirst()) {
                intentVoicePath = cursor.getString(cursor
                        .getColumnIndex("IntentPath"));
            } else {
                intentVoicePath = localPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return intentVoicePath;
    }

    // 定义一个消息通信Handler
    static class MyHandler extends Handler {

        WeakReference<VoicePlayerModel> weakReference;

        public MyHandler(VoicePlayerModel myButton) {
            weakReference = new WeakReference<VoicePlayerModel>(
                    myButton);
        }

        @Override
        public void handleMessage(Message msg) {
            VoicePlayerModel theButton = weakReference
                    .get();
            switch (msg.what) {
                case 01:
                    break;
                case 2:
                    break;
                default:
                    break;
            }
        }
    }
}
