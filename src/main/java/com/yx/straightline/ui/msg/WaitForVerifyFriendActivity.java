/*
 * Displays an applicant from the "data" intent extra on the same layout as the approval screen,
 * but as a read-only waiting state. The confirm button gets the waiting image at half opacity and
 * no click listener. The refuse button is left as the layout defines it. Tapping the outer layout
 * to close the screen is the only action handled.
 */
package com.yx.straightline.ui.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.entity.SearchFriendInfo;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.LoadImage;
import com.yx.straightline.widget.ScaleImageView;

public class WaitForVerifyFriendActivity extends BaseActivity implements View.OnClickListener{
	
	private ScaleImageView IV_head;
	private TextView TV_location;
	private TextView TV_line;
	private TextView TV_nickname;
	private Button BT_qd;
	private LinearLayout liner;
	private SearchFriendInfo data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.isaddfriend);
		data=(SearchFriendInfo) getIntent().getSerializableExtra("data");
		initView();
		initData();
	}
	
	public void initView() {
		IV_head = (ScaleImageView) findViewById(R.id.isadd_friendhead);
		TV_location = (TextView) findViewById(R.id.isadd_friend_location);
		TV_line = (TextView) findViewById(R.id.isadd_friend_linenum);
		BT_qd = (Button) findViewById(R.id.isadd_friend_qd);
		BT_qd.setBackgroundResource(R.drawable.ic_msg_friend_wait);
		BT_qd.setAlpha(0.5f);
		TV_nickname = (TextView) findViewById(R.id.isadd_friend_nickname);
		liner = (LinearLayout) findViewById(R.id.isaddf_linear);
		liner.setOnClickListener(this);
	}
	
	public void initData(){
		
		// Views are filled only when the extra was present; a missing extra leaves the layout's
		// defaults on screen.
		if(IV_head!=null&&data!=null&&TV_location!=null&&TV_line!=null&&TV_nickname!=null){
			LoadImage.GetImageFromLruCache(this, IV_head,data.getZx_id());
			TV_location.setText(data.getAddress());
			TV_line.setText(data.getZx_id());
			TV_nickname.setText(data.getNickname());
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.isaddf_linear:
			finish();
			break;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		IV_head = null;
		TV_location = null;
		TV_line = null;
		TV_nickname = null;
		BT_qd = null;
		liner = null;
	}


}
