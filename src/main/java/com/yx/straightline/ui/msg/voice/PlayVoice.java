/*
 * Turns text into speech files and plays voice clips through a MediaPlayer supplied by the caller,
 * running ImageView frame animations while sound plays. The three PlayMsgVoice entry points share
 * one cache rule for a fileName base path: an existing .wav is played, else an existing .pcm is
 * converted to .wav and played, and only when neither exists is the synthesizer asked to write the
 * .pcm; one of three listener classes then converts and plays it. All calls go through one lazily
 * created instance, and each call overwrites its shared fields (context, image views, current
 * animation, current path), so the latest call decides which views a pending synthesis callback
 * updates. playerVoice and playerVoiceList play files that already exist, and the list version
 * chains to the next clip from its completion callback.
 */
package com.yx.straightline.ui.msg.voice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.evvovio.EvvoVio;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.library.pcm2wav.Pcm2WavManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 此类的作用       负责播放语音
 */
public class PlayVoice {
    /**
     * Log tag passed to every EvvoVio.circleLog call in this class and its listeners.
     */
    private String Tag = "PlayVoice";
    /**
     * Set by every public entry point except playerVoiceList. The listener constructors and the
     * completion callbacks read it, so one of those methods must run before a listener is built or
     * a clip finishes.
     */
    private Context context;
    // wav 文件后缀
    public static String VOICE_WAV_POSTFIX = ".wav";
    // pcm 文件后缀
    public static String VOICE_PCM_POSTFIX = ".pcm";
    // 语音合成对象
    private SpeechSynthesizer speechSynthesizer;
    // 合成语音保存目录
    private String VOICEFILEPATH;
    // 语音动画
    private AnimationDrawable mVoiceAnimation;
    // 语音ImageView
    private ImageView iv_voice;
    // 下载动画ImageView
    private ImageView iv_down;
    // 单例
    private static PlayVoice playVoice;
    /**
     * Queue used by playerVoiceList: the head is the clip playing now, and the completion callback
     * removes it from the front.
     */
    private ArrayList<String> filename;
    // 正在播放的音频地址
    public String filePath = "";

