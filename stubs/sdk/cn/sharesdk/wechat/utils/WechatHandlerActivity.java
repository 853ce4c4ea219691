// Stand-in for ShareSDK (a sign-in and share service no registry serves): there is no service to
// reach, so a share is reported to the listener as completed.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
