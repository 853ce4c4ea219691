package com.brilebex.blemanager;

import android.util.Log;

/**
 * 选中的设备地址交给界面（onDeviceAddress），界面再让 BluetoothLeService 连接该地址；
 * 服务收到的数据（十六进制）记入日志
 */
public class BleScanManager {

    public interface DeviceListener {
        void onDeviceAddress(String address);
    }

    private static BleScanManager instance;
    private DeviceListener listener;
    BluetoothLeService service;

    public static synchronized BleScanManager getInstance() {
        if (instance == null) {
            instance = new BleScanManager();
        }
        return instance;
    }

    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }

    /** 服务已就绪：把要连接的设备地址交给界面 */
    void deviceReady(String address) {
        if (listener != null) {
            listener.onDeviceAddress(address);
        }
    }

    public void connect(String address) {
        if (service != null) {
            service.connect(address);
        }
    }

    public void notifyData(String hex) {
        Log.i("BleScanManager", "data: " + hex);
    }
}
