/*
 * Shows the draw result for one reward: a product card at the top and the list of winners below.
 * On a fresh start the reward comes from the launching intent. After recreation it comes from
 * saved state under "model", so it is known before any view is bound. onCreate finds the views,
 * binds the reward, queries the winners and registers the receiver, in that order: binding needs
 * the background map built during view lookup, and the winner query keys on the reward's product
 * id. A broadcast with action update_winner_list reruns the query, and onDestroy unregisters the
 * receiver.
 */
package com.yx.straightline.dailyguess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranelia.TestDraneLiaOfHtml;
import com.facebook.drawee.view.SimpleDraweeView;
import com.image.ImageLoader;
import com.yx.straightline.R;
import com.yx.straightline.dailyguess.DailyGuessDB.DailyGuessDB;
import com.yx.straightline.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowRewardListActivity extends BaseActivity {
    private ListView memberList;
    private LinearLayout productLayout;
    private SimpleDraweeView productImage;
    private TextView productName;
    private TextView productPrice;
    private TextView phaseText;
    private TextView poolText;
    private TextView nameCountText;
    private RewardModel reward;
    /**
     * Maps a reward's background index, given as a string from "0" to "8", to a drawable resource;
     * filled in initViews before bindReward reads it.
     */
    private Map<String, Integer> backgroundMap;
    /**
     * Winner rows read from the local database; each loadWinners call replaces this list with a
     * new one.
     */
    private List<WinnerItem> winners;
    private WinnerListAdapter adapter;
    private WinnerReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wining_list_layout);
        // A null bundle means a fresh launch, so the reward is read from the intent extra
        // "RewardModel"; otherwise the copy stored by onSaveInstanceState is used.
        if (savedInstanceState == null) {
            reward = (RewardModel) getIntent().getSerializableExtra("RewardModel");
        } else {
            reward = (RewardModel) savedInstanceState.getSerializable("model");
        }
        initViews();
        bindReward();
        loadWinners();
        registerWinnerReceiver();

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the reward under the same key onCreate reads back, so the screen can be rebuilt
        // after the activity is recreated.
        outState.putSerializable("model", reward);
    }

    private void initViews() {
        backgroundMap = new HashMap<String, Integer>();
        productLayout = (LinearLayout) findViewById(R.id.ll_product);
        productImage = (SimpleDraweeView) findViewById(R.id.iv_record_product);
        productName = (TextView) findViewById(R.id.tv_product_name);
        productPrice = (TextView) findViewById(R.id.tv_product_price);
        phaseText = (TextView) findViewById(R.id.tv_phase);
        memberList = (ListView) findViewById(R.id.show_member_list);
        poolText = (TextView) findViewById(R.id.record_number);
        nameCountText = (TextView) findViewById(R.id.tv_name_count);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("开奖公告");
        LinearLayout back = (LinearLayout) findViewById(R.id.ll_title_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //背景图按产品的背景序号选取
        backgroundMap.put("0",R.drawable.record_product_bg0);
        backgroundMap.put("1",R.drawable.record_product_bg1);
        backgroundMap.put("2",R.drawable.record_product_bg2);
        backgroundMap.put("3",R.drawable.record_product_bg3);
        backgroundMap.put("4",R.drawable.record_product_bg4);
        backgroundMap.put("5",R.drawable.record_product_bg5);
        backgroundMap.put("6",R.drawable.record_product_bg6);
        backgroundMap.put("7",R.drawable.record_product_bg7);
        backgroundMap.put("8",R.drawable.record_product_bg8);
    }

    private void registerWinnerReceiver() {
        receiver = new WinnerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_winner_list");
        registerReceiver(receiver, intentFilter);
    }

    private void bindReward() {
        // Picks the card background by the reward's background index string; for example, index
        // "3" selects record_product_bg3.
        productLayout.setBackgroundResource(backgroundMap.get(reward.getBackgroundIndex()));
        productName.setText(reward.getProductName());
        phaseText.setText("第" + reward.getPhase() + "期");
        productPrice.setText("产品价格:" + reward.getProductPrice());
        ImageLoader.getInstance().displayImage(this,reward.getImageUrl(),productImage);
        poolText.setText("本期奖池:" + reward.getRewardPool() + "圆形币");
        // Tapping the product card opens the web page for this product, passing the phase together
        // with a URL built from the product id.
        productLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowRewardListActivity.this, TestDraneLiaOfHtml.class);
                intent.putExtra("url", UrlBuilder.buildProductUrl(ShowRewardListActivity.this,reward.getProductId()));
                intent.putExtra("colage","3");
                intent.putExtra("phase",reward.getPhase());
                startActivity(intent);
            }
        });
    }

    /**
     * Reads every winner row for the reward's product into a fresh list, then builds a new adapter
     * over that list and sets it on the list view. Each field is copied by column name. On an
     * exception the trace is printed, and the rows read so far are still shown.
     */
    private void loadWinners() {
        winners = new ArrayList<WinnerItem>();
        Cursor cursor = null;
        try {
            cursor = DailyGuessDB.queryWinnerList(reward.getProductId());
            if (cursor.moveToFirst()) {
                do {
                    WinnerItem winnerItem = new WinnerItem();
                    winnerItem.setProductId(cursor.getString(cursor.getColumnIndex("productId")));
                    winnerItem.setTime(cursor.getString(cursor.getColumnIndex("time")));
                    winnerItem.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
                    winnerItem.setRewardCoin(cursor.getString(cursor.getColumnIndex("rewardCoin")));
                    winnerItem.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                    winners.add(winnerItem);
                } while (cursor.moveToNext());
                // Three rows, for example, give a label ending in "(3)". When the cursor has no
                // rows this branch is never reached, and the label keeps its previous text.
                if (winners != null && winners.size() > 0) {
                    nameCountText.setText("中奖人数(" + winners.size() + ")");
                } else {
                    nameCountText.setText("中奖人数");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when a column lookup throws partway
            // through the rows.
            if (null != cursor) {
                cursor.close();
            }
        }
        adapter = new WinnerListAdapter(ShowRewardListActivity.this, winners);
        memberList.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check skips unregistering when registration never ran.
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
    }

    private class WinnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action registered in registerWinnerReceiver is handled. loadWinners
            // replaces both the list and the adapter, so the label update and the notify call here
            // act on the new ones.
            if (intent.getAction().equals("update_winner_list")) {
                loadWinners();
                if (winners != null && winners.size() > 0) {
                    nameCountText.setText("中奖人数(" + winners.size() + ")");
                } else {
                    nameCountText.setText("中奖人数");
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
