package com.brilebex.blemanager;

import android.bluetooth.BluetoothDevice;

/**
 * 搜索到的 BLE 设备
 */
public class BleDevice {
	private final BluetoothDevice device;
	private final int rssi;

	public BleDevice(BluetoothDevice device, int rssi) {
		this.device = device;
		this.rssi = rssi;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public String getName() {
		return device.getName();
	}

	public String getAddress() {
		return device.getAddress();
	}

	public int getRssi() {
		return rssi;
	}
}
