/*
 * Draws a vertical wheel of string items as a custom View. The item at selectedIndex is centred
 * and the others are stacked above and below it, with size and alpha shrinking as they move away
 * from the centre. Dragging changes scrollOffset, and each time the offset passes half an item
 * spacing the list is rotated by one entry, so the item under the centre changes while
 * selectedIndex stays put. On release, a Timer task posts messages every 10 ms to a Handler on the
 * view's thread, which moves scrollOffset toward zero and then calls the OnSelectListener with the
 * centred item. onMeasure must run before anything is drawn, because it sets the item height and
 * the ready flag.
 */
package com.yx.straightline.newmedical.mydata;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的数据选择滚轮
 */
public class MyWheelView extends View {

    public static final String TAG = "MyWheelView";

    /**
     * 滚动项之间的间距因子
     */
    public static final float ITEM_SPACING_FACTOR = 2.8f;

    /**
     * 滚动阈值
     */
    public static final float SETTLE_THRESHOLD = 2.0f;

    /**
     * item的高度
     */
    private float itemHeight = 80;
    /**
     * Placeholders only; onMeasure replaces both with a quarter and an eighth of the measured
     * height.
     */
    private float itemHalfHeight = 40;

    /**
     * 字体最大透明度
     */
    private float maxAlpha = 255;
    /**
     * 字体最小透明度
     */
    private float minAlpha = 120;

    /**
     * 字体暗灰色
     */
    private int dimColor = 0x333333;
    /**
     * 字体强调色
     */
    private int selectedColor = 0x0397FF;
    /**
     * 相邻项字体灰色
     */
    private int neighborColor = 0x969696;

    /**
     * 控件高度
     */
    private int viewHeight;
    /**
     * 控件宽度
     */
    private int viewWidth;

    private Paint paint;

    /**
     * The caller's list is stored by reference, and moveNext/movePrevious rotate it in place.
     */
    private List<String> items;
    private Timer timer;
    /**
     * 滚动偏移
     */
    private float scrollOffset = 0;
    /**
     * 上一次点击的位置Y
     */
    private float lastTouchY;
    /**
     * 选中项的位置
     */
    private int selectedIndex;

    private OnSelectListener onSelectListener;
    private ScrollTask scrollTask;
    /**
     * Stays false until onMeasure has computed itemHeight; onDraw skips drawing until then.
     */
    private boolean ready = false;

    public MyWheelView(Context context) {
        super(context);
        initView();
    }

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public interface OnSelectListener {
        void onSelected(String item);
    }

