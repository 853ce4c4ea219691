// Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public class WebResourceRequest {
    private final android.webkit.WebResourceRequest real;

    public WebResourceRequest(android.webkit.WebResourceRequest real) {
        this.real = real;
    }

    public Uri getUrl() {
        return real.getUrl();
    }
}
