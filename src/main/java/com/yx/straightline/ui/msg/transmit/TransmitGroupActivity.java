/*
 * Shows a group picker for forwarding ("0") or sharing ("1") to a group chat, keeping the type
 * across recreation the same way the contact picker does. Groups come from GroupCache, and when
 * there are none the list is hidden and an empty-state image is shown. Tapping a group passes it
 * to HeadImageManager's group listener if one is set. It then asks ActivityCollector to finish the
 * activity named after TransmitActivity's class, and finishes this screen. GroupCache is cleared
 * on destroy.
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
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.groupinfo.GroupAdapter;
import com.yx.straightline.ui.msg.groupinfo.GroupCache;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageManager;

import java.util.List;

public class TransmitGroupActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleView;
    private ListView groupList;
    private ImageView emptyView;

    private List<GroupInfo> groups;

    private String shareType;
    private String logTag = "ShowGroupCount";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start, so the type comes from the intent extra; after
        // recreation it comes from the value stored in onSaveInstanceState.
        if (null == savedInstanceState) {
            shareType = getIntent().getStringExtra("type");
        } else {
            shareType = savedInstanceState.getString("type");
        }
        setContentView(R.layout.new_transmit_group_activity);
        initViews();
        setupViews();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", shareType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // GroupCache is a shared singleton, so this clear also affects any other screen reading
        // groups from it.
        GroupCache.getInstance().clear();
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
        // Any type other than "0" or "1", including a missing extra, leaves the title set by the
        // layout.
        if ("0".equals(shareType)) {
            titleView.setText("群聊转发");
        } else if ("1".equals(shareType)) {
            titleView.setText("分享至群聊");
        }
        setupGroupList();
    }

    private void setupGroupList() {
        GroupCache.getInstance().loadGroups();
        groups = GroupCache.getInstance().getGroups();
        // With zero groups no adapter or click listener is attached, and only the empty-state
        // image is visible.
        if (groups.size() > 0) {
            GroupAdapter groupAdapter = new GroupAdapter(this, groups);
            groupList.setAdapter(groupAdapter);
            groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EvvoVio.circleLog(logTag, "点击item = " + position);
                    if (null != HeadImageManager.getInstance().getTransmitGroupListener()) {
                        // No header view is added here, so the tap position indexes groups
                        // directly.
                        GroupInfo info = groups.get(position);
                        HeadImageManager.getInstance().getTransmitGroupListener().onGroupSelected(info);
                    }
                    // The activity is named by its full class name written as a plain string.
                    // Nothing checks it at compile time, so it must be updated by hand if
                    // TransmitActivity is renamed or moved.
                    ActivityCollector.getInstance().finishOneActivity("com.yx.straightline.ui.msg.transmit.TransmitActivity");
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
