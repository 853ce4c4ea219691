/*
 * Lists two account actions, changing the password and changing the bound phone, and opens the
 * screen for the one tapped. setupList gives the ListView a two-item adapter and turns each tap's
 * zero-based position into a one-based action number. handleItemAction then dispatches on that
 * number.
 */
package com.yx.straightline.ui.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.router.ActivityRouter;
import com.yx.straightline.R;
import com.yx.straightline.ui.login.CheckPhoneNumberActivity;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.PreferenceUtils;

/**
 * 帐号与安全
 */
public class AccountAndSecurityActivity extends BaseActivity {
    private LinearLayout titleBackLayout;
    private TextView titleText;
    private ListView itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_security_activity);

        bindViews();

        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void bindViews() {
        titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        itemList = (ListView) findViewById(R.id.all_list_item);
    }

    private void setupViews() {
        titleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("帐号与安全");

        setupList();
    }

    private void setupList() {
        // 两项：1 修改密码，2 更换绑定手机
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new String[]{"修改密码", "更换绑定手机"});
        itemList.setAdapter(adapter);
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 becomes action 1 (password) and position 1 becomes action 2 (phone),
                // so the array order above must match the cases in handleItemAction.
                handleItemAction(position + 1);
            }
        });
    }

    /**
     * 分发设置处理
     */
    private void handleItemAction(int action){
        switch (action){
            case 1:
                // Password change starts at CheckPhoneNumberActivity, given the stored "LOGINTEL"
                // value as "phone" and "3" as "flag".
                Intent intent = new Intent(this, CheckPhoneNumberActivity.class);
                intent.putExtra("phone", PreferenceUtils.getString(this, "LOGINTEL"));
                intent.putExtra("flag", "3");
                startActivity(intent);
                break;
            case 2:
                // Phone change is started by class name through ActivityRouter with no parameters.
                ActivityRouter.getInstance().startActivity(this, "com.yx.straightline.ui.me.activity.SetUpdatePhoneActivity", null);
                break;
            default:
                break;
        }
    }
}
