/*
 * A screen that lists pending and handled friend and group-join applications from the
 * ApplicationManager cache, with a pull-to-refresh list. On creation it marks all applications
 * read on a worker thread and registers callbacks on the HeadImageManager singleton. Rows trigger
 * accept, open or delete through those callbacks, which start server tasks or edit the local
 * database and cache. Results come back as what-codes to a Handler, or as broadcasts to an inner
 * receiver; both update ApplicationManager and redraw the adapter. The shared operationType field
 * records whether the last action was an accept ("0") or a reject ("1"), and the handler reads it
 * to interpret results.
 */
package com.yx.straightline.ui.msg.verifyapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.cyvatix.AddFriendTask2;
import com.cyvatix.ApplyTask;
import com.router.ActivityRouter;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendInfo;
import com.yx.straightline.entity.GroupMemberInfo;
import com.yx.straightline.helper.MaterialDialog;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.mesosphere.GetWaiteAndApplicationMsg;
import com.yx.straightline.ui.msg.searchfriendorgroup.UserInfoOpener;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageManager;
import com.yx.straightline.utils.UserPrefs;
import com.yx.straightline.widget.MyListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新的好友及申请列表
 */
public class NewFriendApplcationActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "NewFriendApplcationActivity";
    /**
     * 头部控件
     */
    private LinearLayout titleBackLayout;
    private TextView titleText;
    /**
     * 申请列表控件
     */
    private MyListView applicationList;
    private ApplicationAdapter applicationAdapter;

    /**
     * Held with only a weak reference to this activity. It is given to the refresh request, to the
     * friend tasks and to the HeadActionListener callbacks.
     */
    private NewFriendApplcationActivity.ApplicationHandler messageHandler;
    private ApplicationReceiver applicationReceiver;

    private ImageView emptyImage;

    /**
     * Set to "0" before an accept and to "1" before a reject. Handler cases 1, -1 and 4 branch on
     * it, so while it is still empty those cases do nothing beyond redrawing.
     */
    private String operationType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_verify_application_activity);
        // The handler is created before the views are set up because the refresh listener and the
        // HeadActionListener post to it. Since it is built on the main thread, its messages are
        // handled there.
        messageHandler = new NewFriendApplcationActivity.ApplicationHandler(this);
        registerApplyReceiver();
        findViews();
        setupViews();

        // Marking read touches the manager off the UI thread. The broadcast is sent only when the
        // unread count was above zero, so nothing is sent when there was nothing to mark.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (ApplicationManager.getInstance().getUnreadCount() > 0) {
                    ApplicationManager.getInstance().markAllRead();
                    Intent intent = new Intent("NewFriendApplcationActivity.updataUnReadApplication");
                    sendBroadcast(intent);
                }
            }
        }).start();
    }



    /**
     * 查找控件
     */
    private void findViews() {
        titleBackLayout = (LinearLayout) this.findViewById(R.id.ll_title_back);
        titleText = (TextView) this.findViewById(R.id.tv_title);
        applicationList = (MyListView) this.findViewById(R.id.application_list);
        emptyImage = (ImageView)this.findViewById(R.id.show_image);
    }

    /**
     * 设置控件
     */
    private void setupViews() {
        //点击事件
        titleBackLayout.setOnClickListener(this);
        titleText.setText("新的好友");
        loadData();

        applicationList.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The fetch is told to report success as what 6 and failure as what -6, which
                // match the handler's cases.
                GetWaiteAndApplicationMsg.getInstance().getWaiteAndApplicationMessage(messageHandler, UserPrefs.getInstance().getString(null,"USERID"), getApplicationContext(), 6, -6);
                // This posts what 7 after 5000 ms whatever the fetch does, so the refresh
                // indicator is always ended. Case 7 therefore also runs after a refresh that has
                // already finished.
                messageHandler.sendEmptyMessageDelayed(7,5000L);
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The listener is registered on the shared singleton before the adapter is created and
        // filled below.
        HeadImageManager.getInstance().setApplicationListener(new ApplicationListener() {
            @Override
            public void onAccept(ApplicationInfo applyInfo) {
                String groupId = applyInfo.getGroupId();
                String userId = applyInfo.getUserId();

                // The groupId "oneFriend" marks a friend request. Any other value is a real group
                // id, and that request is accepted through joinGroupApply.
                if ("oneFriend".equals(groupId)) {
                    NewFriendApplcationActivity.this.saveOneFriend(userId);
                } else {
                    joinGroupApply(groupId, userId);
                }
            }

            @Override
            public void onItemClick(ApplicationInfo applyInfo) {
                String kind = applyInfo.getKind();
                String userId = applyInfo.getUserId();
                String groupId = applyInfo.getGroupId();

                // Kind "0": a pending friend request opens the verify page built from the stored
                // request, and a handled one opens the user's info page. Kind "1": only a pending
                // request opens the group verify page, with the userId and groupId in a map; a
                // handled group request does nothing.
                if ("0".equals(kind)) {
                    if ("0".equals(applyInfo.getStatus())) {
                        openFriendProfile(userId);
                    } else {
                        UserInfoOpener.open(NewFriendApplcationActivity.this, userId);
                    }
                } else if ("1".equals(kind)) {
                    if ("0".equals(applyInfo.getStatus())) {
                        Map<String,String> map = new HashMap<String,String>();
                        map.put("userId",userId);
                        map.put("groupId",groupId);
                        ActivityRouter.getInstance().open(NewFriendApplcationActivity.this,"com.yx.straightline.ui.msg.NewVerifyGroupActivity",map);
                    }
                }
            }

            @Override
            public void onItemLongClick(final ApplicationInfo applyInfo) {
                EvvoVio.circleLog(TAG, "长按 = " + applyInfo);
                final String  groupId = applyInfo.getGroupId();
                final String userId = applyInfo.getUserId();
                final String status = applyInfo.getStatus();
                final MaterialDialog dialog = new MaterialDialog(NewFriendApplcationActivity.this);

                dialog.setTitle("删除消息")
                        .setMessage("您确定要删除该请求吗")
                        .setCancelable(true)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if("oneFriend".equals(groupId)){
                            if("0".equals(status)){
                                operationType = "1";
                                new AddFriendTask2(NewFriendApplcationActivity.this,messageHandler, UserPrefs.getInstance().getString(NewFriendApplcationActivity.this,"USERID"),userId,operationType).execute();
                            }else{
                                removeApplication(groupId,userId,UserPrefs.getInstance().getString(NewFriendApplcationActivity.this,"USERID"));
                            }
                        }else{
                            if("0".equals(status)){
                                operationType = "1";
                                // Unlike the friend branch, this call passes null instead of
                                // messageHandler.
                                new ApplyTask(NewFriendApplcationActivity.this,null, groupId, "1",UserPrefs.getInstance().getString(NewFriendApplcationActivity.this,"USERID"),userId,operationType).execute();
                            }else{
                                removeApplication(groupId,userId,UserPrefs.getInstance().getString(NewFriendApplcationActivity.this,"USERID"));
                            }
                        }
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        // Callbacks are turned into handler messages, so cache and adapter changes happen on the
        // handler's thread. The ids are joined with "_": groupId "oneFriend" and userId "42"
        // become "oneFriend_42", which case 4 splits back into two parts.
        HeadImageManager.getInstance().setHeadActionListener(new HeadActionListener() {
            @Override
            public void onApplyStatusChanged(String groupId, String userId) {
                if (messageHandler == null) {
                    return;
                }
                Message msg = Message.obtain();
                msg.what = 4;
                msg.obj = groupId + "_" + userId;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onGroupJoinResult(String resultCode, String groupType, String groupId) {
                if (messageHandler == null) {
                    return;
                }
                Message msg = Message.obtain();
                msg.what = -4;
                msg.obj = resultCode + "_" + groupType + "_" + groupId;
                messageHandler.sendMessage(msg);
            }
        });

        // The verify header is added above the applications before the adapter is set.
        VerifyHeadManager verifyHeadManager = new VerifyHeadManager(this);
        View topView = verifyHeadManager.getHeadView();
        applicationList.addHeaderView(topView);

        // The cache is cleared and reloaded before the list is taken, so the adapter starts from
        // fresh data. The empty image is shown or hidden only here, from this first list; a null
        // list counts as empty.
        ApplicationManager.getInstance().clearCache();
        ApplicationManager.getInstance().reload();
        List<ApplicationInfo> list = ApplicationManager.getInstance().getApplications();
        applicationAdapter = new ApplicationAdapter(this, list);
        applicationList.setAdapter(applicationAdapter);
        if (list != null && list.size() > 0) {
            emptyImage.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The row is deleted from the database first and then from the in-memory manager. What 5 then
     * redraws the list on the handler.
     */
    private void removeApplication(String  groupId,String userId, String currentUserId) {
        DBManager.deleteApply(groupId , userId ,currentUserId);
        ApplicationManager.getInstance().removeApplication(groupId, userId);
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(5);
        }
    }

    /**
     * This looks up the stored friend request for this user and the current account. If a row
     * exists, its columns are passed to openVerifyPage; if not, nothing opens. Any exception is
     * printed, and the cursor is always closed in finally.
     */
    private void openFriendProfile(String userId) {
        String action = "oneFriend";
        Cursor cursor = null;
        try {
            cursor = DBManager.queryApply(action, userId, UserPrefs.getInstance().getString(NewFriendApplcationActivity.this, "USERID"));
            if (cursor.moveToFirst()) {
                EvvoVio.circleLog(TAG, "数据库中存在");
                String friendGroupName = cursor.getString(cursor.getColumnIndex("groupMemberAName"));
                String nickName = cursor.getString(cursor.getColumnIndex("userName"));
                String sex = cursor.getString(cursor.getColumnIndex("sex"));
                String age = cursor.getString(cursor.getColumnIndex("age"));
                String address = cursor.getString(cursor.getColumnIndex("memberAdress"));
                String imageType = cursor.getString(cursor.getColumnIndex("imageType"));
                String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));

                // groupMemberAName is passed as nickName, and the userName column is passed as
                // userName.
                this.openVerifyPage(this, userId, friendGroupName, nickName, sex, age, address, imageType, imageUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * 添加好友
     */
    public void saveOneFriend(String userId) {
        // A null userId skips everything. Otherwise the stored friend request is read, and if it
        // exists an agree request is sent with messageHandler, so the result arrives as what 1 or
        // -1.
        Cursor cursor = null;
        if (userId != null) {
            try {
                String table = "oneFriend";
                cursor = DBManager.queryApply(table, userId, UserPrefs.getInstance().getString(null, "USERID"));
                if (cursor.moveToFirst()) {
                    //存在申请信息，则发送同意请求
                    EvvoVio.circleLog(TAG, "数据库中存在");
                    String friendGroupName = cursor.getString(cursor.getColumnIndex("groupMemberAName"));
                    String nickName = cursor.getString(cursor.getColumnIndex("userName"));
                    String sex = cursor.getString(cursor.getColumnIndex("sex"));
                    String age = cursor.getString(cursor.getColumnIndex("age"));
                    String address = cursor.getString(cursor.getColumnIndex("memberAdress"));
                    String imageType = cursor.getString(cursor.getColumnIndex("imageType"));
                    String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));

                    sendAgreeRequest(this.getApplicationContext(), messageHandler, userId, friendGroupName, nickName, sex, age, address, imageType, imageUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 加群
     */
    private void joinGroupApply(String groupId, String userId) {
        // operationType is set before the task starts, so the handler treats its results as an
        // accept.
        operationType = "0";
        Cursor cursor = null;
        try {
            cursor = DBManager.queryGroupApply(groupId,userId);
            if (cursor.moveToFirst()) {
                //存在申请群信息，则发送同意入群请求
                String groupMemberAName = cursor.getString(cursor.getColumnIndex("groupMemberAName"));
                String memberAdress = cursor.getString(cursor.getColumnIndex("memberAdress"));
                String groupMasterId  = cursor.getString(cursor.getColumnIndex("groupMasterId"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                String imageType = cursor.getString(cursor.getColumnIndex("imageType"));
                String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
                String sex =  cursor.getString(cursor.getColumnIndex("sex"));
                String age =  cursor.getString(cursor.getColumnIndex("age"));


                // The member info is prefilled as handled (status "1") with group kind "1", along
                // with the request's name, address, time, image and profile fields.
                GroupMemberInfo info = new GroupMemberInfo();
                info.setGroupId(groupId);
                info.setUserId(userId);
                info.setNickName(groupMemberAName);
                info.setAddress(memberAdress);
                info.setStatus("1");
                info.setKind("1");
                info.setTime(time);

                info.setImageType(imageType);
                info.setImageUrl(imageUrl);
                info.setAge(age);
                info.setSex(sex);

                // The group master id stored in the request row is passed here, not the current
                // account's id. Nothing is sent when there is no stored row.
                new ApplyTask(NewFriendApplcationActivity.this,null, groupId, "1",groupMasterId,userId,operationType, info).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_back:
                this.finish();
                break;
        }
    }

    /**
     * The listeners are anonymous inner classes that hold this activity. Setting them to null on
     * the singleton stops it from keeping a destroyed activity and from calling it later.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterApplyReceiver();
        ApplicationManager.getInstance().release();
        HeadImageManager.getInstance().setApplicationListener(null);
        HeadImageManager.getInstance().setHeadActionListener(null);
    }

    /**
     * The friend actions look requests up by ("oneFriend", userId), and the group actions look
     * them up by (groupId, userId). An add sets the status to "1" in place, and a delete removes
     * the entry. The data-changed action reloads the whole cache. A missing userId or an unknown
     * request is ignored.
     */
    class ApplicationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("CApproveOrRefustFriend.add".equals(action)) {
                String userId = intent.getStringExtra("userId");
                if (userId != null) {
                    ApplicationInfo applicationInfo = ApplicationManager.getInstance().findApplication("oneFriend", userId);
                    if (applicationInfo != null) {
                        applicationInfo.setStatus("1");

                        if (applicationAdapter != null) {
                            applicationAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if ("CApproveOrRefustFriend.delete".equals(action)) {
                String userId = intent.getStringExtra("userId");

                if (userId != null) {
                    ApplicationInfo applicationInfo = ApplicationManager.getInstance().findApplication("oneFriend", userId);
                    if (applicationInfo != null) {
                        ApplicationManager.getInstance().removeApplication("oneFriend", userId);
                        if (applicationAdapter != null) {
                            applicationAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if ("CAgreeOrFuseAddGroup.add".equals(action)) {
                String userId = intent.getStringExtra("userId");
                String groupId = intent.getStringExtra("groupId");

                if (userId != null) {
                    ApplicationInfo applicationInfo = ApplicationManager.getInstance().findApplication(groupId, userId);
                    if (applicationInfo != null) {
                        applicationInfo.setStatus("1");

                        if (applicationAdapter != null) {
                            applicationAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if ("CAgreeOrFuseAddGroup.delete".equals(action)) {
                String userId = intent.getStringExtra("userId");
                String groupId = intent.getStringExtra("groupId");
                if (userId != null) {
                    ApplicationInfo applicationInfo = ApplicationManager.getInstance().findApplication(groupId, userId);
                    if (applicationInfo != null) {
                        ApplicationManager.getInstance().removeApplication(groupId, userId);
                        if (applicationAdapter != null) {
                            applicationAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }else if(BroadCastCount.APPLICATIONANDWAITEDATACHANGED.equals(action)){
                ApplicationManager.getInstance().clearCache();
                ApplicationManager.getInstance().reload();
                if (applicationAdapter != null) {
                    applicationAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    private void registerApplyReceiver() {
        applicationReceiver = new ApplicationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("CApproveOrRefustFriend.add");
        filter.addAction("CApproveOrRefustFriend.delete");
        filter.addAction("CAgreeOrFuseAddGroup.add");
        filter.addAction("CAgreeOrFuseAddGroup.delete");
        filter.addAction(BroadCastCount.APPLICATIONANDWAITEDATACHANGED);
        // The overload that takes flags is called only on API 33 (TIRAMISU) and later.
        // RECEIVER_NOT_EXPORTED means broadcasts from other apps are not delivered to this
        // receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(applicationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(applicationReceiver, filter);
        }
    }

    private void unregisterApplyReceiver() {
        // This guard skips unregistering if registration never happened.
        if (applicationReceiver != null) {
            unregisterReceiver(applicationReceiver);
        }
    }

    /**
     * 同意好友申请
     */
    private void sendAgreeRequest(Context context, Handler handler, String userId, String nickName, String userName,
                                  String sex, String age, String address, String imageType, String imageUrl) {
        // operationType "0" makes the handler read what 1 and -1 as accept results. The FriendInfo
        // starts with an empty remark and status "0".
        operationType = "0";
        FriendInfo info = new FriendInfo();
        info.setUserId(userId);
        info.setNickName(nickName);
        info.setUserName(userName);
        info.setRemark("");

        info.setStatus("0");

        info.setSex(sex);
        info.setAge(age);
        info.setAddress(address);
        info.setImageType(imageType);
        info.setImageUrl(imageUrl);


        // The request is sent from the current account id in UserPrefs to userId, and the result
        // is reported to the given handler.
        new AddFriendTask2(context, handler, UserPrefs.getInstance().getString(context, "USERID"), userId, operationType, info).execute();
    }

    /**
     * 跳转待验证页面
     */
    private void openVerifyPage(Context context, String userId, String nickName, String userName, String sex,
                                String age, String address, String imageType, String imageUrl) {
        // Every field goes into the map as a string under its own key, and the page is opened by
        // its class name through ActivityRouter.
        Map<String,String> map = new HashMap<String,String>();
        map.put("userId",userId);
        map.put("nickName",nickName);
        map.put("address",address);
        map.put("userName",userName);
        map.put("sex",sex);
        map.put("age",age);
        map.put("imageType",imageType);
        map.put("imageUrl",imageUrl);

        ActivityRouter.getInstance().open(context,"com.yx.straightline.ui.msg.NewVerifyActivity",map);
    }

    /**
     * The weak reference means that delayed messages, such as what 7 five seconds later, do not
     * keep a finished activity alive. Once the activity is collected, messages are ignored.
     */
    static class ApplicationHandler extends Handler {

        WeakReference<NewFriendApplcationActivity> activityRef;

        public ApplicationHandler(NewFriendApplcationActivity activity) {
            this.activityRef = new WeakReference<NewFriendApplcationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NewFriendApplcationActivity activity = activityRef.get();
            if(activity != null){
                String value = null;
                String[] arr = null;
                switch (msg.what) {
                    // Success is only logged, with the wording chosen by operationType.
                    case 1://请求成功
                        if ("0".equals(activity.operationType)) {
                            EvvoVio.circleLog("newFriendApplcationActivity", "同意成功");
                        } else if ("1".equals(activity.operationType)) {
                            EvvoVio.circleLog("newFriendApplcationActivity", "拒绝成功");
                        }
                        break;
                    // For an accept, obj "5021" shows the own-limit toast, "5022" shows the other
                    // side's limit toast, and any other code shows a general failure. A null obj
                    // shows nothing. A failed reject always shows the reject-failure toast.
                    case -1://请求失败
                        if ("0".equals(activity.operationType)) {
                            if (msg.obj != null) {
                                value = (String)msg.obj;

                                if ("5021".equals(value)) {
                                    EvvoVio.circleToast("NewFriendApplcationActivity", "您的好友已经达到上限");
                                } else if ("5022".equals(value)) {
                                    EvvoVio.circleToast("NewFriendApplcationActivity", "对方好友已经达到上限");
                                } else {
                                    EvvoVio.circleToast("NewFriendApplcationActivity", "同意添加好友失败");
                                }
                            }
                        } else if ("1".equals(activity.operationType)) {
                            EvvoVio.circleToast("NewFriendApplcationActivity", "拒绝添加好友失败");
                        }
                        break;
                    // An accept sets the found request's status to "1" in place, and a reject
                    // hands it to updateApplication. The adapter is redrawn whenever the request
                    // is found.
                    case 4://申请状态变化
                        if (msg.obj != null) {
                            value = (String)msg.obj;
                            arr = value.split("_");

                            String groupId = arr[0];
                            String userId = arr[1];

                            if (userId != null) {
                                ApplicationInfo applicationInfo = ApplicationManager.getInstance().findApplication(groupId, userId);

                                if (applicationInfo != null) {
                                    if ("0".equals(activity.operationType)) {
                                        applicationInfo.setStatus("1");
                                    } else if ("1".equals(activity.operationType)) {
                                        ApplicationManager.getInstance().updateApplication(applicationInfo);
                                    }
                                    if (activity.applicationAdapter != null) {
                                        activity.applicationAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        break;
                    // obj is "resultCode_groupType_groupId", so "5011_t_g" splits into three
                    // parts. Code 5011 reports the member as already in the group. It then deletes
                    // the stored record and drops the cached entry, both keyed by (groupType,
                    // groupId), and redraws. Code 5013 reports that the group is full, and any
                    // other code or a null obj reports a failed join.
                    case -4://入群结果
                        if (msg.obj != null) {
                            value = (String)msg.obj;
                            arr = value.split("_");
                            String resultCode = arr[0];
                            String groupType = arr[1];
                            String groupId = arr[2];
                            if ("5011".equals(resultCode)) {
                                EvvoVio.circleToast("NewFriendApplcationActivity", "圆形号"+groupId+"已经入群");
                                DBManager.deleteGroupAddOrApplicationInfo(groupType, groupId);
                                ApplicationManager.getInstance().removeApplication(groupType, groupId);
                                if (activity.applicationAdapter != null) {
                                    activity.applicationAdapter.notifyDataSetChanged();
                                }
                            } else if ("5013".equals(resultCode)) {
                                EvvoVio.circleToast("NewFriendApplcationActivity", "群成员已达到上限");
                            } else {
                                EvvoVio.circleToast("NewFriendApplcationActivity", "同意入群失败");
                            }
                        } else {
                            EvvoVio.circleToast("NewFriendApplcationActivity", "同意入群失败");
                        }
                        break;
                    // Posted by removeApplication after a local delete.
                    case 5://刷新列表
                        if (activity.applicationAdapter != null) {
                            activity.applicationAdapter.notifyDataSetChanged();
                        }
                        break;
                    // The refresh indicator is ended first. The cache is reloaded and redrawn only
                    // if the adapter exists.
                    case 6://获取申请列表成功
                        if (activity.applicationList != null) {
                            activity.applicationList.onRefreshComplete();
                        }
                        if (activity.applicationAdapter != null) {
                            ApplicationManager.getInstance().clearCache();
                            ApplicationManager.getInstance().reload();
                            activity.applicationAdapter.notifyDataSetChanged();
                        }
                        break;
                    // A failed fetch only ends the refresh indicator and leaves the cached list
                    // unchanged.
                    case -6://获取申请列表失败
                        if (activity.applicationList != null) {
                            activity.applicationList.onRefreshComplete();
                        }
                        break;
                    // Posted five seconds after each pull-to-refresh starts.
                    case 7://刷新超时
                        if (activity.applicationList != null) {
                            activity.applicationList.onRefreshComplete();
                        }
                        break;
                }

            }

        }
    }
}
