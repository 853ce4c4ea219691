/*
 * Lists the stored daily-guess cards from DBManager.queryGuessCardList in a GuessListAdapter, with
 * the list moved to its end. Tapping a row reads the row's GuessViewHolder. Type "0" opens
 * GuessProductActivity and type "1" opens GuessRewardListActivity, each given the row's productId.
 * The adapter's cursor stays open while the page is shown and is closed in onDestroy.
 */
package com.yx.straightline.ui.guess;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.BaseActivity;

/**
 * 每日一猜聊天页面
 */

public class GuessChatActivity extends BaseActivity {


    /**
     * Kept as a field so onDestroy can reach and close the adapter's cursor.
     */
    private GuessListAdapter guessListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiy_guess_chat);
        // The soft keyboard stays hidden when the page opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
    }

    private void initView() {
        // None of these views is null-checked, so the layout must contain every id used here.
        LinearLayout ll_back = (LinearLayout)findViewById(R.id.ll_title_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("每日一猜");

        ImageView btn_get_lookdetail = (ImageView)findViewById(R.id.btn_get_lookdetail);
        btn_get_lookdetail.setVisibility(View.INVISIBLE);

        ListView listview = (ListView)findViewById(R.id.lv_guess_chat);
        listview.setDivider(null);

        Cursor cursor = DBManager.queryGuessCardList();
        guessListAdapter = new GuessListAdapter(this, cursor, true);
        listview.setAdapter(guessListAdapter);
        // The count is one past the last index, so the list is asked to show its end; with 5 cards
        // this passes 5 while the last row is 4.
        listview.setSelection(cursor.getCount());   //设置到listview的第几项
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row's tag must be a GuessViewHolder, or this cast throws.
                final GuessListAdapter.GuessViewHolder vholder = (GuessListAdapter.GuessViewHolder)view.getTag();
                String vtype = vholder.type;
                String vproductid = vholder.productId;
                // Rows with a null type or productId, or a type other than "0" or "1", do nothing
                // when tapped.
                if(vtype != null && vproductid != null)
                {
                    if("0".equals(vtype))   //价格竞猜
                    {
                        Intent intent = new Intent();
                        intent.setClass(GuessChatActivity.this, GuessProductActivity.class);
                        intent.putExtra("productId", vproductid);
                        startActivity(intent);
                    }else if("1".equals(vtype))  //开奖消息
                    {
                        Intent intent = new Intent();
                        intent.setClass(GuessChatActivity.this, GuessRewardListActivity.class);
                        intent.putExtra("productId", vproductid);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cursor the adapter holds when the activity is destroyed.
        if(guessListAdapter != null && guessListAdapter.getCursor() != null)
            guessListAdapter.getCursor().close();
    }
}
