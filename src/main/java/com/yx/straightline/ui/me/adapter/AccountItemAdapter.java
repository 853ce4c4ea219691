package com.yx.straightline.ui.me.adapter;

import android.content.Context;

import com.yx.straightline.ui.me.fragment.SettingItem;

import java.util.List;

/**
 * 设置列表和同步频率列表
 */
public class AccountItemAdapter extends MeListAdapter {

    public AccountItemAdapter(Context context, List<SettingItem> items) {
        super(context, items);
    }
}
