/*
 * Lists a group's members for multi-selection. It then either removes the selected members or,
 * when every member is selected, disbands the group. Members come from GroupMemberCache. A row tap
 * keeps selectedMembers, selectedCount and the check button in step, and a horizontal RecyclerView
 * shows the same selectedMembers list. The confirm dialog starts a background task that reports
 * back to DeleteGroupHandler through Message.what codes. A deletion broadcast for this group
 * closes the page. Selected ids and the counter are saved across recreation and applied again when
 * the members load.
 */
package com.yx.straightline.ui.msg.groupinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvatix.DeleteFriendsTask;
import com.cyvatix.DisbandGroupTask;
import com.evvovio.EvvoVio;
import com.lanveza.MyDialog;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.helper.MaterialDialog;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.creategroup.GroupMember;
import com.yx.straightline.ui.msg.creategroup.GroupMemberAdapter;
import com.yx.straightline.ui.msg.creategroup.MemberRecyclerAdapter;
import com.yx.straightline.utils.UserPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 删除群成员页
 */
public class DeleteGroupMemberActivity extends BaseActivity {
    private LinearLayout titleBack;
    private TextView titleText;
    private RecyclerView recyclerView;
    private ListView contactList;
    private ImageView friendTip;
    private TextView checkButton;

    /**
     * Tracks selectedMembers.size(). loadMembers resets it from that size, and each row toggle
     * then moves it by one.
     */
    public int selectedCount = 0;

    /**
     * Every group member returned by GroupMemberCache. The click listener uses ListView positions
     * directly as indexes into this list.
     */
    private List<GroupMember> members;
    /**
     * The members currently ticked. The recycler adapter is built on this same list object, so
     * adds and removes here appear in the strip after notifyDataSetChanged.
     */
    private List<GroupMember> selectedMembers;

    private GroupMemberAdapter memberAdapter;
    private MemberRecyclerAdapter recyclerAdapter;
    private Handler handler;
    /**
     * Set to false once a delete or disband request is sent. It goes back to true on a failure
     * result or when the dialog is cancelled.
     */
    private boolean canSubmit = true;
    private DeleteGroupReceiver receiver;

    /**
     * The group shown on this page. It comes from the "groupId" extra on first launch and from the
     * saved bundle after recreation, and incoming deletion broadcasts are compared against it.
     */
    private String groupId = "";

