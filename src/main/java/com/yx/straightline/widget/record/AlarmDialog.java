/*
 * Shows a full-screen alarm with a time and a message, and plays the alarm audio through
 * AlarmPlayer until about a minute of playback has built up. onCreate fills the views, stretches
 * the window and posts the first message to timerHandler, and each reply from the player starts
 * the next play. The close button, the back key and, if enabled, any touch all dismiss the dialog,
 * stop the player and clear running.
 */
package com.yx.straightline.widget.record;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.media.AlarmPlayer;
import com.yx.straightline.R;

public class AlarmDialog extends Dialog implements View.OnClickListener {

    private String timeText;
    private String contentText;
    private String audioPath; // 音频地址
    private Context context;
    private Button closeButton; // 关闭按钮
    private TextView timeView; // 显示时分秒时间
    private TextView contentView; // 显示提醒内容
    private  boolean dismissOnTouch;
    /**
     * Cleared by each dismiss path; the handler checks it so a late player reply does not restart
     * the audio.
     */
    private boolean running = true;
    /**
     * Sum of the values the player reports in msg.obj, compared against 1000 * 60.
     */
    private long elapsedTime = 0;

    public AlarmDialog(Context context) {
        super(context);
        this.context = context;
    }

    public AlarmDialog(Context context, String timeText, String contentText, String audioPath, boolean dismissOnTouch) {
        super(context);
        this.context = context;
        this.timeText = timeText;
        this.contentText = contentText;
        this.audioPath = audioPath;
        this.dismissOnTouch = dismissOnTouch;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alarm_dialog);
        findViews();
        fillViews();
        setFullScreen();
        // This first message carries no obj, so elapsedTime stays 0 and playback starts at once.
        timerHandler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_closed:
                this.dismiss();
                running = false;
                AlarmPlayer.getInstance().stop();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
            AlarmPlayer.getInstance().stop();
            running = false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the constructor flag is set, any touch closes the alarm; otherwise the event just
        // passes on to Dialog.
        if(dismissOnTouch) {
            this.dismiss();
            AlarmPlayer.getInstance().stop();
            running = false;
        }
        return super.onTouchEvent(event);
    }

    private void findViews() {
        timeView = (TextView) findViewById(R.id.tv_time);
        contentView = (TextView) findViewById(R.id.tv_content);
        closeButton = (Button) findViewById(R.id.bt_closed);


    }

    private void fillViews() {
        // Both texts stay null when the one-argument constructor was used, so these checks leave
        // the layout's own text in place.
        if(timeText != null && timeView != null) {
            timeView.setText(timeText);
        }

        if(contentView != null && contentText != null) {
            contentView.setText(contentText);
        }

        closeButton.setOnClickListener(this);

    }


    /**
     * 设置全屏
     */
    public void setFullScreen() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.CENTER;
        Display display = dialogWindow.getWindowManager().getDefaultDisplay();
        // Width and height come from the display size, so the dialog covers the whole screen.
        params.width = display.getWidth();
        params.height = display.getHeight();
        dialogWindow.setAttributes(params);
    }



    // Replays the alarm each time playback reports back, until one minute has passed
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(running) {
                        if(msg.obj != null) {
                            // Example: replies with obj 25000 each give 25000 and then 50000, both
                            // under 60000, so play repeats; the third reply makes 75000 and no
                            // further play starts.
                            elapsedTime += (Long) msg.obj;
                        }
                        EvvoVio.circleLog("DEG","时间：" +elapsedTime);
                        if(elapsedTime < 1000 * 60) {
                            // Passes this handler and the codes 1 and -1, which match the two
                            // cases handled here, so the player can report back.
                            AlarmPlayer.getInstance().play(context, audioPath, contentText, this, 1, -1);
                        }
                    }
                    break;
                case -1:
                    EvvoVio.circleLog("AlarmDialog","播放失败");
                    break;
            }
        }
    };


}
