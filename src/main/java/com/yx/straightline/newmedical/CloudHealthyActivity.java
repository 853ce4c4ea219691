/*
 * Home screen of the cloud-health section. It lists the user's measuring devices from MedicalDB
 * and opens the matching measurement or setup screen when one is tapped, while its header rows and
 * floating button open further screens. onCreate binds views before styling them, registers a
 * receiver for "update_device_list", inserts default devices when MedicalDB.hasFourDevices reports
 * false, and then queries and shows the list. Each update broadcast re-queries the devices and
 * swaps in a new adapter. The receiver and both cursors are released in onDestroy.
 */
package com.yx.straightline.newmedical;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.router.ActivityRouter;
import com.yx.straightline.R;
import com.yx.straightline.newmedical.electronicbalance.AddPersonalInfoActivity;
import com.yx.straightline.newmedical.electronicbalance.ConnectDeviceActivity;
import com.yx.straightline.newmedical.electronicbalance.ElectDBManager;
import com.yx.straightline.newmedical.mydata.ShowDataActivity;
import com.yx.straightline.newmedical.remindtime.PlanTaskActivity;
import com.yx.straightline.newmedical.remindtime.PlanTaskManager;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.medical.BlueToothConnectActivity;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.AlertDialog;

public class CloudHealthyActivity extends BaseActivity implements View.OnClickListener {

	private TextView frameText;

	private TextView lineText;

	private TextView titleText;
    private TextView backText;
    public RelativeLayout healthCenterLayout;
    public RelativeLayout alarmLayout;
    public RelativeLayout myDataLayout;
    public RelativeLayout groupLayout;
    public RelativeLayout titleLayout;


    public ImageView floatButton;
    public MyLinearListView deviceList;

