/*
 * Edits up to three contact phone numbers kept in preferences under tel1, tel2 and tel3. Pressing
 * save trims each field, requires at least one non-empty field and a valid number in every
 * non-empty field, then, if online, shows a progress dialog and runs UpdateSOSPhoneTask with the
 * three numbers, GlobalParams.loginZXID and httpHandler. MyHandler receives the result: code 2
 * saves the current field text to preferences and finishes, and code -1 shows a failure dialog.
 * onDestroy clears both MyDialog dialogs.
 */
package com.yx.straightline.ui.me.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnorel.GlobalParams;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.me.handler.UpdateSOSPhoneTask;
import com.yx.straightline.utils.PreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 添加联系人页面
 */
@SuppressLint("HandlerLeak")
public class AddContactActivity extends BaseActivity {
	private TextView tel_1 ;
	private TextView tel_2 ;
	private TextView tel_3 ;
	/**
	 * Passed to UpdateSOSPhoneTask, which reports its result to it as a Message.
	 */
	private MyHandler httpHandler ;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contacts);
		httpHandler = new MyHandler(this) ;
		Button save_btn = (Button) findViewById(R.id.save_btn) ;
		tel_1 = (TextView) findViewById(R.id.tel_1);
		// Fields start with the numbers last saved by MyHandler on success.
		tel_1.setText(PreferenceUtils.getString(this, "tel1"));
		tel_2 = (TextView) findViewById(R.id.tel_2);
		tel_2.setText(PreferenceUtils.getString(this, "tel2"));
		tel_3 = (TextView)findViewById(R.id.tel_3);
		tel_3.setText(PreferenceUtils.getString(this, "tel3"));

		LinearLayout fanhui = (LinearLayout) findViewById(R.id.ll_title_back);
		fanhui.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("添加联系人");
		save_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are trimmed before the checks, so an entry of only spaces counts as
				// empty; if all three are empty, a dialog is shown and nothing is sent.
				if(tel_1.getText().toString().trim().equals("") && tel_2.getText().toString().trim().equals("") && tel_3.getText().toString().trim().equals("")){
					MyDialog.getInstance().resultRequestDialog(AddContactActivity.this, "提示", "至少添加或者修改一个联系人");
				}else if(!(tel_1.getText().toString().trim().equals("")) && !(isLegalPhoneNumber(tel_1.getText().toString().trim()))){
					Toast.makeText(MainApplication.getInstance(),	"第一个手机号错误", Toast.LENGTH_SHORT).show();
				}else if(!(tel_2.getText().toString().trim().equals("")) &&  !(isLegalPhoneNumber(tel_2.getText().toString().trim()))){
					Toast.makeText(MainApplication.getInstance(),	"第二个手机号错误", Toast.LENGTH_SHORT).show();
				}else if(!(tel_3.getText().toString().trim().equals("")) && !(isLegalPhoneNumber(tel_3.getText().toString().trim()))){
					Toast.makeText(MainApplication.getInstance(),	"第三个手机号错误", Toast.LENGTH_SHORT).show();
				}else{//可以更新联系人
					// The network is checked only after validation passes; when offline, a dialog
					// is shown and no task is started.
					if(NetWorkIsAvailable.isInternetConnected(AddContactActivity.this)){
						MyDialog.getInstance().preRequestDialog(AddContactActivity.this, "正在更新联系人...",false);
						UpdateSOSPhoneTask UpdateSOSPhoneTask1 = new UpdateSOSPhoneTask(httpHandler, tel_1.getText().toString().trim(), 
								tel_2.getText().toString().trim(), tel_3.getText().toString().trim(), GlobalParams.loginZXID);
						// THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks
						// instead of queuing on the default serial executor.
						UpdateSOSPhoneTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}else{
						MyDialog.getInstance().resultRequestDialog(AddContactActivity.this, "提示", "请连接网络");
					}
				}
			}
		});
	}

	/**
	 * Both shared MyDialog dialogs are cleared, so none stays tied to this finished activity.
	 */
	protected void onDestroy() {
		super.onDestroy();
		MyDialog.getInstance().clearpreRequestDialog();
		MyDialog.getInstance().clearResultRequestDialog();
	}

	/**
	 * 判断是否为手机号
	 * @param phoneNumber
	 * @return
	 */
	private boolean isLegalPhoneNumber(String phoneNumber){
		// The whole string must match: 11 digits, starting with 1, then 3, 5, 7 or 8, e.g.
		// "13812345678" passes, while "12812345678" or "+8613812345678" fails.
		String regExp = "1[3578][0-9]{9}";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}

	/**
	 * Holds the activity weakly, so a pending task result does not by itself keep a finished
	 * activity reachable.
	 */
	static class MyHandler extends Handler{
		WeakReference<AddContactActivity> addContactActivityWeakReference;

		public MyHandler(AddContactActivity addContactActivity){
			addContactActivityWeakReference = new WeakReference<AddContactActivity>(addContactActivity);
		}
		@Override
		public void handleMessage(Message msg) {
			AddContactActivity addContactActivity = addContactActivityWeakReference.get();
			// The progress dialog is cleared for every message, even when the activity is already
			// gone.
			MyDialog.getInstance().clearpreRequestDialog();
			if(addContactActivity != null) {
				BasicShowMsgResponse response = (BasicShowMsgResponse) msg.obj;
				switch (msg.what) {
					// On success, the field text as it is now, trimmed, is what gets saved, not a
					// value returned by the task.
					case 2:
						PreferenceUtils.setString(addContactActivity,"tel1",addContactActivity.tel_1.getText().toString().trim());
						PreferenceUtils.setString(addContactActivity, "tel2", addContactActivity.tel_2.getText().toString().trim());
						PreferenceUtils.setString(addContactActivity, "tel3", addContactActivity.tel_3.getText().toString().trim());
						addContactActivity.finish();
						break;
					case -1:
						if(response.getMessage() != null){
							MyDialog.getInstance().resultRequestDialog(addContactActivity, "提示", "更改或者添加联系人失败");
						}else{
							MyDialog.getInstance().resultRequestDialog(addContactActivity, "提示", "更改或者添加联系人失败");
						}
						break;
					// Codes other than 2 and -1 only clear the progress dialog, as done above.
					default:
						break;
				}
			}
		}
	}
}
