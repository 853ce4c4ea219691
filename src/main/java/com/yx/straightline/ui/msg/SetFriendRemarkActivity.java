/*
 * Edits the remark name for one friend, with "userId" and the current "remark" taken from the
 * intent. The right button shows a wait dialog and sends the typed text with CUpdateFriendRemark,
 * whose reply reaches MyHandler. On what 1 the handler returns the name to the caller with result
 * code 1, stores it in the shared NickNameCache under userId, sends two broadcasts and finishes.
 * On what -1 it shows a failure dialog. flag, cleared in onDestroy, makes late replies do nothing.
 */
package com.yx.straightline.ui.msg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.cyvatix.CUpdateFriendRemark;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.NickNameCache;

import java.lang.ref.WeakReference;

/**
 * 修改好友昵称，提交后 本地好友昵称立即变化
 */
public class SetFriendRemarkActivity extends BaseActivity implements View.OnClickListener {
    private Button cancel;
    private Button finish;
    private EditText remark;
    private MyHandler httpHandler;
    private String userId;
    /**
     * Cleared in onDestroy so MyHandler ignores replies that come after the screen is gone.
     */
    private boolean flag = true;
    private String Tag="SetFriendRemarkActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_friend_remark);
        httpHandler = new MyHandler(this);
        //隐藏输入法
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
        // Runs after initView because remark must already be found before the old name is put in
        // it.
        userId = getIntent().getStringExtra("userId");
        remark.setText(getIntent().getStringExtra("remark"));
    }

    private void initView() {
        cancel = (Button) findViewById(R.id.btn_dleft);
        cancel.setOnClickListener(this);
        finish = (Button) findViewById(R.id.btn_dright);
        finish.setOnClickListener(this);
        remark = (EditText) findViewById(R.id.et_remark);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dleft:
                finish();
                break;
            case R.id.btn_dright:{
                // The text is read when the button is tapped and sent as it is, even when it is
                // empty.
                MyDialog.getInstance().preRequestDialog(SetFriendRemarkActivity.this, "设置昵称...", false);
                CUpdateFriendRemark cUpdateFriendRemark = new CUpdateFriendRemark(SetFriendRemarkActivity.this,
                        httpHandler, GlobalParams.loginZXID, userId, remark.getText().toString());
                cUpdateFriendRemark.excute();
                break;
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyDialog.getInstance().clearpreRequestDialog();
        // Clears both the wait dialog and any result dialog so neither outlives this screen.
        MyDialog.getInstance().clearResultRequestDialog();
        flag = false;
        cancel = null;
        finish = null;
        remark = null;
    }

    static class MyHandler extends Handler {
        WeakReference<SetFriendRemarkActivity> setFriendRemarkActivityWeakReference;

        public MyHandler(SetFriendRemarkActivity setFriendRemarkActivity) {
            setFriendRemarkActivityWeakReference = new WeakReference<SetFriendRemarkActivity>
                    (setFriendRemarkActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            //清除等待框
            SetFriendRemarkActivity setFriendRemarkActivity = setFriendRemarkActivityWeakReference.get();
            // The wait dialog is cleared before the null and flag check, so it goes away even when
            // no screen is left to update.
            MyDialog.getInstance().clearpreRequestDialog();
            if (setFriendRemarkActivity == null || !setFriendRemarkActivity.flag) {
                return;
            }
            switch (msg.what) {
                case -1:
                    // The error code is only logged; both branches below show the same failure
                    // dialog.
                    EvvoVio.circleLog(setFriendRemarkActivity.Tag,"返回的错误码:"+msg.obj);
                    if (msg.obj != null) {
                        MyDialog.getInstance().resultRequestDialog(setFriendRemarkActivity,
                                "提示", "修改失败");
                    } else {
                        MyDialog.getInstance().resultRequestDialog(setFriendRemarkActivity,
                                "提示", "修改失败");
                    }
                    break;
                case 1:
                    if (setFriendRemarkActivity.remark != null) {
                        Intent i = new Intent();
                        // The name is read again at reply time, so it is the field's text when the
                        // reply arrives.
                        String name = setFriendRemarkActivity.remark.getText().toString();
                        i.putExtra("remark", name);
                        // The caller gets result code 1 and the new name in the "remark" extra.
                        setFriendRemarkActivity.setResult(1, i);
                        LruCache<String,String> nickCache=NickNameCache.getInstance().getNickCache();

                        // Any cached name for userId is replaced by the new one, so later lookups
                        // see the change at once.
                        if(nickCache.get(setFriendRemarkActivity.userId)!=null){
                            nickCache.remove(setFriendRemarkActivity.userId);
                        }
                        nickCache.put(setFriendRemarkActivity.userId,name);
                        // Neither broadcast carries extras; each only sends its action string.
                        Intent gmc = new Intent(
                                "com.yx.straightline.group_msg_change");
                        setFriendRemarkActivity.sendBroadcast(gmc);
                        Intent mrm = new Intent(
                                "com.yx.straight.remak_name");
                        setFriendRemarkActivity.sendBroadcast(mrm);
                        // Finishes only after the cache and broadcasts are updated; if remark is
                        // null none of this runs.
                        setFriendRemarkActivity.finish();
                    }
                    break;
            }
        }
    }
}
