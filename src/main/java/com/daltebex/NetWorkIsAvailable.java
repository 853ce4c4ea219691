/*
 * Static helpers that ask the system ConnectivityManager for the active network and report its
 * state in opposite senses: isInternetConnected is true when a network is available and connected
 * or connecting, while isNetWorkConnected is true when it is not. Both return false if the manager
 * is null or an exception is caught, so in those cases they are not negations of each other.
 */
package com.daltebex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkIsAvailable {

    /**
     * @return true 可以上网 false 不可以上网
     */
    private static boolean getNetWorkInfo(Context mContext) {
        boolean state = false;
        try {
            ConnectivityManager connManager = (ConnectivityManager) mContext
                    .getApplicationContext().getSystemService(
                            mContext.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo networkINfo = connManager.getActiveNetworkInfo();
                if (networkINfo != null && networkINfo.isAvailable()) {
                    // Needs both isAvailable and isConnectedOrConnecting; a network that is still
                    // connecting already counts as usable.
                    if (networkINfo.isConnectedOrConnecting()) state = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    public static boolean isInternetConnected(Context mcontext) {
        return getNetWorkInfo(mcontext);
    }

    /**
     * @return true 无网可用，false 有网可用
     */
    public static boolean isNetWorkConnected(Context mContext) {
        boolean state = false;
        try {
            ConnectivityManager connManager = (ConnectivityManager) mContext
                    .getApplicationContext().getSystemService(
                            mContext.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo networkINfo = connManager.getActiveNetworkInfo();
                // Any single failing condition marks the network unusable, the mirror of the test
                // in getNetWorkInfo.
                if (networkINfo == null || !networkINfo.isAvailable() || !networkINfo.isConnectedOrConnecting()) {
                    state = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }
}
