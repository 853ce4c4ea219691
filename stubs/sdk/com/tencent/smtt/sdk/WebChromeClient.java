// Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: called by WebView's android.webkit client.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) { }
    public void onReceivedTitle(WebView view, String title) { }
}
