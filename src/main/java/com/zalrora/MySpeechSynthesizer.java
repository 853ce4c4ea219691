/*
 * Wraps one shared SpeechSynthesizer, created on the first getInstance call from the Context given
 * then, and configures it before each synthesis. Callers first call setSpeechSynthesizerParam to
 * fix voice, sample rate, speed, pitch, volume, stream type, audio focus, format and output path,
 * then take getSpeechSynthesizer to start synthesis. Settings stay on the shared object until a
 * later call overwrites them. The two setSpeechSynthesizerParam overloads differ only in how the
 * voice name is chosen.
 */
package com.zalrora;

import android.content.Context;

import com.evvovio.EvvoVio;
import com.iflytek.cloud.SpeechSynthesizer;

/**
 *功能介绍： 语音合成单例类
 */
public class MySpeechSynthesizer {
    private SpeechSynthesizer speechSynthesizer;
    private static MySpeechSynthesizer mySpeechSynthesizer;
    private  String Tag=MySpeechSynthesizer.class.getSimpleName();

    private MySpeechSynthesizer(Context context) {
        init(context);
    }

    //初始化语音合成
    private void init(Context context) {
        // The second argument is null, so no initialization listener is passed.
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, null);
    }

    //获取语音合成实例
    public static MySpeechSynthesizer getInstance(Context context) {
        // The Context matters only on the first call; later calls ignore it and return the
        // instance built then.
        if (mySpeechSynthesizer == null) {
            synchronized (MySpeechSynthesizer.class) {
                if (mySpeechSynthesizer == null) {
                    mySpeechSynthesizer = new MySpeechSynthesizer(context);
                }
            }
        }
        return mySpeechSynthesizer;
    }

    //获取语音合成对象
    public SpeechSynthesizer getSpeechSynthesizer() {
        return speechSynthesizer;
    }

    /**
     * 设置语音合成参数
     *
     * @param fileName 语音合成存储路径
     */
    public void setSpeechSynthesizerParam(String fileName) {
        //设置合成语音
        speechSynthesizer.setParameter("voice_name", "xiaoyan");
        // 设置保存合成音频的采样率
        speechSynthesizer.setParameter("sample_rate", "10000");
        // This only logs the path; the location itself is set by the tts_audio_path call at the
        // end.
        EvvoVio.circleLog(Tag,"文字语音播报地址:"+fileName);
        //设置合成语音的语速
        speechSynthesizer.setParameter("speed", "10");
        //设置合成语音音调值
        speechSynthesizer.setParameter("pitch", "50");
        //设置合成音量
        speechSynthesizer.setParameter("volume", "80");
        //设置播放器音频流类型（针对播放合成音频对象）
        speechSynthesizer.setParameter("stream_type", "3");
        //设置播放合成音频的打断音频播放焦点
        speechSynthesizer.setParameter("request_audio_focus", "true");
        //设置合成音频格式
        speechSynthesizer.setParameter("audio_format", "pcm");
        //音频保存路径
        speechSynthesizer.setParameter("tts_audio_path", fileName);

    }

    /**
     * Same settings as the one-argument form, except that the voice follows voiceType: 0, 2 and 4
     * select xiaoyu; 1, 3 and 5 select xiaoyan; 6 selects henry; 7 selects Catherine. Any other
     * value sets no voice_name, so the voice from an earlier call stays in effect. For example,
     * voiceType 9 after a call with 6 still speaks as henry.
     */
    public void setSpeechSynthesizerParam(int voiceType,String fileName) {
        //设置合成语音
        switch (voiceType){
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
        // 设置保存合成音频的采样率
        speechSynthesizer.setParameter("sample_rate", "10000");
        EvvoVio.circleLog(Tag,"文字语音播报地址:"+fileName);
        //设置合成语音的语速
        speechSynthesizer.setParameter("speed", "10");
        //设置合成语音音调值
        speechSynthesizer.setParameter("pitch", "50");
        //设置合成音量
        speechSynthesizer.setParameter("volume", "80");
        //设置播放器音频流类型（针对播放合成音频对象）
        speechSynthesizer.setParameter("stream_type", "3");
        //设置播放合成音频的打断音频播放焦点
        speechSynthesizer.setParameter("request_audio_focus", "true");
        //设置合成音频格式
        speechSynthesizer.setParameter("audio_format", "pcm");
        //音频保存路径
        speechSynthesizer.setParameter("tts_audio_path", fileName);

    }
}
