/*
 * Starts synthesis of a text into an audio file through one lazily created shared instance,
 * handing the text, the target path and the listener to the shared synthesizer, whose listener
 * then takes over.
 */
package com.zalrora;

import android.content.Context;

import com.evvovio.EvvoVio;

public class DownLoadTextVoice {
    private String Tag=DownLoadTextVoice.class.getSimpleName();
    //文字语音下载
    private static DownLoadTextVoice downLoadTextVoice;

    private DownLoadTextVoice() {
    }

    public static DownLoadTextVoice getInstance() {
        if (downLoadTextVoice == null) {
            synchronized (DownLoadTextVoice.class) {
                if (downLoadTextVoice == null) {
                    downLoadTextVoice = new DownLoadTextVoice();
                }
            }
        }

        return downLoadTextVoice;
    }


    public void loadTextVoice(Context context,String fileName,String text,VoiceDownloadListener voiceDownloadListener) {
        EvvoVio.circleLog(Tag,"开始下载文字语音");
            // Runs with whatever parameters were last set on the shared synthesizer; playMsgVoice
            // sets them just before it calls here.
            MySpeechSynthesizer.getInstance(context).getSpeechSynthesizer().synthesizeToUri(text, fileName, voiceDownloadListener);
    }
}
