/*
 * Shows the saved plan list and keeps it in step with changes made elsewhere. On creation it loads
 * the plans through PlanTaskManager and binds them to a PlanTaskAdapter, passing along a Handler.
 * Each row sends that handler a message to open WritePlanActivity for editing. Whenever a
 * PLAN_REFRESH_ACTION broadcast arrives, a receiver registered in onCreate and unregistered in
 * onDestroy reloads the plans, updates the count in the title and toggles the empty-state image.
 */
package com.yx.straightline.newmedical.remindtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.actions.BroadcastActions;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.widget.MyButton;

/**
 * 计划任务列表
 */
public class PlanTaskActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleView;

	private LinearLayout titleBackLayout;

	private TextView backView;

    private ImageView emptyImageView;

	private ListView planListView;

	private String logTag = "PlanTaskActivity";

	private MyButton addPlanButton;

	private PlanTaskAdapter planAdapter;

	private PlanRefreshReceiver refreshReceiver;

	/**
	 * Receives row clicks posted by PlanTaskModel. Message code 5 carries "hours:mins" in obj.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 5: {
				if (msg.obj != null) {
					// 获取时间
					String[] time = msg.obj.toString().split(":");
					if (time.length == 2) {
						String hours = time[0];
						String mins = time[1];
						if (hours != null && mins != null) {
							// 跳转到编辑页面
							Intent editIntent = new Intent(
									PlanTaskActivity.this,
									WritePlanActivity.class);
							// The edit screen receives just hours and mins, the same pair the
							// database uses as the key of a plan.
							editIntent.putExtra("hours", hours);
							editIntent.putExtra("mins", mins);
							startActivity(editIntent);
						} else {
							EvvoVio.circleLog(logTag, "点击编辑计划异常错误");
						}
					} else {
						EvvoVio.circleLog(logTag, "点击编辑计划异常错误");
					}
				} else {
					EvvoVio.circleLog(logTag, "点击编辑计划异常错误");
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_task_list);
		if (savedInstanceState != null) {
			logTag = "PlanTaskActivity";
		}
		// Order matters here. setupViews dereferences the views found here, and the refresh
		// receiver uses planAdapter and titleView, so it is registered only after both exist.
		findViews();
		setupViews();
		registerRefreshReceiver();
	}

	private void findViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		backView = (TextView) findViewById(R.id.tv_back);
		titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
		planListView = (ListView) findViewById(R.id.listView);
		addPlanButton = (MyButton) findViewById(R.id.addPlanTask);
        emptyImageView = (ImageView) findViewById(R.id.imageView_show);
	}

	@SuppressWarnings("deprecation")
	private void setupViews() {
		// 首次初始化
		PlanTaskManager.getInstance().load();
		int size = PlanTaskManager.getInstance().getTasks().size();
        // The empty-state image is shown only when there are zero plans. The same rule is repeated
        // in the refresh receiver.
        if(size == 0){
            emptyImageView.setVisibility(View.VISIBLE);
        }else{
            emptyImageView.setVisibility(View.GONE);
        }
		titleView.setText("计划列表" + "(" + size + ")");
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
		backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		titleBackLayout.setOnClickListener(this);
		addPlanButton.setOnClickListener(this);
		addPlanButton.setTextColori(Color.WHITE);
		addPlanButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		addPlanButton.setFillet(true);
		addPlanButton.setRadius(10);
		addPlanButton.setBackColor(Color.parseColor("#ff7d05"));
		addPlanButton.setBackColorSelected(Color.parseColor("#f9b67a"));
		// The adapter receives the manager's task list directly plus the handler that rows use to
		// request editing.
		planAdapter = new PlanTaskAdapter(PlanTaskActivity.this,
				PlanTaskManager.getInstance().getTasks(), planListView,
				messageHandler);
		planListView.setAdapter(planAdapter);
		planAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. The receiver lives exactly as long as the
		// activity.
		unregisterRefreshReceiver();
	}

	/**
	 * 事件监听器
	 */

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;

		case R.id.addPlanTask: {
			EvvoVio.circleLog(logTag, "跳转到添加任务的列表");
			Intent toAddPlanIntent = new Intent(PlanTaskActivity.this,
					WritePlanActivity.class);
			// Opened with no hours or mins extras, unlike the edit path from the handler.
			startActivity(toAddPlanIntent);
			break;
		}
		default:
			break;
		}
	}

	private void registerRefreshReceiver() {
		refreshReceiver = new PlanRefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.PLAN_REFRESH_ACTION);
		registerReceiver(refreshReceiver, filter);
	}

	private void unregisterRefreshReceiver() {
		unregisterReceiver(refreshReceiver);
	}

	/**
	 * Inner receiver, so it can reach planAdapter, titleView and emptyImageView. It is triggered
	 * for example by PlanTaskModel after a deletion.
	 */
	class PlanRefreshReceiver extends BroadcastReceiver {

		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BroadcastActions.PLAN_REFRESH_ACTION.equals(action)) {
				// 再次刷新计划列表
				PlanTaskManager.getInstance().load();
				int size = PlanTaskManager.getInstance().getTasks().size();
				// notifyDataSetChanged re-reads the list instance the adapter was built with. The
				// reload is visible only through that same list returned by getTasks().
				planAdapter.notifyDataSetChanged();
				titleView.setText("计划列表" + "(" + size + ")");
                if(size == 0){
                    emptyImageView.setVisibility(View.VISIBLE);
                }else{
                    emptyImageView.setVisibility(View.GONE);
                }
			}
		}
	}

}
