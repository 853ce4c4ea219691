/*
 * EditText that shows its right-hand compound drawable as a clear icon only while it holds text,
 * and empties the field when a touch is released over the right side. The setCompoundDrawables
 * override captures the icon, so hiding it with null does not lose it, and refreshClearIcon
 * re-runs on each text change.
 */
package com.yx.straightline.ui.login;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class MyEditText extends EditText {
    /**
     * Holds the last non-null right drawable passed to setCompoundDrawables. Passing null later
     * keeps the stored icon so it can be shown again.
     */
    private Drawable clearIcon;
    private Rect clearIconBounds;
    private final String tag = "MyEditText";

    public MyEditText(Context context) {
        super(context);
        setup();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup() {
        // Runs once at construction so the icon state matches any initial text before the watcher
        // exists.
        refreshClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshClearIcon();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void refreshClearIcon() {
        // Empty text removes all four drawables, not only the right one.
        if (getText().toString().length() == 0) {
            setCompoundDrawables(null, null, null,
                    null);
        } else {
            setCompoundDrawables(null, null, clearIcon,
                    null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The bounds are read again on each touch, so dropping them here loses nothing.
        clearIconBounds = null;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (clearIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
            clearIconBounds = clearIcon.getBounds();

            int drawableX = (int) event.getX();

            // 点击右侧清除图标区域时清空内容
            if (drawableX > getWidth() - clearIconBounds.width() * 3) {
                setText("");

                // The rest of the touch handling sees a cancel instead of a release, so the
                // clearing tap is not also treated as a normal release.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (right != null) {
            clearIcon = right;
        }

        super.setCompoundDrawables(left, top, right, bottom);
    }

}
