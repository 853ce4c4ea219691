/*
 * Edits the user's nickname, with the input prefilled from GlobalParams.nickName. A click rejects
 * an empty or unchanged name or a missing network, and otherwise starts UpdateNickNameTask with
 * httpHandler. On a what of 1 the handler saves the name in GlobalParams and preferences, sends a
 * broadcast and finishes; a what of -1 shows a failure dialog. The nickName field carries the
 * submitted name from the click to the handler.
 */
package com.yx.straightline.ui.me.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.me.handler.UpdateNickNameTask;
import com.yx.straightline.utils.PreferenceUtils;

@SuppressLint("HandlerLeak")
public class UpdateNickNameActivity extends BaseActivity {

	private EditText nick_name_input;
	private String Tag = "UpdateNickNameActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_update_nick_name);
		LinearLayout fanhui = (LinearLayout) findViewById(R.id.ll_title_back);
		Button updateNickNameBtn = (Button) findViewById(R.id.updateNickNameBtn);
		nick_name_input = (EditText) findViewById(R.id.nick_name_input);

		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UpdateNickNameActivity.this.finish();
			}
		});

		TextView title_tv = (TextView) findViewById(R.id.tv_title);
		title_tv.setText("修改昵称");

		nick_name_input.setText(GlobalParams.nickName);
		// Puts the cursor after the prefilled name. When the name is blank, the selection call is
		// skipped.
		if (!"".equals(nick_name_input.getText().toString().trim())) {
			nick_name_input.setSelection(nick_name_input.getText().toString().trim().length());
		}
		updateNickNameBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Saved before validation, so the handler later stores exactly the text that was
				// sent. Only a zero-length input counts as empty, because the text is not trimmed
				// here.
				nickName = nick_name_input.getText().toString();
				if (nick_name_input.getText().toString().length() == 0) {
					MyDialog.getInstance().resultRequestDialog(UpdateNickNameActivity.this, "提示", "昵称不能为空");
				} else if (nick_name_input.getText().toString().equals(GlobalParams.nickName)) {
					MyDialog.getInstance().resultRequestDialog(UpdateNickNameActivity.this, "提示", "昵称和原来相同");
				} else if (NetWorkIsAvailable.isInternetConnected(UpdateNickNameActivity.this)) {
					MyDialog.getInstance().preRequestDialog(UpdateNickNameActivity.this, "正在修改昵称...", false);
					UpdateNickNameTask updateNickNameTask = new UpdateNickNameTask(httpHandler, GlobalParams.loginZXID,
							nickName);
					updateNickNameTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					MyDialog.getInstance().resultRequestDialog(UpdateNickNameActivity.this, "提示", "请先连接网络");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyDialog.getInstance().clearpreRequestDialog();
		MyDialog.getInstance().clearResultRequestDialog();
	}

	private String nickName;
	/**
	 * A Handler created without a looper uses the thread that builds the activity, so its replies
	 * run on the UI thread. It refers to the activity implicitly, which the class-level lint
	 * suppression covers.
	 */
	private Handler httpHandler = new Handler() {
		public void handleMessage(Message msg) {
			BasicShowMsgResponse response = (BasicShowMsgResponse) msg.obj;
			switch (msg.what) {
			case -1:
				// Each handled case clears the progress dialog first. Other what values do
				// nothing.
				MyDialog.getInstance().clearpreRequestDialog();
				if (response.getMessage() != null) {
					EvvoVio.circleLog(Tag, "返回的错误码:" + response.getMessage());
					MyDialog.getInstance().resultRequestDialog(UpdateNickNameActivity.this, "提示", "更改昵称失败");
				} else {
					MyDialog.getInstance().resultRequestDialog(UpdateNickNameActivity.this, "提示", "更改昵称失败");
				}
				break;
			case 1:
				MyDialog.getInstance().clearpreRequestDialog();
				// The global value and the preference are set before the broadcast, so a receiver
				// that reads either one sees the new name.
				GlobalParams.nickName = nickName;
				PreferenceUtils.setString(UpdateNickNameActivity.this, "nickName", nickName);
				Intent intent = new Intent("com.yx.straightline.ui.me.updatenickname");
				UpdateNickNameActivity.this.sendBroadcast(intent);
				UpdateNickNameActivity.this.finish();
				break;
			}
		}
	};
}
