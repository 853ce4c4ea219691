/*
 * Shows a group whose join request is still awaiting verification, using the "groupId" and
 * "userId" extras from the launching intent. onCreate first reads the group name from the local
 * database, then looks up the views and binds them, so the name is ready before bindData writes it
 * out.
 */
package com.yx.straightline.ui.msg;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.view.newheadimage.MyGroupHead;

public class NewWaiteForGroupVerify extends BaseActivity {
	private LinearLayout backLayout;
	private TextView titleView;
	private MyGroupHead groupHead;
	private TextView nicknameView;
	private TextView addressView;
	private TextView groupView;
	private TextView commitView;

	private String groupName = "";
	private String groupCategory = "";
	private String groupId = "";
	private String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_group_info_activity);

		this.groupId = getIntent().getStringExtra("groupId");
		this.userId = getIntent().getStringExtra("userId");
		
		loadGroupName();

		initViews();

		bindData();
	}
	
	/**
	 * Reads the groupName column from the cursor returned for this group and user; on any
	 * exception the trace is printed and groupName and groupCategory keep their empty defaults,
	 * and the cursor is closed in finally whenever one was returned.
	 */
	private void loadGroupName() {
		Cursor cursor = null;
		try {
			cursor = DBManager.queryGroupInfo(groupId,userId);
			this.groupName = cursor.getString(cursor.getColumnIndex("groupName"));
			this.groupCategory = "学习-交流-管理群";
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
		titleView = (TextView) findViewById(R.id.tv_title);

		nicknameView = (TextView) findViewById(R.id.show_nickname);
		addressView = (TextView) findViewById(R.id.show_address);
		groupView = (TextView) findViewById(R.id.tv_show_group);
		commitView = (TextView) findViewById(R.id.tv_show_commit);
		groupHead = (MyGroupHead) findViewById(R.id.headImage);

	}

	private void bindData() {
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The group id is stored as the view's tag and is also passed to setHead.
		groupHead.setTag(groupId);
		groupHead.setHead(groupId, "0", 0);

		titleView.setText("群信息");

		commitView.setText("等待验证");
		commitView.setTextColor(Color.parseColor("#5c5c5c"));
		commitView.setBackgroundColor(Color.parseColor("#efeff4"));
		nicknameView.setText(groupName);
		// The second line shows a fixed prefix followed by the raw groupId.
		addressView.setText("群圆形号：" + groupId);
		groupView.setText(groupCategory);
	}
}
