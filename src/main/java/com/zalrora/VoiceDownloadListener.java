/*
 * Receives the synthesizer's callbacks for one text and ties the result to two views. A loading
 * indicator animates from construction until onCompleted, and the text view animates during
 * playback. onCompleted is the only callback that does work: it turns the synthesized pcm into a
 * wav beside it and hands the base name to ZalroRa.playVoice.
 */
package com.zalrora;

import android.os.Bundle;
import android.widget.ImageView;

import com.evvovio.EvvoVio;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.zalrora.animationmanage.VoiceAnimationManage;
import com.yx.straightline.library.pcm2wav.Pcm2WavManager;

import java.io.File;

public class VoiceDownloadListener implements SynthesizerListener {
    /**
     * Base path without a suffix; the .pcm and .wav names are both derived from it.
     */
    private String fileName;
    private String Tag=VoiceDownloadListener.class.getSimpleName();
    private ImageView loadImage;
    private ImageView textImage;
    public VoiceDownloadListener(String fileName,ImageView textImage,ImageView loadImage){
        this.fileName=fileName;
        this.loadImage=loadImage;
        this.textImage=textImage;
        // The loading animation starts as soon as the listener is built, which is before synthesis
        // starts.
        VoiceAnimationManage.getInstance().startTextVoiceLoadAnimation(loadImage);
    }

    @Override
    public void onSpeakBegin() {

    }

    //缓冲进度监听，播放pcm时监听的回调接口
    @Override
    public void onBufferProgress(int i, int i1, int i2, String s) {

    }

    @Override
    public void onSpeakPaused() {

    }

    //播放进度回调
    @Override
    public void onSpeakProgress(int i, int i1, int i2) {

    }

    @Override
    public void onSpeakResumed() {

    }

    /**
     * The load animation is restored either way. A failed synthesis removes the partial pcm file,
     * so the next tap synthesizes again; otherwise the file is converted and played.
     */
    @Override
    public void onCompleted(SpeechError speechError) {
        EvvoVio.circleLog(Tag,"下载完成");
        VoiceAnimationManage.getInstance().restoreTextVoiceLoadAnimation(loadImage);
        if (speechError != null) {
            new File(fileName + VoiceType.VOICE_PCM_POSTFIX).delete();
            return;
        }
        try {
            // Errors from conversion or playback setup are only logged. Unlike the
            // failed-synthesis path above, the pcm file is kept.
            Pcm2WavManager.convertAudioFiles(fileName + VoiceType.VOICE_PCM_POSTFIX,fileName+VoiceType.VOICE_WAV_POSTFIX);
            ZalroRa.getInstance().playVoice(fileName,textImage);
        } catch (Exception e) {
            e.printStackTrace();
            EvvoVio.circleLog(Tag,"转换失败");
        }

    }

    //事件监听接口
    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

}
