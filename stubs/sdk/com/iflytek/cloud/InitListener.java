/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.InitListener): the engine-ready
 * callback of SpeechSynthesizer.createSynthesizer (the app passes null).
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
