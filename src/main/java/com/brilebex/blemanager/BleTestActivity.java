/*
 * Runs a small BLE test screen that finds a device by a fixed name, connects to it and sends one
 * fixed command. Tapping the scale button runs startScan, which checks support and enabled state
 * through the shared HeadFileCache instance and then scans, or first asks the user to enable
 * Bluetooth. Each device that HeadFileCache reports goes to handleScannedDevice, which either
 * stops scanning and hands the device to BleConnectionManager or scans again. The connection
 * listener keeps the connected flag and progress text up to date, and that flag decides whether
 * the send button does anything. onDestroy closes the connection manager's manager and stops
 * scanning.
 */
package com.brilebex.blemanager;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

import java.util.UUID;

public class BleTestActivity extends BaseActivity {

    private LinearLayout titleBackButton;
    private TextView scaleButton;
    private TextView resultText;
    private TextView progressText;
    private TextView sendButton;
    private UUID[] serviceUuids;
    /**
     * Written only by the connection listener's onConnected and onDisconnected; read by the send
     * button's click handler.
     */
    private boolean connected = false;
    /**
     * Set by startScan and then used as the name filter for every scan call and as the exact name
     * that handleScannedDevice matches.
     */
    private String deviceName="";

    private String lastMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ble_test_layout);
        // The listener is set on a shared instance, so every device found while this screen is
        // registered ends up in handleScannedDevice.
        HeadFileCache.getInstance(BleTestActivity.this).setListener(new HeadFileCache.OnDeviceFoundListener() {
            @Override
            public void onDeviceFound(BleDevice device) {
                EvvoVio.circleLog("BleTestActivity", "搜索到了蓝牙设备");
                handleScannedDevice(device);
            }
        });
        // When BleScanManager reports an address, the same manager connects to it directly,
        // without the name check used in handleScannedDevice.
        BleScanManager.getInstance().setListener(new BleScanManager.DeviceListener() {
            @Override
            public void onDeviceAddress(String address) {
                BleScanManager.getInstance().connect(address);
            }
        });

        BleConnectionManager.getInstance(this).setConnectionListener(new BleConnectionManager.ConnectionListener() {
            @Override
            public void onConnected() {
                connected = true;
                progressText.setText("连接成功");
            }

            @Override
            public void onDisconnected() {
                connected = false;
                progressText.setText("连接失败");
            }

            @Override
            public void onRetry() {
                // Reconnects using the status that the same instance's manager field currently
                // reports.
                BleConnectionManager.getInstance(BleTestActivity.this).reconnect(BleConnectionManager.getInstance(BleTestActivity.this).manager.getStatus());
            }
        });
        titleBackButton = (LinearLayout) findViewById(R.id.ll_title_back);
        titleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        scaleButton = (TextView) findViewById(R.id.tv_scale);
        scaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScan();
            }
        });
        resultText = (TextView) findViewById(R.id.tv_result);
        progressText = (TextView) findViewById(R.id.tv_pro);
        sendButton=(TextView)findViewById(R.id.tv_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before onConnected or after onDisconnected are ignored, so no command is
                // sent without a connection.
                if (connected) {
                    BleConnectionManager.getInstance(BleTestActivity.this).sendCommand("02E20401AF1401ADAA");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checking manager for null first means the screen can close before any connection exists
        // without throwing.
        if (BleConnectionManager.getInstance(this).manager != null) {
            BleConnectionManager.getInstance(this).manager.close();
        }
        HeadFileCache.getInstance(this).scan(false, deviceName);
    }

    private void startScan() {
        progressText.setText("正在搜索.....");
        // The name is set on every tap, just before the scan, so the comparison in
        // handleScannedDevice always uses this value.
        deviceName = "FSRK-FRK-001";
        // There are three outcomes: no support closes the screen; support with Bluetooth off asks
        // to enable it under request code 1, and onActivityResult picks that up; support with
        // Bluetooth on scans at once.
        if (HeadFileCache.getInstance(BleTestActivity.this).isSupported()) {
            if (!HeadFileCache.getInstance(BleTestActivity.this).isEnabled()) {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
            } else {
                HeadFileCache.getInstance(BleTestActivity.this).scan(true, deviceName);
            }
        } else {
            finish();
        }
    }

    /**
     * 处理扫描到的设备
     */
    private void handleScannedDevice(BleDevice bleDevice) {
        // This text is set before the name check, so it also shows for devices that are then
        // skipped.
        progressText.setText("正在连接.....");
        EvvoVio.circleLog("SearchActivity", "搜索到蓝牙信号");
        String name = bleDevice.getName();
        String address = bleDevice.getAddress();
        // Devices with a missing name or address are only logged, and the scan is left running as
        // it was.
        if (name != null && address != null) {
            Log.i("BleTestActivity",address+"         "+name);
            // An exact match stops the scan before connecting. A different name, for example
            // "FSRK-FRK-002", calls scan(true) again.
            if (name.equals(deviceName)) {
                HeadFileCache.getInstance(BleTestActivity.this).scan(false, deviceName);
                BleConnectionManager.getInstance(BleTestActivity.this).connect(bleDevice);
            } else {
                EvvoVio.circleLog("SearchActivity", "搜索到蓝牙信号与传入的设备名字不同，重新搜索");
                HeadFileCache.getInstance(BleTestActivity.this).scan(true, deviceName);
            }
        } else {
            EvvoVio.circleLog("SearchActivity", "搜索到蓝牙信号,但是传递的参数错误");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // The scan starts for request code 1 only when Bluetooth was enabled.
            if (resultCode == RESULT_OK) {
                HeadFileCache.getInstance(BleTestActivity.this).scan(true, deviceName);
            } else {
                // If the user declines to enable Bluetooth, the searching text is cleared and no
                // scan starts.
                progressText.setText("");
            }
        }
    }
}
