/*
 * Shows a dialog anchored to the bottom of the screen with three buttons for changing the profile
 * picture. Take photos reports 0 and select photos reports 1 to the ChangeHeadShowListener before
 * the dialog closes. Cancel only closes it. The listener is set only by the three-argument
 * constructor.
 */
package com.yx.straightline.ui.me.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.yx.straightline.R;

public class ChangeHeadShow extends Dialog {
    
    public interface ChangeHeadShowListener {
        void changeHeadShowListener(int position);
    }
    
    /**
     * These are fully qualified because the inner class named ImageButton below hides the android
     * widget of the same name inside this class.
     */
    private android.widget.ImageButton takePhotosImageButton, selectPhotosImageButton, cancelChangeImageButton;
    private ChangeHeadShowListener changeHeadShowListener;

    public ChangeHeadShow(Context context) {
        super(context);
    }
    
    public ChangeHeadShow(Context context, int theme) {
        super(context, theme);
    }
    
    public ChangeHeadShow(Context context, int theme,
            ChangeHeadShowListener changeHeadShowListener) {
        super(context, theme);
        this.changeHeadShowListener = changeHeadShowListener;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_headshow_dialog);
        setCanceledOnTouchOutside(true);
        // The window is configured after setContentView, so the bottom gravity and the enter/exit
        // animation style apply to the window that holds the inflated layout.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置  
        window.setWindowAnimations(R.style.change_headshow_style);
        
        takePhotosImageButton = (android.widget.ImageButton) findViewById(R.id.takePhotosImageButton);
        selectPhotosImageButton = (android.widget.ImageButton) findViewById(R.id.selectPhotosImageButton);
        cancelChangeImageButton = (android.widget.ImageButton) findViewById(R.id.cancelChangeImageButton);
        // Each button gets its own listener instance. The instance tells the buttons apart by view
        // id, so a single instance would behave the same.
        takePhotosImageButton.setOnClickListener(new ImageButton());
        selectPhotosImageButton.setOnClickListener(new ImageButton());
        cancelChangeImageButton.setOnClickListener(new ImageButton());
    }

    private class ImageButton implements android.view.View.OnClickListener {

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.takePhotosImageButton:
                // Here the callback runs before dismiss, the opposite order from AgeChooseDialog,
                // so the listener still sees the dialog as showing.
                changeHeadShowListener.changeHeadShowListener(0);
                dismiss();
                break;
            case R.id.selectPhotosImageButton:
                changeHeadShowListener.changeHeadShowListener(1);
                dismiss();
                break;
            // Cancel never calls the listener, so callers only ever receive 0 or 1.
            case R.id.cancelChangeImageButton:
                dismiss();
                break;
            default:
                break;
            }
        }
        
    }
    
}
