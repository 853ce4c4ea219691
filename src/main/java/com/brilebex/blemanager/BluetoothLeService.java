/*
 * Bound service that owns one BluetoothGatt connection and reports its events to the rest of the
 * app as broadcasts. A client binds through LocalBinder, calls initialize to get the adapter, then
 * connect(address). gattCallback updates connectionState and gattConnected, starts service
 * discovery once connected, tells BleConnectionManager when services are found, and sends each
 * successful read, write or notification through broadcastCharacteristic. broadcastCharacteristic
 * also forwards hex text to BleScanManager. The writePending flag is shared between the write
 * callback and broadcastCharacteristic and chooses which extras the data broadcast carries.
 * Unbinding closes the GATT connection.
 */
package com.brilebex.blemanager;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class BluetoothLeService extends Service {

    /**
     * Receivers must filter on these exact strings; broadcastAction and broadcastCharacteristic
     * send intents whose only action is one of them.
     */
    public static final String ACTION_GATT_CONNECTED = "com.yx.straightline.ui.medical.scale.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.yx.straightline.ui.medical.scale.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.yx.straightline.ui.medical.scale.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.yx.straightline.ui.medical.scale.ACTION_DATA_AVAILABLE";
    /**
     * EXTRA_DATA, RECEIVE_COUNT, ASCII_DATA and CHAR_DATA are the extra keys that
     * broadcastCharacteristic fills on ACTION_DATA_AVAILABLE intents.
     */
    public static final String EXTRA_DATA = "com.yx.straightline.ui.medical.scale.EXTRA_DATA";
    public static final String WRITE_DATA = "com.yx.straightline.ui.medical.scale.WRITE_DATA";
    public static final String RECEIVE_COUNT = "com.yx.straightline.ui.medical.scale.RECEIVE_COUNT";
    public static final String CHAR_DATA = "com.yx.straightline.ui.medical.scale.CHAR_DATA";
    public static final String ASCII_DATA = "com.yx.straightline.ui.medical.scale.ASCII_DATA";
    public static final String ASCII_BYTE = "com.yx.straightline.ui.medical.scale.ASCII_BYTE";

    public static final String SERVICE_UUID     = "0000FFF6-0000-1000-8000-00805F9B34FB";
    /**
     * Values of connectionState: connect sets CONNECTING, and gattCallback sets CONNECTED or
     * DISCONNECTED.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final String TAG = BluetoothLeService.class.getSimpleName();
    public static String HEART_RATE_MEASUREMENT_UUID = "00002a37-0000-1000-8000-00805f9b34fb";
    /**
     * This is the standard Bluetooth Client Characteristic Configuration descriptor (0x2902),
     * which setDescriptorNotification writes to turn notifications on or off on the remote device.
     */
    public static String CLIENT_CONFIG_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Parsed once when the class loads, so assigning a new string to HEART_RATE_MEASUREMENT_UUID
     * later does not change this value.
     */
    public final static UUID measurementUuid = UUID.fromString(HEART_RATE_MEASUREMENT_UUID);
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothGatt bluetoothGatt;
    private BluetoothManager bluetoothManager;
    private String bluetoothAddress;
    private int connectionState = STATE_DISCONNECTED;
    /**
     * Set to true by a successful write callback and cleared by read and changed callbacks and by
     * broadcastCharacteristic after it uses it; it decides which extras the next data broadcast
     * carries.
     */
    private Boolean writePending = false;
    /**
     * True from the connected callback until the disconnect callback closes the GATT, so the
     * close-and-null path runs at most once per established connection.
     */
    private Boolean gattConnected = false;
    /**
     * BluetoothGattCallback
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String intentAction;
            // The status is only logged; the branch below depends on newState alone.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "success");
            } else {
                Log.i(TAG, "fail");
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = ACTION_GATT_CONNECTED;
                connectionState = STATE_CONNECTED;
                broadcastAction(intentAction);
                gattConnected = true;
                Log.i(TAG, "Connected to GATT server.");
                // Attempts to discover services after successful connection.
                Log.i(TAG, "Attempting to start service discovery:" + bluetoothGatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i("disconnect code", status + "  " + newState);
                // A connection that was established is disconnected, closed and nulled here, so
                // the next connect call creates a new GATT. After a failed attempt the old GATT
                // stays, and connect can reuse it for the same address.
                if (gattConnected) {
                    bluetoothGatt.disconnect();
                    bluetoothGatt.close();
                    bluetoothGatt = null;
                    gattConnected = false;
                }
                // ACTION_GATT_DISCONNECTED is broadcast on every disconnect, whether or not a
                // connection was ever made.
                intentAction = ACTION_GATT_DISCONNECTED;
                connectionState = STATE_DISCONNECTED;
                Log.i(TAG, "Disconnected from GATT server.");
                broadcastAction(intentAction);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "service discovered" + "  " + status);
                // BleConnectionManager is told before the broadcast goes out. A failed discovery
                // is only logged and sends no broadcast.
                BleConnectionManager.getInstance(BluetoothLeService.this).onServicesDiscovered();
                broadcastAction(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                Log.i(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "characteristic read");
                // Clearing the flag makes broadcastCharacteristic take its read branch for this
                // value.
                writePending = false;
                broadcastCharacteristic(ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Setting the flag makes broadcastCharacteristic take its write branch, which also
                // resets it.
                writePending = true;
                Log.i(TAG, "characteristic write");
                broadcastCharacteristic(ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications are always reported as received data, even if a write is still waiting
            // to be confirmed.
            writePending = false;
            Log.i(TAG, "characteristic changed");
            broadcastCharacteristic(ACTION_DATA_AVAILABLE, characteristic);
        }
    };

    private void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * 发送广播
     */
    private void broadcastCharacteristic(final String action, final BluetoothGattCharacteristic characteristic) {
        // The intent is sent even when the value is null or empty; in that case it carries no
        // extras.
        final Intent intent = new Intent(action);
        final byte[] value = characteristic.getValue();
        if (value != null && value.length > 0) {
            // Each byte becomes two uppercase hex digits and a space, with a trailing space at the
            // end; for example bytes 0x02 and 0xE2 give "02 E2 ".
            final StringBuilder stringBuilder = new StringBuilder(value.length);
            for (final byte byteChar : value) {
                stringBuilder.append(String.format("%02X ", byteChar));
            }
            // new String(value) decodes the bytes with the platform default charset.
            intent.putExtra(EXTRA_DATA, "ASCII: " + new String(value) + "\n" + "HEX: " + stringBuilder.toString());
            Log.i(TAG, "intent putextra ------>> " + "ASCII: " + new String(value) + "\n" + "HEX: " + stringBuilder.toString());
            // Every non-empty value is forwarded as hex text to BleScanManager, whichever branch
            // follows.
            BleScanManager.getInstance().notifyData(stringBuilder.toString());
            // Write branch: RECEIVE_COUNT is "0" and CHAR_DATA is a single space. Read or notify
            // branch: RECEIVE_COUNT is the byte count and CHAR_DATA is the hex text; for example a
            // 3-byte notification gives "3" and "xx xx xx ".
            if (writePending) {
                Log.i(TAG, "write:   " + new String(value));
                intent.putExtra(RECEIVE_COUNT, "0");
                writePending = false;
                intent.putExtra(ASCII_DATA, "" + new String(value));
                intent.putExtra(CHAR_DATA, " ");
            } else {
                Log.i(TAG, "read: " + new String(value));
                intent.putExtra(RECEIVE_COUNT, "" + value.length);
                intent.putExtra(ASCII_DATA, "" + new String(value));
                intent.putExtra(CHAR_DATA, "" + stringBuilder.toString());
            }
        }
        sendBroadcast(intent);
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closing on unbind means the GATT connection ends once the client unbinds.
        close();
        return super.onUnbind(intent);
    }

    /**
     * 初始化BluetoothAdapter
     */
    public boolean initialize() {
        // The BluetoothManager is fetched once and kept, but the adapter is fetched again on each
        // call. connect returns false until this has set bluetoothAdapter.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        Log.i(TAG, "初始化");
        return true;
    }

    public boolean connect(final String address) {
        Log.i("DEG", "connect" + "  " + address);
        if (bluetoothAdapter == null || address == null) {
            Log.i(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // Previously connected device.  Try to reconnect.
        if (bluetoothAddress != null && address.equals(bluetoothAddress) && bluetoothGatt != null) {
            Log.i(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            if (bluetoothGatt.connect()) {
                connectionState = STATE_CONNECTING;
                return true;
            } else {
                return false;
            }
        }
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        Log.i("DEG", "connect11");
        // autoConnect is false, so this makes a direct connection attempt. The method returns true
        // without waiting, and the real outcome arrives through gattCallback and its broadcasts.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        Log.i(TAG, "Trying to create a new connection.");
        // The address is remembered so a later call with the same address can take the reuse path
        // above.
        bluetoothAddress = address;
        Log.i("address   ", bluetoothAddress);
        connectionState = STATE_CONNECTING;
        return true;
    }

    public void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        Log.i(TAG, "disconnect");
        // This only disconnects. Closing and nulling the GATT happen in the disconnect callback,
        // and only if gattConnected was true.
        bluetoothGatt.disconnect();
    }

    /**
     * Once bluetoothGatt is null, the next connect always creates a new GATT instead of reusing
     * one.
     */
    public void close() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            Log.i(TAG, "close");
            bluetoothGatt = null;
        }
    }

    /**
     * 读取数据
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // The read runs asynchronously, and its value arrives in onCharacteristicRead.
        bluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * 写入数据
     */
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // The value must already be set on the characteristic. Confirmation arrives in
        // onCharacteristicWrite, which leads to a write-branch broadcast.
        bluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * 设置Characteristic通知
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        Log.i(TAG, "setCharacteristicNotification");
        // This only enables delivery on the phone. The remote device also needs its 0x2902
        // descriptor written, which setDescriptorNotification does.
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }

    /**
     * 设置Descriptor通知
     */
    public void setDescriptorNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        try {
            // If the characteristic has no 0x2902 descriptor, nothing is written. Null or argument
            // exceptions are printed, and the final log still runs.
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(CLIENT_CONFIG_UUID));
            if (descriptor != null) {
                Log.w(TAG, "set descriptor" + descriptor + descriptor.toString());
                if (enabled) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                } else {
                    descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
                bluetoothGatt.writeDescriptor(descriptor);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "setCharacteristicServerNotification");
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Returns null before any connection and after close or the disconnect callback has
        // cleared bluetoothGatt.
        if (bluetoothGatt == null)
            return null;
        return bluetoothGatt.getServices();
    }

    /**
     * Hands same-process clients the service object itself, so they can call initialize, connect
     * and the characteristic methods directly.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

}
