package com.yx.straightline.widget.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.yx.straightline.ui.shake.ShakeListener;

/**
 * 摇一摇页面的动画：手机图片左右摇摆、两个圆圈放大，播完通知 ShakeListener；
 * 寻找惊喜时圆圈旋转，文字淡出，结束后恢复
 */
public class AnimationHelper {
    private static AnimationHelper instance;
    private ShakeListener shakeListener;
    private View rotating;

    public static synchronized AnimationHelper getInstance() {
        if (instance == null) {
            instance = new AnimationHelper();
        }
        return instance;
    }

    public void setShakeListener(ShakeListener shakeListener) {
        this.shakeListener = shakeListener;
    }

    /** 手机图片在 fromDegrees 与 toDegrees 之间摇摆，两个圆圈随之晃动，结束后回调 onShake */
    public void startShakeAnimation(ImageView phone, ImageView circleOne, ImageView circleTwo, int fromDegrees,
                                    int toDegrees) {
        RotateAnimation swing = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        swing.setDuration(100);
        swing.setRepeatCount(5);
        swing.setRepeatMode(Animation.REVERSE);
        swing.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (shakeListener != null) {
                    shakeListener.onShake();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        phone.startAnimation(swing);
        circleOne.startAnimation(shift(-toDegrees));
        circleTwo.startAnimation(shift(toDegrees));
    }

    private Animation shift(int dx) {
        TranslateAnimation move = new TranslateAnimation(0, dx, 0, 0);
        move.setDuration(100);
        move.setRepeatCount(5);
        move.setRepeatMode(Animation.REVERSE);
        return move;
    }

    /** 不停地旋转，直到 stopRotate */
    public void startRotate(View view) {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        rotating = view;
        view.startAnimation(rotate);
    }

    public void stopRotate() {
        if (rotating != null) {
            rotating.clearAnimation();
            rotating = null;
        }
    }

    /** 透明度从 from 变到 to，停在结束的状态 */
    public void startAlpha(View view, float from, float to, int duration) {
        AlphaAnimation alpha = new AlphaAnimation(from, to);
        alpha.setDuration(duration);
        alpha.setFillAfter(true);
        view.startAnimation(alpha);
    }

    /** 重新显示（淡入） */
    public void restoreView(View view, int duration) {
        view.setVisibility(View.VISIBLE);
        startAlpha(view, 0, 1, duration);
    }

    public void release() {
        stopRotate();
        shakeListener = null;
    }
}
