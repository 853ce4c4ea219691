/*
 * Shows the pending friend and group verification records read from the local database and lets
 * the user open one to act on it. onCreate may first fetch fresh records from the server once,
 * then builds the list. dataChanged re-queries the database whenever MyHandler gets result code 2
 * or the receiver gets one of its two broadcasts. Tapping a pending friend row starts a
 * CSearchFriend lookup whose reply returns to MyHandler, which opens the waiting or the verifying
 * screen according to flag; group rows go straight to VerifyWaitForGroup. Several boolean fields
 * coordinate refreshes and teardown between these callbacks.
 */
package com.yx.straightline.ui.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvatix.CSearchFriend;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.entity.SearchFriendInfo;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.adapter.GroupAddOrApplicationAdapter;
import com.yx.straightline.ui.msg.manager.HeadApplicationFriendOrGroup;
import com.yx.straightline.ui.msg.mesosphere.GetAllGroupAndAllGroupMember;
import com.yx.straightline.ui.msg.mesosphere.GetWaiteAndApplicationMsg;
import com.yx.straightline.ui.msg.multichat.VerifyWaitForGroup;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.MyListView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 新的好友/群申请/请求 (其实主要就是验证、通知的消息)
 */
public class NewFriendOrGroupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag shared by every EvvoVio.circleLog call here, including those from the static MyHandler.
     */
    private static String Tag = "NewFriendOrGroupActivity";

    private LinearLayout ll_title_back;
    private TextView tv_title;
    private MyListView verify_application_list;

    /**
     * Created in onCreate before any request, because GetWaiteAndApplicationMsg and CSearchFriend
     * both receive it and report back through it.
     */
    private MyHandler handler;

    /**
     * Replaced by dataChanged on every reload; whichever adapter is current holds the cursor that
     * onDestroy closes.
     */
    private GroupAddOrApplicationAdapter adapter;
    private NotifyDataSetChangedRecieve receiver;

    /*
     * 1.针对等待验证的消息：查询对方信息->验证消息详细页面
     * 2.针对等待处理的消息：查询对方信息->验证消息详细页面
     */
    private int flag = 0;
    /**
     * Set when a pull-to-refresh starts; on code 2 or -2 MyHandler checks it to call
     * onRefreshComplete and reset hflag and fflag.
     */
    private boolean tflag = false;
    /**
     * Raised in onDestroy so that MyHandler ignores any result delivered after teardown.
     */
    private boolean dflag = false;
    /**
     * True while no pull-to-refresh is in flight; onRefresh sends a request only while it is true,
     * so repeated pulls before a reply send just one.
     */
    private boolean hflag = true;
    /**
     * Set when onCreate starts a server fetch; onDestroy cancels the GetWaiteAndApplicationMsg
     * task only while this is still true.
     */
    private boolean fflag = false;
    /**
     * Marks that onCreate opened the refreshing dialog; MyHandler lowers it on code 2 or -2.
     */
    private boolean dhflag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_new);

        handler = new MyHandler(this);

        // The ApplicationInfo preference works as a one-shot sync request: when it is set, records
        // are fetched with result codes 2 and -2, and the preference is cleared so the next visit
        // reads only the local database.
        if (PreferenceUtils.getBoolean(this, "ApplicationInfo")) {
            //把服务器上的验证消息获取到
            GetWaiteAndApplicationMsg.getInstance().getWaiteAndApplicationMessage(handler,
                    GlobalParams.loginZXID, this,
                    2, -2);
            PreferenceUtils.setBoolean(this, "ApplicationInfo", false);
            fflag = true;
            MyDialog.getInstance().preRequestDialog(this, "正在刷新数据...", false);
            dhflag = true;
        }
        // Registered here and unregistered in onDestroy; both actions lead to the same dataChanged
        // reload.
        receiver = new NotifyDataSetChangedRecieve();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadCastCount.APPLICATIONANDWAITEDATACHANGED);
        filter.addAction(BroadCastCount.MESSAGEOFGROUPINFOCHANGEDADD);
        registerReceiver(receiver, filter);

        // initView must run first because initData and dataChanged both use
        // verify_application_list.
        initView();
        initData();
        dataChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Raised before anything else so that handler messages delivered after this point are
        // dropped.
        dflag = true;
        if (fflag) {
            GetWaiteAndApplicationMsg.getInstance().TaskCancle();
        }
        // Without this the receiver would outlive the activity and keep calling dataChanged.
        unregisterReceiver(receiver);
        // dataChanged closes a cursor only when it replaces it, so the last one is closed here.
        if (adapter != null) {
            if (adapter.getCursor() != null) {
                adapter.getCursor().close();
            }
        }
        // Nulling the list turns any later dataChanged call into a no-op.
        ll_title_back = null;
        tv_title = null;
        verify_application_list = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initView() {
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("验证消息");

        verify_application_list = (MyListView) findViewById(R.id.verify_application_list);
    }

    private void initData() {

        HeadApplicationFriendOrGroup headApplicationFriendOrGroup = new HeadApplicationFriendOrGroup(this);
        // The header view adds a row at the top of the list, ahead of the cursor rows.
        verify_application_list.addHeaderView(headApplicationFriendOrGroup.creatView());
        verify_application_list.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (hflag) {  //上次的刷新已运行完毕
                    // Codes 2 and -2 route the reply into MyHandler's refresh handling. tflag
                    // tells MyHandler that this reply ends a pull, and hflag blocks further pulls
                    // until that reply arrives.
                    GetWaiteAndApplicationMsg.getInstance().getWaiteAndApplicationMessage(handler,
                            GlobalParams.loginZXID, NewFriendOrGroupActivity.this,
                            2, -2);
                    tflag = true;
                    hflag = false;

                    // Group data is requested at the same time but with a null handler, so
                    // MyHandler receives nothing from this call.
                    GetAllGroupAndAllGroupMember.getInstance().getAllGroupAndAllGroupMemberMessage(
                            null, GlobalParams.loginZXID, 1, -1);
                }
            }
        });

        verify_application_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // Position 1 is ignored; for any other position the row's ViewHolder tag supplies
                // both user ids and the group id.
                if (arg2 != 1) {
                    GroupAddOrApplicationAdapter.ViewHolder viewHolder = (GroupAddOrApplicationAdapter.ViewHolder) arg1
                            .getTag();
                    TextView tv_state = viewHolder.tv_state;
                    String userIdA = viewHolder.userIdA;
                    String userIdB = viewHolder.userIdB;
                    String groupId = viewHolder.groupId;
                    String state = tv_state.getText().toString().trim();
                    // Only the two pending states open anything, and they are matched against the
                    // displayed text after trimming, so rows showing any other state do nothing
                    // when tapped.
                    if (state.equals("等待对方的验证") || state.equals("对方等待您的回应")) {
                        // A groupId of "oneFriend" marks a friend request; any other value is
                        // treated as a group id.
                        if (groupId.equals("oneFriend")) {
                            // If the current user is userIdA, they sent the request and userIdB is
                            // looked up; otherwise userIdA is. flag records which case applies, so
                            // that MyHandler opens the right screen when code 1 arrives.
                            if (userIdA.equals(GlobalParams.loginZXID)) {
                                //等待验证,我加别人
                                EvvoVio.circleLog(Tag, "等待验证,我加别人");
                                flag = 1;
                                CSearchFriend cSearchFriend = new CSearchFriend(NewFriendOrGroupActivity.this, userIdB,
                                        handler, 1, -1);
                                cSearchFriend.excute();
                            } else {
                                //等待处理,别人加我
                                EvvoVio.circleLog(Tag, "等待处理,别人加我");
                                flag = 2;
                                new CSearchFriend(NewFriendOrGroupActivity.this, userIdA,
                                        handler, 1, -1).excute();
                            }
                            // MyHandler clears this dialog on whatever message comes back first.
                            MyDialog.getInstance().preRequestDialog(NewFriendOrGroupActivity.this,
                                    "正在搜索...", false);
                        } else {
                            // Group requests need no lookup and open their screen directly.
                            Intent intent = new Intent(NewFriendOrGroupActivity.this, VerifyWaitForGroup.class);
                            intent.putExtra("userId", userIdA);
                            intent.putExtra("groupId", groupId);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

    }

	/*
     * 处理各种情况
	 */
    static class MyHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while messages are still queued;
         * handleMessage then gets null and drops the message.
         */
        WeakReference<NewFriendOrGroupActivity> activityRef;

        public MyHandler(NewFriendOrGroupActivity newFriendOrGroupActivity) {
            activityRef = new WeakReference<NewFriendOrGroupActivity>(
                    newFriendOrGroupActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            NewFriendOrGroupActivity newFriendOrGroupActivity = activityRef.get();
            // The shared dialog is cleared for every message, before the activity checks, so it
            // closes even when the result itself is discarded.
            MyDialog.getInstance().clearpreRequestDialog();
            if (newFriendOrGroupActivity != null) {
                if (!newFriendOrGroupActivity.dflag) {  //活动不被关闭
                    JSONObject json;
                    switch (msg.what) {
                        // Code 1 is the success code handed to CSearchFriend; msg.obj holds the
                        // found user's JSON.
                        case 1:
                            if (msg.obj != null) {
                                json = (JSONObject) msg.obj;
                                SearchFriendInfo searchFriendInfo;
                                try {
                                    // Each getString throws JSONException when its key is missing.
                                    // Because the avatar is stored first, a reply lacking "age"
                                    // still saves the avatar but opens no screen.
                                    String zx_id = json.getString("zx_id");
                                    String img_type = json.getString("img_type");
                                    //一,保存好友的头像信息
                                    FriendAvatarInfo friendAvatarInfo = new FriendAvatarInfo();
                                    friendAvatarInfo.setUserId(zx_id);
                                    friendAvatarInfo.setAvatarType(img_type);
                                    // The md5 field gets the current time in milliseconds, so each
                                    // lookup stores a fresh value.
                                    friendAvatarInfo.setMd5(System.currentTimeMillis() + "");
                                    EvvoVio.circleLog(Tag, "好友的头像类型：" + img_type);
                                    // Avatar type "2" stores img_num as the path; any other type
                                    // stores img_url.
                                    if (img_type.equals("2")) {
                                        EvvoVio.circleLog(Tag, "好友的头像编号：" + json.getString("img_num"));
                                        friendAvatarInfo.setAvatarPath(json.getString("img_num"));
                                    } else {
                                        EvvoVio.circleLog(Tag, "好友的头像地址：" + json.getString("img_url"));
                                        friendAvatarInfo.setAvatarPath(json.getString("img_url"));
                                    }
                                    DBManager.insertFriendAvatar(friendAvatarInfo);
                                    //二,处理跳转
                                    searchFriendInfo = new SearchFriendInfo();
                                    searchFriendInfo.setZx_id(zx_id);
                                    searchFriendInfo.setUsername(json.getString("username"));
                                    searchFriendInfo.setNickname(json.getString("nickname"));
                                    searchFriendInfo.setImg_url(json.getString("img_url"));
                                    searchFriendInfo.setImg_type(img_type);
                                    searchFriendInfo.setImg_num(json.getString("img_num"));
                                    searchFriendInfo.setAddress(json.getString("address"));
                                    searchFriendInfo.setImg_setTime(json.getString("img_setTime"));
                                    searchFriendInfo.setSex(json.getString("sex"));
                                    searchFriendInfo.setAge(json.getString("age"));
                                    // flag 1 means the user sent the request and is waiting; flag
                                    // 2 means the user must answer it. Any other value, such as
                                    // the initial 0, only logs.
                                    if (newFriendOrGroupActivity.flag == 1) {
                                        EvvoVio.circleLog(Tag, "等待验证,我加别人：搜索到的好友信息:");
                                        Intent intent = new Intent(MainApplication.getInstance(), WaitForVerifyFriendActivity.class);
                                        intent.putExtra("data", searchFriendInfo);
                                        newFriendOrGroupActivity.startActivity(intent);
                                    } else if (newFriendOrGroupActivity.flag == 2) {
                                        EvvoVio.circleLog(Tag, "等待处理,别人加我：搜索到的好友信息:" + searchFriendInfo.toString());
                                        Intent intent = new Intent(MainApplication.getInstance(), VerifyFriendActivity.class);
                                        intent.putExtra("data", searchFriendInfo);
                                        newFriendOrGroupActivity.startActivity(intent);
                                    } else {
                                        EvvoVio.circleLog(Tag, "收到了不明数据");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;

                        case -1:    //返回错误码
                            // The String code is only logged; the list and the refresh flags are
                            // left as they are.
                            if (msg.obj != null) {
                                String code = (String) msg.obj;
                                EvvoVio.circleLog(Tag, "返回的错误码：" + code);
                            }
                            break;

                        // -2 is the failure code handed to GetWaiteAndApplicationMsg. It ends a
                        // pull refresh and lowers dhflag but does not reload the list.
                        case -2:
                            if (newFriendOrGroupActivity.tflag) {
                                newFriendOrGroupActivity.verify_application_list.onRefreshComplete();
                                newFriendOrGroupActivity.tflag = false;
                                newFriendOrGroupActivity.hflag = true;
                                newFriendOrGroupActivity.fflag = false;
                            }
                            if (newFriendOrGroupActivity.dhflag) {
                                newFriendOrGroupActivity.dhflag = false;
                            }
                            break;

                        // 2 is the success code: it does the same reset as -2, then dataChanged
                        // reloads the list from the database.
                        case 2:
                            if (newFriendOrGroupActivity.tflag) {
                                newFriendOrGroupActivity.verify_application_list.onRefreshComplete();
                                newFriendOrGroupActivity.tflag = false;
                                newFriendOrGroupActivity.hflag = true;
                                newFriendOrGroupActivity.fflag = false;
                            }
                            if (newFriendOrGroupActivity.dhflag) {
                                newFriendOrGroupActivity.dhflag = false;
                            }
                            newFriendOrGroupActivity.dataChanged();
                            break;
                        default:
                            break;
                    }

                }
            }
        }

    }

    /**
     * Declared as a non-static inner class so it can call dataChanged on the activity directly.
     */
    class NotifyDataSetChangedRecieve extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BroadCastCount.APPLICATIONANDWAITEDATACHANGED)) {
                EvvoVio.circleLog(Tag, "wait_reply_group_info数据库发生变化");
                dataChanged();
            } else if (action.equals(BroadCastCount.MESSAGEOFGROUPINFOCHANGEDADD)) {
                dataChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the adapter around a fresh database cursor instead of swapping the cursor inside
     * the existing one. The old cursor is closed only after the new adapter is set, so the list
     * never draws from a closed cursor. It is not closed when the query returned the same object.
     */
    private void dataChanged() {

        // This is null once onDestroy has run, which makes late calls do nothing.
        if (verify_application_list != null) {
            Cursor cursor = DBManager.queryGroupAddOrApplicationInfo();
            Cursor oldCursor = adapter != null ? adapter.getCursor() : null;
            adapter = new GroupAddOrApplicationAdapter(this, cursor, true);
            verify_application_list.setAdapter(adapter);
            if (oldCursor != null && oldCursor != cursor) {
                oldCursor.close();
            }
        }
    }

}
