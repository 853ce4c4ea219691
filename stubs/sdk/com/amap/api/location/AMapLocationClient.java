/*
 * Stand-in for the AMap (Gaode) location SDK (com.amap.api.location.AMapLocationClient), for the
 * app's location helper: the same android.location work as the Baidu stand-in's LocationClient
 * (which it uses), results handed over as AMapLocation (error code 13 when there is no fix).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class AMapLocationClient {

    private final LocationClient client;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setScanSpan(2000);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bd) {
                AMapLocationListener l = listener;
                if (l != null) {
                    l.onLocationChanged(convert(bd));
                }
            }
        });
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        client.start();
    }

    public void stopLocation() {
        client.stop();
    }

    public boolean isStarted() {
        return client.isStarted();
    }

    public void onDestroy() {
        client.stop();
        listener = null;
    }

    private static AMapLocation convert(BDLocation bd) {
        boolean gps = bd.getLocType() == BDLocation.TypeGpsLocation;
        AMapLocation a = new AMapLocation(gps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
        if (bd.getLocType() != BDLocation.TypeGpsLocation && bd.getLocType() != BDLocation.TypeNetWorkLocation) {
            a.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            a.setErrorInfo("no location fix");
            return a;
        }
        a.setLatitude(bd.getLatitude());
        a.setLongitude(bd.getLongitude());
        a.setTime(System.currentTimeMillis());
        a.setCity(bd.getCity());
        a.setDistrict(bd.getDistrict());
        a.setAddress(bd.getAddrStr());
        return a;
    }
}