    /**
     * User ids that were selected before recreation. It is null on first launch and is read once
     * by loadMembers.
     */
    private ArrayList<String> savedMemberIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_create_group_activity);

        // A null bundle means a fresh start, so only the intent is read. On recreation every value
        // comes from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            groupId = getIntent().getStringExtra("groupId");
        } else {
            groupId = savedInstanceState.getString("groupId");
            canSubmit = savedInstanceState.getBoolean("flag");
            selectedCount = savedInstanceState.getInt("num");
            savedMemberIds = savedInstanceState.getStringArrayList("memberIds");
        }
        handler = new DeleteGroupHandler(this);

        // This list must exist before bindListeners runs, because loadMembers adds restored
        // members to it and initRecyclerView hands it to the adapter.
        selectedMembers = new ArrayList<GroupMember>();

        // The receiver is registered here, once per instance, and unregistered in onDestroy.
        registerGroupReceiver();
        findViews();
        bindListeners();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("flag", canSubmit);
        outState.putInt("num", selectedCount);
        // Only user ids are saved, not the member objects. loadMembers matches them against the
        // freshly loaded list.
        ArrayList<String> memberIds = new ArrayList<String>();
        for (GroupMember member : selectedMembers) {
            memberIds.add(member.getUserId());
        }
        outState.putStringArrayList("memberIds", memberIds);
        outState.putString("groupId", groupId);
    }

    private void findViews() {
        titleBack = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        contactList = (ListView) findViewById(R.id.lv_show_contact);
        friendTip = (ImageView) findViewById(R.id.on_friend_tip);
        checkButton = (TextView) findViewById(R.id.btn_check_contact);
    }

    private void bindListeners() {
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("删除成员");

        // loadMembers runs before initRecyclerView, so restored selections are already in
        // selectedMembers when the strip's adapter is created.
        loadMembers();
        initRecyclerView();

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label reads exactly "删除" only when nothing is selected (see updateButton),
                // so the dialog never opens on an empty selection. Example: with 2 members ticked
                // the label is "删除(2)" and the dialog opens.
                if (!"删除".equals(checkButton.getText().toString().trim()) && selectedMembers != null &&
                        selectedMembers.size() > 0) {
                    showDeleteDialog();
                }

            }
        });

    }

    private void loadMembers() {
        // The cache is filled first and the loaded list is then read back from the same singleton.
        // onDestroy clears it again.
        GroupMemberCache.getInstance().loadGroupMembers(groupId);
        members = GroupMemberCache.getInstance().getGroupMembers();
        // Restores ticks after recreation by setting all three flags and re-adding each member
        // whose id was saved. Example: 2 saved ids that both match give selectedCount 2, which
        // replaces the saved "num".
        if (savedMemberIds != null) {
            for (GroupMember member : members) {
                if (savedMemberIds.contains(member.getUserId())) {
                    member.setCheckState("1");
                    member.setChosen("1");
                    member.setShown("1");
                    selectedMembers.add(member);
                }
            }
        }
        selectedCount = selectedMembers.size();

        // With no members nothing below runs: no adapter, item listener or button update is set.
        if (members.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            contactList.setVisibility(View.VISIBLE);
            friendTip.setVisibility(View.GONE);
            updateButton(checkButton, selectedCount);

            memberAdapter = new GroupMemberAdapter(this, members);
            contactList.setAdapter(memberAdapter);

            contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A "0" state selects the row: all three flags become "1", the counter goes up
                    // and the member is appended. A "1" state deselects but resets only
                    // checkState. Any other value is ignored.
                    if ("0".equals(members.get(i).getCheckState())) {
                        members.get(i).setCheckState("1");
                        members.get(i).setChosen("1");
                        members.get(i).setShown("1");
                        memberAdapter.notifyDataSetChanged();
                        selectedCount += 1;
                        updateButton(checkButton, selectedCount);
                        selectedMembers.add(members.get(i));
                        // This guards the case where initRecyclerView has not yet created the
                        // adapter.
                        if (recyclerAdapter != null) {
                            recyclerAdapter.notifyDataSetChanged();
                        }

                    } else if ("1".equals(members.get(i).getCheckState())) {
                        members.get(i).setCheckState("0");
                        memberAdapter.notifyDataSetChanged();
                        selectedCount -= 1;
                        updateButton(checkButton, selectedCount);
                        selectedMembers.remove(members.get(i));
                        if (recyclerAdapter != null) {
                            recyclerAdapter.notifyDataSetChanged();
                        }

                    }
                }
            });

        }

    }

    private void showDeleteDialog() {
        // Both counts are captured when the dialog is built, and the positive button uses those
        // values. Example: 5 members with 2 selected gives 2 < 5, so those members are deleted.
        // With 5 of 5 selected the group is disbanded instead.
        final int size = selectedMembers.size();
        final int totalCount = members.size();
        String title = "";
        if (size < totalCount) {
            title = "删除好友";
        } else {
            title = "解散群";
        }
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle(title)
                .setCancelable(true)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        canSubmit = true;
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ids are collected for both branches, but only the member-delete task
                        // takes them.
                        List<String> memberIds = new ArrayList<String>();
                        String userId = UserPrefs.getInstance().getString(DeleteGroupMemberActivity.this, "USERID");
                        for (GroupMember member : selectedMembers) {
                            memberIds.add(member.getUserId());
                        }
                        // When offline, only a toast is shown. canSubmit is left unchanged and the
                        // dialog still closes.
                        if (NetWorkIsAvailable.isInternetConnected(DeleteGroupMemberActivity.this)) {
                            if (size < totalCount) {
                                MyDialog.getInstance().preRequestDialog(DeleteGroupMemberActivity.this, "删除好友", false);
                                // The trailing 2 and -2 match the handler's cases for this
                                // request. 2 closes the page, and -2 re-enables submission and
                                // shows a failure toast.
                                new DeleteFriendsTask(DeleteGroupMemberActivity.this, handler, userId, groupId,
                                        memberIds, 2, -2).start();
                            } else {
                                MyDialog.getInstance().preRequestDialog(DeleteGroupMemberActivity.this, "解散群", false);
                                // The disband task receives the group id and the current user id,
                                // read again from UserPrefs. No result codes are passed here.
                                new DisbandGroupTask(DeleteGroupMemberActivity.this, handler, groupId,
                                        UserPrefs.getInstance().getString(DeleteGroupMemberActivity.this, "USERID")).start();
                            }
                            canSubmit = false;
                        } else {
                            EvvoVio.circleToast("DeleteGroupMemberActivity", "请先检查网络");
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void initRecyclerView() {

        // The adapter gets selectedMembers itself, which is why the row click handler only needs
        // notifyDataSetChanged.
        recyclerAdapter = new MemberRecyclerAdapter(this, selectedMembers);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(recyclerAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the singleton cache filled by loadMembers, and any progress dialog left open by a
        // request still running.
        GroupMemberCache.getInstance().clear();
        MyDialog.getInstance().clearpreRequestDialog();
        unregisterGroupReceiver();
    }

    // 注册解散群消息广播接收器
    private void registerGroupReceiver() {
        receiver = new DeleteGroupReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DeleteManager.DeleteGroupInfo");
        registerReceiver(receiver, filter);
    }

    // 注销解散群消息广播接收器
    private void unregisterGroupReceiver() {
        // The field is set in onCreate before any other step that could fail, so this check only
        // covers an instance where registration never ran.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Zero gives the plain grey "删除" label that the click handler treats as inactive. Any other
     * count goes into the label in orange, so 3 gives "删除(3)".
     */
    private void updateButton(TextView button, int size) {
        if (size == 0) {
            button.setText("删除");
            button.setBackgroundColor(Color.parseColor("#dddddd"));
            button.setTextColor(Color.parseColor("#bebebe"));
        } else {
            button.setText("删除(" + size + ")");
            button.setBackgroundColor(Color.parseColor("#ff7d05"));
            button.setTextColor(Color.WHITE);
        }
    }

    /**
     * The handler is static and holds the activity only through a weak reference, so a late task
     * result does not keep a closed page in memory.
     */
    private static class DeleteGroupHandler extends Handler {
        WeakReference<DeleteGroupMemberActivity> activityRef;

        public DeleteGroupHandler(DeleteGroupMemberActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DeleteGroupMemberActivity activity = activityRef.get();
            // The progress dialog is cleared before the null check, so it goes away even when the
            // activity is already gone.
            MyDialog.getInstance().clearpreRequestDialog();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Code 1 only writes a log entry. It neither finishes the page nor resets
                // canSubmit.
                case 1:
                    EvvoVio.circleLog("deleteGroupMemberActivity", "删除群成功");
                    break;
                case 2:
                    activity.finish();
                    break;
                // Codes -1 and -2 both allow another try by setting canSubmit back to true. Only
                // the toast text differs: disband versus member delete.
                case -1:
                    activity.canSubmit = true;
                    EvvoVio.circleToast("DeleteGroupMemberActivity", "解散群失败");
                    break;
                case -2:
                    activity.canSubmit = true;
                    EvvoVio.circleToast("DeleteGroupMemberActivity", "删除群成员失败");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An inner class, so it can read groupId and call finish. Broadcasts about other groups are
     * ignored.
     */
    class DeleteGroupReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DeleteManager.DeleteGroupInfo".equals(intent.getAction()) && intent.getStringExtra("groupId").equals(groupId)) {
                finish();
            }

        }
    }

}
