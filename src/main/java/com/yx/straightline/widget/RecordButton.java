/*
 * A press-and-hold button that records a WAV voice message through the shared AudioRecordFunc
 * instance. A press starts recording into a file named after the current time and shows a centred
 * dialog with a microphone animation. Release sends the recording, unless the finger moved more
 * than 100 pixels upward, in which case it cancels and deletes the file. The string state links
 * the steps: "1" while recording, "2" after a finish and "0" after a cancel. Recordings under one
 * second are deleted, and longer ones go to the listener with their length in whole seconds.
 */
package com.yx.straightline.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.voice.AudioRecordFunc;

import java.io.File;

public class RecordButton extends Button {
    private OnFinishedRecordListener finishedListener;
    private AudioRecordFunc wavRecord;
    private Dialog recordIndicator;
    private AnimationDrawable mVoiceAnimation;
    private ImageView view; //显示图片的地方
    private long startTime;
    private String mFileName = null;
    private static final int MIN_INTERVAL_TIME = 1000;// 1s
    private int max_duration_ms = 6000;
    float mTouchY;
    float mTouchY2;
    float mTouchY1;
    /**
     * Evaluated once when the class is initialised, and each new file name is built under this
     * folder.
     */
    public static String RECORD_ROOT_PATH = MainApplication.getInstance().VOICEFILEPATH;
    private String state = "";
    private final float MIN_CANCEL_DISTANCE = 100;
    private int recLen = 30;
    private Context context;

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public RecordButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void setSavePath(String path) {
        mFileName = path;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        finishedListener = listener;
    }

    private void init() {
        wavRecord = AudioRecordFunc.getInstance();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setText("松开发送");
                long time = System.currentTimeMillis();
                mTouchY1 = event.getY();
                // For example, a press at time 12345 ms records into RECORD_ROOT_PATH/12345.wav.
                mFileName = RECORD_ROOT_PATH + "/" + time +".wav";
                initDialogAndStartRecord();
                break;
            case MotionEvent.ACTION_UP:
                setText("按住说话");
                mTouchY2 = event.getY();
                // Y grows downward, so a positive difference means the finger rose; for example,
                // down at 500 and up at 350 gives 150, which exceeds 100 and cancels.
                if (mTouchY1 - mTouchY2 > MIN_CANCEL_DISTANCE) {

                    cancelRecord();
                } else {
                    finishRecord();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //页面滑动的检测,如果滑动距离大于某个确定的值时,不发送命令,而是取消录音
                mTouchY = event.getY();

                if (mTouchY1 - mTouchY > MIN_CANCEL_DISTANCE) {
                    setText("松开手指，取消发送");

                    // Cancelling happens while the finger is still down. Further moves past the
                    // threshold find the recording already cancelled.
                    cancelRecord();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture taken over by a parent view cancels in the same way as sliding up.
                cancelRecord();
            default:
                break;
        }
        return true;
    }

    private void initDialogAndStartRecord() {
        startTime = System.currentTimeMillis();
        recordIndicator = new Dialog(getContext(), R.style.dialog_default);
        view = new ImageView(getContext()); //创建组件实例
        view.setImageResource(R.anim.mic_voice); //设置录音动画资源
        mVoiceAnimation = (AnimationDrawable) view.getDrawable();
        mVoiceAnimation.start();
        recordIndicator.setContentView(view, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT));

        recordIndicator.setOnDismissListener(onDismiss);

        recordIndicator.getWindow().getAttributes().gravity =  Gravity.CENTER ;
        startRecording();

        recordIndicator.show();
    }

    private void finishRecord() {
        // Only a live recording ("1") is finished; otherwise state is reset to "0", so a release
        // after a cancel or after the timer's finish only clears the state.
        if("1".equals(state)){
            state = "2";
            stopRecording();
            recordIndicator.dismiss();
            // Duration is measured from the press; for example, 2500 ms passes the 1000 ms minimum
            // and is reported as 2500/1000 = 2 seconds, truncated.
            long intervalTime = System.currentTimeMillis() - startTime;
            if (intervalTime < MIN_INTERVAL_TIME) {
                EvvoVio.circleToast("RecordButton", "时间太短");
                File file = new File(mFileName);
                if (file.exists()) {
                    file.delete();
                }
            } else {
                if (finishedListener != null)
                    finishedListener.onFinishedRecord(mFileName,(int)intervalTime/1000);
            }
        }else {
            state = "0";
        }
    }

    private void cancelRecord() {
        // Returns early unless a recording is live, so repeated slide-up moves, or a cancel after
        // a finish, do nothing.
        if (!"1".equals(state)) {
            return;
        }
        state = "0";
        stopRecording();
        recordIndicator.dismiss();
        File file = new File(mFileName);
        file.delete();

    }

    private void startRecording() {
        state = "1";

        Log.i("RecordButton","存放的地址："+mFileName);
        setMaxTime();
        wavRecord.setFilePath(mFileName);
        wavRecord.startRecordAndFile();
    }

    private void setMaxTime() {
        // recLen is reset to 30, and an immediate tick drops it to 29; later ticks come one second
        // apart, so the tick that reaches 0 arrives about 29 seconds after the press and finishes
        // the recording.
        recLen = 30;
        // Clears any tick left from an earlier recording so that only one countdown runs.
        codeHandler.removeMessages(1);
        codeHandler.sendEmptyMessage(1);
    }
    // 每秒倒计时一次，计时结束仍在录音则自动完成录音
    private Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    recLen--;
                    // Once recording stops, no further tick is posted and the chain ends.
                    if("1".equals(state)) {
                        if (recLen > 0) {
                            codeHandler.sendEmptyMessageDelayed(1, 1000);
                        }else {
                            finishRecord();
                        }
                    }
                    break;
            }
        }
    };
    private void stopRecording() {

            wavRecord.stopRecordAndFile();
            mVoiceAnimation.stop();
    }

    public void setMaxMs(int maxMs) {
        max_duration_ms = maxMs;
    }

    public int getMaxMs() {
        return max_duration_ms;
    }

    public interface OnFinishedRecordListener {
        public void onFinishedRecord(String audioPath,int time);
    }
    /**
     * Stopping on dismiss also ends the capture and the animation when the indicator dialog is
     * closed by any route.
     */
    private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            stopRecording();
        }
    };
}
