package com.yx.straightline.ui.login.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.yx.straightline.ui.CountdownState;
import com.yx.straightline.ui.main.MainApplication;

/**
 * 验证码重发倒计时（单例，跨界面共享 CountdownState.seconds）。
 * startCountdown() 立即发送广播 "recLen"，之后每秒把 seconds 减一并再发 "recLen"；
 * 减到 0 时把 seconds 置为 -1 并发送 "recLenStop"。倒计时进行中再次调用不会重复计时。
 */
public class CodePresenter {

    private static CodePresenter instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running = false;

    private CodePresenter() {
    }

    public static synchronized CodePresenter getInstance() {
        if (instance == null) {
            instance = new CodePresenter();
        }
        return instance;
    }

    public void startCountdown() {
        if (running) {
            return;
        }
        running = true;
        sendAction("recLen");
        handler.postDelayed(tick, 1000);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            CountdownState.seconds--;
            if (CountdownState.seconds > 0) {
                sendAction("recLen");
                handler.postDelayed(this, 1000);
            } else {
                CountdownState.seconds = -1;
                running = false;
                sendAction("recLenStop");
            }
        }
    };

    private void sendAction(String action) {
        Context context = MainApplication.getInstance();
        if (context != null) {
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}
