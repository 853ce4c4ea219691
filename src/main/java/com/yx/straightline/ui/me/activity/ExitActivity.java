/*
 * Presents a quit confirmation. Quitting records login and update preferences, closes every
 * activity tracked by ActivityCollector and ends the process. Cancel, or a touch that no control
 * consumes, just closes this screen.
 */
package com.yx.straightline.ui.me.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvatix.ExitTask;
import com.daltebex.NetWorkIsAvailable;
import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.PreferenceUtils;

/**
 * 弹出的退出dialog
 */
public class ExitActivity extends BaseActivity {

    private TextView tipText;
    private TextView quitText;
    private TextView cancelText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_activity);
        bindViews();
        setupListeners();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity, meaning one that no child view consumed, closes the
        // dialog.
        finish();
        return super.onTouchEvent(event);
    }

    private void bindViews() {
        tipText = (TextView) findViewById(R.id.tv_show_tip);
        quitText = (TextView) findViewById(R.id.tv_check_quit);
        cancelText = (TextView) findViewById(R.id.tv_cancle_quit);
    }

    private void setupListeners() {
        // The empty listener makes the tip text clickable, so touches on it are consumed there and
        // do not reach onTouchEvent, which would close the dialog.
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        quitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出app
                if (NetWorkIsAvailable.isInternetConnected(ExitActivity.this)) {
                    // The exit task runs only when online, but the local steps below run either
                    // way.
                    new ExitTask(null).execute();
                }
                EvvoVio.circleLog("ExitActivity", "APP退出");
                // Written before the process is killed: isAutomaticallyLogin becomes "1" and
                // isNeedUpdate becomes true.
                PreferenceUtils.putString(ExitActivity.this, "isAutomaticallyLogin", "1");
                PreferenceUtils.putBoolean(ExitActivity.this, "isNeedUpdate", true);
                // Finishing this screen and every tracked activity comes before killProcess, which
                // ends the app's own process at once.
                ExitActivity.this.finish();

                //关闭所有的activity
                ActivityCollector.getInstance().finishAllActivity();
                //直接杀死进程
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitActivity.this.finish();
            }
        });
    }
}
