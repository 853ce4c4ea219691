/*
 * Activity that shows a web page in a WebView with a title bar, a refresh button and an optional
 * share button. Its page address and share details come from intent extras on first creation, or
 * from the saved bundle on recreation, and onSaveInstanceState writes them back under the same
 * keys. The starting page is loaded from connectivity broadcasts. When the internet is reachable
 * the receiver loads url; otherwise it starts a simulated progress run on ActivityHandler that
 * ends by showing the no-network image. The share button opens MyShareWebViewActivity with either
 * the caller's share details or the current page address and title.
 */
package com.yx.straightline.ui.msg.chatmanager.chatsharewebview;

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
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.ui.geturl.ShareImageUrlProvider;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.transmit.TransmitCallback;
import com.yx.straightline.ui.msg.transmit.TransmitListener;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageManager;

import java.lang.ref.WeakReference;

public class ShareLocalWebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag passed to EvvoVio.circleLog; the restored-state branch of onCreate replaces it.
     */
    private String tag = "ShareLocalWebViewActivity";
    private ActivityHandler handler;
    private String url = "";
    private String shareUrl = "";
    private String imageUrl = "";
    private String shareContent = "";
    private String shareTitle = "";
    /**
     * Counter for the simulated no-network progress, run from 0 to 100; saved and restored under
     * "loadProcess".
     */
    private int progress = 0;
    /**
     * When "1", the share details passed in are used as they are; any other value shares the page
     * url and takes the page title as the share title.
     */
    private String type = "0";
    private String shareFlag = "0";//0默认有分享，1没有分享

    private LinearLayout back;//返回按钮
    private WebView webView;
    private Button shareBtn;//分享
    private Button refreshButton;//刷新
    private TextView textView;//标题
    private TextView backText;//关闭文字
    private ImageView noNetWork;
    private ImageView backImage;//关闭图标
    private ProgressBar progressBar;//进度条
    private NetworkChangeReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (savedInstanceState == null) {
            // On a fresh start every value comes from the intent, and only type "1" reads the
            // share details, so other types keep the empty-string defaults for them; a missing
            // extra gives null.
            type = getIntent().getStringExtra("type");
            shareFlag = getIntent().getStringExtra("shareFlag");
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
            tag = "ShowJHQWebActivity";
            type = savedInstanceState.getString("type");
            url = savedInstanceState.getString("url");
            shareUrl = savedInstanceState.getString("shareUrl");
            progress = savedInstanceState.getInt("loadProcess");
            imageUrl = savedInstanceState.getString("imageUrl");
            shareContent = savedInstanceState.getString("shareContant");
            shareTitle = savedInstanceState.getString("shareTitle");
            shareFlag = savedInstanceState.getString("shareFlag");
        }
        handler = new ActivityHandler(this);

        ShareSDK.initSDK(getApplicationContext());
        setContentView(R.layout.local_web_view_activity);
        initViews();
        setupViews();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in the restore branch of onCreate, including
        // "shareContant" for shareContent and "loadProcess" for progress.
        outState.putString("url", url);
        outState.putString("shareUrl", shareUrl);
        outState.putString("type", type);
        outState.putString("imageUrl", imageUrl);
        outState.putString("shareContant", shareContent);
        outState.putString("shareTitle", shareTitle);
        outState.putInt("loadProcess", progress);
        outState.putString("shareFlag", shareFlag);
    }

    private void initViews() {
        back = (LinearLayout) findViewById(R.id.ll_title_back);
        textView = (TextView) findViewById(R.id.tv_title);
        shareBtn = (Button) findViewById(R.id.btn_get_button);
        webView = (WebView) findViewById(R.id.webview);
        refreshButton = (Button) findViewById(R.id.btn_get_flush);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        noNetWork = (ImageView) findViewById(R.id.no_network);
        backImage = (ImageView) findViewById(R.id.back1);
        backText = (TextView) findViewById(R.id.tv_back);
    }

    private void setupViews() {
        back.setOnClickListener(this);
        textView.setText("");
        // Only shareFlag "0" shows the share button and hooks up its click; a null or any other
        // value hides it.
        if ("0".equals(shareFlag)) {
            shareBtn.setVisibility(View.VISIBLE);
            shareBtn.setText("");
            shareBtn.setBackgroundResource(R.drawable.share_black);
            shareBtn.setOnClickListener(this);
        } else {
            shareBtn.setVisibility(View.GONE);
        }
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setOnClickListener(this);
        backImage.setBackgroundResource(R.drawable.web_view_close);
        backText.setVisibility(View.GONE);
        //注册广播
        registerNetworkReceiver();
        // The initial url is loaded through loadUrlInWebView, whose only caller is the network
        // receiver registered just above.
        setupWebView();
    }

    private void setupWebView() {
        setWebClients();
        configureWebSettings();
    }

    private void setWebClients() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                EvvoVio.circleLog("Test", "新的url = " + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar is shown at each page start and hidden at each finish, while
                // onProgressChanged moves it in between.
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
                EvvoVio.circleLog(tag, "跳转连接 = " + url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (textView != null) {
                    textView.setText(title);
                }
                EvvoVio.circleLog(tag, "Title = " + title);
                //外部消息
                if (!"1".equals(type)) {
                    // For pages that are not type "1", the latest page title becomes the title the
                    // share button sends.
                    shareTitle = title;
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    private void configureWebSettings() {
        // JavaScript, DOM storage, database storage and geolocation are switched on, while pages
        // loaded from file URLs cannot read other files or other origins. With LOAD_NO_CACHE, each
        // load is fetched from the network rather than from cached copies.
        WebSettings webSettings = webView.getSettings();
        //允许JavaScript执行
        webSettings.setJavaScriptEnabled(true);
        //允许JavaScript自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //文件页面中的JavaScript不可读取其他文件或跨源访问
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //设置页面自适应屏幕大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置是否支持多屏幕触摸放大
        webSettings.setSupportZoom(true);
        //设置是否显示页面放大缩小的控制器
        webSettings.setBuiltInZoomControls(true);
        //设置是否支持全屏浏览器的宽度
        webSettings.setUseWideViewPort(true);
        //设置是否支持缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        //设置是否开启应用程序缓存
        webSettings.setAppCacheEnabled(true);
        //设置是否开启数据库存储
        webSettings.setDatabaseEnabled(true);
        //开启dom存储
        webSettings.setDomStorageEnabled(true);
        //允许定位
        webSettings.setGeolocationEnabled(true);
        //指定缓存大小（最大）
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        //是否支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //设置渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置加载缓存策略
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setupViews, so connectivity broadcasts stop reaching this
        // activity once it is destroyed.
        unregisterNetworkReceiver();
        //置空回调
        HeadImageManager.getInstance().setTransmitListener(null);
        HeadImageManager.getInstance().setTransmitCallback(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.btn_get_button:
                //打开分享页面（有标题，有内容，有图片，有链接）
                if ("1".equals(type)) {
                    // Type "1" shares the link, image, content and title received from the caller.
                    openShareActivity(shareUrl, imageUrl, shareContent, shareTitle);
                } else {//只分享网页
                    // Other types carry no share image of their own, so the provider's image for
                    // key "8" is used, and the page url serves as both the link and the content
                    // text.
                    imageUrl = ShareImageUrlProvider.getInstance().getImageUrl("8");
                    openShareActivity(url, imageUrl, url, shareTitle);
                }
                break;
            case R.id.btn_get_flush:
                if (webView != null) {
                    webView.reload();
                }
                break;
        }
    }

    private void loadUrlInWebView(String url) {
        // Skips the load when the WebView is null.
        if (webView != null) {
            EvvoVio.circleLog(tag, "被调用了");
            webView.loadUrl(url);
        }
    }

    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // On reconnect, any queued message 4 is removed so the simulated run stops before
                // it can hide the page; the WebView is shown again and url is reloaded.
                if (NetWorkIsAvailable.isInternetConnected(ShareLocalWebViewActivity.this)) {//有网络
                    handler.removeMessages(4);
                    webView.setVisibility(View.VISIBLE);
                    noNetWork.setVisibility(View.GONE);
                    loadUrlInWebView(url);
                } else {
                    EvvoVio.circleLog(tag, "没有网络");
                    // Without internet, progress restarts at 0 and a single message 4 begins the
                    // simulated run handled in ActivityHandler.
                    progressBar.setVisibility(View.VISIBLE);
                    progress = 0;
                    handler.sendEmptyMessage(4);
                }
            }
        }
    }

    private void registerNetworkReceiver() {
        // Registered for connectivity changes only; the receiver is kept in a field so onDestroy
        // can unregister the same instance.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter fileter = new IntentFilter();
        fileter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, fileter);
    }

    private void unregisterNetworkReceiver() {
        // The null check covers a destroy that happens before setupViews has registered the
        // receiver.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * 跳转到分享页面且有标题，有内容，有图片，有链接
     *
     * @param shareUrl     分享链接
     * @param imageUrl     分享图片
     * @param shareContant 分享内容
     * @param shareTitle   分享标题
     */
    private void openShareActivity(String shareUrl, String imageUrl, String shareContant, String shareTitle) {
        // Only the four share extras are sent; neither type nor shareFlag is passed on.
        Intent intent = new Intent(ShareLocalWebViewActivity.this, MyShareWebViewActivity.class);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("shareContant", shareContant);
        intent.putExtra("shareTitle", shareTitle);
        startActivity(intent);
    }

    /**
     * Holds the activity only through a WeakReference, so a pending delayed message does not keep
     * a finished activity reachable; once it has been collected, messages are ignored.
     */
    static class ActivityHandler extends Handler {
        WeakReference<ShareLocalWebViewActivity> activityRef;

        public ActivityHandler(ShareLocalWebViewActivity activity) {
            activityRef = new WeakReference<ShareLocalWebViewActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            ShareLocalWebViewActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    //没有网络
                    case 4:
                        // Each message 4 adds one and re-posts itself after 10 ms while below 100,
                        // so from 0 it takes 100 messages, about one second, to reach 100. At that
                        // point the WebView is hidden and the no-network image is shown.
                        activity.progress++;
                        activity.progressBar.setProgress(activity.progress);
                        if (activity.progress < 100) {
                            sendEmptyMessageDelayed(4, 10);
                        }
                        if (activity.progress == 100) {
                            activity.progressBar.setVisibility(View.GONE);
                            activity.webView.setVisibility(View.INVISIBLE);
                            activity.noNetWork.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }
    }

    /**
     * 返回处理
     */
    @Override
    public void onBackPressed() {
        if (webView != null) {
            // With page history, back steps to the previous page instead of closing; with no
            // history, back finishes the activity, and a null WebView leaves the press unhandled.
            if (webView.canGoBack()) {
                webView.goBack();
                int delayMillis = 1000;
                handler.sendEmptyMessageDelayed(2, delayMillis);
            } else {
                finish();
            }
        }
    }
}
