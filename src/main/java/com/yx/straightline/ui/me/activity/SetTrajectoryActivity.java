/*
 * Lets the user switch location-track syncing on or off and pick a sync frequency, sending each
 * change to the server before caching it. The toggle and the list clicks both build a
 * two-character config: syncFlag followed by a frequency code. They send it through
 * UpdateLocationConfigTask with syncHandler. Only when the handler receives what 1 does it rewrite
 * the "trackswitch" and "intervalswitch" preferences, start or stop the location sender and send a
 * broadcast. The fields syncFlag and frequencyCode therefore hold pending values that the handler
 * commits, and the screen's starting state is read from the cached preferences.
 */
package com.yx.straightline.ui.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.ui.me.handler.UpdateLocationConfigTask;
import com.evvovio.EvvoVio;
import com.lanveza.MyDialog;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.helper.ToastHelper;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.me.adapter.AccountItemAdapter;
import com.yx.straightline.ui.me.fragment.InfoItemManager;
import com.yx.straightline.ui.me.fragment.SettingItem;
import com.yx.straightline.utils.UserPrefs;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.SendLocationManager;
import com.yx.straightline.widget.ShowAllItemListView;
import com.zcw.togglebutton.ToggleButton;

import java.lang.ref.WeakReference;
import java.util.List;

