package com.yx.straightline.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.yx.straightline.R;
import com.yx.straightline.utils.pullview.PullToRefreshView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull-to-refresh test screen: a pull refreshes, and the spinner closes 3 s later. */
@RunWith(RobolectricTestRunner.class)
public class TestViewActivityTest {

    @Test
    public void aPullRefreshesAndTheSpinnerClosesAfterThreeSeconds() throws Exception {
        TestViewActivity screen = Robolectric.buildActivity(TestViewActivity.class).setup().get();
        PullToRefreshView pull = (PullToRefreshView) screen.findViewById(R.id.pull_to_refresh);
        // what a finished pull gesture does: the spinner shows and the listener runs
        pull.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(pull.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(pull.isRefreshing());
    }
}
