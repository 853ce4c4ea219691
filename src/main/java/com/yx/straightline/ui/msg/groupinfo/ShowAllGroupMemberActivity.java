/*
 * Lists the members of one group from GroupMemberCache and lets the user open a member's info
 * page. For allowed type values it also lets the user open the invite page. The group id, type and
 * group type come from the Intent on first start and from the saved state after recreation. A
 * broadcast receiver registered in onCreate and unregistered in onDestroy keeps the list current:
 * it redraws when friend info changes and reloads the cache when members are added. onDestroy also
 * clears the shared cache.
 */
package com.yx.straightline.ui.msg.groupinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.router.ActivityRouter;
import com.yx.straightline.R;
import com.yx.straightline.ui.msg.creategroup.GroupMember;
import com.yx.straightline.ui.msg.searchfriendorgroup.UserInfoOpener;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.UserPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowAllGroupMemberActivity  extends BaseActivity{
    // 返回，标题，邀请
    private LinearLayout titleBackLayout;
    private TextView titleView;
    private TextView inviteView;
    // 群成员
    private ListView memberList;
    // 数据相关
    private String groupId;     // 群Id
    private String type;        // 身份类型
    private String groupType;   // 群类型
    private List<GroupMember> members;
    private MemberListAdapter memberAdapter;
    // 广播接收者
    private MemberChangeReceiver memberReceiver;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_show_all_groupm_activity);

        // After recreation the Intent is not reread; the three ids saved in onSaveInstanceState
        // are used instead.
        if (savedInstanceState == null) {
            groupId = getIntent().getStringExtra("groupId");
            type = getIntent().getStringExtra("type");
            groupType = getIntent().getStringExtra("groupType");
        } else {
            groupId = savedInstanceState.getString("groupId");
            type = savedInstanceState.getString("type");
            groupType = savedInstanceState.getString("groupType");
        }
        // Registered in onCreate and released in onDestroy, so it is paired once per instance.
        registerMemberReceiver();
        initViews();
        setupViews();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("groupId", groupId);
        outState.putString("type", type);
        outState.putString("groupType", groupType);
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleView = (TextView) findViewById(R.id.tv_title);

        memberList = (ListView) findViewById(R.id.listView);
        inviteView = (TextView) findViewById(R.id.tv_invite);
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
        titleView.setText("群成员");
        loadMembers();
        // Only type values 1, 3 and 4 see the invite entry. For any other value it is GONE and
        // takes no space.
        if ("1".equals(type) || "3".equals(type) || "4".equals(type)) {
            inviteView.setVisibility(View.VISIBLE);
            inviteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> pram = new HashMap<String, String>();
                    pram.put("groupId", groupId);
                    pram.put("groupType", groupType);
                    // The target is named by a class-name string, with groupId and groupType as
                    // the parameters.
                    ActivityRouter.getInstance().open(ShowAllGroupMemberActivity.this, "com.yx.straightline.ui.msg.groupinfo.InviteGroupMemberActivity", pram);
                }
            });
        } else {
            inviteView.setVisibility(View.GONE);
        }
    }
    /**
     * 加载群成员
     */
    private void loadMembers() {
        // The cache must be loaded for this groupId before getMembers is read. The adapter
        // receives the same list and the type.
        GroupMemberCache.getInstance().load(groupId);
        members = GroupMemberCache.getInstance().getMembers();
        memberAdapter = new MemberListAdapter(this, members, type);
        memberList.setAdapter(memberAdapter);
        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMemberClick(position);
            }
        });
    }
    /**
     * 成员项被点击
     *
     * @param position 成员项位置
     */
    private void onMemberClick(int position) {
        GroupMember member = members.get(position);
        // The current user's id is read from UserPrefs. Tapping one's own entry only shows a toast
        // and does not open the info page.
        if (UserPrefs.getInstance().getString(this, "USERID").equals(member.getUserId())) {
            EvvoVio.circleToast("ShowAllGroupMemberActivity", "显示自己的信息");
        } else {
            UserInfoOpener.open(this, member.getUserId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The member cache is a shared singleton, so it is emptied when this page ends.
        GroupMemberCache.getInstance().clear();
        unregisterMemberReceiver();
    }
    /**
     * 注册成员变化广播接收者
     */
    private void registerMemberReceiver() {
        memberReceiver = new MemberChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("FriendInfoChanged");
        filter.addAction("InviteGroupMemberActivity.add");
        // Both actions go to the same receiver, which tells them apart in onReceive.
        registerReceiver(memberReceiver, filter);
    }
    /**
     * 反注册接收者
     */
    private void unregisterMemberReceiver() {
        if (memberReceiver != null) {
            unregisterReceiver(memberReceiver);
        }
    }
    class MemberChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("FriendInfoChanged".equals(action)) {// 收到朋友信息改变
                // Friend info changes only need a redraw, so the cache is not reloaded.
                if (memberAdapter != null)
                    memberAdapter.notifyDataSetChanged();
            } else if ("InviteGroupMemberActivity.add".equals(action)) {// 收到添加成员广播
                if (memberAdapter != null) {
                    // Added members need the cache reloaded for this group before the adapter is
                    // notified.
                    GroupMemberCache.getInstance().load(groupId); // 更新缓存数据
                    memberAdapter.notifyDataSetChanged();
                }
            }
        }

    }
}
