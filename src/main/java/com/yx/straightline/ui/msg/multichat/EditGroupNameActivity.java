/*
 * Screen for editing either a group's name or its introduction: the "type" extra picks which ("0"
 * for name, anything else for introduction). Intent extras supply the starting text, the group and
 * host ids, and whether editing is allowed. When editing is allowed, the button sends the trimmed
 * text through CAlterGroupNameORIntroduction, which is given mHandler. When the handler gets a
 * result of 1, it writes the value to the local database and broadcasts the change action. This
 * activity's own receiver also listens for that action, so a successful update closes the screen.
 */
package com.yx.straightline.ui.msg.multichat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvatix.CAlterGroupNameORIntroduction;
import com.evvovio.EvvoVio;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * 修改群名称或者群简介
 */
public class EditGroupNameActivity extends BaseActivity
{

    private LinearLayout ll_title_back;
    private TextView tv_title;
    private EditText nick_name_input;
    private Button updateNickNameBtn;

    private MyHandler mHandler;
    private String type = "";
    private String message = "";
    private String groupId;
    private String hostId;
    private String isShow;

    /**
     * Holds the last submitted trimmed text. The handler reads it on success, so it must be set
     * before the request is sent.
     */
    private String nameOrintroduction = "";

    private String Tag = "EditGroupNameActivity";

    /**
     * 接受广播
     */
    private NotifyDataSetChangedRecieve recieve;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_name);

        mHandler = new MyHandler(this);

        // type and isShow are later compared with equals and no null check, so the launching
        // intent must supply both extras.
        type = getIntent().getStringExtra("type");
        message = getIntent().getStringExtra("message");
        groupId = getIntent().getStringExtra("groupId");
        hostId = getIntent().getStringExtra("hostId");
        isShow = getIntent().getStringExtra("isShow");
        // 注册广播接收
        recieve = new NotifyDataSetChangedRecieve();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yx.straightline.group_chat_activity_finish");
        filter.addAction("com.yx.straightline.group_info_changed_nameorintroduction");
        // Registered here and unregistered in onDestroy. The two calls must stay paired, because
        // unregistering a receiver that was never registered throws.
        registerReceiver(recieve, filter);

        initView();
        initData();
    }

    private void initView()
    {
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        nick_name_input = (EditText) findViewById(R.id.nick_name_input);
        updateNickNameBtn = (Button) findViewById(R.id.updateNickNameBtn);
    }

    private void initData()
    {
        ll_title_back.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                finish();
            }
        });

        if (type.equals("0"))
        { // 0是群名称 1群简介
            tv_title.setText("修改群名称");
            updateNickNameBtn.setText("修改群名称");
        } else
        {
            tv_title.setText("修改群简介");
            updateNickNameBtn.setText("修改群简介");
        }

        nick_name_input.setText(message);

        if (message != null && message.length() > 0)
        {
            nick_name_input.setSelection(message.length());
        }

        // Only "0" enables editing. Any other value hides the button, and INVISIBLE keeps its
        // layout space, so no request can be sent.
        if (isShow.equals("0"))
        {
            updateNickNameBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    nameOrintroduction = nick_name_input.getText().toString().trim();
                    // Empty or whitespace-only input is dropped silently, with no request and no
                    // prompt.
                    if (nameOrintroduction.length() > 0)
                    {
                        CAlterGroupNameORIntroduction cAlterGroupNameORIntroduction = new CAlterGroupNameORIntroduction(EditGroupNameActivity.this, mHandler, groupId, hostId, nameOrintroduction, type);
                        cAlterGroupNameORIntroduction.excute();
                    }
                }
            });
        } else
        {
            updateNickNameBtn.setVisibility(View.INVISIBLE);
        }

    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        //注销广播接收
        unregisterReceiver(recieve);

        ll_title_back = null;
        tv_title = null;
        nick_name_input = null;
        updateNickNameBtn = null;

    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * activity alive. Messages that arrive after the activity is collected are dropped at the null
     * check.
     */
    static class MyHandler extends Handler
    {

        WeakReference<EditGroupNameActivity> editGroupNameActivityWeakReference;

        public MyHandler(EditGroupNameActivity editGroupNameActivity)
        {
            editGroupNameActivityWeakReference = new WeakReference<EditGroupNameActivity>(editGroupNameActivity);
        }

        @Override public void handleMessage(Message msg)
        {

            EditGroupNameActivity editGroupNameActivity = editGroupNameActivityWeakReference.get();
            if (editGroupNameActivity == null)
            {
                return;
            }

            switch (msg.what)
            {
                // A what of -1 means failure. The dialog appears only when obj carries an error
                // code, so a -1 with a null obj does nothing visible.
                case -1:
                    if (msg.obj != null)
                    {
                        EvvoVio.circleLog(editGroupNameActivity.Tag, "返回的错误码:" + msg.obj);
                        // 返回结果提示
                        MyDialog.getInstance().resultRequestDialog(editGroupNameActivity, "提示", "修改失败");
                    }
                    break;

                // Success uses the activity's current groupId, nameOrintroduction and type, so
                // those fields must not change while a request is pending. The broadcast sent
                // afterwards reaches this activity's own receiver, which finishes it.
                case 1:
                    ///更新数据
                    DBManager.updateGroupInfoGroupNameORIntroduction(editGroupNameActivity.groupId, editGroupNameActivity.nameOrintroduction, editGroupNameActivity.type);
                    // 发送广播
                    Intent intent = new Intent("com.yx.straightline.group_info_changed_nameorintroduction");
                    editGroupNameActivity.sendBroadcast(intent);
                    break;

            }
        }
    }

    /**
     * 接受广播
     */
    private class NotifyDataSetChangedRecieve extends BroadcastReceiver
    {
        @Override public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Both actions close the screen. The second comes from this activity's handler on
            // success, or from any other sender of that action, such as another screen changing
            // the same data.
            if (action.equals("com.yx.straightline.group_chat_activity_finish"))
            {
                finish();
            }else if(action.equals("com.yx.straightline.group_info_changed_nameorintroduction")){
                finish();
            }
        }
    }

}
