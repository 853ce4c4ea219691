/*
 * Searches for the Bluetooth measuring device chosen by the CATALOG extra, connects to it over an
 * RFCOMM socket, and then opens BluetoothMeasureActivity. Discovery starts in onStart. The
 * receiver restarts it when a search finishes or the adapter turns on, as long as nothing is
 * connecting and the user has not stopped the search. When the device name matches, the receiver
 * sets connectState to 1, posts message 1 with the device and cancels discovery. MyHandler then
 * creates the socket and runs BluetoothConnectTask, resumes searching on message 0, and opens the
 * measure screen on message 2. The static fields adapter, socket, connectState, catalog,
 * isAfterMeal and isDsetory are public state shared beyond this screen.
 */
package com.yx.straightline.ui.medical;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.straightline.R;
import com.yx.straightline.bluetooth.handle.BlueToothDevicesConnectThreaad;
import com.yx.straightline.bluetooth.handle.BluetoothConnectTask;
import com.yx.straightline.ui.main.BaseFragmentActivity;
import com.yx.straightline.ui.me.activity.help.HelperActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * Each ACTION_FOUND match posts to MyHandler, which turns it into a connection attempt.
 */
@SuppressLint("HandlerLeak")
public class BlueToothConnectActivity extends BaseFragmentActivity{
	private TextView searText , searchStateText;
	
	private ImageView searchButton;
	
	/**
	 * Static because the static queryPairedDevicesInfo reads it. It is set in
	 * initBluetoothAdapter.
	 */
	public static BluetoothAdapter bluetoothAdapter;
	private BluetoothDevice searchDevice;
	public static BluetoothSocket socket;
	/**
	 * The receiver acts on a matching device only while this is 0. That allows one connection
	 * attempt at a time and none after success (2).
	 */
	public static int connectState = 0;//0表示没连接上，1表示正在连接，2表示连接上 
	private Animation searchRotateAnim;
	
	/**
	 * While this is 1, finished discoveries, the adapter turning on and failed connections all
	 * restart discovery. Setting it to 0 stops that.
	 */
	private int searchOrConnectState = 1;//0表示停止,1表示搜索
	public static long startSearchTime;//用于统计蓝牙搜索时间
	long foundTime;
	
	public static BlueToothDevicesConnectThreaad bindThread;
	
	/**
	 * Holds every socket MyHandler creates, so the stop button, onStop and onDestroy can close
	 * them.
	 */
	private ArrayList<BluetoothSocket> SocketList = new ArrayList<>();
	
	public InputStream inputStream;

