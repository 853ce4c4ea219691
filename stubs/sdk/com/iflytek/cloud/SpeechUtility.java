/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.SpeechUtility): only the members the
 * app calls. The speech engine is a device/cloud service; this stand-in keeps the app id and lets
 * the synthesizer run without it.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final Context context;
    private final String params;

    private SpeechUtility(Context context, String params) {
        this.context = context;
        this.params = params;
    }

    /** Initialises the engine with "appid=..." parameters; returns the one instance. */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        utility = new SpeechUtility(app, params);
        return utility;
    }

    public static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
