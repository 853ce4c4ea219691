/*
 * Receives ShareSDK's WeChat callbacks for this app. An incoming WeChat request starts this app's
 * launch activity, and a shown app-extend message displays its extInfo in a short toast.
 */
package com.yx.straightline.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.evvovio.EvvoVio;

public class WXEntryActivity extends WechatHandlerActivity {

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		 startActivity(getPackageManager().getLaunchIntentForPackage(
		 getPackageName()));
		EvvoVio.circleLog("DEG", "微信的回调接口1");
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Only WXAppExtendObject media carry extInfo; other messages are ignored without logging.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
			EvvoVio.circleLog("DEG", "微信的回调接口2");
		}

	}

}
