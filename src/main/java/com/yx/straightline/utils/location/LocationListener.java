package com.yx.straightline.utils.location;

import com.amap.api.location.AMapLocation;

/**
 * 定位结果回调：LocationHelper 每收到一次高德定位结果（成功或失败）就回调一次。
 * 成功时 getErrorCode() 为 0，城市由 getCity() 给出。
 */
public interface LocationListener {

    void onLocationReceived(AMapLocation aMapLocation);
}
