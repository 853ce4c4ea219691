/*
 * Lets the user pick friends and create a group chat with them. loadFriends fills a list from the
 * GroupMemberStore singleton. Tapping a row toggles its select state, adds it to or removes it
 * from selectedMembers, which the horizontal recycler shares, and updates the button text. The
 * button finishes the screen when it reads 取消; otherwise, while no request is pending, it builds a
 * JSON body and hands it to GroupMessageSender. CreateGroupHandler gets the result: success opens
 * the new group's chat and finishes, failure shows a toast. onDestroy clears the store and the
 * dialog.
 */
package com.yx.straightline.ui.msg.creategroup;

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

import com.lanveza.MyDialog;
import com.router.ActivityRouter;
import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.entity.GroupMemberInfo;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.group.GroupMessageSender;
import com.yx.straightline.utils.UserPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleView;
    private RecyclerView recyclerView;
    private ListView listView;
    private ImageView tipImage;
    private TextView confirmButton;

    private Handler handler;
    private List<GroupMember> friends;
    private List<GroupMember> selectedMembers;
    private GroupMemberAdapter friendAdapter;
    private MemberRecyclerAdapter recyclerAdapter;
    /**
     * Sent unchanged as GroupType in the request and passed to the sender.
     */
    private String groupType = "0";

    /**
     * Blocks a second create request while one is pending. It is cleared on confirm and set back
     * to true by the handler on either result, and starts true again after recreation, since an
     * earlier result goes to the old handler.
     */
    private boolean creating = true;//当前是否可以发起创建群
    public  int selectedCount = 0;//统计选中数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_create_group_activity);
        // On a fresh start the type comes from the launching intent's GroupType extra; after
        // recreation it comes from the saved bundle.
        if (savedInstanceState == null) {
            groupType = getIntent().getStringExtra("GroupType");
        } else {
            groupType = savedInstanceState.getString("GroupType");
            // Selections are not kept across recreation, so the count starts again from zero.
            selectedCount = 0;
        }
        handler = new CreateGroupHandler(this);
        // selectedMembers must exist before initTitle runs, because both the list click handler
        // and initRecycler use it.
        selectedMembers = new ArrayList<>();
        bindViews();
        initTitle();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("GroupType", groupType);
        outState.putBoolean("flag", creating);
        outState.putInt("num", selectedCount);
    }

    private void bindViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        listView = (ListView) findViewById(R.id.lv_show_contact);
        tipImage = (ImageView) findViewById(R.id.on_friend_tip);
        confirmButton = (TextView) findViewById(R.id.btn_check_contact);
    }
    
    private void initTitle() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setText("创建群聊");
        // loadFriends runs before initRecycler, so recyclerAdapter is still null while the list is
        // being set up. The click handler checks for null before refreshing it.
        loadFriends();
        initRecycler();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label decides the action. 取消, shown when there are no friends or none are
                // selected, closes the screen; a 完成(n) label creates the group.
                if (!"取消".equals(confirmButton.getText().toString().trim())) {
                    if (creating) {
                        createGroup();
                        // After a create request starts, further taps are ignored until the
                        // handler sets creating back to true.
                        creating = false;
                    }
                }else{
                    finish();
                }

            }
        });
    }

    /**
     * 加载好友，并设置按钮文字
     */
    private void loadFriends() {
        GroupMemberStore.getInstance().load();
        friends = GroupMemberStore.getInstance().getFriends();
        // With no friends, the tip image shows and the button becomes 取消, so closing is the only
        // action left.
        if (0 == friends.size()) {
            recyclerView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            tipImage.setVisibility(View.VISIBLE);
            confirmButton.setText("取消");
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            tipImage.setVisibility(View.GONE);
            updateButtonText(confirmButton,selectedCount);
            friendAdapter = new GroupMemberAdapter(this, friends);
            listView.setAdapter(friendAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Select state "0" flips to "1", join and show state are set to "1", the count
                    // rises and the member joins selectedMembers. For example, picking three
                    // friends and then unpicking one gives 3 - 1 = 2 and the label 完成(2).
                    if ("0".equals(friends.get(i).getSelectState())) {// 未选
                        friends.get(i).setSelectState("1");// 已选
                        friends.get(i).setJoinState("1");
                        friends.get(i).setShowState("1");
                        friendAdapter.notifyDataSetChanged();
                        selectedCount += 1;
                        updateButtonText(confirmButton,selectedCount);
                        selectedMembers.add(friends.get(i));// 添加选中好友
                        if (recyclerAdapter != null) {
                                recyclerAdapter.notifyDataSetChanged();
                        }
                    } else if ("1".equals(friends.get(i).getSelectState())) {
                        // Deselecting resets only the select state; join and show state stay "1".
                        friends.get(i).setSelectState("0");// 未选中
                        friendAdapter.notifyDataSetChanged();
                        selectedCount -= 1;
                        updateButtonText(confirmButton,selectedCount);
                        // remove gets the same object that was added from friends, so it drops
                        // that entry from the list the recycler shows.
                        selectedMembers.remove(friends.get(i));// 移除当前元素
                        if (recyclerAdapter != null) {
                                recyclerAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * 创建群聊
     */
    private void createGroup() {
        // The body holds GroupHostId (the current USERID), GroupType, and groupMember, an array of
        // {GroupMemberId, NickName}. A parallel GroupMemberInfo list, with role "0", state "1" and
        // the avatar and profile fields, goes to the sender along with the JSON.
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            List<GroupMemberInfo> groupMembers = new ArrayList<>();
            object.put("GroupHostId", UserPrefs.getInstance().getString(this, "USERID"));
            object.put("GroupType",groupType);
            for(GroupMember friend: selectedMembers){
                JSONObject friendObj = new JSONObject();
                friendObj.put("GroupMemberId",friend.getId());
                friendObj.put("NickName",friend.getNickname());
                array.put(friendObj);

                GroupMemberInfo groupMember = new GroupMemberInfo();
                groupMember.setMemberId(friend.getId());
                groupMember.setNickname(friend.getNickname());
                groupMember.setRole("0");
                groupMember.setState("1");

                groupMember.setImageType(friend.getImageType());//头像类型
                groupMember.setImage(friend.getImage());
                groupMember.setUsername(friend.getUsername());
                groupMember.setSex(friend.getSex());
                groupMember.setAge(friend.getAge());
                groupMembers.add(groupMember);
            }
            object.put("groupMember",array);

            // CreateGroupHandler dismisses this dialog on any message it gets.
            MyDialog.getInstance().preRequestDialog(this,"创建群",false);
            //添加群成员
            GroupMessageSender.getInstance().createGroup(this, handler, object.toString(), 1, -1,groupMembers,groupType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * recycler初始化
     */
    private void initRecycler() {
        // The adapter gets the same selectedMembers list, which is why the click handler only
        // needs notifyDataSetChanged after changing it.
        recyclerAdapter = new MemberRecyclerAdapter(this, selectedMembers);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CreateGroupActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(recyclerAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GroupMemberStore.getInstance().clear();
        MyDialog.getInstance().clearpreRequestDialog();
    }

    /**
     * 更新按钮的显示文字
     */
    private void updateButtonText(TextView button, int count){
        // For example, a count of 0 shows 取消 and a count of 3 shows 完成(3).
        if (count == 0){
            button.setText("取消");
        }else{
            button.setText("完成(" + count +")");
        }

    }

    private static class CreateGroupHandler extends Handler {
        WeakReference<CreateGroupActivity> activityRef;

        public CreateGroupHandler(CreateGroupActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CreateGroupActivity activity = activityRef.get();
            // The dialog is dismissed before the null check, so it closes even when the activity
            // is already gone.
            MyDialog.getInstance().clearpreRequestDialog();

            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        // creating is reset on both results, so the button works again.
                        activity.creating = true;
                        if (msg.obj != null) {
                            String groupId = (String) msg.obj;
                            Map<String, String> data = new HashMap<>();
                            // showName is the stored nickName, then _群, then the group id. For
                            // example, nickname "Li" and id "88" give "Li_群88".
                            String showName = UserPrefs.getInstance().getString(activity, "nickName") + "_群" + groupId;
                            data.put("groupId", groupId);
                            data.put("showName", showName);
                            ActivityRouter.getInstance().open(activity, "com.yx.straightline.ui.msg.chatmanager.GroupChatActivityNew", data);
                        }
                        // The screen finishes even when no group id came back.
                        activity.finish();
                        break;
                    case -1:
                        activity.creating = true;
                        if (msg.obj != null) {
                            String code = (String) msg.obj;
                            // Code "5013" gets the member-limit toast; any other code, or no code,
                            // gets the generic failure toast.
                            if ("5013".equals(code)) {
                                EvvoVio.circleToast("CreateGroupActivity", "群成员已达到上限");
                            } else {
                                EvvoVio.circleToast("CreateGroupActivity", "创建群失败");
                            }
                        } else {
                            EvvoVio.circleToast("CreateGroupActivity", "创建群失败");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
