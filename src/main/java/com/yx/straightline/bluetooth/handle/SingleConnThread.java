/*
 * Makes one blocking connection attempt on a given socket. On success it sets the static stop flag
 * of BlueToothDevicesConnectThreaad, interrupts BlueToothConnectActivity.bindThread if it is set,
 * publishes the socket and sends message 2. On failure it only closes the socket and sends
 * nothing.
 */
package com.yx.straightline.bluetooth.handle;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import com.yx.straightline.ui.medical.BlueToothConnectActivity;

import java.io.IOException;
import java.util.Date;

public class SingleConnThread extends Thread{
	private BluetoothSocket socket;
	private Handler handler;
	long startConnectTime;
	public SingleConnThread(Handler handler,BluetoothSocket socket) {
		this.handler=handler;
		this.socket=socket;
	}
	   @Override
		public void run() {
		   long time=0;
		   try {
			    startConnectTime=new Date().getTime();
			   Log.i("test", " start single task");
				socket.connect();
				Log.i("test", "蓝牙连接 success");
				time=new Date().getTime();
				Log.i("test", "connected time is "+(time-startConnectTime));
				// Set before the interrupt, so any BlueToothDevicesConnectThreaad woken by it
				// already finds stop true when it checks its loop condition.
				BlueToothDevicesConnectThreaad.stop=true;
				if (BlueToothConnectActivity.bindThread!= null) {
					BlueToothConnectActivity.bindThread.interrupt();
				}
				
				BlueToothConnectActivity.socket=socket;
				handler.sendEmptyMessage(2);
			} catch (IOException e1) {
				Log.i("test", "蓝牙连接 failed");
			try {
				
				socket.close();
				
			} catch (IOException closeException) {
				closeException.printStackTrace();
			}
				e1.printStackTrace();
			}
		}
	
}
