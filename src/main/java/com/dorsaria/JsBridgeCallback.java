package com.dorsaria;

import android.webkit.JavascriptInterface;

/**
 * 网页的 JS 桥（以 "contact" 注入）：页面调用 contact.setTag(tag) 时回调 onJsFunctionCalled；
 * 子类再加各页面自己的 @JavascriptInterface 方法
 */
public abstract class JsBridgeCallback {

    @JavascriptInterface
    public void setTag(String tag) {
        onJsFunctionCalled(tag);
    }

    public abstract void onJsFunctionCalled(String tag);
}
