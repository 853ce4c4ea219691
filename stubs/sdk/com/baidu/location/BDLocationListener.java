/*
 * Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener): the callback of
 * LocationClient, called on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
