package com.yx.straightline.ui.medical;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelnorel.GlobalParams;
import com.rennotro.MustChangedParams;
import com.yx.straightline.R;
import com.yx.straightline.library.mySeekbar;
import com.yx.straightline.library.mySeekbarb;
import com.yx.straightline.stubserver.StubServer;
import com.yx.straightline.ui.SplashActivity;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.ui.medical.activity.WarmSettingActivity;
import com.yx.straightline.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 报警设置：拖动阈值后提交（alterStandard.action），服务器与本地都保存新值。 */
@RunWith(RobolectricTestRunner.class)
public class WarmSettingTest {
    private final StubServer server = server();

    @Test
    public void newThresholdsAreSavedOnTheServerAndLocally() {
        login("13907000011", "pw1234", "Warm");
        WarmSettingActivity screen = Robolectric.buildActivity(WarmSettingActivity.class).setup().get();
        ((mySeekbarb) screen.findViewById(R.id.seekbar_temp_h)).setCurrentPro(37.8f);
        ((mySeekbar) screen.findViewById(R.id.seekbar_hpress_l)).setiCurrentPro(86);
        ((mySeekbarb) screen.findViewById(R.id.seekbar_hpress_h)).setiCurrentPro(145);
        screen.findViewById(R.id.admit_warn).performClick();
        assertTrue(waitFor(screen::isFinishing));
        assertEquals("37.8", server.store.byPhone("13907000011").standards.get("tempMax"));
        assertEquals("86", server.store.byPhone("13907000011").standards.get("highPressMin"));
        assertEquals("145", server.store.byPhone("13907000011").standards.get("highPressMax"));
        assertEquals("37.8", PreferenceUtils.getString(screen, "tempMax"));
        assertEquals("37.8", GlobalParams.tempMax);
    }

    @Test
    public void aBarKeepsItsRangeAndAFailureKeepsTheScreen() {
        login("13907000012", "pw1234", "Warm2");
        WarmSettingActivity screen = Robolectric.buildActivity(WarmSettingActivity.class).setup().get();
        mySeekbar heartLow = (mySeekbar) screen.findViewById(R.id.seekbar_heart_rate_l);
        heartLow.setiCurrentPro(95);
        assertEquals("65", heartLow.getText());
        GlobalParams.loginZXID = "no-such-user";
        screen.findViewById(R.id.admit_warn).performClick();
        assertTrue(waitFor(() -> server.calls().contains("alterStandard")));
        waitFor(() -> false);
        assertFalse(screen.isFinishing());
        assertEquals("60", server.store.byPhone("13907000012").standards.get("heartMin"));
    }

    @Test
    public void heartThresholdsSetBeforeARestartAreShownAndKeptAfterTheNextStart() {
        login("13907000013", "pw1234", "Warm3");
        WarmSettingActivity screen = Robolectric.buildActivity(WarmSettingActivity.class).setup().get();
        ((mySeekbarb) screen.findViewById(R.id.seekbar_heart_rate_h)).setiCurrentPro(87);
        screen.findViewById(R.id.admit_warn).performClick();
        assertTrue(waitFor(screen::isFinishing));
        // a new process: the globals are empty until the next start restores them
        GlobalParams.heartMax = null;
        GlobalParams.heartMin = null;
        PreferenceUtils.put(RuntimeEnvironment.getApplication(), "isFirstEntry" + MustChangedParams.versonCode, "1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity[] next = new Activity[1];
        assertTrue(waitFor(() -> (next[0] = startNext()) != null));
        assertTrue(next[0] instanceof MainActivity);
        WarmSettingActivity again = Robolectric.buildActivity(WarmSettingActivity.class).setup().get();
        assertEquals("87", ((mySeekbarb) again.findViewById(R.id.seekbar_heart_rate_h)).getText());
        again.findViewById(R.id.admit_warn).performClick();
        assertTrue(waitFor(again::isFinishing));
        assertEquals("87", server.store.byPhone("13907000013").standards.get("heartMax"));
    }
}
