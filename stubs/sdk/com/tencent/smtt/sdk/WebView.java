// Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves. Like the real one it is a
// FrameLayout; it holds an android.webkit.WebView and hands every call on to it.
package com.tencent.smtt.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebView extends FrameLayout {
    private final android.webkit.WebView real;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        real = new android.webkit.WebView(context);
        addView(real, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public android.webkit.WebView getView() {
        return real;
    }

    public WebSettings getSettings() {
        return new WebSettings(real.getSettings());
    }

    public void loadUrl(String url) { real.loadUrl(url); }
    public void reload() { real.reload(); }
    public void onPause() { real.onPause(); }
    public void onResume() { real.onResume(); }
    public boolean canGoBack() { return real.canGoBack(); }
    public void goBack() { real.goBack(); }
    public String getTitle() { return real.getTitle(); }
    public String getUrl() { return real.getUrl(); }
    public String[] getHttpAuthUsernamePassword(String host, String realm) { return real.getHttpAuthUsernamePassword(host, realm); }
    public void clearCache(boolean includeDiskFiles) { real.clearCache(includeDiskFiles); }
    public void clearFormData() { real.clearFormData(); }
    public void clearHistory() { real.clearHistory(); }
    public void clearView() { real.loadUrl("about:blank"); }
    public void destroy() { real.destroy(); }
    public void setVideoFullScreen(Context context, boolean fullScreen) { }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        real.addJavascriptInterface(object, name);
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        real.setOnKeyListener(l);
    }

    public void setWebViewClient(final WebViewClient client) {
        real.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedHttpAuthRequest(android.webkit.WebView view, android.webkit.HttpAuthHandler handler,
                                                  String host, String realm) {
                client.onReceivedHttpAuthRequest(WebView.this, new HttpAuthHandler(handler), host, realm);
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
                WebResourceResponse r = client.shouldInterceptRequest(WebView.this, url);
                return r == null ? null : r.toAndroid();
            }

            @Override
            public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                            android.webkit.WebResourceResponse errorResponse) {
                client.onReceivedHttpError(WebView.this, new WebResourceRequest(request),
                        new WebResourceResponse(errorResponse));
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        real.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }
        });
    }
}
