package com.yx.straightline.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.yx.straightline.R;
import com.yx.straightline.ui.msg.fragment.MsgFragmentTwo;

/**
 * 主界面：底部标签栏（首页、消息、健康、商城、我的）和各标签页
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final int[] TAB_IDS = {R.id.rl_main, R.id.fl_msg, R.id.rl_medical, R.id.rl_mall, R.id.rl_me};
	private Fragment[] tabs = new Fragment[TAB_IDS.length];
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(0);
	}

	/**
	 * 各标签页：模块加入构建后在这里创建它的页面
	 */
	private Fragment createTab(int index) {
		switch (index) {
			case 1: return new MsgFragmentTwo(this);
			default:
				return null;
		}
	}

	public void showTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentTab >= 0 && tabs[currentTab] != null) {
			transaction.hide(tabs[currentTab]);
		}
		if (tabs[index] == null) {
			tabs[index] = createTab(index);
			if (tabs[index] != null) {
				transaction.add(R.id.fl_main_content, tabs[index]);
			}
		} else {
			transaction.show(tabs[index]);
		}
		transaction.commitAllowingStateLoss();
		currentTab = index;
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				showTab(i);
			}
		}
	}
}
