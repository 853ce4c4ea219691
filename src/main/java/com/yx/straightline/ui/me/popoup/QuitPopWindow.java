/*
 * Shows a full-screen popup that asks the user to confirm quitting. Confirming while online stops
 * the location timer task, stores "1" under isAutomaticallyLogin, and runs an ExitTask on the
 * thread pool with this popup's handler. The handler's what == 1 branch then clears the login
 * flags, finishes every collected activity and ends the process. Confirming while offline,
 * cancelling, or lifting a touch above the pop_layout panel only dismisses the popup.
 */
package com.yx.straightline.ui.me.popoup;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvatix.ExitTask;
import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.SendLocationManager;

public class QuitPopWindow extends PopupWindow {
	
	private View mainView;
	private String Tag = "QuitPopWindow";
	/**
	 * The Handler is built without a Looper argument, so it is bound to the looper of the thread
	 * that constructs the popup. System.exit(0) comes last because nothing after it in this branch
	 * would run.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				MainApplication.getInstance().isLogin = false;
				MainApplication.getInstance().isForceExit = false;
				ActivityCollector.getInstance().finishAllActivity();
				System.exit(0);
				break;
			default:
				break;
			}
		}
	};
	

	public QuitPopWindow(final Activity context){
		super(context);		
		mainView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.pop_quit_app, null);
		TextView tv_check_quit = (TextView)mainView.findViewById(R.id.tv_check_quit);
		TextView tv_cancle_quit = (TextView)mainView.findViewById(R.id.tv_cancle_quit);
		tv_check_quit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a connection the logout request is never started and the app keeps
				// running; the popup just closes.
				if(NetWorkIsAvailable.isInternetConnected(context)){
					//执行退出登录任务
					SendLocationManager.getInstance().stopTimerTask();
					EvvoVio.circleLog(Tag, "APP退出");
					PreferenceUtils.setString(context, "isAutomaticallyLogin", "1");
					ExitTask exitTask = new ExitTask(handler);
					exitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					dismiss();
				}
			}
		});
		tv_cancle_quit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setContentView(mainView);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.showByDown);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		mainView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top edge of pop_layout, measured in mainView coordinates like event.getY(),
				// marks where the visible panel begins, so an ACTION_UP above it counts as a tap
				// outside the panel. Returning true consumes every touch on the backdrop.
				int height = mainView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
}
