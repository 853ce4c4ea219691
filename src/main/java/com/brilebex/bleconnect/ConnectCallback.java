package com.brilebex.bleconnect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * BleManager.connect 的连接状态与数据
 */
public interface ConnectCallback {
	void onConnected();

	void onDisconnected();

	void onServicesDiscovered(BluetoothGatt gatt);

	/** 读到或收到（通知）特征值 */
	void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
}
