/*
 * Shows the medical home screen: a banner carousel, shortcut tiles that open other screens, and a
 * list of added devices read from MedicalDB. onCreateView seeds the device table when it does not
 * hold exactly four rows. It then binds the views, builds the device list and registers
 * DeviceStateReceiver on the activity, which onDestroy unregisters while also closing the cursors.
 * The receiver rebuilds the device list on update_device_list, and on a connectivity change it
 * loads banners from the network or from the cache. Banner results reach MessageHandler, which
 * fills the CycleViewPager and hands it bannerClickListener to route taps.
 */
package com.yx.straightline.newmedical;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.cyvatix.CircleTask;
import com.dranelia.DraneLiaManager;
import com.router.ActivityRouter;
import com.daltebex.NetWorkIsAvailable;
import com.dorsaria.ConnectManager;
import com.yx.straightline.R;
import com.yx.straightline.newmedical.electronicbalance.AddPersonalInfoActivity;
import com.yx.straightline.newmedical.electronicbalance.ConnectDeviceActivity;
import com.yx.straightline.newmedical.electronicbalance.ElectDBManager;
import com.yx.straightline.newmedical.mydata.ShowDataActivity;
import com.yx.straightline.newmedical.remindtime.PlanTaskActivity;
import com.yx.straightline.newmedical.remindtime.PlanTaskManager;
import com.yx.straightline.ui.main.BaseFragment;
import com.yx.straightline.ui.mall.TestShowDetailMallActivity;
import com.yx.straightline.ui.medical.BlueToothConnectActivity;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.ScreenUtil;
import com.yx.straightline.utils.saveimage.ImageSaveManager;
import com.yx.straightline.widget.AlertDialog;
import com.yx.straightline.widget.cycleviewpager.BannerImageLoader;
import com.yx.straightline.widget.cycleviewpager.BannerItem;
import com.yx.straightline.widget.cycleviewpager.CycleViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check is suppressed because the fragment is built with a Context argument;
 * that Context is used for the dialog and the intents started by device clicks.
 */
@SuppressLint("ValidFragment")
public class MedicalFragmentNew extends BaseFragment implements View.OnClickListener{

    private View rootView;
    public RelativeLayout healthyCenterLayout;      //健康中心布局
    public RelativeLayout myDataLayout;             //我的数据布局
    public RelativeLayout alarmLayout;              //闹钟布局
    public RelativeLayout multiGroupLayout;         //多人互动布局
    public LinearLayout devicesContainer;
    public MyLinearListView devicesList;            //设备列表
    public TextView setDevicesText;                 //设备设置按钮

    private CycleViewPager bannerPager;             //广告的ViewPager
    /**
     * Receives banner load results; both banner loaders in the receiver are given this handler.
     */
    private Handler messageHandler;

    public Cursor addedCursor = null;       //已添加设备的查询结果
    /**
     * Set by the receiver on update_device_list, and closed together with addedCursor in onDestroy.
     */
    public Cursor notAddedCursor = null;    //广播刷新时的已添加设备查询结果
    /**
     * Replaced by the receiver on update_device_list. The click listener reads this field when a
     * click happens, so positions resolve against the adapter currently shown.
     */
    public DeviceListAdapter deviceAdapter = null;          //设备适配器

    /**
     * Registered on the host activity in onCreateView and unregistered in onDestroy.
     */
    public DeviceStateReceiver deviceReceiver;
    private String logTag = "MedicalFragmentNew";

    private Context context;
    public  MedicalFragmentNew(Context context){
        this.context = context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.medical_fragment_new, null);
        if (savedInstanceState != null){
            logTag = "MedicalFragmentNew";
        }
        // Created before the receiver is registered, because a connectivity broadcast passes this
        // handler to the banner loaders.
        messageHandler = new MessageHandler();

        //如果没有四条默认的设备，插入四条设备信息
        if (!MedicalDB.hasFourDevices()){
            EvvoVio.circleLog("initDevice","执行设备初始化");
            // Seeding has to finish before initDeviceList queries the added devices below.
            initDevices();
        }
        // bindViews must run first because initDeviceList uses devicesList.
        bindViews();
        initDeviceList();

