/*
 * Lets the user pick contacts, either to create a new group chat (SendBy "0") or to invite them
 * into an existing group (any other SendBy). prepareData loads contact rows into SortModel
 * entries, and init sorts and shows them. Each row tap toggles the contact in glist, which feeds
 * the Gallery strip and the confirm button's count. Confirming builds a JSON request and sends it
 * with mHandler. MyHandler then steps through the server reply and local database writes, using
 * the shared groupId, createTime and groupMemberList fields, before opening GroupChat or
 * broadcasting a member change.
 */
package com.yx.straightline.ui.msg.multichat;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupInfo;
import com.yx.straightline.entity.GroupMemberInfo;
import com.yx.straightline.library.sortlistview.CharacterParser;
import com.yx.straightline.library.sortlistview.PinyinComparator;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.mesosphere.CreateGroupOrInviteFriend;
import com.yx.straightline.ui.msg.model.SortModel;
import com.yx.straightline.utils.CommonUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建多人聊天或邀请好友进入群聊
 */

public class MultiChat1 extends BaseActivity {
    private String Tag = "MultiChat1";
    private Gallery mGallery;
    private LinearLayout goBack;
    private TextView mButton;
    private ImageView pic_allfriend_in;
    private TextView tvCreate;
    private ListView mListView;
    /**
     * Contacts the user has ticked, in tap order. It backs the Gallery adapter and sets the
     * confirm button's label and count.
     */
    private ArrayList<SortModel> glist;
    /**
     * Every contact shown in the ListView after sorting. Item positions from the ListView index
     * into this list.
     */
    private ArrayList<SortModel> list;
    /**
     * Maps each loaded userId to whether it is ticked. The same map instance is handed to
     * ContactChooseAdapter, so updates here show after notifyDataSetChanged.
     */
    private HashMap<String, Boolean> isSelected;
    private CharacterParser characterParser;
    private ContactChooseAdapter adapter = null;
    private MyGalleryAdapter gadapter = null;
    /**
     * "0" means create a new group, and any other value means invite into groupId. onCreate
     * overwrites it from the intent before anything reads it.
     */
    private String sendBy = "0";
    private String groupType;// 群的类型
    private String groupId;// 群Id
    private MyHandler mHandler;// handler
    private String createTime;// 加入群的时间
    /**
     * Built on each confirm and read later by MyHandler cases 2 and 4, which fill in groupId and
     * join time before writing it to the local database.
     */
    private List<GroupMemberInfo> groupMemberList;
    /**
     * This is cleared on the first confirm, so repeated taps send no second request. Only the -1
     * and 104 replies in MyHandler set it back to true.
     */
    private boolean flag = true;
    /**
     * Confirm/cancel handler for mButton. With nothing ticked it acts as cancel; otherwise it
     * sends one create or invite request, guarded by flag.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (glist.size() == 0) {
                // An empty selection means the button shows "取消", so a tap closes every activity
                // tracked by ActivityCollector rather than just this one.
                ActivityCollector.getInstance().finishAll("");
            } else {
                if (flag) {
                    flag = false;
                    JSONObject sendJson = new JSONObject();// 发送到服务器的json对象
                    JSONObject tempJson; // 临时json对象
                    JSONArray JsonList = new JSONArray();// json arry 集合
                    // Rebuilt on each confirmed attempt, so a retry after a -1 or 104 reply starts
                    // from the current selection.
                    groupMemberList = new ArrayList<GroupMemberInfo>();// 群的成员集合（用于写入本地数据库）
                    try {
                        // The creator goes in as GroupHostId and not in the groupMember array,
                        // which holds only the ticked contacts.
                        sendJson.put("GroupHostId", GlobalParams.loginZXID);
                        sendJson.put("GroupType", groupType);// 群的类型（0：私密 1：公开）
                        Cursor c;
                        for (SortModel s : glist) {
                            GroupMemberInfo info = new GroupMemberInfo();
                            tempJson = new JSONObject();
                            info.setGroupMemberId(s.getUserId());
                            info.setGroupMemberNichName(s.getName());
                            info.setIsAddGroup("0");// 默认未申请
                            // Ticked contacts get role "1". The creator's own entry below gets
                            // role "2".
                            info.setManagementRole("1");
                            info.setMemberAddress("宁波");
                            groupMemberList.add(info);
                            // The nickname sent to the server comes from the contacts table, not
                            // from the SortModel name, which may be a remark or a userName.
                            c = DBManager.queryContactInfo(s.getUserId());// 根据用户Id查询好友信息
                            try {
                                c.moveToFirst();
                                tempJson.put("GroupMemberId", s.getUserId());
                                tempJson.put("NickName", c.getString(c.getColumnIndex("nickName")));
                            } finally {
                                // The cursor is closed even if the JSON put throws, so no cursor
                                // is left open across loop iterations.
                                c.close();
                            }
                            JsonList.put(tempJson);
                        }
                        sendJson.put("groupMember", JsonList);
                    } catch (JSONException e) {
                        // A JSONException only prints its trace. The request below is still sent
                        // with whatever fields were put before it.
                        e.printStackTrace();
                    }
                    // Create path: the logged-in user is added to the local member list only, so
                    // the later database insert also records the creator.
                    if (sendBy.equals("0")) {
                        GroupMemberInfo info = new GroupMemberInfo();
                        info.setGroupMemberId(GlobalParams.loginZXID);
                        info.setGroupMemberNichName(GlobalParams.nickName);
                        info.setManagementRole("2");
                        info.setIsAddGroup("0");// 默认未申请
                        groupMemberList.add(info);
                        // 新建一个群
                        CreateGroupOrInviteFriend.getInstance().createGroup(mHandler, sendJson.toString(), 1, -1);
                        //创建群的时候需要在对话框里显示一个正在创建群
                        MyDialog.getInstance().preRequestDialog(MultiChat1.this, "正在创建群聊...", false);
                    } else {
                        // 邀请好友入群
                        JSONObject jsonInvite = new JSONObject();
                        try {
                            jsonInvite.put("GroupId", groupId);
                            jsonInvite.put("GroupType", groupType);
                            // MemberId2add carries the inviting user's id, while groupMember
                            // carries the invited contacts built in the loop above.
                            jsonInvite.put("MemberId2add", GlobalParams.loginZXID);
                            jsonInvite.put("groupMember", JsonList);
                            CreateGroupOrInviteFriend.getInstance().inviteFriend(mHandler, jsonInvite.toString(), 4, 104);
                            //邀请好友的时候需要在对话框显示一个正在操作窗口
                            MyDialog.getInstance().preRequestDialog(MultiChat1.this, "正在邀请好友...", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_chat);
        mHandler = new MyHandler(this);
        isSelected = new HashMap<String, Boolean>();
        groupType = getIntent().getStringExtra("GroupType");
        // SendBy must be present in the intent, since equals is called on it here and in init and
        // prepareData. groupId is read only on the invite path.
        sendBy = getIntent().getStringExtra("SendBy");
        if (!sendBy.equals("0")) {//邀请好友入群时获取群Id
            groupId = getIntent().getStringExtra("groupId");
        }
        // init must run after sendBy and groupId are set, because prepareData chooses its query
        // from them.
        init();
    }

    /**
     * 准备联系人数据源
     */
    private ArrayList<SortModel> prepareData() {
        Cursor cursor = null;
        ArrayList<SortModel> list = new ArrayList<>();
        try {
            if (sendBy.equals("0")) {
                // Create path lists all contacts. The invite path uses a query keyed by groupId
                // instead.
                cursor = DBManager.queryContactInfoAll();
            } else {
                //邀请好友
                cursor = DBManager.queryInviteByFriendTableAndGroupMemberTable(groupId);
            }
            // The first row is handled before the while loop, so moveToNext then walks the rest.
            // An empty cursor gives an empty list.
            if (cursor.moveToFirst()) {
                String userIdT;// 用户Id
                SortModel smf = new SortModel();
                if (!cursor.getString(cursor.getColumnIndex("remark")).equals("")) {
                    smf.setName(cursor.getString(cursor.getColumnIndex("remark")));
                } else {
                    if (!cursor.getString(cursor.getColumnIndex("nickName")).equals("")) {
                        smf.setName(cursor.getString(cursor.getColumnIndex("nickName")));
                    } else {
                        smf.setName(cursor.getString(cursor.getColumnIndex("userName")));
                    }
                }
                String pinyin = characterParser.getSelling(smf.getName());
                String sortString;
                if (pinyin.length() >= 1) {
                    sortString = pinyin.substring(0, 1).toUpperCase();
                } else {
                    sortString = "";
                }
                if (sortString.matches("[A-Z]")) {
                    smf.setSortLetters(sortString.toUpperCase());
                } else {
                    smf.setSortLetters("#");
                }
                smf.setUserId(userIdT = cursor.getString(cursor.getColumnIndex("userId")));
                smf.setAttention(cursor.getString(cursor.getColumnIndex("attention")));
                smf.setAvatar(cursor.getString(cursor.getColumnIndex("avatarFilePath")));
                // Rows whose userId equals CommonUtil.NEWS, GUESS or CIRCLETEAID are left out of
                // the list, but the isSelected put below still runs for them.
                if (!(userIdT.equals(CommonUtil.NEWS) || userIdT.equals(CommonUtil.GUESS) || userIdT.equals(CommonUtil.CIRCLETEAID))) {
                    // 将NEWS、GUESS和CIRCLETEAID排除掉，不要显示
                    list.add(smf);
                }
                isSelected.put(smf.getUserId(), false);
                while (cursor.moveToNext()) {
                    SortModel sm = new SortModel();
                    if (!cursor.getString(cursor.getColumnIndex("remark")).equals("")) {
                        sm.setName(cursor.getString(cursor.getColumnIndex("remark")));
                    } else {
                        if (!cursor.getString(cursor.getColumnIndex("nickName")).equals("")) {
                            sm.setName(cursor.getString(cursor.getColumnIndex("nickName")));
                        } else {
                            sm.setName(cursor.getString(cursor.getColumnIndex("userName")));
                        }
                    }
                    pinyin = characterParser.getSelling(sm.getName());
                    if (pinyin.length() >= 1) {
                        sortString = pinyin.substring(0, 1).toUpperCase();
                    } else {
                        sortString = "";
                    }
                    if (sortString.matches("[A-Z]")) {
                        sm.setSortLetters(sortString.toUpperCase());
                    } else {
                        sm.setSortLetters("#");
                    }
                    sm.setUserId(userIdT = cursor.getString(cursor.getColumnIndex("userId")));
                    sm.setAttention(cursor.getString(cursor.getColumnIndex("attention")));
                    sm.setAvatar(cursor.getString(cursor.getColumnIndex("avatarFilePath")));
                    if (!(userIdT.equals(CommonUtil.NEWS) || userIdT.equals(CommonUtil.GUESS) || userIdT.equals(CommonUtil.CIRCLETEAID))) {
                        // 将NEWS、GUESS和CIRCLETEAID排除掉，不要显示
                        list.add(sm);
                    }
                    isSelected.put(sm.getUserId(), false);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on both the normal return and the exception
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public void init() {
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        mGallery = (Gallery) findViewById(R.id.glly_head);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mGallery.getLayoutParams();
        pic_allfriend_in = (ImageView) findViewById(R.id.pic_allfriend_in);
        // The Gallery gets a negative left margin of half the screen width plus 100. On a
        // 1080-pixel-wide display that is -640.
        mlp.setMargins(-(width / 2) - 100, 0, 0, 0);

        goBack = (LinearLayout) findViewById(R.id.ll_title_back);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCreate = (TextView) findViewById(R.id.tv_title);
        // Only "1" gives the invite title. Every other value, including "0", shows the
        // create-group title.
        if (sendBy.equals("1")) {
            tvCreate.setText("邀请好友");
        } else {
            tvCreate.setText("创建群聊");
        }
        mButton = (TextView) findViewById(R.id.btn_check_contact);
        mButton.setBackgroundColor(Color.argb(90, 221, 234, 240));
        mButton.setText("取消");
        mButton.setOnClickListener(onclick);

        mListView = (ListView) findViewById(R.id.lv_show_contact);
        // Tapping a row toggles that contact. If its userId is already in glist it is removed,
        // otherwise it is appended. The Gallery adapter is then rebuilt from glist, and the list
        // adapter is refreshed so the tick marks follow isSelected.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String Userid = list.get(position).getUserId();
                Boolean isChecked = false;
                for (int i = 0; i < glist.size(); i++) {

                    if (glist.get(i).getUserId().equals(Userid)) {
                        glist.remove(i);
                        gadapter = new MyGalleryAdapter(glist, MainApplication.getInstance());
                        mGallery.setAdapter(gadapter);
                        // The Gallery selection is set to count minus 3. With 5 chosen contacts it
                        // selects index 2.
                        mGallery.setSelection(gadapter.getCount() - 3);
                        isSelected.put(Userid, false);
                        isChecked = true;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                if (!isChecked) {
                    glist.add(list.get(position));
                    gadapter = new MyGalleryAdapter(glist, MainApplication.getInstance());
                    isSelected.put(Userid, true);
                    mGallery.setAdapter(gadapter);
                    mGallery.setSpacing(30);
                    mGallery.setSelection(gadapter.getCount() - 3);
                    adapter.notifyDataSetChanged();
                }
                // The button label tracks the selection size. Zero shows "取消", and three chosen
                // shows "确定(3)", matching the two branches of the onclick listener.
                if (glist.size()==0){
                    mButton.setText("取消");
                }else {
                    mButton.setText("确定" + "(" + glist.size() + ")");
                }

            }
        });
        characterParser = CharacterParser.getInstance();
        PinyinComparator pinyinComparator = new PinyinComparator();
        list = prepareData();
        // Sorting happens before the adapter is built, so list positions and ListView positions
        // stay aligned for the item click handler.
        Collections.sort(list, pinyinComparator);
        adapter = new ContactChooseAdapter(list, MainApplication.getInstance(), isSelected);
        mListView.setAdapter(adapter);
        // The all-friends image is shown only when no contact is left to pick, for example when
        // every friend is already in the group.
        if (list.size() == 0) {
            pic_allfriend_in.setVisibility(View.VISIBLE);
        } else {
            pic_allfriend_in.setVisibility(View.GONE);
        }
        //ListView 的选择模式为单选
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // glist starts empty here and is only read by the listeners, which cannot fire until the
        // user taps after init returns.
        glist = new ArrayList<SortModel>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any pending progress dialog is cleared when the screen is destroyed, so it does not
        // outlive the activity.
        MyDialog.getInstance().clearpreRequestDialog();
        mButton = null;
        goBack = null;
        pic_allfriend_in = null;
        tvCreate = null;
        mGallery = null;
        mListView = null;
    }

    /**
     * Receives server and database results as message codes. The activity is held through a
     * WeakReference, so a late reply does not keep a destroyed screen alive. A late reply is
     * dropped after the dialog is cleared.
     */
    static class MyHandler extends Handler {
        WeakReference<MultiChat1> multiChat1WeakReference;

        public MyHandler(MultiChat1 multiChat1) {
            this.multiChat1WeakReference = new WeakReference<MultiChat1>(multiChat1);
        }

        @Override
        public void handleMessage(Message msg) {
            MultiChat1 multiChat1 = multiChat1WeakReference.get();
            // The progress dialog is cleared before the null check, so it is dismissed for every
            // reply, even when the activity is already gone.
            MyDialog.getInstance().clearpreRequestDialog();
            if (multiChat1 != null) {
                Intent intent;
                switch (msg.what) {
                    // Creation failed. The same dialog shows whether or not an error code came in
                    // msg.obj. flag is reset so the user can confirm again.
                    case -1:// 服务器返回群创建失败
                        EvvoVio.circleLog(multiChat1.Tag, "服务器返回创建群失败");
                        if (msg.obj != null) {
                            EvvoVio.circleLog(multiChat1.Tag, "返回的错误码:" + msg.obj);
                            MyDialog.getInstance().resultRequestDialog(multiChat1, "提示", "创建群失败");
                        } else {
                            MyDialog.getInstance().resultRequestDialog(multiChat1, "提示", "创建群失败");
                        }
                        multiChat1.flag = true;
                        break;
                    case 1:// 服务器返回群创建成功
                        EvvoVio.circleLog(multiChat1.Tag, "服务器返回创建群成功");
                        // msg.obj is expected to be a JSONObject carrying group_id and time. Both
                        // are stored on the activity for the member insert in case 2.
                        JSONObject json = (JSONObject) msg.obj;
                        try {
                            multiChat1.groupId = json.getString("group_id");
                            multiChat1.createTime = json.getString("time");
                            GroupInfo groupInfo = new GroupInfo();// 存入本地数据库
                            groupInfo.setGroupId(multiChat1.groupId);// 群号
                            groupInfo.setGroupMasterId(GlobalParams.loginZXID);// 群主Id（是创建群成功的用户）
                            groupInfo.setGroupType(multiChat1.groupType);// 群的类型 0：私密 1：公开
                            groupInfo.setGroupCreateTime(multiChat1.createTime);// 群的创建时间
                            groupInfo.setAvateFilePath("");// 此时群头像信息为空
                            groupInfo.setGroupDisturb("0");// 群是否是免打扰 默认否
                            if (multiChat1.groupType.equals("0")) {
                                groupInfo.setGroupIntroduction(" ");// 群简介
                            } else {
                                groupInfo.setGroupIntroduction(" ");
                            }
                            // The default name joins the creator's nickname, "_群" and the new id.
                            // Nickname "Amy" and id 1001 give "Amy_群1001".
                            groupInfo.setGroupName(GlobalParams.nickName + "_" + "群" + multiChat1.groupId);// 群名称默认
                            // Passing mHandler lets the insert result come back as case 2 or 102,
                            // continuing the chain toward the member insert.
                            DBManager.insertGroupInfo(groupInfo, multiChat1.mHandler);// 将信息写入本地数据库
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2: // 群的信息插入本地数据库成功
                        EvvoVio.circleLog(multiChat1.Tag, "群的信息插入本地数据库成功");
                        // Every member entry, including the creator's, is stamped with the new
                        // groupId and the server's creation time before insertion.
                        for (GroupMemberInfo info : multiChat1.groupMemberList) {// 群成员信息里群信息为空，补上
                            info.setGroupId(multiChat1.groupId);
                            info.setAddGroupTime(multiChat1.createTime);
                        }
                        DBManager.insertGroupMemberInfo(multiChat1.groupMemberList, multiChat1.mHandler, "1");// 将群成员的信息写入本地数据库
                        break;
                    case 3://群成员的信息插入本地数据库成功
                        EvvoVio.circleLog(multiChat1.Tag, "群成员的信息插入本地数据库成功");
                        // 进入群聊的界面
                        intent = new Intent(multiChat1, GroupChat.class);
                        intent.putExtra("groupId", multiChat1.groupId);
                        intent.putExtra("showName", "群聊");
                        multiChat1.startActivity(intent);
                        multiChat1.finish();// 关闭当前页
                        break;
                    case 4://邀请好友成功后 broadcast通知客户端更新界面
                        // For invites, msg.obj is the join time string returned by the server,
                        // used as each invited member's add time.
                        multiChat1.createTime = (String) msg.obj;
                        for (GroupMemberInfo info : multiChat1.groupMemberList) {// 群成员信息里群信息为空，补上
                            info.setGroupId(multiChat1.groupId);
                            info.setAddGroupTime(multiChat1.createTime);
                            // Each invited member's pending add or application record for this
                            // group is deleted before the member rows are inserted.
                            DBManager.deleteGroupAddOrApplicationInfo(multiChat1.groupId, info.getGroupMemberId());
                        }
                        // A null handler is passed, so this insert reports no result back. The
                        // broadcasts and finish run right after the call.
                        DBManager.insertGroupMemberInfo(multiChat1.groupMemberList, null, "1");// 将群成员的信息写入本地数据库
                        //通知会话界面人数有变化
                        intent = new Intent("com.yx.straightline.group_member_changed_by_add");
                        multiChat1.sendBroadcast(intent);
                        //通知群信息界面人数有变化
                        intent = new Intent("com.yx.straightline.group_info_changed");
                        multiChat1.sendBroadcast(intent);
                        multiChat1.finish();// 关闭当前页
                        break;
                    // Local insert failures only log. flag stays false and the dialog is already
                    // gone, so confirm does nothing until the screen is reopened.
                    case 102:// 群的信息插入本地数据库失败
                        EvvoVio.circleLog(multiChat1.Tag, "群的信息插入本地数据库失败");
                        break;
                    case 103:// 群成员信息插入本地数据库失败
                        EvvoVio.circleLog(multiChat1.Tag, "群成员的信息插入本地数据库失败");
                        break;
                    // Invite failed. flag is reset like case -1, so the same selection can be
                    // confirmed again.
                    case 104:// 邀请好友失败
                        if (msg.obj != null) {
                            EvvoVio.circleLog(multiChat1.Tag, "返回的错误码:" + msg.obj);
                            MyDialog.getInstance().resultRequestDialog(multiChat1, "提示", "操作失败");
                        } else {
                            MyDialog.getInstance().resultRequestDialog(multiChat1, "提示", "操作失败");
                        }
                        multiChat1.flag = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
