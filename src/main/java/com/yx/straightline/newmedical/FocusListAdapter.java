package com.yx.straightline.newmedical;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvatix.CSetAttentionFriend;
import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;

import java.util.List;

/**
 * 医疗推送列表：每位好友一行，按钮切换是否接收他的健康报警（attention "1"/"0"）。
 * 服务器确认后更新本地好友表并发出 updateFocusList 广播。
 */
public class FocusListAdapter extends BaseAdapter {
	private final Context context;
	private final List<FocusItem> items;

	public FocusListAdapter(Context context, List<FocusItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(20, 20, 20, 20);
		final FocusItem item = items.get(position);
		TextView name = new TextView(context);
		name.setText(item.getName());
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button toggle = new Button(context);
		final boolean on = "1".equals(item.getAttention());
		toggle.setText(on ? "已接收" : "未接收");
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAttention(item.getUserId(), on ? "0" : "1");
			}
		});
		row.addView(toggle);
		return row;
	}

	private void setAttention(final String userId, final String attention) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					DBManager.updateFriendInfoAttention(userId, attention);
					Intent intent = new Intent("updateFocusList");
					intent.putExtra("userId", userId);
					intent.putExtra("attention", attention);
					context.sendBroadcast(intent);
				}
			}
		};
		new CSetAttentionFriend(context, handler, GlobalParams.loginZXID, userId, attention).excute();
	}
}
