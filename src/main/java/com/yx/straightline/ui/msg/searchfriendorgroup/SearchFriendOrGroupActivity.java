/*
 * Screen for finding a friend or a group by an entered id; it also shows the user's own id and
 * links to phone contacts and recommendations. A search click records the search kind in
 * searchType, then hands the trimmed input to UserInfoOpener. While the screen is visible, a
 * callback installed on the HeadImageManager singleton opens a loading dialog on start and closes
 * it on finish, and searchType picks the dialog's message. The callback is installed in onCreate
 * and again in onRestart, and removed in onStop.
 */
package com.yx.straightline.ui.msg.searchfriendorgroup;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveza.MyDialog;
import com.router.ActivityRouter;
import com.yx.straightline.R;
import com.yx.straightline.ui.login.MyEditText;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageManager;
import com.yx.straightline.utils.UserPrefs;

/**
 * 搜索添加好友或群组
 */

public class SearchFriendOrGroupActivity extends BaseActivity implements View.OnClickListener {

    // 返回
    private LinearLayout backButton;

    /**
     * Screen title; its text is set in setupListeners.
     */
    private TextView titleView;

    /**
     * Source of the search text for both search buttons.
     */
    private MyEditText searchInput;

    private TextView searchFriendButton;

    // 搜索群按钮
    private TextView searchGroupButton;

    // 号码显示控件
    private TextView circleIdView;

    // 手机通讯录点击行
    private RelativeLayout phoneRow;

    // 推荐点击行
    private RelativeLayout recommendRow;

    /**
     * 记录开点击是搜索好友还是搜索群
     * 0：搜索好友
     * 1：搜索群
     */
    private String searchType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_search_friendgroup_activity);
        initViews();
        // setupListeners also fills in the title and the own-id text, so it must run after
        // initViews has looked up those views.
        setupListeners();
    }

    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.ll_title_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        searchInput = (MyEditText) findViewById(R.id.deittext);
        searchFriendButton = (TextView) findViewById(R.id.search_friend);
        searchGroupButton = (TextView) findViewById(R.id.search_group);
        circleIdView = (TextView) findViewById(R.id.show_mycircileid);
        phoneRow = (RelativeLayout) findViewById(R.id.rv_phone);
        recommendRow = (RelativeLayout) findViewById(R.id.rv_recommend);// 控件初始化函数
    }

    private void setupListeners() {
        backButton.setOnClickListener(this);
        titleView.setText("搜索添加");
        searchFriendButton.setOnClickListener(this);
        searchGroupButton.setOnClickListener(this);
        // The id is read from UserPrefs under the key "USERID" and appended to the label.
        circleIdView.setText("我的方块号：" + UserPrefs.getInstance().getString(this, "USERID"));
        phoneRow.setOnClickListener(this);
        recommendRow.setOnClickListener(this);
        // The anonymous callback holds a reference to this activity, and it stays on the shared
        // manager until onStop replaces it with null.
        HeadImageManager.getInstance().setCallback(new HeadImageCallback() {
            @Override
            public void onStart() {
                // Any value other than "0", including the initial empty string, gives the group
                // message, so a callback that fires before any search click shows "搜索群".
                String msg = "0".equals(searchType) ? "搜索好友" : "搜索群";
                MyDialog.getInstance().preRequestDialog(SearchFriendOrGroupActivity.this, msg, false);
            }

            @Override
            public void onFinish() {
                MyDialog.getInstance().clearpreRequestDialog();
            }
        });
    }

    /**
     * 指定响应的事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.search_friend:
                // searchType must be set before the search call so that the callback's onStart
                // picks the matching message.
                searchType = "0";
                // The input is trimmed before it is passed on; empty input is passed as an empty
                // string, not rejected here.
                UserInfoOpener.searchFriend(this, searchInput.getText().toString().trim());
                break;
            case R.id.rv_phone:
                ActivityRouter.getInstance().startActivity(this, "com.yx.straightline.ui.msg.contactlist.NewContactActivity", null);
                break;
            case R.id.search_group:
                searchType = "1";
                UserInfoOpener.searchGroup(this, searchInput.getText().toString().trim());
                break;
            case R.id.rv_recommend:
                ActivityRouter.getInstance().startActivity(this, "com.yx.straightline.ui.msg.creategroup.NewShowRecommendActivity", null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Besides restoring the callback, this also reapplies the title, the own-id text and the
        // click listeners, replacing them with equal ones.
        setupListeners();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This is the only place the dialog is closed when the screen leaves view. The callback is
        // set again in onRestart, so the loading dialog still appears after a stop and restart.
        MyDialog.getInstance().clearpreRequestDialog();
        HeadImageManager.getInstance().setCallback((HeadImageCallback) null);
    }
}
