/*
 * Builds the home screen: a header with location, weather and a day or night background, a banner
 * carousel, a fixed grid of built-in entries and a grid of third-party services read from the
 * local database. onCreateView inflates the layout, runs initViews to bind the views, then starts
 * MainPageTask, which reports back through MainHandler by message code. A MainReceiver registered
 * on the activity handles connectivity, service-update, weather and location broadcasts and
 * refreshes only the part of the page each one concerns. timeFlag records which header image is
 * applied and survives recreation through the saved state; mainPageVersion is a snapshot of the
 * stored service version that MainHandler compares later.
 */
package com.yx.straightline.ui.main;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvatix.CGetMainPageList;
import com.cyvatix.CircleTask;
import com.cyvatix.MainPageTask;
import com.evvovio.EvvoVio;
import com.dranelia.DraneLiaOfHtml;
import com.dranelia.DraneLiaManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mining.app.zxing.MipcaActivityCapture;
import com.daltebex.NetWorkIsAvailable;
import com.dorsaria.ConnectManager;
import com.weather.GetBaiduWeather;
import com.weather.WeatherIcons;
import com.yx.straightline.R;
import com.yx.straightline.dailyguess.DailyGuessListActivity;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.helper.MaterialDialog;
import com.yx.straightline.helper.ToastHelper;
import com.yx.straightline.newmedical.BannerDataManager;
import com.yx.straightline.newmedical.CloudHealthyActivity;
import com.yx.straightline.newmedical.HealthyGuideActivity;
import com.yx.straightline.ui.geturl.ShareImageUrlProvider;
import com.yx.straightline.ui.mall.MallCircleWebViewActivity;
import com.yx.straightline.ui.mall.SourcePanel;
import com.yx.straightline.ui.me.activity.ShowMySafeBoxActivity;
import com.yx.straightline.ui.msg.chatmanager.chatsharewebview.ShareWebViewActivity;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.ScreenUtil;
import com.yx.straightline.utils.UserPrefs;
import com.yx.straightline.utils.location.LocationHelper;
import com.yx.straightline.utils.saveimage.ImageSaveManager;
import com.yx.straightline.widget.cycleviewpager.BannerImageLoader;
import com.yx.straightline.widget.cycleviewpager.BannerItem;
import com.yx.straightline.widget.cycleviewpager.CycleViewPager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 直线首页里面的内容
 */
