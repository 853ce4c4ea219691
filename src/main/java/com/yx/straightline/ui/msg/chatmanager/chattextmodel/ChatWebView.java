/*
 * Hosts a WebView that shows the address passed in the "url" extra, with a title bar that mirrors
 * the page title and a back control that walks the page history before closing. Loading is driven
 * by a connectivity receiver registered in onCreate and removed in onDestroy. When the network is
 * up, the receiver shows the WebView and loads the address. When it is down, it starts
 * ProgressHandler, which fills the progress bar step by step and then swaps the WebView for a
 * no-network image. The address and the progress count survive recreation through the saved-state
 * bundle.
 */
package com.yx.straightline.ui.msg.chatmanager.chattextmodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

import java.lang.ref.WeakReference;

public class ChatWebView extends BaseActivity {
    private TextView titleView;
    private LinearLayout titleBackLayout;
    private WebView webView;
    private ProgressBar progressBar;
    private String logTag = "ChatWebView";

    private String url = "";

    private boolean reloadFlag = true;
    private Handler progressHandler;
    private int loadProgress = 0;

    private ImageView noNetworkImage;
    private RelativeLayout helpLayout;

    private NetworkChangeReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_web_view);

        // A fresh launch reads the address from the intent. After recreation the saved values are
        // restored, including loadProgress, so the counter resumes from where it stood.
        if (savedInstanceState == null) {
            url = getIntent().getStringExtra("url");
        } else {
            logTag = "ChatWebView";
            url = savedInstanceState.getString("url");
            reloadFlag =savedInstanceState.getBoolean("flag");
            loadProgress =savedInstanceState.getInt("loadProcess");
        }

        EvvoVio.circleLog("Test", "点击的url = " + url );
        // The handler is created before the receiver is registered, because the receiver's offline
        // branch posts to it.
        progressHandler = new ProgressHandler(this);

        findViews();
        initListeners();
        // This runs last because onReceive touches webView, noNetworkImage and progressBar, which
        // findViews and initListeners set up first.
        registerNetworkReceiver();
    }

    /**
     * Drives a simulated progress count while offline. It holds the activity through a
     * WeakReference so queued delayed messages don't keep a finished activity reachable, and it
     * drops a message once the activity is gone.
     */
    static class ProgressHandler extends Handler {
        WeakReference<ChatWebView> activityRef;

        public ProgressHandler(ChatWebView activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatWebView activity = activityRef.get();

            if (activity == null) {
                return;
            }

            // What 1 is the only message used. Each one adds 1 to loadProgress and re-posts itself
            // after 10 ms, so starting from 0 it takes 100 messages, at least about one second, to
            // reach 100. At that point re-posting stops and the no-network image replaces the
            // WebView.
            switch (msg.what) {
                case 1:
                    activity.loadProgress = activity.loadProgress + 1;

                    activity.progressBar.setProgress(activity.loadProgress);

                    if (activity.loadProgress < 100) {
                        sendEmptyMessageDelayed(1, 10);
                    }

                    if (activity.loadProgress == 100) {
                        activity.progressBar.setVisibility(View.GONE);
                        activity.webView.setVisibility(View.INVISIBLE);
                        activity.noNetworkImage.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        // Lifecycle calls are forwarded to the WebView so it pauses and resumes page work together
        // with the activity.
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putBoolean("flag", reloadFlag);
        outState.putInt("loadProcess", loadProgress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerNetworkReceiver in onCreate; the receiver must have been registered
        // before this runs, or unregisterReceiver throws.
        unregisterNetworkReceiver();
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        noNetworkImage = (ImageView) findViewById(R.id.no_network);
    }

    private void initListeners() {
        titleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back in the page history when there is any; only with an empty history
                // does the back control close the activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        setWebClients();

        configWebSettings();

        ((ImageView) findViewById(R.id.btn_get_image)).setBackgroundResource(R.drawable.share_flush);
        helpLayout = (RelativeLayout) findViewById(R.id.rl_help);
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the help area reloads the current page in place.
                if (webView != null) {
                    webView.reload();
                }
            }
        });
    }

    private void configWebSettings() {
        WebSettings webSettings = webView.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        //设置自适应屏幕，两者合用
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //将图片调整到适合webview的大小
        webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setUseWideViewPort(true); //扩大比例的缩放
        webSettings.setSupportMultipleWindows(true);
        //设置自适应屏幕，两者合用
        webSettings.setLoadWithOverviewMode(true); //缩放至屏幕的大小

        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private void setWebClients() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, including links a page follows, is loaded into this same
                // WebView; returning true tells the WebView the request was handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Stored credentials are looked up only when the handler allows reuse of a saved
                // username and password. A result of exactly two entries is sent as username then
                // password; anything else, including no stored entry, cancels the request.
                String[] credentials = handler.useHttpAuthUsernamePassword()
                        ? view.getHttpAuthUsernamePassword(host, realm) : null;
                if (credentials != null && credentials.length == 2) {
                    handler.proceed(credentials[0], credentials[1]);
                } else {
                    handler.cancel();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar is shown when a page starts and hidden when it finishes;
                // onProgressChanged fills it in between.
                super.onPageStarted(view, url, favicon);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // The page title replaces the screen title as soon as it arrives.
                EvvoVio.circleLog(logTag, "title=" + s);
                if (titleView != null) {
                    titleView.setText(s);
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                if (progressBar != null) {
                    // i is the load progress the WebView reports from 0 to 100, which matches the
                    // bar's default range.
                    progressBar.setProgress(i);
                }
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean b = false;

                // Only the key-down of Back is consumed, and only when there is history to go back
                // to. In every other case false lets the event reach the activity, so Back with no
                // history closes it.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            b = true;
                        }
                    }
                }
                return b;
            }
        });
    }

    /**
     * Called from the receiver each time connectivity is reported as up, so every reconnection
     * reloads the page from the saved address.
     */
    private void loadUrl(final String url) {
        if (webView != null) {
            EvvoVio.circleLog(logTag, "被调用了");
            webView.loadUrl(url);
        }
    }

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        //实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // When online, any pending offline countdown is cancelled first, so a queued
                // message cannot later hide the WebView again; then the page is shown and loaded.
                if (NetWorkIsAvailable.isInternetConnected(ChatWebView.this)) {
                    progressHandler.removeMessages(1);
                    webView.setVisibility(View.VISIBLE);
                    noNetworkImage.setVisibility(View.GONE);

                    loadUrl(url);
                } else {
                    EvvoVio.circleLog(logTag, "没有网络");
                    // When offline, the counter restarts at 0 and a single message starts the
                    // self-repeating countdown in ProgressHandler, which ends by showing the
                    // no-network image.
                    progressBar.setVisibility(View.VISIBLE);
                    loadProgress = 0;
                    progressHandler.sendEmptyMessage(1);
                }
            }
        }
    }
}
