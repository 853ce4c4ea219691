/*
 * Shows the medical settings screen as three lists, each filled by AdapterInDialog from a named
 * item set, whose taps open other settings activities or an age-range popup. The popup and each
 * UpdateAgeTask receive the shared MyHandler. It turns age choices 6, 7 and 8 into a server update
 * and saves the new range locally at once, then rolls the local value back to previousAgeRange
 * when a failure message arrives. The current range lives in the Setting preferences file under
 * the age key and is read back to mark the chosen row.
 */
package com.yx.straightline.ui.me.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnorel.GlobalParams;
import com.pelnorel.adapter.AdapterInDialog;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.me.handler.UpdateAgeTask;
import com.yx.straightline.widget.ChoiceAgeWindow;

import java.lang.ref.WeakReference;

@SuppressLint("HandlerLeak")
public class MTSettingActivity extends BaseActivity {
    /**
     * Kept as a field because MyHandler must re-mark the chosen age row after every local change.
     */
    private AdapterInDialog warningSettingAdapter;

    /**
     * Passed to the popup and to each UpdateAgeTask, so their messages are handled on this
     * activity's main thread.
     */
    private MyHandler handler;

    /**
     * Range stored before the latest optimistic change; read only to restore it when the update
     * fails.
     */
    private int previousAgeRange;

    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mtsetting);

        handler = new MyHandler(MTSettingActivity.this);
        ListView warningSettingListView = (ListView)findViewById(R.id.mtSettingListView);

        warningSettingAdapter = new AdapterInDialog(this,"activity_mt_setting_warningSetting");

        // Marks the row matching the stored range; with nothing stored, getAgeRange gives 0.
        warningSettingAdapter.setdata2ChooseFlag(getAgeRange());
        warningSettingListView.setAdapter(warningSettingAdapter);
        warningSettingListView.setOnItemClickListener(
                new WarningSettingListItemListener());

        //同步设置
        ListView syncSettingListView = (ListView)findViewById(R.id.syncSettingListView);
        AdapterInDialog syncSettingAdapter = new AdapterInDialog(this,"activity_mt_setting_syncSetting");
        syncSettingListView.setAdapter(syncSettingAdapter);
        syncSettingListView.setOnItemClickListener(
                new SyncSettingListItemListener());

        //修改设置
        ListView updateListView = (ListView) findViewById(R.id.updateSettingListView);
        AdapterInDialog updateSettingAdapter = new AdapterInDialog(this, "activity_update_Setting");
        updateListView.setAdapter(updateSettingAdapter);
        updateListView.setOnItemClickListener(new UpdateSettingListItemListener());


        LinearLayout fanhui = (LinearLayout)findViewById(R.id.ll_title_back);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView top_title = (TextView)findViewById(R.id.tv_title);
        top_title.setText("医疗设置");
    }

    /**
     * Position 0 opens UpdateBindTelActivity, 1 UpdatePwdActivity and 2 UpdateNickNameActivity;
     * other positions are ignored.
     */
    private class UpdateSettingListItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position){
                case 0:
                    Intent intent = new Intent(MTSettingActivity.this, UpdateBindTelActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    Intent update_pwd_intent = new Intent(MTSettingActivity.this, UpdatePwdActivity.class);
                    startActivity(update_pwd_intent);
                    break;
                case 2:
                    Intent update_name_intent = new Intent(MTSettingActivity.this, UpdateNickNameActivity.class);
                    startActivity(update_name_intent);
                    break;
            }
        }
    }

    private class MTSettingBackButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

        }
    }

    private class SyncSettingListItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            switch (position) {

                case 0:
                    //轨迹设置
                    Intent tra_intent = new Intent();
                    tra_intent.setClass(MTSettingActivity.this, TrajectorySyncActivity.class);
                    startActivity(tra_intent);
                    break;
            }
        }
    }
    /**
     * Row 0 opens ChoiceAgeWindow anchored at container_anchor with the shared handler; row 1
     * opens AddContactActivity.
     */
    private class WarningSettingListItemListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            switch (position) {
                case 0:
                    ChoiceAgeWindow choiceAgeWindow = new ChoiceAgeWindow(MTSettingActivity.this,handler);
                    choiceAgeWindow.showWindow(R.id.container_anchor);
                    break;
                case 1:
                    Intent intent = new Intent(MTSettingActivity.this,AddContactActivity.class);
                    startActivity(intent);
                    break;
            }
        }

    }

    /**
     * commit writes synchronously, so a getAgeRange call right after sees the new value; MyHandler
     * relies on this when it refreshes the adapter.
     */
    private void setAgeRange(int ageRange) {
        SharedPreferences sharedPreferences = this
                .getSharedPreferences("Setting", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("age", ageRange);
        editor.commit();
    }

    /**
     * Returns 0 when no range has been saved yet.
     */
    private int getAgeRange() {
        SharedPreferences sharedPreferences = this
                .getSharedPreferences("Setting", MODE_PRIVATE);
        return sharedPreferences.getInt("age", 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on back and still passes the event to BaseActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static, with only a weak reference to the activity, so a queued message does not keep a
     * closed activity alive; messages arriving after it has been collected are dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<MTSettingActivity> mtSettingActivityWeakReference;

        public MyHandler(MTSettingActivity mtSettingActivity) {
            this.mtSettingActivityWeakReference = new WeakReference<>(mtSettingActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            MTSettingActivity mtSettingActivity = mtSettingActivityWeakReference.get();
            if (mtSettingActivity != null) {
                // obj is cast for every message but read only in the failure case; a null obj
                // casts without error.
                BasicShowMsgResponse response = (BasicShowMsgResponse) msg.obj;
                switch (msg.what) {
                    case 1://成功
                        MyDialog.getInstance().clearpreRequestDialog();
                        break;
                    // Failure restores previousAgeRange, re-marks the matching row and shows an
                    // error dialog.
                    case -1://失败
                        MyDialog.getInstance().clearpreRequestDialog();
                        mtSettingActivity.setAgeRange(mtSettingActivity.previousAgeRange);
                        mtSettingActivity.warningSettingAdapter.setdata2ChooseFlag(mtSettingActivity.getAgeRange());
                        mtSettingActivity.warningSettingAdapter.notifyDataSetChanged();
                        if (response.getMessage() != null) {
                            MyDialog.getInstance().resultRequestDialog(mtSettingActivity, "提示", "更新年龄段失败");
                        } else {
                            MyDialog.getInstance().resultRequestDialog(mtSettingActivity, "提示", "更新年龄段失败");
                        }
                        break;
                    // Choices 6, 7 and 8 send 0, 1 and 2 to the server but store 1, 2 and 3
                    // locally, leaving 0 as the unset default. For 7, the progress dialog opens,
                    // the task starts, the old range is saved, and then 2 is stored and shown
                    // before any reply. previousAgeRange must be read before setAgeRange, or a
                    // failure would restore the new value.
                    case 6:
                        // Without a connection nothing is stored and only a dialog appears.
                        if (NetWorkIsAvailable.isInternetConnected(mtSettingActivity)) {
                            MyDialog.getInstance().preRequestDialog(mtSettingActivity, "正在更新年龄段...", false);
                            UpdateAgeTask updateAgeTask = new UpdateAgeTask(mtSettingActivity.handler, "0", GlobalParams.loginZXID);
                            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks
                            // instead of waiting in the serial queue.
                            updateAgeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            mtSettingActivity.previousAgeRange = mtSettingActivity.getAgeRange();
                            mtSettingActivity.setAgeRange(1);
                            mtSettingActivity.warningSettingAdapter.setdata2ChooseFlag(mtSettingActivity.getAgeRange());
                            mtSettingActivity.warningSettingAdapter.notifyDataSetChanged();
                        } else {
                            MyDialog.getInstance().resultRequestDialog(mtSettingActivity, "提示", "请先连接网络");
                        }
                        break;
                    case 7:
                        if (NetWorkIsAvailable.isInternetConnected(mtSettingActivity)) {
                            MyDialog.getInstance().preRequestDialog(mtSettingActivity, "正在更新年龄段...", false);
                            UpdateAgeTask updateAgeTask = new UpdateAgeTask(mtSettingActivity.handler, "1", GlobalParams.loginZXID);
                            updateAgeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            mtSettingActivity.previousAgeRange = mtSettingActivity.getAgeRange();
                            mtSettingActivity.setAgeRange(2);
                            mtSettingActivity.warningSettingAdapter.setdata2ChooseFlag(mtSettingActivity.getAgeRange());
                            mtSettingActivity.warningSettingAdapter.notifyDataSetChanged();
                        } else {
                            MyDialog.getInstance().resultRequestDialog(mtSettingActivity, "提示", "请先连接网络");
                        }
                        break;
                    case 8:
                        if (NetWorkIsAvailable.isInternetConnected(mtSettingActivity)) {
                            MyDialog.getInstance().preRequestDialog(mtSettingActivity, "正在更新年龄段...", false);
                            UpdateAgeTask updateAgeTask = new UpdateAgeTask(mtSettingActivity.handler, "2", GlobalParams.loginZXID);
                            updateAgeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            mtSettingActivity.previousAgeRange = mtSettingActivity.getAgeRange();
                            mtSettingActivity.setAgeRange(3);
                            mtSettingActivity.warningSettingAdapter.setdata2ChooseFlag(mtSettingActivity.getAgeRange());
                            mtSettingActivity.warningSettingAdapter.notifyDataSetChanged();
                        } else {
                            MyDialog.getInstance().resultRequestDialog(mtSettingActivity, "提示", "请先连接网络");
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both dialogs MyDialog may hold, since MyHandler can open either one for this
        // activity.
        MyDialog.getInstance().clearpreRequestDialog();
        MyDialog.getInstance().clearResultRequestDialog();
    }

}
