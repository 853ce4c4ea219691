/*
 * Shows the list of usage guides and opens the picture guide for the item tapped. Each item's code
 * from InfoItemManager.getItems becomes a "catalog" parameter. That parameter and the target
 * activity's class name go to ActivityRouter, and "catalog" is the same key ShowHelpActivity reads
 * from its intent.
 */
package com.yx.straightline.ui.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.router.ActivityRouter;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.me.adapter.AccountItemAdapter;
import com.yx.straightline.ui.me.fragment.InfoItemManager;
import com.yx.straightline.ui.me.fragment.SettingItem;
import com.yx.straightline.widget.ShowAllItemListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetUserHelpActivity extends BaseActivity {
    private LinearLayout titleBack;// 标题栏返回
    private TextView titleText;// 标题
    private ShowAllItemListView listView;// 数据列表
    /**
     * One map is reused for every navigation and cleared first, so a catalog from one tap never
     * carries over to the next.
     */
    private Map<String, String> queryParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_user_help_activity);
        queryParams = new HashMap<String, String>();
        initViews();
        setupListeners();
    }

    private void initViews() {
        titleBack = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        listView = (ShowAllItemListView) findViewById(R.id.all_list_item);

    }

    private void setupListeners() {
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("使用说明");

        loadList();
    }

    /**
     * 填充listview数据
     */
    private void loadList() {
        final List<SettingItem> items = InfoItemManager.getInstance().getItems();
        AccountItemAdapter adapter = new AccountItemAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's own code, not its row position, picks the guide.
                SettingItem settingItem = items.get(position);
                openHelp(settingItem.getCode());
            }
        });
    }

    private void openHelp(int location) {
        // Codes 0 to 3 become catalog strings "0" to "3"; any other code sends an empty map, and
        // ShowHelpActivity loads images only for those four catalog values.
        queryParams.clear();
        switch (location) {
            case 0:
                queryParams.put("catalog", "0");
                break;
            case 1:
                queryParams.put("catalog", "1");
                break;
            case 2:
                queryParams.put("catalog", "2");
                break;
            case 3:
                queryParams.put("catalog", "3");
                break;
        }
        ActivityRouter.getInstance().navigate(this, "com.yx.straightline.ui.me.activity.ShowHelpActivity", queryParams);

    }

}
