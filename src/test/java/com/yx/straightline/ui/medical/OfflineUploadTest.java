package com.yx.straightline.ui.medical;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.pelnorel.GlobalParams;
import com.rennotro.MustChangedParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.TempInfo;
import com.yx.straightline.stubserver.StubServer;
import com.yx.straightline.ui.SplashActivity;
import com.yx.straightline.utils.PreferenceUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 离线保存的读数：下次（自动）登录后批量上传，本地标为已发送。 */
@RunWith(RobolectricTestRunner.class)
public class OfflineUploadTest {
    private final StubServer server = server();

    /** A temperature reading kept on the phone while offline, not yet sent. */
    private static void keepOffline(String userId, float temp, String time) {
        TempInfo info = new TempInfo();
        info.setUserId(userId);
        info.setTempData(temp);
        info.setAddress("");
        info.setDate(System.currentTimeMillis());
        info.setTime(time);
        info.setIsSend("0");
        DBManager.insertTempInfoRecordOutLine(info);
    }

    @Test
    public void aReadingKeptOfflineIsUploadedAfterTheNextLogin() throws Exception {
        // the uploader is a process-wide singleton that keeps the USERID of its first use: a fresh process here
        java.lang.reflect.Field single = BatchMedicalDataNotSend.class.getDeclaredField("batchMedicalDataNotSend");
        single.setAccessible(true);
        single.set(null, null);
        login("13907000051", "pw1234", "Offline");
        String userId = GlobalParams.loginZXID;
        keepOffline(userId, 36.8f, "2026-12-15 08:30:00");

        PreferenceUtils.put(RuntimeEnvironment.getApplication(), "isFirstEntry" + MustChangedParams.versonCode, "1");
        PreferenceUtils.put(RuntimeEnvironment.getApplication(), "isAutomaticallyLogin", "2");
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(waitFor(() -> server.calls().contains("batchInsertTemperature")));
        assertTrue(waitFor(() -> notSent(userId) == 0));
    }

    @Test
    public void afterSwitchingAccountsTheSecondUsersOfflineReadingIsUploaded() {
        login("13907000052", "pw1234", "First");
        login("13907000053", "pw1234", "Second");
        String userId = GlobalParams.loginZXID;
        keepOffline(userId, 36.9f, "2026-12-15 09:30:00");

        login("13907000053", "pw1234", "Second");
        assertTrue(waitFor(() -> notSent(userId) == 0));
    }

    private static int notSent(String userId) {
        Cursor c = DBManager.queryTempInfoNotSend(userId);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }
}
