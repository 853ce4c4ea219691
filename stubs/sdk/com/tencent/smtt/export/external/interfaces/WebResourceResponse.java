// Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse {
    private final android.webkit.WebResourceResponse real;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.real = new android.webkit.WebResourceResponse(mimeType, encoding, data);
    }

    public WebResourceResponse(android.webkit.WebResourceResponse real) {
        this.real = real;
    }

    public int getStatusCode() {
        return real.getStatusCode();
    }

    public android.webkit.WebResourceResponse toAndroid() {
        return real;
    }
}
