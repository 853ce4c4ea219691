package com.brilebex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.brilebex.bleconnect.TestBleActivity;
import com.brilebex.blemanager.BleTestActivity;
import com.brilebex.blemanager.BluetoothLeService;
import com.brilebex.blemanager.TestConnectActivity;
import com.yx.straightline.R;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** The BLE test screens: the body-fat scale twice (BleManager; BluetoothLeService) and the fetal-heart monitor. */
@RunWith(RobolectricTestRunner.class)
public class BleScreensTest {
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void bluetoothOn() {
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theScaleIsFoundAndItsWeightIsShownThenTheCommandIsSent() {
        Activity screen = Robolectric.buildActivity(TestBleActivity.class).setup().get();
        TextView progress = (TextView) screen.findViewById(R.id.tv_pro);
        screen.findViewById(R.id.tv_scale).performClick();
        idle();
        assertEquals("开始搜索", progress.getText().toString());

        BluetoothDevice scale = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(scale).setName("FSRK-FRK-001");
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(scale, -50, new byte[0]);
        idle();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        BluetoothGatt gatt = shadowOf(scale).getBluetoothGatts().get(0);
        BluetoothGattCallback callback = shadowOf(gatt).getGattCallback();
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
        assertEquals("连接成功", progress.getText().toString());

        UUID fff6 = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
        BluetoothGattService service = new BluetoothGattService(fff6, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(fff6,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(data);
        // 8 bytes, byte 1 D6: a temporary weight, bytes 3-4 in tenths of a kg (0x028F = 65.5)
        data.setValue(new byte[] {0x02, (byte) 0xD6, 0x01, 0x02, (byte) 0x8F, 0, 0, 0x5A});
        callback.onCharacteristicChanged(gatt, data);
        idle();
        assertEquals("临时体重：65.5KG", progress.getText().toString());
        data.setValue(new byte[] {0x02, (byte) 0xD7, 0x01, 0x02, (byte) 0x90, 0, 0, 0x5A});
        callback.onCharacteristicChanged(gatt, data);
        idle();
        assertEquals("固定体重：65.6KG", progress.getText().toString());

        screen.findViewById(R.id.tv_send).performClick();
        assertArrayEquals(new byte[] {0x02, (byte) 0xE2, 0x04, 0x01, (byte) 0xAF, 0x14, 0x01, (byte) 0xAD, (byte) 0xAA},
                data.getValue());
    }

    @Test
    public void theMonitorButtonScansForItThenDisconnects() {
        Activity screen = Robolectric.buildActivity(TestConnectActivity.class).setup().get();
        Button button = (Button) screen.findViewById(R.id.connect_button);
        assertEquals("开始连接胎心仪", button.getText().toString());
        button.performClick();
        assertEquals("断开连接胎心仪", button.getText().toString());
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
        button.performClick();
        assertEquals("开始连接胎心仪", button.getText().toString());
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void theScaleConnectsThroughTheServiceAndTakesTheCommand() {
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class), service.onBind(null));
        Activity screen = Robolectric.buildActivity(BleTestActivity.class).setup().get();
        TextView progress = (TextView) screen.findViewById(R.id.tv_pro);
        screen.findViewById(R.id.tv_scale).performClick();
        assertEquals("正在搜索.....", progress.getText().toString());
        BluetoothDevice other = ShadowBluetoothDevice.newInstance("00:11:22:33:44:77");
        shadowOf(other).setName("Other");
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(other, -50, new byte[0]);
        idle();
        assertTrue(service.bluetoothGatt == null);
        BluetoothDevice scale = ShadowBluetoothDevice.newInstance("00:11:22:33:44:88");
        shadowOf(scale).setName("FSRK-FRK-001");
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(scale, -50, new byte[0]);
        idle();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        BluetoothGatt gatt = service.bluetoothGatt;
        assertEquals("00:11:22:33:44:88", gatt.getDevice().getAddress());

        UUID fff6 = UUID.fromString(BluetoothLeService.SERVICE_UUID);
        BluetoothGattService scaleService = new BluetoothGattService(fff6, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        scaleService.addCharacteristic(data);
        shadowOf(gatt).addDiscoverableService(scaleService);
        service.gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
        assertEquals("连接成功", progress.getText().toString());
        service.gattCallback.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        screen.findViewById(R.id.tv_send).performClick();
        assertArrayEquals(new byte[] {0x02, (byte) 0xE2, 0x04, 0x01, (byte) 0xAF, 0x14, 0x01, (byte) 0xAD, (byte) 0xAA},
                data.getValue());

        service.gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idle();
        // the drop is shown, and onRetry connects a new gatt to the scale (the closed one is not reused)
        assertEquals("连接失败", progress.getText().toString());
        BluetoothGatt again = service.bluetoothGatt;
        assertTrue(again != null && again != gatt);
        assertEquals("00:11:22:33:44:88", again.getDevice().getAddress());
        service.gattCallback.onConnectionStateChange(again, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
        assertEquals("连接成功", progress.getText().toString());
    }
}
