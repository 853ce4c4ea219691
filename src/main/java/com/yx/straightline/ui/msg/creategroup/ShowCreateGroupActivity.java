/*
 * Offers two ways to start a group chat and passes the choice on to the create-group screen.
 * onCreate inflates the layout, then calls findViews and bindListeners in that order. Each row
 * opens CreateGroupActivity through ActivityRouter with a different GroupType value.
 */
package com.yx.straightline.ui.msg.creategroup;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.router.ActivityRouter;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建群选择页
 */
public class ShowCreateGroupActivity extends BaseActivity {

    private LinearLayout titleBack;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_create_group_activity);
        // findViews must come first, because bindListeners uses titleBack and titleText, which
        // stay null until they are found.
        findViews();
        bindListeners();

    }

    private void findViews() {
        titleBack = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
    }

    private void bindListeners() {
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("群聊");

        // The phone row sends GroupType "0" and the row below sends "1". That value is the only
        // difference between the two launches.
        findViewById(R.id.rv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("GroupType", "0");
                // The target is given as a full class-name string, so the compiler does not check
                // it. Renaming or moving that activity has to be matched here.
                ActivityRouter.getInstance().startActivity(ShowCreateGroupActivity.this,
                        "com.yx.straightline.ui.msg.creategroup.CreateGroupActivity", params);
            }
        });

        findViewById(R.id.rv_group1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("GroupType", "1");
                ActivityRouter.getInstance().startActivity(ShowCreateGroupActivity.this,
                        "com.yx.straightline.ui.msg.creategroup.CreateGroupActivity", params);
            }
        });

    }

}
