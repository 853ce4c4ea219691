/*
 * Shows a red-packet popup and drives its opening animation. onCreate picks one of three layouts
 * from the effective and opened values passed to the constructor. A tap on the open image starts a
 * looping flip and asks the listener to open the packet, so show(listener) or registerListener
 * must run before that tap. The caller reports back through OnOpenRedPacketSuccess or
 * OnOpenRedPacketFail. The cancel button, the outer area and the back key share one dismissal rule
 * built on openedTime and isOpening.
 */
package com.yx.straightline.ui.me.redpacket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.utils.LoadImage;
import com.yx.straightline.widget.AlterDialogOneButton;

public class OpenRedPacketDialog extends Dialog implements View.OnClickListener,RedPacketInterface{

	private IBaseDialogListener dialogListener;
	private RelativeLayout rl_open_redpacket;
	private LinearLayout ll_open_redpacket;

	private ImageView iv_open_redpacket;
	private TextView tv_show_history;
	private TextView tv_redpacket_fail;
	private Context context;

	private AlterDialogOneButton alterDialogOneButton;
	/**
	 * Alternates between 0 and 1 so that each animation end swaps the image. dismiss and the
	 * failure callback reset it to 0.
	 */
	private int bg_count = 0;
	/**
	 * While true, the animation listener restarts the flip after every run. Clearing it ends the
	 * loop at the end of the current 500 ms run.
	 */
	private boolean isOpen = false;
	/**
	 * Scales x from 1 to -1 about the view's centre, mirroring the image horizontally while y
	 * stays at 1.
	 */
	private ScaleAnimation sato = new ScaleAnimation(1, -1,1, 1,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
	/**
	 * Set on a tap of the open image and cleared only by a failure. While it is true, dismissal
	 * waits until 10 seconds after success.
	 */
	private boolean isOpening = false;
	/**
	 * Zero until the caller reports success, and reset to zero on failure.
	 */
	private long openedTime = 0;
	private String Tag = "OpenRedPacketDialog";
	private String name;
	private String sender;
	private String sendId;
	private String receiver;
	private String type;
	
	private String opened;
	private boolean effective;
	
	private String time;

	private String extraInfo;


	public OpenRedPacketDialog(Context context,String name,String sender,String sendId,String receiver,String type,String opened,boolean effective,String time,String extraInfo) {
		super(context);
		this.context = context;
		this.name = name;
		this.sender = sender;
		this.sendId = sendId;
		this.receiver = receiver;
		this.type = type;
		this.opened = opened;
		this.effective = effective;
		this.time = time;
		this.extraInfo = extraInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.open_redpacket_layout);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		sato.setDuration(500);
		// Without fill-after the view snaps back to its normal scale, so every restarted run
		// starts from an unmirrored image.
		sato.setFillAfter(false);
		sato.setAnimationListener(new Animation.AnimationListener() {
			
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// Each end swaps the image and restarts the run. The first end shows
			// ic_open_redpacket1 and sets the count to 1; the second shows the selector and sets
			// it to 0. The loop repeats every 500 ms until isOpen is cleared.
			public void onAnimationEnd(Animation animation) {
				// keep flipping between the two images while the packet is being opened
				if (isOpen) {
					if(bg_count == 0){
						iv_open_redpacket.setImageResource(R.drawable.ic_open_redpacket1);
						bg_count = 1;
					}else if(bg_count == 1){
						iv_open_redpacket.setImageResource(R.drawable.open_redpacket_selector);
						bg_count = 0;
					}
					iv_open_redpacket.startAnimation(sato);
				}

			}
		});
		TextView tv_redpacket_remark = null;
		TextView tv_redpacket_name = null;
		LinearLayout tv_redpacket_cancel = (LinearLayout) findViewById(R.id.tv_redpacket_cancel);
		tv_redpacket_remark = (TextView) findViewById(R.id.tv_redpacket_remark);
		// Only a null remark falls back to the default greeting; an empty string is shown as it
		// is.
		if(extraInfo!=null){
			tv_redpacket_remark.setText(extraInfo);
		}else{
			tv_redpacket_remark.setText("恭喜发财，大吉大利！");
		}

		tv_redpacket_name = (TextView) findViewById(R.id.tv_redpacket_name);
		if(name!=null){
			tv_redpacket_name.setText(name);
		}else{
			tv_redpacket_name.setText("昵称");
		}
		tv_redpacket_fail = (TextView) findViewById(R.id.tv_redpacket_fail);
		tv_show_history = (TextView) findViewById(R.id.tv_show_history);
		rl_open_redpacket = (RelativeLayout) findViewById(R.id.rl_open_redpacket);
		ll_open_redpacket = (LinearLayout) findViewById(R.id.ll_open_redpacket);
		iv_open_redpacket = (ImageView) findViewById(R.id.iv_open_redpacket);
		XCRImageView iv_redpacket_avater = (XCRImageView) findViewById(R.id.iv_redpacket_avater);
		if(iv_redpacket_avater != null){
			LoadImage.GetImageFromLruCache(context,iv_redpacket_avater,sender);
		}
		// There are three layouts. Effective with opened "0" shows the open image. Effective with
		// opened "1" shows history and the sold-out text. Not effective reuses the remark line for
		// the expiry text. Any other opened value keeps the layout's own visibilities.
		if(effective){
			if("0".equals(opened)){
				iv_open_redpacket.setVisibility(View.VISIBLE);
				tv_show_history.setVisibility(View.INVISIBLE);
				tv_redpacket_fail.setVisibility(View.GONE);
			}else if("1".equals(opened)){
				isOpen = false;
				iv_open_redpacket.setVisibility(View.INVISIBLE);
				tv_show_history.setVisibility(View.VISIBLE);
				tv_redpacket_fail.setVisibility(View.VISIBLE);
				tv_redpacket_fail.setText("手速慢了，已经被抢完");
			}
		}else{
			iv_open_redpacket.setVisibility(View.INVISIBLE);
			tv_redpacket_fail.setVisibility(View.GONE);
			tv_redpacket_remark.setVisibility(View.VISIBLE);
			tv_show_history.setVisibility(View.INVISIBLE);
			tv_redpacket_remark.setText("超过24小时未领取，红包已失效");
		}

		tv_redpacket_cancel.setOnClickListener(this);
		iv_open_redpacket.setOnClickListener(this);
		tv_show_history.setOnClickListener(this);
		rl_open_redpacket.setOnClickListener(this);
		ll_open_redpacket.setOnClickListener(this);
		isOpening = false;

		// Runs after setContentView so that the window is resized to full screen with the inflated
		// content.
		windowDeploy();

	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_show_history:
			Intent intent = new Intent(context, OpenSuccessActivity.class);
			intent.putExtra("sendId",sendId);
			intent.putExtra("time",time);
			intent.putExtra("type",type);
			dismiss();
			context.startActivity(intent);
			break;
		case R.id.rl_open_redpacket:
			
			// The rule is the same here, for cancel and for back. Before any success the dialog
			// always closes. Within 10 seconds of success it closes only if isOpening is false,
			// which this class clears only on failure. After 10 seconds it always closes. For
			// example, a success at t and a tap at t+3 s while opening is ignored.
			if (openedTime != 0) {
				
				if (System.currentTimeMillis() - openedTime >= 10000) {
					dismiss();
				} else {
					if (!isOpening) {
						dismiss();
					}
				}
			} else {
				dismiss();
			}
			break;
		case R.id.tv_redpacket_cancel:
			
			if (openedTime != 0) {
				if (System.currentTimeMillis() - openedTime >= 10000) {
					dismiss();
				} else {
					if (!isOpening) {
						dismiss();
					}
				}
			} else {
				dismiss();
			}
			break;
		case R.id.iv_open_redpacket:

			if (NetWorkIsAvailable.isInternetConnected(context)) {

				// The isOpen guard ignores repeated taps until a failure or a dismiss clears it,
				// so the listener is asked only once per attempt.
				if (!isOpen) {
					
					isOpen = true;
					isOpening = true;
					if (iv_open_redpacket != null) {
						// If the image was hidden, the unopened layout is restored before the flip
						// starts.
						if(iv_open_redpacket.getVisibility() == View.INVISIBLE){
							iv_open_redpacket.setVisibility(View.VISIBLE);
							if (tv_show_history != null) {
								tv_show_history.setVisibility(View.INVISIBLE);
							}
							if (tv_redpacket_fail != null) {
								tv_redpacket_fail.setVisibility(View.GONE);
							}
						}

						iv_open_redpacket.startAnimation(sato);

					}
					dialogListener.onOpenRedPacketStart(sendId,receiver,type);

				}
			

			} else {
				// Closes any earlier network alert first so that only one is showing. That alert's
				// button also closes this dialog.
				if (alterDialogOneButton != null
						&& alterDialogOneButton.isShowing()) {
					alterDialogOneButton.dismiss();
				}
				alterDialogOneButton = new AlterDialogOneButton(context,"提示", "请先检查网络");
				alterDialogOneButton.show();
				alterDialogOneButton.registerListener(new AlterDialogOneButton.IBaseDialogListener() {

					@Override
					public void onCenterButtonClicked(View v) {

						OpenRedPacketDialog.this.dismiss();

					}
				});

			}

			break;

		default:
			break;
		}
	}

	@Override
	public void OnOpenRedPacketSuccess() {
		// Marks the start of the 10-second window in which dismissal depends on isOpening.
		openedTime = System.currentTimeMillis();
	}

	@Override
	public void OnOpenRedPacketFail() {
		// Clearing openedTime, isOpening and isOpen removes the dismissal wait and stops the flip
		// loop. The view then switches to the history and failure layout.
		openedTime = 0;
		isOpening = false;
		isOpen = false;
		bg_count = 0;
		if (iv_open_redpacket != null) {
			iv_open_redpacket.clearAnimation();
			iv_open_redpacket.setVisibility(View.INVISIBLE);
		}
		if (tv_show_history != null) {
			tv_show_history.setVisibility(View.VISIBLE);
		}
		if (tv_redpacket_fail != null) {
			tv_redpacket_fail.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void OnOpenRedPacketCancel() {
	}

	public void show(IBaseDialogListener listener) {

		this.dialogListener = listener;
		super.show();

	}

		/**
		 * The back key follows the same rule as the cancel button. It returns true even when the
		 * dialog stays open, so the press is still consumed.
		 */
		@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean f = false;
			 
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			if (openedTime != 0) {
				if (System.currentTimeMillis() - openedTime >= 10000) {
					dismiss();
				} else {
					if (!isOpening) {
						dismiss();
					}
				}
			} else {
				dismiss();
			}
			f = true;
		}   
		return f;
	}  

	/**
	 * Centres the window, sizes it to the full default display and makes its background
	 * transparent so that only the layout's own drawing shows.
	 */
	public void windowDeploy() {

		Window w = this.getWindow();

		w.setBackgroundDrawableResource(R.color.transparent);
		
		WindowManager.LayoutParams wl = w.getAttributes();
		wl.gravity = Gravity.CENTER;
		WindowManager wm = w.getWindowManager();
		Display d = wm.getDefaultDisplay();
		wl.width = d.getWidth();
		wl.height = d.getHeight();
		w.setAttributes(wl);

	}

	/**
	 * Only logs the value; the dialog's title is not changed. It returns this for chaining.
	 */
	public OpenRedPacketDialog setTitle(String title) {
		EvvoVio.circleLog(Tag, "title:" + title);
		return this;
	}

	public OpenRedPacketDialog setMessage(String message) {
		EvvoVio.circleLog(Tag, "message:" + message);
		return this;
	}

	public static interface IBaseDialogListener {

		public void onOpenRedPacketStart(String sendId,String receiver,String type);
		public void onOpenRedPacketCancel();
	}
	@Override  
	public void dismiss() {  
		// Clearing isOpen here stops a flip that is still running from restarting after the dialog
		// closes.
		isOpen = false;
		bg_count = 0;
		super.dismiss();  
	}  
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false, so touches outside the dialog's views are not handled by this override.
		return false;
	}

	public void registerListener(IBaseDialogListener listener) {
		dialogListener = listener;
	}

}
