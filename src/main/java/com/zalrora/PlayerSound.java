/*
 * Plays one audio file on the shared MediaPlayer held by ZalroRa and does all its work in the
 * constructor, so creating an anonymous subclass starts playback. Subclasses supply three
 * callbacks: playBegin runs just before start, playFinish runs when playback completes, and
 * playFail gets the exception text when a step throws.
 */
package com.zalrora;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 自定义一个媒体播放类，回调开始播放，播放结束，播放失败，
 * 主要用于语音动画的同步和tts离线播放
 * 集成了MediaPlayer播放接口，简化了播放操作，同时使用了单例接口，
 */
public abstract class PlayerSound {

    public PlayerSound(String filepath) {
        try {
            MediaPlayer mediaPlayer = ZalroRa.getInstance().getMediaPlayer();
            // reset clears whatever the shared player held, which stops any sound already playing,
            // so only one file plays at a time.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filepath);
            mediaPlayer.prepare();
            playBegin();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playFinish();
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            playFail(e.toString());
        } catch (SecurityException e) {
            e.printStackTrace();
            playFail(e.toString());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            playFail(e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            playFail(e.toString());
        }
    }

    //回调函数
    public abstract void playBegin();//开始播放

    public abstract void playFinish();//播放结束

    public abstract void playFail(String ex);//播放不成功
}
