package com.brilebex.bleconnect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.brilebex.blemanager.BleDevice;

import java.util.List;
import java.util.UUID;

/**
 * BLE 设备的搜索与连接：按名字搜索，连接后发现服务，找到特征值后打开通知并读取；
 * 回调都在主线程
 */
public class BleManager {
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static BleManager instance;

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private ScanCallback scanCallback;
	private ConnectCallback connectCallback;
	private String targetName;
	private boolean scanning;

	private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			if (scanning && targetName != null && targetName.equals(device.getName())) {
				main.post(new Runnable() {
					@Override
					public void run() {
						if (scanCallback != null) {
							scanCallback.onScanSuccess(new BleDevice(device, rssi));
						}
					}
				});
			}
		}
	};

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
			main.post(new Runnable() {
				@Override
				public void run() {
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						if (connectCallback != null) {
							connectCallback.onConnected();
						}
						gatt.discoverServices();
					} else if (newState == BluetoothProfile.STATE_DISCONNECTED && connectCallback != null) {
						connectCallback.onDisconnected();
					}
				}
			});
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
			main.post(new Runnable() {
				@Override
				public void run() {
					BleManager.this.gatt = gatt;
					if (connectCallback != null) {
						connectCallback.onServicesDiscovered(gatt);
					}
				}
			});
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			deliver(gatt, characteristic);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			deliver(gatt, characteristic);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (CLIENT_CONFIG.equals(descriptor.getUuid())) {
				gatt.readCharacteristic(descriptor.getCharacteristic());
			}
		}
	};

	private BluetoothGatt gatt;

	private BleManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized BleManager getInstance(Context context) {
		if (instance == null) {
			instance = new BleManager(context);
		}
		return instance;
	}

	public void setScanCallback(ScanCallback scanCallback) {
		this.scanCallback = scanCallback;
	}

	public void setConnectCallback(ConnectCallback connectCallback) {
		this.connectCallback = connectCallback;
	}

	public boolean isBleSupported() {
		return BluetoothAdapter.getDefaultAdapter() != null
				&& context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	/** 搜索名为 name 的设备 */
	public void scan(String name) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			if (scanCallback != null) {
				scanCallback.onScanFailed("no bluetooth");
			}
			return;
		}
		stopScan();
		targetName = name;
		scanning = adapter.startLeScan(leScanCallback);
		if (scanCallback != null) {
			if (scanning) {
				scanCallback.onScanStart();
			} else {
				scanCallback.onScanFailed("scan failed");
			}
		}
	}

	public void stopScan() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && scanning) {
			adapter.stopLeScan(leScanCallback);
		}
		scanning = false;
	}

	public void connect(BleDevice device) {
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
		}
		gatt = device.getDevice().connectGatt(context, false, gattCallback);
	}

	/** 断开并关闭当前连接 */
	public void disconnect() {
		stopScan();
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
			gatt = null;
		}
	}

	/** 在服务中找到 uuid 的特征值：打开通知并读取一次，返回该特征值（没有时为 null） */
	public BluetoothGattCharacteristic findCharacteristic(List<BluetoothGattService> services, String uuid) {
		if (services == null) {
			return null;
		}
		UUID target = UUID.fromString(uuid);
		for (BluetoothGattService service : services) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(target);
			if (characteristic != null && gatt != null) {
				gatt.setCharacteristicNotification(characteristic, true);
				BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
				boolean writing = false;
				if (descriptor != null) {
					descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					writing = gatt.writeDescriptor(descriptor);
				}
				if (!writing) {
					gatt.readCharacteristic(characteristic);
				}
				return characteristic;
			}
		}
		return null;
	}

	private void deliver(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (connectCallback != null) {
					connectCallback.onCharacteristicRead(gatt, characteristic);
				}
			}
		});
	}
}
