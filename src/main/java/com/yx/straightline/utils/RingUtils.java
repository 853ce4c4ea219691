package com.yx.straightline.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.evvovio.EvvoVio;
import com.yx.straightline.ui.main.MainApplication;

/**
 * 新消息提醒：响铃和震动。
 * 设置页（新消息通知）里 "voiceState" 管声音、"stockState" 管震动，存 0 为开、1 为关。
 */
public class RingUtils {

    private static String Tag = "RingUtils";

    /** 一次震动的时长（毫秒） */
    private static final long VIBRATE_TIME = 300L;

    /**
     * 声音开着时，播放系统默认的通知铃声
     */
    public static void RingPlay() {
        Context context = MainApplication.getInstance();
        if (PreferenceUtils.getInt(context, "voiceState") != 0) {
            return;
        }
        try {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            EvvoVio.circleLog(Tag, "播放提示音失败:" + e.toString());
        }
    }

    /**
     * 震动开着时，震动一下
     */
    public static void VibratorPlay() {
        Context context = MainApplication.getInstance();
        if (PreferenceUtils.getInt(context, "stockState") != 0) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VIBRATE_TIME);
        }
    }
}
