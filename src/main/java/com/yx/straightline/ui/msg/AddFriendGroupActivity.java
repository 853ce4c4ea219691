/*
 * Small menu screen with three rows: create a group, search for a friend or group, or scan a code.
 * The first two open their screens through ActivityRouter by class name, and the third starts
 * MipcaActivityCapture directly. Each row closes this activity after launching its target. A touch
 * that no row consumes also finishes it, so tapping outside the rows dismisses the menu.
 */
package com.yx.straightline.ui.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.router.ActivityRouter;
import com.mining.app.zxing.MipcaActivityCapture;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

/**
 * app添加好友或群聊
 */


public class AddFriendGroupActivity extends BaseActivity{

    private LinearLayout addGroupLayout;
    private LinearLayout addFriendLayout;
    private LinearLayout addScanLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_friend_group_activity);
        bindViews();
        setListeners();
    }


    /**
     * 绑定控件
     */
    private void bindViews() {
        addGroupLayout = (LinearLayout) findViewById(R.id.ll_add_group);
        addFriendLayout = (LinearLayout) findViewById(R.id.ll_add_friend);
        addScanLayout = (LinearLayout) findViewById(R.id.ll_add_scan);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event reaching the activity closes it, which covers taps outside the rows.
        finish();
        return super.onTouchEvent(event);
    }



    private void setListeners() {
        addGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target is named as a class-name string, so renaming or moving that class
                // breaks this row without a compile error.
                ActivityRouter.getInstance().open(AddFriendGroupActivity.this,"com.yx.straightline.ui.msg.creategroup.ShowCreateGroupActivity",null);
                finish();
            }
        });
        addFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityRouter.getInstance().open(AddFriendGroupActivity.this,"com.yx.straightline.ui.msg.searchfriendorgroup.SearchFriendOrGroupActivity",null);
                finish();
            }
        });
        addScanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AddFriendGroupActivity.this,MipcaActivityCapture.class);
                // Clears any activities above an existing scanner instance before the scanner is
                // shown.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }
}
