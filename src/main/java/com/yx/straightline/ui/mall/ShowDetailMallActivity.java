/*
 * Shows the mall site in the platform WebView behind a looping GIF until the first load is more
 * than half done. A bottom bar opens fixed pages under CircleBaseUrl.BASE_URL or goes back.
 * onCreate restores url, firstLoadPending and startTime, then initViews finds the views, initData
 * wires the clicks and web clients and starts the GIF, and a connectivity receiver is registered.
 * The receiver loads url whenever the network comes up, and ProgressChromeClient hides the GIF and
 * logs the load time once per pending load. The reload button, the receiver, loadUrl and
 * ProgressChromeClient share firstLoadPending and startTime.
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
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.model.ExpressionModel.GifView;
import com.yx.straightline.utils.MovieCache;

/**
 * 类说明：进入详细商城界面
 */
public class ShowDetailMallActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private LinearLayout backLayout;
    private Button reloadButton;
    private TextView backText;
    private LinearLayout netStatusBar;
    private GifView gifView;
    private WebView webView;

    private String logTag = "ShowDetailMallActivity";

    private String url = "";
    private RelativeLayout medicalLayout;
    private RelativeLayout msgLayout;
    private RelativeLayout mallLayout;
    private RelativeLayout meLayout;
    /**
     * True while a started load has not yet passed 50 percent progress. The reload button and the
     * receiver set it, and ProgressChromeClient clears it.
     */
    private boolean firstLoadPending = true;
    /**
     * Millisecond timestamp of the latest load or reload start, used only to log how long loading
     * took to pass 50 percent.
     */
    private long startTime;

    private DetailNetworkReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_detail_mall_activity);

        if (savedInstanceState == null) {
            url = getIntent().getStringExtra("url");
        } else {
            logTag = "ShowDetailMallActivity";
            url = savedInstanceState.getString("url");
            firstLoadPending = savedInstanceState.getBoolean("flag");
            startTime = savedInstanceState.getLong("startTime");
        }

        /** 界面初始化 */
        initViews();

        /** 界面数据填充 */
        initData();

        /** 注册网络广播 */
        registerNetworkReceiver();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putBoolean("flag", firstLoadPending);
        outState.putLong("startTime", startTime);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterNetworkReceiver();
    }

    /**
     * 界面初始化
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        webView = (WebView) findViewById(R.id.webview);
        netStatusBar = (LinearLayout) findViewById(R.id.net_status_bar);
        // The status bar shows connectivity as of creation; after that DetailNetworkReceiver keeps
        // it in step.
        if (NetWorkIsAvailable.isInternetConnected(this)) {
            if (netStatusBar != null) {
                netStatusBar.setVisibility(View.GONE);
            }
        } else {
            if (netStatusBar != null) {
                netStatusBar.setVisibility(View.VISIBLE);
            }
        }
        gifView = (GifView) findViewById(R.id.palyview);
        reloadButton = (Button) findViewById(R.id.btn_get_button);
        backText = (TextView) findViewById(R.id.tv_back);
        medicalLayout = (RelativeLayout) findViewById(R.id.rl_medical);
        msgLayout = (RelativeLayout) findViewById(R.id.fl_msg);
        mallLayout = (RelativeLayout) findViewById(R.id.rl_mall);
        meLayout = (RelativeLayout) findViewById(R.id.rl_me);
    }

    /**
     * 界面数据填充
     */
    @JavascriptInterface
    @SuppressLint("SetJavaScriptEnabled")
    private void initData() {
        titleText.setText("商城");
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        reloadButton.setBackgroundResource(R.drawable.share_flush);
        reloadButton.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads only when connected, so taps while offline do nothing. When a reload
                // does happen, the flag and start time are reset so the load-time log measures
                // this reload.
                if (NetWorkIsAvailable.isInternetConnected(ShowDetailMallActivity.this)) {
                    webView.reload();
                    firstLoadPending = true;
                    startTime = System.currentTimeMillis();
                }
            }
        });
        backText.setText("商城");

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // CookieManager is a process-wide singleton, so accepting cookies here applies to every
        // platform WebView in the app.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The page stays hidden behind the GIF until hideLoading runs.
        webView.setVisibility(View.INVISIBLE);//加载页面就不显示

        showMallGif();

        if (webView != null) {
            // Apart from logging each finished URL, these overrides only delegate to super. Having
            // a WebViewClient set keeps links inside this WebView.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                    return super.shouldInterceptRequest(webView, s);
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    EvvoVio.circleLog(logTag, "跳转的url:" + s);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                    return super.shouldOverrideUrlLoading(webView, s);
                }
            });
        }
        // ProgressChromeClient is what ends the loading screen.
        webView.setWebChromeClient(new ProgressChromeClient());

        // Shows the bottom bar, whose four layouts are routed to onClick below.
        findViewById(R.id.show_buttom).setVisibility(View.VISIBLE);
        medicalLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        mallLayout.setOnClickListener(this);
        meLayout.setOnClickListener(this);
    }

    /**
     * Starts a load and records startTime for the load-time log; it is called only from
     * DetailNetworkReceiver.
     */
    private void loadUrl(String url) {
        if (webView != null) {
            EvvoVio.circleLog(logTag, "被调用了");
            webView.loadUrl(url);
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * 显示商城加载动画
     */
    private void showMallGif() {
        // The decoded GIF is cached in the shared MovieCache LruCache under "mallGif", so later
        // calls reuse it instead of decoding the raw resource again.
        android.support.v4.util.LruCache<String, Movie> movieLruCache = MovieCache.getInstance().getMovie();
        if (movieLruCache.get("mallGif") != null) {
            if (gifView != null) {
                gifView.setVisibility(View.VISIBLE);
                gifView.setMovie(movieLruCache.get("mallGif"));
            }
        } else {
            // On a cache miss the raw resource is decoded, and the stream is closed whether or not
            // decoding worked. A null Movie is logged and not cached, so the next call tries
            // again.
            InputStream gifStream = getResources().openRawResource(R.raw.mall);
            Movie movie = Movie.decodeStream(gifStream);
            try {
                gifStream.close();
            } catch (IOException e) {
                EvvoVio.circleLog(logTag, "商城动画显示出错");
            }
            if (movie != null) {
                if (gifView != null) {
                    gifView.setVisibility(View.VISIBLE);
                    gifView.setMovie(movie);
                }
                movieLruCache.put("mallGif", movie);
            } else {
                EvvoVio.circleLog(logTag, "商城动画显示出错");
            }
        }
    }

    /**
     * 隐藏加载页面
     */
    private void hideLoading() {
        if (gifView != null) {
            // clearAnimation stops only view animations; hiding the view is what removes the GIF
            // from sight.
            gifView.clearAnimation();
            gifView.setVisibility(View.INVISIBLE);
        }
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 注册网络广播
     */
    private void registerNetworkReceiver() {
        networkReceiver = new DetailNetworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * 取消网络广播注册
     */
    private void unregisterNetworkReceiver() {
        // Pairs with registerNetworkReceiver, which onCreate always calls, so networkReceiver is
        // already set when this runs.
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onClick(View v) {
        // Each bottom-bar id opens a fixed page. rl_medical opens the product search, fl_msg the
        // shopping cart and rl_mall the member center. rl_me goes back in history, or finishes
        // when there is none.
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
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    // 网络变化广播
    class DetailNetworkReceiver extends BroadcastReceiver {

        /**
         * On each connectivity broadcast, a connected state hides the status bar, marks a load as
         * pending and loads url from scratch with the timer restarted. A lost connection only
         * shows the status bar and leaves the page as it is.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetWorkIsAvailable.isInternetConnected(ShowDetailMallActivity.this)) {
                    if (netStatusBar != null) {
                        netStatusBar.setVisibility(View.GONE);
                    }
                    firstLoadPending = true;
                    loadUrl(url);
                } else {
                    if (netStatusBar != null) {
                        netStatusBar.setVisibility(View.VISIBLE);
                    }
                    EvvoVio.circleLog(logTag, "没有网络");
                }
            }
        }
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            EvvoVio.circleLog(logTag, "newProgress=" + newProgress);
            // Fires once per pending load. For progress values 30, 60 and 100, the loading view
            // hides at 60 and the flag clears, so 100 does nothing; the log shows milliseconds
            // since startTime.
            if (newProgress > 50 && firstLoadPending) {
                hideLoading();
                firstLoadPending = false;
                EvvoVio.circleLog(logTag, "加载耗时：" + (System.currentTimeMillis() - startTime));
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            EvvoVio.circleLog(logTag, "title=" + title);
        }
    }
}
