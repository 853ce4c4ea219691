/*
 * Draws a ring progress indicator: a faint full circle and, over it, a thicker white arc that
 * starts at twelve o'clock and sweeps clockwise. setProgress takes a percentage and stores it as
 * degrees before redrawing. animateProgress drives setProgress through an ObjectAnimator on the
 * "progress" property, so both paths feed onDraw the same degree value.
 */
package com.yx.straightline.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class MyCircleProgress extends View {

    /**
     * ObjectAnimator finds setProgress by this property name, so the name must match that setter.
     */
    public static final String PROGRESS_PROPERTY = "progress";

    private float strokeWidth;
    private int backgroundColor;
    private int progressColor;


    /**
     * Current progress
     */
    protected float progress;

    private Paint[] paints = new Paint[4];
    RectF arcRect;

    public MyCircleProgress(Context context) {
        this(context, null);
    }

    public MyCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        for (int i = 0; i < paints.length; i++) {
            paints[i] = new Paint();
        }
        arcRect = new RectF();
        arcRect = new RectF();

        backgroundColor = Color.parseColor("#33ffffff");
        progressColor = Color.WHITE;
        strokeWidth = 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Centre and radius come from the width alone: for a 100 px wide view the centre is (50,
        // 50) and the radius 45, so the 10 px arc stroke centred on that radius reaches exactly
        // the edge.
        int delta = this.getWidth() / 2;
        int radius = delta - 5;

        // middle circle
        paints[0].setStrokeWidth(strokeWidth);
        // One Paint serves both shapes, so its width and colour are set again on every draw; the
        // previous frame left it with the progress arc's settings.
        paints[0].setColor(backgroundColor);
        paints[0].setAntiAlias(true);
        paints[0].setStyle(Paint.Style.STROKE);
        paints[0].setStrokeCap(Paint.Cap.ROUND);
        canvas.drawCircle(delta, delta, radius, paints[0]);

        // progress circle
        paints[0].setColor(progressColor);
        paints[0].setStrokeWidth(10);
        paints[0].setStyle(Paint.Style.STROKE);
        arcRect.set(delta - radius, delta - radius, delta + radius, delta + radius);
        // progress is already in degrees, so a value of 90 draws a quarter arc from the top to
        // three o'clock.
        canvas.drawArc(arcRect, -90, progress, false, paints[0]);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Converts percent to degrees: 25 becomes 360 * 25 / 100 = 90.
        this.progress = 360 * progress / 100;
        invalidate();
    }

    public void animateProgress(float progress) {
        // The value stored here is replaced by the animator's first setProgress call.
        this.progress = progress;
        AnimatorSet animatorSet = new AnimatorSet();
        // The animator calls setProgress with values from 0 up to the argument, so the argument is
        // a percentage; animating to 50 ends at a 180 degree half ring after 700 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY, 0, progress);
        animator.setDuration(700);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(animator);
        animatorSet.start();
    }
}
