/*
 * Shows the profile of a user passed in the intent extra "data" and lets the logged-in user send
 * that user a friend request. On the add button, the local database is asked for an existing
 * application between the two ids. Only when none is found is a progress dialog shown and a
 * CAddFriend request started with the activity's handler. The request's reply comes back as a
 * Message to MyHandler: what 1 stores a local application record, broadcasts a change and closes
 * the screen, and what -1 shows a failure dialog. onCreate must create the handler and read data
 * before initData runs, because initData and the request both read them.
 */
package com.dalnetia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvatix.CAddFriend;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupAddOrApplicationInfo;
import com.yx.straightline.entity.SearchFriendInfo;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.view.HeadImageView;

import java.lang.ref.WeakReference;

/**
 * Description：单独列个人的信息
 */
@SuppressLint("HandlerLeak")
public class AddFriend extends BaseActivity implements View.OnClickListener {
    private LinearLayout liner;
    private Button Bt_add;
    private HeadImageView IV_head;
    private TextView TV_location, TV_linenum, TV_nickname, tv_title;
    private SearchFriendInfo data;
    private String Tag = "AddFriend";
    /**
     * Static handler holding the activity through a WeakReference, so a reply that is still
     * pending does not keep a closed screen reachable.
     */
    private MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addfriend);
        handler = new MyHandler(this);
        // The caller must supply a SearchFriendInfo under "data", because initData and the click
        // handler dereference it without a null check.
        data = (SearchFriendInfo) getIntent().getSerializableExtra("data");
        initView();
        initData();
    }

    public void initView() {
        liner = (LinearLayout) findViewById(R.id.ll_title_back);
        Bt_add = (Button) findViewById(R.id.add_friend_qd);
        TV_location = (TextView) findViewById(R.id.add_friend_location);
        TV_linenum = (TextView) findViewById(R.id.add_friend_linenum);
        TV_nickname = (TextView) findViewById(R.id.add_friend_nickname);
        IV_head = (HeadImageView) findViewById(R.id.add_friendhead);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("个人信息");
        Bt_add.setOnClickListener(this);
        liner.setOnClickListener(this);
    }

    /**
     * Copies the address, id and nickname into the text views, and hands the same id to the head
     * image view.
     */
    public void initData() {
        TV_location.setText(data.getAddress());
        TV_linenum.setText(data.getZx_id());
        TV_nickname.setText(data.getNickname());
        IV_head.setView(data.getZx_id());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen before the event is passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_friend_qd:
                Cursor cursor = null;
                try {
                    // A null cursor and an empty cursor both lead to sending the request. A cursor
                    // with any row shows a result dialog instead, so a second request is not sent
                    // while one already exists.
                    cursor = DBManager.queryApplicationAndWaiteInfo(GlobalParams.loginZXID, data.getZx_id());
                    if (null == cursor) {
                        MyDialog.getInstance().preRequestDialog(AddFriend.this, "正在添加好友...", false);
                        CAddFriend cAddFriend = new CAddFriend(AddFriend.this, handler, GlobalParams.loginZXID, data.getZx_id());
                        cAddFriend.excute();
                    } else {
                        if (0 == cursor.getCount()) {
                            MyDialog.getInstance().preRequestDialog(AddFriend.this, "正在添加好友...", false);
                            CAddFriend cAddFriend = new CAddFriend(AddFriend.this, handler, GlobalParams.loginZXID, data.getZx_id());
                            cAddFriend.excute();
                        } else
                            MyDialog.getInstance().resultRequestDialog(AddFriend.this, "您已添加", "等待对方验证");
                    }
                } catch (Exception e) {
                    // Exceptions from the query or from starting the request are only printed, and
                    // the user sees no dialog for them.
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including after an exception, so the cursor opened above
                    // is always released.
                    if (null != cursor)
                        cursor.close();
                }

                break;
            case R.id.ll_title_back:
                AddFriend.this.finish();
                break;

            default:
                break;
        }
    }


    static class MyHandler extends Handler {
        WeakReference<AddFriend> addFriendWeakReference;

        public MyHandler(AddFriend addFriend) {
            addFriendWeakReference = new WeakReference<AddFriend>(addFriend);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped and no dialog is
            // touched.
            AddFriend addFriend = addFriendWeakReference.get();
            if (null != addFriend) {
                // The progress dialog is dismissed before the switch, so any reply code clears it,
                // including codes that are not handled.
                MyDialog.getInstance().clearpreRequestDialog();
                switch (msg.what) {
                    case -1:
                        // msg.obj, when present, is only logged as the returned error code. The
                        // user sees the same failure dialog whether or not it is present.
                        if (null != msg.obj) {
                            EvvoVio.circleLog(addFriend.Tag, "返回的错误码:" + (msg.obj + ""));
                            MyDialog.getInstance().resultRequestDialog(addFriend, "提示", "添加好友失败");
                        } else {
                            MyDialog.getInstance().resultRequestDialog(addFriend, "提示", "添加好友失败");
                        }
                        break;

                    case 1:
                        // On success, a record is written that pairs the logged-in id as member A
                        // with the target's id and nickname as member B. The other fields are
                        // fixed literal values.
                        GroupAddOrApplicationInfo groupAddInfo = new GroupAddOrApplicationInfo();
                        groupAddInfo.setGroupId("oneFriend");
                        groupAddInfo.setUserIdA(GlobalParams.loginZXID);
                        groupAddInfo.setUserIdB(addFriend.data.getZx_id());
                        groupAddInfo.setGroupName("");
                        groupAddInfo.setGroupMemberAName("我");
                        groupAddInfo.setGroupMemberBName(addFriend.data.getNickname());
                        groupAddInfo.setGroupMasterId("11");
                        groupAddInfo.setIsCompany("0");
                        groupAddInfo.setMemberAdress("");
                        groupAddInfo.setTime("");
                        groupAddInfo.setIsRead("1");
                        DBManager.insertGroupAddOrApplicationInfo(groupAddInfo);
                        // Tells receivers registered for this action that the application data
                        // changed, then closes the screen.
                        Intent intent = new Intent(BroadCastCount.APPLICATIONANDWAITEDATACHANGED);
                        addFriend.sendBroadcast(intent);
                        addFriend.finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses both dialogs, so neither stays attached to a destroyed activity.
        MyDialog.getInstance().clearpreRequestDialog();
        MyDialog.getInstance().clearResultRequestDialog();
        // Only the view fields are cleared. data and handler keep their references.
        Bt_add = null;
        IV_head = null;
        TV_location = null;
        TV_linenum = null;
        TV_nickname = null;
        liner = null;
        tv_title = null;
    }
}
