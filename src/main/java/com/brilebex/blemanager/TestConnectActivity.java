/*
 * Test screen that connects to and disconnects from a device named "VCMFD" through the shared
 * BleManager, using one toggle button. While the button state is "0", a tap checks Bluetooth
 * through BluetoothHelper and BleManager and scans by the target name, or asks the user to enable
 * Bluetooth and scans from onActivityResult. A successful scan drops any old connection and
 * connects to the found device. Discovered services are searched for a fixed characteristic UUID,
 * and read values are logged as hex. onDestroy disconnects and detaches both callbacks.
 */
package com.brilebex.blemanager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.brilebex.BluetoothHelper;
import com.brilebex.bleconnect.BleManager;
import com.brilebex.bleconnect.ConnectCallback;
import com.brilebex.bleconnect.ScanCallback;
import com.yx.straightline.R;

public class TestConnectActivity extends Activity {

    private Button connectButton;
    private BleManager bleManager;
    private String targetName;
    private String characteristicUuid;
    private TextView resultText;
    private String TAG="TestConnectActivity";
    /**
     * The helper instance is fetched once, when the activity object is created.
     */
    private BluetoothHelper bleHelper=BluetoothHelper.getInstance();
    /**
     * "0" means idle and "1" means a connection was requested; initViews sets it to "0" before the
     * button listener is attached.
     */
    private String connectState;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_connect_activity);
        initViews();
        setupConnectButton();
        initBle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bleManager!=null){
            bleManager.disconnect();
            // Clearing both callbacks detaches this screen's scan and connect listeners from the
            // shared BleManager instance.
            bleManager.setScanCallback(null);
            bleManager.setConnectCallback(null);
        }
    }

    private void initViews() {
        connectButton=(Button)findViewById(R.id.connect_button);
        resultText=(TextView)findViewById(R.id.show_result);
        connectState="0";
    }

    private void setupConnectButton() {
        connectButton.setText("开始连接胎心仪");
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state becomes "1" even when startConnect does not scan because Bluetooth is
                // off or BLE is missing, so the next tap goes to the disconnect branch.
                if("0".equals(connectState)){
                    startConnect();
                    connectState="1";
                    connectButton.setText("断开连接胎心仪");
                }else{
                    bleManager.disconnect();
                    connectState="0";
                    connectButton.setText("开始连接胎心仪");
                }
            }
        });
    }

    private void initBle() {
        targetName = "VCMFD";
        characteristicUuid = "0000fff1-0000-1000-8000-00805f9b34fb";
        bleManager = BleManager.getInstance(getApplicationContext());
        setupBleCallbacks();
    }

    private void setupBleCallbacks() {
        if (bleManager != null) {
            bleManager.setScanCallback(new ScanCallback() {
                @Override
                public void onScanStart() {
                    EvvoVio.circleLog(TAG,"开始搜索");
                }
                @Override
                public void onScanSuccess(BleDevice bleDevice) {
                    EvvoVio.circleLog(TAG,"搜索成功");
                    // Any earlier connection is dropped before connecting to the device that was
                    // just found.
                    bleManager.disconnect();
                    EvvoVio.circleLog(TAG,"开始连接");
                    bleManager.connect(bleDevice);
                }
                @Override
                public void onScanFailed(String errorMsg) {
                    EvvoVio.circleLog(TAG,"搜索失败");
                }
            });
            bleManager.setConnectCallback(new ConnectCallback() {
                @Override
                public void onConnected() {
                    EvvoVio.circleLog(TAG,"连接上");
               }
                @Override
                public void onDisconnected() {
                    EvvoVio.circleLog(TAG,"断开连接");
                }
                @Override
                public void onServicesDiscovered(BluetoothGatt gatt) {
                    EvvoVio.circleLog(TAG,"找到服务");
                    // Passes every discovered service and the fixed UUID from initBle to
                    // BleManager.findCharacteristic.
                    bleManager.findCharacteristic(gatt.getServices(), characteristicUuid);
                }
                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    EvvoVio.circleLog(TAG,"读数据");
                    printCharacteristic(characteristic);
                }
            });
        }
    }

    /**
     * Values are logged as uppercase hex pairs separated by spaces; for example bytes 0x0A and
     * 0xFF give "0A FF ". Null or empty values log nothing.
     */
    private void printCharacteristic(BluetoothGattCharacteristic characteristic) {
        byte[] bytes = characteristic.getValue();
        if (bytes != null && bytes.length > 0) {
            try{
                final StringBuilder stringBuilder = new StringBuilder(bytes.length);
                for (byte byteChar : bytes) {
                    stringBuilder.append(String.format("%02X ", byteChar));
                }
                EvvoVio.circleLog(TAG,"数据格式："+stringBuilder.toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void startConnect() {
        if (checkBluetoothReady ()) {
            EvvoVio.circleLog(TAG,"手机支持BLE功能");
            bleManager.scan(targetName);
        }
    }

    /**
     * Returns true only when Bluetooth is on and BleManager exists and reports BLE support. When
     * Bluetooth is off it starts the enable request under code 1 and returns false, and
     * onActivityResult then starts the scan.
     */
    private boolean checkBluetoothReady (){
        if (!bleHelper.isBluetoothOff()){
            if (bleManager != null && bleManager.isBleSupported()) {
                return true ;
            }
        }else {
            Intent enable = new Intent (BluetoothAdapter.ACTION_REQUEST_ENABLE) ;
            startActivityForResult (enable , 1) ;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan starts only when the enable request with code 1 succeeds. If the user declines,
        // connectState stays "1".
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (bleManager != null && bleManager.isBleSupported()){
                bleManager.scan(targetName);
            }
        }
    }
}
