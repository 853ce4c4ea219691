/*
 * Scans for a Bluetooth LE scale by a fixed device name, connects to the first match, and shows
 * each stage of the link in a status text view. Clicking the scale text checks that Bluetooth is
 * on, either scanning at once or first asking the user to enable it and scanning from
 * onActivityResult. Scan and connection callbacks run through BleManager, and every view update is
 * posted as a numbered message to messageHandler. Characteristic reads are rendered as spaced hex
 * and decoded by frame length into weight or setting results. The first read callback also stores
 * the GATT and characteristic that sendHex later writes to.
 */
package com.brilebex.bleconnect;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.brilebex.BluetoothHelper;
import com.brilebex.blemanager.BleDevice;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

/**
 * 功能：查看蓝牙扫描页面，进行连接蓝牙和扫描蓝牙
 */
public class TestBleActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleText, scaleText, progressText, sendText;
    private String tag = "TestBleActivity";
    private String deviceName;
    private BleManager bleManager;
    private String serviceUuid;
    private BluetoothHelper bluetoothHelper = BluetoothHelper.getInstance();
    /**
     * Stays null until onCharacteristicRead fires, so sendHex cannot write anything before the
     * first read from the device.
     */
    private BluetoothGatt connectedGatt;
    /**
     * Holds whichever characteristic was last passed to the read callback, and sendHex writes to
     * that same characteristic.
     */
    private BluetoothGattCharacteristic writeCharacteristic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ble_test_layout);

        // 设置要进行匹配的设备名称
        deviceName = "FSRK-FRK-001";
        // Passed to BleManager.findCharacteristic once services are discovered, to choose the
        // characteristic to use.
        serviceUuid = "0000fff6-0000-1000-8000-00805f9b34fb";
        // Views are bound before listeners are attached, because setupListeners dereferences every
        // view field and would fail on nulls otherwise.
        bindViews();
        setupListeners();
        // 获取BleManager对象
        bleManager = BleManager.getInstance(this);
        // 初始化蓝牙回调
        initBleCallbacks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bluetoothHelper.release();
        // Both callbacks are cleared so that BleManager cannot call back into this destroyed
        // activity or reach its views.
        if (bleManager != null) {
            bleManager.disconnect();
            bleManager.setScanCallback(null);
            bleManager.setConnectCallback(null);
        }
        // Drops queued status messages so handleMessage never updates views after the activity is
        // gone.
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 初始化蓝牙回调
     */
    private void initBleCallbacks() {
        if (bleManager != null) {
            // Each callback logs and posts a status code; only onScanSuccess does more than that.
            bleManager.setScanCallback(new ScanCallback() {
                @Override
                public void onScanStart() {
                    EvvoVio.circleLog(tag,"开始搜索");
                    messageHandler.sendEmptyMessage(1);
                }

                @Override
                public void onScanFailed(String s) {
                    EvvoVio.circleLog(tag,"搜索失败");
                   messageHandler.sendEmptyMessage(3);
                }

                @Override
                public void onScanSuccess(BleDevice bleDevice) {
                    EvvoVio.circleLog(tag,"搜索成功");
                    // Scanning stops before connect is called, so the device found first is the
                    // only one this scan connects to.
                    bleManager.stopScan();
                    messageHandler.sendEmptyMessage(2);
                    bleManager.connect(bleDevice);
                }
            });

            bleManager.setConnectCallback(new ConnectCallback() {
                @Override
                public void onDisconnected() {
                    EvvoVio.circleLog(tag,"断开连接");
                    messageHandler.sendEmptyMessage(5);
                }

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void onServicesDiscovered(BluetoothGatt bluetoothGatt) {
                    EvvoVio.circleLog(tag,"找到服务");
                    // 连接服务
                    bleManager.findCharacteristic(bluetoothGatt.getServices(), serviceUuid);
                    messageHandler.sendEmptyMessage(6);
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                    // Keeping the GATT and characteristic here is what lets the send button work,
                    // because sendHex checks both fields for null.
                    connectedGatt = bluetoothGatt;
                    writeCharacteristic = bluetoothGattCharacteristic;
                    // The received value is decoded straight away, on whichever thread BleManager
                    // calls from, and only the Handler touches views.
                    handleNotify(bluetoothGattCharacteristic);
                }

                @Override
                public void onConnected() {
                    EvvoVio.circleLog(tag,"连接上");
                    messageHandler.sendEmptyMessage(4);
                }
            });
        }
    }

    private void bindViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        scaleText = (TextView) findViewById(R.id.tv_scale);
        progressText = (TextView) findViewById(R.id.tv_pro);
        sendText = (TextView) findViewById(R.id.tv_send);
    }

    private void setupListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("测试BLE功能");

        //连接电子秤
        scaleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvvoVio.circleLog(tag,"开始连接电子秤");
                //进行蓝牙的连接,首先判断蓝牙是否已经打开了
                if (checkBluetoothReady()) {
                    EvvoVio.circleLog(tag,"手机支持BLE功能");
                    // 按设备名称扫描，扫描成功后进行连接
                    bleManager.scan(deviceName);

                }
            }
        });
        progressText.setText("请选择设备进行连接");

        //发送指令给电子秤
        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvvoVio.circleLog("DEG","向电子秤发送数据");
                // Sends a fixed command; it reaches the scale only after a characteristic read has
                // stored the target.
                sendHex("02E20401AF1401ADAA");
            }
        });
    }

    /**
     * 检查蓝牙可用性
     *
     * @return true表示有蓝牙功能并已打开
     */
    private boolean checkBluetoothReady() {
        // 判断是否需要打开蓝牙
        if (bluetoothHelper.isBluetoothOff()) {
            // 打开蓝牙的开关,蓝牙打开后会走到onActivityResult()
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
        } else {
            // 蓝牙可用则返回true
            if (bleManager != null && bleManager.isBleSupported()) {
                return true;
            }
        }
        // False covers two cases: Bluetooth was off and an enable request was launched, in which
        // case scanning resumes in onActivityResult, or BLE is not supported.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the enable request in checkBluetoothReady; if the user declines,
        // resultCode is not RESULT_OK and no scan starts.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // 蓝牙已打开，开始扫描设备
                    if (bleManager != null && bleManager.isBleSupported()) {
                        bleManager.scan(deviceName);
                    }
                    break;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void handleNotify(BluetoothGattCharacteristic characteristic) {
        // An empty or null value is skipped, so parseResponse never sees an empty frame.
        final byte[] data = characteristic.getValue();
        if (data != null && data.length > 0) {
            try {
                StringBuilder stringBuilder = new StringBuilder(data.length);
                for (byte byteChar : data) {
                    // Each byte becomes two uppercase hex digits plus a space, so bytes 0x02 and
                    // 0xD6 give "02 D6 ". Sign extension does not matter here because %X prints a
                    // Byte as its unsigned 8 bits.
                    stringBuilder.append(String.format("%02X ", byteChar));
                }
                EvvoVio.circleLog(tag,"数据格式：" + stringBuilder.toString());
                //解析数据
                parseResponse(stringBuilder.toString());
                // Because bytes are separated by spaces, "D0" can only match a whole byte, and it
                // matches a 0xD0 in any position, not just the command byte.
                if (stringBuilder.toString().contains("D0")){
                    EvvoVio.circleLog("DEG","发送的发送给仪器的名称成功");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseResponse(String data) {
        if (data != null) {
            // split drops the trailing empty token left by the final space, so the array length
            // equals the byte count of the frame.
            String[] datas = data.split(" ");
            switch (datas.length) {
                // An 8-byte frame carries a weight: byte 1 equal to D6 marks a temporary reading
                // (message 7), and any other value marks a locked reading (message 8).
                case 8:
                    if (datas[1].equals("D6")) {         //临时体重数据
                        EvvoVio.circleLog(tag, "收到临时的体重数据");
                        // Bytes 3 and 4 form a big-endian count in tenths of a kilogram; for
                        // example "01 F4" gives 1*256+244 = 500, which is 50.0 kg.
                        float weight = (Integer.parseInt(datas[3], 16) * 256 + Integer.parseInt(datas[4], 16)) / 10f;
                        Message message=Message.obtain();
                        message.what=7;
                        // The weight goes to the Handler as a String, which is why handleMessage
                        // casts obj to String.
                        message.obj=""+weight;
                        messageHandler.sendMessage(message);
                        EvvoVio.circleLog(tag,"总和："+(Integer.parseInt(datas[3],16)*256+Integer.parseInt(datas[4],16)));
                        EvvoVio.circleLog(tag, "体重为：  " + weight + "KG");
                    } else {
                        EvvoVio.circleLog(tag, "收到锁定的体重数据");
                        float weight = (Integer.parseInt(datas[3], 16) * 256 + Integer.parseInt(datas[4], 16)) / 10f;
                        EvvoVio.circleLog(tag,"总和："+(Integer.parseInt(datas[3],16)*256+Integer.parseInt(datas[4],16)));
                        EvvoVio.circleLog(tag, "体重为：  " + weight + "KG");
                        Message message=Message.obtain();
                        message.what=8;
                        message.obj=""+weight;
                        messageHandler.sendMessage(message);
                    }
                    break;
                // A 6-byte frame reports a settings result, where byte 3 equal to "00" means
                // success and any other value means failure.
                case 6:         //个人参数设置的结果,如果设置成功或者设置失败
                    if (datas[3].equals("00")) {
                        EvvoVio.circleLog(tag, "个人参数设置成功");
                    } else {
                        EvvoVio.circleLog(tag, "个人参数设置失败");
                    }
                    break;
                // A 21-byte frame with byte 1 equal to D2 holds body-composition values; frames of
                // any other length are silently ignored.
                case 21:
                    if (datas[1].equals("D2")) {
                        EvvoVio.circleLog(tag, "收到脂肪数据数据");
                        // Bytes 3 through 16 form seven big-endian pairs, each read as tenths,
                        // using the same arithmetic as the weight frame.
                        float totalWeight = (Integer.parseInt(datas[3], 16) * 256 + Integer.parseInt(datas[4], 16)) / 10f;
                        float muscle = (Integer.parseInt(datas[5], 16) * 256 + Integer.parseInt(datas[6], 16)) / 10f;
                        float fat = (Integer.parseInt(datas[7], 16) * 256 + Integer.parseInt(datas[8], 16)) / 10f;
                        float water = (Integer.parseInt(datas[9], 16) * 256 + Integer.parseInt(datas[10], 16)) / 10f;
                        float Bone = (Integer.parseInt(datas[11], 16) * 256 + Integer.parseInt(datas[12], 16)) / 10f;
                        float Rate = (Integer.parseInt(datas[13], 16) * 256 + Integer.parseInt(datas[14], 16)) / 10f;
                        float subcutaneousFat = (Integer.parseInt(datas[15], 16) * 256 + Integer.parseInt(datas[16], 16)) / 10f;
                        // Bytes 17 and 18 are single-byte values, also in tenths; for example "1E"
                        // gives 30/10 = 3.0.
                        float bodyWater = Integer.parseInt(datas[17], 16) / 10f;
                        float protein = Integer.parseInt(datas[18], 16) / 10f;
                    }
                    break;
            }
        } else {
            EvvoVio.circleLog(tag, "异常错误，解析电子秤数据时传入的数据为null");
        }
        }

    // 发送信息给电子秤
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void sendHex(String hex) {
        byte[] data = hexToBytes(hex); // 将HEX转换为BYTE
        if (data != null) {
            // Both fields come from onCharacteristicRead; without a prior read, the command is
            // only logged and not sent.
            if (writeCharacteristic != null && connectedGatt != null) {
                writeCharacteristic.setValue(data);
                connectedGatt.writeCharacteristic(writeCharacteristic);
                EvvoVio.circleLog("DEG","数据已经发送");
            }else {
                EvvoVio.circleLog("DEG","传输数据为空");
            }
        }else {
            EvvoVio.circleLog("DEG","发送的数据为空");
        }
    }

    /**
     * 将HEX字符串转换为BYTE数组
     *
     * @param hex 要转换的字符串
     * @return BYTE数组
     */
    private byte[] hexToBytes(String hex) {
        byte[] data = null;
        // A null result means the input had a non-hex character or an odd number of digits, and
        // hexToBytes then returns null.
        StringBuilder checkedHexStr = validateHex(hex);
        if (checkedHexStr != null) {
            String hexString = checkedHexStr.toString();
            // Validation guarantees an even length, so every pair of digits fills exactly one byte
            // and i + 1 stays in range.
            data = new byte[hexString.length() / 2];
            int j = 0;
            for (int i = 0; i < checkedHexStr.length(); i += 2) {
                // Looking up the digit in an uppercase-only table works because validateHex has
                // already uppercased a to f; for example "E2" gives 14<<4 | 2 = 0xE2.
                int value = "0123456789ABCDEF".indexOf(hexString.charAt(i));
                value <<= 4;
                value |= "0123456789ABCDEF".indexOf(hexString.charAt(i + 1));
                data[j++] = (byte) value;
            }
        }
        return data;
    }

    /**
     * 验证是不是16进制字符串
     *
     * @param str 要验证的字符串
     * @return 转换成统一大写的字符串，如果不是就是null
     */
    private StringBuilder validateHex(String str) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) >= 'a' && str.charAt(i) <= 'f') {
                // Subtracting 32 maps lowercase a to f onto uppercase A to F in ASCII; for example
                // 'e' (101) becomes 'E' (69).
                char convert = (char) (str.charAt(i) - 32);
                hex.append(convert);
            } else if ((str.charAt(i) < '0' || str.charAt(i) > '9')
                    && (str.charAt(i) < 'A' || str.charAt(i) > 'F')) {
                return null;
            } else {
                hex.append(str.charAt(i));
            }
        }

        // An odd digit count would leave half a byte, so it is rejected even when every character
        // is valid.
        if (hex.toString().length() % 2 != 0) {
            return null;
        }
        return hex;
    }

    /**
     * The no-argument Handler takes the looper of the thread that builds the activity, so
     * handleMessage runs on that thread and can set text safely.
     */
    private Handler messageHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Codes 1 to 6 report scan and connection stages, and codes 7 and 8 carry temporary
            // and locked weights from parseResponse; any other code is ignored.
            switch (msg.what){
                case 1:
                    progressText.setText("开始搜索");
                    break;
                case 2:
                    progressText.setText("搜索成功");
                    break;
                case 3:
                    progressText.setText("搜索失败");
                    break;
                case 4:
                    progressText.setText("连接成功");
                    break;
                case 5:
                    progressText.setText("断开了连接");
                    break;
                case 6:
                    progressText.setText("连接服务");
                    break;
                case 7:
                    if (msg.obj!=null){
                        String weight= (String) msg.obj;
                        progressText.setText("临时体重："+weight+"KG");
                    }
                    break;
                case 8:
                    if (msg.obj!=null){
                        String weight= (String) msg.obj;
                        progressText.setText("固定体重："+weight+"KG");
                    }
                    break;
            }
        }
    };
}
