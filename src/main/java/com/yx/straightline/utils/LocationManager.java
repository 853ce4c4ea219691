/*
 * Keeps one shared LocationManager that asks the location client for the current city and holds
 * the latest answer in address. getLocationCity gets the client from LocationUtil once, swaps in a
 * fresh listener bound to the given context, and starts the client if it is not running. Each fix
 * with a city updates address and writes city, latitude and longitude to preferences.
 */
package com.yx.straightline.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evvovio.EvvoVio;
import com.yx.straightline.library.LocationUtil;

public class LocationManager {
    private static LocationManager locationManager;

    private LocationManager() {
    }
    /**
     * Creates the single instance lazily, locking on the class only while it is still null.
     */
    public static LocationManager getInstance(){
        if (locationManager == null){
            synchronized (LocationManager.class){
                if (locationManager == null){
                    locationManager = new LocationManager();
                }
            }
        }
        return locationManager;
    }

    private LocationClient mLocationClient;// 百度定位

    private BDLocationListener mLocationListener;

    /**
     * Starts at a built-in default city and is reset to it when a fix has no city, so getAddress
     * returns it before any fix arrives.
     */
    private String address = "宁波市";

    private String Tag = LocationManager.class.getSimpleName();

    public String getAddress() {
        return address;
    }

    public void getLocationCity(final Context context){
        if (mLocationClient == null){
            mLocationClient = LocationUtil.getInstance().getmLocationClient(context);
        }
        // Each call replaces the previous listener. The client is started only if it is not already
        // running.
        if (mLocationListener != null){
            mLocationClient.unRegisterLocationListener(mLocationListener);
        }
        // The listener captures this call's context for the preference writes and is replaced on
        // the next call.
        mLocationListener = new BDLocationListener() {// 注册监听函数
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    if (location.getCity() != null){
                        address = location.getCity();
                        EvvoVio.circleLog(Tag, "获取到的地址：" + address);
                        PreferenceUtils.setString(context, "City", location.getCity());
                        PreferenceUtils.setString(context, "Latitude", String.valueOf(location.getLatitude()));
                        PreferenceUtils.setString(context, "Longitude", String.valueOf(location.getLongitude()));
                    }else {
                        // A fix without a city resets address but leaves the previously stored
                        // preferences as they were.
                        address = "宁波市";
                        EvvoVio.circleLog(Tag, "没有获取到地址");
                    }
                } else {
                    // A null location leaves address unchanged.
                    EvvoVio.circleLog(Tag, "百度定位出问题");
                }
            }
        };
        mLocationClient.registerLocationListener(mLocationListener);
        if (!mLocationClient.isStarted()){
            mLocationClient.start();
        }
    }
    /**
     * Only detaches the listener; the client keeps running, and a later getLocationCity registers
     * a new listener.
     */
    public void unRegisterLocationListener(){
        if (mLocationClient != null && mLocationListener != null){
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mLocationListener = null;
            EvvoVio.circleLog(Tag, "百度地图取消注册");
        }
    }
}
