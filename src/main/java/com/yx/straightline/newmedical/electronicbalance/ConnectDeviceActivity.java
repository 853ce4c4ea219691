/*
 * Runs a session with a BLE body scale. It scans for one device name, connects, and writes a
 * personal-parameter command built from height, age and sex. It then turns each packet the scale
 * delivers into a live weight, a locked weight or a two-part body composition record. Packets
 * reach processCharacteristic from the read callback as hex text, and parseData routes them by
 * their second byte; showDigits and the voice prompts run only from the handler's message codes.
 * firstData, ZFTemp and flag are shared by the handler and the parser, so the order matters: live
 * weight, locked weight, then both body composition packets. A finished record is stored, saved
 * and uploaded, and when it carries a water value it is also handed to ScaleResultActivity.
 */
package com.yx.straightline.newmedical.electronicbalance;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilebex.BluetoothHelper;
import com.brilebex.bleconnect.BleManager;
import com.brilebex.bleconnect.ConnectCallback;
import com.brilebex.bleconnect.ScanCallback;
import com.brilebex.blemanager.BleDevice;
import com.cyvatix.WeightUploadTask;
import com.evvovio.EvvoVio;
import com.media.AlarmPlayer;
import com.yx.straightline.R;
import com.yx.straightline.newmedical.ConnectFaqActivity;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.me.activity.ShowHelpActivity;
import com.yx.straightline.utils.DateUtils;
import com.yx.straightline.utils.FileNameUtils;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.UserPrefs;
import com.yx.straightline.widget.MyButton;
import com.yx.straightline.widget.SelectedDateManager;

import java.math.BigDecimal;

/**
 * Implements OnClickListener itself, so the back area, the help text and the FAQ button all go
 * through the single onClick switch on view id.
 */