        //注册广播，会有广播刷新设备列表
        deviceReceiver = new DeviceStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_device_list");
        filter.addAction("update_alarm_count");
        // The connectivity action is what triggers banner loading in this class.
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(deviceReceiver, filter);
        return rootView;
    }

    private  void initDeviceList(){
        PlanTaskManager.getInstance().startTasks();
        FragmentActivity mActivity = getActivity();
        // Kept in addedCursor so onDestroy can close it; the adapter reads its rows from this
        // cursor.
        addedCursor = MedicalDB.queryAddedDevices();
        deviceAdapter = new DeviceListAdapter(mActivity, addedCursor);

        // The listener is set before setAdapter because MyLinearListView attaches item click
        // handlers only while setAdapter builds the item views.
        devicesList.setOnItemClickLitener(new MyLinearListView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // catalog picks the device flow: 0, 1 and 2 open BlueToothConnectActivity with
                // CATALOG 2, 3 and 4, 3 opens the scale setup, and any other value does nothing.
                int catalog = deviceAdapter.getCatalog(position);
                Intent intent = new Intent(context,BlueToothConnectActivity.class);
                if (catalog == 0){
                    intent.putExtra("CATALOG", 2);
                    startActivity(intent);
                    //血糖仪跳转
                }else if (catalog == 1){
                    // The positive button (before meal) sends isAfterMeal 0 and the negative one
                    // (two hours after a meal) sends 1; both use CATALOG 3.
                    new AlertDialog(context,
                            "选择时间点",
                            "请选择测量血糖的时间点",
                            "饭前",
                            "饭后两小时",
                            true)
                            .show(new AlertDialog.IBaseDialogListener() {
                                @Override
                                public void onPositiveButtonClicked(View v) {
                                    Intent intent = new Intent(context,BlueToothConnectActivity.class);
                                    intent.putExtra("CATALOG", 3);
                                    intent.putExtra("isAfterMeal",0);
                                    startActivity(intent);
                                }

                                @Override
                                public void onNegativeButtonClicked(View v) {
                                    Intent intent = new Intent(context,BlueToothConnectActivity.class);
                                    intent.putExtra("CATALOG", 3);
                                    intent.putExtra("isAfterMeal",1);
                                    startActivity(intent);
                                }
                            });
                }else if (catalog == 2){
                    intent.putExtra("CATALOG", 4);
                    startActivity(intent);
                    //电子秤
                }else if (catalog == 3){
                    // calog becomes "1" only when ElectDBManager returns at least one row; a
                    // failed query leaves "0", so the user is sent to enter personal info.
                    String calog = "0";
                    Cursor cursor = null;
                    try {
                        cursor = ElectDBManager.queryAll();
                        if(cursor.moveToFirst()){
                            calog = "1";
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        if(cursor != null){
                            cursor.close();
                        }
                    }
                    if("0".equals(calog)){
                        Intent in_4 = new Intent(context,AddPersonalInfoActivity.class);
                        in_4.putExtra("calog", "1");
                        startActivity(in_4);
                    }else{
                        // These are read from preferences as strings and forwarded unchanged to
                        // ConnectDeviceActivity.
                        String age = PreferenceUtils.getString(context, "AGE");
                        String sex = PreferenceUtils.getString(context, "SEX");
                        String height = PreferenceUtils.getString(context, "HEIGHT");
                        Intent in_5 = new Intent(context,ConnectDeviceActivity.class);
                        in_5.putExtra("age", age);
                        in_5.putExtra("sex", sex);
                        in_5.putExtra("height", height);
                        in_5.putExtra("calog", "1");
                        startActivity(in_5);
                    }
                }
            }
        });
        devicesList.setAdapter(deviceAdapter);

    }
    //初始化设置设备列表
    private void initDevices(){
        MedicalDB.insertDefaultDevices();
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every case that starts a local activity. rl_multi_group goes through
        // ActivityRouter by class name instead, and an unknown id starts nothing.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.rl_healthy_center:
                intent.setClass(getActivity(),HealthCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_my_Data:
                intent.setClass(getActivity(),ShowDataActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_my_alarm:
                intent.setClass(getActivity(),PlanTaskActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_multi_group:
                ActivityRouter.getInstance()
                        .startActivity(getActivity(), "com.yx.straightline.ui.msg.creategroup.NewShowRecommendActivity",
                                null);
                break;
            case R.id.tv_set_devices:
                intent.setClass(getActivity(),DeviceSetActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 初始化控件。
     */
    private void bindViews() {
        healthyCenterLayout = (RelativeLayout) rootView.findViewById(R.id.rl_healthy_center);
        healthyCenterLayout.setOnClickListener(this);
        alarmLayout = (RelativeLayout)rootView.findViewById(R.id.rl_my_alarm);
        alarmLayout.setOnClickListener(this);
        myDataLayout = (RelativeLayout)rootView.findViewById(R.id.rl_my_Data);
        myDataLayout.setOnClickListener(this);
        multiGroupLayout = (RelativeLayout)rootView.findViewById(R.id.rl_multi_group);
        multiGroupLayout.setOnClickListener(this);
        devicesContainer = (LinearLayout)rootView.findViewById(R.id.ll1);
        devicesList = (MyLinearListView)rootView.findViewById(R.id.lv_medical_devices);
        devicesList.removeAllViews();
        setDevicesText = (TextView)rootView.findViewById(R.id.tv_set_devices);
        setDevicesText.setOnClickListener(this);
        // The banner is a framework fragment found through the activity's FragmentManager; the
        // result may be null, which MessageHandler checks before use.
        bannerPager = (CycleViewPager) getActivity().getFragmentManager()
                .findFragmentById(R.id.advs_show_medical);
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.show_tip);
        // The height keeps a 244:640 ratio to the screen width; a 1080-pixel-wide screen gives
        // 1080*244/640 = 411 after integer division.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                ScreenUtil.getScreenWidth(getActivity()) * 244 / 640);
        layout.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreateView.
        getActivity().unregisterReceiver(deviceReceiver);
        // The current cursors are closed here; the receiver closes only the cursor it replaces.
        if (addedCursor!= null) addedCursor.close();
        if (notAddedCursor != null) notAddedCursor.close();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 广告栏图片点击事件触发接口。
     */
    private CycleViewPager.OnPageClickListener bannerClickListener = new CycleViewPager.OnPageClickListener() {
        @Override
        public void onPageClick(BannerItem banner, int position, View view) {
            // Checks run in order. Links containing "http" are tested for the shop host, the
            // ConnectManager URL, the DraneLiaManager URL, "Unavailable", then jz_act_id. Other
            // links are tested only for LoginMall.
            if (bannerPager.isClickEnabled()) {
                // Offline, a tap only shows a toast and nothing is opened.
                if (NetWorkIsAvailable.isInternetConnected(getActivity())) {
                    EvvoVio.circleLog(logTag, "webUrl:" + banner.getUrl());
                    if (banner.getUrl().contains("http")) {
                        if (banner.getUrl().contains("www.shop.example")) {// 商城连接
                            Intent intent = new Intent(getActivity(),TestShowDetailMallActivity.class);
                            intent.putExtra("url", banner.getUrl());
                            getActivity().startActivity(intent);

                        } else if (banner.getUrl().equals(ConnectManager.getInstance().getUrl())) {
                            // This branch needs an exact match with the manager's URL, unlike the
                            // substring test for the shop host above.
                            EvvoVio.circleLog(logTag, "数据库:"+ ConnectManager.getInstance().getUrl());
                            ConnectManager.getInstance().open(getActivity(),banner.getUrl());

                        }else if (banner.getUrl().equals(DraneLiaManager.getInstance().getUrl())) {
                            DraneLiaManager.getInstance().openHome(getActivity());
                        } else if (banner.getUrl().contains("Unavailable")) {
                            EvvoVio.circleLog(logTag, "不进行跳转");
                        }else {
                            EvvoVio.circleLog(logTag, "跳转的连接=== = " + banner.getUrl());
                            // Event links go to DraneLiaManager; any other http link opens
                            // TestshowDataMedicalActivity with its url and title.
                            if (banner.getUrl().contains("jz_act_id=")) {
                                EvvoVio.circleLog(logTag, "标签的名字 = "
                                        + banner.getTitle());
                                DraneLiaManager.getInstance().openEvent(getActivity(),banner.getUrl());
                            }else {
                                Intent intent = new Intent(getActivity(),TestshowDataMedicalActivity.class);
                                intent.putExtra("url", banner.getUrl());
                                intent.putExtra("title", banner.getTitle());
                                getActivity().startActivity(intent);
                            }
                        }
                    }else if(banner.getUrl().contains("LoginMall")){
                        EvvoVio.circleLog(logTag, "跳转到商城首界面");
                        // Non-http LoginMall links start no activity; they only broadcast the
                        // show_mall action.
                        Intent intent = new Intent("show_mall");
                        getActivity().sendBroadcast(intent);
                    } else {
                        EvvoVio.circleLog(logTag, "url不合法");
                    }

                } else {
                    EvvoVio.circleToast("MedicalFragmentNew", "请检查网络");
                }
            }
        }
    };

    /**
     * 接收广播，更新设备列表
     */
    class DeviceStateReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("update_device_list")){
                EvvoVio.circleLog("MedicalFragmentNew","接收到完成广播");
                // The old cursor stays open until the new adapter is attached and is closed
                // afterwards, so the shown list does not read from a closed cursor.
                Cursor oldCursor = notAddedCursor;
                // Holds the result of queryAddedDevices, the same ordered query initDeviceList
                // uses.
                notAddedCursor = MedicalDB.queryAddedDevices();
                EvvoVio.circleLog("queryDeviceisAdd",""+notAddedCursor.getCount());

                FragmentActivity mActivity = getActivity();
                deviceAdapter = new DeviceListAdapter(mActivity, notAddedCursor);
                devicesList.setAdapter(deviceAdapter);
                if (oldCursor != null) oldCursor.close();
            }else if ("update_alarm_count".equals(action)){
                // Only logged; the device list is not rebuilt for this action.
                EvvoVio.circleLog("MedicalFragmentNew","接受到定时计划变更广播");
            }else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
                if(NetWorkIsAvailable.isInternetConnected(getActivity())){
                    // Online, banners are fetched through CircleTask; offline, they come from
                    // ImageSaveManager's cache. Both get messageHandler with the codes 1 and -1,
                    // the two cases MessageHandler acts on.
                    new CircleTask(getActivity(), messageHandler, 1, -1).loadBanners();
                }else{
                    ImageSaveManager.getInstance().loadCachedBanners(messageHandler,1, -1);
                }
            }
        }
    }


    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // what 1 rebuilds the carousel from BannerDataManager's current list, -1 only logs,
            // and any other value is ignored.
            switch (msg.what) {
                case 1:
                    if (bannerPager != null) {
                        List<BannerItem> bannerItems = BannerDataManager.getInstance()
                                .getBanners();
                        List<ImageView> imgs = new ArrayList<ImageView>();
                        // For cycling, the list is padded with a copy of the last image in front
                        // and of the first at the end, so banners A, B, C give views C, A, B, C,
                        // A: five views for three items.
                        if (bannerItems.size() > 1) {
                            ImageView view0 = BannerImageLoader.createImageView(getActivity(),
                                    bannerItems.get(bannerItems.size() - 1).getImageUrl());
                            imgs.add(view0);
                            for (int i = 0; i < bannerItems.size(); i++) {
                                ImageView view = BannerImageLoader.createImageView(
                                        getActivity(), bannerItems.get(i).getImageUrl());
                                imgs.add(view);
                            }
                            ImageView view1 = BannerImageLoader.createImageView(getActivity(),
                                    bannerItems.get(0).getImageUrl());
                            imgs.add(view1);
                            bannerPager.setCycle(true);

                            bannerPager.setData(imgs, bannerItems, bannerClickListener);
                            bannerPager.setAutoPlay(true);
                            // 5000 ms between automatic page changes.
                            bannerPager.setInterval(5000);
                            bannerPager.refresh();
                        } else if (bannerItems.size() != 0) {
                            // A single banner gets one view, with cycling and auto-play turned
                            // off.
                            ImageView imgview = BannerImageLoader.createImageView(getActivity(),
                                    bannerItems.get(0).getImageUrl());
                            imgs.add(imgview);
                            bannerPager.setCycle(false);
                            bannerPager.setData(imgs, bannerItems, bannerClickListener);
                            bannerPager.setAutoPlay(false);
                            bannerPager.setInterval(5000);
                            bannerPager.refresh();
                        }else {
                            // An empty list leaves the pager as it was.
                            EvvoVio.circleLog(logTag,"没有数据");
                        }
                    }
                    break;
                case -1:
                    EvvoVio.circleLog(logTag,"获取数据失败");
                    break;
                default:
                    break;
            }
        }

    }

}
