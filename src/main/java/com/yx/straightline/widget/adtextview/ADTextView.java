package com.yx.straightline.widget.adtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** 轮播文字：依次显示每一条，速度越大换得越快 */
public class ADTextView extends TextView {

    private final List<String> texts = new ArrayList<String>();
    private int index;
    private int speed = 1;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!texts.isEmpty()) {
                setText(texts.get(index++ % texts.size()));
                postDelayed(this, 6000 / speed);
            }
        }
    };

    public ADTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setmTexts(List<String> list) {
        texts.clear();
        texts.addAll(list);
        index = 0;
        removeCallbacks(next);
        next.run();
    }

    public void setFrontColor(int color) {
        setTextColor(color);
    }

    public void setBackColor(int color) {
        setBackgroundColor(color);
    }

    public void setSpeed(int speed) {
        this.speed = Math.max(1, speed);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        if (!texts.isEmpty()) {
            postDelayed(next, 6000 / speed);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
