/*
 * Keeps trying to connect to paired Bluetooth devices, handing each attempt to a SingleConnThread
 * and remembering both the thread and the socket for every device. The device list is re-read from
 * BlueToothConnectActivity on each pass, so devices paired later are picked up. Sockets whose
 * attempt ended without connecting are closed and dropped. Whatever is still unconnected when the
 * loop ends, or when the sleep is interrupted, is closed too, while a connected socket is left
 * open.
 */
package com.yx.straightline.bluetooth.handle;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import com.yx.straightline.ui.medical.BlueToothConnectActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

/**
 * Every second, retries every paired device whose last attempt has ended, each on its own SingleConnThread. It stops once any
 * of them connects and sets the static stop flag.
 */
public  class BlueToothDevicesConnectThreaad extends Thread {
	private Handler handler;
	private  ArrayList<BluetoothDevice> bondDevicesList;
	/**
	 * Static and written by SingleConnThread on success; the constructor clears it, so creating
	 * any new instance re-arms the loop of every instance.
	 */
	public static volatile Boolean stop=false;
	private HashMap<BluetoothDevice, Thread> deviceThreads=new HashMap<BluetoothDevice, Thread>();
	public ArrayList<BluetoothSocket> SocketList=new ArrayList<BluetoothSocket>();
	public static	long bondtime;
	public  BlueToothDevicesConnectThreaad(Handler handler) {
		this.handler=handler;
		stop=false;
	}
	   @Override
		public void run() {
			BluetoothSocket tempsocket;
			bondtime=new Date().getTime();
			Log.i("test", "start  thread ");
		while (!stop) {
			bondDevicesList=BlueToothConnectActivity.queryPairedDevicesInfo();
				Iterator<BluetoothSocket> it=SocketList.iterator();
				while (it.hasNext()) {
					BluetoothSocket old=it.next();
					Thread t=deviceThreads.get(old.getRemoteDevice());
					// A socket is dropped only when it is unconnected and no live thread is still
					// working on it.
					if (!old.isConnected() && (t==null || !t.isAlive())) {
						try {
							old.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						it.remove();
					}
				}
				Thread connthread;
				for (BluetoothDevice device : bondDevicesList){
					Thread last=deviceThreads.get(device);
					// A device whose previous attempt is still running is skipped, so each device
					// has at most one attempt in flight.
					if (last!=null && last.isAlive()) {
						continue;
					}
					try {
						tempsocket =device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
						connthread=new SingleConnThread(handler, tempsocket);
						connthread.start();
						deviceThreads.put(device, connthread);
						// The socket list keeps each socket until its attempt ends, so the
						// ones that never connected can be closed.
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
					// An interrupt closes every socket that has not connected yet; the loop still
					// goes on unless stop is true.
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
