package com.yx.straightline.ui.login;

import android.view.View;

/**
 * 引导页最后一页的点击：进入应用
 */
public class OnStateListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		((WelcomeActivity) v.getContext()).enterApp();
	}
}
