/*
 * Screen that sets the attention state, sent as "1" or "0", toward one user whose id comes in the
 * "userId" extra. The current state comes from the "isAttention" extra and is shown by which of
 * two marker images is visible. Tapping the start or stop row flips the markers at once, shows a
 * wait dialog through MyDialog and starts CSetAttentionFriend with MyHandler as its callback.
 * MyHandler clears the dialog, finishes the screen on what 1 and shows a failure dialog on what
 * -1. onDestroy sets flag false so replies that arrive later are ignored.
 */
package com.yx.straightline.ui.msg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvatix.CSetAttentionFriend;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * 关注就医医生
 */
public class SetAttentionMedical extends BaseActivity implements View.OnClickListener {
    private LinearLayout linearLayout;
    private TextView textView;
    private RelativeLayout rl_open, rl_close;
    private ImageView open, close;
    /**
     * Read from the isAttention extra; any nonzero value counts as attention on.
     */
    private int state;
    private MyHandler handler;
    private String userId;
    /**
     * Cleared in onDestroy; MyHandler checks it before touching the screen.
     */
    private boolean flag = true;
    private String Tag="SetAttentionMedical";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new MyHandler(this);
        setContentView(R.layout.attention_medical_activity);
        // 初始化控件
        initView();
        initData();
    }

    private void initView() {
        linearLayout = (LinearLayout) this.findViewById(R.id.ll_title_back);
        textView = (TextView) this.findViewById(R.id.tv_title);
        rl_open = (RelativeLayout) this.findViewById(R.id.attentionstart);
        rl_close = (RelativeLayout) this.findViewById(R.id.attentionstop);
        open = (ImageView) this.findViewById(R.id.startbutton);
        close = (ImageView) this.findViewById(R.id.stopbutton);
        // getExtras() must not be null here, so the caller has to pass extras; a missing
        // isAttention reads as 0.
        userId = getIntent().getExtras().getString("userId");
        state = getIntent().getExtras().getInt("isAttention");

    }

    private void initData() {
        linearLayout.setOnClickListener(this);

        textView.setText("信息推送设置");

        rl_open.setOnClickListener(this);
        rl_close.setOnClickListener(this);
        EvvoVio.circleLog(Tag, "state=" + state);
        // For example isAttention 1 or 2 shows startbutton, while 0 shows stopbutton.
        if (state != 0) {
            open.setVisibility(View.VISIBLE);
            close.setVisibility(View.INVISIBLE);
        } else {
            open.setVisibility(View.INVISIBLE);
            close.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any wait dialog still showing and stops MyHandler from acting on later replies.
        MyDialog.getInstance().clearpreRequestDialog();
        flag = false;
        linearLayout = null;
        textView = null;
        rl_open = null;
        rl_close = null;
        open = null;
        close = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_back:
                finish();
                break;

            case R.id.attentionstart:
                // The markers change before the server answers.
                open.setVisibility(View.VISIBLE);
                close.setVisibility(View.INVISIBLE);
                isAttention("1", "正在关注中...");
                break;

            case R.id.attentionstop:
                open.setVisibility(View.INVISIBLE);
                close.setVisibility(View.VISIBLE);
                isAttention("0", "取消关注中...");
                break;

            default:
                break;

        }
    }

    /**
     * 是否关注好友
     */
    private void isAttention(String state, String str) {
        MyDialog.getInstance().preRequestDialog(SetAttentionMedical.this, str, false);
        // Sends GlobalParams.loginZXID, the target userId and the "1" or "0" state; the reply
        // comes back through handler.
        CSetAttentionFriend cSetAttentionFriend = new CSetAttentionFriend(SetAttentionMedical.this, handler,
                GlobalParams.loginZXID, userId, state);
        cSetAttentionFriend.excute();
    }

    //避免handler导致的内存泄漏
    static class MyHandler extends Handler {
        WeakReference<SetAttentionMedical> setAttentionMedicalWeakReference;

        public MyHandler(SetAttentionMedical setAttentionMedical) {
            setAttentionMedicalWeakReference = new WeakReference<SetAttentionMedical>
                    (setAttentionMedical);
        }

        @Override
        public void handleMessage(Message msg) {
            //清除等待框
            SetAttentionMedical setAttentionMedical = setAttentionMedicalWeakReference.get();
            // The wait dialog is cleared before the null and flag check, so it goes away even when
            // the screen is gone.
            MyDialog.getInstance().clearpreRequestDialog();
            if (setAttentionMedical == null || !setAttentionMedical.flag) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Success closes the screen straight away.
                    setAttentionMedical.finish();
                    break;
                case -1:
                    // Both branches show the same failure dialog; msg.obj only appears in the log
                    // line.
                    if (msg.obj != null) {
                        EvvoVio.circleLog(setAttentionMedical.Tag, "返回的错误码：" + msg.obj);
                        MyDialog.getInstance().resultRequestDialog(setAttentionMedical,
                                "提示", "设置失败");
                    } else {
                        MyDialog.getInstance().resultRequestDialog(setAttentionMedical,
                                "提示", "设置失败");
                    }
                    break;
            }
        }
    }
}
