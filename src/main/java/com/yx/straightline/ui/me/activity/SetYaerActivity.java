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
import com.yx.straightline.ui.me.handler.UpdateBirthTask;
import com.yx.straightline.utils.UserPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 修改年龄：选择出生年份，提交后 UpdateBirthTask 记下年龄并通知资料页
 */
public class SetYaerActivity extends BaseActivity {
    static final int OLDEST = 120;
    private String birthYear;//当前选中的出生年份

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_year_activity);
        ((TextView) findViewById(R.id.tv_title)).setText("出生年份");
        findViewById(R.id.ll_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        int age = Math.min(parse(getIntent().getStringExtra("age"), 40), OLDEST);
        birthYear = String.valueOf(thisYear - age);
        PickerView picker = (PickerView) findViewById(R.id.picker_value);
        picker.setData(centered(thisYear - OLDEST, thisYear, thisYear - age));
        picker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                birthYear = text;
            }
        });
        final Handler handler = new ResultHandler(this);
        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UpdateBirthTask(UserPrefs.getInstance().getString(SetYaerActivity.this, "USERID"), birthYear, handler).execute();
            }
        });
    }

    /** 数字，不是数字时用默认值 */
    public static int parse(String value, int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** from..to 的列表，value 在中间（PickerView 默认选中中间一项） */
    public static List<String> centered(int from, int to, int value) {
        List<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            list.add(String.valueOf(i));
        }
        int index = list.indexOf(String.valueOf(value));
        if (index >= 0) {
            int shift = index - list.size() / 2;
            for (int i = 0; i < (shift + list.size()) % list.size(); i++) {
                list.add(list.remove(0));
            }
        }
        return list;
    }

    static class ResultHandler extends Handler {
        private final WeakReference<SetYaerActivity> ref;

        ResultHandler(SetYaerActivity activity) {
            ref = new WeakReference<SetYaerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SetYaerActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 4) {
                activity.sendBroadcast(new Intent("com.yx.straightline.ui.me.updateage"));
                activity.finish();
            } else {
                EvvoVio.circleToast("SetYaerActivity", "修改年龄失败");
            }
        }
    }
}
