package com.yx.straightline.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.cyvatix.CSendLocation;
import com.evvovio.EvvoVio;

/**
 * 轨迹同步：按选择的频率定位并上传位置（insertMap.action），关闭同步时停止
 */
public class SendLocationManager {
    private static final String TAG = "SendLocationManager";
    /** 频率编号 "0"、"1"、"2" 对应的间隔（分钟），与轨迹同步页的选项一致 */
    private static final int[] MINUTES = {5, 15, 30};
    private static SendLocationManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClient client;
    private Context context;
    private long interval;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            client.startLocation();
            handler.postDelayed(this, interval);
        }
    };

    public static synchronized SendLocationManager getInstance() {
        if (instance == null) {
            instance = new SendLocationManager();
        }
        return instance;
    }

    /**
     * 开始定时上传位置
     *
     * @param freqFlag 频率编号
     */
    public void startSendLocation(Context context, String freqFlag) {
        stopTimerTask();
        this.context = context.getApplicationContext();
        int index = "1".equals(freqFlag) ? 1 : "2".equals(freqFlag) ? 2 : 0;
        interval = MINUTES[index] * 60 * 1000L;
        client = new AMapLocationClient(this.context);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (client != null) {
                    client.stopLocation();
                }
                if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    String address = location.getAddress() == null ? "" : location.getAddress();
                    new CSendLocation(SendLocationManager.this.context, String.valueOf(location.getLatitude()),
                            String.valueOf(location.getLongitude()), address).excute();
                } else {
                    EvvoVio.circleLog(TAG, "定位失败");
                }
            }
        });
        handler.post(locate);
    }

    /** 停止上传位置 */
    public void stopTimerTask() {
        handler.removeCallbacks(locate);
        if (client != null) {
            client.onDestroy();
            client = null;
        }
    }
}
