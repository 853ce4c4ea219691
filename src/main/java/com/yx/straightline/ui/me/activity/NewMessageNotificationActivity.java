/*
 * Shows two switches for new-message sound and vibration and keeps each in PreferenceUtils as an
 * int, 0 for on and 1 for off, under the keys voiceState and stockState. Stored values are read
 * once when the page opens to set the switches, and each later toggle writes the new value
 * straight back.
 */
package com.yx.straightline.ui.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.PreferenceUtils;
import com.zcw.togglebutton.ToggleButton;

/**
 * 新消息通知页面
 */
public class NewMessageNotificationActivity extends BaseActivity {

    private LinearLayout titleBackLayout;
    private TextView titleText;

    private ToggleButton voiceToggle; // 语音Toggle
    private ToggleButton shockToggle; // 震动Toggle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_message_notification_activity);
        bindViews();
        initViews();
    }

    private void bindViews() {
        titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        voiceToggle = (ToggleButton) findViewById(R.id.set_voice);
        shockToggle = (ToggleButton) findViewById(R.id.set_shock);
    }

    private void initViews() {
        titleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("新消息通知");

        initToggles();
    }

    /**
     * 初始化两个开关
     */
    private void initToggles() {
        // Only a stored 0 turns a switch on here; for any other value the switch keeps its initial
        // state.
        int voiceState = PreferenceUtils.getInt(this, "voiceState");
        int shockState = PreferenceUtils.getInt(this, "stockState");
        if (voiceState == 0) {
            voiceToggle.setToggleOn();
        }
        if (shockState == 0) {
            shockToggle.setToggleOn();
        }

        // Listeners are attached after the initial setToggleOn calls, so setting the starting
        // state does not pass through them.
        voiceToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // On maps to 0 and off to 1, the same encoding initToggles reads back.
                if (on) {
                    PreferenceUtils.putInt(NewMessageNotificationActivity.this, "voiceState", 0);
                } else {
                    PreferenceUtils.putInt(NewMessageNotificationActivity.this, "voiceState", 1);
                }
            }
        });
        shockToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    PreferenceUtils.putInt(NewMessageNotificationActivity.this, "stockState", 0);
                } else {
                    PreferenceUtils.putInt(NewMessageNotificationActivity.this, "stockState", 1);
                }
            }
        });
    }
}