    /**
     * Cursor from the first query. It stays open behind the first adapter and is closed only in
     * onDestroy.
     */
    public Cursor deviceCursor = null;			//查询设备列表的
    /**
     * The latest re-queried cursor; each broadcast closes the one it replaces.
     */
    public Cursor refreshedDeviceCursor = null;	//收到更新广播后重新查询的设备列表
    public DeviceListAdapter deviceAdapter = null;	//设备列表适配器
    private TextView grayBlankText;
    //更新设备列表广播接收器
    public CloudHealthyActivity.DeviceListReceiver deviceReceiver;
	@Override	
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_healthy);
		initViews();
        initStyles();
        registerDeviceReceiver();
        // Seeding runs before setupDeviceList so that the first query already sees the default
        // devices.
        if(!MedicalDB.hasFourDevices()){
			EvvoVio.circleLog("initDevice","执行设备初始化");
			initMedicalDevice();
		}
        setupDeviceList();
	}
	private void initViews() {
		frameText=(TextView) findViewById(R.id.tv_frame);
		lineText=(TextView) findViewById(R.id.tv_line);   
		backText=(TextView) findViewById(R.id.tv_back);
		titleText=(TextView) findViewById(R.id.tv_title);
        ImageView back=(ImageView) findViewById(R.id.back1);
        back.setImageResource(R.drawable.ic_go_back_white);
        deviceList=(MyLinearListView) findViewById(R.id.lv_medical_devices);
        titleLayout=(RelativeLayout) findViewById(R.id.rl_title);
        healthCenterLayout=(RelativeLayout) findViewById(R.id.rl_healthy_center);
        healthCenterLayout.setOnClickListener(this);
        alarmLayout=(RelativeLayout) findViewById(R.id.rl_my_alarm);
        alarmLayout.setOnClickListener(this);
        myDataLayout=(RelativeLayout) findViewById(R.id.rl_my_Data);
        myDataLayout.setOnClickListener(this);
        groupLayout=(RelativeLayout) findViewById(R.id.rl_multi_group);
        groupLayout.setOnClickListener(this);
        floatButton=(ImageView) findViewById(R.id.iv_float_button);
        floatButton.setOnClickListener(this);

        /*返回*/
        LinearLayout backLayout=(LinearLayout) findViewById(R.id.ll_title_back);
        ImageView setHealthyFocus=(ImageView) findViewById(R.id.iv_set_healthy_focus);
        setHealthyFocus.setOnClickListener(this);//设置健康关注
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        grayBlankText=(TextView) findViewById(R.id.tv_show_gray_blank);

	}

    private void initStyles() {
        backText.setTextColor(Color.parseColor("#ffffff"));//返回文字颜色
        titleText.setText("云健康");
        titleText.setTextColor(Color.parseColor("#ffffff"));//标题文字颜色
        // A background alpha of 20 out of 255 leaves the frame view nearly transparent.
        frameText.getBackground().setAlpha(20);
        titleLayout.setBackgroundColor(Color.parseColor("#0397ff"));//整个title背景颜色
        lineText.setVisibility(View.GONE);
    }

    /**
     * 设置设备列表（首页显示的设备列表）
     */
    private void setupDeviceList(){
        // The PlanTaskManager singleton is initialised each time the list is set up, before the
        // device query.
        PlanTaskManager.getInstance().init();
        //查询显示列表
        deviceCursor = MedicalDB.queryAddedDevices();
        deviceAdapter =new DeviceListAdapter(this, deviceCursor);//设备列表
        deviceList.setOnItemClickLitener(new MyLinearListView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The device type picks the target. Types 0 and 2 open the Bluetooth connect
                // screen with CATALOG 2 and 4, type 1 first asks for a blood-sugar time point, and
                // type 3 checks for a personal profile; any other type does nothing.
                final int type = deviceAdapter.getDeviceType(position);
                // This shared intent is used only for types 0 and 2; the dialog and type 3
                // branches build their own.
                Intent intent = new Intent(CloudHealthyActivity.this, BlueToothConnectActivity.class);

                if(type == 0){
                    intent.putExtra("CATALOG", 2);
                    CloudHealthyActivity.this.startActivity(intent);
                }else if(type == 1){
                    //血糖
                    AlertDialog alertDialog = new AlertDialog(CloudHealthyActivity.this,"选择时间点","请选择测量血糖的时间点","饭前","饭后两小时",true);
                    // Both buttons send CATALOG 3. isAfterMeal is 0 for before a meal and 1 for
                    // two hours after.
                    alertDialog.show(new AlertDialog.IBaseDialogListener() {
                        @Override
                        public void onPositiveButtonClicked(View view) {
                            //0=饭前,1=饭后
                            Intent intent = new Intent(CloudHealthyActivity.this, BlueToothConnectActivity.class);
                            intent.putExtra("CATALOG", 3);
                            intent.putExtra("isAfterMeal", 0);//饭前
                            CloudHealthyActivity.this.startActivity(intent);

                        }

                        @Override
                        public void onNegativeButtonClicked(View view) {
                            Intent intent = new Intent(CloudHealthyActivity.this, BlueToothConnectActivity.class);
                            intent.putExtra("CATALOG", 3);
                            intent.putExtra("isAfterMeal", 1);//饭后
                            CloudHealthyActivity.this.startActivity(intent);
                        }
                    });

                }else if(type == 2){
                    intent.putExtra("CATALOG", 4);
                    CloudHealthyActivity.this.startActivity(intent);
                }
                else if(type == 3){
                    //体成分称
                    Cursor cursor = null;
                    String  mbHistoryFlag="0";
                    // A profile exists when ElectDBManager.queryAll returns at least one row. If
                    // the query throws, the flag stays "0" and the user is sent to add a profile;
                    // either way the cursor is closed.
                    try {
                        cursor = ElectDBManager.queryAll();
                        if (cursor.moveToFirst()) {
                            //有个人档案,不进行操作
                            mbHistoryFlag="1";
                        } else {  //用户没有档案
                            mbHistoryFlag="0";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                    if("0".equals(mbHistoryFlag)){
                        Intent i=new Intent(CloudHealthyActivity.this,AddPersonalInfoActivity.class);
                        i.putExtra("calog","1");
                        CloudHealthyActivity.this.startActivity(i);//跳转添加个人信息页
                    }else{
                        // Age, sex and height are read back from preferences as strings and
                        // forwarded with calog "1" to the connect screen.
                        String age=PreferenceUtils.getString(CloudHealthyActivity.this,"AGE");
                        String sex= PreferenceUtils.getString(CloudHealthyActivity.this,"SEX");
                        String height=PreferenceUtils.getString(CloudHealthyActivity.this,"HEIGHT");
                        Intent i=new Intent(CloudHealthyActivity.this,ConnectDeviceActivity.class);
                        i.putExtra("age",age);
                        i.putExtra("sex",sex);
                        i.putExtra("height",height);
                        i.putExtra("calog","1");
                        CloudHealthyActivity.this.startActivity(i);//跳转连接页面
                    }

                }
            }
        });//点击事件
        deviceList.setAdapter(deviceAdapter);
    }

    /**
     * 初始化设备列表
     */
    private void initMedicalDevice(){
        //插入默认的设备项
        MedicalDB.insertDefaultDevices();
    }
    //注册广播
    private void registerDeviceReceiver() {
        // Registered in onCreate and unregistered in onDestroy, so updates are received for the
        // activity's whole life, including while it is in the background.
        deviceReceiver = new DeviceListReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_device_list");
        this.registerReceiver(deviceReceiver, intentFilter);
    }
    @Override
	protected void onResume() {
		super.onResume();
       
	}
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	/**
	 * 设备更新同步广播接收器
	 */
	class DeviceListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (action.equals("update_device_list")) {
                EvvoVio.circleLog("MedicalFragmentNew", "接收到完成广播");
				// The old cursor is closed only after the new adapter is attached, so the list
				// never reads a closed cursor. The first cursor, deviceCursor, is not closed here.
				Cursor oldCursor = refreshedDeviceCursor;
				refreshedDeviceCursor = MedicalDB.queryAddedDevices();
                EvvoVio.circleLog("queryDeviceisAdd", "" + refreshedDeviceCursor.getCount());
				deviceAdapter = new DeviceListAdapter(CloudHealthyActivity.this, refreshedDeviceCursor);
				deviceList.setAdapter(deviceAdapter);
				if (oldCursor != null) {
					oldCursor.close();
				}
			}
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        super.onStop();
        // Each cursor is checked separately because either may be null; refreshedDeviceCursor
        // stays null if no broadcast arrived. The receiver registered in onCreate is then
        // unregistered.
        if (null != deviceCursor) {
            deviceCursor.close();
        }
        if (null != refreshedDeviceCursor) {
            refreshedDeviceCursor.close();
        }
        unregisterReceiver(deviceReceiver);
    }

    @Override
    public void onClick(View v) {
        // One blank intent whose target class is set per view id. The group row opens its screen
        // through ActivityRouter by class name instead and leaves this intent unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_set_healthy_focus://设置健康关注中心
                intent.setClass(CloudHealthyActivity.this,SetHealthyFocusActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_healthy_center://我的健康管理中心
                intent.setClass(CloudHealthyActivity.this,HealthCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_my_alarm://我的闹铃
                intent.setClass(CloudHealthyActivity.this,PlanTaskActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_my_Data://我的数据
                intent.setClass(CloudHealthyActivity.this,ShowDataActivity.class);/*显示数据界面*/
                startActivity(intent);
                break;
            case R.id.rl_multi_group://多人分组
                ActivityRouter.getInstance().open(this, "com.yx.straightline.ui.msg.creategroup.NewShowRecommendActivity",null);
                break;
            case R.id.iv_float_button://悬浮按钮跳转到设置设备界面
                intent.setClass(CloudHealthyActivity.this,DeviceSetActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
