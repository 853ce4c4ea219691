// Stand-in for ShareSDK (a sign-in and share service no registry serves): there is no service to
// reach, so a share is reported to the listener as completed.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
