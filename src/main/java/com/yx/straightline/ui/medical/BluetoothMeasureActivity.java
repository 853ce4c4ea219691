/*
 * Runs one Bluetooth measuring session for the kind of reading chosen by
 * BlueToothConnectActivity.catalog: temperature (2), glucose (3) or blood pressure (4), as the
 * handler's own comments label them. onCreate starts a BluetoothReadOrWriteTask on the socket held
 * in BlueToothConnectActivity and hands it the handler. The buttons write fixed byte arrays
 * through that task. On a code 3 message the handler range-checks the value, stores a record
 * (uploading it with an Insert*Task when online), turns the number into sound tokens with
 * transform and plays them, then showChart redraws the last five records. A receiver closes the
 * screen with result 1 when the matching device disconnects, and the back paths close it with
 * result 2.
 */
package com.yx.straightline.ui.medical;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrania.graphview.GetData;
import com.ixrania.graphview.GraphView;
import com.ixrania.graphview.GraphViewSeries;
import com.ixrania.graphview.InPutData;
import com.pelnorel.GlobalParams;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.bluetooth.handle.BluetoothReadOrWriteTask;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.db.SoundPlayerManager;
import com.yx.straightline.entity.GlucoseInfo;
import com.yx.straightline.entity.PressureInfo;
import com.yx.straightline.entity.TempInfo;
import com.yx.straightline.handle.InsertGlucoseTask;
import com.yx.straightline.handle.InsertPressureTask;
import com.yx.straightline.handle.InsertTempTask;
import com.yx.straightline.ui.main.BaseFragmentActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.me.activity.help.HelperActivity;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.ScaleImageView;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 测量界面
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
@SuppressWarnings("deprecation")
public class BluetoothMeasureActivity extends BaseFragmentActivity {
    private LinearLayout goBack;
    // Start button. For catalogs 2 and 4 a tap writes a device-specific byte array. insertChart
    // hides it for catalog 3. Codes 32, 34 and 35 swap it with pressure_container. After a
    // pressure result its image stays ic_measure_end until playerSound1's announcement ends.
    private ScaleImageView sendMessage;
    // 测量血压动画布局
    private RelativeLayout pressure_container;
    // Writes the same six-byte array as the back key and the title-bar back, but leaves the screen
    // open.
    private ScaleImageView pressure_meassureing_stop;
    // 血糖餐前餐后布局
    private LinearLayout glucose_container;
    private TextView glucose_meal;
    // 测量倒数时间
    private RelativeLayout count_container;
    // Shows the Integer carried by each code 5 message.
    private TextView countMes;
    // One player is reused by every announcement. playerSound, playerSound1 and handler code 1
    // each reset it before loading result.amr, and onDestroy releases it.
    private MediaPlayer mediaPlayer = new MediaPlayer();
    // 与血箱连接的socket的通道管理
    private BluetoothReadOrWriteTask bluetoothReadOrWriteTask;
    private GraphView graphView;
    private FrameLayout containerChart;
    // Null until the first showChart. Later refreshes reuse it through resetData, except when a
    // refresh finds no rows; then a new series replaces it.
    private GraphViewSeries exampleSeries = null;
    // Visible only when the last showChart found no row for the current catalog.
    private ImageView noDataShow;

    // 测量时间描述
    private TextView showDate;
    // 测量值描述
    private TextView showData;

