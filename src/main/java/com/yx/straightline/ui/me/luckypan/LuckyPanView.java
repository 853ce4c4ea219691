/*
 * Draws a six-sector prize wheel on a SurfaceView from its own thread and spins it onto a chosen
 * prize. surfaceCreated starts run, which calls drawFrame about every 50 ms. Each frame paints the
 * background, the sectors with their texts, the arrow and the button, then adds speed to
 * startAngle. startRandomSpin or startSpinTo(-1) spin at a constant speed while a result is
 * awaited. startSpinTo(index) then resets the angle and picks a speed that, losing one per frame,
 * lands on that sector. When the wheel stops, drawFrame maps the total angle to a sector and
 * reports it through the callback.
 */
package com.yx.straightline.ui.me.luckypan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;

/**
 * 大转盘
 */

public class LuckyPanView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * 奖项数值与单位
     */
    private String[] prizeValues = new String[]{"5", "10", "0.1", "0.5","1","2"};
    /**
     * Values and units are indexed in parallel with sectorColors, so each array needs at least
     * sectorCount entries because drawFrame reads index i of all three.
     */
    private String[] prizeUnits = new String[]{"圆形币", "圆形币", "圆形币", "圆形币","圆形币","圆形币"};

    /**
     * 扇形颜色
     */
    private int[] sectorColors = new int[]{0xFFF17E01, 0xFFFFC300, 0xFFF17E01, 0xFFFFC300, 0xFFF17E01,0xFFFFC300};
    /**
     * The count follows the colour array, while resolvePrizeIndex hard-codes six 60-degree ranges.
     */
    private int sectorCount = sectorColors.length;


    /**
     * 抽奖界面线程有关
     */
    private SurfaceHolder holder;
    /**
     * Shared by the draw helpers and only valid between lockCanvas and unlockCanvasAndPost inside
     * drawFrame.
     */
    private Canvas canvas;
    private Thread thread;
    /**
     * Read by the drawing loop and cleared by surfaceDestroyed; the loop ends after the frame in
     * progress.
     */
    private boolean running;
    /**
     * 扇形画笔
     */
    private Paint arcPaint;
    /**
     * 扇形的矩形
     */
    private RectF arcRect = new RectF();
    /**
     * Set in onMeasure and read in surfaceCreated to build arcRect, and by the helpers to size the
     * arrow, button and text offsets.
     */
    private int diameter;
    private int padding;
    /**
     * 中心点
     */
    private int center;
    /**
     * 当前扇形开始的角度
     */
    private volatile float startAngle;


    /**
     * Degrees added to startAngle per frame, lowered by one per frame only while spinning is true.
     */
    private double speed = 0;

    private Bitmap backgroundBitmap;
    private Bitmap arrowBitmap;
    private Bitmap startBitmap;
    private Bitmap startPressedBitmap;
    private Bitmap endBitmap;
    /**
     * 文字有关
     */
    private Paint textPaint;
    /**
     * 28 sp converted to pixels for the current screen density.
     */
    private float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, getResources().getDisplayMetrics());


    //是否正在减速停止
    private boolean spinning;

    /**
     * spinCount counts started spins and lastSpinCount holds its value at the last resolved stop,
     * so each spin is resolved and reported once; while spinCount is 0 the button shows its start
     * image.
     */
    private int spinCount = 0;
    private int lastSpinCount = 0;
    /**
     * waitingForServer is true during a constant-speed wait spin; cancelled stops drawFrame from
     * reporting a result after cancelSpin already reported -1.
     */
    private boolean waitingForServer = false;
    private boolean cancelled = false;

    /**
     * 0 draws the start image, 1 the pressed image and 2 the end image (see drawStartButton).
     */
    private int buttonState = 0;//抽奖按钮状态
    private int prizeIndex = 0;

    private LuckyPanCallback callback;

    public LuckyPanView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        holder = this.getHolder();
        holder.addCallback(this);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setKeepScreenOn(true);

        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pan_bg);
        arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pan_jiantou);
        startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pan_start_default);
        startPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pan_start_press);
        endBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pan_end);
    }

    public LuckyPanView(Context context) {
        this(context, null);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Forces a square of the smaller side; e.g. 600 wide, 800 high and left padding 40 give
        // side 600, diameter 520 and center 300.
        int max = Math.min(getMeasuredWidth(), getMeasuredHeight());
        padding = getPaddingLeft();
        diameter = max - padding * 2;
        center = max / 2;
        setMeasuredDimension(max, max);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);

        // The wheel's square sits inside the padding on all four sides.
        arcRect = new RectF(padding, padding, padding + diameter, padding + diameter);

        //开启线程
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        //关闭线程
        running = false;
    }


    @Override
    public void run() {
        // Each pass draws one frame and aims at about 50 ms per frame.
        while (running) {
            long start = System.currentTimeMillis();

            drawFrame();

            long end = System.currentTimeMillis();
            if (end - start < 50) {
                try {
                    Thread.sleep(start + (50 - end));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void drawFrame() {
        try {
            canvas = holder.lockCanvas();
            if (canvas != null) {
                // The surface keeps earlier content, so it is cleared before each repaint.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                drawBackground();
                float tempAngle = startAngle;
                // Integer division: 360 / 6 gives 60 degrees per sector.
                float sweepAngle = 360 / sectorCount;
                //绘制扇形
                for (int i = 0; i < sectorCount; i++) {
                    arcPaint.setColor(sectorColors[i]);
                    // Canvas angles run clockwise from 3 o'clock, so 270 degrees is the top of the
                    // wheel.
                    canvas.drawArc(arcRect, tempAngle, sweepAngle, true, arcPaint);
                    //绘制数值文字
                    drawValueText(tempAngle, sweepAngle, prizeValues[i]);
                    //绘制单位
                    drawUnitText(tempAngle, sweepAngle, prizeUnits[i]);
                    tempAngle += sweepAngle;
                }

                //绘制箭头
                drawArrow();

                drawStartButton();


                //转动转盘
                synchronized (this) {
                    // Locked on this view like the reset in startSpinTo, so the reset and this
                    // addition don't interleave.
                    startAngle += speed;
                }
                // While not spinning (a wait spin), speed stays constant and the wheel turns until
                // a target arrives.
                if (spinning) {
                    speed--;
                }

                if (speed <= 0) {
                    speed = 0;
                    spinning = false;

                    // Runs each time speed is at zero, but the spinCount comparison lets a
                    // finished spin be resolved only once.
                    if (spinCount != 0) {
                        if (spinCount != lastSpinCount) {
                            resolvePrizeIndex(startAngle);
                            buttonState = 2;
                            lastSpinCount = spinCount;

                            //发送奖品提醒告知用户
                            if (!cancelled) {
                                // Called on the drawing thread; setCallBack must have been called
                                // before a spin ends.
                                callback.onResult(prizeIndex);
                            }
                        }
                    } else {
                        buttonState = 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (holder != null && canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * 根据总的旋转角度计算出奖项索引
     */
    private void resolvePrizeIndex(float angle) {
        // startAngle is reset to 0 when a target spin starts, so the 1440 degrees here are the
        // four full turns built into the speeds. E.g. angle 1700 gives 260, which falls in [210,
        // 270) and selects index 0. Anything outside [-90, 270) gives -1.
        float result = angle - 1440;
        if (result >= -90 && result < 270) {
            if (result < -30) {
                prizeIndex = 5;
            } else if (result < 30 && result >= -30) {
                prizeIndex = 4;
            } else if (result < 90 && result >= 30) {
                prizeIndex = 3;
            } else if (result < 150 && result >= 90) {
                prizeIndex = 2;
            } else if (result < 210 && result >= 150) {
                prizeIndex = 1;
            } else if (result < 270 && result >= 210) {
                prizeIndex = 0;
            }
        } else {
            prizeIndex = -1;
        }
    }

    /**
     * 绘制箭头
     */
    private void drawArrow() {
        // The arrow image fills a centred square 5/9 of the diameter wide.
        int left = diameter * 5 / 9;
        Rect arrowRect = new Rect(center - left / 2, center - left / 2, center + left / 2, center + left / 2);
        canvas.drawBitmap(arrowBitmap, null, arrowRect, null);
    }

    public void drawStartButton() {
        int width = diameter * 3 / 10;
        Rect buttonRect = new Rect(center - width / 2, center - width / 2, center + width / 2, center + width / 2);
        if (buttonState == 0) {
            canvas.drawBitmap(startBitmap, null, buttonRect, null);
        } else if (buttonState == 1) {
            canvas.drawBitmap(startPressedBitmap, null, buttonRect, null);
        } else if (buttonState == 2) {
            canvas.drawBitmap(endBitmap, null, buttonRect, null);
        }
    }

    /**
     * 绘制数值文字
     */
    private void drawValueText(float startAngle, float sweepAngle, String text) {
        Path path = new Path();
        path.addArc(arcRect, startAngle, sweepAngle);
        float textWidth = textPaint.measureText(text);
        //左右布局
        int hOffset = (int) (Math.PI * diameter / sectorCount / 2 - textWidth / 2);
        // A positive offset moves text off the clockwise arc toward the centre; the value sits d/8
        // in and the unit d/4 in.
        int vOffset = diameter / 8;
        canvas.drawTextOnPath(text, path, hOffset, vOffset, textPaint);
    }

    /**
     * 绘制单位
     */
    private void drawUnitText(float startAngle, float sweepAngle, String text) {
        Path path = new Path();
        path.addArc(arcRect, startAngle, sweepAngle);
        float textWidth = textPaint.measureText(text);
        //左右布局
        int hOffset = (int) (Math.PI * diameter / sectorCount / 2 - textWidth / 2);
        int vOffset = diameter / 4;
        canvas.drawTextOnPath(text, path, hOffset, vOffset, textPaint);
    }

    private void drawBackground() {
        // The background image spans the view inset by half the padding, so it shows around the
        // rim of the wheel.
        canvas.drawBitmap(backgroundBitmap, null, new RectF(padding / 2, padding / 2,
                getMeasuredWidth() - (padding / 2), getMeasuredHeight() - (padding / 2)), null);
    }

    public void startSpinTo(int prizeIndex) {
        // Accepts -1 (wait spin) through sectorCount - 1; any other index is logged and turned
        // into cancelSpin.
        if (prizeIndex < sectorCount && prizeIndex >= -1) {
            if (prizeIndex == -1) {
                buttonState = 1;
                waitingForServer = true;

                float sectorAngle = 360 / sectorCount;
                //每帧减速1时，初速度v共转过v(v+1)/2度，由此反推初速度
                speed = (float) ((Math.sqrt((sectorAngle + (270 - sectorAngle) + 1440) * 8 + 1) - 1) / 2);
                spinning = false;
            } else {
                this.prizeIndex = prizeIndex;
                buttonState = 1;
                waitingForServer = false;

                float sectorAngle = 360 / sectorCount;
                // Angle at which sector prizeIndex sits under the top after the spin; e.g. index 0
                // gives 270 - 60 = 210 and index 5 gives -90.
                float targetAngle = 270 - (prizeIndex + 1) * sectorAngle;
                float startSpeed = (float) ((Math.sqrt((targetAngle + 1440) * 8 + 1) - 1) / 2);
                float endSpeed = (float) ((Math.sqrt((sectorAngle + targetAngle + 1440) * 8 + 1) - 1) / 2);
                //(b-a)*random+a 生成区间内的随机数
                speed = (endSpeed - startSpeed) * Math.random() + startSpeed;
                spinCount++;
                synchronized (this) {
                    // Resetting the angle makes the stop angle depend only on this spin's travel,
                    // which resolvePrizeIndex relies on.
                    startAngle = 0;
                }
                spinning = true;
                cancelled = false;
            }
            return;
        }
        EvvoVio.circleErrorLog("LuckyPanView","摇奖输入参数错误");
        cancelSpin();
    }

    /**
     * 随机旋转，等待参数
     */
    public void startRandomSpin() {
        buttonState = 1;
        waitingForServer = true;

        float sectorAngle = 360 / sectorCount;
        // The lower bound solves v(v+1)/2 = 1350, and the upper bound solves it for 1710 degrees.
        float minSpeed = (float) ((Math.sqrt(10801.0) - 1) / 2);
        float maxSpeed = (float) ((Math.sqrt((sectorAngle + (270 - sectorAngle) + 1440) * 8 + 1) - 1) / 2);

        speed = (maxSpeed - minSpeed) * Math.random() + minSpeed;

        // spinning stays false, so the speed holds until startSpinTo or cancelSpin sets spinning
        // and the wheel starts to slow.
        spinCount++;
        spinning = false;//等待后端返回中奖信息
    }

    /**
     * 停止摇奖
     */
    public void cancelSpin() {
        // Only acts during a wait spin. It reports -1 at once, resets the angle and lets the wheel
        // slow from its current speed; cancelled blocks a second report when it stops.
        if (waitingForServer) {
            cancelled = true;
            waitingForServer = false;
            startAngle = 0;
            spinning = true;
            callback.onResult(-1);
        }
    }

    /**
     * 转盘是否滚动
     */
    public boolean isMoving() {
        // True whenever the wheel turns, including constant-speed waits, whereas isSpinning is
        // true only while slowing to a stop.
        return speed != 0;
    }

    /**
     * 摇奖是否正在进行
     */
    public boolean isSpinning() {
        return spinning;
    }

    /**
     * 设置回调
     */
    public void setCallBack(LuckyPanCallback callBack) {
        this.callback = callBack;
    }
}
