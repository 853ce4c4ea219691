package com.yx.straightline.view;

import android.support.v4.app.Fragment;

/**
 * 各主页面Fragment的基类；updataDate() 由需要刷新数据的子类覆盖
 */
public class BaseFragment extends Fragment {

	public void updataDate() {
	}
}
