/*
 * Shows winning records held by the WinRecordManager singleton in a list that can load further
 * pages. On create it first shows whatever the manager already holds, then sends a RecordRequest
 * with "12" starting from the last time kept by SelectedDateManager. Scrolling to the end sends
 * another request with "10", starting from the date of the last locally stored record. Replies
 * arrive as messages on RecordHandler: codes 1 and -1 belong to the first request, 2 and -2 to
 * load-more, and 3 is a delayed timeout. Each reply case refreshes the manager, redraws the
 * adapter and toggles the empty-state image.
 */
package com.yx.straightline.dailyguess;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.dailyguess.DailyGuessDB.DailyGuessDB;
import com.yx.straightline.dailyguess.guessInterface.RecordRequest;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.LoadMoreListView;
import com.yx.straightline.utils.DateUtils;
import com.yx.straightline.widget.SelectedDateManager;

import java.util.List;

public class WinningRecordActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener {
    private LinearLayout backButton;
    private TextView titleText;
    private LoadMoreListView listView;
    private ImageView emptyImage;
    private RecordAdapter2 adapter;
    private Handler handler;
    private String logTag = "WinningRecordActivity";
    /**
     * Gate for load-more: true means a new load-more may start. It is saved under "flag"; a
     * recreated activity starts with it open, since earlier replies reach the earlier handler.
     */
    private boolean needsReload = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wining_record_layout);
        if (savedInstanceState != null) {
            logTag = "WinningRecordActivity";
            needsReload = true;
        }
        // The handler must exist before setupAdapter runs, because setupAdapter starts the first
        // request with it.
        handler = new RecordHandler();
        findViews();
        setupAdapter();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("flag", needsReload);
    }

    private void setupAdapter() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText.setText("中奖记录");

        // Refreshing before getRecords makes the adapter start with the current local records.
        // Later refreshes reach the screen through notifyDataSetChanged on this same adapter.
        WinRecordManager.getInstance().refreshRecords();
        List<RecordItem> winners = WinRecordManager.getInstance().getRecords();
        adapter = new RecordAdapter2(WinningRecordActivity.this, listView, winners);
        listView.setAdapter(adapter);

        requestRecords();
    }

    private void requestRecords() {
        // The stored time is turned into text by DateUtils before it is logged and sent.
        long lastTime = SelectedDateManager.getInstance().getLastTime(this);
        String time = DateUtils.formatTime(lastTime);
        EvvoVio.circleLog(logTag, "拉取中奖纪录的时间" + time);
        // The codes 1 and -1 passed here match the handler cases for the first request. Unlike the
        // load-more cases, those cases touch neither the loading footer nor the gate.
        RecordRequest requestmode = new RecordRequest(
                WinningRecordActivity.this, time, "12",
                handler, 1, -1);
        requestmode.request();
    }

    private void findViews() {
        backButton = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        listView = (LoadMoreListView) findViewById(R.id.lv_win);
        listView.setLoadMoreListen(this);
        emptyImage = (ImageView) findViewById(R.id.tv_no_win);
    }


    //从本地最后一条记录的日期起拉取更多记录
    @Override
    public void onLoadMore() {
        // While a load-more is in flight the gate is closed, so repeated scroll callbacks do
        // nothing until a reply or the timeout reopens it.
        if (needsReload) {
            Cursor cursor = null;
            try {
                cursor = DailyGuessDB.queryWinningRecords();
                // With no local rows there is no date to continue from, so no request is sent.
                if (cursor.moveToFirst()) {
                    // The cursor's last row supplies the date the next page starts from; the
                    // cursor is then moved back to the first row.
                    cursor.moveToLast();
                    String lastDate = cursor.getString(cursor
                            .getColumnIndex("date"));

                    cursor.moveToFirst();
                    RecordRequest requestmode = new RecordRequest(
                            WinningRecordActivity.this, lastDate, "10",
                            handler, 2, -2);
                    requestmode.request();
                    //5秒后结束加载状态
                    handler.sendEmptyMessageDelayed(3, 5000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            // The gate is closed after the attempt. Handler cases 2 and 3 reopen it, and so does
            // case -2 when it carries an error object.
            needsReload = false;
        }
    }

    private class RecordHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Every case except 3 refreshes the manager and shows the empty image when zero
            // records remain; otherwise the image is hidden.
            switch (msg.what) {
                case 1:
                    WinRecordManager.getInstance().refreshRecords();
                    adapter.notifyDataSetChanged();
                    if (WinRecordManager.getInstance().getRecords().size() == 0) {
                        emptyImage.setVisibility(View.VISIBLE);
                        emptyImage.setImageResource(R.drawable.no_winner_record);
                    } else {
                        emptyImage.setVisibility(View.GONE);
                    }
                    break;
                // On load-more success the footer is ended and the gate reopened as well, so the
                // delayed message 3 that follows repeats those same two steps.
                case 2:
                    WinRecordManager.getInstance().refreshRecords();
                    adapter.notifyDataSetChanged();
                    if (WinRecordManager.getInstance().getRecords().size() == 0) {
                        emptyImage.setVisibility(View.VISIBLE);
                        emptyImage.setImageResource(R.drawable.no_winner_record);
                    } else {
                        emptyImage.setVisibility(View.GONE);
                    }
                    if (null != listView) {
                        listView.onLoadComplete();
                        needsReload = true;
                    }

                    break;
                // Timeout posted five seconds after a load-more request. It ends the loading state
                // and reopens the gate whether or not a reply came.
                case 3:
                    if (null != listView) {
                        listView.onLoadComplete();
                        needsReload = true;
                    }
                    break;
                // On load-more failure the footer is ended only when an error object is attached,
                // yet the local list is redrawn either way.
                case -2:
                    if (msg.obj != null) {
                        EvvoVio.circleLog(logTag, "获取数据失败：" + msg.obj);
                        if (null != listView) {
                            listView.onLoadComplete();
                            needsReload = true;
                        }
                    }

                    WinRecordManager.getInstance().refreshRecords();
                    adapter.notifyDataSetChanged();
                    if (WinRecordManager.getInstance().getRecords().size() == 0) {
                        emptyImage.setVisibility(View.VISIBLE);
                        emptyImage.setImageResource(R.drawable.no_winner_record);
                    } else {
                        emptyImage.setVisibility(View.GONE);
                    }
                    break;
                // On failure of the first request the error is logged if present, and whatever is
                // stored locally is still shown.
                case -1:
                    if (msg.obj != null) {
                        EvvoVio.circleLog(logTag, "获取数据失败：" + msg.obj);
                    }
                    WinRecordManager.getInstance().refreshRecords();
                    adapter.notifyDataSetChanged();
                    if (WinRecordManager.getInstance().getRecords().size() == 0) {
                        emptyImage.setVisibility(View.VISIBLE);
                        emptyImage.setImageResource(R.drawable.no_winner_record);
                    } else {
                        emptyImage.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
