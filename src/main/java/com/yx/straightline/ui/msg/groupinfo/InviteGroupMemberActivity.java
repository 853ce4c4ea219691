/*
 * Lists friends who can be invited into a group, lets the user tick several, and sends one invite
 * request for all of them. Candidates come from GroupMemberCache. Row taps keep selectedMembers,
 * selectedCount and the counter button in step, and a horizontal strip shows the same
 * selectedMembers list. submitInvite builds a JSON body and a GroupMemberInfo record for each pick
 * and hands both to GroupMessageSender. The result comes back to InviteGroupHandler as
 * Message.what 1 or -1. A successful invite closes the page, and so does a deletion broadcast for
 * this group.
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

import com.evvovio.EvvoVio;
import com.lanveza.MyDialog;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.entity.GroupMemberInfo;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.group.GroupMessageSender;
import com.yx.straightline.ui.msg.creategroup.GroupMember;
import com.yx.straightline.ui.msg.creategroup.GroupMemberAdapter;
import com.yx.straightline.ui.msg.creategroup.GroupMemberStore;
import com.yx.straightline.ui.msg.creategroup.MemberRecyclerAdapter;
import com.yx.straightline.utils.DateUtils;
import com.yx.straightline.utils.UserPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请群好友页
 */
public class InviteGroupMemberActivity extends BaseActivity {
    private LinearLayout titleBack;
    private TextView titleText;
    private RecyclerView recyclerView;
    private ListView contactList;
    private ImageView friendTip;
    private TextView checkButton;

    /**
     * Restored from "num" on recreation, but loadMembers replaces it with the count of members
     * flagged "1". After that, each row toggle moves it by one.
     */
    public int selectedCount = 0;

    /**
     * The invitable friends returned by the cache. ListView positions index straight into this
     * list.
     */
    private List<GroupMember> members;
    private List<GroupMember> selectedMembers;

    private GroupMemberAdapter memberAdapter;
    private MemberRecyclerAdapter recyclerAdapter;
    private Handler handler;
    /**
     * Guards against a second invite while one is in flight. It is reset on every handler result
     * and starts true again after recreation, since an earlier result goes to the old handler.
     */
    private boolean canSubmit = true;
    private InviteGroupReceiver receiver;

