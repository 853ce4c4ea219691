/*
 * Runs the feedback screen: the user types a comment into one text field and submits it to the
 * server. Three listeners on that field keep one flag and the submit button's background in step
 * with whether it holds text. The click listener checks the flag and shows a progress dialog. It
 * then starts SendCommentTask in the background, and the task's result comes back through
 * MyHandler on the UI thread. MyHandler clears the dialog and either closes the screen with a
 * thank-you toast or shows a failure dialog. onDestroy dismisses any dialog still open on the
 * shared MyDialog singleton.
 */
package com.yx.straightline.ui.me.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnorel.GlobalParams;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.me.handler.SendCommentTask;

import java.lang.ref.WeakReference;

/**
 * 意见反馈Activity
 */
@SuppressLint("HandlerLeak")
public class CommentActivity extends BaseActivity {

	private EditText comment;
	private Button btn_coment;
	private MyHandler httpHandler;
	/**
	 * True once the field holds at least one character, including spaces, and false when it is
	 * empty or was cleared on a focus change. When false, a tap on the submit button only shows a
	 * toast.
	 */
	private boolean coment_flag=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_comment_layout);
		// Keeps the keyboard closed when the screen opens; it only appears after the user touches
		// the field and it takes focus.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Must exist before the submit button can be tapped, because the click listener passes it
		// to SendCommentTask as the reply channel.
		httpHandler = new MyHandler(this);
		intiView();

	}

	private void intiView() {
		
		LinearLayout back = (LinearLayout) this.findViewById(R.id.ll_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentActivity.this.finish();
			}
		});
		RelativeLayout rl_container =(RelativeLayout)findViewById(R.id.rl_container);
		TextView titleTv = (TextView) this.findViewById(R.id.tv_title);
		titleTv.setText("意见反馈");
		comment=(EditText)findViewById(R.id.et_comment);
		comment.setHint("亲爱的用户，您对我们软件有任何意见和期望都可以告诉我们。");
		
		// A touch anywhere in the container makes the field unfocusable, so it loses focus and the
		// focus listener's loss branch hides the keyboard. Returning false lets the touch keep
		// propagating.
		rl_container.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				comment.setFocusable(false);
				return false;
			}
		});
		comment.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Focus is turned back on here because the container's touch listener may have
				// turned it off. Clearing the hint leaves an empty field while typing, and
				// returning false lets the EditText still place the cursor.
				comment.setFocusable(true);  
				comment.setFocusableInTouchMode(true);  
				comment.requestFocus();  
				comment.setHint("");
				return false;
			}
		});

		comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String text = comment.getText().toString().trim();
					// On focus loss the text is trimmed first, so a field holding only spaces
					// counts as empty. Such a field is emptied and the button goes back to the
					// inactive background; for example, "   " becomes "" and coment_flag becomes
					// false.
					if (text != null && text.length() > 0 && !"".equals(text)) {
						// 失去焦点且有内容时
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(comment.getWindowToken(), 0); // 强制隐藏键盘
						btn_coment.setBackgroundResource(R.drawable.btn_suggestion_default);
						coment_flag = true;
					} else {
						// 当没有焦点时
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(comment.getWindowToken(), 0); // 强制隐藏键盘
						comment.setText("");
						btn_coment.setBackgroundResource(R.drawable.btn_suggestion_default1);
						coment_flag = false;
					}
					
				} else{
					//当获取到焦点时
					if(comment.getText().toString().trim()!=null &&comment.getText().toString().trim().length()>0){
						btn_coment.setBackgroundResource(R.drawable.btn_suggestion_default);
						coment_flag = true;
					}else{
						comment.setText("");
						btn_coment.setBackgroundResource(R.drawable.btn_suggestion_default1);
						coment_flag = false;
					}
				}
			}
		});
		
		// Looked up after the listeners that use it are registered. Those listeners only read it
		// when an event fires, by which time it is set.
		btn_coment=(Button)findViewById(R.id.btn_comment);
		
		comment.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Tests the raw length, so whitespace-only text sets the flag to true. This is why
				// the click handler trims again before sending.
				if (s.length()>0) {
					coment_flag = true;
					btn_coment.setBackgroundResource(R.drawable.btn_suggestion_default);
				}else if(s.length()==0){
					coment_flag = false;
					btn_coment.setBackgroundResource(R.drawable.btn_suggestion_default1);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		btn_coment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(coment_flag){
					// Catches text that passed the flag but is only whitespace. For example, "  "
					// gives length 2 and a true flag, but a trimmed length of 0, so the
					// empty-feedback dialog appears instead of a request.
					if(comment.getText().toString().trim().length()==0){
						MyDialog.getInstance()
						 .resultRequestDialog(CommentActivity.this,"提示", "反馈意见不能为空");
					}else{
						MyDialog.getInstance().preRequestDialog(CommentActivity.this, "正在提交中...", false);
						// Sends the untrimmed text with the current login ID. The task reports
						// back through httpHandler, which dismisses the progress dialog opened
						// just above.
						SendCommentTask SendCommentTask = new SendCommentTask(
								httpHandler, GlobalParams.loginZXID , comment.getText().toString());
						// executeOnExecutor with THREAD_POOL_EXECUTOR runs the task on AsyncTask's
						// shared pool instead of the default serial queue.
						SendCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}else{
					Toast.makeText(CommentActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
	/**
	 * Holds the activity only weakly, so a reply arriving after the screen is gone neither keeps
	 * it in memory nor touches its views.
	 */
	static class MyHandler extends Handler {
		WeakReference<CommentActivity> commentActivityWeakReference;
		
		public MyHandler(CommentActivity commentActivity) {
			commentActivityWeakReference = new WeakReference<CommentActivity>(commentActivity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			CommentActivity commentActivity = commentActivityWeakReference.get();
			// The progress dialog is cleared before the null check, so the spinner is dismissed
			// even if the activity has already been collected.
			MyDialog.getInstance().clearpreRequestDialog();
			if (commentActivity != null) {
				BasicShowMsgResponse response = (BasicShowMsgResponse) msg.obj;
				switch (msg.what) {
				// what == 1 means the submit succeeded: thank the user and close the screen. What
				// == -1 shows a failure dialog, and any other code only clears the progress
				// dialog.
				case 1:
					Toast.makeText(commentActivityWeakReference.get(), "您的意见已提交至圆形团队，感谢您对圆形的支持", Toast.LENGTH_SHORT).show();
					commentActivityWeakReference.get().finish();
					break;
				case -1:
					if (response.getMessage()!= null) {
						MyDialog.getInstance()
								 .resultRequestDialog(commentActivity,"提示", "操作失败");
					} else {
						MyDialog.getInstance()
								 .resultRequestDialog(commentActivity,"提示", "操作失败");
					}
					break;
				}
			}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 只要退出了该界面，就释放掉连续弹窗
		MyDialog.getInstance().clearpreRequestDialog();
		MyDialog.getInstance().clearResultRequestDialog();
	}
}
