/*
 * Draws a 3×3 pattern lock and turns a finger drag across it into a string of dot numbers. The
 * first onDraw lays out the grid and loads the bitmaps, so layout waits until the view has a size.
 * Each touch event then updates selectedDots and the dot states and calls postInvalidate, and
 * onDraw repaints the dots and connecting lines from those states. On finger-up a single dot is
 * dropped silently, two to four dots are marked as error and reported as null, and five or more
 * are reported to the PatternChangeListener as their 1–9 indices joined in touch order.
 */
package com.yx.straightline.lockpattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;

import java.util.ArrayList;
import java.util.List;

public class LockPatternView extends View {

    /**
     * Patterns shorter than this but longer than one dot are rejected on finger-up.
     */
    private static final int MIN_PATTERN_SIZE = 5;//设置最小连接点数
    /**
     * Row-major grid, filled by initLayout, so it holds nulls until the first draw.
     */
    private Dot[][] dots = new Dot[3][3];//声明9个点

    /**
     * needsInit gates the one-time layout in onDraw. touchDown is true only while a drag that
     * began on a dot is in progress. finished marks the finger-up event being handled.
     * showTouchLine asks onDraw for a trailing line from the last selected dot to the finger.
     */
    private boolean needsInit = true,touchDown = false,finished = false,showTouchLine = false;

    /**
     * Shift that centres the square grid in a non-square view; only the longer axis gets a
     * non-zero offset.
     */
    private float offsetX,offsetY;
    private Bitmap normalBitmap,pressedBitmap,errorBitmap,linePressedBitmap,lineErrorBitmap;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * After initLayout, width and height both hold the side of the square grid. dotRadius is half
     * the normal dot bitmap's width and serves both as the drawing offset and the hit radius.
     */
    private float width,height,dotRadius,touchX,touchY;
    /**
     * Dots in the order they were touched; containsDot keeps each one from being added twice.
     */
    private List<Dot> selectedDots = new ArrayList<>();
    private PatternChangeListener listener;

    public LockPatternView(Context context){
        super(context);
    }

    public LockPatternView(Context context,AttributeSet attrs){
        super(context,attrs);
    }

    public LockPatternView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override//此处用来绘制图案
    protected void onDraw(Canvas canvas){
        if(needsInit){
            initLayout();
        }
        // Dots are drawn first so the lines lie on top. Each segment joins consecutive selected
        // dots, and its colour follows the state of the earlier dot.
        drawDots(canvas);
       // 绘制线段先根据2个点的选中状态绘制2个小点之间的线条。
        if(selectedDots.size() > 0){
            Dot dot1 = selectedDots.get(0);
            for(int i=1;i<selectedDots.size();i++){
                Dot dot2 = selectedDots.get(i);
                drawLine(canvas,dot1,dot2);
                dot1 = dot2;
            }
            // The trailing segment ends at the raw finger position, wrapped in a temporary Dot
            // only so drawLine can measure it. Its colour comes from dot1, the last selected dot.
            if(showTouchLine){
                Dot dot2 = new Dot(touchX,touchY);
                drawLine(canvas,dot1,dot2);
            }
        }

    }

    /** 绘制点 */
    private void drawDots(Canvas canvas){
        for(int i=0;i<dots.length;i++){
            for(int j=0;j<dots[i].length;j++){
                Dot dot = dots[i][j];
                // 如果点被按下,绘制被按下状态的图片
                if(dot.state == Dot.STATE_PRESSED){
                    canvas.drawBitmap(pressedBitmap, dot.centerX - dotRadius, dot.centerY - dotRadius, paint);
                } else if(dot.state == Dot.STATE_ERROR){
                    // 如果点被错误选中,绘制错误状态的小点
                    canvas.drawBitmap(errorBitmap, dot.centerX - dotRadius, dot.centerY - dotRadius, paint);
                } else {
                    // 否则为普通正常状态的点
                    canvas.drawBitmap(normalBitmap, dot.centerX - dotRadius, dot.centerY - dotRadius, paint);
                }
            }
        }
    }

