package com.yx.straightline.bluetooth.handle;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import com.yx.straightline.ui.medical.BlueToothConnectActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * Every second, retries every paired device, each on its own SingleConnThread. It stops once any
 * of them connects and sets the static stop flag.
 */
public  class BlueToothDevicesConnectThreaad extends Thread {
	private Handler handler;
	private  ArrayList<BluetoothDevice> bondDevicesList;
	public static Boolean stop=false;
	public ArrayList<BluetoothSocket> SocketList=new ArrayList<BluetoothSocket>();
	public static	long bondtime;
	public  BlueToothDevicesConnectThreaad(Handler handler) {
		this.handler=handler;
		// Resets the shared static flag so a new scan can run after an earlier one succeeded.
		stop=false;
	}
	   @Override
		public void run() {
			BluetoothSocket tempsocket;
			bondtime=new Date().getTime();
			Log.i("test", "start  thread ");
		while (!stop) {
			bondDevicesList=BlueToothConnectActivity.queryPairedDevicesInfo();
				Thread connthread;
				for (BluetoothDevice device : bondDevicesList){
					try {
						tempsocket =device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
						connthread=new SingleConnThread(handler, tempsocket);
						connthread.start();
						// The socket list keeps every socket from every pass, so a later cleanup
						// can close the ones that never connected.
						SocketList.add(tempsocket);
					} catch (IOException e1) {
						e1.printStackTrace();
						Log.i("test", "start single thread failed");
					}
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					Log.i("test", "sleep interrupt");
					for (BluetoothSocket socket : SocketList)
								{
									  if (!socket.isConnected()) {
												try {
													 socket.close();
													 Log.i("test", "socket colse");
												} catch (IOException e1) {
													e1.printStackTrace();
												}
									}
								}
					e.printStackTrace();
					}
					
			}
			
			   // Closes every socket except a connected one, which stays open for the activity.
			   for (BluetoothSocket socket : SocketList)
		{
			  if (!socket.isConnected()) {
						try {
							 socket.close();
							 Log.i("test", "socket colse");
						} catch (IOException e1) {
							e1.printStackTrace();
						}
			}
		}
	}

}
