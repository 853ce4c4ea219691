/*
 * Shows one web page in a com.tencent.smtt WebView with a title bar, a reload button and an
 * optional share button. onCreate takes the URL, title, flags and share fields from the launching
 * Intent or from the saved Bundle, then builds the views and registers a connectivity receiver.
 * The receiver loads the URL when the network is up. When the network is down it drives
 * MallHandler, which animates the progress bar for about a second and then swaps the page for the
 * no-network image. Sharing hands the current fields to MyShareWebViewActivity.
 */
package com.yx.straightline.ui.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yx.straightline.R;
import com.yx.straightline.ui.geturl.ShareImageUrlProvider;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.transmit.TransmitCallback;
import com.yx.straightline.ui.msg.transmit.TransmitListener;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageManager;

import java.lang.ref.WeakReference;

public class MallCircleWebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced by another tag after recreation, so log lines from a restored instance carry a
     * different name.
     */
    private String logTag = "ShareWebViewActivity";
    private LinearLayout titleBackLayout;
    private TextView titleText;
    private Button shareButton;
    private WebView webView;
    private Button flushButton;
    private ProgressBar progressBar;

    private String url = "";
    private String shareUrl = "";
    private String imageUrl = "";
    private String shareContent = "";
    private String shareTitle = "";
    /**
     * Step counter for the offline progress animation, 0 to 100. It is saved and restored, and
     * reset to 0 each time connectivity drops.
     */
    private int loadProgress = 0;

    private NetworkChangeReceiver networkReceiver;
    private ImageView noNetworkImage;
    private Handler handler;
    /**
     * "1" means the launcher supplied all share fields. Any other value means only a URL was
     * given, and the share title then follows the page title.
     */
    private String type = "0";
    /**
     * "0" shows the share button; any other value hides it, including null from a missing extra.
     */
    private String shareFlag = "0";
    private String titleFlag = "";

    private ImageView backImage;
    private TextView backText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // titleFlag and type are saved in onSaveInstanceState and restored after recreation.
        if (savedInstanceState == null) {
            titleFlag = getIntent().getStringExtra("titleFlag");
            type = getIntent().getStringExtra("type");
            shareFlag = getIntent().getStringExtra("shareFlag");
            // Only type "1" reads the share extras. The content key is spelled "shareContant"
            // here, in onSaveInstanceState and in startShare, and the spelling must stay identical
            // in all three.
            if ("1".equals(type)) {
                url = getIntent().getStringExtra("url");
                shareUrl = getIntent().getStringExtra("shareUrl");
                imageUrl = getIntent().getStringExtra("imageUrl");
                shareContent = getIntent().getStringExtra("shareContant");
                shareTitle = getIntent().getStringExtra("shareTitle");
            } else {
                url = getIntent().getStringExtra("url");
            }
        } else {
            logTag = "ShowJHQWebActivity";
            url = savedInstanceState.getString("url");
            shareUrl = savedInstanceState.getString("shareUrl");
            loadProgress = savedInstanceState.getInt("loadProcess");
            imageUrl = savedInstanceState.getString("imageUrl");
            shareContent = savedInstanceState.getString("shareContant");
            shareTitle = savedInstanceState.getString("shareTitle");
            shareFlag = savedInstanceState.getString("shareFlag");
            type = savedInstanceState.getString("type");
            titleFlag = savedInstanceState.getString("titleFlag");
        }
        // The receiver's offline branch posts to this handler, so it is created before setupViews
        // registers that receiver.
        handler = new MallHandler(this);
        ShareSDK.initSDK(getApplicationContext());
        setContentView(R.layout.show_web_view_activity);
        initViews();
        setupViews();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys written here must match those read in onCreate, including "loadProcess" for
        // loadProgress and "shareContant" for the share content.
        outState.putString("url", url);
        outState.putString("shareUrl", shareUrl);
        outState.putString("imageUrl", imageUrl);
        outState.putString("shareContant", shareContent);
        outState.putString("shareTitle", shareTitle);
        outState.putInt("loadProcess", loadProgress);
        outState.putString("shareFlag", shareFlag);
        outState.putString("type", type);
        outState.putString("titleFlag", titleFlag);
    }

    private void initViews() {
        titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        shareButton = (Button) findViewById(R.id.btn_get_button);

        webView = (WebView) findViewById(R.id.webview);
        flushButton = (Button) findViewById(R.id.btn_get_flush);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        noNetworkImage = (ImageView) findViewById(R.id.no_network);

        backImage = (ImageView) findViewById(R.id.back1);
        backText = (TextView) findViewById(R.id.tv_back);
    }

    private void setupViews() {
        titleBackLayout.setOnClickListener(this);
        // The title starts as titleFlag and later changes only after a back navigation, through
        // MESSAGE_TITLE_CHANGE.
        titleText.setText(titleFlag);

        if ("0".equals(shareFlag)) {
            shareButton.setVisibility(View.VISIBLE);
            // Text is cleared so only the share_black drawable shows on the button.
            shareButton.setText("");
            shareButton.setBackgroundResource(R.drawable.share_black);
            shareButton.setOnClickListener(this);
        } else {
            shareButton.setVisibility(View.GONE);
        }

        flushButton.setVisibility(View.VISIBLE);
        flushButton.setOnClickListener(this);
        backImage.setBackgroundResource(R.drawable.web_view_close);
        backText.setVisibility(View.GONE);

        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state
        // right away. The receiver's connected branch is the only caller of loadUrl, which makes
        // it the step that loads the first page.
        registerNetworkReceiver();
        initWebView();
    }

    private void initWebView() {
        setWebClients();
        configWebSettings();
    }

    private void setWebClients() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //点击链接仍在当前webview跳转
                if (!"wvjbscheme://__BRIDGE_LOADED__".equals(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                                                  String host, String realm) {
                // Only credentials the WebView already stores for this host and realm are used,
                // and only if the handler allows that and exactly a user name and a password come
                // back. Otherwise the request is cancelled rather than prompting.
                String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
                if (handler.useHttpAuthUsernamePassword() && credentials != null
                        && credentials.length == 2) {
                    handler.proceed(credentials[0], credentials[1]);
                } else {
                    handler.cancel();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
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
                EvvoVio.circleLog(logTag, "跳转连接 = " + url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                EvvoVio.circleLog("Test", "url = " + url);
                // Every request URL is logged under the "Test" tag first. The bridge-loaded URL
                // skips super and gets null, so the WebView fetches it itself.
                if ("wvjbscheme://__BRIDGE_LOADED__".equals(url)) {
                    return null;
                }
                return super.shouldInterceptRequest(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // When type is not "1", the share title tracks the latest page title, so sharing
                // describes whatever page is showing.
                if (!"1".equals(type)) {
                    shareTitle = s;
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                if (progressBar != null) {
                    // Real load progress, 0 to 100, drives the same bar that the offline animation
                    // uses.
                    progressBar.setProgress(i);
                }
            }
        });
    }

    private void configWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled (true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js打开新的窗口
        webSettings.setAllowFileAccess(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);//支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true);  // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setUseWideViewPort(true);//扩大比例的缩放
        webSettings.setSupportMultipleWindows(false);//不支持多窗口打开
        webSettings.setLoadWithOverviewMode(true);//将图片调整到适合webView的大小
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);//table支持加载插件
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//渲染的优先级
        // With LOAD_NO_CACHE the WebView fetches each page from the network instead of the HTTP
        // cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowContentAccess(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerNetworkReceiver in setupViews; the null check covers a destroy before
        // the receiver was created.
        unregisterNetworkReceiver();
        HeadImageManager.getInstance().setTransmitListener((TransmitListener) null);
        HeadImageManager.getInstance().setTransmitCallback((TransmitCallback) null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.btn_get_button:
                // Type "1" shares the supplied URL, image, content and title. Otherwise the page
                // URL serves as both link and content, imageUrl is overwritten with
                // ShareImageUrlProvider's value for key "8", and the title is the last page title.
                if ("1".equals(type)) {
                    startShare(shareUrl, imageUrl, shareContent, shareTitle);
                } else {
                    imageUrl = ShareImageUrlProvider.getInstance().getImageUrl("8");
                    startShare(url, imageUrl, url, shareTitle);
                }
                break;
            case R.id.btn_get_flush:
                if (webView != null) {
                    // reload refreshes whatever page the WebView shows now, not the stored url
                    // field.
                    webView.reload();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Loads the given URL and logs the call; it is called only from NetworkChangeReceiver.
     */
    private void loadUrl(String url) {
        if (webView != null) {
            EvvoVio.circleLog(logTag, "被调用了");
            webView.loadUrl(url);
        }
    }

    // 网络变化广播
    class NetworkChangeReceiver extends BroadcastReceiver {

        /**
         * On each connectivity change, a connected state loads the stored url from scratch, so any
         * in-page navigation is lost. A disconnected state restarts the offline animation from 0.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetWorkIsAvailable.isInternetConnected(MallCircleWebViewActivity.this)) {
                    webView.setVisibility(View.VISIBLE);
                    noNetworkImage.setVisibility(View.GONE);
                    loadUrl(url);
                } else {
                    EvvoVio.circleLog(logTag, "没有网络");
                    progressBar.setVisibility(View.VISIBLE);
                    // Resetting to 0 before the first MESSAGE_WEB_LOAD gives 100 steps of 10 ms
                    // each, about one second, before the no-network image appears.
                    loadProgress = 0;
                    handler.sendEmptyMessage(MESSAGE_WEB_LOAD);
                }
            }
        }
    }

    /**
     * 注册网络广播
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * 取消网络广播注册
     */
    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * 发起分享
     */
    private void startShare(final String url, final String imageUrl,
                            final String content, final String title) {
        // Values go out under the same keys this activity reads, including "shareContant". The
        // type flag itself is not passed.
        Intent intent = new Intent(MallCircleWebViewActivity.this, com.yx.straightline.ui.msg.chatmanager.chatsharewebview.MyShareWebViewActivity.class);
        intent.putExtra("shareUrl", url);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("shareContant", content);
        intent.putExtra("shareTitle", title);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                // The title is refreshed a second later through the handler, after the WebView has
                // gone back a page. With no history the activity finishes, and with a null webView
                // the back press does nothing.
                handler.sendEmptyMessageDelayed(MESSAGE_TITLE_CHANGE, 1000);
            } else {
                finish();
            }
        }
    }

    /**
     * Message codes for MallHandler; only their distinctness matters.
     */
    static final int MESSAGE_TITLE_CHANGE = 2;
    static final int MESSAGE_WEB_LOAD = 4;

    static class MallHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while delayed messages are still
         * queued; messages that arrive after that are ignored.
         */
        WeakReference<MallCircleWebViewActivity> activityRef;

        public MallHandler(MallCircleWebViewActivity activity) {
            activityRef = new WeakReference<MallCircleWebViewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MallCircleWebViewActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case MESSAGE_WEB_LOAD:
                        // Each message advances the bar by one and reschedules itself 10 ms later
                        // until the count reaches 100. At exactly 100 the bar hides, the WebView
                        // becomes INVISIBLE and the no-network image shows. From 97, three more
                        // messages reach 100 and end the chain.
                        activity.loadProgress++;
                        activity.progressBar.setProgress(activity.loadProgress);
                        if (activity.loadProgress < 100) {
                            sendEmptyMessageDelayed(MESSAGE_WEB_LOAD, 10);
                        }
                        if (activity.loadProgress == 100) {
                            activity.progressBar.setVisibility(View.GONE);
                            activity.webView.setVisibility(View.INVISIBLE);
                            activity.noNetworkImage.setVisibility(View.VISIBLE);
                        }
                        break;
                    case MESSAGE_TITLE_CHANGE:
                        if (activity.webView != null && activity.titleText != null) {
                            activity.titleText.setText(activity.webView.getTitle());
                        }
                        break;
                }
            }
        }
    }

}
