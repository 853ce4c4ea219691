/*
 * Stand-in for the JPush SDK internal class cn.jpush.android.service.ConnectionStatus: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.service;

public enum ConnectionStatus {
    CONNECTED, DISCONNECTED
}

