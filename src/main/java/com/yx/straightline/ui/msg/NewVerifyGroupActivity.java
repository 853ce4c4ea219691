/*
 * Shows a pending request from a user to join a group and lets the reviewer accept or reject it.
 * onCreate takes userId and groupId from the intent extras and loads the rest of the application
 * from the local database. After that, the views are filled from those fields. Accepting or
 * rejecting sets verifyType and runs ApplyTask, which reports through VerifyGroupHandler. Failures
 * are explained by error code and verifyType, and success closes the screen.
 */
package com.yx.straightline.ui.msg;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.cyvatix.ApplyTask;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupMemberInfo;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.view.newheadimage.NewHeadView;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageManager;
import com.yx.straightline.ui.msg.verifyapplication.HeadActionListener;

import java.lang.ref.WeakReference;

/**
 * Needs "userId" and "groupId" extras; the remaining fields come from the stored application row.
 */
public class NewVerifyGroupActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout titleBackView;
    private TextView titleTextView;
    private NewHeadView headView;
    private TextView nicknameView;
    private TextView addressView;
    private TextView userIdView;
    private TextView groupNameView;
    private TextView commitButton;
    private TextView refuseButton;
    private TextView nameTipView;

    /**
     * Passed to every ApplyTask so its result arrives in VerifyGroupHandler.
     */
    private Handler handler;

    private String userId;
    private String memberName = "";
    private String memberAddress = "";
    private String groupId = "";
    private String groupName = "";
    /**
     * Read from the application row and sent with both accept and reject requests.
     */
    private String groupMasterId = "";
    private String time = "";
    private String sex = "";
    private String age = "";
    private String imageType = "";
    private String imageUrl = "";
    /**
     * Set to "0" for accept or "1" for reject just before each ApplyTask, so the handler can tell
     * which action failed.
     */
    private String verifyType = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_verify_group_activity);
        Bundle bundle = getIntent().getExtras();
        userId = bundle.getString("userId");
        groupId = bundle.getString("groupId");
        // The cast picks the HeadActionListener overload of setListener for a null argument, which
        // clears the listener on the shared HeadImageManager.
        HeadImageManager.getInstance().setListener((HeadActionListener) null);
        // Must run before setupViews, which shows the loaded name, address and group name.
        loadGroupMember();
        handler = new VerifyGroupHandler(this);
        initViews();
        setupViews();
    }

    /**
     * Reads the first application row for this group and user. With no row, or any exception, the
     * fields keep their empty defaults. The cursor is closed in finally on every path.
     */
    private void loadGroupMember(){
        Cursor cursor = null;
        try{
            cursor = DBManager.queryGroupApply(groupId, userId);
            if(cursor.moveToFirst()){
                memberName = cursor.getString(cursor.getColumnIndex("groupMemberAName"));
                memberAddress = cursor.getString(cursor.getColumnIndex("memberAdress"));
                groupName = cursor.getString(cursor.getColumnIndex("groupName"));
                groupMasterId = cursor.getString(cursor.getColumnIndex("groupMasterId"));
                time = cursor.getString(cursor.getColumnIndex("time"));
                sex = cursor.getString(cursor.getColumnIndex("sex"));
                imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
                age = cursor.getString(cursor.getColumnIndex("age"));
                imageType = cursor.getString(cursor.getColumnIndex("imageType"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    private void initViews(){
        titleBackView = (LinearLayout) findViewById(R.id.ll_title_back);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        headView = (NewHeadView) findViewById(R.id.headImage);
        nicknameView = (TextView) findViewById(R.id.show_nickname);
        addressView = (TextView) findViewById(R.id.show_address);
        userIdView = (TextView) findViewById(R.id.tv_show_userId);
        groupNameView = (TextView) findViewById(R.id.tv_show_name);
        commitButton = (TextView) findViewById(R.id.tv_show_commit);
        refuseButton = (TextView) findViewById(R.id.tv_refused_commit);
        nameTipView = (TextView) findViewById(R.id.tv_show_nameTip);
    }

    private void setupViews(){
        titleBackView.setOnClickListener(this);
        titleTextView.setText("资料信息");
        loadHeadImage();
        nicknameView.setText(memberName);
        addressView.setText(memberAddress);
        userIdView.setText(userId);
        nameTipView.setText("申请加入");
        // Shows the group as name(id); for example, "Hiking" with id 1001 reads "Hiking(1001)".
        groupNameView.setText(groupName + "("+ groupId +")");
        commitButton.setOnClickListener(this);
        commitButton.setText("同意入群");
        refuseButton.setVisibility(View.VISIBLE);
        refuseButton.setOnClickListener(this);
        refuseButton.setText("拒绝加入该群");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any progress dialog held by the shared MyDialog when the screen goes away.
        MyDialog.getInstance().clearpreRequestDialog();
    }

    private void loadHeadImage(){
        // The head image is loaded by userId at 88x88, unlike the URL-based loading used for
        // friend requests.
        headView.loadImageWithSize(userId, 88, 88);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.tv_show_commit:
                acceptGroup();
                break;

            case R.id.tv_refused_commit:
                rejectGroup();
                break;
        }
    }

    /**
     * Turns the stored application into a GroupMemberInfo with memberType and status "1" and the
     * stored time. It is sent with verifyType "0", and no progress dialog is shown first.
     */
    private void acceptGroup(){
        GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
        groupMemberInfo.setGroupId(groupId);
        groupMemberInfo.setUserId(userId);
        groupMemberInfo.setMemberName(memberName);
        groupMemberInfo.setMemberAddress(memberAddress);
        groupMemberInfo.setMemberType("1");
        groupMemberInfo.setStatus("1");
        groupMemberInfo.setTime(time);
        groupMemberInfo.setImageUrl(imageUrl);
        groupMemberInfo.setImageType(imageType);
        groupMemberInfo.setSex(sex);
        groupMemberInfo.setAge(age);
        verifyType = "0";
        new ApplyTask(this, handler,
                groupId, "1", groupMasterId, userId, verifyType, groupMemberInfo).execute();
    }

    /**
     * Rejects with verifyType "1"; no GroupMemberInfo is passed.
     */
    private void rejectGroup(){
        verifyType = "1";
        new ApplyTask(this, handler,
                groupId, "1", groupMasterId, userId, verifyType).execute();
    }

    /**
     * Holds the activity weakly; a reply after the screen is gone is dropped.
     */
    static class VerifyGroupHandler extends Handler {
        WeakReference<NewVerifyGroupActivity> activityRef;
        public VerifyGroupHandler(NewVerifyGroupActivity act){
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            NewVerifyGroupActivity activity = activityRef.get();
            if(activity != null){
                MyDialog.getInstance().clearpreRequestDialog();
                switch (msg.what) {
                    case -1: {
                        // Error code 5011 means the user has already joined: a toast says so,
                        // DBManager.deleteGroupMember runs for this group and user, and the screen
                        // closes. The break leaves the switch, so no second failure message
                        // follows.
                        if(msg.obj != null){
                            String errorCord = (String)msg.obj;
                            if("5011".equals(errorCord)){
                                EvvoVio.circleToast("NewVerifyGroupActivity", "圆形号"+activity.userId+"已经入群");
                                DBManager.deleteGroupMember(activity.groupId, activity.userId);
                                activity.finish();
                                break;
                            }
                            // For an accept, 5013 means the group's member limit was reached and
                            // any other code gives a general failure. A reject failure always
                            // shows one message.
                            if("0".equals(activity.verifyType)){
                                if("5013".equals(errorCord)){
                                    EvvoVio.circleToast("NewVerifyGroupActivity", "群成员已达到上限");
                                } else{
                                    EvvoVio.circleToast("NewVerifyGroupActivity", "同意入群失败");
                                }
                            } else{
                                EvvoVio.circleToast("NewVerifyGroupActivity", "拒绝加入该群失败");
                            }
                        }else{
                            if("0".equals(activity.verifyType)){
                                EvvoVio.circleToast("NewVerifyGroupActivity", "同意入群失败");
                            } else{
                                EvvoVio.circleToast("NewVerifyGroupActivity", "拒绝加入该群失败");
                            }
                        }
                        break;
                    }

                    // Success simply closes the screen, for both accept and reject.
                    case 1: {
                        activity.finish();
                        break;
                    }
                }
            }
        }
    }
}
