package com.pelnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelnorel.net.DataReceiveThread;
import com.yx.straightline.AppTestSupport;
import com.yx.straightline.stubserver.LegacyActions;
import com.yx.straightline.stubserver.StubServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older app's uploads: age, ear temperature and the three emergency phones; an unknown user fails. */
@RunWith(RobolectricTestRunner.class)
public class ReadingUploadTest {

    @Test
    public void readingsReachTheServerForAKnownUserOnly() throws Exception {
        StubServer server = AppTestSupport.server();
        String id = server.registerUser("13912000003", "secret12", "Old");
        assertEquals("成功", new DataReceiveThread(id, "37.0", "2").insert());
        assertTrue(GlobalParams.isInsert);
        assertEquals("成功", new DataReceiveThread(id, "3", "1").insert());
        assertEquals("成功", new DataReceiveThread(id, "13912000004,13912000005,13912000006", "3").insert());
        assertEquals(Arrays.asList("temp:37.0", "age:3", "tel:13912000004,13912000005,13912000006"),
                LegacyActions.uploads(server.store, id));

        assertEquals("失败", new DataReceiveThread("no-such-id", "36.5", "2").insert());
        assertFalse(GlobalParams.isInsert);
    }

    @Test
    public void twoEmergencyPhonesAreSentWithTheThirdLeftEmpty() throws Exception {
        StubServer server = AppTestSupport.server();
        String id = server.registerUser("13912000007", "secret12", "Old");
        assertEquals("成功", new DataReceiveThread(id, "13912000008,13912000009", "3").insert());
        assertEquals(Arrays.asList("tel:13912000008,13912000009,"), LegacyActions.uploads(server.store, id));
    }
}
