package com.dalnetia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evvovio.EvvoVio;
import com.yx.straightline.utils.MySystemUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Mirror of ServiceOne: watches remote1 and restarts ServiceOne. Each Process_Name must match the
 * process the other service runs in.
 */
public class ServiceTwo extends Service {

	/**
	 * 进程名
	 */
	public static final String Process_Name = "com.yx.straightline:remote1";
			
	private static String Tag = "Service";

	/**
	 * Checks at once and then every 2000 ms, on the Timer's own thread.
	 */
	Thread thread = new Thread(new Runnable() {
		@Override
		public void run() {
			
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				public void run() {
					// 每过两秒检测一次
					boolean isRun = MySystemUtils.isProessRunning(ServiceTwo.this,
							Process_Name);
					if (!isRun) {
						Intent service = new Intent(ServiceTwo.this,
								ServiceOne.class);
						startService(service);
						EvvoVio.circleLog(Tag, "第二个服务去启动第一个服务");
					} else {
						EvvoVio.circleLog(Tag, "第一个服务没有关闭");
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
		
		EvvoVio.circleLog(Tag, "启动第二个服务---");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		EvvoVio.circleLog(Tag, "启动第二个服务");
		// A killed service is recreated with its last intent redelivered.
		return Service.START_REDELIVER_INTENT;
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