@SuppressLint("ValidFragment")
public class MainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag passed to every EvvoVio.circleLog call in this class.
     */
    private static final String TAG = "MainFragment";
    private Context context;
    private ImageView headBackground;//页眉背景
    private CycleViewPager cycleViewPager;//页面轮播
    private SourcePanel mainGrid;//第一个直线的模块
    private SourcePanel thirdGrid;//第三方的服务模块
    private TextView locationText;//首页的定位标识
    private ImageView weatherIcon;//天气图标
    private TextView tempText;//温度标识
    private TextView weatherText;//天气标识
    private ImageView draneLiaButton;//进入DreamCity的按钮
    private ImageView qrcodeButton;//二维码按钮
    private View rootView;
    private SourceItemAdapter thirdAdapter;
    private String mainPageVersion;//版本号
    private MainHandler handler;
    private Map<String, Integer> weatherIconMap;
    public MainReceiver receiver;
    private String userId;
    /**
     * Shared by every loadSourceItems call; it is replaced by a new query each time and closed in
     * that call's finally block.
     */
    private Cursor cursor = null;
    private List<SourceItem> sourceItems;//直线首页获取的服务对象的集合
    /**
     * "0" means the noon header image is in place, "1" the night one; updateBackgroundByTime only
     * swaps the image when this flag differs from the period of the current hour.
     */
    private String timeFlag = "0";

    /**
     * The context kept here is used for preferences, activity launches and unregistering the
     * receiver; the class-level SuppressLint silences the lint warning about fragments without a
     * default constructor.
     */
    public MainFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // userId is restored here but read again from UserPrefs further down, so only timeFlag
        // really carries over from the saved state.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("userId");
            timeFlag = savedInstanceState.getString("timeFlag");
        }
        //获取页面
        rootView = inflater.inflate(R.layout.main_fragment_new, null);
        //获取需要的静态数据Map
        weatherIconMap = WeatherIcons.getIconMap();
        //初始化页面
        initViews();
        // Reapplies a restored night flag right after the views exist, because
        // updateBackgroundByTime does nothing when the flag already matches the hour and would
        // otherwise leave the layout's default image.
        if ("1".equals(timeFlag)) {
            headBackground.setBackgroundResource(R.drawable.main_background_night);
        }
        //根据时间更新背景
        updateBackgroundByTime();
        // Created before MainPageTask starts so the task has a target; the no-argument Handler
        // binds to the looper of the thread running onCreateView, so handleMessage runs on that
        // thread.
        handler = new MainHandler();
        //读取userID
        userId = UserPrefs.getInstance().getString(context,"USERID");
        //判断是否是第一次登陆。如果是的话就将版本号设置为-1
        if ("".equals(PreferenceUtils.getString(context, userId + "mainPageServiceVersion"))) {
            PreferenceUtils.putString(context, userId + "mainPageServiceVersion", "-1");
        }
        // Snapshot of the stored version taken at creation; MainHandler case 2 compares it with
        // the stored value to decide whether the service list changed since then.
        mainPageVersion = PreferenceUtils.getString(context,userId + "mainPageServiceVersion");
        //获取轮播和第三方服务的数据----历史数据的直接获取,最新的网络获取
        new MainPageTask(context, handler).execute();

        // Fills the third-party grid at once from the database; the receiver rebuilds it when an
        // insertMainPageService broadcast arrives.
        sourceItems = loadSourceItems();
        thirdAdapter = new SourceItemAdapter(context, sourceItems);
        thirdGrid.setAdapter(thirdAdapter);
        // Registered on the host activity with six actions; onReceive dispatches on the action
        // string.
        receiver = new MainReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络状态变化
        filter.addAction("insertMainPageService");//第三方页面服务更新广播
        filter.addAction("getWeatherSuccessed");//天气获取成功广播
        filter.addAction("getWeatherFailed");//天气获取失败广播
        filter.addAction("updateLocation");//地点获取广播
        filter.addAction("updateLocationFail");//地点获取失败广播
        getActivity().registerReceiver(receiver, filter);
        // The fixed grid gets its cells from GridAdapter's arrays and does not depend on network
        // data.
        GridAdapter gridAdapter = new GridAdapter(context);
        mainGrid.setAdapter(gridAdapter);
        return rootView;
    }

    /**
     * No ids are handled here; every clickable view gets its own listener in initViews or in the
     * adapters.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 根据时间戳，更新背景图。
     */
    private void updateBackgroundByTime() {
        // getHours returns the hour in the device's local time zone, 0 to 23.
        Date date = new Date();
        EvvoVio.circleLog(TAG, "" + date.getHours());
        int hour = date.getHours();
        // Hours 7 through 17 count as day, everything else as night; for example 6:59 gives hour 6
        // (night), 7:00 gives day and 18:00 gives night again.
        if (hour > 6 && hour < 18) {
            if (!timeFlag.equals("0")) {
                // The flag is still updated when the view is missing, so a later call will not
                // apply the image.
                if (headBackground != null) {
                    headBackground
                            .setBackgroundResource(R.drawable.main_background_noon);
                }
                timeFlag = "0";
            }
        } else {
            if (!timeFlag.equals("1")) {
                if (headBackground != null) {
                    headBackground
                            .setBackgroundResource(R.drawable.main_background_night);
                }
                timeFlag = "1";
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the applied background period so a recreated fragment can reapply it before the
        // hour check.
        outState.putString("userId", userId);
        outState.putString("timeFlag", timeFlag);
    }

    @Override
    public void onResume() {
        // Rechecking on every resume switches the header when the time crosses 7:00 or 18:00 while
        // the screen was away.
        super.onResume();
        // 根据系统时间更换背景图
        updateBackgroundByTime();
    }

    /**
     * 获取本地存储的服务,并且将其转换为对象。然后关闭数据库连接
     *
     * @return 获取来自数据库的Service对象集合
     */
    public List<SourceItem> loadSourceItems() {
        // Returns a new list each call; it stays empty when the table has no rows or the query
        // fails.
        List<SourceItem> sourceItems = new ArrayList<SourceItem>();
        try {
            cursor = DBManager.queryMainPageServices();
            // An empty cursor skips both the read loop and the padding below.
            if (cursor.moveToFirst()) {
                do {
                    SourceItem sourceItem = new SourceItem();
                    sourceItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                    sourceItem.setJumpUrl(cursor.getString(cursor.getColumnIndex("jumpUrl")));
                    sourceItem.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
                    sourceItem.setOrderNumber(cursor.getInt(cursor.getColumnIndex("orderNumber")));
                    // Flag "0" marks a real service read from the table; padding cells below get
                    // "1".
                    sourceItem.setFlag("0");
                    sourceItems.add(sourceItem);
                    EvvoVio.circleLog(TAG, sourceItem.toString());
                } while (cursor.moveToNext());
                // 用空白项补齐到每行4个
                int remainder = sourceItems.size() % 4;
                EvvoVio.circleLog(TAG, "" + remainder);
                if (remainder > 0) {
                    for (int i = 0; i < 4 - remainder; i++) {
                        SourceItem sourceItem = new SourceItem();
                        sourceItem.setFlag("1");
                        sourceItems.add(sourceItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return sourceItems;
    }

    /**
     * Message codes: -1 means the data fetch failed, 1 means banner data is ready in
     * BannerDataManager, and 2 triggers the third-party service version check.
     */
    private class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    EvvoVio.circleLog("MainFragment", "获取数据失败");
                    break;//更新失败
                //处理更新的数据(Banner初始化)
                case 1:
                    if (cycleViewPager != null) {
                        List<BannerItem> itemList = BannerDataManager.getInstance().getBannerItems();
                        List<ImageView> imageViews = new ArrayList<>();
                        // With more than one banner the views are built as last, all, first, so n
                        // items give n+2 views; for example A, B, C become C, A, B, C, A, and the
                        // extra ends let the pager wrap around, with automatic paging every 5000
                        // ms.
                        if (itemList.size() > 1) {
                            imageViews.add(BannerImageLoader.getImageView(getActivity(), itemList.get(itemList.size() - 1).getImageUrl()));
                            for (int i = 0; i < itemList.size(); i++) {
                                imageViews.add(BannerImageLoader.getImageView(getActivity(), itemList.get(i).getImageUrl()));
                            }
                            imageViews.add(BannerImageLoader.getImageView(getActivity(), itemList.get(0).getImageUrl()));
                            cycleViewPager.setCycle(true);
                            cycleViewPager.setData(imageViews, itemList, bannerListener);
                            cycleViewPager.setWheel(true);
                            cycleViewPager.setTime(5000);
                            cycleViewPager.start();
                        } else if (itemList.size() != 0) {
                            imageViews.add(BannerImageLoader.getImageView(getActivity(), itemList.get(0).getImageUrl()));
                            cycleViewPager.setCycle(false);
                            cycleViewPager.setData(imageViews, itemList, bannerListener);
                            cycleViewPager.setWheel(false);
                            cycleViewPager.setTime(5000);
                            cycleViewPager.start();
                        } else {
                        EvvoVio.circleLog("MainFragment", "没有数据");
                    }
                }
                    break;
                //第三方服务版本检查，版本变化时重新拉取
                case 2:
                    // A stored version that differs from the snapshot taken in onCreateView means
                    // the list changed, so a new list is requested; the snapshot is not updated
                    // here, so every later code 2 requests again while the two differ.
                    if (mainPageVersion.equals(PreferenceUtils.getString(MainFragment.this.context, userId + "mainPageServiceVersion"))) {
                        EvvoVio.circleLog("MainFragment", "版本号无变化。不需要拉取第三方服务");
                    } else {
                        new CGetMainPageList(MainFragment.this.context).request();
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreateView registered so it no longer refers to this
        // fragment's views.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Serves the eight fixed cells of the first grid: six entries and two blank cells that
     * complete the second row of four.
     */
    public class GridAdapter extends BaseAdapter {
        private Context context;
        /**
         * iconIds and titles are parallel arrays indexed by position; an icon id of 0 marks a
         * blank cell.
         */
        private int[] iconIds = {R.drawable.icon_safe_box, R.drawable.icon_healthy, R.drawable.icon_faq, R.drawable.icon_guess, R.drawable.icon_0_1, R.drawable.icon_egg, 0, 0};
        private String[] titles = {"百宝箱", "云健康", "我的客服", "每日一猜", "圆梦0.1", "敲金蛋", "", ""};

        public GridAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            // Clicks are resolved from the cell's title text, so no item object is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GridViewHolder holder;
            // Reuses recycled cells through a holder kept in the view's tag, so findViewById only
            // runs when a cell is first inflated.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_main_fragment_grid, null);
                holder = new GridViewHolder(
                        (SimpleDraweeView) convertView.findViewById(R.id.main_grid_iv),
                        (TextView) convertView.findViewById(R.id.main_grid_tv),
                        (RelativeLayout) convertView.findViewById(R.id.rl_out)
                );
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            holder.title.setText(titles[position]);
            // For a blank cell the icon background is left unchanged and the title is set to the
            // empty string.
            if (iconIds[position] == 0) {
                EvvoVio.circleLog("MainFragment", "填充空白");
            } else {
                holder.icon.setBackgroundResource(iconIds[position]);
            }
            // Click handling matches on the displayed title, so the strings in titles double as
            // action keys; renaming one means changing its branch here too, and blank cells match
            // no branch and do nothing.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.title.getText().equals("云健康")) {
                        EvvoVio.circleLog("mainfragment", "跳转到云健康");
                        // A stored "1" means the guide has been seen and opens
                        // CloudHealthyActivity directly; any other value opens
                        // HealthyGuideActivity.
                        if (PreferenceUtils.getString(getActivity(), "isFirstInCloudHealthy").equals("1")) {
                            Intent intent = new Intent(GridAdapter.this.context, CloudHealthyActivity.class);
                            GridAdapter.this.context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(GridAdapter.this.context, HealthyGuideActivity.class);
                            GridAdapter.this.context.startActivity(intent);
                        }
                    } else if (holder.title.getText().equals("百宝箱")) {
                        Intent intent = new Intent(GridAdapter.this.context, ShowMySafeBoxActivity.class);
                        GridAdapter.this.context.startActivity(intent);
                    } else if (holder.title.getText().equals("敲金蛋")) {
                        // Opens the page that ShareImageUrlProvider returns for key "2" through
                        // ConnectManager rather than a local web view.
                        ConnectManager.getInstance().open(getActivity(), ShareImageUrlProvider.getInstance().getUrl("2"));
                    } else if (holder.title.getText().equals("我的客服")) {
                        EvvoVio.circleLog("mainfragment", "跳转到我的客服");
                        Intent intent = new Intent(getActivity(), ShareWebViewActivity.class);
                        intent.putExtra("url", ShareImageUrlProvider.getInstance().getUrl("7"));
                        intent.putExtra("type", "0");
                        intent.putExtra("shareFlag", "1");
                        getActivity().startActivity(intent);
                    } else if (holder.title.getText().equals("每日一猜")) {
                        Intent intent = new Intent(GridAdapter.this.context, DailyGuessListActivity.class);
                        GridAdapter.this.context.startActivity(intent);
                    } else if (holder.title.getText().equals("圆梦0.1")) {
                        String baseUrl = ShareImageUrlProvider.getInstance().getUrl("6");
                        // The link is the base URL for key "6", a fixed path, and the stored
                        // "ssid" preference as the p parameter.
                        String url = baseUrl + "/?/mobile/mobile//&p=" + PreferenceUtils.getString(getActivity(), "ssid");
                        EvvoVio.circleLog("Test", "圆梦0.1的连接= " + baseUrl);
                        Intent intent = new Intent(getActivity(), ShareWebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("type", "0");
                        intent.putExtra("shareFlag", "1");
                        getActivity().startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the three child views of a grid cell; container receives the click listener, so
         * the whole cell is clickable.
         */
        class GridViewHolder {
            protected TextView title;//标题
            protected SimpleDraweeView icon;//图标图片
            protected RelativeLayout container;//容器

            public GridViewHolder(SimpleDraweeView icon, TextView title, RelativeLayout container) {
                this.title = title;
                this.icon = icon;
                this.container = container;
            }
        }
    }

    /**
     * Each action updates only the part of the page it concerns; actions other than the six
     * registered ones never arrive here.
     */
    class MainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 收到网络状态变化的广播
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                //更新Banner页图片
                if (NetWorkIsAvailable.isInternetConnected(MainFragment.this.getActivity())) {
                    //获取轮播和第三方服务的数据----历史数据的直接获取,最新的网络获取
                    new CircleTask(MainFragment.this.getActivity(), handler, 1, -1).execute();
                } else {
                    ImageSaveManager.getInstance().loadCachedData(handler, 1, -1);
                }
            } else if ("insertMainPageService".equals(action)) {//收到第三方服务更新广播,更新现实的第三方服务
                EvvoVio.circleLog(TAG, "收到第三方服务更新广播");
                // Reloads services from the database and installs a fresh adapter, so the grid
                // shows the padded list just read.
                sourceItems = loadSourceItems();
                thirdAdapter = new SourceItemAdapter(MainFragment.this.context, sourceItems);
                thirdGrid.setAdapter(thirdAdapter);
            } else if ("getWeatherFailed".equals(action)) {//天气获取失败广播
                EvvoVio.circleLog(TAG, "获取天气失败");
            } else if ("getWeatherSuccessed".equals(action)) {//天气获取成功广播
                // The temperature extra gets a degree sign appended, for example "25" becomes
                // "25°", and the icon is looked up in weatherIconMap using the weather text as the
                // key.
                String sky = intent.getStringExtra("weather");
                String temp = intent.getStringExtra("temp") + "°";
                weatherText.setText(sky);
                tempText.setText(temp);
                weatherIcon.setBackgroundResource(weatherIconMap.get(sky));
            } else if ("updateLocation".equals(action)) {//updateLocation成功
                EvvoVio.circleLog(TAG, "收到广播updatelocation");
                // Shows the stored city and starts a weather fetch for the same city.
                locationText.setText(PreferenceUtils.getString(context, "city"));
                new GetBaiduWeather(context, PreferenceUtils.getString(context, "city")).execute();
            } else if ("updateLocationFail".equals(action)) {//updateLocation失败
                EvvoVio.circleLog(TAG, "收到广播updatelocationFail");
                // locationFlag "1" stops repeated failure handling: the first failure sets it, and
                // tapping the location text resets it to "0". Error code "-1" shows the stored
                // city, "12" also shows a dialog asking for the GPS permission, and any other code
                // changes no text but still sets the flag.
                if (!"1".equals(PreferenceUtils.getString(context, "locationFlag"))) {
                    String errorCode = intent.getStringExtra("errorCode");
                    if ("-1".equals(errorCode)) {
                        locationText.setText(PreferenceUtils.getString(context, "city"));
                    } else if ("12".equals(errorCode)) {
                        locationText.setText(PreferenceUtils.getString(context, "city"));
                        final MaterialDialog dialog = new MaterialDialog(MainFragment.this.context);
                        dialog.setTitle("定位失败")
                                .setPositiveButton("知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                })
                                .setMessage("请打开GPS定位权限")
                                .show();
                    }
                    PreferenceUtils.putString(context, "locationFlag", "1");
                }
            }
        }
    }

    /**
     * 第一次初始化加载数据控件（固定的模块）。
     */
    private void initViews() {
        // Must run before updateBackgroundByTime and the adapter setup in onCreateView, because it
        // assigns the views those steps use.
        locationText = ((TextView) rootView.findViewById(R.id.tv_show_location));
        // Offline at creation, the text shows the failure message, which the click listener below
        // treats as the cue to retry.
        if (!NetWorkIsAvailable.isInternetConnected(context)) {
            locationText.setText("定位失败");
        }
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.putString(context, "locationFlag", "0");
                // Locating only restarts when the text shows the failure message; any other text
                // makes the click just reset locationFlag.
                if (locationText.getText().equals("定位失败")) {
                    locationText.setText("正在定位...");
                    if (NetWorkIsAvailable.isInternetConnected(context)) {
                        LocationHelper.getInstance(context).startLocation();
                    } else {
                        // Offline, the failure text is stored as the city and updateLocation is
                        // broadcast, so the receiver displays it through the same path as a real
                        // result.
                        PreferenceUtils.putString(context, "city", "定位失败");
                        context.sendBroadcast(new Intent("updateLocation"));
                        final MaterialDialog dialog = new MaterialDialog(context);
                        dialog.setTitle("定位失败")
                                .setPositiveButton("知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                })
                                .setMessage("无网络连接，请检查网络")
                                .show();
                    }
                }
            }
        });
        weatherIcon = ((ImageView) rootView.findViewById(R.id.iv_show_weather));
        tempText = ((TextView) rootView.findViewById(R.id.tv_show_weather_temp));
        weatherText = ((TextView) rootView.findViewById(R.id.tv_show_weather));
        mainGrid = ((SourcePanel) rootView.findViewById(R.id.main_fragment_grid));
        // The banner is a separate fragment looked up through the activity's fragment manager, so
        // the activity layout must already contain the fragment with id advs_show.
        cycleViewPager = (CycleViewPager) getActivity().getFragmentManager().findFragmentById(R.id.advs_show);
        thirdGrid = ((SourcePanel) rootView.findViewById(R.id.main_fragment_third_grid));
        RelativeLayout.LayoutParams parames = (RelativeLayout.LayoutParams) cycleViewPager.getViewPager().getLayoutParams();
        // Sets the banner height to the screen width scaled by 216/640; for example a
        // 1080-pixel-wide screen gives 1080*216/640 = 364 after integer division.
        parames.height = ScreenUtil.getScreenWidth(getActivity()) * 216 / 640;
        cycleViewPager.getViewPager().setLayoutParams(parames);
        headBackground = ((ImageView) rootView.findViewById(R.id.iv_head_page));
        headBackground.setAdjustViewBounds(true);
        headBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        draneLiaButton = (ImageView) rootView.findViewById(R.id.iv_go_into_dranelia);
        draneLiaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkIsAvailable.isInternetConnected(context)) {
                    Intent intent = new Intent(context, DraneLiaOfHtml.class);
                    // DraneLiaActivity opens in both cases; netError "0" marks a working network
                    // and "1" marks none, which also shows the no-network toast first.
                    intent.putExtra("netError", "0");
                    context.startActivity(intent);
                } else {
                    ToastHelper.showNoNetwork(context);
                    Intent intent = new Intent(context, DraneLiaOfHtml.class);
                    intent.putExtra("netError", "1");
                    context.startActivity(intent);
                }
            }
        });
        qrcodeButton = (ImageView) rootView.findViewById(R.id.iv_go_into_qrcode);
        qrcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing scanner activity in the task and
                // closes the activities above it instead of stacking a new copy.
                Intent openCameraIntent = new Intent();
                openCameraIntent.setClass(getActivity(), MipcaActivityCapture.class);
                openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(openCameraIntent);
            }
        });
    }

    /**
     * 图片轮播控件的监听事件
     */
    private CycleViewPager.OnPageClickListener bannerListener = new CycleViewPager.OnPageClickListener() {
        @Override
        public void onPageClick(BannerItem info, int position, View view) {
            // Clicks only work while cycling is on, which MainHandler sets only when more than one
            // banner exists, so a lone banner ignores clicks.
            if (cycleViewPager.isCycle()) {
                if (NetWorkIsAvailable.isInternetConnected(getActivity())) {
                    EvvoVio.circleLog(TAG, "webUrl:" + info.getUrl());
                    // The first matching rule decides: shop host, ConnectManager entry URL,
                    // DraneLia entry URL, then any link without "Unavailable", which goes to
                    // DraneLia when it has jz_act_id= and to the web view otherwise; links
                    // containing "Unavailable" do nothing.
                    if (info.getUrl().contains("http")) {
                        if (info.getUrl().contains("www.shop.example")) {
                            Intent intent = new Intent(getActivity(), MallCircleWebViewActivity.class);
                            intent.putExtra("titleFlag", "商城");
                            intent.putExtra("type", "0");
                            intent.putExtra("shareFlag", "1");
                            intent.putExtra("url", info.getUrl());
                            getActivity().startActivity(intent);
                        } else if (info.getUrl().equals(ConnectManager.getInstance().getEntryUrl())) {
                            EvvoVio.circleLog(TAG, "数据库:" + ConnectManager.getInstance().getEntryUrl());
                            ConnectManager.getInstance().open(getActivity(), info.getUrl());
                        } else if (info.getUrl().equals(DraneLiaManager.getInstance().getEntryUrl())) {
                            DraneLiaManager.getInstance().enter(getActivity());
                        } else if (!info.getUrl().contains("Unavailable")) {
                            EvvoVio.circleLog(TAG, "跳转的连接=== = " + info.getUrl());
                            if (info.getUrl().contains("jz_act_id=")) {
                                EvvoVio.circleLog(TAG, "标签的名字 = " + info.getTitle());
                                DraneLiaManager.getInstance().openUrl(getActivity(), info.getUrl());
                            } else {
                                Intent intent = new Intent(getActivity(), MallCircleWebViewActivity.class);
                                intent.putExtra("titleFlag", info.getTitle());
                                intent.putExtra("type", "0");
                                intent.putExtra("shareFlag", "1");
                                intent.putExtra("url", info.getUrl());
                                getActivity().startActivity(intent);
                            }
                        } else {
                            EvvoVio.circleLog(TAG, "不进行跳转");
                        }
                    } else if (info.getUrl().contains("LoginMall")) {
                        EvvoVio.circleLog(TAG, "跳转到商城首界面");
                        ActivityCollector.getInstance().finishAllActivity();
                        MainFragment.this.getActivity().sendBroadcast(new Intent("show_mall"));
                    }else{
                        EvvoVio.circleLog(TAG,"url不合法");
                    }
                } else {
                    // Offline clicks only show a network toast and open nothing.
                    EvvoVio.circleToast("MainFragment", "请检查网络");
                }
            }
        }
    };
}
