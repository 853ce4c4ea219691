package com.yx.straightline.utils;

import android.util.Log;

/**
 * 声音选择工具类。
 */

public class VoiceSelecterUtils {

    /**
     * Maps "0" to 0 and "1" to 1. Any other sex string is logged and gives 0. A null sex throws
     * NullPointerException at equals, and age is only logged.
     */
    public static int getVoiceType(String sex, String age){// 0 - 为 男， 1 - 为 女。
        int voiceType = 0;
        Log.i("VoiceSelecterUtils", "sex : "+sex +",  age : "+age);

        if(sex.equals("0")){
            voiceType = 0;
        }
        else if (sex.equals("1")){
            voiceType = 1;
        }
        else {
            Log.i("VoiceSelecterUtils", "sex  error");
        }

        return voiceType;
    }

}
