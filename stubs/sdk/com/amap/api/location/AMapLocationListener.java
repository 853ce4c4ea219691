/*
 * Stand-in for the AMap (Gaode) location SDK (com.amap.api.location.AMapLocationListener): the
 * callback of AMapLocationClient, called on the main thread.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
