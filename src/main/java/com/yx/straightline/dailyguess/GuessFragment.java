package com.yx.straightline.dailyguess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.guess.GuessListAdapter;
import com.yx.straightline.ui.guess.GuessProductActivity;
import com.yx.straightline.ui.guess.GuessRewardListActivity;
import com.yx.straightline.ui.main.BaseFragment;

/**
 * 每日一猜活动列表的“竞猜”页：已收到的竞猜商品（daily_guess_list_info 中 type 为 cardType 的卡片），
 * 点击商品进入猜价页，点击开奖卡片进入中奖名单；切换标签时（fragment_update_guesslist /
 * fragment_update_winnerlist 广播）重新读取
 */
public class GuessFragment extends BaseFragment {
    private String cardType = "0";
    private ListView listView;
    private GuessListAdapter adapter;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    protected GuessFragment(String cardType) {
        this.cardType = cardType;
    }

    public GuessFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GuessListAdapter.GuessViewHolder holder = (GuessListAdapter.GuessViewHolder) view.getTag();
                Intent intent = new Intent(getActivity(),
                        "1".equals(holder.type) ? GuessRewardListActivity.class : GuessProductActivity.class);
                intent.putExtra("productId", holder.productId);
                startActivity(intent);
            }
        });
        load();
        IntentFilter filter = new IntentFilter("fragment_update_guesslist");
        filter.addAction("fragment_update_winnerlist");
        getActivity().registerReceiver(receiver, filter);
        return listView;
    }

    private void load() {
        Cursor cursor = DBManager.queryGuessCardsByType(cardType);
        if (adapter == null) {
            adapter = new GuessListAdapter(getActivity(), cursor, true);
            listView.setAdapter(adapter);
        } else {
            adapter.changeCursor(cursor);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(receiver);
        if (adapter != null) {
            adapter.changeCursor(null);
            adapter = null;
        }
    }
}
