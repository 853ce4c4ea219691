/*
 * A test screen that hosts a PullToRefreshView and ends each refresh after a fixed delay without
 * loading any data.
 */
package com.yx.straightline.ui;

import android.app.Activity;
import android.os.Bundle;

import com.yx.straightline.R;
import com.yx.straightline.utils.pullview.PullToRefreshView;

public class TestViewActivity extends Activity {

    private PullToRefreshView pullToRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list_view);

        pullToRefresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        pullToRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Simulates a refresh: the spinner is stopped 3000 ms after the pull. The Runnable
                // is posted on the view, so it runs on the UI thread.
                pullToRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefresh.setRefreshing(false);
                    }
                }, 3000);
            }
        });
    }
}
