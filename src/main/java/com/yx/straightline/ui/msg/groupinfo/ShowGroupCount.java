/*
 * Shows the user's group list from GroupCache and opens a group chat when a row is tapped. It also
 * links to the create-group page. Pull-to-refresh asks GetAllGroup for the groups with
 * RefreshHandler as the callback. The refreshing flag stops a second request while one is pending,
 * and a delayed message 2 ends the refresh after 5 seconds if no reply comes. DeleteGroupReceiver
 * reloads the cache when a group is deleted and swaps between the list and the empty image.
 * onDestroy clears the cache, unregisters the receiver and releases the adapter.
 */
package com.yx.straightline.ui.msg.groupinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.router.ActivityRouter;
import com.yx.straightline.R;
import com.yx.straightline.entity.GroupInfo;
import com.yx.straightline.ui.msg.mesosphere.GetAllGroup;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.UserPrefs;
import com.yx.straightline.widget.MyListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示群列表
 *
 */
public class ShowGroupCount extends BaseActivity {
    // 返回，标题
    private LinearLayout titleBackLayout;
    private TextView titleView;
    // 群列表，空图片，创建群
    private MyListView groupList;
    private ImageView emptyImage;
    private TextView createGroupView;
    // 删除群广播接收者
    private DeleteGroupReceiver deleteReceiver;
    private List<GroupInfo> groups;
    private GroupAdapter groupAdapter;
    // 数据相关
    private Handler refreshHandler;
    /**
     * True means no refresh is pending. The refresh listener sets it to false, and each reply or
     * the timeout sets it back to true.
     */
    private boolean refreshing = true;
    // 日志TAG
    private String logTag = "ShowGroupCount";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_show_group_count);
        refreshHandler = new RefreshHandler(this);
        registerDeleteReceiver();
        initViews();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GroupCache.getInstance().clear();
        unregisterDeleteReceiver();
        if (groupAdapter != null) {
            groupAdapter.release();
        }
    }
    /**
     * 初始化布局
     */
    private void initViews() {
        titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleView = (TextView) findViewById(R.id.tv_title);

        groupList = (MyListView) findViewById(R.id.my_group_list);

        emptyImage = (ImageView) findViewById(R.id.iv_no_pic);

        createGroupView = (TextView) findViewById(R.id.my_group_create_group);
    }
    /**
     * 设定布局
     */
    private void setupViews() {
        titleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("群聊");
        loadGroups();
        createGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.getInstance().open(ShowGroupCount.this, "com.yx.straightline.ui.msg.creategroup.ShowCreateGroupActivity", null);
            }
        });

        groupList.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshing) {
                    // The user id passed comes from UserPrefs. The results come back to
                    // refreshHandler as message 1 or -1.
                    GetAllGroup.getInstance().getMyAllGroup(refreshHandler,
                            UserPrefs.getInstance().getString(ShowGroupCount.this,
                                    "USERID"), 1, -1);
                    refreshing = false;
                    // Any earlier timeout is removed first, so at most one message 2 is queued. If
                    // no reply comes, message 2 after 5000 ms ends the spinner and allows another
                    // pull.
                    refreshHandler.removeMessages(2);
                    refreshHandler.sendEmptyMessageDelayed(2, 5000);
                } else {
                    // A pull made while a request is pending is only logged.
                    EvvoVio.circleLog(logTag, "还在刷新");
                }
            }
        });
    }
    /**
     * 加载群列表
     */
    private void loadGroups() {
        GroupCache.getInstance().load();
        groups = GroupCache.getInstance().getGroups();
        // The adapter and click listener exist only when the first load found groups. With an
        // empty cache, groupAdapter stays null.
        if (groups.size() > 0) {
            groupAdapter = new GroupAdapter(this, groups);
            groupList.setAdapter(groupAdapter);
            groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EvvoVio.circleLog(logTag, "点击item = " + position);
                    onGroupClick(position);
                }
            });
            groupList.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
        } else {
            groupList.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 群项被点击
     *
     * @param position 群项位置
     */
    private void onGroupClick(int position) {
        // The tapped position is one higher than the index into groups, so position 1 opens
        // groups.get(0).
        GroupInfo groupInfo = groups.get(position - 1);
        Map<String, String> pram = new HashMap<>();
        pram.put("groupId", groupInfo.getGroupId());
        pram.put("showName", groupInfo.getShowName());
        ActivityRouter.getInstance().open(ShowGroupCount.this, "com.yx.straightline.ui.msg.chatmanager.GroupChatActivityNew", pram);
    }
    /**
     * 注册删除群广播接收者
     */
    private void registerDeleteReceiver() {
        deleteReceiver = new DeleteGroupReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DeleteManager.DeleteGroupInfo");
        // Only this one action is listened for, and it is paired with unregisterDeleteReceiver in
        // onDestroy.
        registerReceiver(deleteReceiver, filter);
    }
    /**
     * 反注册接收者
     */
    private void unregisterDeleteReceiver() {
        if (deleteReceiver != null) {
            unregisterReceiver(deleteReceiver);
        }
    }
    class RefreshHandler extends Handler {
        WeakReference<ShowGroupCount> activityRef;

        public RefreshHandler(ShowGroupCount activity) {
            activityRef = new WeakReference<ShowGroupCount>(activity);
        }

        public void handleMessage(Message msg) {
            ShowGroupCount activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case -1:
                        // -1 is a failed fetch: the spinner stops and a new pull is allowed, but
                        // the list is not touched.
                        activity.refreshing = true;
                        if (activity.groupList != null) {
                            activity.groupList.onRefreshComplete();
                        }
                        break;
                    case 1:
                        activity.refreshing = true;
                        if (activity.groupList != null) {
                            activity.groupList.onRefreshComplete();
                        }
                        // On success the list is redrawn, and other screens are told through
                        // GroupInfoChanged to reread group data.
                        if (activity.groupAdapter != null)
                            activity.groupAdapter.notifyDataSetChanged();
                        activity.sendBroadcast(new Intent("GroupInfoChanged"));
                        break;
                    // Message 2 is the 5-second timeout set in onRefresh. It releases the refresh
                    // state the same way a reply does.
                    case 2:
                        activity.refreshing = true;
                        if (activity.groupList != null) {
                            activity.groupList.onRefreshComplete();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
    class DeleteGroupReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent arg1) {
            String action = arg1.getAction();
            if ("DeleteManager.DeleteGroupInfo".equals(action)) {
                // This reacts only when the first load built an adapter. A screen that opened
                // empty ignores delete broadcasts.
                if (groupAdapter != null) {
                    GroupCache.getInstance().load();
                    groups = GroupCache.getInstance().getRefreshedGroups();
                    // The cache is reloaded before getRefreshedGroups is read. An empty result
                    // hides the list and shows the empty image instead.
                    if (groups.size() > 0) {
                        groupAdapter.notifyDataSetChanged();
                        groupList.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.GONE);
                    } else {
                        groupList.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

    }

}
