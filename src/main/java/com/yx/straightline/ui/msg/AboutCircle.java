/*
 * Shows an about screen where the back bar, company row, phone row and message button all send
 * their clicks to onClick. The phone row opens a CallPhone popup that shares this activity's
 * MyHandler. When the user confirms in the popup, it posts a message with what 1 carrying the
 * number, and the handler starts a call intent. The message button passes the userId extra
 * received in onCreate on to CircleTeam.
 */
package com.yx.straightline.ui.msg;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * 类作用：关于页面
 */
public class AboutCircle extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private LinearLayout back;
    private RelativeLayout circle_team_company;
    private RelativeLayout phone;
    private TextView send_circle_msg;
    private MyHandler handler;
    /**
     * Read from the launching intent in onCreate and forwarded unchanged to CircleTeam; it stays
     * null if the extra was not supplied.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_circle_team);

        // The no-argument Handler constructor binds to the looper of the calling thread, so
        // creating it here in onCreate ties it to the main thread.
        handler = new MyHandler(this);
        userId = getIntent().getStringExtra("userId");
        initView();
        // Must run after initView, because it sets listeners on the views found there; in the
        // reverse order the fields would still be null and the calls would throw.
        initData();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        back = (LinearLayout) findViewById(R.id.ll_title_back);
        circle_team_company = (RelativeLayout) findViewById(R.id.circle_team_company);
        send_circle_msg = (TextView) findViewById(R.id.send_circle_msg);
        phone = (RelativeLayout) findViewById(R.id.phone);
    }

    private void initData() {
        mTitle.setText("示例");
        back.setOnClickListener(this);
        circle_team_company.setOnClickListener(this);
        send_circle_msg.setOnClickListener(this);
        phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.circle_team_company:
                Intent in = new Intent(AboutCircle.this, CircleAttestation.class);
                startActivity(in);
                break;
            //联系电话 客服
            case R.id.phone:
                String null_phone = "4001234567";
                // A new popup helper is built on every click and anchored at the ll_aboutcircle
                // view; a confirmed call comes back to MyHandler as what 1.
                new CallPhone(this, handler, null_phone).showWindow(R.id.ll_aboutcircle);
                break;
            //发消息
            case R.id.send_circle_msg:
                Intent in2 = new Intent(AboutCircle.this, CircleTeam.class);
                in2.putExtra("userId", userId);
                startActivity(in2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTitle = null;
        back = null;
        circle_team_company = null;
        phone = null;
    }

    /**
     * Holds the activity only through a weak reference, so pending messages do not keep a finished
     * activity alive; messages that arrive after it is collected are ignored by the null check.
     */
    static class MyHandler extends Handler {
        WeakReference<AboutCircle> aboutCircleWeakReference;

        public MyHandler(AboutCircle aboutCircle) {
            this.aboutCircleWeakReference = new WeakReference<AboutCircle>(aboutCircle);
        }

        @Override
        public void handleMessage(Message msg_) {
            AboutCircle aboutCircle = aboutCircleWeakReference.get();
            if (aboutCircle != null) {
                switch (msg_.what) {
                    //联系电话
                    case 1:
                        Intent callIntent = null;
                        // A null or empty number returns without calling; otherwise obj
                        // "4001234567" becomes the URI "tel:4001234567".
                        if (msg_.obj == null || "".equals(msg_.obj.toString())) return;
                        callIntent = new Intent("android.intent.action.CALL",
                                Uri.parse("tel:" + msg_.obj.toString()));
                        aboutCircle.startActivity(callIntent);
                        break;
                    default:
                        break;
                }
            }

        }
    }
}