    private String groupId = "";
    /**
     * Sent as "GroupType" in the invite body. It is read from the "groupType" extra and kept
     * across recreation.
     */
    private String groupType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_create_group_activity);

        // A null bundle means a fresh start, so the ids come from the intent. Otherwise they come
        // from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            groupId = getIntent().getStringExtra("groupId");
            groupType = getIntent().getStringExtra("groupType");
        } else {
            groupId = savedInstanceState.getString("groupId");
            groupType = savedInstanceState.getString("groupType");
            selectedCount = savedInstanceState.getInt("num");
        }
        handler = new InviteGroupHandler(this);

        // This list must exist before bindListeners, because loadMembers fills it and
        // initRecyclerView gives it to the strip adapter.
        selectedMembers = new ArrayList<GroupMember>();

        registerGroupReceiver();
        findViews();
        bindListeners();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("flag", canSubmit);
        outState.putInt("num", selectedCount);
        outState.putString("groupId", groupId);
        outState.putString("groupType", groupType);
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
        titleText.setText("邀请好友");

        // loadMembers runs first, so the strip adapter is created on a list that already holds any
        // pre-flagged picks.
        loadMembers();
        initRecyclerView();

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label "返回" is set only when there are no candidates, and then the button
                // just closes the page. Otherwise an invite goes out only with at least one pick
                // and no request pending.
                if (!"返回".equals(checkButton.getText().toString().trim())) {
                    if (selectedMembers != null && selectedMembers.size() > 0 && canSubmit) {
                        submitInvite();
                    }
                } else {
                    finish();
                }
            }
        });

    }

    private void loadMembers() {
        // Fills the cache for this group, then reads the invitable list back from the same
        // singleton.
        GroupMemberCache.getInstance().loadInvitableFriends(groupId);
        members = GroupMemberCache.getInstance().getInvitableFriends();
        // With no candidates the list and strip are hidden and the tip is shown. No adapter or
        // item listener is installed.
        if (members.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            contactList.setVisibility(View.GONE);
            friendTip.setVisibility(View.VISIBLE);
            checkButton.setText("返回");

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            contactList.setVisibility(View.VISIBLE);
            friendTip.setVisibility(View.GONE);
            // The selection is rebuilt from members already flagged "1" in the loaded data.
            // Example: 4 candidates with 1 flagged gives count 1 and the label "邀请(1)".
            selectedMembers.clear();
            for (GroupMember member : members) {
                if ("1".equals(member.getCheckState())) {
                    selectedMembers.add(member);
                }
            }
            selectedCount = selectedMembers.size();
            updateButton(checkButton, selectedCount);
            memberAdapter = new GroupMemberAdapter(this, members);
            contactList.setAdapter(memberAdapter);

            contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A "0" state selects the row by setting all three flags, raising the counter
                    // and appending the member. A "1" state deselects by resetting only
                    // checkState. Other values are ignored.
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

    private void submitInvite() {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            // Holds one GroupMemberInfo per pick, with role "0", state "1" and the current time as
            // join time. It is sent along with the request.
            List<GroupMemberInfo> list = new ArrayList<GroupMemberInfo>();
            String userId = UserPrefs.getInstance().getString(this, "USERID");
            object.put("GroupHostId", userId);
            object.put("GroupType", groupType);
            for (GroupMember member : selectedMembers) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("GroupMemberId", member.getUserId());
                jsonObject.put("NickName", member.getNickName());
                array.put(jsonObject);
                GroupMemberInfo info = new GroupMemberInfo();
                info.setGroupId(groupId);
                info.setMemberId(member.getUserId());
                info.setNickName(member.getNickName());
                info.setAvatar(member.getAvatar());
                info.setRole("0");
                info.setState("1");
                info.setJoinTime(DateUtils.formatTime(System.currentTimeMillis()));
                info.setGender(member.getGender());
                info.setSignature(member.getSignature());
                info.setRegion(member.getRegion());
                info.setRemark(member.getRemark());
                list.add(info);
            }
            object.put("groupMember", array);
            // The request body holds GroupId, GroupType, MemberId2add set to the current user's
            // id, and groupMember. Example with one pick:
            // {"GroupId":g,"GroupType":t,"MemberId2add":me,"groupMember":[{"GroupMemberId":u,"NickName":n}]}.
            JSONObject json = new JSONObject();
            json.put("GroupId", groupId);
            json.put("GroupType", groupType);
            json.put("MemberId2add", userId);
            json.put("groupMember", array);
            // When offline only a toast appears. canSubmit stays true, so the user can press
            // again.
            if (NetWorkIsAvailable.isInternetConnected(this)) {
                MyDialog.getInstance().preRequestDialog(this, "邀请好友", false);
                // 1 and -1 are the success and failure codes that InviteGroupHandler handles.
                // canSubmit becomes false only after the send is handed off.
                GroupMessageSender.getInstance().inviteMembers(handler, json.toString(), 1, -1, list);
                canSubmit = false;
            } else {
                EvvoVio.circleToast("InviteGroupMemberActivity", "请先检查网络");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initRecyclerView() {

        // The adapter is given selectedMembers itself, so the row click handler only needs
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
        // Clears GroupMemberStore, then any progress dialog still open from a pending invite.
        GroupMemberStore.getInstance().clear();
        MyDialog.getInstance().clearpreRequestDialog();
        unregisterGroupReceiver();
    }

    // 注册解散群消息广播接收器
    private void registerGroupReceiver() {
        // Listens for the same group-deletion action as the delete page, so this page closes
        // itself when its group is deleted.
        receiver = new InviteGroupReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DeleteManager.DeleteGroupInfo");
        registerReceiver(receiver, filter);
    }

    // 注销解散群消息广播接收器
    private void unregisterGroupReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Zero gives the grey "邀请" label. Any other count goes into the label in orange, so 2 gives
     * "邀请(2)".
     */
    private void updateButton(TextView button, int size) {
        if (size == 0) {
            button.setText("邀请");
            button.setBackgroundColor(Color.parseColor("#dddddd"));
            button.setTextColor(Color.parseColor("#bebebe"));
        } else {
            button.setText("邀请(" + size + ")");
            button.setBackgroundColor(Color.parseColor("#ff7d05"));
            button.setTextColor(Color.WHITE);
        }
    }

    /**
     * The handler is static and holds the activity only through a weak reference, so a late result
     * does not keep a closed page in memory.
     */
    private static class InviteGroupHandler extends Handler {
        WeakReference<InviteGroupMemberActivity> activityRef;

        public InviteGroupHandler(InviteGroupMemberActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            InviteGroupMemberActivity activity = activityRef.get();
            // The progress dialog is cleared before the null check, so it goes away even when the
            // activity is gone.
            MyDialog.getInstance().clearpreRequestDialog();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1: // 邀请成功
                    activity.canSubmit = true;
                    // On success an "InviteGroupMemberActivity.add" broadcast announces the change
                    // before the page closes.
                    activity.sendBroadcast(new Intent("InviteGroupMemberActivity.add"));
                    activity.finish();
                    break;
                case -1:
                    activity.canSubmit = true;
                    // When present, msg.obj is cast to a String error code. "5013" gets the
                    // member-limit message, and any other code or a null obj gets the generic
                    // failure text.
                    if (msg.obj != null) {
                        String code = (String) msg.obj;
                        if ("5013".equals(code)) {
                            EvvoVio.circleToast("InviteGroupMemberActivity", "群成员已达到上限");
                        } else {
                            EvvoVio.circleToast("InviteGroupMemberActivity", "邀请好友失败");
                        }

                    } else {
                        EvvoVio.circleToast("InviteGroupMemberActivity", "邀请好友失败");
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An inner class, so it can compare against groupId and call finish. Broadcasts about other
     * groups are ignored.
     */
    class InviteGroupReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DeleteManager.DeleteGroupInfo".equals(intent.getAction()) && intent.getStringExtra("groupId").equals(groupId)) {
                finish();
            }

        }
    }

}