	/**
	 * 2, 3 or 4 picks the accepted device name, the label and the help page. Any other value
	 * accepts no device.
	 */
	public static int catalog;
	public static int isAfterMeal;
	/**
	 * Set to false in onCreate and true in onDestroy, so other code can tell whether this screen
	 * has been destroyed.
	 */
	public static Boolean isDsetory = false;
	private MyHandler handler;
	/**
	 * False when there is no adapter. It gates registering and unregistering the receiver and
	 * every discovery call.
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		isDsetory = false;
		connectState = 0;
		// The handler must exist before the receiver is registered, because the receiver posts to
		// it.
		this.handler = new MyHandler(this);
		setContentView(R.layout.conn_temp);
		init();
		// This must run before the flag check, because it is what sets flag to false when there is
		// no adapter.
		initBluetoothAdapter();
		if(flag){
			registerBroadcastRecieve();
			searchRotateAnim = AnimationUtils.loadAnimation(this, R.anim.medical_search_btn_rotate);
			LinearInterpolator lir = new LinearInterpolator();
			searchRotateAnim.setInterpolator(lir);
		}else{
			Toast.makeText(BlueToothConnectActivity.this, "无法打开手机蓝牙", Toast.LENGTH_SHORT).show();
		}
	}

	private void init(){
		// The default 0 leaves catalog outside 2–4, so no device name would ever match.
		catalog = this.getIntent().getIntExtra("CATALOG", 0);
		isAfterMeal = this.getIntent().getIntExtra("isAfterMeal", 0);
		((TextView) this.findViewById(R.id.tv_title)).setText("连接设备");
		LinearLayout goBack = (LinearLayout) this.findViewById(R.id.ll_title_back);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BlueToothConnectActivity.this.finish();
			}
		});
		
		TextView bluetooth = (TextView) this.findViewById(R.id.tv_bluetooth);
		TextView getHelp = (TextView) this.findViewById(R.id.get_help);
		getHelp.setVisibility(View.VISIBLE);
		getHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Maps catalog to the help page index: 2 → 0, 3 → 1, 4 → 2.
				switch (catalog) {
				case 2:
					Intent it1 = new Intent();
					it1.putExtra("catalog", 0);
					it1.setClass(BlueToothConnectActivity.this,  HelperActivity.class);
					BlueToothConnectActivity.this.startActivity(it1);
					break;
				case 3:
					Intent it3 = new Intent();
					it3.putExtra("catalog", 1);
					it3.setClass(BlueToothConnectActivity.this,  HelperActivity.class);
					BlueToothConnectActivity.this.startActivity(it3);
					break;
				case 4:
					Intent it2 = new Intent();
					it2.putExtra("catalog", 2);
					it2.setClass(BlueToothConnectActivity.this, HelperActivity.class);
					BlueToothConnectActivity.this.startActivity(it2);
				default:
					break;
				}
			}
		});
		switch (catalog) {
		case 2:
			bluetooth.setText("耳温蓝牙");
			break;
		case 3:
			bluetooth.setText("血糖蓝牙");
			break;
		case 4:
			bluetooth.setText("血压蓝牙");
			break;

		default:
			break;
		}
		searchButton = (ImageView) this.findViewById(R.id.iv_search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the search. From 0 it restarts discovery and the spinner. From 1 it
				// stops both and closes every socket created so far.
				if(searchOrConnectState == 0){
					searchOrConnectState = 1;
					searText.setText("停止搜索");
					searchStateText.setText("正在连接中...");
					searchButton.startAnimation(searchRotateAnim);
					Log.i("test", "searchbutton  startDiscovery");
					bluetoothAdapter.startDiscovery();
				}else{
					searchOrConnectState = 0;
					searText.setText("继续搜索");
					searchStateText.setText("未连接");
					searchButton.clearAnimation();
					bluetoothAdapter.cancelDiscovery();
					for (BluetoothSocket socket : SocketList) {
						try {
							socket.close();
							Log.i("test", "search socket colse");
						} catch (IOException e) {
							Log.i("error", "search socket colse error");
							e.printStackTrace();
						}
					}
				}
			}
		});
		// These are assigned after the click listener is set. That works because the listener
		// reads them only when clicked, after init has finished.
		searText = (TextView) this.findViewById(R.id.tv_search);
		searchStateText = (TextView) this.findViewById(R.id.tv_state_conn);
	}
	
	private void registerBroadcastRecieve(){
		// Covers found devices, discovery start and finish, and adapter on/off changes, which
		// together keep the search loop running.
		IntentFilter mFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);  
        mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED); 
        mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        this.registerReceiver(discoveryReceiver, mFilter);
	}
	
	//初始化蓝牙适配器
	private void initBluetoothAdapter(){
		// This is null on hardware with no Bluetooth, which leaves flag false.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// 打开本地设备的蓝牙功能:
		if (bluetoothAdapter == null) {
			Log.i("test", "openBluetoothAdapter()本地设备驱动异常!");
			flag = false;
		} else {
			if (!bluetoothAdapter.isEnabled()) {
				// 直接打开蓝牙
				bluetoothAdapter.enable();
				flag = true;
			}
		}
	}
	
	private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
		@Override
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {  
            	Log.i("test", "bluetooth devices search start");
            	// Milliseconds since the epoch, kept in a public static field.
            	startSearchTime = new Date().getTime();
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) { 	
            	foundTime = new Date().getTime();
            	Log.i("test", "bluetooth devices search found");
            	// 从intent中获取搜索到的蓝牙设备
                searchDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);			
                String name = searchDevice.getName();	
                Log.i("test", "bluetooth devices name:"+searchDevice.getName());
                Log.i("test", "bluetooth devices address:"+searchDevice.getAddress());
                try {
                	// The name may be null, so it is checked first. Each branch accepts only the
                	// device name paired with its catalog value.
                	if(catalog==2 && name!=null && name.equals("IRT-3.0")){
                		// Setting connectState to 1 before posting means any later ACTION_FOUND
                		// for the same name is ignored until a failure resets it.
                		if(connectState==0){
                			connectState = 1;
                			handler.obtainMessage(1, searchDevice).sendToTarget();
                			bluetoothAdapter.cancelDiscovery();	
                		}
                	}else if(catalog==4 && name!=null && name.equals("BPM-3.0")){
                		if(connectState==0){
                			connectState = 1;
                			handler.obtainMessage(1, searchDevice).sendToTarget();
                			bluetoothAdapter.cancelDiscovery();	
                		}
                	}else if(catalog==3 && name!=null && name.equals("BGM-3.0")){
                		if(connectState==0){
                			connectState = 1;
                			handler.obtainMessage(1, searchDevice).sendToTarget();
                			bluetoothAdapter.cancelDiscovery();	
                		}
                	}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("error", "BroadcastReceiver: "+e.toString());
				}   			
            }else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {  
                Log.i("test", "bluetooth devices search finish");
                // Discovery ends on its own, so it is restarted while idle and still searching.
                // This gives a continuous search.
                if(connectState==0 && searchOrConnectState == 1){
                	Log.i("test", "finishsearch  startDiscovery");
                	bluetoothAdapter.startDiscovery();
                }
            }else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // ERROR is the fallback when the extra is missing, so such an intent never counts
                // as STATE_ON.
                if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON
                		&& connectState==0 && searchOrConnectState == 1){
                	bluetoothAdapter.startDiscovery();
                }
            } 
		}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The measure screen is opened with request code 1. A result code of 2 from it closes this
		// screen as well.
		if(resultCode == 2){
			this.finish();
		}
		Log.i("test", "BlueToothConnectActivity onActivityResult resultcode is "+resultCode);
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		connectState = 0;
		Log.i("bluetooth", "BlueToothConnectActivity onDestroy");
		isDsetory = true;
		// The receiver was registered only when flag was true, so it is only unregistered then.
		if(flag){
			unregisterReceiver(discoveryReceiver);
		}
		for (BluetoothSocket socket : SocketList) {
			try {
				socket.close();
				Log.i("test", "search socket colse");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(inputStream!=null){
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Also closes the shared static socket if one has been set.
		if(socket != null){
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop(); 
		Log.i("test", "BlueToothConnectActivity onStop");
		// Stops the automatic restarts. Only sockets that are not connected are closed, so a
		// connected one stays open.
		searchOrConnectState = 0;
		searchButton.clearAnimation();
		for (BluetoothSocket socket : SocketList) {
			if(!socket.isConnected()){
				try {
					socket.close();
					Log.i("test", "search socket colse");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(flag){
			bluetoothAdapter.cancelDiscovery();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();		
		Log.i("test", "BlueToothConnectActivity onResume");
	}	
	@Override
	protected void onStart() {
		super.onStart();	
		Log.i("test", "BlueToothConnectActivity onstart");
		// Without an adapter there is nothing to search with.
		if(!flag){
			return;
		}
		// Each return to the foreground, for example from the measure screen, resets connectState
		// and starts a fresh search.
		searchOrConnectState = 1;
		connectState = 0;
		Log.i("test", "BlueToothConnectActivity onResume");
		// The paired-device lookup is only logged here. Its result does not change the search.
		Log.i("test", "BlueToothConnectActivity size is "+queryPairedDevicesInfo().size());
		searchButton.startAnimation(searchRotateAnim);
		Log.i("test", "onResume  startDiscovery");
		bluetoothAdapter.startDiscovery();
	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("test", "BlueToothConnectActivity onPause");
	}
	//获得手机已经绑定的蓝牙
	public static  ArrayList<BluetoothDevice> queryPairedDevicesInfo() {
		BluetoothDevice device = null;
		ArrayList<BluetoothDevice> bondDevicesList = new ArrayList<BluetoothDevice>();
		Set<BluetoothDevice> pairedDevices;
		pairedDevices = bluetoothAdapter.getBondedDevices();
		if(pairedDevices.size()>0){
			for(Iterator<BluetoothDevice> iterator = pairedDevices.iterator(); iterator.hasNext();){
				device = iterator.next();
				if(catalog==2 && "IRT-3.0".equals(device.getName())){
					bondDevicesList.add(device);
					break;
				}else if(catalog==4 && "BPM-3.0".equals(device.getName())){
					bondDevicesList.add(device);
					break;
				} else if(catalog==3 && "BGM-3.0".equals(device.getName())){
					bondDevicesList.add(device);
					break;
				}
			}
		}
		return bondDevicesList;
	}
	
	/**
	 * Messages that arrive after the activity has been collected are dropped by the null check.
	 */
	static class MyHandler extends Handler {
		WeakReference<BlueToothConnectActivity> blueToothConnectActivityWeakReference;

