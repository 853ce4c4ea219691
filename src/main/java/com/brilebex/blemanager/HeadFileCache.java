package com.brilebex.blemanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * BLE 设备搜索（名字虽叫 HeadFileCache，做的是扫描）：搜到的每个设备在主线程交给监听者，
 * 由界面按名字挑选
 */
public class HeadFileCache {

    public interface OnDeviceFoundListener {
        void onDeviceFound(BleDevice device);
    }

    private static HeadFileCache instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnDeviceFoundListener listener;
    private boolean scanning;

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (scanning && listener != null) {
                        listener.onDeviceFound(new BleDevice(device, rssi));
                    }
                }
            });
        }
    };

    private HeadFileCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HeadFileCache getInstance(Context context) {
        if (instance == null) {
            instance = new HeadFileCache(context);
        }
        return instance;
    }

    public void setListener(OnDeviceFoundListener listener) {
        this.listener = listener;
    }

    public boolean isSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** enable 为 true 开始（或继续）搜索 name 所在的设备，false 停止 */
    public void scan(boolean enable, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        if (enable) {
            if (!scanning) {
                scanning = adapter.startLeScan(scanCallback);
            }
        } else {
            if (scanning) {
                adapter.stopLeScan(scanCallback);
            }
            scanning = false;
        }
    }
}
