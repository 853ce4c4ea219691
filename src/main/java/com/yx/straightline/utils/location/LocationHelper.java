package com.yx.straightline.utils.location;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.evvovio.EvvoVio;
import com.yx.straightline.utils.PreferenceUtils;

/**
 * 高德定位的封装（单例），单次定位：收到一次结果后即停止定位。
 * 每次定位结果：成功（errorCode 0 且有城市）时把城市写入偏好 "city" 并发送广播 "updateLocation"；
 * 否则发送广播 "updateLocationFail"，extra "errorCode" 为高德的错误码字符串（无结果时为 "-1"）。
 * 然后回调 setLocationListener 设置的监听（定位成功却没有城市时不回调）。
 * destroy() 释放定位客户端，之后再 startLocation() 会重新创建。
 */
public class LocationHelper implements AMapLocationListener {

    private static final String TAG = "LocationHelper";

    private static LocationHelper instance;

    private Context context;
    private AMapLocationClient locationClient;
    private LocationListener locationListener;

    private LocationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    /**
     * 创建定位客户端（已创建则不重复创建）。
     */
    public void init(Context context) {
        if (locationClient != null) {
            return;
        }
        locationClient = new AMapLocationClient(this.context);
        locationClient.setLocationListener(this);
    }

    public void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }

    public void startLocation() {
        init(context);
        locationClient.startLocation();
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    public void destroy() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        locationListener = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        stopLocation();
        if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS
                && !TextUtils.isEmpty(aMapLocation.getCity())) {
            EvvoVio.circleLog(TAG, "定位成功：" + aMapLocation.getCity());
            PreferenceUtils.putString(context, "city", aMapLocation.getCity());
            context.sendBroadcast(new Intent("updateLocation"));
            if (locationListener != null) {
                locationListener.onLocationReceived(aMapLocation);
            }
        } else {
            String errorCode = "-1";
            if (aMapLocation != null && aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                errorCode = String.valueOf(aMapLocation.getErrorCode());
            }
            EvvoVio.circleLog(TAG, "定位失败，错误码：" + errorCode);
            Intent intent = new Intent("updateLocationFail");
            intent.putExtra("errorCode", errorCode);
            context.sendBroadcast(intent);
            //定位成功但没有城市时不回调，调用方保留原来的地址
            if (locationListener != null && aMapLocation != null && aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                locationListener.onLocationReceived(aMapLocation);
            }
        }
    }
}
