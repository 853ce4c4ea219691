/*
 * Shows a right-aligned chat text message with a speaker control that reads the text aloud.
 * showView builds a per-message cache path and picks a synthesizer voice. It then sets the flags
 * that choose what a click on the voice area does: play a cached .wav, convert an existing .pcm to
 * .wav first, or synthesize the .pcm through VoiceDownloadListener. playerSound broadcasts the
 * path it starts, and the receiver registered while attached resets the icon in every other
 * instance. A double click on the bubble opens the detail screen, and initTextData must run before
 * any click because it sets filePath, playText and the synthesizer.
 */
package com.yx.straightline.ui.msg.model.TextModel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.library.pcm2wav.Pcm2WavManager;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.TextMessageDetailActivity;
import com.yx.straightline.ui.msg.voice.PlayVoice;
import com.yx.straightline.utils.TimeUtils;
import com.yx.straightline.widget.MyListView;

import java.io.File;
import java.io.IOException;

/**
 * 右边文字
 *
 */
public class RightTextModel extends LinearLayout implements TextModelInterFace {
    /**
     * Log tag for click and path messages; playback and conversion logs use the "voice" tag
     * instead.
     */
    private static final String Tag = "RightTextModel";

    /**
     * Suffixes appended to filePath: the synthesizer writes the .pcm file and MediaPlayer plays
     * the .wav converted from it.
     */
    public static String VOICE_WAV_POSTFIX = ".wav";
    public static String VOICE_PCM_POSTFIX = ".pcm";
    /**
     * 语言合成对象
     */
    private SpeechSynthesizer speechSynthesizer;
    /**
     * 播放音频的图
     */
    private AnimationDrawable mVoiceAnimation;
    /**
     * Read and written by the click handler, playerSound, the download listener and the receiver;
     * while it is 1 (synthesis running) a click on the voice area does nothing.
     */
    private int state=0;//0等待播放，1正在下载，2正在播放
    /**
     * True once the .wav exists, so a click plays it directly.
     */
    private boolean canPlay = false;
    /**
     * True when neither file exists or the last synthesis failed, so a click starts synthesis;
     * with both flags false the .pcm exists and only needs conversion.
     */
    private boolean needLoad = false;
    private MediaPlayer mediaPlayer;
    private TextView tv_message,line;
    private ImageView iv_voice,iv_down;
    private String groupId,filePath,text,userId,date,sex,playText;//播音的编号路径，文字内容
    /**
     * Directory handed to the synthesizer as its audio path, chosen on each showView call; it is
     * separate from the application directory used to build filePath.
     */
    private String VOICEFILEPATH;



