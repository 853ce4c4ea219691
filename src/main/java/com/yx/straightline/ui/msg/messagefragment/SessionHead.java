/*
 * Builds the header of the friend list, a row that leads to pending friend applications.
 * getRootView inflates the layout only on its first call and keeps the views in fields. Every call
 * then re-reads the application count from ApplicationManager, so calling it again refreshes the
 * badge. Tapping the row opens the application screen through ActivityRouter, which is given the
 * target class name as a string.
 */
package com.yx.straightline.ui.msg.messagefragment;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.router.ActivityRouter;
import com.yx.straightline.R;
import com.yx.straightline.ui.msg.verifyapplication.ApplicationManager;

/**
 * 好友列表界面顶部绘制--提供好友申请入口
 */
public class SessionHead {


    /**
     * 上下文
     */
    private Context context;

    /**
     * 根部局
     */
    private View rootView;

    /**
     * 好友申请行
     */
    private RelativeLayout friendRow;

    /**
     * 好友申请数目
     */
    private TextView countView;

    /**
     * Divider under the application row; it is shown and hidden together with the row.
     */
    private TextView lineView;

    /**
     * 构造方法
     */
    public SessionHead(Context context) {
        this.context = context;
    }

    /**
     * 获取好友列表界面头部局
     */
    public View getRootView() {
        initViews();
        updateBadge();
        return rootView;
    }

    /**
     * 初始化布局
     */
    private void initViews() {

        // Later calls reuse the same views, so every caller of getRootView receives the same View
        // instance.
        if (rootView == null) {
            rootView = View.inflate(context, R.layout.new_session_head, null);
            friendRow = (RelativeLayout) rootView.findViewById(R.id.rv_friend);
            countView = (TextView) rootView.findViewById(R.id.tv_friend_count);
            lineView = (TextView) rootView.findViewById(R.id.tv_line);
        }
    }

    /**
     * 显示角标
     */
    private void updateBadge() {

        int count = ApplicationManager.getInstance().getApplicationCount();
        // A count of 5 shows the row with badge text "5"; zero or a negative count hides the row
        // and divider and leaves the badge text as it was.
        if (count > 0) {
            friendRow.setVisibility(View.VISIBLE);
            countView.setText(count + "");
            countView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        } else {
            friendRow.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        // The listener is set again on every refresh and replaces the previous one, so only one
        // click handler is ever attached.
        friendRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityRouter.getInstance().startActivity(context, "com.yx.straightline.ui.msg.verifyapplication.NewFriendApplcationActivity", null);
            }
        });
    }
}
