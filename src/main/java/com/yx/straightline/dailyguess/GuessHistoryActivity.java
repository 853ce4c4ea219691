/*
 * Lists daily-guess records from the GuessManager singleton in a load-more list with
 * pull-to-refresh. Requests go out through GuessManager: newest on resume, refresh on pull, more
 * on scroll end. Results come back through the GuessCallback registered here, which re-reads the
 * records, re-sorts them and refreshes the adapter. The canLoad flag allows one outstanding
 * request at a time. Delayed handler messages re-enable loading if no callback arrives. Tapping a
 * record opens a web page for type "0" or a reward list for type "1".
 */
package com.yx.straightline.dailyguess;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.cyvatix.ProductDetailTask;
import com.dranelia.TestDraneLiaOfHtml;
import com.yx.straightline.R;
import com.yx.straightline.dailyguess.DailyGuessDB.DailyGuessDB;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.LoadMoreListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GuessHistoryActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener {
    private LinearLayout backLayout;
    private TextView titleView;
    private LoadMoreListView historyList;
    private ImageView emptyView;
    private List<DailyGuessRecord> guessRecords;
    private String  logTag = "GuessHistoryActivity";
    private RecordAdapter adapter;
    /**
     * True when no refresh or load-more request is pending. A send sets it false, and it goes back
     * to true on either callback or on a handler timeout. It is saved under "flag" so it survives
     * re-creation.
     */
    private boolean canLoad = true;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guess_history_layout);
        if(savedInstanceState != null ){
            logTag = "GuessHistoryActivity";
            canLoad = savedInstanceState.getBoolean("flag");
        }
        // Must exist before initViews, because the refresh listener and onLoadMore post delayed
        // messages to it.
        handler = new RefreshHandler();
        initViews();
        initListeners();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("flag",canLoad);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. The callback it reports to was already registered in onCreate,
        // which runs first.
        GuessManager.getInstance().requestNewest(this);
    }

    private void initViews() {
        backLayout = (LinearLayout)findViewById(R.id.ll_title_back);
        titleView = (TextView)findViewById(R.id.tv_title);
        historyList = (LoadMoreListView)findViewById(R.id.lv_history);
        historyList.setLoadMoreListen(this);
        emptyView = (ImageView) findViewById(R.id.tv_no_win);
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swip);
        swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefresh.setColorSchemeColors(Color.parseColor("#ff5000"));

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is shown even when canLoad is false; then the pending request's
                // callback or timeout turns it off.
                swipeRefresh.setRefreshing(true);
                if(canLoad){
                    //发送请求获取下拉数据
                    GuessManager.getInstance().requestRefresh(GuessHistoryActivity.this);
                    canLoad = false;
                    // If no callback arrives within 3000 ms, message 2 stops the spinner and sets
                    // canLoad back to true.
                    handler.sendEmptyMessageDelayed(2,3000);
                }
            }
        });
    }

    private void initListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("更多活动");
        //读取历史数据
      guessRecords = GuessManager.getInstance().getRecords();
      // Collections.sort is stable, so sorting by phase and then by type groups the records by
      // type ascending, with phases descending inside each group. Example: (type 1, phase 5),
      // (type 0, phase 3), (type 0, phase 7) become (0,7), (0,3), (1,5).
      Collections.sort(guessRecords, new PhaseComparator());
      Collections.sort(guessRecords,new TypeComparator());
      GuessManager.getInstance().onRecordsLoaded();
      adapter = new RecordAdapter(GuessHistoryActivity.this,guessRecords);
      historyList.setAdapter(adapter);
        //处理点击事件
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EvvoVio.circleLog(logTag, "onItemClick" + position);
                EvvoVio.circleLog(logTag, "界面跳转：" + guessRecords.get(position).getTitle());
                DailyGuessRecord record = guessRecords.get(position);
                String type = record.getType();
                // Type "0" builds a URL from the content id and passes it to TestDraneLiaOfHtml
                // together with the phase and "colage" = "3".
                if("0".equals(type)){
                    String url = UrlBuilder.buildUrl(GuessHistoryActivity.this, record.getContentId());
                    EvvoVio.circleLog(logTag, "跳转的连接：" + url);
                    Intent intent = new Intent(GuessHistoryActivity.this,TestDraneLiaOfHtml.class);
                    intent.putExtra("url",url);
                    intent.putExtra("phase",record.getPhase());
                    intent.putExtra("colage","3");
                    startActivity(intent);
                }else if("1".equals(type)){
                    // For type "1", product detail is fetched only when it is not already stored.
                    // The activity starts right away without waiting for that task. A null model
                    // does nothing, and any other type is ignored.
                    RewardModel model = DailyGuessDB.getRewardModel(record.getContentId());
                    if(model != null){
                        if(!DailyGuessDB.hasProductDetail(model.getProductId())){
                            EvvoVio.circleLog("请求的商品id",model.getProductId());
                            new ProductDetailTask(GuessHistoryActivity.this,model.getProductId()).request();
                        }
                    }
                    if(model != null){
                        Intent intent = new Intent(GuessHistoryActivity.this,ShowRewardListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("RewardModel",model);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        GuessManager.getInstance().setCallback(new GuessCallback() {
            @Override
            public void onSuccess() {
                // Uses the same two-pass sort as the initial load, so the order stays the same
                // after each update.
                guessRecords = GuessManager.getInstance().getRecords();
                Collections.sort(guessRecords, new PhaseComparator());
                Collections.sort(guessRecords,new TypeComparator());
                GuessManager.getInstance().onRecordsLoaded();
                adapter.notifyDataSetChanged();
                if(guessRecords.size()>0){
                    emptyView.setVisibility(View.GONE);
                }else{
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setImageResource(R.drawable.no_history_data);
                }
                if(historyList != null){
                    historyList.onLoadComplete();
                    // Removes both pending timeouts so they cannot fire after this response has
                    // already reset the state.
                    handler.removeMessages(1);
                    handler.removeMessages(2);
                    swipeRefresh.setRefreshing(false);
                    canLoad = true;
                }
            }

            @Override
            public void onFailure() {

                // On failure the empty image is shown whatever records are already listed.
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setImageResource(R.drawable.no_history_data);
                if(historyList != null){
                    historyList.onLoadComplete();
                    handler.removeMessages(1);
                    handler.removeMessages(2);
                    swipeRefresh.setRefreshing(false);
                    canLoad = true;
                }
            }
        });
    }

    private Handler handler;
    @Override
    public void onLoadMore() {
        EvvoVio.circleLog(logTag,"上拉加载");
        if(canLoad){
            GuessManager.getInstance().requestMore(this);
            canLoad = false;
            // If no callback arrives within 5000 ms, message 1 ends the load-more footer.
            handler.sendEmptyMessageDelayed(1,5000);
        }
    }

    class RefreshHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Case 1 has no break and falls through into case 2, so a load-more timeout also
                // stops the refresh spinner.
                case 1:
                    if(historyList != null){
                        historyList.onLoadComplete();
                        canLoad = true;
                    }
                case 2:
                    if(historyList != null){
                        swipeRefresh.setRefreshing(false);
                        canLoad = true;
                    }
                    break;
            }
        }
    }

    /**
     * Orders records by numeric phase, descending: phase 16029 comes before 16028.
     */
    private class PhaseComparator implements Comparator{

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByPhase((DailyGuessRecord) lhs, (DailyGuessRecord) rhs);
        }

        public int compareByPhase(DailyGuessRecord o1, DailyGuessRecord o2) {
            int result = 0;
            int one = 0;
            int two = 0;
            // o2 is parsed first. If it fails, both values stay 0 and the records compare equal.
            // If only o1 fails, it counts as 0. Example: o1 "abc", o2 "5" gives result 1, so o2
            // sorts first.
            try {
                two = Integer.parseInt(o2.getPhase());
                one = Integer.parseInt(o1.getPhase());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (two > one) {
                result = 1;
            }
            else if(two < one) {
                result = -1;
            } else {
                result = 0;
            }
            return result;
        }
    }

    /**
     * Orders records by numeric type, ascending, so type 0 comes before type 1. A parse failure is
     * handled the same way as in PhaseComparator.
     */
    private class TypeComparator implements Comparator{

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByType((DailyGuessRecord) lhs, (DailyGuessRecord) rhs);
        }

        public int compareByType(DailyGuessRecord o1, DailyGuessRecord o2) {
            int result = 0;
            int one = 0;
            int two = 0;
            try {
                two = Integer.parseInt(o2.getType());
                one = Integer.parseInt(o1.getType());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (two > one) {
                result = -1;
            }
            else if(two < one) {
                result = 1;
            } else {
                result = 0;
            }
            return result;
        }
    }

}
