package com.yx.straightline.utils;

import com.yx.straightline.ui.main.MainApplication;

import java.io.File;

/**
 * 语音文件的路径：都在 MainApplication.VOICEFILEPATH 下，以键（文字或时间）为文件名
 */
public class FileNameUtils {

    /** 播报语音的文件（不带后缀，ZalroRa 生成 .pcm/.wav） */
    public static String getFileName(String key) {
        return MainApplication.getInstance().VOICEFILEPATH + File.separator + key;
    }

    /** 提醒计划的录音文件，以计划时间（毫秒）为名 */
    public static String getFilePath(String time) {
        return MainApplication.getInstance().VOICEFILEPATH + File.separator + time;
    }

    /** 毫秒时间 → 消息时间键 "yyyy-MM-dd HH:mm:ss"（与发送任务的 uniqueId 同格式） */
    public static String encode(String millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(Long.parseLong(millis)));
    }
}
