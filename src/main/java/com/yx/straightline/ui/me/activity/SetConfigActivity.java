/*
 * Settings screen: lists the setting items from InfoItemManager in a ShowAllItemListView, opens a
 * page for the tapped item by its id through ActivityRouter, and handles logging out. A
 * ConfigReceiver registered in onCreate and unregistered in onDestroy refreshes the list when a
 * location update or settings refresh broadcast arrives. Logging out asks for confirmation, starts
 * ExitTask when online, writes the auto-login and update preferences, closes the collected
 * activities and starts the login page in a new task. On destroy, the settings list from
 * InfoItemManager is cleared.
 */
package com.yx.straightline.ui.me.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.cyvatix.ExitTask;
import com.router.ActivityRouter;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.actions.BroadcastActions;
import com.yx.straightline.helper.MaterialDialog;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.login.LoginActivityNew;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.me.adapter.AccountItemAdapter;
import com.yx.straightline.ui.me.fragment.InfoItemManager;
import com.yx.straightline.ui.me.fragment.SettingItem;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.MyButton;
import com.yx.straightline.widget.ShowAllItemListView;

import java.util.List;

/**
 * 设置页面
 */
public class SetConfigActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView titleText;
    private ShowAllItemListView listView;
    private MyButton exitButton; //退出账户按钮
    private ConfigReceiver receiver; //广播接收者
    private AccountItemAdapter adapter; // adapter

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_config_activity);
        bindViews();
        initViews();
        registerConfigReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterConfigReceiver();
        // 清除设置项列表
        InfoItemManager.getInstance().getSettingItems().clear();
    }

    private void bindViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        listView = (ShowAllItemListView) findViewById(R.id.all_list_item);
        exitButton = (MyButton) findViewById(R.id.bt_exit_app);
    }

    private void initViews() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("设置");

        initSettingList();

        exitButton.setBackColor(Color.WHITE);
        exitButton.setTextColori(Color.parseColor("#ff4433"));
        exitButton.setText("退出登录");
        exitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logout only happens from the positive button; Cancel just dismisses the
                // dialog.
                final MaterialDialog dialog = new MaterialDialog(SetConfigActivity.this);
                dialog.setTitleText("提示")
                        .setMessageText("退出后不会清除任何历史数据，下次登陆该账号可继续使用")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("退出", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ExitTask only runs with a connection; the local logout below
                                // proceeds either way.
                                if (NetWorkIsAvailable.isInternetConnected(SetConfigActivity.this)) {
                                    //退出登录删除数据任务
                                    ExitTask task = new ExitTask(null);
                                    task.execute();
                                }
                                dialog.dismiss();
                                EvvoVio.circleLog("ExitActivity", "APP退出");
                                // isAutomaticallyLogin is set to "1" and isNeedUpdate to true on
                                // every logout, with or without network.
                                PreferenceUtils.putString(SetConfigActivity.this, "isAutomaticallyLogin", "1");
                                PreferenceUtils.putBoolean(SetConfigActivity.this, "isNeedUpdate", true);
                                finish();
                                // finish() alone would only close this page; finishAllActivity
                                // closes the rest tracked by ActivityCollector.
                                ActivityCollector.getInstance().finishAllActivity();
                                // NEW_TASK with CLEAR_TASK starts the login page as the root of a
                                // fresh task, so Back cannot return to the closed pages.
                                startActivity(new Intent(SetConfigActivity.this, LoginActivityNew.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        }).show();
            }
        });
    }

    private void initSettingList() {
        // The same list reference is used by the adapter and the click listener, so positions in
        // the list view index directly into it.
        final List items = InfoItemManager.getInstance().getSettingItems();
        adapter = new AccountItemAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Navigation uses the item's own id rather than its position, so reordering the
                // list does not change which page opens.
                SettingItem item = (SettingItem) items.get(position);
                openSettingPage(item.getId());
            }
        });
    }

    /**
     * 打开设置的所有页面
     */
    private void openSettingPage(int itemId) {
        // Ids 0 to 4 map to AccountAndSecurityActivity, NewMessageNotificationActivity,
        // SetTrajectoryActivity, FeedBackActivity and AboutAppActivity, and any other id does
        // nothing; for example, the item with id 3 opens FeedBackActivity.
        switch (itemId) {
            case 0:
                ActivityRouter.getInstance().open(this, "com.yx.straightline.ui.me.activity.AccountAndSecurityActivity", null);
                break;
            case 1:
                ActivityRouter.getInstance().open(this, "com.yx.straightline.ui.me.activity.NewMessageNotificationActivity", null);
                break;
            case 2:
                ActivityRouter.getInstance().open(this, "com.yx.straightline.ui.me.activity.SetTrajectoryActivity", null);
                break;
            case 3:
                ActivityRouter.getInstance().open(this, "com.yx.straightline.ui.me.activity.FeedBackActivity", null);
                break;
            case 4:
                ActivityRouter.getInstance().open(this, "com.yx.straightline.ui.me.activity.AboutAppActivity", null);
                break;
        }
    }

    /**
     * 注册设置页面的接收广播
     */
    private void registerConfigReceiver() {
        receiver = new ConfigReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yx.straightline.ui.me.updatelocation");
        filter.addAction(BroadcastActions.REFRESH_SETTINGS);
        // Registered with the activity context, so it only receives broadcasts while this page
        // exists, between onCreate and onDestroy.
        registerReceiver(receiver, filter);
    }

    /**
     * 注销设置页面的接收广播
     */
    private void unregisterConfigReceiver() {
        // The null check keeps unregisterReceiver from being called when registration never
        // happened.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private class ConfigReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Either action has the same effect: the adapter is told its data changed and the list
            // view redraws from the items it holds.
            if (action.equals("com.yx.straightline.ui.me.updatelocation") || action.equals(BroadcastActions.REFRESH_SETTINGS)) {
                InfoItemManager.getInstance().getSettingItems();
                adapter.notifyDataSetChanged();
            }
        }
    }

}
