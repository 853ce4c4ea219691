/*
 * Owns the one MediaPlayer shared by all playback and drives two flows. playTextVoice plays speech
 * for a text: it reuses a cached wav, converts a leftover pcm to wav, or synthesizes a new pcm
 * whose listener converts and plays it. playVoiceMsg plays a voice message file and animates it as
 * a sent or received message. Each playback goes through a PlayerSound subclass. Its callbacks
 * animate the given ImageView only while the view's tag still equals the played path, and they
 * record that path and an image type in preferences.
 */
package com.zalrora;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.evvovio.EvvoVio;
import com.zalrora.animationmanage.VoiceAnimationManage;
import com.yx.straightline.library.pcm2wav.Pcm2WavManager;
import com.yx.straightline.utils.PreferenceUtils;

import java.io.File;

/**
 * 功能介绍：语音播放单例类
 */
public class ZalroRa {
    private static ZalroRa zalroRa;
    private PlayCompletion playCompletion;
    /**
     * Context from the latest playTextVoice or playVoiceMsg call. The playback callbacks use it to
     * write preferences, so it must be set before any playVoice runs.
     */
    private Context context;
    private String Tag=ZalroRa.class.getSimpleName();
    private MediaPlayer mediaPlayer;

    private ZalroRa() {
        init();
    }

    private void init() {
        mediaPlayer = new MediaPlayer();
    }

    public static ZalroRa getInstance() {
        if (zalroRa == null) {
            synchronized (ZalroRa.class) {
                if (zalroRa == null) {
                    zalroRa = new ZalroRa();
                }
            }
        }

        return zalroRa;
    }
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public boolean isMediaPlayerPlaying(){
        return mediaPlayer.isPlaying();
    }

