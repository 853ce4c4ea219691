package com.dorsaria;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridView;

import com.yx.straightline.R;
import com.yx.straightline.stubserver.HomeActions;
import com.yx.straightline.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 分享到微信：分享完成后向服务器报告，服务器返回新的次数并广播给活动页。 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareToWechatIsReportedAndTheChangeBroadcast() {
        MainActivity main = login("13910000301", "pw1234", "Sharer");
        String[] change = new String[1];
        main.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                change[0] = intent.getStringExtra("myChange");
            }
        }, new IntentFilter("com.dorsaria.flush_activity"));
        Activity share = Robolectric.buildActivity(ShowShareActivity.class,
                new Intent().putExtra("url", server().baseUrl() + "files/egg")).setup().get();
        GridView grid = (GridView) share.findViewById(R.id.grid_view);
        shadowOf(grid).populateItems();
        shadowOf(grid).performItemClick(0);
        assertTrue(waitFor(() -> "1".equals(change[0])));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
        assertEquals(Integer.valueOf(1), HomeActions.state(server()).shares.get(server().store.byPhone("13910000301").id));
    }
}