    /** 绘制线段 */
    private void drawLine(Canvas canvas,Dot dot1,Dot dot2){
        // Rotates the canvas about dot1 so the segment lies along the positive x axis, stretches
        // the line bitmap horizontally to the segment length, draws it, then rotates back so later
        // drawing is unaffected. For dots (270,690) and (540,960), a ≈ 381.8 and b = 45, so the
        // bitmap is stretched to about 382 px and turned 45° clockwise.
        float a = (float) Dot.distance(dot1, dot2);
        float b = getLineAngle(dot1, dot2);
        canvas.rotate(b, dot1.centerX, dot1.centerY);
        // A pressed first dot gives the pressed line bitmap; any other state gives the error line.
        if(dot1.state == Dot.STATE_PRESSED){
            matrix.setScale(a/linePressedBitmap.getWidth(), 1f);
            // The translation is applied after scaling, so it is not stretched. The bitmap's left
            // edge lands half its unscaled width left of dot1, and the bitmap is centred
            // vertically on dot1.
            matrix.postTranslate(dot1.centerX - (linePressedBitmap.getWidth() / 2),
                    dot1.centerY - linePressedBitmap.getHeight() / 2);
            canvas.drawBitmap(linePressedBitmap, matrix, paint);
        } else {
            matrix.setScale(a/lineErrorBitmap.getWidth(), 1f);
            matrix.postTranslate(dot1.centerX - (lineErrorBitmap.getWidth() / 2),
                    dot1.centerY - lineErrorBitmap.getHeight() / 2);
            canvas.drawBitmap(lineErrorBitmap, matrix, paint);
        }
        canvas.rotate(-b, dot1.centerX, dot1.centerY);
    }

