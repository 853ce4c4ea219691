/*
 * Shows a shake screen that listens to the accelerometer while resumed and, on the first strong
 * reading, plays a sound, starts a shake animation and swaps the surprise layout for a prompt
 * text. The rest of the sequence runs through AnimationHelper and a Handler. The shake listener
 * posts message 1, which rotates circleTask and fades the text. Message 1 schedules message 2 four
 * seconds later, which stops the rotation, restores the views and clears shakeTriggered. That flag
 * is the shared state that keeps a new shake sequence from starting while one is in progress.
 */
package com.yx.straightline.ui.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.widget.anim.AnimationHelper;

import java.lang.ref.WeakReference;

public class ShowShakeActivity extends BaseActivity implements SensorEventListener {

    /**
     * Holds a ShakeHandler that refers to the activity only weakly, so a pending delayed message 2
     * cannot keep a finished activity reachable.
     */
    private Handler handler;
    // 感应器管理器
    private SensorManager sensorManager = null;

    private ImageView rotateImage;
    private ImageView circleOne;
    private ImageView circleTwo;
    private ImageView circleTask;

    private ImageView backButton;
    private TextView surpriseText;
    private LinearLayout surpriseLayout;

    private MediaPlayer player;
    /**
     * Set on the first strong accelerometer reading and cleared only when message 2 is handled;
     * while it is true, further readings are ignored.
     */
    private boolean shakeTriggered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_show_activity);
        handler = new ShakeHandler(this);
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        initViews();
        bindListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Listening happens only between onResume and onPause, so the sensor is not polled while
        // the screen is in the background; the register and unregister calls must stay paired.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                , SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnimationHelper.getInstance().release();
        // player stays null until the first shake, so a screen closed without shaking has nothing
        // to release.
        if(player != null){
            player.stop();
            player.release();
        }
    }

    private void initViews() {
        this.rotateImage = (ImageView) findViewById(R.id.rotateImage);
        this.circleOne = (ImageView) findViewById(R.id.circleOne);
        this.circleTwo = (ImageView) findViewById(R.id.circleTwo);
        this.circleTask = (ImageView) findViewById(R.id.circleTask);
        this.backButton = (ImageView) findViewById(R.id.imageView_back);

        this.surpriseText = (TextView) findViewById(R.id.tv_show_surprise);
        this.surpriseLayout = (LinearLayout) findViewById(R.id.ll_show_surprise);
    }

    private void bindListeners(){
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The listener only posts message 1 rather than touching views itself, so the work runs on
        // the handler's thread and stays in order with the delayed message 2.
        AnimationHelper.getInstance().setShakeListener(new ShakeListener() {
            @Override
            public void onShake() {
                handler.sendEmptyMessage(1);
            }
        });

        // An empty click listener still makes the layout clickable, so taps on it are consumed
        // instead of reaching views underneath.
        surpriseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Only true does anything; false leaves the views as they are, and restoring them is left to
     * message 2.
     */
    private void showSurprise(boolean show){
        if(show){
            playShakeSound();

            AnimationHelper.getInstance().startShakeAnimation(rotateImage, circleOne, circleTwo, -5, 8);
            surpriseLayout.setVisibility(View.INVISIBLE);
            surpriseText.setVisibility(View.VISIBLE);
            surpriseText.setText("摇一摇，发现惊喜！");
        }
    }

    private void playShakeSound(){
        // Releases any earlier player before creating a new one, so repeated shakes don't leave
        // several players holding audio resources.
        if(player != null){
            player.release();
        }
        player = MediaPlayer.create(ShowShakeActivity.this, R.raw.shake);
        player.setLooping(false);
        player.start();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 传感器信息改变时执行该方法
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] values = event.values;
            float x = values[SensorManager.DATA_X];
            float y = values[SensorManager.DATA_Y];
            float z = values[SensorManager.DATA_Z];
            // Readings are in m/s^2 and each axis is tested on its own: x = 40, y = 2, z = 9.8
            // passes because |40| > 37, while gravity alone, about 9.8 on one axis, never does.
            int medumValue = 37;
            if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
                    || Math.abs(z) > medumValue) {
                if(!shakeTriggered){
                    shakeTriggered = true;
                    showSurprise(true);
                }

            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    static class ShakeHandler extends Handler {
        WeakReference<ShowShakeActivity> activityRef;
        public ShakeHandler(ShowShakeActivity activity){
            activityRef = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            ShowShakeActivity activity = activityRef.get();
            if(activity != null){
                switch (msg.what) {
                    case 1:
                        // Message 2 is scheduled even when these views are missing, so
                        // shakeTriggered is still reset four seconds later.
                        if (activity.circleTask != null && activity.surpriseText != null) {
                            AnimationHelper.getInstance().startRotate(activity.circleTask);
                            AnimationHelper.getInstance().startAlpha(activity.surpriseText, 1, 0, 500);
                        }
                        sendEmptyMessageDelayed(2, 4000);
                        break;
                    case 2:
                        // 结束摇一摇circleTask旋转
                        AnimationHelper.getInstance().stopRotate();
                        // 恢复画面元素
                        if (activity.surpriseText != null && activity.surpriseLayout != null) {
                            AnimationHelper.getInstance().restoreView(activity.surpriseText, 500);
                            AnimationHelper.getInstance().restoreView(activity.surpriseLayout, 500);
                        }
                        // Clearing the flag last re-arms onSensorChanged for the next shake.
                        activity.shakeTriggered = false;
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
