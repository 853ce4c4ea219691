/*
 * Lets the user pick which kind of group to create, then opens MultiChat1 with that choice. Both
 * rows start the same activity with SendBy "0" and differ only in GroupType: the rl1 row sends "0"
 * for manage mode and the rl2 row sends "1" for normal mode. The back bar simply finishes the
 * activity.
 */
package com.yx.straightline.ui.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.multichat.MultiChat1;

/**
 * 类作用：选择哪一种群聊方式
 */
public class ChooseGroupCreateActivity extends BaseActivity {
    /**
     * 返回、标题
     **/
    private LinearLayout ll_title_back;
    private TextView mTitle;
    /**
     * 普通群Rl、管理群Rl
     **/
    private RelativeLayout rl_normal_group, rl_manage_group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_group_create);

        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("群聊模式选择");

        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        // Closes the screen without setting a result, so the caller receives nothing back.
        ll_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseGroupCreateActivity.this.finish();
            }
        });

        // The layout id rl1 belongs to the manage-group row despite its generic name; swapping the
        // ids in the layout would invert the GroupType sent.
        rl_manage_group = (RelativeLayout) findViewById(R.id.rl1);
        rl_manage_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseGroupCreateActivity.this,
                        MultiChat1.class);
                // Both extras are Strings, so the receiver has to read them with getStringExtra;
                // getIntExtra would only return its default value.
                intent.putExtra("GroupType", "0");// 0:管理员模式；1：普通群模式
                intent.putExtra("SendBy", "0");// 0:创建群组
                ChooseGroupCreateActivity.this.startActivity(intent);
            }
        });

        // This is the same launch as above except that GroupType is "1".
        rl_normal_group = (RelativeLayout) findViewById(R.id.rl2);
        rl_normal_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseGroupCreateActivity.this,
                        MultiChat1.class);
                intent.putExtra("GroupType", "1");// 0:管理员模式；1：普通群模式
                intent.putExtra("SendBy", "0");// 0:创建群组
                ChooseGroupCreateActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // View references are cleared only after super.onDestroy, once the activity is done with
        // them.
        mTitle = null;
        rl_normal_group = null;
        rl_manage_group = null;
        ll_title_back = null;
    }

}
