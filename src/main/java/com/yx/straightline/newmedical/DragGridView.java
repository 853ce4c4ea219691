/*
 * Extends GridView so the user can long-press an item and drag a translucent snapshot of it over
 * the grid. On each press, dispatchTouchEvent records the touched item and its bitmap, then
 * schedules longPressRunnable after dragResponseMs; moving off the item or lifting the finger
 * cancels it. Once the runnable sets isDragging and adds the snapshot to the window, onTouchEvent
 * feeds moves to onDragMove. onDragMove moves the snapshot, reports each position passed to the
 * OnChangeListener, and starts scrollRunnable to scroll near the top and bottom edges. Lifting the
 * finger removes the snapshot and shows the hidden item again.
 */
package com.yx.straightline.newmedical;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.lang.reflect.Field;

@SuppressLint("NewApi")
public class DragGridView extends GridView {
    /**
     * Pixels added to or taken from the dragged item's top offset on each auto-scroll step.
     */
    private static final int SCROLL_SPEED = 80;
    // 浮动的ImageView，也就是我们拖动的item的快照
    private ImageView dragImageView;
    /**
     * Set by longPressRunnable; while true and a snapshot exists, onTouchEvent consumes the
     * gesture instead of scrolling.
     */
    private boolean isDragging = false;
    private int downX, downY, moveX, moveY;
    // 手指按下的点为（downX,downY）,这个点相对于该itemView的左上角的横向距离和纵向距离
    private int pointOffsetX, pointOffsetY;
    // 状态栏的高度
    private int statusBarHeight;
    /**
     * Auto-scroll zones, set on each press to one quarter and three quarters of the grid height;
     * for a height of 800 they are 200 and 600.
     */
    private int topBoundary, bottomBoundary;
    private long dragResponseMs = 1000;
    private Handler handler = new Handler();
    // 拖动时半透明镜像的布局参数
    private WindowManager.LayoutParams dragLayoutParams;
    private WindowManager windowManager;
    // item对应的Bitmap
    private Bitmap dragBitmap;
    // 长按的item的position
    private int downPosition;
    // 长按的item的View
    private View downView = null;
    private OnChangeListener onChangeListener;
    private int rawOffsetX;    // GridView在屏幕上的横向偏移量
    private int rawOffsetY;    // GridView在屏幕上的纵向偏移量

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be an Activity, because getStatusBarHeight casts it.
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        statusBarHeight = getStatusBarHeight(context);
    }

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 设置回调接口
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    // 设置响应拖拽的毫秒数，默认是1000毫秒
    public void setDragResponseMS(long dragResponseMS) {
        this.dragResponseMs = dragResponseMS;
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 设置了长按响应时间
                handler.postDelayed(longPressRunnable, dragResponseMs);
                // 刚开始按下时的x值
                downX = (int) event.getX();
                // 刚开始按下时的y值
                downY = (int) event.getY();
                // 根据按下的X,Y坐标获取所点击item的position
                downPosition = pointToPosition(downX, downY);
                if (downPosition == AdapterView.INVALID_POSITION) {
                    handler.removeCallbacks(longPressRunnable);
                    return super.dispatchTouchEvent(event);
                }
                // 获取我们手指按下的item(只是作为移动的item的参照)
                downView = getChildAt(downPosition - getFirstVisiblePosition());
                // 手指按下的Y值相对于item上边缘的偏移   item view 的左上角为原点
                pointOffsetY = downY - downView.getTop();
                // 手指按下的X值相对于item左边缘的偏移
                pointOffsetX = downX - downView.getLeft();
                // GridView上边缘距离屏幕上边缘的距离
                rawOffsetY = (int) (event.getRawY() - downY);
                // GridView左边缘距离屏幕左边缘的距离
                rawOffsetX = (int) (event.getRawX() - downX);
                // 设置拖放范围的上下边界
                topBoundary = getHeight() / 4;
                bottomBoundary = getHeight() * 3 / 4;
                // 允许获得该DrawView的drawingCache
                downView.setDrawingCacheEnabled(true);
                // 获取手指点击的item对应的bitmap
                dragBitmap = Bitmap.createBitmap(downView.getDrawingCache());
                // 禁用掉该DrawView的drawingCache
                downView.destroyDrawingCache();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressRunnable);
                handler.removeCallbacks(scrollRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                // These locals shadow the fields of the same name; the fields are updated only in
                // onTouchEvent during a drag.
                int moveX = (int) event.getX();
                int moveY = (int) event.getY();
                // 如果我们在按下的item上面移动，只要不超过item的边界我们就不移除longPressRunnable
                if (downView == null || !isTouchInView(downView, moveX, moveY)) {
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isTouchInView(View view, int touchX, int touchY) {
        int leftOffset = view.getLeft();
        int topOffset = view.getTop();
        // The right and bottom edges count as inside the view.
        return !(touchX < leftOffset || touchX > leftOffset + view.getWidth()
                || touchY < topOffset || touchY > topOffset + view.getHeight());
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        // 拖拽的时候不让GridView滚动
        if (isDragging && (dragImageView != null)) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) ev.getX();
                    moveY = (int) ev.getY();
                    onDragMove(moveX, moveY);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // stopDrag uses downPosition to show the hidden item again before the snapshot
                    // is removed.
                    stopDrag();
                    isDragging = false;
                    break;
            }
            // Returning true keeps the whole gesture here, so the grid does not scroll under the
            // dragged image.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    // 当我们touch住一个item一定的时间的时候（这个时间可以设置，默认是1000ms），执行这个Runnable
    private Runnable longPressRunnable = new Runnable() {

        @Override
        public void run() {
            // 修改拖动标志位
            isDragging = true;
            // 根据我们按下的点显示item镜像
            downView.setVisibility(INVISIBLE);
            createDragImage(dragBitmap, downX, downY);
        }
    };

    /**
     * 创建拖动的镜像
     */
    private void createDragImage(Bitmap bitmap, int downX, int downY) {
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Places the snapshot over the item: for downX 150 and an item left edge of 100,
        // pointOffsetX is 50; with rawOffsetX 20 the image x is 150 - 50 + 20 = 120, the item's
        // left edge on screen. The y position also subtracts statusBarHeight.
        dragLayoutParams.x = downX - pointOffsetX + rawOffsetX;
        dragLayoutParams.y = downY - pointOffsetY + rawOffsetY - statusBarHeight;
        dragLayoutParams.alpha = 0.55f;    // 透明度
        dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The snapshot takes no focus and no touches, so the finger's events keep reaching the
        // grid.
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        dragImageView = new ImageView(getContext());
        dragImageView.setImageBitmap(bitmap);
        windowManager.addView(dragImageView, dragLayoutParams);
    }

    /**
     * 移除拖动的镜像
     */
    private void removeDragImage() {
        // The null check lets stopDrag run even when no snapshot was added.
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    private void onDragMove(int x, int y) {
        // 拖动item
        dragLayoutParams.x = x - pointOffsetX + rawOffsetX;
        dragLayoutParams.y = y - pointOffsetY + rawOffsetY - statusBarHeight;
        windowManager.updateViewLayout(dragImageView, dragLayoutParams);
        // 交换item的数据和View
        handleDragOver(x, y);
        // 如果是在顶部边缘或者底部边缘就要滚动GridView
        handler.removeCallbacks(scrollRunnable);
        handler.post(scrollRunnable);
    }

    private void handleDragOver(int x, int y) {
        int position = pointToPosition(x, y);
        if (position != downPosition && position != INVALID_POSITION) {// 当前位置为0到count,避免到item之间的缝隙的情况，直接过滤
            // The item under the finger is hidden and the previously hidden one is shown again.
            // The listener then moves the data, and downPosition follows the finger, so each call
            // reports a single step from the last reported position.
            getChildAt(position - getFirstVisiblePosition()).setVisibility(View.INVISIBLE);
            View downChild = getChildAt(downPosition - getFirstVisiblePosition());
            if (downChild != null) {
                downChild.setVisibility(View.VISIBLE);
            }

            if (onChangeListener != null) { // 交换数据位置
                onChangeListener.onChange(downPosition, position);
            }
            downPosition = position;
        }
    }

    /**
     * 停止拖拽时调用
     */
    private void stopDrag() {
        View downChild = getChildAt(downPosition - getFirstVisiblePosition());
        if (downChild != null) {
            downChild.setVisibility(View.VISIBLE);
        }
        removeDragImage();
    }

    private Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            int scrollY;
            // Near the bottom, the item's top offset shrinks by 80, moving the content up to
            // reveal lower rows; near the top it grows by 80. The runnable re-posts itself every
            // 25 ms until the finger leaves both zones.
            if (moveY > bottomBoundary) {
                scrollY = -SCROLL_SPEED;
                handler.postDelayed(scrollRunnable, 25);
            } else if (moveY < topBoundary) {
                scrollY = SCROLL_SPEED;
                handler.postDelayed(scrollRunnable, 25);
            } else {
                scrollY = 0;
                handler.removeCallbacks(scrollRunnable);
            }
            // The position is re-checked because the item under a still finger changes while the
            // grid scrolls.
            handleDragOver(moveX, moveY);
            // 注意参数二  这个view是当前正在移动的downPosition对应的View！
            View view = getChildAt(downPosition - getFirstVisiblePosition());
            if (view != null) {
                smoothScrollToPositionFromTop(downPosition, view.getTop() + scrollY);
            }
        }

    };

    private static int getStatusBarHeight(Context context) {
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // When frame.top is 0, the height is read by reflection from the internal dimen resource;
        // if that throws, the method returns 0.
        int statusBarHeight = frame.top;

        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(o).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * Receives the old and new adapter positions of the dragged item for each step of a drag.
     */
    public interface OnChangeListener {
        void onChange(int from, int to);
    }

}