    /**
     * stop leaves the player unusable until it is reset, which PlayerSound does before every new
     * file.
     */
    public void stopMediaPlayer(){
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void playTextVoice(Context context, String fileName, String text, ImageView imageView,ImageView loadImage) {
        playMsgVoice(context,fileName, text,imageView,loadImage);
    }
        /*语音播报,判断文件是否存在，存在播报，不存在，下载语音*/
    private void playMsgVoice(Context context,String fileName, String text, ImageView imageView,ImageView loadImage) {
            this.context = context;
            if (imageView != null) {
                // Tagging the view with the base path lets later callbacks check that it still
                // belongs to this text. If another call retags the view in the meantime, the tags
                // differ and the callbacks leave the view alone.
                imageView.setTag(fileName);
            }
            //文件目录
            String fileDir = context.getFilesDir() + File.separator + "voice";
            File dir = new File(fileDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            //设置语音合成参数，地址，音调等
            MySpeechSynthesizer.getInstance(context).setSpeechSynthesizerParam(fileDir);
            //wav文件
            File wavFile = new File(fileName + VoiceType.VOICE_WAV_POSTFIX);
            //语音合成pcm文件
            File pcmFile = new File(fileName + VoiceType.VOICE_PCM_POSTFIX);
            EvvoVio.circleLog(Tag,"播报文字的的地址:"+fileName);
            //判断wav文件是否存在，若存在就读取语音时，文件缓存中的内容，若不存在，查看pcm文件是否存在，若存在，就转换成
            //wav文件，再读取，若不存在，就重新下载
            if (!wavFile.exists()) {
                if (!pcmFile.exists()) {
                    // Playback is left to VoiceDownloadListener.onCompleted, so this method
                    // returns before any sound starts.
                    EvvoVio.circleLog(Tag,"开始下载文字的语音");
                    //下载文字语音，格式为pcm,存储在本地
                    DownLoadTextVoice.getInstance().loadTextVoice(context,fileName + VoiceType.VOICE_PCM_POSTFIX,text,
                            new VoiceDownloadListener(fileName,imageView,loadImage));
                } else {
                    //若pcm文件存在,则将pcm转换成wav文件
                    try {
                        EvvoVio.circleLog(Tag,"将PCM文件转换成WAV文件，并开始播放");
                        // If conversion throws, playVoice is skipped and nothing plays; the pcm
                        // file is kept.
                        Pcm2WavManager.convertAudioFiles(fileName + VoiceType.VOICE_PCM_POSTFIX, fileName +
                                VoiceType.VOICE_WAV_POSTFIX);
                        //本地语音播放
                        playVoice(fileName, imageView);
                    } catch (Exception e) {
                        EvvoVio.circleLog(Tag,"解析失败 ");
                        e.printStackTrace();
                    }
                }
            } else {
                EvvoVio.circleLog(Tag,"开始播放,读缓存中的类容");
                playVoice(fileName,imageView);
            }
    }
  /*播放文件*/
   public void  playVoice (final String fileName,final ImageView imageView){
        // The anonymous subclass's constructor does the playback, and nothing keeps a reference to
        // it.
        new PlayerSound(fileName + VoiceType.VOICE_WAV_POSTFIX) {
            @Override
            public void playBegin() {
                //开始播报
                if (imageView != null && fileName.equals(imageView.getTag())) {
                    PreferenceUtils.setString(context, "MediaPlayerTag", fileName);
                    PreferenceUtils.setString(context, "imageType","0");
                    VoiceAnimationManage.getInstance().startTextVoiceAnimation(imageView);
                }
            }

            @Override
            public void playFinish() {
                if (imageView != null && fileName.equals(imageView.getTag())) {
                    VoiceAnimationManage.getInstance().restoreTextVoiceAnimation(imageView);
                }
            }

            @Override
            public void playFail(String ex) {
                EvvoVio.circleLog(Tag,"语音播放失败："+ex);
                if(imageView != null && fileName.equals(imageView.getTag())) {
                    VoiceAnimationManage.getInstance().restoreTextVoiceAnimation(imageView);
                }
            }
        };
    }

    /**
     * 语音播报
     * @param context 上下文
     * @param voiceAddress 语音播报地址
     * @param stautsType 播报状态（发送  接收）
     * @param imageView 语音播放动画
     */
    public void playVoiceMsg(Context context, String voiceAddress, final String stautsType, final ImageView imageView){
        // Callers must tag imageView with voiceAddress beforehand. Unlike playMsgVoice, this path
        // sets no tag, and the callbacks compare against it.
        this.context=context;
       playVoice(voiceAddress,stautsType,imageView);

    }

    private void  playVoice(final String voiceAddress, final String stautsType, final ImageView imageView){
        new PlayerSound(voiceAddress) {
            @Override
            public void playBegin() {
                if (imageView != null && voiceAddress.equals(imageView.getTag())) {
                    PreferenceUtils.setString(context, "MediaPlayerTag", voiceAddress);
                    // Status "2" animates the left-side view and "1" the right one. Any other
                    // status records the path but no image type, and it starts no animation.
                    if ("2".equals(stautsType)) {
                        PreferenceUtils.setString(context, "imageType","2");
                        VoiceAnimationManage.getInstance().startLeftVoiceAnimation(imageView);
                    } else if ("1".equals(stautsType)) {
                        VoiceAnimationManage.getInstance().startRightVoiceAnimation(imageView);
                        PreferenceUtils.setString(context, "imageType","1");
                    }
                }
            }

            @Override
            public void playFinish() {
                if (imageView != null && voiceAddress.equals(imageView.getTag())) {

                    if ("2".equals(stautsType)) {
                        VoiceAnimationManage.getInstance().restoreLeftVoiceAnimation(imageView);
                        // This runs only when the tag still matches, so a retagged view that
                        // finishes playback notifies nobody.
                        playCompletion.onCompletion();
                    } else if ("1".equals(stautsType)) {
                        VoiceAnimationManage.getInstance().restoreRightVoiceAnimation(imageView);
                    }
                }
            }

            @Override
            public void playFail(String ex) {
                if(imageView != null && voiceAddress.equals(imageView.getTag())) {

                    if ("2".equals(stautsType)) {
                        VoiceAnimationManage.getInstance().restoreLeftVoiceAnimation(imageView);

                    } else if ("1".equals(stautsType)) {
                        VoiceAnimationManage.getInstance().restoreRightVoiceAnimation(imageView);

                    }
                }
            }
        };
    }


    /**
     * Stores the single callback used after status "2" playback, replacing any earlier one.
     */
    public void isCompletion(PlayCompletion playCompletion) {
        this.playCompletion = playCompletion;
    }
}
