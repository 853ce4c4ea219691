/*
 * Builds and caches the header view shown above a friend list. creatView inflates
 * layout_friend_head only on its first call and finds the group row, then sets that row's click
 * listener, which starts SendToGroupActivity from the stored context.
 */
package com.yx.straightline.ui.me.manager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.yx.straightline.R;
import com.yx.straightline.ui.me.activity.SendToGroupActivity;

public class HeadViewManager {
	private Context context;
	private View headView;
	private RelativeLayout rv_select_group;
	public HeadViewManager(Context c){
		this.context=c;
	}
	public View creatView() {
		initView();
		initData();
		return headView;
	}
	void initView() {
		if (headView == null) {
			headView = View.inflate(context,
					R.layout.layout_friend_head, null);
			rv_select_group = (RelativeLayout) headView.findViewById(R.id.rv_select_group);
		}
	}

	void initData() {
		// This runs on every creatView call, so repeated calls replace the cached row's single
		// click listener rather than adding more.
		rv_select_group.setOnClickListener(new MyListener());
	}

	public class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rv_select_group://查看群组
				Intent intent = new Intent(context, SendToGroupActivity.class);
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

	

}
