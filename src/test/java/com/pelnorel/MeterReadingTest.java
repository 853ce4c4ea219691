package com.pelnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;

import com.pelnorel.bluetooth.BluetoothDeviceAdapter;
import com.pelnorel.util.Location;
import com.yx.straightline.AppTestSupport;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The old meter over classic Bluetooth: 8-byte frames become spoken prompts, a spoken result and handler codes. */
@RunWith(RobolectricTestRunner.class)
public class MeterReadingTest {
    private final List<Integer> codes = new ArrayList<Integer>();
    private final List<Object> temps = new ArrayList<Object>();
    private BluetoothDeviceAdapter adapter;

    @After
    public void tearDown() {
        if (adapter != null) {
            adapter.destory();
        }
        Location.myhandler = null;
    }

    /** Finds the meter, connects, and feeds the frames; returns the stream the meter writes to. */
    private OutputStream connect(int type, String name) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        GlobalParams.type = type;
        GlobalParams.isStart = true;
        GlobalParams.isTouch = false;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        };
        adapter = new BluetoothDeviceAdapter(ctx, handler);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        BluetoothDevice meter = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(meter).setName(name);
        ctx.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, meter));
        shadowOf(Looper.getMainLooper()).idle();
        adapter.start();
        assertTrue(AppTestSupport.waitFor(() -> BluetoothDeviceAdapter.socket != null && BluetoothDeviceAdapter.socket.isConnected()));
        return shadowOf(BluetoothDeviceAdapter.socket).getInputStreamFeeder();
    }

    private void frame(OutputStream meter, int... bytes) throws Exception {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) bytes[i];
        }
        meter.write(b);
        meter.flush();
        Thread.sleep(300);
    }

    private List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    @Test
    public void anEarTemperatureIsSpokenAndHandedOn() throws Exception {
        Location.myhandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                temps.add(msg.obj);
            }
        };
        OutputStream meter = connect(1, "IRT-3.0");
        frame(meter, 0xFE, 0x6A, 0x72, 0x5A, 0x55, 0xBB, 0xBB, 0x01);
        frame(meter, 0xFE, 0x6A, 0x72, 0x5A, 0x0E, 0x7D, 0x00, 0x12);
        frame(meter, 0xFE, 0x6A, 0x72, 0x5A, 0x55, 0xAA, 0xBB, 0xF0);
        assertTrue(AppTestSupport.waitFor(() -> codes.contains(0) && !temps.isEmpty()));
        // 0x0E7D = 3709 -> 37.09 rounded down to 37.0
        assertEquals(37.0f, GlobalParams.temp_data, 0.001f);
        assertEquals(37.0f, (Float) temps.get(0), 0.001f);
        assertEquals(3, (int) codes.get(0));
        assertEquals(2, spoken().size());
        assertEquals("请测温", spoken().get(0));
        assertEquals("您的体温是37.0摄氏度", spoken().get(1));
    }

    @Test
    public void thirtySixPointNineIsSpokenAndKeptAsThirtySixPointNine() throws Exception {
        OutputStream meter = connect(1, "IRT-3.0");
        frame(meter, 0xFE, 0x6A, 0x72, 0x5A, 0x0E, 0x6A, 0x00, 0x12);
        assertTrue(AppTestSupport.waitFor(() -> codes.contains(3)));
        // 0x0E6A = 3690 hundredths -> 36.9 (not 36.8 from the binary 36.8999...)
        assertEquals("您的体温是36.9摄氏度", spoken().get(0));
        assertEquals(36.9f, GlobalParams.temp_data, 0.001f);
    }

    @Test
    public void glucoseOutsideOneToTwentyIsNotAnnounced() throws Exception {
        OutputStream meter = connect(3, "UeUa-DM");
        frame(meter, 0xFE, 0x6A, 0x75, 0x5A, 0x55, 0xAA, 0xBB, 0xCC);
        frame(meter, 0xFE, 0x6A, 0x75, 0x5A, 0x55, 0x07, 0x00, 0x00);
        frame(meter, 0xFE, 0x6A, 0x75, 0x5A, 0x00, 0x08, 0x00, 0x00);
        frame(meter, 0xFE, 0x6A, 0x75, 0x5A, 0x00, 0x80, 0x00, 0x00);
        assertTrue(AppTestSupport.waitFor(() -> codes.size() >= 2));
        // progress frame -> code 3; 0x0080 = 128 / 18 = 7.1 mmol -> code 2; 0x0008 = 0.4 is dropped
        assertEquals("07", GlobalParams.progress);
        assertEquals(3, (int) codes.get(0));
        assertEquals(2, (int) codes.get(1));
        assertEquals(7.1f, GlobalParams.temp_data, 0.001f);
        assertEquals("请将试纸插入卡槽", spoken().get(0));
        assertEquals("您的血糖是 7.1毫摩尔", spoken().get(1));
        assertEquals(2, spoken().size());
    }
}
