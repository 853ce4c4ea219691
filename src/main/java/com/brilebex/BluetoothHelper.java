package com.brilebex;

import android.bluetooth.BluetoothAdapter;

/**
 * 本机蓝牙的状态
 */
public class BluetoothHelper {
	private static BluetoothHelper instance;

	public static synchronized BluetoothHelper getInstance() {
		if (instance == null) {
			instance = new BluetoothHelper();
		}
		return instance;
	}

	/** 没有蓝牙或蓝牙未打开 */
	public boolean isBluetoothOff() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter == null || !adapter.isEnabled();
	}
}
