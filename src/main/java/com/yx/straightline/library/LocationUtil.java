/*
 * Lazily created singleton that builds Baidu location clients. Each client is set for address
 * lookup, GCJ-02 coordinates, high-accuracy mode with GPS, and a 600000 ms repeat interval. Each
 * getmLocationClient call creates a new LocationClient for the given Context.
 */
package com.yx.straightline.library;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtil {
    private static LocationUtil locationUtil;

    /**
     * Replaced on every getmLocationClient call, so only the last option object is kept.
     */
    private LocationClientOption locationClientOption;

    private LocationUtil(){

    }

    public static LocationUtil getInstance(){
        if(locationUtil == null){
            locationUtil = new LocationUtil();
        }
        return locationUtil;
    }


    public  LocationClient getmLocationClient(Context mContext) {

        locationClientOption = new LocationClientOption();
        locationClientOption.setIsNeedAddress(true);
        locationClientOption.setCoorType("gcj02");//返回国测局经纬度坐标系
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        locationClientOption.setScanSpan(600000);//设置发起定位请求的间隔时间为10min
        locationClientOption.setOpenGps(true);
        LocationClient mLocationClient = new LocationClient(mContext);//声明LocationClient类
        mLocationClient.setLocOption(locationClientOption);
        return mLocationClient;
    }
}
