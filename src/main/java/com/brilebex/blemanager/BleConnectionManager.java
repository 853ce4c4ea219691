package com.brilebex.blemanager;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.List;
import java.util.UUID;

/**
 * 通过 BluetoothLeService 连接电子秤：绑定服务、连接选中的设备、在 fff6 服务里打开通知，
 * 把连接状态交给界面，断开后请界面重连（最多 3 次）
 */
public class BleConnectionManager {

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();

        void onRetry();
    }

    public static final int STATUS_DISCONNECTED = 0;
    public static final int STATUS_CONNECTED = 2;
    private static final int MAX_RETRY = 3;

    /** 当前的连接（服务绑定后才有） */
    public class Connection {
        private final BluetoothLeService service;
        private int status = STATUS_DISCONNECTED;

        Connection(BluetoothLeService service) {
            this.service = service;
        }

        public int getStatus() {
            return status;
        }

        public void close() {
            service.disconnect();
            service.close();
            context.unbindService(serviceConnection);
            context.unregisterReceiver(receiver);
            manager = null;
            BleScanManager.getInstance().service = null;
        }
    }

    private static BleConnectionManager instance;
    private final Context context;
    private ConnectionListener listener;
    private BleDevice device;
    private BluetoothGattCharacteristic dataCharacteristic;
    private int retries;
    public Connection manager;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            BluetoothLeService service = ((BluetoothLeService.LocalBinder) binder).getService();
            if (!service.initialize()) {
                return;
            }
            manager = new Connection(service);
            BleScanManager.getInstance().service = service;
            IntentFilter filter = new IntentFilter(BluetoothLeService.ACTION_GATT_CONNECTED);
            filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            if (device != null) {
                BleScanManager.getInstance().deviceReady(device.getAddress());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            manager = null;
            BleScanManager.getInstance().service = null;
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (manager == null || listener == null) {
                return;
            }
            if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(intent.getAction())) {
                manager.status = STATUS_CONNECTED;
                retries = 0;
                listener.onConnected();
            } else {
                manager.status = STATUS_DISCONNECTED;
                dataCharacteristic = null;
                listener.onDisconnected();
                if (retries < MAX_RETRY) {
                    retries++;
                    listener.onRetry();
                }
            }
        }
    };

    private BleConnectionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BleConnectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new BleConnectionManager(context);
        }
        return instance;
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /** 绑定服务（第一次）后连接该设备 */
    public void connect(BleDevice device) {
        this.device = device;
        retries = 0;
        if (manager == null) {
            context.bindService(new Intent(context, BluetoothLeService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            BleScanManager.getInstance().deviceReady(device.getAddress());
        }
    }

    /** 断开状态下重新连接上次的设备 */
    public void reconnect(int status) {
        if (status == STATUS_DISCONNECTED && manager != null && device != null) {
            manager.service.connect(device.getAddress());
        }
    }

    /** 服务已发现：打开电子秤数据特征值（服务 fff6 中可通知的那个）的通知 */
    public void onServicesDiscovered() {
        if (manager == null) {
            return;
        }
        List<BluetoothGattService> services = manager.service.getSupportedGattServices();
        if (services == null) {
            return;
        }
        for (BluetoothGattService service : services) {
            if (!service.getUuid().equals(UUID.fromString(BluetoothLeService.SERVICE_UUID))) {
                continue;
            }
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    dataCharacteristic = characteristic;
                    manager.service.setCharacteristicNotification(characteristic, true);
                    manager.service.setDescriptorNotification(characteristic, true);
                    return;
                }
            }
        }
    }

    /** 把十六进制指令写给电子秤 */
    public void sendCommand(String hex) {
        if (manager == null || dataCharacteristic == null || hex.length() % 2 != 0) {
            return;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        dataCharacteristic.setValue(data);
        manager.service.writeCharacteristic(dataCharacteristic);
    }
}
