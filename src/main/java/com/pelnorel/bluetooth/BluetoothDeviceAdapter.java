/*
 * Finds a Bluetooth serial instrument, connects to it on its own thread and reads measurement
 * frames, reporting them by voice and by messages to the caller's handler. The constructor
 * switches the adapter on, starts discovery, registers discoveryReceiver and checks bonded devices
 * for a name that matches GlobalParams.type. Discovery results replace bluetoothDevice until a
 * bonded match is kept. Once start() runs it, run() waits for a device, and connect() opens an
 * RFCOMM socket and starts ReadThread, which parses 8-byte frames. Socket and streams are static,
 * so sendTestCmd and destory act on the latest connection.
 */
package com.pelnorel.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelnorel.GlobalParams;
import com.pelnorel.speech.TtsVoicePlayer;
import com.pelnorel.speech.VoicePlayer;
import com.pelnorel.util.Location;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class BluetoothDeviceAdapter extends Thread {
	
	// Set by the constructor and used by destory to unregister the receiver; a later instance
	// overwrites it.
	public static Context context;
	// 本地蓝牙适配器
	protected BluetoothAdapter bluetoothAdapter;
	// 指定UUID蓝牙服务
	protected UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	// 读取线程
	protected ReadThread mReadThread;
	//主线程handler
	protected Handler handlerBluetooth;
	// 远程蓝牙设备
	protected volatile BluetoothDevice bluetoothDevice;
	// 已配对列表中找到匹配设备
	private boolean pairedFound;
	// socket
	public static BluetoothSocket socket;
	// 输入数据流
	public static InputStream inputStream;
	// 输出数据流
	protected static OutputStream outputStream;
	// 保存测量结果
	protected Map<String, String> measureResult;
	// 收集搜索到的蓝牙设备
	private List<BluetoothDevice> discoveredDevices = new ArrayList<BluetoothDevice>();
	// 注册蓝牙动态广播
	private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				// 蓝牙搜索开始
				Log.i("bluetooth", "bluetooth devices search start");
			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				Log.i("bluetooth", "bluetooth devices search found");
				// run() waits for bluetoothDevice. Unless a matching paired device was kept, each
				// found device replaces the previous one, so the last device reported is the one
				// connected.
				BluetoothDevice found = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				discoveredDevices.add(found);
				if (!pairedFound) {
					bluetoothDevice = found;
				}
				Log.i("bluetooth", "bluetooth devices name:"+ found.getName());
				Log.i("bluetooth", "bluetooth devices address:"+ found.getAddress());
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				BluetoothDevice lost = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Disconnects of other devices, or broadcasts without a device extra, are ignored.
				if (lost == null || !lost.equals(bluetoothDevice)) {
					return;
				}
				// 蓝牙连接断开
				Log.i("bluetooth", "bluetooth devices search disconnected");
				destory();
				// The handler gets message 2 after the streams and socket are closed.
				handlerBluetooth.sendEmptyMessage(2);
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				// 蓝牙配对状态改变
				Log.i("bluetooth", "bluetooth devices state changed");
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				Log.i("bluetooth", "bluetooth devices finish");
				Log.i("bluetooth", "bluetooth devices finish size ="+ discoveredDevices.size());
				// Discovery restarts only if it found nothing and no device has been chosen, so it
				// stops repeating once a device is known.
				if (discoveredDevices.size() == 0 && bluetoothDevice == null) {
					bluetoothAdapter.startDiscovery();
				}

			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// enable() in the constructor returns before the adapter is on, so discovery is
				// started again here when the adapter reports STATE_ON and no device has been
				// chosen yet.
				if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON
						&& bluetoothDevice == null) {
					bluetoothAdapter.startDiscovery();
				}
			}

		}
	};
	
	private VoicePlayer player;

	public BluetoothDeviceAdapter(Context context,Handler handler) {
		Log.w("bluetooth", "BluetoothDeviceAdapter():获取本地蓝牙实例，打开蓝牙，搜索设备信息，查询已配对的设备");
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// 打开蓝牙
		openBluetoothAdapter();
		// 搜索设备并注册广播接收
		if (bluetoothAdapter != null) {
			bluetoothAdapter.startDiscovery();
		}
		IntentFilter mFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		mFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		mFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		context.registerReceiver(discoveryReceiver, mFilter);
		BluetoothDeviceAdapter.context = context;
		// The voice player is shared with ReadThread for prompts and results.
		player = new TtsVoicePlayer(context);
		if (bluetoothAdapter != null) {
			queryPairedDevicesInfo();
		}
		//主线程handler
		this.handlerBluetooth = handler;
		//数据保存
		this.measureResult = new HashMap<String, String>();
	}
	// 打开蓝牙
	protected void openBluetoothAdapter() {
		if (bluetoothAdapter != null) {
			Log.w("openBluetoothAdapter()", "打开本地蓝牙" + bluetoothAdapter.getName());
			if (!bluetoothAdapter.isEnabled()) {
				bluetoothAdapter.enable();
				Log.i("bluetooth", "openBluetoothAdapter当前状态为关闭，系统自动打开");
			}
		} else {
			Log.i("bluetooth", "openBluetoothAdapter()本地设备驱动异常!");
		}
	}

	/**
	 * 查看配对连接设备
	 */
	private void queryPairedDevicesInfo() {
		Log.w("bluetooth", "queryPairedDevicesInfo()查询已配对的设备");
		// 获取所有远程设备
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
		// Logs bonded devices and keeps the first one whose name matches GlobalParams.type
		// as bluetoothDevice.
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice bluetooth : pairedDevices) {
				Log.i("bluetooth", "已配对的设备名称 :" + bluetooth.getName());
				Log.i("bluetooth", "已配对的设备地址:" + bluetooth.getAddress());
				// 找到与当前仪器类型对应的设备后停止遍历
				if ((GlobalParams.type == 1 && "IRT-3.0".equals(bluetooth.getName())) 
						|| (GlobalParams.type == 2 && "BGM-3.0".equals(bluetooth.getName()))
						|| GlobalParams.type == 3 && "UeUa-DM".equals(bluetooth.getName())){
					bluetoothDevice = bluetooth;
					pairedFound = true;
					break;
				}
			}
		}
		if (bluetoothDevice == null) {
			Log.i("bluetooth", "queryPairedDevices2()没有与目标远程端配对的信息");
		}

	}

	@Override
	public void run() {
		Log.i("bluetooth", "run()线程体：执行连接和读取数据");
		// A connection is attempted only when GlobalParams.isStart is true and
		// GlobalParams.isTouch is false; otherwise the thread ends at once.
		if(GlobalParams.isStart && !GlobalParams.isTouch){
			try {
				// Polls every 100 ms until the constructor or the receiver sets bluetoothDevice.
				while (bluetoothDevice == null) {
					Thread.sleep(100);
				}
				connect();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 请求与服务端建立连接
	 */
	private void connect() {
		Log.w("bluetooth", "connect()请求与服务端建立连接");
		BluetoothSocket tmp = null;
		// 根据uuid生成socket
		try {
			tmp = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		} catch (IOException e1) {
			System.out.println("create() failed");
			Log.w("bluetooth", "createRfcommSocketToServiceRecord)失败");
			// If the socket cannot be created, the handler gets message 1 and nothing else
			// happens.
			handlerBluetooth.sendEmptyMessage(1);
			return;
		}
		socket = tmp;
		// Discovery is cancelled before connecting, because an ongoing discovery slows a
		// connection attempt.
		bluetoothAdapter.cancelDiscovery();
		try {
			socket.connect();
			if (socket.isConnected()) {
				// isRun is cleared before ReadThread starts, since its loop runs only while isRun
				// is false.
				GlobalParams.isRun= false;
				Log.i("bluetooth", "connect()成功连接");
				mReadThread = new ReadThread();
				mReadThread.start();
				try {
					// outputStream is assigned after the read thread has started.
					outputStream = socket.getOutputStream();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException connectException) {
			// On a failed connect the handler gets message 1 and the socket is closed.
			handlerBluetooth.sendEmptyMessage(1);
			try {
				socket.close();
			} catch (IOException closeException) {
				closeException.printStackTrace();
			}
			connectException.printStackTrace();
		}
	}

	// 读取数据线程
	class ReadThread extends Thread {

		@Override
		public void run() {
			// Only reads that return exactly 8 bytes are parsed; shorter reads are dropped without
			// being joined to later bytes.
			byte[] buffer = new byte[8];
			int bytes = 0;
			int count = 0;
			int count2 = 0;
			while (!GlobalParams.isRun) {
				try {
					// Kept in the static field so that destory can close it.
					inputStream = socket.getInputStream();
					bytes = inputStream.read(buffer);
					if (bytes == 8) {
						String values = byteToHexString(buffer);
						// count and count2 limit each voice or handler prompt to once, and a
						// temperature result frame resets both.
						if(GlobalParams.type == 1){
							if("FE6A725A55AABBF0".equals(values)&&count2<1){
								count2++;
								handlerBluetooth.sendEmptyMessage(0);
							}
							if("FE6A725A55BBBB01".equals(values)&&count<1){
								count++;
								player.play("请测温");
								continue;
							}
							// A result frame is one whose first 7 hex characters match and whose
							// seventh byte (characters 12–13) is "00".
							if("FE6A725".equals(values.substring(0, 7))&&"00".equals(values.substring(12,14))){
								count=0;
								count2=0;
								// 第5、6字节为测量值
								byte[] temp = new byte[]{buffer[4],buffer[5]};
								// Bytes 4 and 5 read as a big-endian value divided by 100; for
								// example 0x0E,0xB8 gives "0EB8", which is 3768, then 37.68,
								// truncated by ROUND_DOWN to 37.6.
								double tempFloat = Integer.parseInt(byteToHexString(temp), 16) / 100.0;
								BigDecimal bd = BigDecimal.valueOf(tempFloat);
								bd = bd.setScale(1, BigDecimal.ROUND_DOWN);
								player.play("您的体温是" + bd + "摄氏度");
								// The value is appended to GlobalParams.x and stored in temp_data,
								// the handler gets message 3, and Location.myhandler gets it as
								// well when that handler exists.
								GlobalParams.x.add(bd.doubleValue());
								GlobalParams.temp_data = bd.floatValue();
								handlerBluetooth.sendEmptyMessage(3);
								if (Location.myhandler != null) {
									Message msg = Location.myhandler.obtainMessage();
									msg.obj = bd.floatValue();
									Location.myhandler.sendMessage(msg);
								}
							}
						}else if(GlobalParams.type == 3){
							if("FE6A755A55AABBCC".equals(values)&&count<1){
								count++;
								player.play("请将试纸插入卡槽");
								continue;
							}if("FE6A755A55BBBBCC".equals(values)&&count2<1){
								count2++;
								player.play("请滴血进行测量");
								continue;
							}if("FE6A755A55".equals(values.substring(0, 10))&&!"AA".equals(values.substring(10, 12))){
								GlobalParams.progress = values.substring(10, 12);
								handlerBluetooth.sendEmptyMessage(3);
								continue;
							}
							if(values.startsWith("FE6A755A008")){
								count2=0;
								// 第5、6字节为测量值
								byte[] temp = new byte[]{buffer[4],buffer[5]};
								// Bytes 4 and 5 divided by 18; for example 0x00,0x5A is 90, giving
								// 5.0.
								float consistency = Integer.parseInt(byteToHexString(temp), 16) / 18.0f;
								BigDecimal bd = new BigDecimal(consistency);
								bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
								// Only values from 1.0 to 20.0 are announced and sent with message
								// 2; other values produce nothing.
								if(1.0f <= consistency && consistency <= 20.0f){
									player.play("您的血糖是 " + bd + "毫摩尔");
									GlobalParams.temp_data = bd.floatValue();
									handlerBluetooth.sendEmptyMessage(2);
								}
							}
						}
					}
				} catch (IOException e) {
					// Any read failure, such as after destory closes the socket, ends the thread.
					break;
				}
			}
		}
	}

	/**
	 *  发送控制指令
	 */
	public static void sendTestCmd() {
		// Writes a fixed 8-byte command to the static output stream, which is set only after
		// connect() succeeds.
		byte sendData[] = new byte[] { (byte) 0xfe, (byte) 0x6a, (byte) 0x72,
				(byte) 0x5b, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x38 };
		try {
			outputStream.write(sendData);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	// 将收到的原始数据转成16进制字符串
	protected String byteToHexString(byte[] bArray) {
		// Two upper-case hex digits per byte; for example {0x0A, (byte) 0xFF} gives "0AFF".
		StringBuffer sb = new StringBuffer(bArray.length);
		String sTemp;
		for (int i = 0; i < bArray.length; i++) {
			// The mask stops sign extension: byte -1 becomes 255 and is written as "FF", not
			// "ffffffff".
			sTemp = Integer.toHexString(0xFF & bArray[i]);
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}

	// 关闭输入输出流，释放连接和关闭蓝牙
	public void destory() {
		Log.w("destory()", "关闭输入输出流，释放连接，关闭蓝牙");
		try {
			// Streams and socket are closed and set to null so that a later call skips them.
			GlobalParams.isRun = false;
			if(inputStream!=null){
				inputStream.close();
				inputStream = null;
			}
			if(outputStream!=null){
				outputStream.close();
				outputStream = null;
			}
			if(socket!=null){
				socket.close();
				socket = null;
			}
			System.gc();
			
			try {
				// An IllegalArgumentException saying the receiver is not registered is swallowed,
				// so a second call (for example, after the disconnect broadcast has already run
				// destory) does not fail; any other one is rethrown.
				context.unregisterReceiver(discoveryReceiver);
			} catch (IllegalArgumentException e) {
				String IAExcString = e.getMessage();
				if (!IAExcString.contains("Receiver not registered")) {
					throw e;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
