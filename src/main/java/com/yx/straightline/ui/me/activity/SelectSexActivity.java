/*
 * Lets the user pick a gender from two choices and sends it with the stored USERID through
 * UpdateSexTask, "0" for the boy option and "1" for the girl option. Each choice closes the page
 * right away, so the outcome is reported through broadcasts from SelectSexHandler rather than on
 * this page. With no network, a fail-toast broadcast is sent instead. Touches that reach the
 * activity itself also close the page, while the text view in the middle absorbs its clicks.
 */
package com.yx.straightline.ui.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.yx.straightline.ui.me.handler.UpdateSexTask;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.UserPrefs;

import java.lang.ref.WeakReference;

/**
 * 选择性别页面
 */
public class SelectSexActivity extends BaseActivity {

    private TextView boyView; // 男生
    private TextView girlView; // 女生
    private TextView showTextView;

    /**
     * Created before the listeners, so every UpdateSexTask started from this page receives it.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_sex_activity);
        handler = new SelectSexHandler(this);
        bindViews();
        setupClickListeners();
    }

    private void bindViews() {
        boyView = (TextView) findViewById(R.id.tv_sex_boy);
        girlView = (TextView) findViewById(R.id.tv_sex_girl);
        showTextView = (TextView) findViewById(R.id.show_text1);
    }

    private void setupClickListeners() {
        boyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkIsAvailable.isInternetConnected(SelectSexActivity.this)) {
                    UpdateSexTask task = new UpdateSexTask(UserPrefs.getInstance().getString(SelectSexActivity.this, "USERID"), "0", handler);
                    task.execute();
                } else {
                    // Without a connection no task runs; the broadcast leaves reporting the
                    // failure to whichever receiver listens for this action.
                    Intent intent = new Intent("com.yx.straight.update.failToast");
                    sendBroadcast(intent);
                }
                // Runs in both branches, so the page closes whether or not the update was sent.
                finish();
            }
        });
        girlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkIsAvailable.isInternetConnected(SelectSexActivity.this)) {
                    UpdateSexTask task = new UpdateSexTask(UserPrefs.getInstance().getString(SelectSexActivity.this, "USERID"), "1", handler);
                    task.execute();
                } else {
                    Intent intent = new Intent("com.yx.straight.update.failToast");
                    sendBroadcast(intent);
                }
                finish();
            }
        });

        // 拦截点击，避免触发页面的关闭
        showTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches not consumed by a child view reach here, so tapping outside the clickable
        // views dismisses the page.
        finish();
        return super.onTouchEvent(event);
    }

    static class SelectSexHandler extends Handler {
        WeakReference<SelectSexActivity> activityRef;
        /**
         * Held strongly because the application context outlives the activity and is still needed
         * once the weak reference is cleared.
         */
        private final Context appContext;

        public SelectSexHandler(SelectSexActivity activity) {
            activityRef = new WeakReference<SelectSexActivity>(activity);
            appContext = activity.getApplicationContext();
        }

        @Override
        public void handleMessage(Message msg) {
            SelectSexActivity activity = activityRef.get();
            // The page has usually finished before the reply arrives, so a cleared reference falls
            // back to the application context.
            Context context = activity != null ? activity : appContext;
            // Other what values are ignored, so nothing is broadcast for them.
            switch (msg.what) {
                case 2:
                    context.sendBroadcast(new Intent("com.yx.straightline.ui.me.updatesex"));
                    break;
                case -2:
                    context.sendBroadcast(new Intent("com.yx.straight.update.fail"));
                    break;
            }
        }
    }

}
