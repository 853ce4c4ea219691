/*
 * Shows one group's details (a member grid with a count, the name, the description, the group
 * code, and the do-not-disturb and pin-to-top switches) and lets the user leave or disband the
 * group. onCreate takes the group id from the intent or from saved state, loads the group row from
 * the database, fills the views, and starts a background member fetch. That fetch reports back
 * through GroupInfoHandler, which rewrites the local member table and updates the count.
 * GroupInfoReceiver keeps the screen in step with broadcasts about name, description, friend and
 * member changes, and closes it when the group is deleted. A role code derived from the group type
 * and the owner id decides which controls appear.
 */
package com.yx.straightline.ui.msg.groupinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvatix.DisbandGroupTask;
import com.cyvatix.CMessageDisturb;
import com.cyvatix.GroupMemberLoader;
import com.cyvatix.GroupQuitter;
import com.evvovio.EvvoVio;
import com.lanveza.MyDialog;
import com.router.ActivityRouter;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupMemberInfo;
import com.yx.straightline.helper.MaterialDialog;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.mall.SourcePanel;
import com.yx.straightline.ui.msg.chatmanager.manager.ChatGroupManager;
import com.yx.straightline.ui.msg.chatmanager.messagetop.MessageTopDBManager;
import com.yx.straightline.ui.msg.chatmanager.messagetop.MessageTopManager;
import com.yx.straightline.ui.msg.creategroup.GroupMember;
import com.yx.straightline.ui.msg.creategroup.GroupMemberAdapter;
import com.yx.straightline.ui.msg.searchfriendorgroup.UserInfoOpener;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageCache2;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageLoader;
import com.yx.straightline.utils.CodeMessageUtils;
import com.yx.straightline.utils.UserPrefs;
import com.zcw.togglebutton.ToggleButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 群信息界面
 * 查看群成员,编辑群名称,群说明,查看群编号,解散或退出群,消息置顶和消息免打扰的功能
 */
