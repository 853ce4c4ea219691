// Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: hands on to android.webkit.WebSettings.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    public enum PluginState { ON, ON_DEMAND, OFF }

    public enum RenderPriority { NORMAL, HIGH, LOW }

    private final android.webkit.WebSettings real;

    WebSettings(android.webkit.WebSettings real) {
        this.real = real;
    }

    public void setJavaScriptEnabled(boolean b) { real.setJavaScriptEnabled(b); }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean b) { real.setJavaScriptCanOpenWindowsAutomatically(b); }
    public void setAllowFileAccess(boolean b) { real.setAllowFileAccess(b); }
    public void setAllowContentAccess(boolean b) { real.setAllowContentAccess(b); }
    public void setAllowFileAccessFromFileURLs(boolean b) { real.setAllowFileAccessFromFileURLs(b); }
    public void setAllowUniversalAccessFromFileURLs(boolean b) { real.setAllowUniversalAccessFromFileURLs(b); }
    public void setBuiltInZoomControls(boolean b) { real.setBuiltInZoomControls(b); }
    public void setSupportZoom(boolean b) { real.setSupportZoom(b); }
    public void setUseWideViewPort(boolean b) { real.setUseWideViewPort(b); }
    public void setLoadWithOverviewMode(boolean b) { real.setLoadWithOverviewMode(b); }
    public void setSupportMultipleWindows(boolean b) { real.setSupportMultipleWindows(b); }
    public void setDomStorageEnabled(boolean b) { real.setDomStorageEnabled(b); }
    public void setDatabaseEnabled(boolean b) { real.setDatabaseEnabled(b); }
    public void setGeolocationEnabled(boolean b) { real.setGeolocationEnabled(b); }
    public void setCacheMode(int mode) { real.setCacheMode(mode); }
    public void setLayoutAlgorithm(LayoutAlgorithm a) {
        real.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(a.name()));
    }
    /** 应用缓存、插件和渲染优先级：android.webkit 已不再提供，不起作用 */
    public void setAppCacheEnabled(boolean b) { }
    public void setAppCacheMaxSize(long size) { }
    public void setPluginState(PluginState s) { }
    public void setRenderPriority(RenderPriority p) { }
}
