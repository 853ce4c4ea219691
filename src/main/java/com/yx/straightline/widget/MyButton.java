package com.yx.straightline.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 自绘背景的按钮：背景色、按下时的颜色、圆角和边框由代码设置
 */
public class MyButton extends Button {

    private int backColor = Color.TRANSPARENT;
    private int backColorSelected = 0;
    private int textColor = Color.BLACK;
    private boolean fillet = false;
    private float radius = 0;
    private int borderWidth = 0;
    private int borderColor = Color.TRANSPARENT;

    public MyButton(Context context) {
        super(context);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackColor(int color) {
        backColor = color;
        updateBackground();
    }

    public void setBackColorSelected(int color) {
        backColorSelected = color;
        updateBackground();
    }

    public void setTextColori(int color) {
        textColor = color;
        setTextColor(color);
    }

    public int getTextColori() {
        return textColor;
    }

    public void setFillet(boolean fillet) {
        this.fillet = fillet;
        updateBackground();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        updateBackground();
    }

    public void setBorder(int width, String color) {
        borderWidth = width;
        borderColor = Color.parseColor(color);
        updateBackground();
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        if (fillet) {
            drawable.setCornerRadius(radius);
        }
        if (borderWidth > 0) {
            drawable.setStroke(borderWidth, borderColor);
        }
        return drawable;
    }

    private void updateBackground() {
        if (backColorSelected == 0) {
            setBackground(shape(backColor));
            return;
        }
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, shape(backColorSelected));
        states.addState(new int[]{}, shape(backColor));
        setBackground(states);
    }
}
