package com.yx.straightline.newmedical;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendInfo;
import com.yx.straightline.stubserver.StubServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 医疗推送：选择接收好友的健康报警；好友的读数超出他的阈值时，服务器推送给我。 */
@RunWith(RobolectricTestRunner.class)
public class HealthyFocusTest {
    private final StubServer server = server();

    @Test
    public void iFollowAFriendAndHisHighTemperatureIsPushedToMe() throws Exception {
        String bob = server.registerUser("13907000042", "pw1234", "Bob");
        MainActivity main = login("13907000041", "pw1234", "Alice");
        String alice = GlobalParams.loginZXID;
        FriendInfo friend = new FriendInfo();
        friend.setUserId(bob);
        friend.setNickname("Bob");
        friend.setAttention("0");
        DBManager.insertFriendInfo(friend);

        PreferenceUtils.putString(main, "isFirstInCloudHealthy", "1");
        HealthTabTest.openCloudHealth(main).findViewById(R.id.iv_set_healthy_focus).performClick();
        SetHealthyFocusActivity focus = (SetHealthyFocusActivity) startNext();
        ListView list = (ListView) focus.findViewById(R.id.lv_friend_focus_list);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(waitFor(() -> server.calls().contains("push:08")));
        assertTrue(waitFor(() -> "1".equals(focusOf(bob))));

        post("insertTemperature.action", "zx_id=" + bob + "&temp_data=39.5&address=");
        String pushed = server.pendingPushes(server.deviceTokenOf(alice)).toString();
        assertTrue(pushed, pushed.contains("Bob的体温39.5，高于37.3"));
        JPushInterface.pollOnce(focus);
        assertTrue(waitFor(() -> messagesWith(bob).contains("Bob的体温39.5，高于37.3")));
    }

    private static String messagesWith(String userId) {
        StringBuilder text = new StringBuilder();
        android.database.Cursor c = DBManager.QueryMessageInfo(userId);
        try {
            for (boolean row = c.moveToFirst(); row; row = c.moveToNext()) {
                text.append(c.getString(c.getColumnIndex("message")));
            }
        } finally {
            c.close();
        }
        return text.toString();
    }

    private static String focusOf(String userId) {
        android.database.Cursor c = DBManager.getAttentionCursor();
        try {
            for (boolean row = c.moveToFirst(); row; row = c.moveToNext()) {
                if (userId.equals(c.getString(c.getColumnIndex("userId")))) {
                    return c.getString(c.getColumnIndex("attention"));
                }
            }
            return null;
        } finally {
            c.close();
        }
    }

    private void post(String action, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + action).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        http.getInputStream().close();
    }
}
