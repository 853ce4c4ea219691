/*
 * Reads up to 20 bytes at a time from a connected Bluetooth socket and turns them into handler
 * messages for a thermometer (packets starting FE6A725A), a blood-glucose meter (FE6A755A) and a
 * blood-pressure meter (FFFA). Each packet is matched as a hex string through three separate if
 * chains, one per prefix, so a packet is acted on by at most one chain. Flag fields carry state
 * between packets, so some prompts go out once and a glucose result is accepted only after a count
 * packet. The loop runs while BlueToothConnectActivity.connectState stays 2 and returns on end of
 * stream or a read error.
 */
package com.yx.straightline.bluetooth.handle;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yx.straightline.ui.medical.BlueToothConnectActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Arrays;

	@SuppressLint("DefaultLocale") public class BluetoothReadOrWriteTask extends Thread {

		/**
		 * Starts at 1, so a glucose result packet is ignored until a count packet sets it to 0;
		 * each accepted result sets it back to 1.
		 */
		private int goucloseFlag = 1;
		public InputStream inputStream;
		public OutputStream outputStream;
		private int pressureFlagStart = 0;
		private int pressureFlagStop = 0;
		private int lowBattery = 0;
		private int pressureInit = 0;
		/**
		 * Starts at -1 so that the first strip error becomes 0 and is reported.
		 */
		private int errCount = -1;
		public Handler handler;

		public BluetoothReadOrWriteTask(BluetoothSocket bluetoothSocket, Handler handler) {
			this.handler = handler;
			try {
				inputStream = bluetoothSocket.getInputStream();
				outputStream = bluetoothSocket.getOutputStream();
			} catch (IOException e1) {
				Log.i("read", " inputStream OR outputStream Exception");
				e1.printStackTrace();
			}

		}

		@Override
		public void run() {
			float temp;
			byte[] bytes = new byte[20];
			byte[] aa = new byte[2];
			byte test[] = { (byte) 0xff, (byte) 0xfa, (byte) 0x04, (byte) 0xac, (byte) 0x01, (byte) 0xa7 };
			write(test);// 血压获取
			// 2 表示已连接
			while (BlueToothConnectActivity.connectState == 2) {

				try {

					// Zeroing first means any bytes a short read leaves unfilled are 0, not left
					// over from the previous packet.
					Arrays.fill(bytes, (byte) 0);
					if (inputStream.read(bytes) < 0) {
						Log.i("read", " read end of stream");
						return;
					}
					// byteToHexString gives two characters per byte, so characters 10 to 12 are
					// byte 5; packets whose byte 5 is DD or 54 are not logged.
					if (!byteToHexString(bytes).substring(10, 12).equals("DD") && !byteToHexString(bytes).substring(10, 12).equals("54")) {
						Log.i("read", "read data :" + byteToHexString(bytes));
					}
				} catch (IOException e) {
					Log.i("read", " read IOException");
					e.printStackTrace();
					return;
				}

				if (byteToHexString(bytes).substring(0, 16).equals("FE6A725A55AABBF0")) {
					// 进入测温界面，无需处理
				} else if (byteToHexString(bytes).substring(0, 16).equals("FE6A725A55BBBB01")) {
					handler.sendEmptyMessage(11);// 请测量
					Log.i("read", "请测量");
				} else if (byteToHexString(bytes).substring(0, 16).equals("FE6A725A55CCBB12")) {
					Log.i("read", "BluetoothReadTask 测量中");
				} else if ("FE6A725A".equals(byteToHexString(bytes).substring(0, 8)) && "00".equals(byteToHexString(bytes).substring(12, 14))) {
					aa[0] = bytes[4];
					aa[1] = bytes[5];
					float a = (float) 0.01;
					// Bytes 4 and 5 are a big-endian value in hundredths: 0x0E74 is 3700, giving
					// 37.00.
					temp = Integer.parseInt(byteToHexString(aa), 16) / (float) 100.0;
					// Adding 0.01 before the cut below lifts a float such as 36.599998 past 36.6,
					// so it becomes 36.6 and not 36.5. 37.00 becomes about 37.01, then 37.0.
					temp = a + temp;
					BigDecimal bd = new BigDecimal(temp);
					int scale = 1;
					int roundingMode = 1;
					temp = bd.floatValue();
					Log.i("read", "read data bd:" + bd);
					Log.i("read", "read data temp:" + temp);
					Log.i("read", "read data bd:" + bd);
					// Mode 1 is BigDecimal.ROUND_DOWN, so the value is cut to one decimal, not
					// rounded.
					bd = bd.setScale(scale, roundingMode);
					Log.i("bluetooth", "temp" + bd.floatValue());
					Message m = new Message();
					m.obj = bd;
					m.what = 3;
					handler.sendMessage(m);
				} else if ("FE6A725A".equals(byteToHexString(bytes).substring(0, 8)) && !"00".equals(byteToHexString(bytes).substring(12, 14))) {
					Log.i("read", "错误,请重新测温");
					handler.sendEmptyMessage(12);
				}
				if ("FE6A755A55AABBCC".equals(byteToHexString(bytes).substring(0, 16)))// 进入血糖页
				{

					handler.sendEmptyMessage(24);
				} else if ("FE6A755A55EEBBCC".equals(byteToHexString(bytes).substring(0, 16))) {
					// Counting up from -1 gives 0, 1, 2, 3…, so message 23 goes out on the first,
					// fourth and seventh strip error, and so on. The drop-blood prompt resets the
					// count to -1.
					errCount++;
					if (errCount % 3 == 0) {
						// 错误 请插入试纸
						Log.i("read", "插入试纸错误");
						handler.sendEmptyMessage(23);

					}
				} else if ("FE6A755A55BBBBCC".equals(byteToHexString(bytes).substring(0, 16))) {
					// 请滴血进行测量
					Log.i("read", "请滴血进行测量");
					errCount = -1;
					handler.sendEmptyMessage(22);

				} else if ("FE6A755A55BABACC".equals(byteToHexString(bytes).substring(0, 16))) {
					// lowBattery is shared with the blood-pressure branch, so message 33 is sent
					// once per task, whichever meter reports low battery first.
					if (lowBattery == 0) {
						handler.sendEmptyMessage(33);
					}
					lowBattery = 1;

				} else if (byteToHexString(bytes).substring(0, 10).equals("FE6A755A55") && byteToHexString(bytes).substring(10, 12).equals(byteToHexString(bytes).substring(14, 16))
						&& "BB".equals(byteToHexString(bytes).substring(12, 14))) {
					// Reached for a count packet, where byte 5 equals byte 7 and byte 6 is BB;
					// byte 5 is sent as the count, and the result branch below is armed.
					goucloseFlag = 0;
					byte bb[] = new byte[1];
					bb[0] = bytes[5];
					int count = Integer.parseInt(byteToHexString(bb), 16);
					Log.i("read", "message.what is 5 read count :" + count);
					Message msg = new Message();
					msg.what = 5;
					msg.obj = count;
					handler.sendMessage(msg);

				} else if (byteToHexString(bytes).substring(0, 8).equals("FE6A755A") && byteToHexString(bytes).substring(12, 14).equals("88") && goucloseFlag == 0) {
					// Byte 6 of 88 marks the result. Bytes 4 and 5 are divided by 18 and rounded
					// half up (mode 4) to one decimal, so 0x0063 = 99 gives 5.5.
					goucloseFlag = 1;
					byte bb[] = new byte[2];
					bb[0] = bytes[4];
					bb[1] = bytes[5];
					temp = Integer.parseInt(byteToHexString(bb), 16) / (float) 18.0;
					BigDecimal bd = new BigDecimal(temp);
					int scale = 1; // 保留小数的位数
					int roundingMode = 4; // 表示四舍五入，可以选择其他舍值方式，例如去尾，等等.
					bd = bd.setScale(scale, roundingMode); // 保留小数的位数
					temp = bd.floatValue();
					Message m = new Message();
					m.what = 3;
					// Temperature, glucose and pressure readings all use what 3; only obj differs:
					// a BigDecimal for the first two and an int array for pressure.
					m.obj = bd;
					Log.i("read", "read data bd:" + bd);
					Log.i("read", "read data temp:" + temp);
					Log.i("read", "read data bd:" + bd);
					handler.sendMessage(m);
				}

				// Byte 5 is the blood-pressure command. 51 sends 31 only the first time. 50 and 53
				// clear each other's flag, so 32 and 35 are each sent once until the other is
				// seen. A result (55) or an error (56) also re-arms 32.
				if (byteToHexString(bytes).substring(0, 4).equals("FFFA") && byteToHexString(bytes).substring(10, 12).equals("51")) {
					if (pressureInit == 0) {
						handler.sendEmptyMessage(31);
						pressureInit = 1;

					}

				} else if (byteToHexString(bytes).substring(0, 4).equals("FFFA") && byteToHexString(bytes).substring(10, 12).equals("50"))// 开始测量
				{
					if (pressureFlagStart == 0) {
						Log.i("read", "开始测量");
						handler.sendEmptyMessage(32);
						pressureFlagStart = 1;
					}
					pressureFlagStop = 0;
				} else if (byteToHexString(bytes).substring(0, 4).equals("FFFA") && byteToHexString(bytes).substring(10, 14).equals("DD01"))// 电量过低
				{
					Log.i("read", "电量过低。只发送第一次");
					if (lowBattery == 0) {
						handler.sendEmptyMessage(33);
					}
					lowBattery = 1;

				} else if (byteToHexString(bytes).substring(0, 4).equals("FFFA") && byteToHexString(bytes).substring(10, 12).equals("53"))// 重置测量
				{
					if (pressureFlagStop == 0) {
						Log.i("read", "重置测量");
						pressureFlagStop = 1;
						handler.sendEmptyMessage(35);
					}
					pressureFlagStart = 0;
				} else if (byteToHexString(bytes).substring(0, 4).equals("FFFA") && byteToHexString(bytes).substring(10, 12).equals("55"))// 完成测量结果
				{
					Log.i("read", "测量结果");
					byte bb[] = new byte[2];
					bb[0] = bytes[6];
					bb[1] = bytes[7];
					// Bytes 6-7 and 8-9 are big-endian unsigned pressures, and heart rate is byte
					// 10 alone because bb[0] is zeroed; 00 78 00 50 48 gives 120, 80 and 72.
					int highPress = Integer.parseInt(byteToHexString(bb), 16);
					bb[0] = bytes[8];
					bb[1] = bytes[9];
					int lowPress = Integer.parseInt(byteToHexString(bb), 16);
					bb[0] = 0;
					bb[1] = bytes[10];
					int heartRate = Integer.parseInt(byteToHexString(bb), 16);
					int[] array = { highPress, lowPress, heartRate };
					Log.i("read", "highPress is " + highPress + " lowPress is " + lowPress + " heartRate is " + heartRate);
					Message m = new Message();
					m.what = 3;
					m.obj = array;
					handler.sendMessage(m);
					pressureFlagStart = 0;
				} else if (byteToHexString(bytes).substring(0, 4).equals("FFFA") && byteToHexString(bytes).substring(10, 12).equals("56"))// 测量错误
				{
					Log.i("read", "测量错误");
					byte bb[] = new byte[1];

					bb[0] = bytes[6];
					Message msg = new Message();
					msg.what = 34;
					int result = Integer.parseInt(byteToHexString(bb), 16);
					msg.obj = result;
					handler.sendMessage(msg);

					pressureFlagStart = 0;

				}

			}

			Log.i("read", "read task finish");
		}

		/**
		 * Each byte becomes two uppercase hex digits, left-padded with 0, so 0x0A gives 0A and a
		 * 20-byte buffer gives 40 characters.
		 */
		protected String byteToHexString(byte[] b) {
			StringBuffer result = new StringBuffer(b.length);
			for (int i = 0; i < b.length; i++) {
				String sTemp = Integer.toHexString(0xFF & b[i]);
				if (sTemp.length() < 2) {
					result.append(0);
				}
				result.append(sTemp.toUpperCase());
			}
			return result.toString();
		}

		/**
		 * An IOException is logged and swallowed, so callers cannot tell whether the write went
		 * out.
		 */
		public void write(byte[] bytes) {
			try {
				outputStream.write(bytes);
				Log.i("read", "write " + byteToHexString(bytes));
			} catch (IOException e) {
				e.printStackTrace();
				Log.i("read", "write Exception");
			}
		}
	}