    /**
     * A new receiver is made on each attach and unregistered on detach, keeping registration
     * paired with window attachment.
     */
    private NotifyDataSetChangedRecieve recieve;
    private MyListView mMsgListView;
    private Context context;
    /**
     * Stores the context only; inflation, density and init happen in the two-argument constructor.
     */
    public RightTextModel(Context context) {
        super(context);
        this.context = context;
    }
    public RightTextModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 根据布局文件inflate出布局
        LayoutInflater.from(context).inflate(R.layout.right_msg_layout, this, true);
        // Density converts the dp sizes in showView to pixels; for example, 1.5 turns 110dp into
        // 165 px.
        dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        // init must follow inflation because it looks up views in the inflated layout.
        init();
    }
    public RightTextModel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        recieve = new NotifyDataSetChangedRecieve();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.yx.straight.playmytext");
        intentFilter.addAction(BroadCastCount.TEXT_VOICE_END);
        intentFilter.addAction("con.yx.straightline.groupChat_voice_player");
        context.registerReceiver(recieve,intentFilter);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        context.unregisterReceiver(recieve);
    }
    /**
     * view初始化
     */
    void init(){
        // Two click areas: the bubble detects a double click, and the voice area drives playback.
        RelativeLayout rl_msg_container = (RelativeLayout) findViewById(R.id.rl_msg_container);
        LinearLayout ll_text_container = (LinearLayout) findViewById(R.id.li_voice);
        tv_message = (TextView) findViewById(R.id.tv_message);
        line = (TextView) findViewById(R.id.line);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        iv_down = (ImageView) findViewById(R.id.iv_down);
        rl_msg_container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two clicks within timeSpan open the detail screen. Clicks at 0 and 1500 ms open
                // it; clicks at 0 and 3000 ms make the second click the new first click.
                count++;
                if(count == 1){
                    firstClick = System.currentTimeMillis();
                }else if(count == 2){
                    lastClick = System.currentTimeMillis();
                    if(lastClick - firstClick < timeSpan){
                        // Resetting the counter first means a third click starts a fresh pair.
                        clear();
                        Intent in = new Intent(context, TextMessageDetailActivity.class);
                        in.putExtra("message",text);
                        context.startActivity(in);
                    }else{
                        count = 1;
                        firstClick = lastClick;
                    }
                }
            }
        });
        ll_text_container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(Tag,"播报文字的的地址:"+filePath);
                // Three-way choice set by showView and the download listener: play the .wav,
                // synthesize the .pcm, or convert an existing .pcm.
                if(canPlay){//可以直接播放音频
                    if(state == 0){
                        Log.i("voice", "onItemClick 开始播放");
                        playerSound(filePath+VOICE_WAV_POSTFIX,mediaPlayer);
                    }else if(state == 1){

                    }else if(state == 2){//正在播放
                        // Pausing returns state to 0, so the next click goes to playerSound, which
                        // resets the player and plays from the start.
                        state=0;
                        if (mVoiceAnimation != null) {
                            mVoiceAnimation.stop();
                        }
                        iv_voice.clearAnimation();
                        iv_voice.setImageResource(R.drawable.text_voice_static);
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                        }
                    }
                }else if(needLoad){
                    Log.i(Tag, "onItemClick 开始下载 ");
                    // Synthesis runs asynchronously; the listener sets state 1 now, then converts
                    // and plays the file in onCompleted.
                    speechSynthesizer.synthesizeToUri(playText, filePath + VOICE_PCM_POSTFIX, new VoiceDownloadListener(filePath,true,mediaPlayer));
                }else{
                    try {
                        Log.i("voice", "onItemClick 开始解析 ");
                        // Only the .pcm exists here. If conversion throws, canPlay stays false and
                        // the next click tries again.
                        Pcm2WavManager.convertAudioFiles(filePath+VOICE_PCM_POSTFIX, filePath+VOICE_WAV_POSTFIX);
                        canPlay=true;
                        playerSound(filePath+ VOICE_WAV_POSTFIX,mediaPlayer);
                    }catch (Exception e) {
                        Log.i("voice", "onItemClick 解析失败 ");
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Stores the message and player, then rebuilds the view and cache decision through showView.
     */
    @Override
    public void initTextData(String groupId,MediaPlayer mediaPlayer,String userId,String date,String text,String sex) {
        this.groupId = groupId;
        this.userId = userId;
        this.date = date;
        this.text = text;
        this.sex = sex;
        this.mediaPlayer = mediaPlayer;
        showView();
    }

    public void initData(String groupId,MediaPlayer mediaPlayer,String userId,String date, String text,String sex, MyListView mMsgListView) {
        // Keeps the list view, then delegates to initTextData.
        this.mMsgListView= mMsgListView;
        initTextData(groupId, mediaPlayer, userId, date, text, sex);
    }
    /**
     * 展示view
     */
    void showView(){
        // The cache file name comes from the message time, or from "text" plus userId and a hash
        // of the text when there is no date.
        if(date != null && !"".equals(date)){
            filePath = MainApplication.getInstance().VOICEFILEPATH + File.separator + TimeUtils.StringToLong(date);
        }else{
            // For example, userId 42 gives "text42_" followed by the text's hash; a null text is
            // hashed as the string "null".
            filePath = MainApplication.getInstance().VOICEFILEPATH + File.separator + "text" + userId + "_" + String.valueOf(text).hashCode();
        }
        if(text != null && !"".equals(text)){
            // The unit abbreviation becomes its spoken Chinese form so it is read as words; only
            // the spoken text changes, not the displayed one.
            playText = text.replace("mmol/L", "毫摩尔每升").replace("mmol/l", "毫摩尔每升");
        }else{
            // Null or empty text is replaced for both display and speech; filePath was already
            // built from the original value.
            text = "发生错误";
            playText = "发生错误";
        }
        tv_message.setText(text);
        /**
         * 语音类型
         */
        int voiveType = getTextVoiceType(sex);

        // Text longer than 5 characters gets a 1dp divider spanning the message; shorter text gets
        // a fixed 110dp divider aligned to the voice area.
        if(text.length()>5){
            RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (1 * density));
            para.addRule(RelativeLayout.ALIGN_LEFT,R.id.tv_message);
            para.addRule(RelativeLayout.ALIGN_RIGHT,R.id.tv_message);
            para.addRule(RelativeLayout.BELOW,R.id.tv_message);
            para.addRule(RelativeLayout.CENTER_HORIZONTAL);
            para.setMargins((int) (3 * density),(int) (10 * density),(int) (3 * density),(int) (5 * density));
            line.setLayoutParams(para);
        }else{
            RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams((int) (110 * density), (int) (1 * density));
            para.addRule(RelativeLayout.ALIGN_LEFT,R.id.li_voice);
            para.addRule(RelativeLayout.ALIGN_RIGHT,R.id.li_voice);
            para.addRule(RelativeLayout.BELOW,R.id.tv_message);
            para.addRule(RelativeLayout.CENTER_HORIZONTAL);
            para.setMargins((int) (10 * density),(int) (10 * density),(int) (10 * density),(int) (5 * density));
            line.setLayoutParams(para);
        }

        // The synthesizer's audio directory is on external storage when it is mounted, otherwise
        // under the app's files directory.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            VOICEFILEPATH = "sdcard/yuanxing/voice";
        }else{
            VOICEFILEPATH = context.getFilesDir() + File.separator + "voice";
        }
        File voicePath = new File(VOICEFILEPATH);
        if(!voicePath.exists()){
            // mkdirs also creates any missing parent directories.
            voicePath.mkdirs();
        }
        //讯飞语音初始化
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        // getTextVoiceType yields 1 only for "1", so one of two voice names is chosen.
        setSpeechSynthesizerParam1(voiveType);

        File fileWav = new File(filePath + VOICE_WAV_POSTFIX);
        File filePcm = new File(filePath + VOICE_PCM_POSTFIX);
        // Neither file existing sets needLoad; a .pcm alone leaves both flags false so the click
        // converts it.
        if(!fileWav.exists()){
            canPlay = false;
            needLoad = (filePcm.exists())?false:true;
        }else{
            canPlay = true;
        }
    }

    /**
     * 根据性别获取发音人类型，"1"为1，其余为0
     */
    private int getTextVoiceType(String sex){
        int type = 0;
        // Null, empty and any value other than "1" all give 0.
        if(sex != null && ! "".equals(sex)){
            if(sex.equals("0")){
                type = 0;
            }else if(sex.equals("1")){
                type = 1;
            }else{
                type = 0;
            }
        }else{
            type = 0;
        }
        return type;
    }
    private int count = 0 ;
    private long firstClick = 0;
    private long lastClick = 0;
    /**
     * Maximum gap in milliseconds between the two clicks of a double click.
     */
    private int timeSpan = 2000;
    /**
     * Returns the double-click tracker to its idle state.
     */
    private void clear(){
        count = 0 ;
        firstClick = 0;
        lastClick = 0;
    }

    /**
     * 参数配置
     * @param type 发音人类型
     */
    private void setSpeechSynthesizerParam1(int type){
        // Types outside 0–7 leave the voice name unchanged; the other parameters are set in every
        // case.
        switch (type) {
            case 0:
                speechSynthesizer.setParameter("voice_name", "xiaoyu"); // 设置发音人
                break;
            case 1:
                speechSynthesizer.setParameter("voice_name", "xiaoyan"); // 设置发音人
                break;
            case 2:
                speechSynthesizer.setParameter("voice_name", "xiaoyu"); // 设置发音人
                break;
            case 3:
                speechSynthesizer.setParameter("voice_name", "xiaoyan"); // 设置发音人
                break;
            case 4:
                speechSynthesizer.setParameter("voice_name", "xiaoyu"); // 设置发音人
                break;
            case 5:
                speechSynthesizer.setParameter("voice_name", "xiaoyan"); // 设置发音人
                break;
            case 6:
                speechSynthesizer.setParameter("voice_name", "henry"); // 设置发音人
                break;
            case 7:
                speechSynthesizer.setParameter("voice_name", "Catherine"); // 设置发音人
                break;
            default:
                break;
        }
        speechSynthesizer.setParameter("sample_rate", "10000");
        Log.i("voice", VOICEFILEPATH);
        // 设置合成语速
        speechSynthesizer.setParameter("speed", "10");
        // 设置合成音调
        speechSynthesizer.setParameter("pitch", "50");
        // 设置合成音量
        speechSynthesizer.setParameter("volume", "80");
        // 设置播放器音频流类型
        speechSynthesizer.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        speechSynthesizer.setParameter("request_audio_focus", "true");
        // 设置音频保存格式
        speechSynthesizer.setParameter("audio_format", "pcm");
        // 设置合成音频保存路径
        speechSynthesizer.setParameter("tts_audio_path", VOICEFILEPATH);
    }

    /**
     * Filled by the two-argument constructor; density scales every dp value in showView.
     */
    DisplayMetrics dm;
    float density;

    /**
     *播音
     * @param fName 文件路径
     * @param mediaPlayer 播音对象
     */
    private void playerSound(String fName, MediaPlayer mediaPlayer){
        try {
            // state is set first; a failed start returns it to 0 in the catch blocks.
            state = 2;
            // reset clears whatever the passed player held before, so setDataSource is allowed
            // again.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fName);
            // prepare is synchronous and blocks the calling thread until the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Marks the voice PlayVoice reports as current with state "1". It goes to the one-chat
            // table when groupId is "oneChat" and to the group table otherwise, after its path is
            // mapped by getIntentVoicePath.
            String nowPath = PlayVoice.getInstance().getNowPlayerVoice();
            if(nowPath!=null&&!"".equals(nowPath)) {
                if(groupId!=null&&!"".equals(groupId)) {
                    if(groupId.equals("oneChat")) {
                        DBManager.updataVoiceStateByFilepath("1", getIntentVoicePath(nowPath)) ;
                    }else {
                        DBManager.updataGroupVoiceStateByFilepath("1", getIntentVoicePath(nowPath)) ;
                    }

                }
            }
            // Receivers in other instances reset their icons unless the path matches their own, so
            // only this instance keeps its animation.
            Intent intent = new Intent("com.yx.straight.playmytext");
            intent.putExtra("path", filePath);
            context.sendBroadcast(intent);
            if (mVoiceAnimation != null) {
                mVoiceAnimation.stop();
            }
            // The animation starts only if start left the player playing.
            if(mediaPlayer.isPlaying()){
                iv_voice.setImageResource(R.anim.text_voice_new);
                mVoiceAnimation = (AnimationDrawable) iv_voice.getDrawable();
                mVoiceAnimation.start();
            }
            // The listener is set on each play; completion returns state to 0, restores the static
            // icon and broadcasts TEXT_VOICE_END.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    state = 0;
                    mVoiceAnimation.stop();
                    iv_voice.setImageResource(R.drawable.text_voice_static);
                    Intent in = new Intent(BroadCastCount.TEXT_VOICE_END);
                    context.sendBroadcast(in);
                }
            });
        } catch (IllegalArgumentException e) {
            state = 0;
            Log.i("voice", "播放失败  "+e.toString());
            e.printStackTrace();
        } catch (SecurityException e) {
            state = 0;
            Log.i("voice", "播放失败  "+e.toString());
            e.printStackTrace();
        } catch (IllegalStateException e) {
            state = 0;
            Log.i("voice", "播放失败  "+e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            state = 0;
            Log.i("voice", "播放失败  "+e.toString());
            e.printStackTrace();
        }
    }
    /**
     * Maps a local voice path to its stored network path.
     */
    private String getIntentVoicePath(String localPath) {
        String intentPath = "";

        if(localPath!=null&&!"".equals(localPath)) {
            // A path starting with "&" is returned unchanged. Other paths are looked up with type
            // "1" and replaced by the IntentPath column, falling back to the input when no row
            // matches.
            if(localPath.substring(0, 1).equals("&")) {
                return localPath;
            }else {
                Cursor cursor = null ;
                try {
                    cursor = DBManager.queryImageOrViceByLocalPath(localPath,"1") ;
                    if(cursor.moveToFirst()) {
                        intentPath = cursor.getString(cursor.getColumnIndex("IntentPath")) ;
                    }else {
                        intentPath = localPath ;
                    }
                }catch (Exception e) {
                    // If the query throws, the method returns the empty initial value.
                    e.printStackTrace();
                }finally {
                    if(cursor!=null) {
                        // The cursor is closed in finally so both the success and exception paths
                        // release it.
                        cursor.close();
                    }
                }
            }

        }else {
            // Null or empty input yields the literal "no path".
            intentPath = "no path" ;
        }
        return intentPath;
    }

    /**
     * 讯飞语言包下载
     */
    class VoiceDownloadListener implements SynthesizerListener {

        /**
         * Rotation with a linear interpolator, so the download icon spins at constant speed while
         * synthesis runs.
         */
        final Animation sendingAnim;
        private String fileName;
        private Boolean Play;
        private MediaPlayer mediaPlayer;
        /**
         * Construction sets state 1 and shows the spinning download icon until onCompleted hides
         * it.
         */
        public VoiceDownloadListener(String fileName,Boolean Play,MediaPlayer mediaPlayer){
            state = 1;
            this.fileName = fileName;
            sendingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
            LinearInterpolator lin = new LinearInterpolator();
            sendingAnim.setInterpolator(lin);
            this.Play=Play;
            this.mediaPlayer=mediaPlayer;
            if(iv_down!=null){
                iv_down.clearAnimation();
                iv_down.setVisibility(View.VISIBLE);
                iv_down.startAnimation(sendingAnim);
            }
        }

        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {
        }

        /**
         * 合成进度监听器
         */
        @Override
        public void onBufferProgress(int progress, int beginPos, int endPos, String info) {
        }

        /**
         * 播放进度监听器
         */
        @Override
        public void onSpeakProgress(int progress, int beginPos, int endPos) {
        }

        /**
         * 会话结束回调，转换为wav并按需播放
         */
        @Override
        public void onCompleted(SpeechError arg0) {
            // A failed synthesis ends in the catch below, like a failed conversion.
            try {
                if (arg0 != null) {
                    throw new IOException(arg0.getErrorDescription());
                }
                // On success the flags allow direct play. If conversion then throws, the catch
                // sets needLoad again so the next click resynthesizes.
                state = 0;
                needLoad = false;
                canPlay = true;
                iv_down.clearAnimation();
                iv_down.setVisibility(View.INVISIBLE);
                Pcm2WavManager.convertAudioFiles(fileName + VOICE_PCM_POSTFIX, fileName + VOICE_WAV_POSTFIX);
                // The click path always passes true, so the converted file plays at once.
                if(Play){
                    playerSound(fileName + VOICE_WAV_POSTFIX,mediaPlayer);
                }
            }catch (Exception e) {
                // Any error leaves the row ready to synthesize again and stops the spinner.
                canPlay = false;
                needLoad = true;
                state = 0;
                iv_down.clearAnimation();
                iv_down.setVisibility(View.INVISIBLE);
                Log.i("voice", "文件解析错误 ");
                e.printStackTrace();
            }
        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

        }
    }
    class NotifyDataSetChangedRecieve extends BroadcastReceiver{// 接收播放状态广播，重置语音图标

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("Receiver", " NotifyDataSetChangedRecieve");
            String action=intent.getAction();
            // Another instance started playing: reset the icon unless the broadcast path is this
            // row's own; a broadcast with no path resets it too.
            if(action.equals("com.yx.straight.playmytext")) {
                String str=intent.getStringExtra("path");
                if(str!=null&&!"".equals(str)) {
                    if(!str.equals(filePath)) {
                        state=0;
                        if (mVoiceAnimation != null) {
                            mVoiceAnimation.stop();
                        }
                        iv_voice.clearAnimation();
                        iv_voice.setImageResource(R.drawable.text_voice_static);
                    }
                }else {
                    state=0;
                    if (mVoiceAnimation != null) {
                        mVoiceAnimation.stop();
                    }
                    iv_voice.clearAnimation();
                    iv_voice.setImageResource(R.drawable.text_voice_static);
                }

            }else if(action.equals(BroadCastCount.TEXT_VOICE_END)) {
            }else if(action.equals("con.yx.straightline.groupChat_voice_player")) {
                // Group-chat voice playback also resets this row's icon and state.
                state=0;
                if (mVoiceAnimation != null) {
                    mVoiceAnimation.stop();
                }
                iv_voice.clearAnimation();
                iv_voice.setImageResource(R.drawable.text_voice_static);
            }
        }
    }
}
