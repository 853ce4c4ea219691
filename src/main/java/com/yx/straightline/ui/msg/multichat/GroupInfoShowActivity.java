/*
 * Shows a group's name, id and description, passed in through the launching Intent, and lets the
 * user ask to join the group. Tapping the join button first checks the local database for an
 * earlier application to this group. Only if there is none does it start a CAddGroup request,
 * which reports back through MyHandler. On message 1 the handler stores the pending application
 * locally, broadcasts that application data changed and closes the screen; on -1 it shows a
 * failure toast and logs the error code. The Intent extras are read in onCreate before initView
 * and initData run, because initData fills the views from them.
 */
package com.yx.straightline.ui.msg.multichat;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvatix.CAddGroup;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupAddOrApplicationInfo;
import com.yx.straightline.ui.main.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * 查看群信息
 */
public class GroupInfoShowActivity extends BaseActivity{

    /**
     * Log tag passed to EvvoVio.circleLog when a join attempt fails.
     */
    private String Tag="GroupInfoShowActivity";
    /**
     * Copied from the Intent extras in onCreate, so any missing extra stays null; groupName,
     * groupId, time and group_host_id also go into the application record built in MyHandler.
     */
    private String groupName,groupId,groupAbstract,time,group_host_id;
    private ImageView add_grouphead;
    private TextView add_group_nickname,add_group_linenum,group_abstract;
    private Button add_group_bt;

    private LinearLayout ll_title_back;
    private TextView tv_title;
    /**
     * Created before the views are set up so that the click listener can hand it to the join
     * request.
     */
    private MyHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_info_show);

        // The handler keeps only a weak reference to this activity, so a pending request does not
        // hold a finished activity in memory.
        mHandler = new MyHandler(GroupInfoShowActivity.this);
        groupName=getIntent().getStringExtra("groupName");
        groupId=getIntent().getStringExtra("groupId");
        groupAbstract=getIntent().getStringExtra("groupAbstract");
        time=getIntent().getStringExtra("time");
        group_host_id=getIntent().getStringExtra("group_host_id");
        // initView must run before initData, which uses the views it looks up.
        initView();
        initData();
    }

    private void initView() {


        add_grouphead=  (ImageView) findViewById(R.id.add_grouphead);
        add_group_nickname=  (TextView) findViewById(R.id.add_group_nickname);
        add_group_linenum =  (TextView) findViewById(R.id.add_group_linenum);
        group_abstract =  (TextView) findViewById(R.id.group_abstract);
        add_group_bt =  (Button) findViewById(R.id.add_group_bt);

        tv_title=(TextView)findViewById(R.id.tv_title);
        ll_title_back=(LinearLayout)findViewById(R.id.ll_title_back);


    }

    private void initData() {

        tv_title.setText("群信息");
        ll_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        add_grouphead.setBackgroundResource(R.drawable.group_head1);
        add_group_nickname.setText(" "+groupName);
        add_group_linenum.setText(groupId);
        group_abstract.setText(groupAbstract);

        add_group_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cursor cursor = null;
                try {
                    // Any stored row for this groupId means a join request was already sent, so no
                    // second request goes out and the user only sees a waiting notice.
                    cursor = DBManager.queryGroupAddOrApplicationInfo(groupId);
                    if(cursor.moveToFirst()){
                        Toast.makeText(GroupInfoShowActivity.this,"您已申请加入该群，等待验证",Toast.LENGTH_SHORT).show();
                    }else{
                        // The request receives the handler, the group id and the logged-in user's
                        // id, and its outcome comes back as a Message to MyHandler rather than as
                        // a return value.
                        CAddGroup cAddGroup=new CAddGroup(GroupInfoShowActivity.this,mHandler,groupId, GlobalParams.loginZXID);
                        cAddGroup.excute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed whether a row was found, none was found or an exception
                    // was thrown.
                    if(cursor!=null){
                        cursor.close();
                    }
                }


            }
        });



    }

    /**
     * Being a static nested class, it holds no implicit reference to the activity and reaches the
     * activity's fields only through the weak reference.
     */
    static class MyHandler extends Handler {
        WeakReference<GroupInfoShowActivity> groupInfoShowActivityWeakReference;

        public MyHandler(GroupInfoShowActivity groupInfoShowActivity) {
            groupInfoShowActivityWeakReference=new WeakReference<GroupInfoShowActivity>(groupInfoShowActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            final GroupInfoShowActivity groupInfoShowActivity = groupInfoShowActivityWeakReference.get();
            // the activity may already be gone when the result arrives
            if (groupInfoShowActivity == null) {
                return;
            }
            // Only what values 1 and -1 are handled, and any other value is ignored.
            switch (msg.what){
                case 1:
                    // Builds the local record that the click listener later finds, so a second tap
                    // shows the waiting notice instead of sending again; the logged-in user is
                    // side A, named "我", the group fills side B, the owner id comes from the
                    // Intent, and the record starts unread.
                    GroupAddOrApplicationInfo groupAddOrApplicationInfo=new GroupAddOrApplicationInfo();
                    groupAddOrApplicationInfo.setGroupId(groupInfoShowActivity.groupId);
                    groupAddOrApplicationInfo.setUserIdA(GlobalParams.loginZXID);
                    groupAddOrApplicationInfo.setUserIdB(groupInfoShowActivity.groupId);
                    groupAddOrApplicationInfo.setGroupName(groupInfoShowActivity.groupName);
                    groupAddOrApplicationInfo.setGroupMemberAName("我");
                    groupAddOrApplicationInfo.setGroupMemberBName(groupInfoShowActivity.groupName);
                    groupAddOrApplicationInfo.setGroupMasterId(groupInfoShowActivity.group_host_id);
                    groupAddOrApplicationInfo.setIsCompany("0");
                    groupAddOrApplicationInfo.setMemberAdress("");
                    groupAddOrApplicationInfo.setTime(groupInfoShowActivity.time);
                    groupAddOrApplicationInfo.setIsRead("0");
                    DBManager.insertGroupAddOrApplicationInfo(groupAddOrApplicationInfo);
                    // Receivers registered for this action learn that the application list has
                    // changed.
                    Intent intent=new Intent(BroadCastCount.APPLICATIONANDWAITEDATACHANGED);
                    groupInfoShowActivity.sendBroadcast(intent);
                    groupInfoShowActivity.finish();
                    break;
                case -1:
                    Toast.makeText(groupInfoShowActivity,"加群失败",Toast.LENGTH_LONG).show();
                    // msg.obj carries the error code from the request and is only logged.
                    EvvoVio.circleLog(groupInfoShowActivity.Tag,"返回的错误码:"+msg.obj);
                    break;
            }


        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the view fields after destruction drops the activity's own references to its
        // views.
        add_grouphead=null;
        add_group_nickname=null;
        add_group_linenum =null;
        group_abstract =null;
        add_group_bt =null;
        ll_title_back=null;
        tv_title=null;
    }
}
