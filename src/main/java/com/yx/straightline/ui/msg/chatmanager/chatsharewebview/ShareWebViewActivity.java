/*
 * Shows a web page in an embedded WebView and lets the user pass it on to a share screen. onCreate
 * takes the page and share fields from the launching Intent, or from the saved Bundle after
 * recreation. It then finds the views, wires the clicks, registers a connectivity receiver and
 * configures the WebView. The page is loaded only from that receiver: a connected report loads
 * url, and a disconnected report starts a counted progress animation on MyHandler that ends by
 * showing the no-network image. The share button hands the fields to MyShareWebViewActivity; type
 * "1" uses the caller's share fields, and any other type uses the page url and the title taken
 * from the page.
 */
package com.yx.straightline.ui.msg.chatmanager.chatsharewebview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.dorsaria.JsBridgeCallback;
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
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageManager;

import java.lang.ref.WeakReference;

/**
 *         描         述：内置web浏览刷新器
 */

public class ShareWebViewActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Kept so that onDestroy unregisters exactly the instance that was registered; it stays null
     * until registerMyReceiver runs.
     */
    private NotifyDataSetChangedRecieve recieve;
    private WebView myWebView;
    private Button btn_get_button;
    private LinearLayout ll_title_back;
    private TextView tv_title;
    private Button btn_get_flush;
    /**
     * Log tag, which onCreate replaces with a different name when the activity is restored from a
     * Bundle.
     */
    private String Tag = "ShareWebViewActivity";
    private String url = "";
    private String shareUrl = "";
    private String imageUrl = "";
    private String shareContant = "";
    private String shareTitle = "";
    /**
     * Counted progress from 0 to 100, advanced one step per message 4 and reset to 0 on each
     * lost-connection report.
     */
    private int loadProcess = 0;
    /**
     * "1" means the caller supplied full share data; if the extra is absent, getStringExtra gives
     * null, which takes the non-"1" paths everywhere below.
     */
    private String type = "0";
    /**
     * Any value other than "0", including null from a missing extra, hides the share button in
     * initData.
     */
    private String shareFlag = "0";//0  参与分享   1 直接显示
    private Handler handler;
    private ProgressBar progressbar;
    private ImageView no_network;
    private ImageView back1;
    private TextView tv_back;
    /**
     * Used by shouldOverrideUrlLoading with String.matches, so the whole address must fit: an
     * http, ftp or https scheme, then a dotted host name or four-part IPv4, an optional port and
     * an optional path. An https address with a host and a path matches, while a tel: address does
     * not.
     */
    private String urlPatten = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})"
            + "|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))"
            + "(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // A null Bundle means a fresh launch, so fields come from the Intent; otherwise they come
        // from the keys written in onSaveInstanceState.
        if(savedInstanceState == null){
            type = getIntent().getStringExtra("type");
            shareFlag = getIntent().getStringExtra("shareFlag");
            if("1".equals(type)){
                url = getIntent().getStringExtra("url");
                shareUrl = getIntent().getStringExtra("shareUrl");
                imageUrl = getIntent().getStringExtra("imageUrl");
                shareContant = getIntent().getStringExtra("shareContant");
                shareTitle= getIntent().getStringExtra("shareTitle");
            }else {
                url = getIntent().getStringExtra("url");
            }
        }else{
            Tag = "ShowJHQWebActivity";
            url = savedInstanceState.getString("url");
            shareUrl = savedInstanceState.getString("shareUrl");
            loadProcess = savedInstanceState.getInt("loadProcess");
            imageUrl= savedInstanceState.getString("imageUrl");
            shareContant= savedInstanceState.getString("shareContant");
            shareTitle = savedInstanceState.getString("shareTitle");
            shareFlag = savedInstanceState.getString("shareFlag");
            type = savedInstanceState.getString("type");
        }
        // Created before initData because the receiver registered there and onBackPressed both
        // post to it.
        handler = new MyHandler(this);
        // 初始化ShareSDK
        ShareSDK.initSDK(getApplicationContext());
        setContentView(R.layout.show_web_view_activity);
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key here must match the key read back in the restore branch of onCreate, or that
        // field comes back null after recreation.
        outState.putString("url",url);
        outState.putString("shareUrl",shareUrl);
        outState.putString("type",type);
        outState.putString("imageUrl",imageUrl);
        outState.putString("shareContant",shareContant);
        outState.putString("shareTitle",shareTitle);
        outState.putInt("loadProcess",loadProcess);
        outState.putString("shareFlag",shareFlag);
    }

    private void initView(){
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_get_button = (Button)findViewById(R.id.btn_get_button);
        myWebView = (WebView) findViewById(R.id.webview);
        btn_get_flush = (Button) findViewById(R.id.btn_get_flush);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        no_network = (ImageView)findViewById(R.id.no_network);
        back1 = (ImageView)findViewById(R.id.back1);
        tv_back = (TextView) findViewById(R.id.tv_back);
    }

    private void initData(){
        ll_title_back.setOnClickListener(this);
        tv_title.setText("");
        // The share button is shown only when shareFlag is exactly "0".
        if("0".equals(shareFlag)){
            btn_get_button.setVisibility(View.VISIBLE);
            btn_get_button.setText("");
            btn_get_button.setBackgroundResource(R.drawable.share_black);
            btn_get_button.setOnClickListener(this);
        }else {
            btn_get_button.setVisibility(View.GONE);
        }
        btn_get_flush.setVisibility(View.VISIBLE);
        btn_get_flush.setOnClickListener(this);
        back1.setBackgroundResource(R.drawable.web_view_close);

        tv_back.setVisibility(View.GONE);
        // Registering the receiver is the only route to loadUrl, so the page loads only after a
        // connectivity broadcast arrives.
        registerMyReceiver();
        showWebView();
    }

    private void showWebView(){
        showMyWebView();
        setMyWebView();
    }

    private void showMyWebView() {
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                EvvoVio.circleLog("Test", "myUrl" + " = " + url);
                // Always returns true, so the WebView never navigates on its own: addresses
                // matching urlPatten are loaded into this same view, and all other addresses are
                // dropped.
                if(url.matches(urlPatten)){
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Stored credentials are reused only when the handler permits it and exactly a
                // username and password pair is found; otherwise the request is cancelled.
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
                EvvoVio.circleLog("Test", "url" + " = " + url);
                // Only this exact address gets an explicit null; every other address goes to the
                // default handling.
                if ("wvjbscheme://__BRIDGE_LOADED__".equals(url)) {
                    return null;
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar appears when each page starts and is hidden again in
                // onPageFinished.
                if(progressbar!=null){
                    progressbar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(progressbar!=null){
                    progressbar.setVisibility(View.GONE);
                }
                EvvoVio.circleLog(Tag, "跳转连接 = " + url);
            }
        });


        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                if (tv_title != null) {
                    tv_title.setText(s);
                }
                // For types other than "1", the page's title becomes the share title, so the share
                // button always uses the current page's title.
                if(!"1".equals(type)){
                    shareTitle = s;
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                if(progressbar!=null){
                    // Real load progress uses the same bar as the counted progress in MyHandler,
                    // so the two can overwrite each other's value.
                    progressbar.setProgress(i);
                }
            }
        });
    }

    private void setMyWebView() {
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //支持内容重新布局
        webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowContentAccess(true); //支持内容访问

        // Exposed to page scripts under the name "contact".
        myWebView.addJavascriptInterface(new JsBridgeCallback(){

            //JS给原生设置tag时候回调
            @Override
            public void onJsFunctionCalled(String tag) {
                EvvoVio.circleLog(Tag,"tag == " + tag);
            }

            @JavascriptInterface
            public void receiverImageUrl(String url){
                // For type "1", page-supplied images are ignored to keep the caller's image; for
                // other types the stored value is replaced again in onClick before sharing.
                if(!"1".equals(type)){
                    imageUrl = url;
                    EvvoVio.circleLog(Tag, "string 图片连接 = " + imageUrl);
                }
            }
        }, "contact" );
    }

    @Override
    protected void onDestroy() {
        // Teardown order: the receiver is unregistered, HeadImageManager callbacks are cleared,
        // and pending messages 2 and 4 are dropped so the handler no longer touches views, and
        // only then is the WebView destroyed.
        super.onDestroy();
        unRegisterMyReceiver();
        HeadImageManager.getInstance().setTransmitCallback(null);
        HeadImageManager.getInstance().setTransmitListener(null);
        handler.removeCallbacksAndMessages(null);
        if(myWebView!=null){
            myWebView.destroy();
        }
    }

    //监听
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.btn_get_button:
                // Type "1" shares the caller's fields unchanged; otherwise the page url serves as
                // both link and content, with the image taken from ShareImageUrlProvider under key
                // "8".
                if("1".equals(type)){
                    shareStart(shareUrl,imageUrl,shareContant,shareTitle);
                }else {
                    imageUrl = ShareImageUrlProvider.getInstance().getImageUrl("8");
                    shareStart(url,imageUrl,url,shareTitle);
                }
                break;
            case R.id.btn_get_flush:
                if(myWebView!=null){
                    // Reloads the current page in place; this does not go back to the url field if
                    // the user has navigated away.
                    myWebView.reload();
                }
                break;
        }
    }

    /**
     * 加载网页
     * @param url
     */
    private void loadUrl(String url) {
        // Does nothing if the WebView was never found.
        if(myWebView!=null){
            EvvoVio.circleLog(Tag,"被调用了");
            myWebView.loadUrl(url);
        }
    }

    private void registerMyReceiver(){
        recieve = new NotifyDataSetChangedRecieve();
        IntentFilter intentFilter = new IntentFilter();
        // Listens only for connectivity-change broadcasts, which drive both the page load and the
        // no-network display.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(recieve,intentFilter);
    }

    private void unRegisterMyReceiver(){
        if(recieve!=null){
            unregisterReceiver(recieve);
        }
    }

    /**
     * 分享跳转
     * @param shareUrl 点开分享的链接
     * @param imageUrl 图片链接
     * @param shareContent 分享内容
     * @param shareTitle 分享标题
     */
    private void shareStart(String shareUrl,String imageUrl,String shareContent,String shareTitle){
        // The extras use the same key spellings as this activity's own Intent extras, including
        // "shareContant".
        Intent intent = new Intent(this,MyShareWebViewActivity.class);
        intent.putExtra("shareUrl",shareUrl);
        intent.putExtra("imageUrl",imageUrl);
        intent.putExtra("shareContant",shareContent);
        intent.putExtra("shareTitle",shareTitle);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // If myWebView is null, a back press does nothing at all.
        if(myWebView!=null){
            if(myWebView.canGoBack()){
                myWebView.goBack();
                // Message 2 copies the WebView's title into the header after 1000 ms, so the title
                // is read once the back navigation has had time to load.
                handler.sendEmptyMessageDelayed(2,1000);
            }else {
                finish();
            }
        }
    }

    /**
     * 网络变化接收器
     */
    class NotifyDataSetChangedRecieve extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action registered in registerMyReceiver is handled; any other action is
            // ignored.
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                if (NetWorkIsAvailable.isInternetConnected(ShareWebViewActivity.this)) {
                    // Cancels any running counted progress, brings the WebView back and reloads
                    // the starting url, not the page the user last visited.
                    handler.removeMessages(4);
                    myWebView.setVisibility(View.VISIBLE);
                    no_network.setVisibility(View.GONE);
                    loadUrl(url);
                } else {
                    EvvoVio.circleLog(Tag, "没有网络");
                    progressbar.setVisibility(View.VISIBLE);
                    handler.removeMessages(4);
                    // Restarts the count from 0: message 4 fires every 10 ms, so about 100 steps,
                    // roughly one second, pass before the no-network image shows.
                    loadProcess = 0;
                    handler.sendEmptyMessage(4);
                }
            }
        }
    }

    /**
     * 持有弱引用的Handler
     */
    static class MyHandler extends Handler {
        /**
         * A weak reference, so pending messages do not keep a finished activity alive; once it has
         * been collected, every message is ignored.
         */
        WeakReference<ShareWebViewActivity> weakReference;

        public MyHandler(ShareWebViewActivity chatObject) {
            weakReference = new WeakReference<>(chatObject);
        }

        @Override
        public void handleMessage(Message msg) {
            final ShareWebViewActivity outerClass = weakReference.get();
            if (outerClass != null) {
                switch (msg.what) {
                    // Refreshes the header from the WebView's current title, posted after a back
                    // navigation.
                    case 2:
                            if (outerClass.myWebView != null) {
                                if (outerClass.tv_title != null) {
                                    outerClass.tv_title.setText(outerClass.myWebView.getTitle());
                                }
                            }
                        break;
                    case 4:
                            // Each step adds one; going from 99 to 100 schedules no further
                            // message and swaps the WebView for the no-network image.
                            outerClass.loadProcess++;
                            outerClass.progressbar.setProgress(outerClass.loadProcess);
                            if (outerClass.loadProcess < 100) {
                                sendEmptyMessageDelayed(4, 10);
                            }
                            if (outerClass.loadProcess == 100) {
                                outerClass.progressbar.setVisibility(View.GONE);
                                outerClass.myWebView.setVisibility(View.INVISIBLE);
                                outerClass.no_network.setVisibility(View.VISIBLE);
                            }
                        break;
                }
            }
        }
    }
}
