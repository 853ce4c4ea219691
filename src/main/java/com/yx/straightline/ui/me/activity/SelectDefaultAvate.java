package com.yx.straightline.ui.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.yx.straightline.ui.main.BaseActivity;

/**
 * 选择默认头像：返回所选头像的编号（extra "number"）
 */
public class SelectDefaultAvate extends BaseActivity {
    private static final int AVATAR_COUNT = 6;//默认头像个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] names = new String[AVATAR_COUNT];
        for (int i = 0; i < AVATAR_COUNT; i++) {
            names[i] = "默认头像" + (i + 1);
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("number", String.valueOf(position + 1));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(listView);
    }
}
