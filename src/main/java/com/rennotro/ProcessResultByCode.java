/*
 * Handles server result codes that need app-wide action. For code 732 it logs in again with the
 * stored credentials. For code 7001 it broadcasts a forced exit.
 */
package com.rennotro;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cyvatix.CLoginTaskThree;
import com.evvovio.EvvoVio;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.PreferenceUtils;

/**
 * 公共处理错误码的类
 */
public class ProcessResultByCode {
	
	private static ProcessResultByCode processResultByCode;
	
	private CLoginTaskThree cLoginTaskThree;
	
	private ProcessResultByCode() {
		
	}
	
	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static ProcessResultByCode getInstance(){
		if(processResultByCode == null){
			processResultByCode = new ProcessResultByCode();
		}
		
		return processResultByCode;
	}
	

	private String Tag = "ProcessResultByCode";
	
	/**
	 * 有设备号时重新调用登录
	 */
	public void processBy732(){
		String userId = PreferenceUtils.getString(MainApplication.getInstance(), "USERID");
		String pwd = PreferenceUtils.getString(MainApplication.getInstance(), "USERPASSWORD");
		String devicetoken = PreferenceUtils.getString(MainApplication.getInstance(), "REGISTERID");
		
		// A new login is only attempted when a device token is stored; an empty token skips it.
		if(!"".equals(devicetoken)){
			// 每次用当前登录的帐号
			cLoginTaskThree = new CLoginTaskThree(MainApplication.getInstance(),
					userId, pwd, devicetoken,handler,1,-1);
			cLoginTaskThree.excute();
		}
	}
	
	/**
	 * 异地登录，发送强制退出广播
	 */
	public void processBy7001(){
		EvvoVio.circleLog(Tag, "异地登录了");
		
		Intent intent = new Intent("com.yx.straightline.force_exit");
		MainApplication.getInstance().sendBroadcast(intent);
	}
	
	/**
	 * Bound to the main Looper, so login results are handled on the main thread whichever thread
	 * started processBy732.
	 */
	private Handler handler = new Handler(android.os.Looper.getMainLooper()){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				EvvoVio.circleLog(Tag, "登录类型三成功");
				break;
			case -1: // 失败
				if (msg.obj != null) {
					String errorCode = (String) msg.obj;
					EvvoVio.circleLog(Tag, "登录3失败,返回的错误码："+errorCode);
					
					// Only "-3" and "-4" produce a toast; other error codes are just logged.
					if ("-3".equals(errorCode)) {
						EvvoVio.circleToast("ProcessResultByCode", "连接超时");
					} else if ("-4".equals(errorCode)) {
						EvvoVio.circleToast("ProcessResultByCode", "请连接网络");
					}
				}
				break;
			default:
				break;
			}
		};
	};
}
