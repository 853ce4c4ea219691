package com.yx.straightline.ui.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dalnetia.tools.PickerView;
import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.me.handler.UpdateHeightTask;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.UserPrefs;

import java.lang.ref.WeakReference;

/**
 * 修改身高：从列表中选择身高（厘米），提交后更新缓存并通知资料页
 */
public class SetHeightActivity extends BaseActivity {
    public static final int MIN_HEIGHT = 50, MAX_HEIGHT = 250;
    private String height;//当前选中的身高

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_height_activity);
        ((TextView) findViewById(R.id.tv_title)).setText("身高");
        findViewById(R.id.ll_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        height = String.valueOf(SetYaerActivity.parse(getIntent().getStringExtra("height"), 175));
        PickerView picker = (PickerView) findViewById(R.id.picker_value);
        picker.setData(SetYaerActivity.centered(MIN_HEIGHT, MAX_HEIGHT, Integer.parseInt(height)));
        picker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                height = text;
            }
        });
        final Handler handler = new ResultHandler(this);
        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UpdateHeightTask(UserPrefs.getInstance().getString(SetHeightActivity.this, "USERID"), height, handler).execute();
            }
        });
    }

    static class ResultHandler extends Handler {
        private final WeakReference<SetHeightActivity> ref;

        ResultHandler(SetHeightActivity activity) {
            ref = new WeakReference<SetHeightActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SetHeightActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 3) {
                PreferenceUtils.putString(activity, "HEIGHT", activity.height);
                activity.sendBroadcast(new Intent("com.yx.straightline.ui.me.updateheight"));
                activity.finish();
            } else {
                EvvoVio.circleToast("SetHeightActivity", "修改身高失败");
            }
        }
    }
}
