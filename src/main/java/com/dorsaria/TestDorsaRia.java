/*
 * Shows a web page in an embedded WebView, with a loading animation, a title bar, refresh and
 * share buttons, and a network-error bar. onCreate takes url, myUrl and flag from the launching
 * Intent or from saved state. initView and initData then wire the views, check connectivity once,
 * register a broadcast receiver and configure the WebView through showWebView. The page at url is
 * loaded only by the receiver, when a connectivity broadcast reports a connection. Requests
 * outside the white list are answered with a page fetched from CircleBaseUrl.BASE_URL, and page
 * scripts ask for navigation through the "contact" bridge, which posts to MyHandler.
 */
package com.dorsaria;

import com.rennotro.CircleBaseUrl;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Movie;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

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
import com.yx.straightline.ui.msg.model.ExpressionModel.GifView;
import com.yx.straightline.utils.MovieCache;
import com.yx.straightline.widget.whiltelistmanager.WhiteListManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class TestDorsaRia extends BaseActivity implements View.OnClickListener{
    /**
     * Prefix for every log call here; it becomes "DorsaRia" when the activity is rebuilt from
     * saved state, so logs from a restored instance can be told apart.
     */
    private String Tag = "TestDorsaRia";
    private LinearLayout ll_title_back; //返回键
    private TextView tv_title; //标题
    private Button btn_get_button; //分享
    private WebView myWebView; //webview
    private GifView playVoice; //加载动画
    private Button btn_get_flush; //刷新
    private LinearLayout mNetErrorView; //网络 提示框
    /**
     * url is what the receiver loads into the WebView, while myUrl is only handed to the share
     * screen.
     */
    private String url;
    private String myUrl;
    private NotifyDataSetChangedRecieve recieve;
    private Handler handler;
    /**
     * True while the loading animation may still be hidden by onProgressChanged. It is cleared the
     * first time progress passes 50 and set back to true by the receiver before each reload.
     */
    private boolean flag = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start, so the addresses come from the Intent extras;
        // otherwise the three values written in onSaveInstanceState are read back.
        if (savedInstanceState == null){
           url = getIntent().getStringExtra("url");
            myUrl = getIntent().getStringExtra("myUrl");
        }else{
            Tag = "DorsaRia";
            url = savedInstanceState.getString("url");
            myUrl = savedInstanceState.getString("myUrl");
            flag = savedInstanceState.getBoolean("flag");
        }
        // Created here on the main thread, so its messages from the JavaScript bridge and the back
        // button are handled on the UI thread.
        handler = new MyHandler();
        //初始化 ShareSDK
        ShareSDK.initSDK(getApplicationContext());
        // The layout must be set before initView, because findViewById returns views only from the
        // current content view.
        setContentView(R.layout.test_smashed_eggs_activity);
        initView();
        initData();
    }
    //保存到bundle
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads on recreation.
        outState.putString("url",url);
        outState.putString("myUrl",myUrl);
        outState.putBoolean("flag",flag);
    }
    /**
     * 初始化view
     */
    private void initView() {
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_get_button = (Button) findViewById(R.id.btn_get_button);
        myWebView = (WebView) findViewById(R.id.webview);
        playVoice = (GifView) findViewById(R.id.palyview);
        btn_get_flush = (Button) findViewById(R.id.btn_get_flush);
    }

    private void initData() {
        ll_title_back.setOnClickListener(this);
        // Title and share text start empty; the title is later filled by onReceivedTitle or by
        // MyHandler message 2.
        tv_title.setText("");
        btn_get_button.setVisibility(View.VISIBLE);
        btn_get_button.setText("");
        btn_get_button.setBackgroundResource(R.drawable.share_black);
        btn_get_button.setOnClickListener(this);
        //显示网络失败
        mNetErrorView = (LinearLayout) findViewById(R.id.net_status_bar);
        btn_get_flush.setVisibility(View.VISIBLE);
        btn_get_flush.setOnClickListener(this);
        // The error bar is set once here from the current state; later connectivity broadcasts
        // only reload the page and do not touch the bar.
        checkNetWork();
        registerMyReceiver();
        showWebView();

    }

    private void checkNetWork() {
        if (NetWorkIsAvailable.isInternetConnected(this)) {
            if (mNetErrorView != null) {
                mNetErrorView.setVisibility(View.GONE);
            }
        } else {
            if (mNetErrorView != null) {
                mNetErrorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /***
     * 显示WebView的时候调用的函数
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showWebView() {
        // The animation and the clients are installed before the settings, and all of this runs
        // before any page is loaded.
        showMyWebView();
        setMyWebView();
    }
    /***
     * 加载WebView
     */
    private void showMyWebView() {
        startMoive();
        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded into this same WebView and reported as handled by
                // returning true, except the bridge-loaded signal URL, which is dropped so no load
                // is started for it.
                if (!"wvjbscheme://__BRIDGE_LOADED__".equals(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                                                  HttpAuthHandler handler, String host, String realm) {
                // Stored credentials are used only when the handler allows it and exactly a
                // username and password pair is found; in any other case the request is cancelled.
                String[] credentials = handler.useHttpAuthUsernamePassword()
                        ? view.getHttpAuthUsernamePassword(host, realm) : null;
                if (credentials != null && credentials.length == 2) {
                    handler.proceed(credentials[0], credentials[1]);
                } else {
                    handler.cancel();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String roundUrl) {
                // A URL not in the white list gets no request of its own: it is logged, and the
                // body of BASE_URL + "files/home.html" is served in its place. Returning null for
                // white-listed URLs lets the WebView fetch them normally.
                if (!WhiteListManager.getInstance().isInWhiteList(roundUrl)){
                    EvvoVio.circleLog(Tag, "url = "+roundUrl);
                    //截持到的链接
                    try {
                        URL url = new URL(CircleBaseUrl.BASE_URL + "files/home.html");
                        URLConnection connection = url.openConnection();
                        String contentType = connection.getContentType();
                        // For "text/html; charset=UTF-8", mimeType is "text/html" and encoding is
                        // the text after "charset=" (8 characters) up to the next ";", here
                        // "UTF-8". A missing header gives null for both.
                        String mimeType = contentType == null ? null : contentType.split(";")[0].trim();
                        String encoding = contentType != null && contentType.toLowerCase().contains("charset=")
                                ? contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim() : null;
                        return new WebResourceResponse(mimeType, encoding,connection.getInputStream());
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If the replacement page cannot be fetched, an empty text/plain body is
                        // served, so the non-white-listed resource still does not load.
                        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
                    }
                }
                return null;
            }
        });
        myWebView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (tv_title != null) {
                    tv_title.setText(title);
                }
            }
            //标题外 返回的是进度
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs 0 to 100. The first value above 50 hides the animation and shows
                // the WebView, and clearing flag keeps later progress events from repeating this.
                if (newProgress>50&&flag){
                   stopMoive();
                    flag = false;
                }
            };
        });
    }
    /***
     * 进行WebView的基本设置
     */
    private void setMyWebView() {
        WebSettings webSettings = myWebView.getSettings();
        // JavaScript is needed for the "contact" bridge added below.
        webSettings.setJavaScriptEnabled(true); //设置js 可用
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); //提高渲染的优先级
        // With no cache, every load and reload goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        // Scripts see this object as "contact". receiverMsg does not touch the WebView itself: it
        // wraps the URL in a what=1 message, and MyHandler loads it on the UI thread.
        myWebView.addJavascriptInterface(new JsBridgeCallback() {
            @Override
            public void onJsFunctionCalled(String tag) {
                EvvoVio.circleLog(Tag,"tag == "+tag);
            }

            @JavascriptInterface
            public void receiverMsg(String url) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = url;
                handler.sendMessage(msg);
                EvvoVio.circleLog(Tag,"跳转的连接:"+url);
            }
        }, "contact");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerMyReceiver in initData.
        unRegisterMyReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_back:
                // After going back in history, message 2 is posted one second later to copy the
                // WebView's title into the title bar. Only when there is no history does back
                // close the activity.
                if (myWebView.canGoBack()){
                    myWebView.goBack();
                    handler.sendEmptyMessageDelayed(2,1000);
                }else{
                    finish();
                }
                break;
            case R.id.btn_get_button:
              //分享
                shareStart();
                break;
            case R.id.btn_get_flush:
                if (myWebView != null) {
                    myWebView.reload();
                }
                break;
        }
    }
    /**
     * Listens for connectivity changes and for the "com.dorsaria.flush_activity" action, both
     * registered in registerMyReceiver.
     */
    class NotifyDataSetChangedRecieve extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On a connectivity broadcast with a connection present, flag is re-armed so the next
            // progress past 50 runs stopMoive again, and url is loaded afresh.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetWorkIsAvailable.isInternetConnected(TestDorsaRia.this)) {
                    flag =true;
                    loadUrl(url);
                } else {
                     EvvoVio.circleLog(Tag,"没有网络");
                }
            }else if ("com.dorsaria.flush_activity".equals(action)){
                if (myWebView!=null){
                    myWebView.reload();
                }
            }
        }

    }
    class MyHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            // Message 1 carries a URL from the JavaScript bridge; message 2 refreshes the title
            // after the back button.
            switch (msg.what){
                case  1:
                    if (myWebView!=null&&msg.obj!=null){
                        myWebView.loadUrl((String)msg.obj);
                    }
                    break;
                case 2:
                    if (myWebView!=null){
                        EvvoVio.circleLog(Tag,"标题：==="+myWebView.getTitle());
                        if (tv_title!=null){
                            tv_title.setText(myWebView.getTitle());
                        }
                    }
                    break;
            }
        }
    }
    /**
     * The decoded animation is kept in the shared MovieCache under "mallGif", so later screens
     * reuse it instead of decoding the raw resource again.
     */
    private void startMoive() {
        //动画
        LruCache<String, Movie> map = MovieCache.getInstance().getMovie();
        if (map.get("mallGif") != null) {
            if (playVoice!=null){
                playVoice.setVisibility(View.VISIBLE);
                playVoice.setMovie(map.get("mallGif"));
            }
        } else {
            InputStream movieStream = getResources().openRawResource(R.raw.mall);
            Movie movie = Movie.decodeStream(movieStream);
            try {
                movieStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed decode shows nothing and is not cached, so the next call tries the decode
            // again.
            if (movie != null) {
                if (playVoice!=null){
                    playVoice.setVisibility(View.VISIBLE);
                    playVoice.setMovie(movie);
                }
                map.put("mallGif", movie);
            } else {
                EvvoVio.circleLog(Tag,"梦想城动画显示出错");
            }
        }
    }
    /**
     * Undoes startMoive and reveals the WebView; it is called from onProgressChanged.
     */
    private void stopMoive(){
        if (playVoice!=null){
            playVoice.clearAnimation();
            playVoice.setVisibility(View.INVISIBLE);
        }
        if (myWebView != null) {
            myWebView.setVisibility(View.VISIBLE);
        }
    }
    private void loadUrl(String url){
        if (myWebView != null) {
            EvvoVio.circleLog(Tag,"被调用了");
            myWebView.loadUrl(url);
        }
    }
    private void registerMyReceiver() {
        recieve = new NotifyDataSetChangedRecieve();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Custom action paired with the reload branch in NotifyDataSetChangedRecieve.
        filter.addAction("com.dorsaria.flush_activity");
        registerReceiver(recieve, filter);
    }

    private void unRegisterMyReceiver() {
        if (recieve!=null){
            unregisterReceiver(recieve);
        }
    }
    /**
     * The share screen gets myUrl, not the loaded url.
     */
    private void shareStart() {
        Intent intent = new Intent(this, ShowShareActivity.class);
        intent.putExtra("url",myUrl);
        startActivity(intent);
    }
}
