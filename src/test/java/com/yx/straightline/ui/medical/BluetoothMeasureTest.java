package com.yx.straightline.ui.medical;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yx.straightline.AppTestSupport.startNext;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.os.Looper;

import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.stubserver.StubServer;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.R;

import java.io.File;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

/** 耳温枪（经典蓝牙 SPP）：读到温度帧后保存、上传并合成播报。 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothMeasureTest {
    private final StubServer server = server();

    @Test
    public void theConnectScreenFindsTheThermometerAndOpensTheMeasureScreen() {
        MainActivity main = login("13907000062", "pw1234", "Ear2");
        BlueToothConnectActivity.connectState = 0;
        main.findViewById(R.id.rl_medical).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) main.findViewById(R.id.lv_medical_devices)).getChildAt(0).performClick(); // 耳温枪
        BlueToothConnectActivity connect = (BlueToothConnectActivity) startNext();
        BluetoothDevice thermometer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CD");
        shadowOf(thermometer).setName("IRT-3.0");
        connect.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, thermometer));
        assertTrue(waitFor(() -> BlueToothConnectActivity.connectState == 2));
        assertEquals(BluetoothMeasureActivity.class.getName(),
                shadowOf(connect).getNextStartedActivity().getComponent().getClassName());
        BlueToothConnectActivity.connectState = 0;
    }

    @Test
    public void aPhoneWithoutBluetoothIsToldSoWhenItOpensTheThermometer() {
        MainActivity main = login("13907000063", "pw1234", "Ear3");
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        main.findViewById(R.id.rl_medical).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) main.findViewById(R.id.lv_medical_devices)).getChildAt(0).performClick(); // 耳温枪
        assertTrue(startNext() instanceof BlueToothConnectActivity);
        assertEquals("无法打开手机蓝牙", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEarTemperatureFrameIsSavedUploadedAndSpoken() throws Exception {
        login("13907000061", "pw1234", "Ear");
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        BlueToothConnectActivity.socket = socket;
        BlueToothConnectActivity.catalog = 2;
        BlueToothConnectActivity.connectState = 2;
        BluetoothMeasureActivity measure = Robolectric.buildActivity(BluetoothMeasureActivity.class,
                new Intent().putExtra("CATALOG", 2)).setup().get();
        byte[] frame = new byte[20];
        byte[] head = {(byte) 0xFE, 0x6A, 0x72, 0x5A, 0x0E, 0x42, 0x00};
        System.arraycopy(head, 0, frame, 0, head.length);
        shadowOf(socket).getInputStreamFeeder().write(frame);

        assertTrue(waitFor(() -> server.calls().contains("insertTemperature")));
        assertTrue(waitFor(() -> stored(GlobalParams.loginZXID) == 1));
        assertTrue(new File(measure.getFilesDir(), "result.amr").exists());
    }

    private static int stored(String userId) {
        Cursor c = DBManager.queryTempInfoRecord("userId=?", new String[]{userId}, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }
}