    /**
     * Private so that all use goes through getInstance and every caller shares the same fields.
     */
    private PlayVoice() {
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static PlayVoice getInstance() {
        if (playVoice == null) {
            playVoice = new PlayVoice();
        }
        return playVoice;
    }

    /**
     * 文本转语音并播放,不显示动画
     *
     * @param context        上下文
     * @param fileName       语音文件名
     * @param voiceText      合成的文字
     * @param mediaPlayer    播放器
     */
    public void PlayMsgVoice(Context context, String fileName,
                             String voiceText, MediaPlayer mediaPlayer) {
        this.context = context;
        // Points the synthesizer's tts_audio_path at a "voice" folder in the app's private files
        // directory. The cache files themselves live at fileName, which the caller passes as a
        // base path without an extension.
        VOICEFILEPATH = context.getFilesDir() + File.separator + "voice";
        File file = new File(VOICEFILEPATH);
        if (!file.exists()) {
            // mkdir creates only the last level, which is enough because the context supplies the
            // parent files directory.
            file.mkdir();
        }
        // 获取对象
        speechSynthesizer = SpeechSynthesizer
                .createSynthesizer(context, null);
        // 设置属性
        setSpeechSynthesizerParam();
        // Both names are built by appending a suffix, so a fileName of "dir/msg1" checks
        // "dir/msg1.wav" and then "dir/msg1.pcm".
        File wavFile = new File(fileName + VOICE_WAV_POSTFIX);
        File pcmFile = new File(fileName + VOICE_PCM_POSTFIX);
        EvvoVio.circleLog(Tag, "播报文字的的地址:" + fileName);
        // The .wav is checked first so a clip converted earlier is replayed without converting or
        // synthesizing again.
        if (!wavFile.exists()) {
            if (!pcmFile.exists()) {
                // synthesizeToUri writes the .pcm asynchronously, and playback starts later in
                // VoiceDownloadListener2.onCompleted, so this method returns before any sound
                // plays.
                EvvoVio.circleLog(Tag, "onItemClick 开始下载 ");
                // 开始下载
                speechSynthesizer.synthesizeToUri(voiceText, fileName + VOICE_PCM_POSTFIX,
                        new VoiceDownloadListener2(fileName, true, mediaPlayer));

            } else {
                // Conversion writes the .wav next to the .pcm, so the next call for the same
                // fileName takes the .wav branch. If conversion or playback throws, the exception
                // is only logged and nothing plays.
                try {
                    EvvoVio.circleLog(Tag, "onItemClick 开始解析 ");
                    // 语音文件解析
                    Pcm2WavManager.convertAudioFiles(fileName + VOICE_PCM_POSTFIX, fileName + VOICE_WAV_POSTFIX);
                    // 播放语音
                    playerSound2(fileName + VOICE_WAV_POSTFIX, mediaPlayer);
                } catch (Exception e) {
                    EvvoVio.circleLog(Tag, "onItemClick 解析失败 ");
                    e.printStackTrace();
                }
            }
        } else {
            // The cached .wav plays through playerSound2, which touches no views, so this entry
            // point shows no animation.
            EvvoVio.circleLog(Tag, "onItemClick 开始播放");
            // 播放语音
            playerSound2(fileName + VOICE_WAV_POSTFIX, mediaPlayer);

        }
    }

    /**
     * 文本转语音并播放,按发音人类型合成
     *
     * @param context        上下文
     * @param fileName       语音文件名
     * @param voiceText      合成的文字
     * @param mediaPlayer    播放器
     */
    public void PlayMsgVoice1(Context context, String fileName,
                              String voiceText, MediaPlayer mediaPlayer, int voiceType,
                              ImageView iv, ImageView down) {
        // The views are stored before the listener is built because the VoiceDownloadListener
        // constructor starts the spinner on iv_down, and playerSound later animates iv_voice.
        this.context = context;
        this.iv_down = down;
        this.iv_voice = iv;

        VOICEFILEPATH = context.getFilesDir() + File.separator + "voice";
        File file = new File(VOICEFILEPATH);
        if (!file.exists()) {
            file.mkdir();
        }
        // 获取对象
        speechSynthesizer = SpeechSynthesizer
                .createSynthesizer(context, null);
        // 设置属性
        setSpeechSynthesizerParam1(voiceType);

        // Uses the same .wav, then .pcm, then synthesis order as PlayMsgVoice. Here the voice
        // comes from voiceType, and playback ends by broadcasting TEXT_VOICE_END through
        // playerSound.
        File wavFile = new File(fileName + VOICE_WAV_POSTFIX);
        File pcmFile = new File(fileName + VOICE_PCM_POSTFIX);
        EvvoVio.circleLog(Tag, "播报文字的的地址:" + fileName);
        if (!wavFile.exists()) {
            if (!pcmFile.exists()) {
                EvvoVio.circleLog(Tag, "onItemClick 开始下载 ");
                // 开始下载
                speechSynthesizer.synthesizeToUri(voiceText, fileName + VOICE_PCM_POSTFIX,
                        new VoiceDownloadListener(fileName, true, mediaPlayer));

            } else {
                try {
                    EvvoVio.circleLog(Tag, "onItemClick 开始解析 ");
                    // 语音文件解析
                    Pcm2WavManager.convertAudioFiles(fileName + VOICE_PCM_POSTFIX, fileName + VOICE_WAV_POSTFIX);
                    // 播放语音
                    playerSound(fileName + VOICE_WAV_POSTFIX, mediaPlayer);
                } catch (Exception e) {
                    EvvoVio.circleLog(Tag, "onItemClick 解析失败 ");
                    e.printStackTrace();
                }
            }
        } else {
            EvvoVio.circleLog(Tag, "onItemClick 开始播放");
            // 播放语音
            playerSound(fileName + VOICE_WAV_POSTFIX, mediaPlayer);
        }
    }

    /**
     * 文本转语音并播放,按发音人类型合成
     *
     * @param context        上下文
     * @param fileName       语音文件名
     * @param voiceText      合成的文字
     * @param mediaPlayer    播放器
     */
    public void PlayMsgVoice2(Context context, String fileName,
                              String voiceText, MediaPlayer mediaPlayer, int voiceType,
                              ImageView iv, ImageView down) {
        // Same flow as PlayMsgVoice1, but it uses VoiceDownloadListener1 and playerSound1. When a
        // clip ends, iv_voice shows an end image and no broadcast is sent.
        this.context = context;
        this.iv_down = down;
        this.iv_voice = iv;
        VOICEFILEPATH = context.getFilesDir() + File.separator + "voice";
        File file = new File(VOICEFILEPATH);
        if (!file.exists()) {
            file.mkdir();
        }
        // 获取对象
        speechSynthesizer = SpeechSynthesizer
                .createSynthesizer(context, null);
        // 设置属性
        setSpeechSynthesizerParam1(voiceType);
        // The suffix rule matches the other entry points, so all three can reuse a .wav or .pcm
        // that another one produced for the same fileName.
        File wavFile = new File(fileName + VOICE_WAV_POSTFIX);
        File pcmFile = new File(fileName + VOICE_PCM_POSTFIX);
        EvvoVio.circleLog(Tag, "播报文字的的地址:" + fileName);
        if (!wavFile.exists()) {
            if (!pcmFile.exists()) {
                EvvoVio.circleLog(Tag, "onItemClick 开始下载 ");
                // 开始下载
                speechSynthesizer.synthesizeToUri(voiceText, fileName + VOICE_PCM_POSTFIX,
                        new VoiceDownloadListener1(fileName, true, mediaPlayer));

            } else {
                try {
                    EvvoVio.circleLog(Tag, "onItemClick 开始解析 ");
                    // 语音文件解析
                    Pcm2WavManager.convertAudioFiles(fileName + VOICE_PCM_POSTFIX, fileName + VOICE_WAV_POSTFIX);
                    // 播放语音
                    playerSound1(fileName + VOICE_WAV_POSTFIX, mediaPlayer);
                } catch (Exception e) {
                    EvvoVio.circleLog(Tag, "onItemClick 解析失败 ");
                    e.printStackTrace();
                }
            }
        } else {
            EvvoVio.circleLog(Tag, "onItemClick 开始播放");
            // 播放语音
            playerSound1(fileName + VOICE_WAV_POSTFIX, mediaPlayer);
        }
    }


    /**
     * 播放对应语音 单条播放
     *
     * @param iv          语音封面
     * @param context     上下文
     * @param fileName    语音文件名
     * @param mediaPlayer 播放器
     */
    public void playerVoice(final Context context, String fileName,
                            final ImageView iv, final String useid, final MediaPlayer mediaPlayer) {
        // Unlike the synthesis entry points, this plays a finished file directly and takes its
        // animated view as a parameter instead of using iv_voice.
        this.context = context;
        try {
            // filePath is recorded before preparation, so getNowPlayerVoice reports this path even
            // if prepare then throws.
            filePath = fileName;
            // reset returns the shared player to its idle state, so setDataSource is allowed
            // whatever the previous clip left behind. prepare is synchronous, so start follows
            // only after loading finishes.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fileName);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Stops the animation left by the previous clip. The static frame is set on iv, the
            // view passed in now.
            if (mVoiceAnimation != null) {
                mVoiceAnimation.stop();
                iv.clearAnimation();
                // A useid of "0" selects the send-side images and any other value selects the
                // receive side. useid must not be null, because equals is called on it.
                if (useid.equals("0")) {
                    iv.setImageResource(R.drawable.send_3);
                } else {
                    iv.setImageResource(R.drawable.receive_3);
                }
            }
            // The animation starts only if start actually left the player running.
            if (mediaPlayer.isPlaying()) { // 正在放着的时候
                if (useid.equals("0")) {
                    iv.setImageResource(R.anim.voice_send);
                } else {
                    iv.setImageResource(R.anim.voice_receive);
                }
                // The cast holds only because the R.anim resource set just above inflates to an
                // AnimationDrawable; it is kept in mVoiceAnimation so the next clip can stop it.
                mVoiceAnimation = (AnimationDrawable) iv.getDrawable();
                mVoiceAnimation.start();
            }
            // The completion listener is attached after start and replaces any listener an earlier
            // call left on the same player.
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // At the end of the clip the animation stops, TEXT_VOICE_END is
                            // broadcast and the static frame for the side chosen by useid is
                            // restored.
                            mVoiceAnimation.stop();
                            iv.clearAnimation();
                            Intent it = new Intent(BroadCastCount.TEXT_VOICE_END);
                            context.sendBroadcast(it);
                            if (useid.equals("0")) {
                                iv.setImageResource(R.drawable.send_3);
                            } else {
                                iv.setImageResource(R.drawable.receive_3);
                            }
                        }
                    });
        } catch (IllegalArgumentException e) {
            // Only an IllegalArgumentException, such as a bad path, restores the static image. The
            // other caught exceptions are just logged.
            EvvoVio.circleLog(Tag, "播放失败  " + e.toString());
            if (mVoiceAnimation != null) {
                mVoiceAnimation.stop();
                iv.clearAnimation();
                if (useid.equals("0")) {
                    iv.setImageResource(R.drawable.send_3);
                } else {
                    iv.setImageResource(R.drawable.receive_3);
                }
            }
            e.printStackTrace();
        } catch (SecurityException e) {
            EvvoVio.circleLog(Tag, "播放失败  " + e.toString());
            e.printStackTrace();
        } catch (IllegalStateException e) {
            EvvoVio.circleLog(Tag, "播放失败  " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            EvvoVio.circleLog(Tag, "播放失败  " + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * 语音播放,列表播放
     *
     * @param context
     * @param fileName
     */
    public void playerVoiceList(final Context context,
                                ArrayList<String> fileName, final MediaPlayer mediaPlayer) {
        // The new list is immediately replaced by the argument, so the caller's own list is
        // consumed as clips finish.
        filename = new ArrayList<String>();
        filename = fileName;
        // 停止正在进行的播放动画
        if (mVoiceAnimation != null) {
            // Stopping here freezes whichever view the previous clip animated. No image is reset
            // and no new animation starts in list mode.
            mVoiceAnimation.stop();
        }
        try {
            // An empty list plays nothing and sends no broadcast.
            if (filename.size() > 0) {
                // The local final copy is captured by the completion callback, so the end
                // broadcast names the clip that just finished even after this.filePath moves on.
                final String filePath = filename.get(0);
                this.filePath = filePath;
                EvvoVio.circleLog(Tag, "player path :  " + filePath);
                mediaPlayer.reset();
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
                mediaPlayer.start();
                // 广播开始播放
                Intent it = new Intent("con.yx.straightline.groupChat_voice_player");
                it.putExtra("path", filePath);
                context.sendBroadcast(it);
                mediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                Intent it = new Intent("com.yx.straightline.groupChat_voice_player_end");
                                it.putExtra("path", filePath);
                                context.sendBroadcast(it);
                                // Removing the head and calling again steps through the list. For
                                // [a, b, c]: a plays, end(a) is sent, the list becomes [b, c] and
                                // b starts, and so on until the list is empty after c. Each step
                                // is started from a callback, so the call stack does not grow with
                                // the list length.
                                filename.remove(0);
                                if (filename.size() > 0) {
                                    playerVoiceList(context, filename, mediaPlayer);
                                }
                            }
                        });
            }
        } catch (IllegalArgumentException e) {
            // On any caught failure the chain stops and the remaining entries stay in the list.
            EvvoVio.circleLog(Tag, "播放失败  " + e.toString());
            e.printStackTrace();
        } catch (SecurityException e) {
            EvvoVio.circleLog(Tag, "播放失败  " + e.toString());
            e.printStackTrace();
        } catch (IllegalStateException e) {
            EvvoVio.circleLog(Tag, "播放失败  " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            EvvoVio.circleLog(Tag, "播放失败  " + e.toString());
            e.printStackTrace();
        }

    }

    // 本地语音播放
    private void playerSound(String fileName, MediaPlayer mediaPlayer) {
        // Animates iv_voice, which is whatever view the most recent PlayMsgVoice1 or PlayMsgVoice2
        // call stored.
        try {
            filePath = fileName;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fileName);
            mediaPlayer.prepare();
            mediaPlayer.start();
            if (mVoiceAnimation != null) {
                mVoiceAnimation.stop();
            }
            if (mediaPlayer.isPlaying()) { // 正在放着的时候
                // R.anim.text_voice_new must inflate to an AnimationDrawable for the cast below to
                // hold.
                iv_voice.setImageResource(R.anim.text_voice_new);
                mVoiceAnimation = (AnimationDrawable) iv_voice.getDrawable();
                mVoiceAnimation.start();
            }
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // At the end of the clip iv_voice returns to its static icon and
                            // TEXT_VOICE_END tells listeners that text playback has finished.
                            mVoiceAnimation.stop();
                            iv_voice.setImageResource(R.drawable.text_voice_static);
                            // 广播语音播放完毕
                            Intent it = new Intent(BroadCastCount.TEXT_VOICE_END);
                            context.sendBroadcast(it);
                        }
                    });
        } catch (IllegalArgumentException e) {
            EvvoVio.circleLog(Tag, "播放失败  " + e.toString());
            e.printStackTrace();
        } catch (SecurityException e) {
            EvvoVio.circleLog(Tag, "播放失败  " + e.toString());
            e.printStackTrace();
        } catch (IllegalStateException e) {
            EvvoVio.circleLog(Tag, "播放失败  " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            EvvoVio.circleLog(Tag, "播放失败  " + e.toString());
            e.printStackTrace();
        }
    }

    // 本地语音播放,结束后显示结束图标
    private void playerSound1(String fileName, MediaPlayer mediaPlayer) {
        // Same steps as playerSound but with the collection animation. On completion it shows
        // tx_voice_end and sends no broadcast.
        try {
            filePath = fileName;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fileName);
            mediaPlayer.prepare();
            mediaPlayer.start();
            if (mVoiceAnimation != null) {
                mVoiceAnimation.stop();
            }
            if (mediaPlayer.isPlaying()) { // 正在放着的时候
                iv_voice.setImageResource(R.anim.text_voice_collection);
                mVoiceAnimation = (AnimationDrawable) iv_voice.getDrawable();
                mVoiceAnimation.start();
            }
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mVoiceAnimation.stop();
                            iv_voice.setImageResource(R.drawable.tx_voice_end);
                        }
                    });
        } catch (IllegalArgumentException e) {
            EvvoVio.circleLog(Tag, "播放失败  " + e.toString());
            e.printStackTrace();
        } catch (SecurityException e) {
            EvvoVio.circleLog(Tag, "播放失败  " + e.toString());
            e.printStackTrace();
        } catch (IllegalStateException e) {
            EvvoVio.circleLog(Tag, "播放失败  " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            EvvoVio.circleLog(Tag, "播放失败  " + e.toString());
            e.printStackTrace();
        }
    }


    // 本地语音播放  不需要动画
    private void playerSound2(String fileName, MediaPlayer mediaPlayer) {
        // Touches no view fields, so it works after PlayMsgVoice, which sets neither iv_voice nor
        // iv_down.
        try {
            filePath = fileName;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fileName);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            EvvoVio.circleLog(Tag, "播放失败  " + e.toString());
            e.printStackTrace();
        } catch (SecurityException e) {
            EvvoVio.circleLog(Tag, "播放失败  " + e.toString());
            e.printStackTrace();
        } catch (IllegalStateException e) {
            EvvoVio.circleLog(Tag, "播放失败  " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            EvvoVio.circleLog(Tag, "播放失败  " + e.toString());
            e.printStackTrace();
        }
    }





    // 语音下载监听事件
    class VoiceDownloadListener implements SynthesizerListener {
        /**
         * Base path without an extension, from which the .pcm and .wav names are rebuilt in
         * onCompleted.
         */
        private String fileName;
        private Boolean Play;
        private MediaPlayer mediaPlayer;
        /**
         * Rotation used as a spinner on iv_down while synthesis runs.
         */
        final Animation sendingAnim;

        /**
         * The constructor reads the outer context and iv_down at construction time, so
         * PlayMsgVoice1 sets those fields before creating the listener.
         */
        public VoiceDownloadListener(String fileName, Boolean Play, MediaPlayer mediaPlayer) {
            this.fileName = fileName;
            this.Play = Play;
            this.mediaPlayer = mediaPlayer;
            sendingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
            // A linear interpolator keeps the spinner turning at a constant speed instead of
            // easing in and out.
            LinearInterpolator lin = new LinearInterpolator();
            sendingAnim.setInterpolator(lin);
            if (iv_down != null) {
                iv_down.clearAnimation();
                iv_down.setVisibility(View.VISIBLE);
                iv_down.startAnimation(sendingAnim);
            }
        }

        /**
         * Synthesizer events are ignored. Only progress logging and completion matter here.
         */
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
        }

        /**
         * Logs buffering progress only. No progress is shown on screen.
         */
        public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
            EvvoVio.circleLog(Tag, "onBufferProgress arg0:" + arg0 + " arg1:" + arg1 + " arg3:" + arg3 + "              正在下载。。。。");
        }

        /**
         * Runs after synthesis finishes. When arg0 carries an error the partial pcm file is removed
         * and nothing plays; otherwise only an exception stops conversion and playback. Every
         * caller in this class passes Play as true.
         */
        public void onCompleted(SpeechError arg0) {
            EvvoVio.circleLog(Tag, "onCompleted 下载完成  error is " + arg0);
            if (arg0 != null) {
                if (iv_down != null) {
                    iv_down.clearAnimation();
                    iv_down.setVisibility(View.INVISIBLE);
                }
                // Removing the partial .pcm matters because the next PlayMsgVoice1 call would
                // otherwise find it and convert it instead of synthesizing again.
                new File(fileName + VOICE_PCM_POSTFIX).delete();
                return;
            }
            try {
                // 下载完成,解析文件 , 播放
                if (iv_down != null) {
                    // The spinner is hidden before conversion, so it disappears even if conversion
                    // then throws.
                    iv_down.clearAnimation();
                    iv_down.setVisibility(View.INVISIBLE);
                }
                // Conversion must finish before playback because playerSound reads the .wav it
                // writes.
                Pcm2WavManager.convertAudioFiles(fileName + VOICE_PCM_POSTFIX, fileName + VOICE_WAV_POSTFIX);
                if (Play) {
                    playerSound(fileName + VOICE_WAV_POSTFIX, mediaPlayer);
                }
            } catch (Exception e) {
                if (iv_down != null) {
                    iv_down.clearAnimation();
                    iv_down.setVisibility(View.INVISIBLE);
                }
                EvvoVio.circleLog(Tag, "文件解析错误 ");
                e.printStackTrace();
            }
        }

        /**
         * The speaking callbacks stay empty because synthesizeToUri writes to a file instead of
         * speaking aloud.
         */
        public void onSpeakBegin() {
        }

        public void onSpeakPaused() {
        }

        public void onSpeakProgress(int arg0, int arg1, int arg2) {
        }

        public void onSpeakResumed() {
        }
    }

    // 语音播放 - 语音下载监听事件
    class VoiceDownloadListener1 implements SynthesizerListener {
        /**
         * Same role as VoiceDownloadListener, but completion plays through playerSound1.
         */
        private String fileName;
        private Boolean Play;
        private MediaPlayer mediaPlayer;
        final Animation sendingAnim;

        /**
         * iv_down is used without a null check in onCompleted, so PlayMsgVoice2 callers need to
         * pass a non-null down view.
         */
        public VoiceDownloadListener1(String fileName, Boolean Play, MediaPlayer mediaPlayer) {
            this.fileName = fileName;
            sendingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
            LinearInterpolator lin = new LinearInterpolator();
            sendingAnim.setInterpolator(lin);
            this.Play = Play;
            this.mediaPlayer = mediaPlayer;
            if (iv_down != null) {
                iv_down.clearAnimation();
                iv_down.setVisibility(View.VISIBLE);
                iv_down.startAnimation(sendingAnim);
            }
        }

        public void onEvent(int eventType1, int arg1, int arg2, Bundle bundle) {
        }

        public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
            EvvoVio.circleLog(Tag, "onBufferProgress arg0:" + arg0 + " arg1:" + arg1 + " arg3:" + arg3 + "              正在下载。。。。");
        }

        public void onCompleted(SpeechError arg0) {
            EvvoVio.circleLog(Tag, "onCompleted 下载完成  error is " + arg0);
            if (arg0 != null) {
                iv_down.clearAnimation();
                iv_down.setVisibility(View.INVISIBLE);
                // The failed partial .pcm is deleted so a later call synthesizes again instead of
                // converting it.
                new File(fileName + VOICE_PCM_POSTFIX).delete();
                return;
            }
            try {
                // 下载完成,解析文件 , 播放
                iv_down.clearAnimation();
                iv_down.setVisibility(View.INVISIBLE);
                // On success the .wav is written and then played by playerSound1, which ends on
                // the tx_voice_end image.
                Pcm2WavManager.convertAudioFiles(fileName + VOICE_PCM_POSTFIX, fileName + VOICE_WAV_POSTFIX);
                if (Play) {
                    playerSound1(fileName + VOICE_WAV_POSTFIX, mediaPlayer);
                }
            } catch (Exception e) {
                iv_down.clearAnimation();
                iv_down.setVisibility(View.INVISIBLE);
                EvvoVio.circleLog(Tag, "文件解析错误 ");
                e.printStackTrace();
            }
        }

        public void onSpeakBegin() {
        }

        public void onSpeakPaused() {
        }

        public void onSpeakProgress(int arg0, int arg1, int arg2) {
        }

        public void onSpeakResumed() {
        }
    }

    // 语音播放 - 语音下载监听事件
    class VoiceDownloadListener2 implements SynthesizerListener {
        /**
         * Listener without views, used by PlayMsgVoice. It only converts and plays.
         */
        private String fileName;
        private Boolean Play;
        private MediaPlayer mediaPlayer;

        /**
         * No spinner is started, which matches PlayMsgVoice setting no image views.
         */
        public VoiceDownloadListener2(String fileName, Boolean Play, MediaPlayer mediaPlayer) {
            this.fileName = fileName;
            this.Play = Play;
            this.mediaPlayer = mediaPlayer;
        }

        public void onEvent(int eventType1, int arg1, int arg2, Bundle bundle) {
        }

        public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
            EvvoVio.circleLog(Tag, "onBufferProgress arg0:" + arg0 + " arg1:" + arg1 + " arg3:" + arg3 + "              正在下载。。。。");
        }

        public void onCompleted(SpeechError arg0) {
            EvvoVio.circleLog(Tag, "onCompleted 下载完成  error is " + arg0);
            if (arg0 != null) {
                // Deleting the .pcm makes the next PlayMsgVoice call synthesize again instead of
                // converting a failed file.
                new File(fileName + VOICE_PCM_POSTFIX).delete();
                return;
            }
            try {
                // 下载完成,解析文件 , 播放
                Pcm2WavManager.convertAudioFiles(fileName + VOICE_PCM_POSTFIX, fileName + VOICE_WAV_POSTFIX);
                if (Play) {
                    playerSound2(fileName + VOICE_WAV_POSTFIX, mediaPlayer);
                }
            } catch (Exception e) {
                EvvoVio.circleLog(Tag, "文件解析错误 ");
                e.printStackTrace();
            }
        }

        public void onSpeakBegin() {
        }

        public void onSpeakPaused() {
        }

        public void onSpeakProgress(int arg0, int arg1, int arg2) {
        }

        public void onSpeakResumed() {
        }

    }

    /**
     * 提供语音合成参数
     */
    private void setSpeechSynthesizerParam() {
        // 设置发音人
        speechSynthesizer.setParameter("voice_name", "xiaoyan");
        // 设置采样率
        speechSynthesizer.setParameter("sample_rate","10000");
        // 输出保存地址
        EvvoVio.circleLog(Tag, VOICEFILEPATH);
        // 设置合成速度
        speechSynthesizer.setParameter("speed", "10");
        // 设置合成的音调
        speechSynthesizer.setParameter("pitch", "50");
        // 设置合成的音量
        speechSynthesizer.setParameter("volume", "80");
        // 设置播放的音频流类型
        speechSynthesizer.setParameter("stream_type", "3");
        // 设置音频焦点
        speechSynthesizer.setParameter("request_audio_focus", "true");
        // 设置合成音频格式为 pcm
        speechSynthesizer.setParameter("audio_format", "pcm");
        //保存地址
        speechSynthesizer.setParameter("tts_audio_path", VOICEFILEPATH);
    }

    /**
     * 提供语音合成参数
     */
    private void setSpeechSynthesizerParam1(int type) {
        // 设置发音人
        switch (type) {
            // Within types 0 to 5, even numbers and odd numbers select two alternating voice
            // names, while 6 and 7 each select another. Any other type sets no voice name on the
            // newly created synthesizer.
            case 0:
                speechSynthesizer.setParameter("voice_name", "xiaoyu");
                break;
            case 1:
                speechSynthesizer.setParameter("voice_name", "xiaoyan");
                break;
            case 2:
                speechSynthesizer.setParameter("voice_name", "xiaoyu");
                break;
            case 3:
                speechSynthesizer.setParameter("voice_name", "xiaoyan");
                break;
            case 4:
                speechSynthesizer.setParameter("voice_name", "xiaoyu");
                break;
            case 5:
                speechSynthesizer.setParameter("voice_name", "xiaoyan");
                break;
            case 6:
                speechSynthesizer.setParameter("voice_name", "henry");
                break;
            case 7:
                speechSynthesizer.setParameter("voice_name", "Catherine");
                break;
        }
        // 设置采样率
        speechSynthesizer.setParameter("sample_rate","10000");
        // 输出保存地址
        EvvoVio.circleLog(Tag, VOICEFILEPATH);
        // 设置合成速度
        speechSynthesizer.setParameter("speed", "10");
        // 设置合成的音调
        speechSynthesizer.setParameter("pitch", "50");
        // 设置合成的音量
        speechSynthesizer.setParameter("volume", "80");
        // 设置播放的音频流类型
        speechSynthesizer.setParameter("stream_type", "3");
        // 设置音频焦点
        speechSynthesizer.setParameter("request_audio_focus", "true");
        // 设置合成音频格式为 pcm
        speechSynthesizer.setParameter("audio_format", "pcm");
        //保存地址
        speechSynthesizer.setParameter("tts_audio_path", VOICEFILEPATH);
    }

    /**
     * Returns the last path given to a player, not whether it is still playing. filePath is not
     * cleared on completion, so it keeps the path of a finished clip.
     */
    public String getNowPlayerVoice() {
        // The field is public, so outside code can set it to null. This guard makes the method
        // return "" instead.
        if (filePath == null) {
            filePath = "";
        }
        return filePath;
    }
}