public class ConnectDeviceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag; onCreate sets it again on restore, and it is not part of the saved state.
     */
    private String tag = "ConnectDeviceActivity";

    private LinearLayout titleBackLayout;
    private TextView titleText;
    private TextView helpText;

    private ImageView imgDigit0;
    private ImageView imgDigit1;
    private ImageView imgDigit2;
    private ImageView imgDigit3;
    private TextView showKgText;
    private LinearLayout numShowLayout;
    private ImageView tipImage;
    private TextView connectStateText;

    private MyButton faqButton;

    //蓝牙开启与关闭
    private BluetoothHelper bluetoothHelper = BluetoothHelper.getInstance();
    /**
     * Replaced each time the tip image is reset, so the handler always stops whichever animation
     * was started last.
     */
    private AnimationDrawable tipAnimation;
    private BleManager bleManager;
    /**
     * gatt and characteristic are captured from the read callback and are what sendCommand writes
     * to; until then they are null, and a send only logs.
     */
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;
    /**
     * Both are fixed in initBluetooth before scanning starts, and scan and onActivityResult rely
     * on deviceName being set.
     */
    private String deviceName;
    private String serviceUuid;

    /**
     * Cleared right after the command is written, and kept in the saved state together with the
     * parser fields below.
     */
    private boolean flag = true;//是不是第一次要发送命令，true表示第一次
    private String ZFTemp = "";//临时记录脂肪数据
    /**
     * The handler resets this to "1" on every live weight, so stepping onto the scale again
     * discards a half-received body composition record.
     */
    private String firstData = "1";//1表示等待脂肪数据，2表示已收到第一条脂肪数据，3表示脂肪数据接收完毕
    private String calog = "1";//1表示可以上传数据，0表示不能

    /**
     * Raw extras kept as text so onSaveInstanceState can store them unchanged; sex "0" means male
     * and any other non-empty value means female.
     */
    private String age;
    private String sex;
    private String height;
    /**
     * Built once in onCreate from the parsed values and written on the first characteristic read.
     */
    private String command;
    /**
     * True until a locked weight has been announced; each live weight sets it back, so every
     * weighing is spoken once.
     */
    private boolean isSetWeight = true;
    //界面Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent from onScanStart: hides the reading, shows the connecting text and the FAQ
                // button, and plays the barefoot prompt.
                case 1://正在扫描

                    if (connectStateText != null && numShowLayout != null && showKgText != null) {
                        numShowLayout.setVisibility(View.INVISIBLE);
                        showKgText.setVisibility(View.INVISIBLE);
                        connectStateText.setText("正在连接...");
                        faqButton.setVisibility(View.VISIBLE);

                        //播放语音请光脚测试
                        AlarmPlayer.getInstance().play(ConnectDeviceActivity.this, FileNameUtils.getFileName("ElectPlay1"), "请光脚测试", null, null, null, null);
                    }
                    break;

                // Sent on every characteristic read, so the reading stays visible once data is
                // flowing.
                case 2://开始读数据

                    if (connectStateText != null && faqButton != null && numShowLayout != null && showKgText != null) {
                        numShowLayout.setVisibility(View.VISIBLE);
                        showKgText.setVisibility(View.VISIBLE);
                        connectStateText.setText("");
                        faqButton.setVisibility(View.INVISIBLE);
                    }
                    break;

                case 3://临时体重的数据

                    if (msg.obj != null) {
                        // A live weight starts a new measurement, so any stored first fat packet
                        // is abandoned.
                        firstData = "1";
                        EvvoVio.circleLog(tag, "临时数据：" + msg.obj);

                        String weight = (String) msg.obj;

                        // Re-arms the voice announcement for the next locked weight.
                        isSetWeight=true;

                        // Stops any prompt or announcement that is still playing.
                        AlarmPlayer.getInstance().stop();

                        if (weight != null && weight.length() > 0)
                            showDigits(weight);

                        // Restarts the waiting animation that case 4 replaced with a still image.
                        if (tipImage != null) {
                            tipImage.setImageResource(R.anim.elec_connect_tip);
                            tipAnimation = (AnimationDrawable) tipImage.getDrawable();
                            tipAnimation.start();
                        }
                    }
                    break;

                case 4://锁定后的体重数据

                    if (msg.obj != null) {
                        EvvoVio.circleLog(tag, "稳定数据数据" + msg.obj);
                        String weight = (String) msg.obj;

                        if (weight != null && weight.length() > 0) {
                            showDigits(weight);
                            // 体重以0.1千克为单位，最后一位是小数
                            String num1 = weight.substring(0, weight.length() - 1);
                            // For "666", num1 is "66" and num2 is "6", which the spoken text reads
                            // as 66 point 6 kilograms.
                            String num2 = weight.substring(weight.length() - 1);
                            EvvoVio.circleLog("DEG", "num1 = " + num1);
                            EvvoVio.circleLog("DEG", "num2 = " + num2);
                            EvvoVio.circleLog("DEG", "weight = " + weight);

                            // Only the first locked reading after a live one is spoken; repeated
                            // locked packets stay silent.
                            if (isSetWeight){
                                AlarmPlayer.getInstance().play(ConnectDeviceActivity.this, FileNameUtils.getFileName("" + weight), "您的体重为" + num1 + "点" + num2 + "千克", null, null, null, null);
                                isSetWeight = false;
                            }
                        }

                        // Swaps the animation for a still image to show that the weight is locked.
                        if (tipAnimation != null && tipImage != null) {
                            tipAnimation.stop();
                            tipImage.clearAnimation();
                            tipImage.setImageResource(R.drawable.elec_6);
                        }


                    }
                    break;

                // A disconnect currently changes nothing on screen.
                case 5://断开连接

                    break;

                case -6://数据发送失败
                    if (msg.obj != null) {
                        EvvoVio.circleLog(tag, "数据发送失败，返回码" + msg.obj);
                    }
                    break;

                case 6://数据发送成功

                    EvvoVio.circleLog(tag, "数据发送成功");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elec_connect_activity);

        // Defaults used when the matching extra or saved value is null or empty.
        int heightTemp = 170;//身高
        int ageTemp = 24;//年龄
        String sexStr = "男";//性别字符串
        /**
         * 获取上一个界面传来的参数：年龄，性别，身高，是否上传数据，
         * 并据此生成设置个人参数的命令
         */
        if (savedInstanceState == null) {
            age = getIntent().getStringExtra("age");
            sex = getIntent().getStringExtra("sex");
            height = getIntent().getStringExtra("height");
            // calog may be null here; writeInDb treats any value other than "0" as permission to
            // save and upload.
            calog = getIntent().getStringExtra("calog");

        } else {
            tag = "ConnectDeviceActivity";
            // Restores the parser and send state written in onSaveInstanceState; the keys must
            // match the ones used there.
            flag = savedInstanceState.getBoolean("flag");
            ZFTemp = savedInstanceState.getString("ZFTemp");
            firstData = savedInstanceState.getString("firstData");

            calog = savedInstanceState.getString("calog");

            age = savedInstanceState.getString("age");
            sex = savedInstanceState.getString("sexStr");
            height = savedInstanceState.getString("heightStr");

        }

        if (age != null && age.length() > 0) {
            // Non-numeric text makes parseInt throw NumberFormatException, which ends onCreate.
            ageTemp = Integer.parseInt(age);
        }
        if (sex != null && sex.length() > 0) {
            sexStr = "0".equals(sex) ? "男" : "女";
        }
        if (height != null && height.length() > 0) {
            heightTemp = Integer.parseInt(height);
        }

        // The command depends only on these three values, so it is rebuilt on restore rather than
        // saved.
        command = generateCommand(heightTemp, ageTemp, sexStr);
        EvvoVio.circleLog(tag, "要发送的命令:" + command);
        // Views must be bound before initData and before any handler message arrives, because
        // initTipImage and the handler use them.
        initView();
        initData();
        initBluetooth();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("ZFTemp", ZFTemp);
        outState.putString("firstData", firstData);
        outState.putString("calog", calog);

        outState.putString("age", age);
        // sex and height are saved under the sexStr and heightStr keys that onCreate reads back.
        outState.putString("sexStr", sex);
        outState.putString("heightStr", height);

        outState.putBoolean("flag", flag);
    }

    private void initView() {
        titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        helpText = (TextView) findViewById(R.id.get_help);

        imgDigit0 = (ImageView) findViewById(R.id.img_0);
        imgDigit1 = (ImageView) findViewById(R.id.img_1);
        imgDigit2 = (ImageView) findViewById(R.id.img_2);
        imgDigit3 = (ImageView) findViewById(R.id.img_3);
        showKgText = (TextView) findViewById(R.id.show_KG);
        numShowLayout = (LinearLayout) findViewById(R.id.ll_num_show);
        tipImage = (ImageView) findViewById(R.id.show_tip);
        connectStateText = (TextView) findViewById(R.id.tv_connect_state);

        faqButton = (MyButton) findViewById(R.id.qt_myButton);
    }

    private void initData() {
        initTitle();
        initButton();
        initTipImage();
    }

    private void initBluetooth() {
        // The scan filters on this exact name, and findCharacteristic looks for this UUID among
        // the discovered services.
        deviceName = "FSRK-FRK-001";
        serviceUuid = "0000fff6-0000-1000-8000-00805f9b34fb";
        // initBleManager must run before scan so the callbacks are in place when the scan starts.
        bleManager = BleManager.getInstance(this);
        initBleManager();
        scan();
    }

    private void scan() {
        if (enableBluetooth()) {
            EvvoVio.circleLog(tag, "手机支持BLE功能");
            bleManager.scan(deviceName);
        }
    }

    /**
     * Returns true only when Bluetooth is on and BLE is supported. When Bluetooth is off it asks
     * the system to turn it on with request code 1 and returns false, which leaves the scan to
     * onActivityResult.
     */
    private boolean enableBluetooth() {
        if (bluetoothHelper.isBluetoothOff()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
        } else {
            if (bleManager != null && bleManager.isBleSupported()) {
                return true;
            }
        }
        return false;
    }

    private void initBleManager() {
        if (bleManager == null)
            return;
        bleManager.setScanCallback(new ScanCallback() {
            @Override
            public void onScanStart() {
                EvvoVio.circleLog(tag, "开始搜索");
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onScanSuccess(BleDevice bleDevice) {
                EvvoVio.circleLog(tag, "搜索成功");
                // Scanning stops before the connect, so any later scan has to be started again
                // explicitly.
                bleManager.stopScan();
                EvvoVio.circleLog(tag, "停止搜索");
                bleManager.connect(bleDevice);
            }

            @Override
            public void onScanFailed(String result) {
                EvvoVio.circleLog(tag, "搜索失败");
            }
        });
        bleManager.setConnectCallback(new ConnectCallback() {
            @Override
            public void onConnected() {
                EvvoVio.circleLog(tag, "连接上");
            }

            @Override
            public void onDisconnected() {
                EvvoVio.circleLog(tag, "断开连接");
                if (handler != null) {
                    handler.sendEmptyMessage(5);
                }
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            public void onServicesDiscovered(BluetoothGatt gatt) {
                EvvoVio.circleLog(tag, "找到服务");
                // The characteristic found here is the one that later reaches
                // onCharacteristicRead.
                bleManager.findCharacteristic(gatt.getServices(), serviceUuid);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                EvvoVio.circleLog(tag, "读数据");
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }
                // Stored for sendCommand, which writes through these fields rather than through
                // the callback's arguments.
                ConnectDeviceActivity.this.gatt = gatt;
                ConnectDeviceActivity.this.characteristic = characteristic;
                processCharacteristic(characteristic);
                // The personal-parameter command is written only once per activity instance; the
                // scale answers it with a D0 packet.
                if (flag && command != null) {
                    sendCommand(command);
                    flag = false;
                }
            }
        });
    }

    private void initTipImage() {
        // R.anim.elec_connect_tip must be an animation-list, because its drawable is cast to
        // AnimationDrawable.
        tipImage.setImageResource(R.anim.elec_connect_tip);
        tipAnimation = (AnimationDrawable) tipImage.getDrawable();
        tipAnimation.start();
    }

    private void initTitle() {
        titleBackLayout.setOnClickListener(this);
        titleText.setText("连接设备");
        helpText.setText("帮助");
        helpText.setVisibility(View.VISIBLE);
        helpText.setOnClickListener(this);
    }

    private void initButton() {
        faqButton.setOnClickListener(this);
        //文字的属性：颜色，大小（28sp）
        faqButton.setTextColori(Color.WHITE);
        faqButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

        //背景的属性：圆角，圆角半径，颜色，选中时的背景颜色
        faqButton.setFillet(true);
        faqButton.setRadius(10);
        faqButton.setBackColor(Color.parseColor("#ff7d05"));//背景颜色
        faqButton.setBackColorSelected(Color.parseColor("#f9b67a"));
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the GATT link captured from the read callback, then detaches both callbacks so
        // the manager no longer calls into the destroyed activity.
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        if (bleManager != null) {
            bleManager.disconnect();
            bleManager.setScanCallback(null);
            bleManager.setConnectCallback(null);
        }
        //清除播放
        AlarmPlayer.getInstance().stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_title_back:
                finish();
                break;

            case R.id.get_help:
                EvvoVio.circleLog(tag, "跳转到帮助界面");
                Intent intent = new Intent();
                intent.putExtra("catalog", "3");
                intent.setClass(this, ShowHelpActivity.class);
                startActivityForResult(intent, 2);
                // Scanning pauses while help is shown and resumes only if help returns result code
                // 1.
                bleManager.stopScan();
                break;

            case R.id.qt_myButton:
                Intent intent1 = new Intent();
                intent1.setClass(this, ConnectFaqActivity.class);
                startActivity(intent1);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from enableBluetooth; the scan resumes only if the user turned
        // Bluetooth on.
        if (requestCode == 1) {//请求打开蓝牙的结果
            if (resultCode == RESULT_OK && bleManager != null && bleManager.isBleSupported()) {
                bleManager.scan(deviceName);
            }
        } else if (requestCode == 2 && resultCode == 1) {
            EvvoVio.circleLog(tag, "从帮助中跳转回来了");
            bleManager.scan(deviceName);
        }
    }

    /********
     * 解析数据
     ********/
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void processCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Turns the bytes into uppercase hex pairs, each followed by a space, so bytes 0x02 0xD6
        // become "02 D6 ". parseData and writeInDb split on those spaces. Any exception thrown
        // while parsing is caught here and only printed.
        byte[] value = characteristic.getValue();
        if (value != null && value.length > 0) {
            try {
                StringBuilder stringBuilder = new StringBuilder(value.length);
                for (byte byteChar : value) {
                    stringBuilder.append(String.format("%02X ", byteChar));
                }
                EvvoVio.circleLog(tag, "数据格式：" + stringBuilder.toString());
                parseData(stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseData(String data) {
        if (data != null) {
            // split drops the trailing empty field, so str holds one entry per byte: str[0] is the
            // command byte, str[1] is the packet type, and value bytes start at index 3.
            String[] str = data.split(" ");
            if (str.length > 0) {
                String head = str[1];
                String commandByte = str[0];

                //设置个人参数（身高、年龄、性别）后返回
                if ("D0".equals(head)) {
                    // Byte 3 of the reply is 00 when the scale accepted the parameters.
                    if (str[3].equals("00")) {
                        EvvoVio.circleLog(tag, "个人参数设置成功");
                    } else
                        EvvoVio.circleLog(tag, "个人参数设置失败");

                }
                //获取正在使用的体重
                else if ("D6".equals(head)) {
                    EvvoVio.circleLog(tag, "收到临时的体重数据");
                    // Big-endian 16-bit value in tenths of a kilogram: "02" and "9A" give 2 * 256
                    // + 154 = 666, that is 66.6 kg.
                    int a = Integer.parseInt(str[3], 16) * 256;

                    int b = Integer.parseInt(str[4], 16);

                    int currentWeight = a + b;
                    if (handler != null) {
                        Message message = Message.obtain();
                        message.what = 3;
                        // Sent as a decimal string so showDigits can draw it digit by digit.
                        message.obj = "" + currentWeight;
                        handler.sendMessage(message);
                    }
                }

                //获取锁定的体重
                else if ("D1".equals(head)) {
                    EvvoVio.circleLog(tag, "收到锁定的体重数据");
                    int a = Integer.parseInt(str[3], 16) * 256;
                    int b = Integer.parseInt(str[4], 16);

                    int lockedWeight = a + b;
                    if (handler != null) {
                        Message message = Message.obtain();
                        message.what = 4;
                        message.obj = "" + lockedWeight;
                        handler.sendMessage(message);
                    }
                }
                //测量得数据
                //脂肪数据分两条到达，第一条先暂存，再与下一条拼接
                else if ("D2".equals(head) && "02".equals(commandByte)) {
                    EvvoVio.circleLog(tag, "收到脂肪的数据");

                    // Only the first D2 packet is kept; while firstData is "2", a repeated D2
                    // packet lands in this branch again and is dropped.
                    if ("1".equals(firstData)) {
                        ZFTemp = data;
                        firstData = "2";

                    }
                } else if ("2".equals(firstData)) {
                    //重复数据判断
                    if (!data.equals(ZFTemp)) {
                        // Any other packet that arrives while waiting is taken as the second half.
                        // Its text is appended after the first half's trailing space, so
                        // writeInDb's indices run across both packets.
                        firstData = "3";
                        ZFTemp = ZFTemp + data;
                        // Runs once per record: with firstData at "3", no branch accepts fat data
                        // until a live weight resets it.
                        writeInDb(ZFTemp);
                    } else {
                        EvvoVio.circleLog(tag, "收到重复的脂肪数据，重新接受00");
                    }
                }

            }
        } else {
            EvvoVio.circleLog(tag, "异常错误，解析电子秤数据时传入的数据为null");
        }
    }

    /***********
     * 页面展示
     *************/
    private void showDigits(String number) {
        // Fills the four digit images from the right. "666" shows 6 6 6 on digits 1 to 3 with
        // digit 0 hidden, and a single digit such as "5" shows 0 then 5 on digits 2 and 3. Five or
        // more digits only log.
        int length = number.length();

        if (length == 1) {
            int num1 = 0;
            int num2 = Integer.parseInt(number);
            if (imgDigit3 != null && imgDigit2 != null && imgDigit1 != null && imgDigit0 != null) {
                imgDigit0.setVisibility(View.INVISIBLE);
                imgDigit1.setVisibility(View.INVISIBLE);
                imgDigit2.setImageResource(getResIdByNumber(num1));
                imgDigit3.setImageResource(getResIdByNumber(num2));
            }
        } else if (length == 2) {
            int num1 = Integer.parseInt(number.substring(0, 1));
            int num2 = Integer.parseInt(number.substring(1, 2));
            if (imgDigit3 != null && imgDigit2 != null && imgDigit1 != null && imgDigit0 != null) {
                imgDigit0.setVisibility(View.INVISIBLE);
                imgDigit1.setVisibility(View.INVISIBLE);
                imgDigit2.setImageResource(getResIdByNumber(num1));
                imgDigit3.setImageResource(getResIdByNumber(num2));
            }
        } else if (length == 3) {
            int num1 = Integer.parseInt(number.substring(0, 1));
            int num2 = Integer.parseInt(number.substring(1, 2));
            int num3 = Integer.parseInt(number.substring(2, 3));
            if (imgDigit3 != null && imgDigit2 != null && imgDigit1 != null && imgDigit0 != null) {
                imgDigit0.setVisibility(View.INVISIBLE);
                imgDigit1.setVisibility(View.VISIBLE);

                imgDigit1.setImageResource(getResIdByNumber(num1));
                imgDigit2.setImageResource(getResIdByNumber(num2));
                imgDigit3.setImageResource(getResIdByNumber(num3));
            }
        } else if (length == 4) {
            int num1 = Integer.parseInt(number.substring(0, 1));
            int num2 = Integer.parseInt(number.substring(1, 2));
            int num3 = Integer.parseInt(number.substring(2, 3));
            int num4 = Integer.parseInt(number.substring(3, 4));
            if (imgDigit3 != null && imgDigit2 != null && imgDigit1 != null && imgDigit0 != null) {
                imgDigit0.setVisibility(View.VISIBLE);
                imgDigit1.setVisibility(View.VISIBLE);

                imgDigit0.setImageResource(getResIdByNumber(num1));
                imgDigit1.setImageResource(getResIdByNumber(num2));
                imgDigit2.setImageResource(getResIdByNumber(num3));
                imgDigit3.setImageResource(getResIdByNumber(num4));
            }
        } else {
            EvvoVio.circleLog(tag, "爆表啦。。。。。。。");
        }

    }

    private int getResIdByNumber(int i) {
        // Values outside 0 to 9 fall back to the zero image.
        int resId = R.drawable.elec_num_0;
        switch (i) {
            case 0:
                resId = R.drawable.elec_num_0;
                break;
            case 1:
                resId = R.drawable.elec_num_1;
                break;
            case 2:
                resId = R.drawable.elec_num_2;
                break;
            case 3:
                resId = R.drawable.elec_num_3;
                break;
            case 4:
                resId = R.drawable.elec_num_4;
                break;
            case 5:
                resId = R.drawable.elec_num_5;
                break;
            case 6:
                resId = R.drawable.elec_num_6;
                break;
            case 7:
                resId = R.drawable.elec_num_7;
                break;
            case 8:
                resId = R.drawable.elec_num_8;
                break;
            case 9:
                resId = R.drawable.elec_num_9;
                break;
        }
        return resId;
    }

    /***********
     * 生成发送命令
     * 格式：02 E2 04 01 身高 年龄 性别 校验位 AA
     * 校验位：从02到性别的所有值相加，转换为16进制，取后面两位
     ***********/
    private String generateCommand(int height, int age, String sex) {

        String s0 = "02";
        String s1 = "E2";
        String BLEVersion = "04";
        String APPVersion = "01";

        // Height and age are each written as one byte; a value above 255 gives three hex digits
        // and shifts every later byte.
        String s4 = Integer.toHexString(height).toUpperCase();
        if (s4.length() == 1) {
            s4 = "0" + s4;
        }
        String s5 = Integer.toHexString(age).toUpperCase();
        if (s5.length() == 1) {
            s5 = "0" + s5;
        }
        String s6 = "男".equals(sex) ? "01" : "00";//男为01，女为00

        // With the defaults of 170 cm, 24 years and male, the sum is 2 + 226 + 4 + 1 + 170 + 24 +
        // 1 = 428 = 0x1AC, so the check byte is AC and the command is 02E20401AA1801ACAA.
        String addCError = Integer.toHexString(Integer.parseInt(s0, 16) + Integer.parseInt(s1, 16)
                + Integer.parseInt(BLEVersion, 16) + Integer.parseInt(APPVersion, 16) + height + age + Integer.parseInt(s6, 16));

        if (addCError.length() == 1) {
            addCError = "0" + addCError;
        } else if (addCError.length() > 2) {
            // Keeps only the low byte of the sum.
            addCError = addCError.substring(addCError.length() - 2, addCError.length());
        }

        //将所有字符串拼接
        String s9 = s0 + s1 + BLEVersion + APPVersion + s4 + s5 + s6 + addCError + "AA";
        // The other parts are already uppercase, but toHexString gives the check byte in
        // lowercase, so this uppercases it.
        return s9.toUpperCase();
    }

    /**************
     * 发送命令
     *****************/
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void sendCommand(String command) {
        // hexString2Bytes returns null for text of odd length or containing non-hex characters,
        // and then nothing is written.
        byte[] bytes = hexString2Bytes(command);
        if (bytes != null) {
            if (characteristic != null && gatt != null) {
                characteristic.setValue(bytes);
                gatt.writeCharacteristic(characteristic);
                EvvoVio.circleLog("DEG", "数据已经发送");
            } else {
                EvvoVio.circleLog("DEG", "传输数据为空");
            }
        } else {
            EvvoVio.circleLog("DEG", "发送的数据为空");
        }
    }

    private byte[] hexString2Bytes(String hexString) {
        byte[] bytes = null;
        StringBuilder cleaned = cleanHexString(hexString);
        if (cleaned != null) {
            hexString = cleaned.toString();
            // Each pair of hex digits becomes one byte, high digit first: "AC" gives 10 << 4 | 12
            // = 172, stored as the signed byte -84.
            bytes = new byte[hexString.length() / 2];
            String hexDigits = "0123456789ABCDEF";
            for (int i = 0; i < hexString.length(); i += 2) {
                bytes[i / 2] = (byte) ((hexDigits.indexOf(hexString.charAt(i)) << 4) | hexDigits.indexOf(hexString.charAt(i + 1)));
            }
        }
        return bytes;
    }

    private StringBuilder cleanHexString(String hexString) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hexString.length(); i++) {
            // Lowercase a to f become uppercase by subtracting 32, so hexString2Bytes can look
            // each digit up in an uppercase table.
            if (hexString.charAt(i) >= 'a' && hexString.charAt(i) <= 'f') {
                char c = (char) (hexString.charAt(i) - 32);
                sb.append(c);
            } else if ((hexString.charAt(i) >= '0' && hexString.charAt(i) <= '9') ||
                    (hexString.charAt(i) >= 'A' && hexString.charAt(i) <= 'F')) {
                sb.append(hexString.charAt(i));
            } else {
                // Any other character, spaces included, rejects the whole string.
                return null;
            }
        }
        hexString = sb.toString();
        // Odd length is rejected because the last digit would have no partner.
        return hexString.length() % 2 != 0 ? null : sb;
    }

    /**********
     * 存数据库
     **********/
    private void writeInDb(String data) {
        EvvoVio.circleLog("DEG", "数据样式：" + data);

        // data is the joined text of both fat packets, so str[3] onward are big-endian pairs that
        // span the two packets.
        String[] str = data.split(" ");
        EvvoVio.circleLog("DEG", "数据的长度：" + str.length);

        // Each value is high * 256 + low in tenths: "01" and "2C" give 300, that is 30.0.
        float weight = (((Integer.parseInt(str[3], 16)) * 256 + Integer.parseInt(str[4], 16)) / 10f);//体重
        float pfat = (((Integer.parseInt(str[5], 16)) * 256 + Integer.parseInt(str[6], 16)) / 10f);//脂肪
        float wt = (((Integer.parseInt(str[7], 16)) * 256 + Integer.parseInt(str[8], 16)) / 10f);//水分
        float ge = (((Integer.parseInt(str[9], 16)) * 256 + Integer.parseInt(str[10], 16)) / 10f);//骨头
        float nut = (((Integer.parseInt(str[11], 16)) * 256 + Integer.parseInt(str[12], 16)) / 10f);//肌肉
        float su = (((Integer.parseInt(str[13], 16)) * 256 + Integer.parseInt(str[14], 16)) / 10f);//卡路里
        float bmi = (((Integer.parseInt(str[15], 16)) * 256 + Integer.parseInt(str[16], 16)) / 10f);//BMI

        EvvoVio.circleLog("DEG", "体重：" + weight);
        EvvoVio.circleLog("DEG", "脂肪：" + pfat);
        EvvoVio.circleLog("DEG", "水分：" + wt);
        EvvoVio.circleLog("DEG", "骨头：" + ge);
        EvvoVio.circleLog("DEG", "肌肉：" + nut);
        EvvoVio.circleLog("DEG", "卡路里：" + su);
        EvvoVio.circleLog("DEG", "BMI：" + bmi);

        // A BMI of 0 or above 100 is replaced by weight over height squared, with height taken in
        // centimetres from the HEIGHT preference: 66.6 kg at 170 cm gives 66.6 / 2.89, about
        // 23.04.
        if (bmi == 0 || bmi > 100) {
            float height = Float.parseFloat(PreferenceUtils.getString(this, "HEIGHT")) / 100;
            bmi = weight / (height * height);
            EvvoVio.circleLog("DEG", "自己计算的BMI：" + bmi);
        }

        //如果有水份数据就跳转
        if (wt != 0) {
            // finish() does not return from this method, so the weight is still stored below, and
            // the record is still saved and uploaded.
            Intent intent = new Intent(this, ScaleResultActivity.class);
            // The result screen gets the raw hex text of both packets, not the parsed values.
            intent.putExtra("data", ZFTemp);
            intent.putExtra("bmi", "" + bmi);
            intent.putExtra("calog", calog);

            startActivity(intent);
            finish();
        }

        //保存当前体重
        int tempWeight = (Integer.parseInt(str[3], 16) * 256) + Integer.parseInt(str[4], 16);
        PreferenceUtils.putInt(this, "WeightData", tempWeight);

        //将数据插入数据库
        ElectInfo info = new ElectInfo();
        String userId = PreferenceUtils.getString(this, "USERID");
        String time = DateUtils.format(SelectedDateManager.getInstance().getSelectedDate(this));

        // calog "0" skips both the database insert and the upload; null or any other value allows
        // them.
        if (!"0".equals(calog)) {
            float roundWeight = round(weight, 1);
            float roundBmi = round(bmi, 1);
            float roundPfat = round(pfat, 1);
            float roundWt = round(wt, 1);
            float roundSu = round(su, 1);
            float roundNut = round(nut, 1);
            float roundGe = round(ge, 1);

            info.setUserId(userId);
            info.setType("0");
            info.setTime(time);
            info.setWeight("" + roundWeight);
            info.setBmi("" + roundBmi);
            info.setFat("" + roundPfat);
            info.setWater("" + roundWt);
            info.setCalorie("" + roundSu);
            info.setMuscle("" + roundNut);
            info.setBone("" + roundGe);
            info.setUploadState("0");

            //若数据库中已存在当前时间戳数据，则不将当前数据插入数据库中
            if (ElectDBManager.isAbsentByTime(time))
                ElectDBManager.insertElectInfo(info);

            //上传采集到的数据
            String address = UserPrefs.getInstance().getString(this, "ADRESS");

            // The handler and the codes 6 and -6 are passed to the task; the handler logs code 6
            // as success and -6 as failure.
            WeightUploadTask wut = new WeightUploadTask(this, handler, 6, -6, "" + roundWeight, "" + roundBmi, "" + roundWt, "" + roundNut, "" + roundGe, "" + roundPfat, "" + roundSu, address);
            wut.execute();
        }

    }

    private float round(float number, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Goes through Float.toString so the decimal text is rounded, not the float's binary
        // expansion. Dividing by one at the given scale with HALF_UP does the rounding, so 66.65
        // becomes 66.7 and 23.045 becomes 23.0.
        BigDecimal b = new BigDecimal(Float.toString(number));
        BigDecimal one = new BigDecimal("1");
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
