/*
 * Shows a group picker. It loads groups through the GroupCache singleton and, when at least one
 * exists, lists them with a GroupAdapter; otherwise it hides the list and shows an empty-state
 * image. Tapping a group logs its position, passes the GroupInfo to HeadImageManager's group
 * listener when one is set, and finishes. On destroy it passes null to HeadImageManager's
 * setTransmitCallback and leaves GroupCache as loaded.
 */
package com.yx.straightline.ui.msg.transmit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.entity.GroupInfo;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.groupinfo.GroupAdapter;
import com.yx.straightline.ui.msg.groupinfo.GroupCache;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageManager;

import java.util.List;

public class SendRedToGroup extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleView;
    private ListView groupList;
    private ImageView emptyView;

    private List<GroupInfo> groups;

    /**
     * Tag for the log line written on each tap.
     */
    private String logTag = "ShowGroupCount";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_transmit_group_activity);
        initViews();
        setupViews();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HeadImageManager.getInstance().setTransmitCallback((TransmitCallback) null);
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        groupList = (ListView) findViewById(R.id.my_group_list);
        emptyView = (ImageView) findViewById(R.id.iv_no_pic);
    }

    private void setupViews() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("选择群");
        setupGroupList();
    }

    private void setupGroupList() {
        GroupCache.getInstance().loadGroups();
        groups = GroupCache.getInstance().getGroups();
        // The adapter and click listener are attached only when there is at least one group, so
        // with zero groups the list is hidden without ever getting an adapter.
        if (groups.size() > 0) {
            GroupAdapter groupAdapter = new GroupAdapter(this, groups);
            groupList.setAdapter(groupAdapter);
            groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EvvoVio.circleLog(logTag, "点击item = " + position);
                    if (null != HeadImageManager.getInstance().getTransmitGroupListener()) {
                        // This list has no header view, so the tap position indexes groups
                        // directly.
                        GroupInfo info = groups.get(position);
                        HeadImageManager.getInstance().getTransmitGroupListener().onGroupSelected(info);
                    }
                    // Finishes after every tap, even when no listener took the group.
                    finish();
                }
            });
            groupList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            groupList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
