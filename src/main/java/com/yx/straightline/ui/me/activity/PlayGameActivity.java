package com.yx.straightline.ui.me.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yx.straightline.ui.main.BaseActivity;

/**
 * 玩游戏：在网页中打开游戏链接（extras link、name、remark）
 */
public class PlayGameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra("name"));
        String link = getIntent().getStringExtra("link");
        if (link != null && link.length() > 0) {
            webView.loadUrl(link);
        }
    }
}
