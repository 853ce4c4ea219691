/*
 * Loads a mall web page in a WebView with a loading animation over it, a bottom bar of page
 * shortcuts, and a banner that shows network state. onCreate takes the address from the intent or
 * saved state, binds views, configures the WebView and its clients, then registers
 * ConnectivityReceiver. The only caller of loadUrl here is that receiver, so the address is loaded
 * when a connectivity broadcast arrives while online. The refresh button, the receiver and
 * onProgressChanged share timingPending and startTime: setting the flag lets the next progress
 * report above 50 hide the animation and log the elapsed time once. Requests for addresses outside
 * the whitelist are answered with the content of the home page instead.
 */
package com.yx.straightline.ui.mall;

import com.rennotro.CircleBaseUrl;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Movie;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.model.ExpressionModel.GifView;
import com.yx.straightline.utils.MovieCache;
import com.daltebex.NetWorkIsAvailable;
import com.evvovio.EvvoVio;
import com.yx.straightline.widget.whiltelistmanager.WhiteListManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 商城的显示
 */
public class TestShowDetailMallActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private LinearLayout titleBackLayout;
    private WebView webView;
    private TextView backText;

    private RelativeLayout medicalLayout, msgLayout, mallLayout, meLayout;

    private LinearLayout netStatusBar;
    /**
     * Tag passed to every EvvoVio.circleLog call in this class.
     */
    private String logTag = "ShowDetailMallActivity";
    /**
     * Address that loadUrl loads when connectivity returns; it comes from the "url" intent extra
     * on a fresh start or from saved state after recreation.
     */
    private String url = "";
    private ConnectivityReceiver connectivityReceiver;
    private GifView movieView;  //加载动画的显示
    /**
     * Set only in loadUrl; onProgressChanged subtracts it from the current time to log how long a
     * load took, and it is kept across recreation through the saved state.
     */
    private long startTime;
    /**
     * True while the loading animation is still to be hidden and the load time still to be logged;
     * cleared by the first progress report above 50, and set again by refresh and by reconnection.
     */
    private boolean timingPending = true;
    private Button refreshButton;   //刷新按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_show_html);
        // A fresh launch reads only the address, while a recreated activity also restores the
        // timing pair so that a measurement already in progress carries on.
        if (savedInstanceState == null) {
            url = getIntent().getStringExtra("url");
        } else {
            logTag = "ShowDetailMallActivity";
            url = savedInstanceState.getString("url");
            timingPending = savedInstanceState.getBoolean("flag");
            startTime = savedInstanceState.getLong("startTime");
        }
        // bindViews must run first, because initData and the receiver use the fields it fills.
        bindViews();
        initData();
        //注册广播
        registerNetworkReceiver();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("url", url);
        outState.putBoolean("flag", timingPending);
        outState.putLong("startTime", startTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made at the end of onCreate.
        unregisterNetworkReceiver();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        webView = (WebView) findViewById(R.id.webview);
        netStatusBar = (LinearLayout) findViewById(R.id.net_status_bar);
        // The banner is set once here from the current connection; after that ConnectivityReceiver
        // keeps it up to date.
        if (NetWorkIsAvailable.isInternetConnected(this)) {
            if (netStatusBar != null) {
                netStatusBar.setVisibility(View.GONE);
            }
        } else {
            if (netStatusBar != null) {
                netStatusBar.setVisibility(View.VISIBLE);
            }
        }
        movieView = (GifView) findViewById(R.id.palyview);
        refreshButton = (Button) findViewById(R.id.btn_get_button);
        backText = (TextView) findViewById(R.id.tv_back);
        //底部
        medicalLayout = (RelativeLayout) findViewById(R.id.rl_medical);
        msgLayout = (RelativeLayout) findViewById(R.id.fl_msg);
        mallLayout = (RelativeLayout) findViewById(R.id.rl_mall);
        meLayout = (RelativeLayout) findViewById(R.id.rl_me);
    }

    @JavascriptInterface
    @SuppressLint("SetJavaScriptEnabled")
    private void initData() {
        titleView.setText("商城");
        titleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //刷新
        refreshButton.setBackgroundResource(R.drawable.share_flush);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads only when online, so taps while offline are ignored. Setting the flag
                // lets the next progress report above 50 hide the animation and log again;
                // startTime is not reset here, so the logged time counts from the last loadUrl.
                if (NetWorkIsAvailable.isInternetConnected(TestShowDetailMallActivity.this)) {
                    webView.reload();
                    timingPending = true;
                }
            }
        });

        backText.setText("商城");
        // Settings are applied before the clients are installed, and setupWebView also starts the
        // loading animation.
        configureWebSettings();
        setupWebView();
        //底部
        findViewById(R.id.show_buttom).setVisibility(View.VISIBLE);
        // The four bottom-bar entries share this activity's onClick, which tells them apart by
        // view id.
        medicalLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        mallLayout.setOnClickListener(this);
        meLayout.setOnClickListener(this);
    }

    /**
     * 配置web的设置
     */
    private void configureWebSettings() {
        WebSettings webSettings = webView.getSettings();
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件,若为false,则该WebView不可缩放
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true); //设置此属性，可任意比例缩放
        //多窗口
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadWithOverviewMode(true);
        //开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);
        //开启 Database storage 功能
        webSettings.setDatabaseEnabled(true);
        //开启 Geolocation 功能
        webSettings.setGeolocationEnabled(true);
        //设置 Application Caches 缓存大小
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        //为插件设置状态 即此webview是否支持应用插件：PluginState.OFF, PluginState.ON, PluginState.ON_DEMAND
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //设置呈现的优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // LOAD_NO_CACHE makes pages load from the network instead of the HTTP cache, even though
        // app cache and database storage are turned on above.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * 设置Webview
     */
    private void setupWebView() {
        //显示加载动画
        showLoadingMovie();
        webView.setWebViewClient(new WebViewClient() { // 设置Web视图
            /**
             * 使用自己的webview打开链接
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Loading the link in this same WebView and returning true keeps navigation inside
                // the activity.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                                  String realm) {
                // Stored credentials are used only when the handler allows it and the stored array
                // has exactly two entries, username then password; otherwise the request is
                // cancelled and no login is attempted.
                String[] credentials = handler.useHttpAuthUsernamePassword()
                        ? view.getHttpAuthUsernamePassword(host, realm) : null;
                if (credentials != null && credentials.length == 2) {
                    handler.proceed(credentials[0], credentials[1]);
                } else {
                    handler.cancel();
                }
            }

            /**
             * 页面url不在白名单时用首页的内容代替请求的内容
             * @param view 发出调用请求的WebView
             * @param url 发出调用请求的url
             * @return WebResourceResponse
             */
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                EvvoVio.circleLog(logTag, "所有的url = " + url);
                // Runs for every resource request. Whitelisted addresses fall through to null,
                // which lets the WebView load them normally.
                if (!WhiteListManager.getInstance().isInWhiteList(url)) {
                    EvvoVio.circleLog(logTag, "url = " + url);
                    //TEST代码
                    try {
                        // Fetches home.html under CircleBaseUrl.BASE_URL and streams its body back
                        // as the response for the address that is not whitelisted.
                        URL homeUrl = new URL(CircleBaseUrl.BASE_URL + "files/home.html");
                        URLConnection connection = homeUrl.openConnection();
                        String contentType = connection.getContentType();
                        // The MIME type is the text before the first ";" and the charset is the
                        // text after "charset=" up to the next ";". For example, "text/html;
                        // charset=UTF-8" gives "text/html" and "UTF-8". With no content type, both
                        // stay null.
                        String mimeType = contentType == null ? null : contentType.split(";")[0].trim();
                        String encoding = null;
                        if (contentType != null && contentType.toLowerCase().contains("charset=")) {
                            encoding = contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8)
                                .split(";")[0].trim();
                        }
                        return new WebResourceResponse(mimeType,
                            encoding, connection.getInputStream());
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If the home page cannot be fetched, the request gets an empty plain-text
                        // body in place of the original content.
                        return new WebResourceResponse("text/plain", "UTF-8",
                            new ByteArrayInputStream(new byte[0]));
                    }
                }

                return null;
            }
        });

        // 辅助WebView处理Javascript对话框，网站图标，网站title，加载进度等
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                EvvoVio.circleLog(logTag, "title=" + title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //在进度大于50的时候关闭加载动画
                if (newProgress > 50 && timingPending) {
                    hideMovieShowWeb();
                    timingPending = false;
                    EvvoVio.circleLog(logTag, "加载耗时：" + (System.currentTimeMillis() - startTime));
                }
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 如果点返回键,让它返回进入这个view之前的那个view,而不是返回2个以前的
                boolean isDown = false;
                // The event is consumed only on key-down of back when there is history to go back
                // to; otherwise false is returned, so the activity handles the key itself.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        isDown = true;
                    }
                }
                return isDown;
            }
        });
    }

    /**
     * 加载url,并重置加载开始计时
     */
    private void loadUrl(String url) {
        // startTime is recorded right after the load call and becomes the baseline for the log in
        // onProgressChanged.
        if (webView != null) {
            EvvoVio.circleLog(logTag, "被调用了");
            webView.loadUrl(url);
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * 加载动画显示loading
     */
    private void showLoadingMovie() {
        // The decoded animation is kept in the shared MovieCache LRU under "mallGif", so later
        // openings skip decoding the raw resource.
        android.support.v4.util.LruCache<String, Movie> movieCache = MovieCache.getInstance().getMovie();

        if (movieCache.get("mallGif") != null) {
            if (movieView != null) {
                movieView.setVisibility(View.VISIBLE);
                movieView.setMovie(movieCache.get("mallGif"));
            }
        } else {
            // On a cache miss the raw resource is decoded. The stream is closed in finally even if
            // decoding throws, and only a successfully decoded movie is shown and cached.
            InputStream movieStream = getResources().openRawResource(R.raw.mall);
            Movie movie;
            try {
                movie = Movie.decodeStream(movieStream);
            } finally {
                try {
                    movieStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (movie != null) {
                if (movieView != null) {
                    movieView.setVisibility(View.VISIBLE);
                    movieView.setMovie(movie);
                }
                movieCache.put("mallGif", movie);
            } else {
                EvvoVio.circleLog(logTag, "商城动画显示出错");
            }
        }
    }

    /**
     * 隐藏加载动画 显示webview
     */
    private void hideMovieShowWeb() {
        if (movieView != null) {
            movieView.clearAnimation();
            // INVISIBLE hides the animation but keeps its layout space, unlike GONE.
            movieView.setVisibility(View.INVISIBLE);
        }
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    private void registerNetworkReceiver() {
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onClick(View v) {
        // Three entries load fixed pages under BASE_URL in the same WebView. rl_me steps back
        // through the history, or closes the activity when there is none.
        switch (v.getId()) {
            case R.id.rl_medical:
                if (webView != null) {
                    webView.loadUrl(CircleBaseUrl.BASE_URL + "files/ProductSearch.html");
                }
                break;
            case R.id.fl_msg:
                if (webView != null) {
                    webView.loadUrl(CircleBaseUrl.BASE_URL + "files/ShoppingCart.html");
                }
                break;
            case R.id.rl_mall:
                if (webView != null) {
                    webView.loadUrl(CircleBaseUrl.BASE_URL + "files/MemberCenter.html");
                }
                break;
            case R.id.rl_me:
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 网络状态变化的广播
     */
    class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // When online, the banner is hidden, timing is set up again and url is loaded
                // again, so a page that failed while offline is retried. When offline, only the
                // banner changes and the current page stays.
                if (NetWorkIsAvailable.isInternetConnected(TestShowDetailMallActivity.this)) {
                    //有网络
                    if (netStatusBar != null) {
                        netStatusBar.setVisibility(View.GONE);
                    }
                    timingPending = true;
                    loadUrl(url); //有网了再次加载
                } else {
                    if (netStatusBar != null) {
                        netStatusBar.setVisibility(View.VISIBLE);
                    }
                    EvvoVio.circleLog(logTag, "没有网络");
                }
            }
        }
    }

}
