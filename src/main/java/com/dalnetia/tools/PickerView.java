package com.dalnetia.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚动的循环选择控件（出生年份、身高的每一位数字）。
 * 选中项居中、字号最大，离中心越远越小越淡；上下拖动切换，松手后对齐到最近一项并回调 onSelect。
 * setData 之后选中列表中间的一项（下标 size/2），所以调用方把默认值放在这个位置。
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    // 行高 = 最小字号 * SPACE_RATIO
    private static final float SPACE_RATIO = 2.8f;
    private static final int SELECTED_COLOR = 0xff333333;
    private static final int NORMAL_COLOR = 0xff999999;

    private List<String> dataList = new ArrayList<String>();
    private int selected;
    private Paint paint;
    private float maxTextSize = 80;
    private float minTextSize = 40;
    private int viewWidth;
    private int viewHeight;
    private float lastDownY;
    // 当前拖动的偏移量，向下为正
    private float moveLen = 0;
    private onSelectListener selectListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    // 松手后把偏移量逐步归零，归零后回调选中项
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (Math.abs(moveLen) < 2) {
                moveLen = 0;
                invalidate();
                performSelect();
            } else {
                moveLen -= moveLen * 0.3f + Math.signum(moveLen);
                invalidate();
                handler.postDelayed(this, 10);
            }
        }
    };

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.selectListener = listener;
    }

    public void setData(List<String> data) {
        handler.removeCallbacks(settle);
        dataList = new ArrayList<String>(data);
        selected = dataList.size() / 2;
        moveLen = 0;
        invalidate();
    }

    private void performSelect() {
        if (selectListener != null && selected < dataList.size()) {
            selectListener.onSelect(dataList.get(selected));
        }
    }

    private float rowHeight() {
        return minTextSize * SPACE_RATIO;
    }

    // 向上滚一行：首项移到末尾
    private void moveHeadToTail() {
        String head = dataList.remove(0);
        dataList.add(head);
    }

    // 向下滚一行：末项移到开头
    private void moveTailToHead() {
        String tail = dataList.remove(dataList.size() - 1);
        dataList.add(0, tail);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        maxTextSize = viewHeight / 7f;
        minTextSize = maxTextSize / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataList.isEmpty()) {
            return;
        }
        drawItem(canvas, selected, 0, moveLen);
        for (int i = 1; selected - i >= 0; i++) {
            drawItem(canvas, selected - i, -i, moveLen);
        }
        for (int i = 1; selected + i < dataList.size(); i++) {
            drawItem(canvas, selected + i, i, moveLen);
        }
    }

    private void drawItem(Canvas canvas, int index, int offsetRows, float move) {
        float distance = offsetRows * rowHeight() + move;
        float scale = parabola(viewHeight / 4f, distance);
        paint.setTextSize((maxTextSize - minTextSize) * scale + minTextSize);
        paint.setColor(offsetRows == 0 ? SELECTED_COLOR : NORMAL_COLOR);
        paint.setAlpha((int) ((255 - 120) * scale + 120));
        float x = viewWidth / 2f;
        float y = viewHeight / 2f + distance;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = y - (fm.bottom / 2f + fm.top / 2f);
        canvas.drawText(dataList.get(index), x, baseline, paint);
    }

    // 离中心 0 时为 1，离中心 zero 及以上时为 0
    private float parabola(float zero, float x) {
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(settle);
                lastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveLen += event.getY() - lastDownY;
                float half = rowHeight() / 2f;
                while (half > 0 && moveLen > half) {
                    moveTailToHead();
                    moveLen -= rowHeight();
                }
                while (half > 0 && moveLen < -half) {
                    moveHeadToTail();
                    moveLen += rowHeight();
                }
                lastDownY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.post(settle);
                break;
        }
        return true;
    }
}
