package com.dorsaria.eggprotogenesis;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.RotateAnimation;

/** 锤子的转动动画：每段转完通知监听者 */
public class EggAnimator {

    private static EggAnimator instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AnimationListener listener;

    public static synchronized EggAnimator getInstance() {
        if (instance == null) {
            instance = new EggAnimator();
        }
        return instance;
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    /** 以锤柄下端为轴从 from 度转到 to 度，用时 ms 毫秒 */
    public void rotate(View view, final int from, final int to, long ms) {
        RotateAnimation animation = new RotateAnimation(from, to, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(ms);
        animation.setFillAfter(true);
        view.startAnimation(animation);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRotateEnd(from, to);
                }
            }
        }, ms);
    }

    public void release() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
