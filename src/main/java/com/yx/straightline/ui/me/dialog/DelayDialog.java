/*
 * Wraps a full-screen Dialog whose window gets the alpha passed to the constructor. getView builds
 * and shows it, and dismiss or delayDismiss closes it and then calls the registered
 * DelayDialogInterface. getView must run first because dialog is only created there, and
 * setCallBack must come before dismiss.
 */
package com.yx.straightline.ui.me.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.straightline.R;

public class DelayDialog {
	private Context context;
	private float alpha;
	private View mView;
	private RelativeLayout rl_delay_bg;
	public TextView tx_delay_messege;
	public Dialog dialog;
	public DelayDialogInterface delayDialogInterface;

	// alpha为dialog窗口的透明度
	public DelayDialog(Context context, float alpha) {
		this.context = context;
		this.alpha = alpha;
	}

	// 得到布局引用，生成dialog
	// 生成的dialog可以添加自定定义样式
	public void getView() {
		dialog = new Dialog(context, R.style.Dialog_Fullscreen);
		mView = LayoutInflater.from(context).inflate(R.layout.delay_dialog_bg,
				null);
		tx_delay_messege = (TextView) mView.findViewById(R.id.tx_delay_messege);
		rl_delay_bg = (RelativeLayout) mView.findViewById(R.id.rl_delay_bg);
		rl_delay_bg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the background closes the dialog directly without the callback;
				// returning false leaves the touch unconsumed.
				dialog.dismiss();
				return false;
			}
		});
		dialog.setContentView(mView);
		Window mWindow = dialog.getWindow();
		WindowManager.LayoutParams lp;
		lp = mWindow.getAttributes();
		lp.alpha = alpha; // 透明度
		mWindow.setAttributes(lp);
		dialog.show();
	}

	// 隐藏dialog，同时回调dismiss()方法
	public void dismiss() {
		dialog.dismiss();
		delayDialogInterface.onDismiss();
	}

	public void setCallBack(DelayDialogInterface back) {
		delayDialogInterface = back;
	}

	/***
	 * 延迟1秒取消Dialog
	 */
	public void delayDismiss() {
		// The Handler binds to the calling thread's looper, so this must be called from a looper
		// thread such as the main thread; after 1000 ms, dismiss runs there.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				dismiss();
			}
		}, 1000);

	}
}
