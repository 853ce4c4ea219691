/*
 * Connects one Bluetooth socket off the UI thread and reports the outcome on the UI thread through
 * the supplied handler. On success the socket is published as BlueToothConnectActivity.socket and
 * message 2 is sent; on failure message 0 is sent.
 */
package com.yx.straightline.bluetooth.handle;

import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.yx.straightline.ui.medical.BlueToothConnectActivity;

import java.io.IOException;
import java.util.Date;

	public class BluetoothConnectTask extends AsyncTask<Object, Void, Integer> {
		BluetoothSocket bluetoothSocket;
		Handler handler;
		long startConnectTime;

		@Override
		protected Integer doInBackground(Object... params) {
			// execute must be given the socket first and the handler second, or these casts throw.
			bluetoothSocket = (BluetoothSocket) params[0];
			handler=(Handler)params[1];
			try {
				Log.i("test", "start  connect task");
				bluetoothSocket.connect();
			} catch (IOException e) {
				Log.i("test", e.toString());
				e.printStackTrace();
				return 0;
			}
			return 1;
		}
		@Override
		protected void onPreExecute() {
			startConnectTime=new Date().getTime();
		}
		@Override
		protected void onPostExecute(Integer result) {
			long time=new Date().getTime();
			if (result == 1) {
				BlueToothConnectActivity.socket = bluetoothSocket;
				Log.i("test", "蓝牙连接 success");
				Log.i("test", "connected time is "+(time-startConnectTime));
				// Measured from BlueToothConnectActivity.startSearchTime, so this figure only
				// means something if that was set when the search began.
				Log.i("test", "connected total time is "+(time-BlueToothConnectActivity.startSearchTime));
				handler.sendEmptyMessage(2);
			} else if (result == 0) {
				Log.i("test", "蓝牙连接 failed");
				handler.sendEmptyMessage(0);
			}
		}

	}
