/*
 * Shows the health center screen, with a banner carousel at the top and a grid of features below.
 * The grid is built from parallel title, subtitle and icon arrays, and its first entry opens the
 * intelligent guide screen. A connectivity receiver registered in onCreate loads banners from the
 * network when online, or from the cache otherwise, passing mainHandler each time. On message code
 * 1, mainHandler reads the banner list from BannerDataManager and hands image views to the
 * CycleViewPager. The receiver is unregistered in onDestroy.
 */
package com.yx.straightline.newmedical;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvatix.CircleTask;
import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.mall.MallCircleWebViewActivity;
import com.yx.straightline.ui.me.dialog.MeDialog;
import com.yx.straightline.ui.medical.intelligenceguide.IntelligenceGuideActivity;
import com.yx.straightline.utils.ScreenUtil;
import com.yx.straightline.utils.saveimage.ImageSaveManager;
import com.yx.straightline.widget.cycleviewpager.BannerImageLoader;
import com.yx.straightline.widget.cycleviewpager.BannerItem;
import com.yx.straightline.widget.cycleviewpager.CycleViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康中心模块
 */
public class HealthCenterActivity extends BaseActivity {
    private static String TAG = "HealthCenterActivity";
    private GridView gridView;
    private String titles[];
    private String subtitles[];
    private int icons[];
    private MeDialog dialog;
    private CycleViewPager cycleViewPager;
    private Handler mainHandler;
    private NetworkReceiver networkReceiver;
    /**
     * Opens a page only in cycling mode, which MainHandler turns on only for two or more banners.
     * It also needs a connection and a URL containing "http"; with no connection it shows a toast,
     * and otherwise it does nothing.
     */
    private CycleViewPager.OnPageClickListener bannerClickListener = new CycleViewPager.OnPageClickListener() {
        @Override
        public void onPageClick(BannerItem item, int position, View view) {
            if (cycleViewPager.isCycle()) {
                EvvoVio.circleLog(TAG, "webUrl:" + item.getUrl());
                if (NetWorkIsAvailable.isInternetConnected(HealthCenterActivity.this)) {
                    if (item.getUrl().contains("http")) {
                        // The web page screen receives the banner title, its URL and the fixed
                        // type and share flags as string extras.
                        Intent intent = new Intent(HealthCenterActivity.this, MallCircleWebViewActivity.class);
                        intent.putExtra("titleFlag", item.getTitle());
                        intent.putExtra("type", "0");
                        intent.putExtra("shareFlag", "1");
                        intent.putExtra("url", item.getUrl());
                        startActivity(intent);
                    }
                } else {
                    EvvoVio.circleToast("HealthCenterActivity", "请检查网络");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_center_layout);
        // buildGridItems reads the three arrays by index up to titles.length, so subtitles and
        // icons must be at least as long as titles.
        titles = new String[]{"智能导诊"};
        subtitles = new String[]{"自测问题及时了解"};
        icons = new int[]{R.drawable.ic_intelligent_guide, R.drawable.ic_health, R.drawable.health_common_sense};
        // Created before the receiver is registered, because onReceive passes it to both banner
        // loaders.
        mainHandler = new MainHandler();
        initGridView();//初始化功能列表
        setupGridAdapter();

        // The shown onCreate makes no direct banner request; every load goes through this
        // receiver's onReceive.
        networkReceiver = new NetworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    private void initGridView() {
        gridView = (GridView) findViewById(R.id.health_center_gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the title array get the same placeholder dialog as position 2.
                if (position >= 0 && position < titles.length) {
                    if (position == 0) {
                        Intent i = new Intent(HealthCenterActivity.this, IntelligenceGuideActivity.class);
                        startActivity(i);
                    } else if (position == 1) {
                        Intent i = new Intent(HealthCenterActivity.this, IntelligenceGuideActivity.class);
                        startActivity(i);
                    } else if (position == 2) {
                        // Any open dialog is dismissed before the field is replaced, so an earlier
                        // dialog is not left showing without a reference.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        dialog = new MeDialog(HealthCenterActivity.this);
                        dialog.setTitle("敬请期待");
                        dialog.setPositiveButton("好的", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                } else {
                    EvvoVio.circleLog(TAG, "健康中心异常错误");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog = new MeDialog(HealthCenterActivity.this);
                    dialog.setTitle("敬请期待");
                    dialog.setPositiveButton("好的", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText("健康中心");
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.advs_show);
        LinearLayout llShow = (LinearLayout) findViewById(R.id.show_tip);
        // The banner area height follows a 640:244 width-to-height ratio; on a 1080-pixel-wide
        // screen it is 1080 * 244 / 640 = 411 after integer division.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth(this) * 244 / 640);
        llShow.setLayoutParams(layoutParams);
    }

    private void setupGridAdapter() {
        ArrayList<GridItem> gridItems = buildGridItems();
        GridAdapter adapter = new GridAdapter(gridItems, HealthCenterActivity.this);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it the receiver would remain
        // registered to a destroyed activity.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Creates one GridItem per title, pairing the title, subtitle and icon at the same index.
     */
    private ArrayList<GridItem> buildGridItems() {
        ArrayList<GridItem> gridItems = new ArrayList<GridItem>();
        for (int i = 0; i < titles.length; i++) {
            GridItem item = new GridItem();
            item.setIconRes(icons[i]);
            item.setContent(subtitles[i]);
            item.setTitle(titles[i]);
            gridItems.add(item);
        }
        return gridItems;
    }

    // 监听网络的状态的变化
    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //如果相等的话就说明网络状态发生了变化
            if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                EvvoVio.circleLog(TAG, "网络发生变化");
                if (NetWorkIsAvailable.isInternetConnected(context)) {
                    EvvoVio.circleLog(TAG, "当前的网络可以访问");
                    //可以访问网络，重新加载banner数据
                    CircleTask circleTaskLoader = new CircleTask(HealthCenterActivity.this, mainHandler, 1, -1);
                    circleTaskLoader.loadBanners();
                } else {
                    //不能访问网络，读取缓存
                    EvvoVio.circleLog(TAG, "当前的网络不可访问");
                    // Without a connection, banners come from ImageSaveManager's cache through the
                    // same handler path.
                    ImageSaveManager.getInstance().loadCache(mainHandler, 1, -1);
                }
            }
        }
    }

    private class GridAdapter extends BaseAdapter {
        private ArrayList<GridItem> items;
        private Context context;

        private GridAdapter(ArrayList<GridItem> items, Context context) {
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
            // The id is simply the position, since the items have no other key.
            return position;
        }

        class ViewHolder {
            private ImageView iconView;
            private TextView titleView;
            private TextView contentView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A layout is inflated only when no recycled view is passed in; its child views are
            // cached in a ViewHolder stored as the tag, so recycled views skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.health_gridview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.ic_health_item);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_healthy_title);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_healthy_t);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.iconView.setImageResource(items.get(position).getIconRes());
            viewHolder.titleView.setText(items.get(position).getTitle());
            viewHolder.contentView.setText(items.get(position).getContent());
            return convertView;
        }
    }

    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //获取到banner数据并显示
                    if (cycleViewPager != null) {
                        // The banners are read from the BannerDataManager singleton, not from the
                        // message itself.
                        List<BannerItem> bannerItems = BannerDataManager.getInstance().getBannerList();
                        if (bannerItems.size() > 0) {
                            List<ImageView> views = new ArrayList<ImageView>();
                            // With several banners, the views are padded at both ends: a copy of
                            // the last banner goes first and a copy of the first goes last, so
                            // banners A, B, C give views C, A, B, C, A.
                            if (bannerItems.size() > 1) {
                                //最后一个最前显示
                                views.add(BannerImageLoader.createImageView(HealthCenterActivity.this, bannerItems.get(bannerItems.size() - 1).getImageUrl()));
                                for (int i = 0; i < bannerItems.size(); i++) {
                                    views.add(BannerImageLoader.createImageView(HealthCenterActivity.this, bannerItems.get(i).getImageUrl()));
                                }
                                //第一个最后也显示
                                views.add(BannerImageLoader.createImageView(HealthCenterActivity.this, bannerItems.get(0).getImageUrl()));
                                // Cycling and autoplay are enabled, with a 5000 ms interval
                                // between pages.
                                cycleViewPager.setCycle(true);
                                cycleViewPager.setData(views, bannerItems, bannerClickListener);
                                cycleViewPager.setAutoPlay(true);
                                cycleViewPager.setInterval(5000);
                                cycleViewPager.start();
                            } else if (bannerItems.size() == 1) {
                                views.add(BannerImageLoader.createImageView(HealthCenterActivity.this, bannerItems.get(0).getImageUrl()));
                                // A single banner is shown without cycling or autoplay, which also
                                // stops bannerClickListener from opening it.
                                cycleViewPager.setCycle(false);
                                cycleViewPager.setData(views, bannerItems, bannerClickListener);
                                cycleViewPager.setAutoPlay(false);
                                cycleViewPager.setInterval(5000);
                                cycleViewPager.start();
                            }
                        }
                    }
                    break;
                case -1:
                    //获取数据失败
                    EvvoVio.circleLog(TAG, "获取数据失败");
                    break;
            }
        }
    }

    /**
     * Plain holder for one grid entry's icon resource, title and subtitle text, filled by
     * buildGridItems and read by GridAdapter.
     */
    private class GridItem {
        private int iconRes;
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