    /**
     * Lets owners pull the current item on demand; the listener runs synchronously on the calling
     * thread.
     */
    public void getSelecterData() {
        this.notifySelected();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    private void notifySelected() {
        if (onSelectListener != null) {
            // Needs a non-empty list with selectedIndex in range, otherwise List.get throws.
            onSelectListener.onSelected(items.get(selectedIndex));
        }
    }

    /**
     * 设置数据
     *
     * @param datas
     */
    public void setData(List<String> datas) {
        items = datas;
        // Centres the selection in the new list, e.g. index 6 for 12 months; callers override it
        // with setSelected.
        this.selectedIndex = items.size() / 2;
        invalidate();
    }

    /**
     * 设置选中项
     *
     * @param selectedIndex
     */
    public void setSelected(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        invalidate();
    }

    /**
     * 移动到下一项
     */
    private void moveNext() {
        // Rotates the first item to the end, so whatever sat at selectedIndex + 1 now sits at
        // selectedIndex.
        String temp = items.get(0);
        items.remove(0);
        items.add(temp);
    }

    /**
     * 移动到上一项
     */
    private void movePrevious() {
        String temp = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, temp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Four item heights per view, e.g. 320 px gives itemHeight 80, half height 40 and an item
        // spacing of 2.8 × 40 = 112.
        itemHeight = viewHeight / 4f;
        itemHalfHeight = itemHeight / 2;
        ready = true;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer is recreated here because onDetachedFromWindow cancels it, and a cancelled
        // java.util.Timer cannot schedule new tasks.
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initView() {
        timer = new Timer();
        items = new ArrayList<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (ready && !items.isEmpty()) {
            drawItems(canvas);
        }

    }

    private void drawItems(Canvas canvas) {
        // Scale falls quadratically with distance from the centre: at offset 0 it is 1, giving
        // text size 80 and alpha 255 when itemHeight is 80. At offset 40 it is 1 - 0.25 = 0.75,
        // giving size 70.
        float scale = computeScale(viewHeight / 4f, scrollOffset);
        float size = itemHalfHeight + scale * (itemHeight - itemHalfHeight);
        // setAlpha is applied after setColor because the color constants have no alpha byte.
        paint.setColor(selectedColor);
        paint.setTextSize(size);
        paint.setAlpha((int) (minAlpha + scale * (maxAlpha - minAlpha)));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Moves the baseline down by half the font's top-to-bottom extent so the glyphs sit
        // centred on y.
        float tempY = (float) (y - ((fmi.bottom / 2.0 + fmi.top / 2.0)));
        canvas.drawText(items.get(selectedIndex), x, tempY, paint);

        // 上部分
        if (selectedIndex == 0) {
            if (items.size() > 1) {
                drawItem(canvas, 0, -2);
            }
        } else {
            int k = 1;
            // Draws every item before the selection, not only the nearest one. Items more than one
            // quarter-height from the centre get scale 0 and are drawn at minimum size and alpha.
            while (selectedIndex - k >= 0) {
                drawItem(canvas, k, -1);
                k++;
            }
        }

        // 下部分
        if (selectedIndex == items.size() - 1) {
            if (items.size() > 1) {
                drawItem(canvas, 0, 2);
            }
        } else {
            int m = 1;
            while (selectedIndex + m < items.size()) {
                drawItem(canvas, m, 1);
                m++;
            }

        }
    }

    /**
     * 画项
     *
     * @param canvas
     * @param index
     * @param type   -1/1：选中项上方/下方的项，2：首项画在末项之下，-2：末项画在首项之上
     */
    private void drawItem(Canvas canvas, int index, int type) {
        // 正常情况
        if (type == -1 || type == 1) {
            // Distance from the centre grows by one spacing per index and moves with the drag. For
            // type -1 that is index*112 - offset, placed at centre - d. With offset 0 and spacing
            // 112, the first neighbour sits 112 px away, and 1 - (112/80)² is negative, so its
            // scale clamps to 0.
            float d = index * ITEM_SPACING_FACTOR * itemHalfHeight + type * scrollOffset;
            float scale = computeScale(viewHeight / 4f, d);
            float size = itemHalfHeight + scale * (itemHeight - itemHalfHeight);
            paint.setColor(neighborColor);
            paint.setTextSize(size);
            paint.setAlpha((int) (minAlpha + scale * (maxAlpha - minAlpha)));
            float y = (float) (viewHeight / 2.0 + type * (d));
            float x = (float) (viewWidth / 2.0);
            Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
            float tempY = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
            canvas.drawText(items.get(selectedIndex + type * index), x, tempY, paint);
        }
        // 第一行
        else if (type == 2) {
            // Draws the first item one spacing below the centre when the last item is selected.
            float d = itemHalfHeight * ITEM_SPACING_FACTOR + scrollOffset;
            float scale = computeScale(viewHeight / 4f, d);
            float size = itemHalfHeight + scale * (itemHeight - itemHalfHeight);
            paint.setColor(neighborColor);
            paint.setTextSize(size);
            paint.setAlpha((int) (minAlpha + scale * (maxAlpha - minAlpha)));
            float y = (float) (viewHeight / 2.0 + d);

            float x = (float) (viewWidth / 2.0);
            Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
            float tempY = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
            canvas.drawText(items.get(0), x, tempY, paint);
        }
        // 最后一行
        else if (type == -2) {
            // Draws the last item one spacing above the centre when the first item is selected.
            float d = itemHalfHeight * ITEM_SPACING_FACTOR - scrollOffset;
            float scale = computeScale(viewHeight / 4f, d);
            float size = itemHalfHeight + scale * (itemHeight - itemHalfHeight);
            paint.setColor(neighborColor);
            paint.setTextSize(size);
            paint.setAlpha((int) (minAlpha + scale * (maxAlpha - minAlpha)));
            float y = (float) (viewHeight / 2.0 - d);
            float x = (float) (viewWidth / 2.0);
            Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
            float tempY = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
            canvas.drawText(items.get(items.size() - 1), x, tempY, paint);
        }

    }

    private float computeScale(float maxDistance, float distance) {
        // Returns 1 - (distance/maxDistance)², clamped at 0 so that sizes and alpha never drop
        // below their minimums.
        float s = (float) (1 - Math.pow((distance / maxDistance), 2));
        return s < 0 ? 0 : s;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(event);
                break;
        }
        // Always consumes the event so the view keeps receiving the MOVE and UP events of the
        // gesture.
        return true;
    }

    private void onTouchDown(MotionEvent event) {
        // Touching stops any settling animation in progress, so the drag starts from the current
        // offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }

        lastTouchY = event.getY();
    }

    private void onTouchMove(MotionEvent event) {
        float delta = event.getY() - lastTouchY;
        scrollOffset += delta;
        // Keeps scrollOffset within ± half a spacing by rotating the list. With spacing 112, an
        // offset of 60 passes 56, so the list rotates back one item and the offset becomes 60 -
        // 112 = -52.
        if (scrollOffset > (itemHalfHeight * ITEM_SPACING_FACTOR / 2f)) {
            movePrevious();
            scrollOffset -= itemHalfHeight * ITEM_SPACING_FACTOR;
        } else if (scrollOffset < (-itemHalfHeight * ITEM_SPACING_FACTOR / 2f)) {
            moveNext();
            scrollOffset += itemHalfHeight * ITEM_SPACING_FACTOR;
        }

        lastTouchY = event.getY();
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {

        // A release with no drag offset returns without scheduling a settle, so no selection
        // callback follows.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }

        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }

        scrollTask = new ScrollTask(handler);
        // Starts immediately and repeats every 10 ms on the timer's own thread; each run only
        // posts a message, leaving all state changes to the Handler.
        timer.schedule(scrollTask, 0, 10);
    }

    class ScrollTask extends TimerTask {

        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the view, so handleMessage can
     * change scrollOffset and call invalidate there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Once the offset is within 2 px it snaps to zero and the task is cancelled. The null
            // check makes notifySelected fire once per settle, even if queued messages arrive
            // after cancellation.
            if (Math.abs(scrollOffset) < SETTLE_THRESHOLD) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected(); // 选择条目了
                }
            } else {

                // Steps 2 px toward zero using the sign of the offset. For example, 7 becomes 5,
                // then 3, then 1, and the next message snaps it to 0.
                scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset) * SETTLE_THRESHOLD;
            }

            invalidate();
        }
    };

}