		public MyHandler(BlueToothConnectActivity blueToothConnectActivity){
			blueToothConnectActivityWeakReference = new WeakReference<>(blueToothConnectActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			BlueToothConnectActivity blueToothConnectActivity = blueToothConnectActivityWeakReference.get();
			if(blueToothConnectActivity == null){
				return;
			}
			switch (msg.what) {
			case 0:           //连接失败，继续搜索			
				Log.i("bluetooth", "recieve message 0");
				Log.i("bluetooth", "bluetooth devices failed");
				connectState = 0;
				Log.i("test", "message 0  startDiscovery");
				// After a failed attempt, searching resumes only if the user has not stopped it.
				if(blueToothConnectActivity.searchOrConnectState == 1){
					bluetoothAdapter.startDiscovery();
				}
				break;
			case 1:           //搜索到目标设备，开始连接
				Log.i("bluetooth", "recieve message 1");
				//启动线程进行连接
				BluetoothSocket tempsocket;
				try {
					// If creating the socket throws IOException, the catch posts message 0, which
					// resets connectState and resumes searching.
					tempsocket = ((BluetoothDevice) msg.obj).createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
					BluetoothConnectTask connTask = new BluetoothConnectTask();
					// The socket and this handler are passed to the task. Cases 0 and 2 here
					// handle a failed and a successful connection.
					connTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tempsocket, blueToothConnectActivity.handler);
					// The socket is tracked so it can be closed on stop, on destroy or by the stop
					// button.
					blueToothConnectActivity.SocketList.add(tempsocket);
				} catch (IOException e) {
					e.printStackTrace();
					Log.i("test", "start single thread failed");
					blueToothConnectActivity.handler.sendEmptyMessage(0);
				}
				break;
			case 2:           //连接成功，进入测量界面
				Log.i("bluetooth", "recieve message 2");
				// Setting 2 makes the receiver ignore further matches until onStart resets the
				// state.
				connectState = 2;
				Intent intent;
				intent = new Intent(blueToothConnectActivity, BluetoothMeasureActivity.class);
				blueToothConnectActivity.startActivityForResult(intent, 1);
				break;
			}
		}
	}
}