    // On an ACL disconnect, acts only if the device's name matches the current catalog. It then
    // resets BlueToothConnectActivity.connectState to 0, sets result 1 and finishes. Disconnects
    // of other devices, or of a device named for another catalog, are ignored. The name literal is
    // the receiver of equals, so a device that reports no name simply fails to match.
    private BroadcastReceiver recieve = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == BluetoothDevice.ACTION_ACL_DISCONNECTED) {
                Log.i("test", "finish ACTION_ACL_DISCONNECTED");
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (BlueToothConnectActivity.catalog == 2
                        && "IRT-3.0".equals(device.getName())) {
                    BlueToothConnectActivity.connectState = 0;
                    BluetoothMeasureActivity.this.setResult(1);
                    finish();
                } else if (BlueToothConnectActivity.catalog == 4
                        && "BPM-3.0".equals(device.getName())) {
                    BlueToothConnectActivity.connectState = 0;
                    BluetoothMeasureActivity.this.setResult(1);
                    finish();
                } else if (BlueToothConnectActivity.catalog == 3
                        && "BGM-3.0".equals(device.getName())) {
                    BlueToothConnectActivity.connectState = 0;
                    BluetoothMeasureActivity.this.setResult(1);
                    finish();
                }
            }
        }
    };
    // Built while the activity is constructed on the main thread, so it runs on the main looper
    // and every case may touch views directly. It is handed to BluetoothReadOrWriteTask in
    // onCreate and stored in GetData.mHandler by insertChart. Each message starts with an empty
    // lone list, which the announcing cases fill with SoundPlayerManager tokens.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            float resultTemp;
            ArrayList<Integer> lone = new ArrayList<>();
            switch (msg.what) {
                // Plays the single SOUND_GLUCOSE_PLEASE_MEASURE token by repeating playerSound's
                // steps inline. Code 22 plays the same token by calling playerSound.
                case 1:
                    lone = new ArrayList<Integer>();
                    lone.add(SoundPlayerManager.SOUND_GLUCOSE_PLEASE_MEASURE);
                    // reset puts the shared player back in its idle state. setDataSource on a
                    // player that has already played would otherwise throw IllegalStateException.
                    mediaPlayer.reset();
                    File file = new File(getFilesDir() + "/result.amr");
                    Log.i("sound", "delete file name is " + file.getName()
                            + "   file path is " + file.getPath()
                            + " file abs path is " + file.getAbsolutePath());
                    if (file.exists()) {
                        if (file.delete()) {
                            Log.i("sound", "file delete success");
                        } else {
                            Log.i("sound", "file delete failed");
                        }
                    }
                    // Each caught exception is only printed, so a failed join or load ends the
                    // case with no sound and no message to the user.
                    try {
                        SoundPlayerManager.joinSoundTogether(lone,
                                BluetoothMeasureActivity.this);
                        Log.i("sound",
                                "result path is " + getFilesDir() + "/result.amr");
                        mediaPlayer.setDataSource(getFilesDir() + "/result.amr");
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    Log.i("bluetooth", "bluetooth devices  readtask return 2");
                    break;
                // A finished reading. msg.obj is cast to BigDecimal for catalogs 2 and 3 and to
                // int[] for catalog 4, so the sender's payload type must follow catalog. Each
                // branch range-checks, stores one record and announces it; an out-of-range value
                // only raises a toast. showChart runs after the branches whatever the outcome, so
                // the chart reloads even when nothing was stored.
                case 3:
                    if (BlueToothConnectActivity.catalog == 2) {// 测量耳温
                        BigDecimal data = (BigDecimal) msg.obj;
                        resultTemp = data.floatValue();
                        // Accepts only values strictly between 35 and 43, the same span
                        // insertChart gives this catalog's y axis. For example, 34.9 or 43.0 takes
                        // the toast branch and nothing is stored.
                        if (data.floatValue() > 35f && data.floatValue() < 43f) {
                            TempInfo tempInfo = new TempInfo();
                            tempInfo.setAddress(GlobalParams.address);
                            tempInfo.setTempData(resultTemp);
                            tempInfo.setDate(System.currentTimeMillis());
                            Log.i("read", " data is " + resultTemp);
                            Log.i("read", " \u63d2\u5165\u6570\u636e\u5e93\u7684date is "
                                    + System.currentTimeMillis());
                            tempInfo.setUserId(GlobalParams.loginZXID);
                            // With a connection, the reading is sent through InsertTempTask (login
                            // id, value, address) and saved with isSend "1". Without one, it is
                            // saved through insertTempInfoRecordOutLine with isSend "0", a
                            // formatted time, and the user id from the "USERID" preference in
                            // place of GlobalParams.loginZXID. Only the offline record gets the
                            // time string.
                            if (NetWorkIsAvailable
                                    .isInternetConnected(BluetoothMeasureActivity.this)) {
                                tempInfo.setIsSend("1");
                                InsertTempTask task = new InsertTempTask();
                                task.executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                        GlobalParams.loginZXID,
                                        String.valueOf(resultTemp),
                                        GlobalParams.address);
                                Log.i("bluetoothmeasureactivity",
                                        "\u6d4b\u91cf\u8bb0\u5f55" + tempInfo.toString());
                                DBManager.insertTempInfoRecord(tempInfo);
                            } else {
                                Log.i("bluetoothMeasure",
                                        "\u6570\u636e\u4e0a\u4f20\u5931\u8d25\u5b58\u5165\u672c\u5730\u79bb\u7ebf\u6570\u636e\u4e2d\u7b49\u5f85\u4e0b\u6b21\u8fde\u63a5\u4e0a\u4f20");
                                SimpleDateFormat myFormat = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                Date curDate = new Date(System.currentTimeMillis());
                                String time = myFormat.format(curDate);
                                Log.i("bluetoothmeasureactivity",
                                        "\u6d4b\u91cf\u65f6\u95f4\u4e3a" + time + "\u5730\u5740"
                                                + GlobalParams.address);
                                String userId = PreferenceUtils.getString(
                                        MainApplication.getInstance(), "USERID");
                                tempInfo.setUserId(userId);
                                tempInfo.setTime(time);
                                tempInfo.setIsSend("0");
                                Log.i("bluetoothmeasureactivity",
                                        "\u6d4b\u91cf\u8bb0\u5f55" + tempInfo.toString());
                                DBManager.insertTempInfoRecordOutLine(tempInfo);
                            }
                            // The announcement is the finish and temp-is prompts, the spoken
                            // number, then the unit. For 36.5 the number part is [3, 10, 6,
                            // SOUND_DOT, 5], from the float transform.
                            lone.clear();
                            lone.add(SoundPlayerManager.SOUND_MESSURE_FINISH);
                            lone.add(SoundPlayerManager.SOUND_TEMP_IS);
                            lone = transform(lone, resultTemp, null);
                            lone.add(SoundPlayerManager.SOUND_TEMP_UNIT);
                            playerSound(lone);
                        } else {
                            Log.i("test", "\u6d4b\u91cf\u503c\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u6d4b\u91cf");
                            Toast.makeText(MainApplication.getInstance(),
                                    "\u6d4b\u91cf\u503c\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u6d4b\u91cf", Toast.LENGTH_LONG).show();
                        }
                    } else if (BlueToothConnectActivity.catalog == 4) {// 测量血压
                        // A result ends the cuff animation. The start button returns with the
                        // ic_measure_end image, which playerSound1's completion listener swaps
                        // back after the announcement.
                        sendMessage.setImageResource(R.drawable.ic_measure_end);
                        sendMessage.setVisibility(View.VISIBLE);
                        pressure_container.setVisibility(View.GONE);
                        int[] data = (int[]) msg.obj;
                        Log.i("bluetooth", "0:" + data[0] + "  1:" + data[1]
                                + "   2:" + data[2]);
                        // Only data[0], stored as the high pressure, decides acceptance: it must
                        // be strictly between 60 and 260, the span of this catalog's y axis.
                        // data[1] and data[2] go into the record as low pressure and heart rate.
                        if (data[0] > 60 && data[0] < 260) {
                            PressureInfo pressureInfo = new PressureInfo();
                            pressureInfo.setAddress(GlobalParams.address);
                            pressureInfo.setHighPressure(data[0]);
                            pressureInfo.setLowPressurer(data[1]);
                            pressureInfo.setHeartRate(data[2]);
                            pressureInfo.setDate(System.currentTimeMillis());
                            pressureInfo.setUserId(GlobalParams.loginZXID);
                            // Same online/offline split as temperature. InsertPressureTask gets
                            // the login id, high, low, address and heart rate, in that order, so
                            // the heart rate follows the address.
                            if (NetWorkIsAvailable
                                    .isInternetConnected(BluetoothMeasureActivity.this)) {
                                pressureInfo.setIsSend("1");
                                InsertPressureTask insertPressureTask = new InsertPressureTask();
                                insertPressureTask.executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                        GlobalParams.loginZXID,
                                        String.valueOf(data[0]),
                                        String.valueOf(data[1]),
                                        GlobalParams.address,
                                        String.valueOf(data[2]));
                                DBManager.insertPressureInfoRecord(pressureInfo);
                            } else {
                                pressureInfo.setIsSend("0");
                                SimpleDateFormat myFormat = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                Date curDate = new Date(System.currentTimeMillis());
                                String time = myFormat.format(curDate);
                                Log.i("bluetoothmeasureactivity",
                                        "\u6d4b\u91cf\u65f6\u95f4\u4e3a" + time + "\u5730\u5740"
                                                + GlobalParams.address);
                                String userId = PreferenceUtils.getString(
                                        MainApplication.getInstance(), "USERID");
                                pressureInfo.setUserId(userId);
                                pressureInfo.setTime(time);
                                pressureInfo.setIsSend("0");
                                Log.i("bluetoothmeasureactivity",
                                        "\u6d4b\u91cf\u8bb0\u5f55" + pressureInfo.toString());
                                DBManager.insertPressureInfoRecordOutLine(pressureInfo);
                            }
                            Log.i("HttpGet", "InsertPressureTask");
                            // Three spoken segments are built separately, each with its own prompt
                            // and unit: high value, low value, heart rate. They are then flattened
                            // in that order. With 120/80/72 the numbers become [1, 11, 2, 10], [8,
                            // 10] and [7, 10, 2]; the int transform adds no decimal part.
                            lone.clear();
                            lone.add(SoundPlayerManager.SOUND_MESSURE_FINISH);
                            lone.add(SoundPlayerManager.SOUND_PRESS_IS);
                            lone.add(SoundPlayerManager.SOUND_HIGH_PRESS);
                            // 播放语音获取
                            Log.i("sound", "start transform");
                            lone = transform(lone, data[0], null);
                            lone.add(SoundPlayerManager.SOUND_PRESS_UNIT);
                            ArrayList<Integer> ltwo = new ArrayList<Integer>();
                            ltwo.add(SoundPlayerManager.SOUND_LOW_PRESS);
                            ltwo = transform(ltwo, data[1], null);
                            ltwo.add(SoundPlayerManager.SOUND_PRESS_UNIT);
                            ArrayList<Integer> lthree = new ArrayList<Integer>();
                            lthree.add(SoundPlayerManager.SOUND_HEART_RATE);
                            lthree = transform(lthree, data[2], null);
                            lthree.add(SoundPlayerManager.SOUND_HEART_UNIT);
                            ArrayList<ArrayList<Integer>> tList = new ArrayList<ArrayList<Integer>>();
                            tList.add(lone);
                            tList.add(ltwo);
                            tList.add(lthree);
                            ArrayList<Integer> totalList = transform(tList);
                            // playerSound1 rather than playerSound, so that the end of playback
                            // restores the start button's image.
                            playerSound1(totalList);
                        } else {
                            Log.i("test", "\u6d4b\u91cf\u503c\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u6d4b\u91cf");
                            Toast.makeText(MainApplication.getInstance(),
                                    "\u6d4b\u91cf\u503c\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u6d4b\u91cf", Toast.LENGTH_LONG).show();
                        }
                    } else if (BlueToothConnectActivity.catalog == 3) {// 测量血糖
                        BigDecimal data = (BigDecimal) msg.obj;
                        resultTemp = data.floatValue();
                        count_container.setVisibility(View.GONE);
                        // Accepts values strictly between 0 and 24, the same span as this
                        // catalog's y axis. A reading of 0 or 24.0 only shows the toast.
                        if (resultTemp > 0f && resultTemp < 24f) {
                            GlucoseInfo glucoseInfo = new GlucoseInfo();
                            glucoseInfo.setAddress(GlobalParams.address);
                            glucoseInfo.setGlucose(resultTemp);
                            glucoseInfo
                                    .setIsAfterMeal(BlueToothConnectActivity.isAfterMeal);
                            glucoseInfo.setDate(System.currentTimeMillis());
                            // The glucose record takes its user id from the "USERID" preference
                            // and gets a time string whether online or not. One
                            // insertGlucoseInfoRecord call stores it, and only isSend differs
                            // between the two cases. The meal flag from BlueToothConnectActivity
                            // is both stored and sent.
                            String userId = PreferenceUtils.getString(
                                    MainApplication.getInstance(), "USERID");
                            glucoseInfo.setUserId(userId);
                            SimpleDateFormat myFormat = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss");
                            Date curDate = new Date(System.currentTimeMillis());
                            String time = myFormat.format(curDate);
                            glucoseInfo.setTime(time);
                            if (NetWorkIsAvailable
                                    .isInternetConnected(BluetoothMeasureActivity.this)) {
                                glucoseInfo.setIsSend("1");
                                InsertGlucoseTask insertGlucoseTask = new InsertGlucoseTask();
                                insertGlucoseTask.executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                        GlobalParams.loginZXID,
                                        String.valueOf(resultTemp),
                                        BlueToothConnectActivity.isAfterMeal,
                                        GlobalParams.address);
                            } else {
                                glucoseInfo.setIsSend("0");
                            }
                            DBManager.insertGlucoseInfoRecord(glucoseInfo);
                            lone.clear();
                            lone.add(SoundPlayerManager.SOUND_GLUCOSE_IS);
                            Log.i("sound", "start transform");
                            Log.i("sound", "data is " + data.floatValue());
                            // A reading of 5.6 becomes [SOUND_GLUCOSE_IS, 5, SOUND_DOT, 6] before
                            // the unit is added. The float transform's small nudge is what makes
                            // the last digit 6 rather than 5.
                            lone = transform(lone, data.floatValue(), null);
                            lone.add(SoundPlayerManager.SOUND_GLUCOSE_UNIT);
                            playerSound(lone);
                        } else {
                            Log.i("test", "\u6d4b\u91cf\u503c\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u6d4b\u91cf");
                            Toast.makeText(MainApplication.getInstance(),
                                    "\u6d4b\u91cf\u503c\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u6d4b\u91cf", Toast.LENGTH_LONG).show();
                        }
                    }
                    showChart();
                    break;
                case 4:
                    Log.i("bluetooth", "bluetooth devices  readtask return 4");
                    break;
                // Shows the count overlay on the first tick and writes the Integer in msg.obj.
                // Code 24 or a glucose result hides the overlay again.
                case 5:
                    if (!count_container.isShown()) {
                        count_container.setVisibility(View.VISIBLE);
                    }
                    int data = (Integer) msg.obj;
                    countMes.setText(String.valueOf(data));
                    break;
                // Codes 11, 12, 22, 23, 31 and 33 each play one fixed token through playerSound
                // and change no view. They differ only in the token.
                case 11:
                    lone.clear();
                    lone.add(SoundPlayerManager.SOUND_TEMP_PLEASE_MESSURE);
                    playerSound(lone);
                    break;
                case 12:
                    lone.clear();
                    lone.add(SoundPlayerManager.SOUND_TEMP_MESSURE_ERROR);
                    playerSound(lone);
                    break;
                case 23:
                    lone.clear();
                    lone.add(SoundPlayerManager.SOUND_MESSURE_ERROR);
                    playerSound(lone);
                    break;
                case 22:
                    lone.clear();
                    lone.add(SoundPlayerManager.SOUND_GLUCOSE_PLEASE_MEASURE);
                    playerSound(lone);
                    break;
                case 24:
                    if (count_container.isShown()) {
                        count_container.setVisibility(View.GONE);
                    }
                    break;
                case 31:
                    lone.clear();
                    lone.add(SoundPlayerManager.SOUND_PRESS_BEFORE_TEST_TIPS);
                    playerSound(lone);
                    break;
                // Plays the start prompt and swaps the start button for the pressure animation
                // layout. Code 34 swaps back with an error sound, and 35 swaps back silently.
                case 32:
                    lone.clear();
                    lone.add(SoundPlayerManager.SOUND_PRESS_START_MESSURE);
                    playerSound(lone);
                    sendMessage.setVisibility(View.GONE);
                    pressure_container.setVisibility(View.VISIBLE);
                    break;
                case 33:
                    lone.clear();
                    lone.add(SoundPlayerManager.SOUND_LOW_BATTERY);
                    playerSound(lone);
                    break;
                case 34:
                    lone.clear();
                    lone.add(SoundPlayerManager.SOUND_MESSURE_ERROR);
                    playerSound(lone);
                    sendMessage.setVisibility(View.VISIBLE);
                    pressure_container.setVisibility(View.GONE);
                    break;
                case 35:
                    sendMessage.setVisibility(View.VISIBLE);
                    pressure_container.setVisibility(View.GONE);
                    break;
                // Carries a chart point's InPutData. The labels then show that point's message and
                // its date, in the same pattern showChart uses for the newest record.
                case 100:
                    Log.i("bluetooth", "chart callback");
                    InPutData callbackData = (InPutData) msg.obj;
                    showData.setText(callbackData.getMsg());
                    SimpleDateFormat fmyFmt = new SimpleDateFormat(
                            "yyyy-MM-dd\t\tHH:mm");
                    String fdateShow = fmyFmt.format(new Date(callbackData
                            .getDate()));
                    showDate.setText("\u65f6\u95f4\t\t" + fdateShow);
                    break;
            }
        }
    };

    // Order matters here. The read task starts before any view is looked up, but handler runs on
    // this same main thread, so its messages wait until onCreate returns and every field they
    // touch is set by then. insertChart must follow the lookups of sendMessage, glucose_container
    // and glucose_meal, because it changes them for catalog 3. showChart must follow insertChart,
    // which creates graphView.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pressurelayout);
        // Keeps the display on while this screen is in front, so the screen does not sleep during
        // a measurement or countdown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SoundPlayerManager.initSound(this);
        // 动态注册广播接收器，监听蓝牙连接断开
        IntentFilter mFilter = new IntentFilter(
                BluetoothDevice.ACTION_ACL_DISCONNECTED);
        noDataShow = (ImageView) findViewById(R.id.iv_no_data);
        registerReceiver(recieve, mFilter);
        // Takes the socket stored in BlueToothConnectActivity.socket, so the connection from the
        // previous screen carries over to this one.
        bluetoothReadOrWriteTask = new BluetoothReadOrWriteTask(
                BlueToothConnectActivity.socket, handler);
        bluetoothReadOrWriteTask.start();
        Log.i("bluetooth", "bluetooth devices start readtask");
        showDate = (TextView) findViewById(R.id.tv_date);
        showData = (TextView) findViewById(R.id.tv_data);
        goBack = (LinearLayout) findViewById(R.id.ll_title_back);
        // Does what the hardware back key does in onKeyDown: writes the six-byte array, sets
        // result 2 and finishes. Result 2 lets the caller tell a user exit from the receiver's
        // result 1 on disconnect.
        goBack.setOnClickListener(new OnClickListener() {

            @SuppressLint("UseValueOf")
            @Override
            public void onClick(View v) {
                byte[] bytes = {-1, -6, 4, -88, 1, -93};
                bluetoothReadOrWriteTask.write(bytes);
                BluetoothMeasureActivity.this.setResult(2);
                finish();
            }
        });
        TextView getHelp = (TextView) findViewById(R.id.get_help);
        getHelp.setText("\u5e2e\u52a9");
        getHelp.setVisibility(View.VISIBLE);
        // HelperActivity uses its own numbering: catalog 2 sends 0, catalog 3 sends 1, catalog 4
        // sends 2. Any other catalog opens nothing.
        getHelp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (BlueToothConnectActivity.catalog) {
                    case 2:
                        Intent it1 = new Intent();
                        it1.putExtra("catalog", 0);
                        it1.setClass(getApplicationContext(),
                                HelperActivity.class);
                        startActivity(it1);
                        break;
                    case 3:
                        Intent it3 = new Intent();
                        it3.putExtra("catalog", 1);
                        it3.setClass(getApplicationContext(),
                                HelperActivity.class);
                        startActivity(it3);
                        break;
                    case 4:
                        Intent it2 = new Intent();
                        it2.putExtra("catalog", 2);
                        it2.setClass(getApplicationContext(),
                                HelperActivity.class);
                        startActivity(it2);
                        break;

                    default:
                        break;
                }
            }
        });
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setVisibility(View.GONE);
        // The title stays hidden unless the catalog is 2, 3 or 4, each of which sets its own title
        // text.
        switch (BlueToothConnectActivity.catalog) {
            case 2:
                title.setText("\u8033\u6e29\u6d4b\u91cf");
                title.setVisibility(View.VISIBLE);
                break;
            case 3:
                title.setText("\u8840\u7cd6\u6d4b\u91cf");
                title.setVisibility(View.VISIBLE);
                break;
            case 4:
                title.setText("\u8840\u538b\u6d4b\u91cf");
                title.setVisibility(View.VISIBLE);
                break;

            default:
                title.setVisibility(View.GONE);
                break;
        }
        sendMessage = (ScaleImageView) findViewById(R.id.iv_send_msg);
        // Catalog 2 writes an eight-byte array, and catalog 4 writes a six-byte array that differs
        // from the stop array only in two bytes. Catalog 3 writes nothing; insertChart hides this
        // button for that catalog anyway.
        sendMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (BlueToothConnectActivity.catalog == 2
                        && bluetoothReadOrWriteTask != null) {
                    byte[] buffer = {-2, 106, 114, 91, 1, 0, 0, 56};
                    bluetoothReadOrWriteTask.write(buffer);
                }
                if (BlueToothConnectActivity.catalog == 4
                        && bluetoothReadOrWriteTask != null) {
                    byte[] buffer = {-1, -6, 4, -91, 1, -96};
                    bluetoothReadOrWriteTask.write(buffer);
                }
            }
        });
        pressure_container = (RelativeLayout) findViewById(R.id.rl_pressure_container);
        pressure_meassureing_stop = (ScaleImageView) findViewById(R.id.iv_pressure_meassureing_stop);
        // Checks for the task before writing, unlike onKeyDown and the title-bar back, which write
        // the same array without that check.
        pressure_meassureing_stop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (bluetoothReadOrWriteTask != null) {
                    byte[] bytes = {-1, -6, 4, -88, 1, -93};
                    bluetoothReadOrWriteTask.write(bytes);
                }
            }
        });
        glucose_container = (LinearLayout) findViewById(R.id.ll_glucose_container);
        glucose_meal = (TextView) findViewById(R.id.rv_glucose_meal);
        count_container = (RelativeLayout) findViewById(R.id.rl_count_container);
        countMes = (TextView) findViewById(R.id.iv_count);
        insertChart();
        showChart();
        // A glucose session has no start button, so it opens with the SOUND_GLUCOSE_PUT_IN prompt.
        if (BlueToothConnectActivity.catalog == 3) {
            ArrayList<Integer> lone = new ArrayList<Integer>();
            lone.add(SoundPlayerManager.SOUND_GLUCOSE_PUT_IN);
            playerSound(lone);
        }

    }

    // Builds the graph for the current catalog, sets its y bounds and outlier limits from
    // preferences, and adds it to the container. Every limit goes through String2Float, so a
    // preference key that holds no number gives no limit.
    private void insertChart() {
        // GetData.mHandler is a static field, so the graph side reaches this activity's handler
        // through it. Handler code 100 expects an InPutData in msg.obj. A later instance of this
        // screen overwrites the field.
        GetData.mHandler = handler;
        containerChart = (FrameLayout) findViewById(R.id.fl_container_chart);

        graphView = new GraphView(this, "");
        graphView.setOutLierColor(Color.RED);
        graphView.setManualYAxis(false);
        if (BlueToothConnectActivity.catalog == 2) {
            // In all three catalogs the larger bound is passed first. Each pair equals the
            // acceptance range that handler code 3 applies to that catalog.
            graphView.setManualYAxisBounds(43d, 35d);
            graphView.setUpOutLier(String2Float(PreferenceUtils.getString(this,
                    "tempMax")));
            graphView.setDownOutLier(String2Float(PreferenceUtils.getString(
                    this, "tempMin")));
        } else if (BlueToothConnectActivity.catalog == 3) {
            graphView.setManualYAxisBounds(24d,0d);
            glucose_container.setVisibility(View.VISIBLE);
            sendMessage.setVisibility(View.GONE);
            // Glucose uses four limits: the before-meal pair goes to setUpOutLier and
            // setDownOutLier, the after-meal pair to setpLUpOutLier and setPLDownOutLier. The
            // label below the chart shows the current meal flag, with 0 taking the first text.
            graphView.setUpOutLier(String2Float(PreferenceUtils.getString(this,
                    "sugarMaxEatBefore")));
            graphView.setDownOutLier(String2Float(PreferenceUtils.getString(
                    this, "sugarMinEatBefore")));
            graphView.setpLUpOutLier(String2Float(PreferenceUtils.getString(
                    this, "sugarMaxEatAfter")));
            graphView.setPLDownOutLier(String2Float(PreferenceUtils.getString(
                    this, "sugarMinEatAfter")));
            if (BlueToothConnectActivity.isAfterMeal == 0) {
                glucose_meal.setText("\u9910\u524d");
            } else {
                glucose_meal.setText("\u9910\u540e");
            }
        } else if (BlueToothConnectActivity.catalog == 4) {
            graphView.setManualYAxisBounds(260d,60d);
            // For pressure the high-pressure limits go to the main setters and the low-pressure
            // limits to the pL setters. This mirrors the glucose before/after split.
            graphView.setUpOutLier(String2Float(PreferenceUtils.getString(this,
                    "highPressMax")));
            graphView.setDownOutLier(String2Float(PreferenceUtils.getString(
                    this, "highPressMin")));
            graphView.setpLUpOutLier(String2Float(PreferenceUtils.getString(
                    this, "lowPressMax")));
            graphView.setPLDownOutLier(String2Float(PreferenceUtils.getString(
                    this, "lowPressMin")));
        }
        graphView.getGraphViewStyle().setNumVerticalLabels(5);
        graphView.getGraphViewStyle().setVerticalLabelsWidth(50);
        // The viewport of 5 and the five horizontal labels line up with the at most five rows that
        // showChart loads.
        graphView.setViewPort(1.0, 5d);
        graphView.setScrollable(false);
        graphView.getGraphViewStyle().setNumHorizontalLabels(5);
        // Circle radius, message text size and left offset are given in dp and scaled by the
        // display density. On a density-2 screen the circle radius is 14 px and the text 30 px.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        float density = metric.density;
        graphView.setCircleRadius(7 * density);
        graphView.setMessageTextSize(15 * density);
        graphView.setStartXWidth(30 * density);
        containerChart.addView(graphView);
    }

    // Returns a new list: preList, then the spoken tokens for an integer from 0 to 999, then
    // postList. Digits are added as their own values. 11 follows the hundreds digit, and 10
    // follows a non-zero tens digit. The loop stops once the remainder is 0, so trailing zeros add
    // nothing. Traces: 123 gives [1, 11, 2, 10, 3], 105 gives [1, 11, 0, 5], 100 gives [1, 11], 30
    // gives [3, 10], 7 gives [7]. A negative value or one of 1000 or more adds no number tokens.
    private ArrayList<Integer> transform(ArrayList<Integer> preList, int value,
                                         ArrayList<Integer> postList) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        if (preList != null) {
            for (int i = 0; i < preList.size(); i++) {
                list.add(preList.get(i));
            }
        }
        if (value >= 100 && value < 1000) {
            for (int i = 100; i != 0; i = i / 10) {
                int rest = value / i;
                value = value % i;
                if (i != 1 || rest != 0) {
                    list.add(rest);
                }
                if (i == 100) {
                    list.add(11);
                } else if (i == 10 && rest != 0) {
                    list.add(10);
                }
                if (value == 0) {
                    break;
                }
            }
        } else if (value >= 10 && value < 100) {
            // Two-digit values always start with the tens digit followed by 10. For example, 15
            // gives [1, 10, 5], 20 stops after [2, 10], and 72 gives [7, 10, 2].
            for (int i = 10; i != 0; i = i / 10) {
                int rest = value / i;
                value = value % i;
                if (i != 1 || rest != 0) {
                    list.add(rest);
                }
                if (i == 10) {
                    list.add(10);
                }
                if (value == 0) {
                    break;
                }
            }
        } else if (value >= 0 && value < 10) {
            list.add(value);
        }
        if (postList != null) {
            for (int i = 0; i < postList.size(); i++) {
                list.add(postList.get(i));
            }
        }
        return list;
    }

    // Speaks a float with one decimal place: the integer part through the int transform, then
    // SOUND_DOT and one digit for the first decimal. Further decimals are dropped. Adding 0.01
    // before scaling absorbs float error. 5.6f is stored just below 5.6, so 0.5999999 × 10 would
    // truncate to 5, while 0.6099999 × 10 truncates to 6. 5.0 still ends with SOUND_DOT and 0.
    // postList lands before the dot; every caller here passes null.
    private ArrayList<Integer> transform(ArrayList<Integer> preList, float value,
                                         ArrayList<Integer> postList) {
        int intValue = (int) value;
        Float tem = (value - intValue + 0.01f) * 10;
        int floatValue = tem.intValue();
        Log.i("read", " transform tem is " + tem + "int is " + floatValue);
        ArrayList<Integer> list = transform(preList, intValue, postList);
        list.add(SoundPlayerManager.SOUND_DOT);
        list.add(floatValue);
        return list;
    }

    // Concatenates the lists in their given order into one token list, so the segments play back
    // to back as one announcement.
    private ArrayList<Integer> transform(ArrayList<ArrayList<Integer>> llist) {
        ArrayList<Integer> totalList = new ArrayList<Integer>();
        for (ArrayList<Integer> list : llist) {
            for (int data : list) {
                totalList.add(data);
            }
        }
        return totalList;
    }

    // Turns a token list into one announcement. It resets the shared player, deletes any earlier
    // result.amr in the app's files directory and passes the tokens to
    // SoundPlayerManager.joinSoundTogether. It then loads result.amr, prepares it synchronously
    // and starts it. prepare blocks the calling thread, which is the main thread for every caller
    // in this class. Each of the four caught exceptions is only printed, leaving no sound.
    public void playerSound(ArrayList<Integer> totalList) {
        mediaPlayer.reset();
        File file = new File(getFilesDir() + "/result.amr");
        Log.i("sound", "delete file name is " + file.getName()
                + "   file path is " + file.getPath() + " file abs path is "
                + file.getAbsolutePath());
        if (file.exists()) {
            if (file.delete()) {
                Log.i("sound", "file delete success");
            } else {
                Log.i("sound", "file delete failed");
            }
        }
        try {
            SoundPlayerManager.joinSoundTogether(totalList,
                    BluetoothMeasureActivity.this);
            Log.i("sound", "result path is " + getFilesDir() + "/result.amr");
            mediaPlayer.setDataSource(getFilesDir() + "/result.amr");
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
    // Same sequence as playerSound, plus a completion listener that puts measure_btn_selector back
    // on sendMessage when playback ends. Only the pressure result calls it, to undo the
    // ic_measure_end image set when that result arrived. If loading or preparing fails, the
    // listener is never set and the image stays.
    public void playerSound1(ArrayList<Integer> totalList) {
        mediaPlayer.reset();
        File file = new File(getFilesDir() + "/result.amr");
        Log.i("sound", "delete file name is " + file.getName()
                + "   file path is " + file.getPath() + " file abs path is "
                + file.getAbsolutePath());
        if (file.exists()) {
            if (file.delete()) {
                Log.i("sound", "file delete success");
            } else {
                Log.i("sound", "file delete failed");
            }
        }
        try {
            SoundPlayerManager.joinSoundTogether(totalList,
                    BluetoothMeasureActivity.this);
            Log.i("sound", "result path is " + getFilesDir() + "/result.amr");
            mediaPlayer.setDataSource(getFilesDir() + "/result.amr");
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    sendMessage.setImageResource(R.drawable.measure_btn_selector);
                }
            });
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }



    // Reloads the chart and both labels from the local database for the current catalog. Each
    // query asks for up to five rows dated before now, newest first. The code jumps to the last
    // row and walks backwards, so inputdata runs oldest to newest and the labels end on the newest
    // row. With dates t5 > t4 > t3 > t2 > t1, the cursor holds t5..t1 and inputdata becomes
    // t1..t5.
    private void showChart() {
        // Clearing first means each call ends with exactly one series on the graph, since every
        // branch below adds one.
        graphView.removeAllSeries();
        List<InPutData> inputdata = new ArrayList<InPutData>();
        long now = System.currentTimeMillis();
        if (BlueToothConnectActivity.catalog == 2) {// 显示耳温数据
            // This header stays if the query returns no row, and showDate then keeps whatever it
            // showed before.
            showData.setText("\u8033\u6e29\t\t\t\u2103");
            Cursor curosr = DBManager.queryTempInfoRecord("date < ?",
                    new String[]{String.valueOf(now)}, "date desc", "5");
            float tempData = 0;
            long date = 0;
            String msgShow = "";
            if (curosr.moveToLast()) {
                tempData = curosr.getFloat(curosr.getColumnIndex("tempData"));
                date = curosr.getLong(curosr.getColumnIndex("date"));
                msgShow = "\u8033\u6e29\t\t" + tempData + "\u2103";
                inputdata.add(new InPutData(tempData, String.valueOf(tempData),
                        msgShow, date));
                while (curosr.moveToPrevious()) {
                    tempData = curosr.getFloat(curosr.getColumnIndex("tempData"));
                    date = curosr.getLong(curosr.getColumnIndex("date"));
                    msgShow = "\u8033\u6e29\t\t" + tempData + "\u2103";

                    inputdata.add(new InPutData(tempData, String
                            .valueOf(tempData), msgShow, date));
                }
                showData.setText(msgShow);
                SimpleDateFormat fmyFmt = new SimpleDateFormat(
                        "yyyy-MM-dd\t\tHH:mm");
                String fdateShow = fmyFmt.format(new Date(date));
                showDate.setText("\u65f6\u95f4\t\t" + fdateShow);
            }
            curosr.close();
        } else if (BlueToothConnectActivity.catalog == 3) {// 显示血糖数据
            showData.setText("\u8840\u7cd6\t\t\tmmol/L");
            // Glucose rows are also filtered by the current meal flag, so before-meal and
            // after-meal readings never share a chart. The point label is "#", the stored flag and
            // the value; for a before-meal 5.6 that is "#05.6".
            Cursor curosr = DBManager.queryGlucoseInfoRecord(
                    "date < ? and isAfterMeal = ?", new String[]{
                            String.valueOf(now),
                            String.valueOf(BlueToothConnectActivity.isAfterMeal)},
                    "date desc", "5");
            float glucoseData = 0;
            long date = 0;
            String msgShow = "";
            int type = 0;
            if (curosr.moveToLast()) {
                glucoseData = curosr.getFloat(curosr.getColumnIndex("glucose"));
                date = curosr.getLong(curosr.getColumnIndex("date"));
                type = curosr.getInt(curosr.getColumnIndex("isAfterMeal"));
                msgShow = "\u8840\u7cd6\t\t" + glucoseData + "\t\tmmol/L";
                inputdata.add(new InPutData(glucoseData, "#" + type
                        + String.valueOf(glucoseData), msgShow, date));
                while (curosr.moveToPrevious()) {
                    glucoseData = curosr.getFloat(curosr
                            .getColumnIndex("glucose"));
                    date = curosr.getLong(curosr.getColumnIndex("date"));
                    type = curosr.getInt(curosr.getColumnIndex("isAfterMeal"));
                    msgShow = "\u8840\u7cd6\t\t" + glucoseData + "\t\tmmol/L";
                    inputdata.add(new InPutData(glucoseData, "#" + type
                            + String.valueOf(glucoseData), msgShow, date));
                }
                showData.setText(msgShow);
                SimpleDateFormat fmyFmt = new SimpleDateFormat(
                        "yyyy-MM-dd\t\tHH:mm");
                String fdateShow = fmyFmt.format(new Date(date));
                showDate.setText("\u65f6\u95f4\t\t" + fdateShow);
            }
            curosr.close();
        } else if (BlueToothConnectActivity.catalog == 4) {// 显示血压数据
            showData
                    .setText("\u9ad8\u538b\t\t\t/\u4f4e\u538b\t\t\t/\u5fc3\u7387");
            Cursor curosr = DBManager.queryPressureInfoRecord("date < ?",
                    new String[]{String.valueOf(now)}, "date desc", "5");
            int highData = 0, lowData = 0, heartRate = 0;
            long date = 0;
            String msgShow = "";
            if (curosr.moveToLast()) {
                highData = curosr.getInt(curosr.getColumnIndex("highPressure"));
                lowData = curosr.getInt(curosr.getColumnIndex("lowPressurer"));
                heartRate = curosr.getInt(curosr.getColumnIndex("heartRate"));
                date = curosr.getLong(curosr.getColumnIndex("date"));
                msgShow = "\u9ad8\u538b\u503c\t\t" + highData + "\t\t/\u4f4e\u538b\u503c\t\t"
                        + lowData + "\t\t/\u5fc3\u7387\t\t" + heartRate;
                // Only the high pressure is plotted as the point's value. The label carries both
                // readings, for example "120/80", and the message adds the heart rate.
                inputdata.add(new InPutData(highData, highData + "/" + lowData,
                        msgShow, date));
                while (curosr.moveToPrevious()) {
                    highData = curosr
                            .getInt(curosr.getColumnIndex("highPressure"));
                    lowData = curosr.getInt(curosr.getColumnIndex("lowPressurer"));
                    heartRate = curosr.getInt(curosr.getColumnIndex("heartRate"));
                    date = curosr.getLong(curosr.getColumnIndex("date"));
                    msgShow = "\u9ad8\u538b\u503c\t\t" + highData + "\t\t/\u4f4e\u538b\u503c\t\t"
                            + lowData + "\t\t/\u5fc3\u7387\t\t" + heartRate;
                    inputdata.add(new InPutData(highData, highData + "/"
                            + lowData, msgShow, date));
                }
                showData.setText(msgShow);
                SimpleDateFormat fmyFmt = new SimpleDateFormat(
                        "yyyy-MM-dd\t\tHH:mm");
                String fdateShow = fmyFmt.format(new Date(date));
                showDate.setText("\u65f6\u95f4\t\t" + fdateShow);
            }
            curosr.close();
        }

        // An empty result shows the no-data image over the chart; any row hides it again.
        if (inputdata.isEmpty()) {
            noDataShow.setVisibility(View.VISIBLE);
        } else {
            noDataShow.setVisibility(View.GONE);
        }
        if (exampleSeries == null) {// 首次载入图表
            exampleSeries = GetData.getData(inputdata);
            graphView.addSeries(exampleSeries);
        } else {// 刷新图表数据
            // A refresh with no rows builds a fresh series from the empty list instead of
            // resetting the old one; a non-empty refresh keeps the series object and swaps its
            // data.
            if (inputdata.size() == 0) {
                exampleSeries = GetData.getData(inputdata);
                graphView.addSeries(exampleSeries);
            } else {
                exampleSeries.resetData(GetData.getGVData(inputdata));
                graphView.addSeries(exampleSeries);
            }
        }
    }

    // The back key writes the same six-byte array as the title-bar back and stop buttons, sets
    // result 2 and finishes. It returns true so no further back handling runs. Any other key goes
    // to the superclass.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            byte[] bytes = {-1, -6, 4, -88, 1, -93};
            bluetoothReadOrWriteTask.write(bytes);
            BluetoothMeasureActivity.this.setResult(2);
            finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the disconnect receiver registered in onCreate and releases the shared
        // player. After release the player can no longer be reset or started.
        super.onDestroy();
        unregisterReceiver(recieve);
        mediaPlayer.release();
        Log.i("bluetooth", "BluetoothMeasureActivity onDestroy");
    }

    // Returns a Double despite its name. Double.parseDouble throws NullPointerException on null
    // and NumberFormatException on non-numeric text; either one escapes insertChart and so
    // onCreate.
    // A threshold that is not stored or is not a number gives null, and GraphView then marks no
    // point against it.
    private Double String2Float(String data) {
        try {
            return Double.parseDouble(data);
        } catch (NumberFormatException e) {
            return null;
        }
    }



}