    /**
     * Runs once, from the first onDraw, when getWidth and getHeight are known. The grid fills a
     * square whose side is the shorter dimension, centred along the longer one, with dots at a
     * quarter, a half and three quarters of the side. For a 1080×1920 view, offsetY = 420 and the
     * side is 1080, so columns sit at x = 270, 540, 810 and rows at y = 690, 960, 1230.
     */
    private void initLayout() {
        // 获取整个控件的宽高
        width = getWidth();
        height = getHeight();
        // 适应横屏,取最小的值作为直径;根据偏移量计算圆点坐标
        if(width > height){
            offsetX = (width - height)/2f;
            width = height;
        } else {
            offsetY = (height - width)/2f;
            height = width;
        }
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bitmap_normal);
        pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bitmap_pressed);
        errorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bitmap_error);
        linePressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line_pressed);
        lineErrorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line_error);

        dots[0][0] = new Dot( offsetX + width / 4, offsetY + width/4);
        dots[0][1] = new Dot(offsetX + width / 2, offsetY + width / 4);
        dots[0][2] = new Dot(offsetX + width - width / 4, offsetY + width / 4);
        dots[1][0] = new Dot(offsetX + width / 4, offsetY + width / 2);
        dots[1][1] = new Dot(offsetX + width / 2, offsetY + width / 2);
        dots[1][2] = new Dot(offsetX + width - width / 4, offsetY + width / 2);
        dots[2][0] = new Dot(offsetX + width / 4, offsetY + width - width / 4);
        dots[2][1] = new Dot(offsetX + width / 2, offsetY + width - width / 4);
        dots[2][2] = new Dot(offsetX + width - width / 4, offsetY + width - width / 4);

        // Hit radius and draw offset both come from the normal bitmap, so the pressed and error
        // bitmaps are placed as if they share its width.
        dotRadius = normalBitmap.getWidth()/2;
        // 初始化序号
        int index = 1;
        // Numbers the dots 1 to 9 row by row. These numbers form the password string and are what
        // containsDot and setDotStatus match on.
        for( Dot[] dotsArray : dots) {
            for (Dot dot : dotsArray) {
                dot.index = index;
                index++;
            }
        }

        // Cleared only here, so the bitmaps are decoded and the grid is built once per view. A
        // later size change does not rerun the layout.
        needsInit = false;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Both flags are reset on every event. The trailing line therefore shows only while the
        // current move is off a new dot, and finished is true only for the finger-up event.
        showTouchLine = false;
        finished = false;
        this.touchX = event.getX();
        this.touchY = event.getY();
        Dot touchedDot = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 当按下手指时,状态重置为初始值
                if (listener != null) {
                    listener.onPatternStart(true);
                }
                // A new press always clears the previous pattern, whatever its result. The drag is
                // tracked only if it starts on a dot, and that dot is added by the block below.
                resetPattern();
                touchedDot = findTouchedDot();
                if (touchedDot != null) {
                    touchDown = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves are ignored until a drag has started on a dot; off any dot, the trailing
                // line follows the finger.
                if (touchDown) {
                    touchedDot = findTouchedDot();
                    if (touchedDot == null) {
                        showTouchLine = true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                finished = true;
                touchDown = false;
                break;
        }

        /** 判断当前选中点状态,并加入数组中,继续绘制 **/
        if(!finished && touchDown && touchedDot!=null){
            if(containsDot(touchedDot)){
                showTouchLine = true;
            } else {
                touchedDot.state = Dot.STATE_PRESSED;
                selectedDots.add(touchedDot);
            }
        }
        if(finished) {
            // Finger-up outcomes by count: one dot clears with no callback, two to four are marked
            // as error and reported as null, and zero or five or more reach the last branch. For
            // dots 1, 2, 3, 6, 9 the password is "12369". With zero dots the string stays empty
            // and no callback fires.
            if (selectedDots.size()==1){
                EvvoVio.circleLog("FFFFFFFFFFFFFF","个数为1");
                resetPattern();
            }else if(selectedDots.size()<MIN_PATTERN_SIZE && selectedDots.size()>0){
                EvvoVio.circleLog("FFFFFFFFFFFFFF","绘制错误");
                showErrorState();
                if (listener != null) {
                    listener.onPatternComplete(null);
                }
            }else{
                if (listener != null) {
                    String password = "";
                    for (int m = 0; m < selectedDots.size(); m++) {
                        password += selectedDots.get(m).index;
                    }
                    if(!"".equals(password)) {
                        listener.onPatternComplete(password);
                        EvvoVio.circleLog("FFFFFFFFFFFFFF","绘制成功"+password);
                    }
                }

            }

        }
        // Schedules a redraw on every event. Returning true makes this view keep receiving the
        // move and up events of the gesture.
        postInvalidate();
        return true;
    }


    /**
     * Maps an index 1–9 onto the grid in the same row-major order that initLayout numbers it; any
     * other value only logs.
     */
    private void setDotStatus(int index,int status){
        switch (index) {
            case 1:
                dots[0][0].state = status;
                break;
            case 2:
                dots[0][1].state = status;
                break;
            case 3:
                dots[0][2].state = status;
                break;
            case 4:
                dots[1][0].state = status;
                break;
            case 5:
                dots[1][1].state = status;
                break;
            case 6:
                dots[1][2].state = status;
                break;
            case 7:
                dots[2][0].state = status;
                break;
            case 8:
                dots[2][1].state = status;
                break;
            case 9:
                dots[2][2].state = status;
                break;
            default:
                EvvoVio.circleLog("FFFFFFFFFFFF","传参错误");
                break;
        }

    }

    // 判断这个点是否已经被选中
    private boolean containsDot(Dot dot){
        // Matches by index rather than by identity, and returns true if any selected dot shares
        // the index.
        boolean tag = false;//重置为false
        for(Dot d : selectedDots){
            if(d.index == dot.index){
                tag = true;
            }
        }
        return tag;
    }

    /** 重置图案 */
    public void resetPattern(){
        // Returns the selected dots to normal before emptying the list, so pressed or error dots
        // revert on the next draw.
        for(int i=0;i<selectedDots.size();i++){
            selectedDots.get(i).state = Dot.STATE_NORMAL;
        }
        selectedDots.clear();
    }

    /** 设置错误状态 */
    public void showErrorState(){
        // Only recolours the dots. The list is kept, so the error pattern stays on screen until
        // the next press clears it.
        for(Dot dot : selectedDots){
            dot.state = Dot.STATE_ERROR;
        }
    }

    /**
     * 找到被触摸到的圆点
     */
    private Dot findTouchedDot() {
        // Scans row by row and returns the first dot whose centre lies within dotRadius of the
        // last touch point. It returns null when the finger is between dots.
        for (int i = 0; i < dots.length; i++) {
            for (int j = 0; j < dots[i].length; j++) {
                Dot dot = dots[i][j];
                if (Dot.isWithinRadius(dot.centerX, dot.centerY, dotRadius, touchX, touchY)) {
                    return dot;
                }
            }
        }
        return null;
    }

    // 得到两个点之间的角度
    public float getLineAngle(Dot a,Dot b){
        // Returns the direction from a to b in degrees in [0, 360), measured clockwise because
        // screen y grows downward, which matches canvas.rotate; identical points give 0. For a at
        // (270,690) and b at (540,960), x2 > x1 and y2 > y1, so atan2(270, 270) gives 45.
        float x1 = a.centerX;
        float y1 = a.centerY;
        float x2 = b.centerX;
        float y2 = b.centerY;
        float angle = 0f;
        if(x2 == x1){
            if(y2 > y1){
                angle = 90f;
            } else if(y2 < y1){
                angle = 270f;
            }
        } else if(y2 == y1){
            if(x2 > x1){
                angle = 0f;
            } else if(x2 < x1){
                angle = 180f;
            }
        } else {
            if(x2 > x1){
                if(y1 > y2){
                    // Up and to the right on screen: the acute angle is subtracted from 360 to
                    // land between 270 and 360.
                    angle = 360f - (float) (Math.atan2(y1 - y2, x2 - x1) * 180 / Math.PI);
                } else {
                    angle = (float) (Math.atan2(y2 - y1, x2 - x1) * 180 / Math.PI);
                }
            } else if(x2 < x1){
                if(y1 > y2){
                    // Up and to the left: the acute angle plus 180 lands between 180 and 270;
                    // below, down and to the left, 180 minus it lands between 90 and 180.
                    angle = (float) (Math.atan2(y1 - y2, x1 - x2) * 180 / Math.PI) + 180f;
                } else {
                    angle = 180f - (float) (Math.atan2(y2 - y1, x1 - x2) * 180 / Math.PI);
                }
            }
        }
        return angle;
    }

    // 将小圆点抽象成一个内部类
    public static class Dot{
        public static int STATE_NORMAL = 0;

        public static int STATE_PRESSED = 1;

        public static int STATE_ERROR = 2;

        /**
         * Set to 1–9 by initLayout; it stays 0 only on the temporary finger-position Dot.
         */
        public int index = 0;

        public int state = STATE_NORMAL;

        public float centerX;

        public float centerY;

        public Dot(float centerX,float centerY){
            this.centerX = centerX;
            this.centerY = centerY;
        }

        public static double distance(Dot a,Dot b){
            return Math.sqrt(Math.abs(a.centerX-b.centerX)*Math.abs(a.centerX-b.centerX) +
                    Math.abs(a.centerY-b.centerY)*Math.abs(a.centerY-b.centerY));
        }

        public static boolean isWithinRadius(float centerX,float centerY,float radius,float touchX,float touchY){
            double distance = Math.sqrt((centerX-touchX)*(centerX-touchX) + (centerY-touchY)*(centerY-touchY));
            // The comparison is strict, so a touch exactly dotRadius away counts as a miss.
            if(distance < radius){
                return true;
            }
            return false;
        }
    }

    /** 设置圆点的状态监听器
     * */
    public void setPatterChangeListener(PatternChangeListener listener) {
        // A null listener is ignored, so an installed listener cannot be cleared through this
        // setter.
        if (listener != null) {
            this.listener = listener;
        }
    }

    /** 定义一个绘制状态监听类 */
    public interface PatternChangeListener {
        /** 开始绘制 */
        void onPatternStart(boolean start);
        /**
         * 绘制结束
         * 如果绘制的图案为2到4个连接点,则密码返回null
         */
        void onPatternComplete(String password);
    }
}
