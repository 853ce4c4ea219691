package com.brilebex.bleconnect;

import com.brilebex.blemanager.BleDevice;

/**
 * BleManager.scan 的结果
 */
public interface ScanCallback {
	void onScanStart();

	void onScanSuccess(BleDevice bleDevice);

	void onScanFailed(String result);
}