public class SetTrajectoryActivity extends BaseActivity {
    private LinearLayout titleBack;// 标题栏返回
    private TextView titleText;// 标题
    private ToggleButton trajectoryToggle;// 开启轨迹同步
    private ShowAllItemListView itemListView;// 选择同步频率
    private TextView freqFlagText;// 同步频率对应的标识
    private String logTag = "SetTrajectoryActivity";
    private AccountItemAdapter adapter;
    private List<SettingItem> items;// 频率列表数据
    private Handler syncHandler;
    /**
     * Both start at "0" and are overwritten by setupListeners, the toggle or a list click before
     * any request; the handler copies them into preferences only after a successful reply.
     */
    private String frequencyCode = "0", syncFlag = "0";// frequencyCode:用于修改缓存的选择的频率，syncFlag:用于控制同步轨迹服务的标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_trajectory_activity);
        // The handler must exist before setupListeners runs, because the toggle listener and list
        // clicks pass it to the update task.
        syncHandler = new SyncHandler(this);
        initViews();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyDialog.getInstance().clearpreRequestDialog();
        MyDialog.getInstance().clearpreRequestDialog();
    }

    private void initViews() {
        titleBack = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        trajectoryToggle = (ToggleButton) findViewById(R.id.set_trajectory);
        itemListView = (ShowAllItemListView) findViewById(R.id.all_list_item);
        freqFlagText = (TextView) findViewById(R.id.tv_freqFlag);

    }

    private void setupListeners() {
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("轨迹同步");
        // 初始化默认同步频率
        if ("0".equals(PreferenceUtils.get(this,"trackswitch"))) {
            // A cached "trackswitch" of "0" means syncing is on, so the switch, frequency label
            // and list are shown and syncFlag is set to match; any other value, or null, hides
            // them and sets syncFlag to "1".
            trajectoryToggle.setToggleOn();
            freqFlagText.setVisibility(View.VISIBLE);
            itemListView.setVisibility(View.VISIBLE);
            // The cached frequency code chooses which filtered item list is shown.
            loadItems(PreferenceUtils.get(this,"intervalswitch"));
            syncFlag = "0";
        } else {
            itemListView.setVisibility(View.INVISIBLE);
            freqFlagText.setVisibility(View.INVISIBLE);
            syncFlag = "1";
        }
        // The listener is attached only after the starting state is set, so the setToggleOn call
        // above happens while no listener exists and sends no request.
        setupToggle();
    }

    // 设置开关
    private void setupToggle() {
        trajectoryToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    freqFlagText.setVisibility(View.VISIBLE);
                    itemListView.setVisibility(View.VISIBLE);
                    loadItems(PreferenceUtils.get(SetTrajectoryActivity.this,"intervalswitch"));
                    syncFlag = "0";
                } else {
                    itemListView.setVisibility(View.INVISIBLE);
                    freqFlagText.setVisibility(View.INVISIBLE);
                    syncFlag = "1";
                }
                // The frequency stays at its cached value, so a successful reply writes
                // "intervalswitch" back unchanged and only "trackswitch" really changes.
                frequencyCode = PreferenceUtils.get(SetTrajectoryActivity.this, "intervalswitch");//开关时频率不变
                // The config is the new flag followed by the cached frequency, e.g. switching on
                // with a cached "2" sends "02"; offline, only a toast is shown and nothing is
                // cached.
                if (NetWorkIsAvailable.isInternetConnected(SetTrajectoryActivity.this)) {
                    new UpdateLocationConfigTask(syncHandler, UserPrefs.getInstance().get(SetTrajectoryActivity.this, "USERID"),
                            syncFlag + PreferenceUtils.get(SetTrajectoryActivity.this, "intervalswitch")).execute();
                } else {
                    EvvoVio.circleToast("SetTrajectoryActivity", "请检查网络");
                }

            }
        });
    }

    /**
     * 此方法用于显示同步频率
     *
     * @param position
     */
    private void loadItems(String position) {
        // Codes "0", "1" and "2" each pass a different one-hot triple to InfoItemManager.filter;
        // any other code, such as a null preference, leaves items as it was, so on a first load it
        // stays null and no adapter is set.
        if ("0".equals(position)) {
            items = InfoItemManager.getInstance().filter(1, 0, 0);
        } else if ("1".equals(position)) {
            items = InfoItemManager.getInstance().filter(0, 1, 0);
        } else if ("2".equals(position)) {
            items = InfoItemManager.getInstance().filter(0, 0, 1);
        }
        if (items != null && items.size() > 0) {
            // A new adapter and click listener are installed on every load; the listener reads the
            // items field at click time, so it uses the latest list.
            adapter = new AccountItemAdapter(this, items);
            itemListView.setAdapter(adapter);
            itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SettingItem settingItem = items.get(position);
                    // The item's own code, not its row position, decides the frequency.
                    selectFrequency(settingItem.getCode());
                }
            });

        }

    }

    /**
     * 选择频率，更改显示和网络同步状态
     *
     * @param location
     */
    private void selectFrequency(int location) {
        // Codes 0 to 2 set the pending frequency; any other code leaves frequencyCode as it was,
        // but a request is still sent below.
        switch (location) {
            case 0:
                frequencyCode = "0";
                InfoItemManager.getInstance().filter(1, 0, 0);
                break;
            case 1:
                frequencyCode = "1";
                InfoItemManager.getInstance().filter(0, 1, 0);
                break;
            case 2:
                frequencyCode = "2";
                InfoItemManager.getInstance().filter(0, 0, 1);
                break;
        }
        // adapter is non-null here because this method is only called from the click listener that
        // loadItems installs together with it.
        adapter.notifyDataSetChanged();
        if (NetWorkIsAvailable.isInternetConnected(this)) {
            // Sends the current flag with the picked code, e.g. "0" + "1" gives "01"; the value is
            // cached only when the handler gets a success reply.
            new UpdateLocationConfigTask(syncHandler, UserPrefs.getInstance().get(this, "USERID"),syncFlag+ frequencyCode).execute();
        } else {
            EvvoVio.circleToast("SetTrajectoryActivity", "请检查网络");
        }
    }

    /**
     * Receives the update task's result. It holds the activity through a WeakReference so the
     * handler does not keep a strong reference to it, and it clears the progress dialog even when
     * the activity is gone.
     */
    static class SyncHandler extends Handler {

        WeakReference<SetTrajectoryActivity> activityRef;

        public SyncHandler(SetTrajectoryActivity act) {
            activityRef = new WeakReference<SetTrajectoryActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            SetTrajectoryActivity activity = activityRef.get();
            MyDialog.getInstance().clearpreRequestDialog();
            if (activity != null) {
                switch (msg.what) {
                    // what -1 means failure; the same toast is shown whether or not obj carries an
                    // error code, which is only logged.
                    case -1:
                        EvvoVio.circleLog(activity.logTag, "返回错误");
                        if (msg.obj != null) {
                            EvvoVio.circleLog(activity.logTag, "返回的错误码：" + msg.obj);
                            ToastHelper.show(activity, "同步失败");
                        } else {
                            ToastHelper.show(activity, "同步失败");
                        }
                        break;
                    // what 1 means success: only now are the pending frequency and flag committed,
                    // so the cached values match what the server accepted.
                    case 1:
                        EvvoVio.circleLog(activity.logTag, "返回正确");
                        // 修改缓存的频率值
                        PreferenceUtils.put(activity, "intervalswitch",activity.frequencyCode);
                         // 修改轨迹同步服务标识:0为开启，1为关闭
                        PreferenceUtils.put(activity, "trackswitch",activity.syncFlag);
                        // When on, sending restarts with the committed frequency code; when off,
                        // the timer task is stopped.
                        if ("0".equals(activity.syncFlag)) {//开启时按频率上传位置，关闭时停止
                            SendLocationManager.getInstance().startSendLocation(activity, activity.frequencyCode);
                        } else {
                            SendLocationManager.getInstance().stopTimerTask();
                        }
                        // 发广播修改标识
                        Intent intent = new Intent("com.yx.straightline.ui.me.updatelocation");
                        // The broadcast carries no extras, so a receiver can learn the new state
                        // only from the preferences written above.
                        activity.sendBroadcast(intent);
                        break;
                }
            }
        }
    }
}
