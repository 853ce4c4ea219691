package com.dalnetia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evvovio.EvvoVio;
import com.yx.straightline.utils.MySystemUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @功能 提高服务的保活，将不停地检查第二个进程
 * 
 * 两个服务运行在各自的进程中，互相检测并重启另一个服务（利用isProessRunning方法）
 */
public class ServiceOne extends Service {

	/**
	 * 进程名
	 */
	public static final String Process_Name = "com.yx.straightline:remote2"; 
			
	private static String Tag = "Service";

	/**
	 * Checks at once and then every 2000 ms whether the remote2 process runs, and starts
	 * ServiceTwo when it does not. The Timer runs on its own thread.
	 */
	Thread thread = new Thread(new Runnable() {
		@Override
		public void run() {
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				public void run() {
					// 每过两秒检测一次
					boolean isRun = MySystemUtils.isProessRunning(ServiceOne.this,
							Process_Name);
					if (!isRun) {
						Intent service = new Intent(ServiceOne.this,
								ServiceTwo.class);
						startService(service);
						EvvoVio.circleLog(Tag, "第一个服务去重启第二个服务");
					} else {
						EvvoVio.circleLog(Tag, "第二个服务没有关闭");
					}
				}
			};
			// 第一个参数表示任务,第二个表示多久后开始,第三个表示执行的间隔
			timer.schedule(task, 0, 2000);
		}
	});

	@Override
	public void onCreate() {
		super.onCreate();
		
		EvvoVio.circleLog(Tag, "启动第一个服务---");
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		EvvoVio.circleLog(Tag, "启动第一个服务");
		// If the system kills this service, it is recreated and the last intent is delivered
		// again.
		return Service.START_REDELIVER_INTENT;
	}
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

}
