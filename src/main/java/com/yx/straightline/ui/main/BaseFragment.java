package com.yx.straightline.ui.main;

import android.support.v4.app.Fragment;

/**
 * 各标签页的基类：主界面以 show/hide 切换这些页面
 */
public class BaseFragment extends Fragment {
}