public class ShowGroupInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Reacts to the six actions registered in registerActionReceiver; the action strings here must
     * stay identical to the ones added to the filter there, or the branch never runs.
     */
    class GroupInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The new name is read from ChatGroupManager rather than from the intent, and no group
            // id is compared, so any group's name change re-reads this group's name.
            if (GROUPINFOCHANGED.equals(action)) {//群信息修改
                if (groupNameView != null) {
                    EvvoVio.circleLog(tag, "群名称变化啦");
                    String newName = ChatGroupManager.getInstance().getGroupName(groupId);
                    groupNameView.setText(newName);
                }
            } else if (GROUPDESCHANGED.equals(action)) {//群说明修改
                // Unlike the name branch, the description carries its own group id, so updates for
                // other groups are ignored.
                String changedGroupId = intent.getStringExtra("groupId");
                String newDes = intent.getStringExtra("groupDes");
                if (groupId.equals(changedGroupId) && groupDesView != null) {
                    groupDesView.setText(newDes);
                }
            } else if (FRIEND_INFO_SYNC.equals(action)) {//好友信息变化了
                // Only redraws the grid so cells pick up changed friend data; the member list
                // itself is not reloaded.
                if (memberAdapter != null) {
                    memberAdapter.notifyDataSetChanged();
                }
            } else if ("InviteGroupMemberActivity.add".equals(action)) {//添加了群成员
                if (memberAdapter != null) {
                    // Rebuilds the list from the cache after an invite: reload, take the members,
                    // re-append the invite/delete cells, then redraw with the new count.
                    // memberTotal keeps the value from the last server fetch, e.g. "群成员(6/0)" if
                    // no fetch has finished yet.
                    GroupMemberCache.getInstance().load(groupId);
                    members = GroupMemberCache.getInstance().getMembers();
                    addOperationMembers();//添加操作成员
                    memberNum = GroupMemberCache.getInstance().getMemberCount();
                    groupMemberNumView.setText("群成员(" + memberNum + "/" + memberTotal + ")");
                    memberAdapter.notifyDataSetChanged();
                }
            } else if ("DeleteManager.DeleteGroupInfo".equals(action)) {//群信息被删除
                String deletedGroupId = intent.getStringExtra("groupId");
                // Closes this screen only when the deleted group is the one being shown.
                if (deletedGroupId.equals(groupId)) {
                    finish();
                }
            } else if ("DeleteGroupMemberActivity.delete".equals(action)) {//删除了群成员
                if (memberAdapter != null) {
                    // Same reload sequence as the invite branch, so removed members disappear and
                    // the operation cells stay at the end.
                    GroupMemberCache.getInstance().load(groupId);
                    members = GroupMemberCache.getInstance().getMembers();
                    addOperationMembers();//添加操作成员
                    memberNum = GroupMemberCache.getInstance().getMemberCount();
                    groupMemberNumView.setText("群成员(" + memberNum + "/" + memberTotal + ")");
                    memberAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Static so that it holds no implicit reference to the activity; the activity is reached
     * through a weak reference instead. This way a message that arrives after the activity has
     * been collected is dropped.
     */
    static class GroupInfoHandler extends Handler {
        WeakReference<ShowGroupInfoActivity> activityRef;

        public GroupInfoHandler(ShowGroupInfoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ShowGroupInfoActivity activity = activityRef.get();
            if (activity != null) {
                // Runs for every message before the switch, so the progress dialog shown while
                // disbanding or quitting is dismissed on success and on failure alike.
                MyDialog.getInstance().clearpreRequestDialog();
                switch (msg.what) {
                    // The what codes 2 and -2 match the success and failure codes passed to
                    // GroupMemberLoader in onCreate; 1 and -1 come from the disband and quit tasks
                    // started in showExitDialog.
                    case 2://拉取群成员成功
                        if (msg.obj != null) {
                            EvvoVio.circleLog(activity.tag, "获取到的指定群的成员信息:" + msg.obj);
                            JSONArray array = (JSONArray) msg.obj;
                            List<GroupMemberInfo> list = new ArrayList<>();
                            try {
                                // Converts each server record into a GroupMemberInfo. A missing
                                // key throws JSONException, which aborts the whole loop before any
                                // database write and before the count update below.
                                for (int i = 0; i < array.length(); i++) {
                                    GroupMemberInfo memberInfo = new GroupMemberInfo();
                                    memberInfo.setTime(array.getJSONObject(i).getString("Time"));
                                    memberInfo.setGroupId(array.getJSONObject(i).getString("GroupId"));
                                    memberInfo.setMemberId(array.getJSONObject(i).getString("GroupMemberId"));
                                    memberInfo.setRemark(array.getJSONObject(i).getString("Remark"));
                                    memberInfo.setRole(array.getJSONObject(i).getString("Role"));
                                    // Status and extra are not sent by the server, so fixed
                                    // defaults are stored.
                                    memberInfo.setStatus("0");
                                    memberInfo.setExtra("");
                                    memberInfo.setSex(array.getJSONObject(i).getString("Sex"));
                                    memberInfo.setAge(array.getJSONObject(i).getString("Age"));

                                    String imgType = array.getJSONObject(i).getString("ImgType");
                                    memberInfo.setImgType(imgType);
                                    // The image value depends on ImgType: "1" takes ImgUrl, "2"
                                    // takes ImgNum, and any other type stores "0". For example,
                                    // ImgType "2" with ImgNum "7" stores "7".
                                    if ("1".equals(imgType)) {//头像地址
                                        memberInfo.setImgValue(array.getJSONObject(i).getString("ImgUrl"));
                                    } else if ("2".equals(imgType)) {//头像编号
                                        memberInfo.setImgValue(array.getJSONObject(i).getString("ImgNum"));
                                    } else {
                                        memberInfo.setImgValue("0");
                                    }
                                    // Caches each member's remark in ChatGroupManager, keyed by
                                    // member id, while parsing.
                                    ChatGroupManager.getInstance().putMemberRemark(memberInfo.getMemberId(), memberInfo.getRemark());
                                    list.add(memberInfo);
                                }
                                // An empty array leaves the local table untouched, because
                                // deleting first would otherwise wipe the members with nothing
                                // written back. The group id is taken from the first record, not
                                // from the activity's groupId.
                                if (list.size() > 0) {//先删除本地的群成员,再写入拉取到的群成员
                                    DBManager.deleteGroupMembers(array.getJSONObject(0).getString("GroupId"));
                                    DBManager.insertGroupMembers(list, null, "1");
                                    // Once the table has changed, the group head image and its
                                    // cache are refreshed, and GROUPMEMBERCHANGED is broadcast.
                                    HeadImageLoader.getInstance().loadGroupHead(activity, array.getJSONObject(0).getString("GroupId"));//群成员变化后刷新群组头像
                                    HeadImageCache2.getInstance().refresh(array.getJSONObject(0).getString("GroupId"));
                                    activity.sendBroadcast(new Intent(GROUPMEMBERCHANGED));//发送群成员变化的广播
                                }
                                // arg1 and arg2 carry the current and maximum member counts, e.g.
                                // arg1=8, arg2=200 shows "群成员(8/200)". These run even for an empty
                                // array, as long as parsing did not throw.
                                activity.memberNum = msg.arg1;
                                activity.memberTotal = msg.arg2;
                                if (activity.groupMemberNumView != null) {
                                    activity.groupMemberNumView.setText("群成员(" + activity.memberNum + "/" + activity.memberTotal + ")");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1://解散或退出群成功
                        EvvoVio.circleLog(activity.tag, "删除群成功");
                        break;
                    case -1://解散或退出群失败
                        // Picks the message by role: only the owner of a groupType "1" group (role
                        // "1") disbands; everyone else quits.
                        if ("1".equals(activity.getRole())) {
                            EvvoVio.circleToast("ShowGroupInfoActivity", "解散群失败");
                        } else {
                            EvvoVio.circleToast("ShowGroupInfoActivity", "退出群失败");
                        }
                        break;
                    case -2://拉取群成员失败
                        EvvoVio.circleLog(activity.tag, "拉取群成员失败");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Action broadcast by other screens when a group's name changes; handled in GroupInfoReceiver.
     */
    private static final String GROUPINFOCHANGED = "GroupInfoChanged";//群信息修改
    private static final String GROUPDESCHANGED = "GroupDesChanged";//群说明修改
    /**
     * Sent by GroupInfoHandler after the member table is rewritten.
     */
    private static final String GROUPMEMBERCHANGED = "ShowGroupInfoActivity.groupMemberChanged";//群成员变化
    /**
     * Sent whenever the pin-to-top switch changes.
     */
    private static final String MESSAGE_TOP = "ShowGroupInfoActivity.MessageTop";
    private static final String FRIEND_INFO_SYNC = "FriendInfoChanged";//朋友信息更改了
    /**
     * Log tag passed to EvvoVio; it is also reassigned when state is restored.
     */
    private String tag = "ShowGroupInfoActivity";
    private LinearLayout backLayout;//后退
    private TextView titleView;//标题
    private TextView groupMemberNumView;//群成员的数量
    private SourcePanel memberGrid;//显示群成员
    private GroupMemberAdapter memberAdapter;
    private TextView lookAllMemberView;//查看所有群成员

    private LinearLayout groupNameLayout;//编辑群名称
    private TextView groupNameView;//群名称

    private LinearLayout groupDesLayout;//编辑群说明
    private TextView groupDesView;//群说明

    private ToggleButton updateToggle;//消息置顶
    private ToggleButton messageToggle;//消息免打扰

    private TextView deleteView;//解散/退出群

    private LinearLayout groupCodeLayout;//群编号
    private TextView groupIdView;
    private TextView dividerView;//分割线

    private GroupInfoReceiver receiver;//广播接收者
    /**
     * Grid data: the group's members followed by the "add"/"delete" operation cells appended by
     * addOperationMembers. onMemberClicked indexes into it by grid position.
     */
    private List<GroupMember> members;
    /**
     * Created before the member loader starts so that the loader always has a target; both the
     * loader and the exit tasks post to it.
     */
    private Handler handler;

    /**
     * Set from the member cache when the grid is built, and replaced by arg1 when a fetch
     * finishes.
     */
    private int memberNum = 0;//群成员的数量
    /**
     * Not saved in onSaveInstanceState, so it is 0 until a member fetch succeeds.
     */
    private int memberTotal = 0;//群成员总数
    private String groupName = "";//群名称
    private String groupDes = "";//群说明
    private String groupDisturb = "";//是否开启消息免打扰
    private String groupMasterId = "";//群主id
    private String groupType = "";//群组类型
    private String groupId = "";
    /**
     * "1" means pinned; any value from MessageTopManager replaces this default in setupToggles.
     */
    private String messageTopFlag = "0";//消息置顶的标志默认为0没有开启

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_show_group_info_avtivity);
        // A fresh start reads the group id from the intent; a restore takes every saved field
        // instead.
        if (savedInstanceState == null) {
            groupId = getIntent().getStringExtra("groupId");
        } else {
            tag = "ShowGroupInfoActivity";
            groupId = savedInstanceState.getString("groupId");
            groupName = savedInstanceState.getString("groupName");
            groupDes = savedInstanceState.getString("groupDes");
            groupMasterId = savedInstanceState.getString("groupMasterId");
            groupType = savedInstanceState.getString("groupType");
            groupDisturb = savedInstanceState.getString("groupDisturb");
            memberNum = savedInstanceState.getInt("groupMemberNum");
            // Most restored values are overwritten right after: loadGroupFromDb replaces the group
            // fields when its query succeeds, and setupMemberGrid replaces memberNum. The bundle
            // values therefore matter only when the database read fails.
            messageTopFlag = savedInstanceState.getString("messageTopFlag");
        }
        // The order matters: the handler must exist before the loader, and the group fields must
        // be loaded before bindViews/initViews, because initViews and getRole read groupName,
        // groupType and groupMasterId.
        handler = new GroupInfoHandler(this);
        registerActionReceiver();
        loadGroupFromDb();
        bindViews();
        initViews();
        // The background fetch posts 2 on success or -2 on failure to handler.
        new GroupMemberLoader(getApplicationContext(), handler, groupId, 2, -2).start();//拉取群组成员
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the keys onCreate reads back; memberTotal is not among them.
        outState.putString("groupId", groupId);
        outState.putString("groupName", groupName);
        outState.putString("groupDes", groupDes);
        outState.putString("groupMasterId", groupMasterId);
        outState.putString("groupType", groupType);
        outState.putString("groupDisturb", groupDisturb);
        outState.putInt("groupMemberNum", memberNum);
        outState.putString("messageTopFlag", messageTopFlag);
    }

    /**
     * Reads name, description, do-not-disturb flag, owner id and type from the cursor as returned
     * by queryGroupInfo. Any exception, such as a null cursor or a missing column, is printed and
     * leaves the fields at their earlier values. The cursor is always closed in finally.
     */
    private void loadGroupFromDb() {
        Cursor cursor = null;
        try {
            cursor = DBManager.queryGroupInfo(groupId);
            groupName = cursor.getString(cursor.getColumnIndex("groupName"));//群名称
            groupDes = cursor.getString(cursor.getColumnIndex("groupIntroduction"));//群简介
            groupDisturb = cursor.getString(cursor.getColumnIndex("groupDisturb"));//消息免打扰
            groupMasterId = cursor.getString(cursor.getColumnIndex("groupMasterId"));
            groupType = cursor.getString(cursor.getColumnIndex("groupType"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Only looks up views; listeners and text are set in initViews, which must run after this.
     */
    private void bindViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleView = (TextView) findViewById(R.id.tv_title);

        groupMemberNumView = (TextView) findViewById(R.id.show_groupMember_num);
        memberGrid = (SourcePanel) findViewById(R.id.myGridView);
        lookAllMemberView = (TextView) findViewById(R.id.look_all_groupMember);

        groupNameLayout = (LinearLayout) findViewById(R.id.change_groupName);
        groupNameView = (TextView) findViewById(R.id.group_name);

        groupDesLayout = (LinearLayout) findViewById(R.id.change_groupDes);
        groupDesView = (TextView) findViewById(R.id.group_des);

        updateToggle = (ToggleButton) findViewById(R.id.set_update);//消息置顶
        messageToggle = (ToggleButton) findViewById(R.id.set_groupMes);//消息免打扰

        deleteView = (TextView) findViewById(R.id.tv_delete);

        groupCodeLayout = (LinearLayout) findViewById(R.id.show_groupCode);
        groupIdView = (TextView) findViewById(R.id.group_ID);
        dividerView = (TextView) findViewById(R.id.aLine);
    }

    private void initViews() {
        backLayout.setOnClickListener(this);
        titleView.setText("群信息");

        //群成员
        setupMemberGrid();
        // memberTotal is still 0 here unless state was restored, so the count first reads like
        // "群成员(5/0)" until the fetch result arrives.
        groupMemberNumView.setText("群成员(" + memberNum + "/" + memberTotal + ")");
        lookAllMemberView.setOnClickListener(this);

        //群名称
        groupNameLayout.setOnClickListener(this);
        groupNameView.setText(groupName);

        //群说明
        groupDesLayout.setOnClickListener(this);
        groupDesView.setText(groupDes);

        //消息免打扰,消息置顶
        setupToggles();

        //删除或退出群
        deleteView.setOnClickListener(this);

        // Role codes from getRole: the group code row is shown for roles "1", "2" and "5"
        // (groupType "1" or "2") and hidden for "3", "4" and the fallback "0".
        String role = getRole();
        //群编号
        if ("1".equals(role) || "2".equals(role) || "5".equals(role)) {
            groupCodeLayout.setOnClickListener(this);
            groupIdView.setText(groupId);
            groupCodeLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            groupCodeLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);

        }
    }

    private void setupMemberGrid() {
        // Builds the grid from GroupMemberCache after loading it for this group; onDestroy clears
        // that cache.
        GroupMemberCache.getInstance().load(groupId);//刷新群成员缓存
        memberNum = GroupMemberCache.getInstance().getMemberCount();
        members = GroupMemberCache.getInstance().getMembers();
        addOperationMembers();//添加操作成员
        memberAdapter = new GroupMemberAdapter(this, members);
        memberGrid.setAdapter(memberAdapter);
        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMemberClicked(position);
            }
        });
    }

    /**
     * 点击了群成员或者添加/删除按钮
     *
     * @param position 点击的位置
     */
    private void onMemberClicked(int position) {
        // position indexes members directly, so the list handed to the adapter must be the same
        // list, with the operation cells at its end.
        GroupMember member = members.get(position);
        // The ids "add" and "delete" are the sentinel cells created in addOperationMembers, not
        // real member ids.
        if ("add".equals(member.getId())) {//添加操作
            openInviteMember();
        } else if ("delete".equals(member.getId())) {//删除操作
            openDeleteMember();
        } else {//点击了群成员
            String memberId = member.getId();
            String userId = UserPrefs.getInstance().getString(null, "USERID");
            // Tapping your own cell only shows a toast; any other member opens their user info
            // page.
            if (userId.equals(memberId)) {
                EvvoVio.circleToast("ShowGroupInfoActivity", "自己");
            } else {
                UserInfoOpener.open(ShowGroupInfoActivity.this, memberId);
            }
        }
    }

    /**
     * Passes only the group id to the delete screen; its result comes back through the
     * "DeleteGroupMemberActivity.delete" broadcast.
     */
    private void openDeleteMember() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("groupId", groupId);
        ActivityRouter.getInstance().open(ShowGroupInfoActivity.this, "com.yx.straightline.ui.msg.groupinfo.DeleteGroupMemberActivity", data);
    }


    /**
     * The invite screen also receives groupType; its result comes back through the
     * "InviteGroupMemberActivity.add" broadcast.
     */
    private void openInviteMember() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("groupId", groupId);
        data.put("groupType", groupType);
        ActivityRouter.getInstance().open(ShowGroupInfoActivity.this, "com.yx.straightline.ui.msg.groupinfo.InviteGroupMemberActivity", data);
    }

    /**
     * Appends operation cells by role. Role "1" (owner, type "1") and role "3" (owner, type "0")
     * get invite and delete; role "4" (non-owner, type "0") gets invite only; roles "2", "5" and
     * "0" get none. Calling it twice on the same list would append the cells twice, so each call
     * follows a fresh getMembers.
     */
    private void addOperationMembers() {
        String role = getRole();
        if ("1".equals(role) || "3".equals(role)) {//群主显示邀请和删除群成员
            GroupMember member = new GroupMember();
            member.setId("add");
            member.setName("邀请");
            members.add(member);

            GroupMember member1 = new GroupMember();
            member1.setId("delete");
            member1.setName("删除");
            members.add(member1);
        } else if ("4".equals(role)) {//只显示邀请群成员
            GroupMember member = new GroupMember();
            member.setId("add");
            member.setName("邀请");
            members.add(member);

        }
    }

    private void setupToggles() {
        // The current user's id is captured once and compared with groupMasterId on every toggle.
        final String userId = UserPrefs.getInstance().getString(this, "USERID");
        if ("1".equals(groupDisturb)) {
            messageToggle.setToggleOn();

        }
        messageToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // groupDisturb is updated first, then corrected. For the owner, any toggle shows a
                // toast, and turning it on is reverted to off with "0". Nothing is sent to the
                // server or written to the database for the owner.
                if (on) {
                    groupDisturb = "1";
                } else {
                    groupDisturb = "0";
                }
                if (groupMasterId.equals(userId)) {//群主不能屏蔽群消息
                    EvvoVio.circleToast("ShowGroupInfoActivity", "您是群主，无法屏蔽群消息");
                    if ("1".equals(groupDisturb)) {
                        messageToggle.setToggleOff();
                        groupDisturb = "0";
                    }
                } else {
                    // For non-owners, the new value goes to the server through CMessageDisturb and
                    // is also stored locally with DBManager.updateGroupDisturb.
                    new CMessageDisturb(getApplicationContext(), null, groupId, userId, groupDisturb).excute();
                    //更新本地的群免打扰设置
                    DBManager.updateGroupDisturb(groupId, groupDisturb);
                }

            }
        });
        // The in-memory flag from MessageTopManager wins over the saved or default value when
        // present; getTopFlag is called twice, once to test for null and once to read.
        if (MessageTopManager.getInstance().getTopFlag(groupId) != null) {
            messageTopFlag = MessageTopManager.getInstance().getTopFlag(groupId);
        }
        if ("1".equals(messageTopFlag)) {
            updateToggle.setToggleOn();
        }
        updateToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Writes the new flag to both MessageTopManager and the database, then broadcasts
                // MESSAGE_TOP. The messageTopFlag field is not changed here.
                if (on) {
                    MessageTopManager.getInstance().putTopFlag(groupId, "1");

                    MessageTopDBManager.insertMessageTop(groupId, "1");
                } else {
                    MessageTopManager.getInstance().putTopFlag(groupId, "0");

                    MessageTopDBManager.insertMessageTop(groupId, "0");

                }
                Intent intent = new Intent(MESSAGE_TOP);
                sendBroadcast(intent);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; every id listed here gets this activity as its click listener in
        // initViews.
        switch (v.getId()) {
            case R.id.ll_title_back://后退
                finish();
                break;
            case R.id.look_all_groupMember://查看所有群成员
                openAllMembers();
                break;
            case R.id.change_groupName://编辑群名称
                openEditField("0");
                break;
            case R.id.show_groupCode://查看群编号
                openGenerateCode();
                break;
            case R.id.change_groupDes://编辑群说明
                openEditField("1");
                break;
            case R.id.tv_delete://解散或退出群
                showExitDialog();
                break;
            default:
                break;
        }
    }

    private void showExitDialog() {
        // The role is computed once, when the dialog is built, and the same value is used for both
        // the text and the action chosen on confirm.
        final String role = getRole();
        String tipText = "1".equals(role) ? "解散该群" : "退出该群";
        final MaterialDialog dialog = new MaterialDialog(ShowGroupInfoActivity.this);
        dialog.setMessage(tipText).setCanceledOnTouchOutside(true).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection only a toast is shown and no task starts. Otherwise the owner
                // runs DisbandGroupTask and everyone else runs GroupQuitter; both report to
                // handler with 1 or -1.
                if (NetWorkIsAvailable.isInternetConnected(ShowGroupInfoActivity.this)) {
                    if ("1".equals(role)) {//群主
                        MyDialog.getInstance().preRequestDialog(ShowGroupInfoActivity.this, "正在解散群", false);
                        new DisbandGroupTask(ShowGroupInfoActivity.this, handler, groupId, UserPrefs.getInstance().getString(null, "USERID")).start();
                    } else {
                        MyDialog.getInstance().preRequestDialog(ShowGroupInfoActivity.this, "正在退群", false);
                        new GroupQuitter(ShowGroupInfoActivity.this, handler, groupId, UserPrefs.getInstance().getString(null, "USERID")).start();
                    }
                } else {
                    EvvoVio.circleToast("ShowGroupInfoActivity", "请检查网络");
                }
                // Dismissed on every path of the confirm button, whether or not a request was
                // started.
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Opens the code screen with the group id, a code message built from it, the group type, and
     * idType "1".
     */
    private void openGenerateCode() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", groupId);
        map.put("codemessage", CodeMessageUtils.createCodeMessage(groupId));
        map.put("groupType", groupType);
        map.put("idType", "1");
        ActivityRouter.getInstance().open(ShowGroupInfoActivity.this, "com.yx.straightline.ui.msg.GenerateCode", map);
    }

    /* 群名称和群说明的编辑
     * @param type 为"0"表示编辑群名称
	 *             为"1"表示编辑群说明
	 */
    private void openEditField(String type) {
        // Sends the currently displayed text, trimmed, so the editor starts from what the user
        // sees, along with the role as "type" and the owner id as "hostId". Any type other than
        // "0" or "1" does nothing.
        if ("0".equals(type)) {
            if (groupNameView != null) {
                Map<String, String> data = new HashMap<String, String>();
                data.put("groupName", groupNameView.getText().toString().trim());
                data.put("groupId", groupId);
                data.put("type", getRole());
                data.put("hostId", groupMasterId);
                ActivityRouter.getInstance().open(ShowGroupInfoActivity.this, "com.yx.straightline.ui.msg.groupinfo.NewUpdateGroupName", data);
            }
        } else if ("1".equals(type)) {
            if (groupDesView != null) {
                Map<String, String> data = new HashMap<String, String>();
                data.put("groupDes", groupDesView.getText().toString().trim());
                data.put("groupId", groupId);
                data.put("type", getRole());
                data.put("hostId", groupMasterId);
                ActivityRouter.getInstance().open(ShowGroupInfoActivity.this, "com.yx.straightline.ui.msg.groupinfo.NewUpdateGroupDes", data);
            }
        }
    }

    /**
     * Opens the full member list with the role as "type" and the group type, so that screen can
     * apply the same role codes.
     */
    private void openAllMembers() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("groupId", groupId);
        data.put("type", getRole());
        data.put("groupType", groupType);
        ActivityRouter.getInstance().open(ShowGroupInfoActivity.this, "com.yx.straightline.ui.msg.groupinfo.ShowAllGroupMemberActivity", data);
    }

    /**
     * Maps the group type and ownership to a role code: type "1" gives "1" for the owner and "2"
     * for others, type "0" gives "3" for the owner and "4" for others, type "2" gives "5", and
     * anything else gives "0". Example: groupType "0" with the user not the owner yields "4".
     */
    private String getRole() {
        String role = "0";

        if ("1".equals(groupType)) {//判断当前用户是否群主
            String userId = UserPrefs.getInstance().getString(ShowGroupInfoActivity.this, "USERID");
            if (groupMasterId.equals(userId)) {
                role = "1";
            } else {
                role = "2";
            }
        } else if ("0".equals(groupType)) {//判断当前用户是否群主
            String userId = UserPrefs.getInstance().getString(ShowGroupInfoActivity.this, "USERID");
            if (groupMasterId.equals(userId)) {
                role = "3";
            } else {
                role = "4";
            }
        } else if ("2".equals(groupType)) {
            role = "5";
        }

        return role;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared member cache, unregisters the receiver registered in onCreate, and
        // dismisses any progress dialog still showing.
        GroupMemberCache.getInstance().clear();
        unregisterActionReceiver();
        MyDialog.getInstance().clearpreRequestDialog();
    }

    /**
     * Registers all six actions that GroupInfoReceiver handles; the receiver lives from onCreate
     * until onDestroy.
     */
    private void registerActionReceiver() {
        receiver = new GroupInfoReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(GROUPINFOCHANGED);
        filter.addAction(GROUPDESCHANGED);
        filter.addAction(FRIEND_INFO_SYNC);
        filter.addAction("InviteGroupMemberActivity.add");
        filter.addAction("DeleteManager.DeleteGroupInfo");
        filter.addAction("DeleteGroupMemberActivity.delete");
        registerReceiver(receiver, filter);
    }

    private void unregisterActionReceiver() {
        // The null check covers the case where registration never ran.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
