/*
 * Hosts a web page in a WebView with a loading animation, a title bar, a refresh button and a
 * share button. Requests for URLs outside WhiteListManager's list are answered with the body of
 * files/home.html from CircleBaseUrl.BASE_URL. Pages can ask to navigate through a JavaScript
 * object named "contact", whose calls are relayed through MyHandler and honoured only while the
 * current page is whitelisted. A broadcast receiver reloads the start URL when connectivity
 * returns, and reloads the page when CSharedTask sends the flush action. The share button opens
 * ShowShareActivity with myUrl.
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
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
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

public class DorsaRia extends BaseActivity implements View.OnClickListener {

    private WebView myWebView;

    /**
     * Start address of the page; it is loaded only from the receiver's connectivity branch.
     */
    private String url;


    /**
     * Link handed to the share screen, kept separate from the page address.
     */
    private String myUrl;

    private String Tag = "DorsaRia";

    private NotifyDataSetChangedRecieve recieve;

    private LinearLayout mNetErrorView;

    private Handler handler;

    /**
     * True while the loading animation is showing. It is cleared at the first progress report
     * above 50 and set again before a reconnect reload.
     */
    private boolean flag = true;

    private LinearLayout ll_title_back;

    private TextView tv_title;

    private Button btn_get_button;

    private GifView playVoice;

    private Button btn_get_flush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh launch takes both URLs from intent extras. A recreated activity restores them,
        // together with flag, from the bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            url = getIntent().getStringExtra("url");
            myUrl = getIntent().getStringExtra("myUrl");
        } else {
            Tag = "DorsaRia";
            url = savedInstanceState.getString("url");
            myUrl = savedInstanceState.getString("myUrl");
            flag = savedInstanceState.getBoolean("flag");
        }
        // Created before initData so that the JavaScript bridge and the back button have a handler
        // to post to.
        handler = new MyHandler();
        ShareSDK.initSDK(getApplicationContext());
        setContentView(R.layout.smashed_eggs_activity);
        initView();
        initData();
    }


    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putString("myUrl", myUrl);
        outState.putBoolean("flag",flag);
    }

    private void initView(){
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_get_button = (Button) findViewById(R.id.btn_get_button);
        myWebView=((WebView) findViewById(R.id.webview));
        playVoice = (GifView) findViewById(R.id.palyview);
        btn_get_flush = (Button) findViewById(R.id.btn_get_flush);
    }

    @SuppressLint("AddJavascriptInterface")
    private void initData(){
        /* 返回*/
        ll_title_back.setOnClickListener(this);
        tv_title.setText("");

        btn_get_button.setVisibility(View.VISIBLE);
        btn_get_button.setText("");
        btn_get_button.setBackgroundResource(R.drawable.share_black);
        btn_get_button.setOnClickListener(this);

        mNetErrorView = (LinearLayout) findViewById(R.id.net_status_bar);
        /** 刷新 */
        btn_get_flush.setVisibility(View.VISIBLE);
        btn_get_flush.setOnClickListener(this);

        // The order matters here: the network banner is set first, then the receiver is
        // registered, then the WebView clients are installed, and the bridge is added last.
        checkNetWork();
        registerMyReceiver();
        showWebView();

        // Exposed to page scripts as "contact"; receiverMsg is its only method marked
        // @JavascriptInterface, so it is the only one pages can call.
        Object JsInter = JsTest();
        myWebView.addJavascriptInterface(JsInter, "contact");
    }

    /**
     * 检查网络是否可用
     */
    private void checkNetWork(){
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

    @SuppressLint("SetJavaScriptEnabled")
    private void showWebView() {
        WebSettings settings = myWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        CookieManager cookieManager = CookieManager.getInstance();
        //允许cookie
        cookieManager.setAcceptCookie(true);


        //加载
        myWebView.setVisibility(View.INVISIBLE);
        // The WebView stays invisible behind the animation until onProgressChanged first passes
        // 50.
        startMoive();
        myWebView.setWebViewClient(new WebViewClient(){
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                //在白名单内则为false
                if (!WhiteListManager.getInstance().isInWhiteList(url)) {
                    EvvoVio.circleLog(Tag, "url = " + url);
                    try {
                        // The blocked request is answered with home.html fetched over a plain
                        // URLConnection. Returning null at the end lets the WebView load
                        // whitelisted URLs itself.
                        URL url_123 = new URL(CircleBaseUrl.BASE_URL + "files/home.html");
                        URLConnection connection = url_123.openConnection();
                        String contentType = connection.getContentType();
                        // MIME type and charset are split out of Content-Type. For "text/html;
                        // charset=UTF-8", mimeType is "text/html" and encoding is "UTF-8", taken
                        // after "charset=" up to the next ";". A header without a charset gives a
                        // null encoding.
                        String mimeType = contentType == null ? null : contentType.split(";")[0].trim();
                        String encoding = contentType != null && contentType.toLowerCase().contains("charset=")
                                ? contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim() : null;
                        return new WebResourceResponse(mimeType, encoding, connection.getInputStream());
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On an I/O failure the blocked URL gets an empty text/plain body, so its
                        // own content is still not loaded.
                        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
                    }
                }
                return null;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                EvvoVio.circleLog(Tag, "访问的Web = " + url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        myWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // flag makes this fire once per load. With progress reports of 30, 60 and 100, the
                // animation stops at 60 only.
                if (newProgress > 50 && flag){
                    stopMoive();
                    flag = false;
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (tv_title != null) {
                    tv_title.setText(title);
                }
                EvvoVio.circleLog(Tag, "title=" + title);
            }
        });


    }

    //当程序被干掉的时候
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterMyReceiver();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.ll_title_back:
                // Back walks the WebView history while any remains, and closes the activity once
                // none is left. Message 2 copies the WebView's title into tv_title 1000 ms after
                // goBack.
                if (myWebView.canGoBack()){
                    myWebView.goBack();
                    handler.sendEmptyMessageDelayed(2,1000);
                }else{
                    finish();
                }
                break;
            case R.id.btn_get_button:
                shareStart();
                break;
            case R.id.btn_get_flush:
                if (myWebView != null){
                    myWebView.reload();
                }
                break;
        }

    }



    //开始动画
    private void startMoive(){
        LruCache<String, Movie> lruMovieCache = MovieCache.getInstance().getMovie();
        // The decoded animation is kept under "mallGif" in MovieCache's LruCache, so later
        // launches skip decoding R.raw.mall.
        if (lruMovieCache.get("mallGif") != null) {
            if (playVoice != null) {
                playVoice.setVisibility(View.VISIBLE);
                playVoice.setMovie(lruMovieCache.get("mallGif"));
            }
        } else {
            InputStream rawStream = getResources().openRawResource(R.raw.mall);
            Movie movie;
            try {
                movie = Movie.decodeStream(rawStream);
            } finally {
                try {
                    rawStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (movie != null) {
                if (playVoice != null) {
                    playVoice.setVisibility(View.VISIBLE);
                    playVoice.setMovie(movie);
                }
                lruMovieCache.put("mallGif", movie);
            } else {
                EvvoVio.circleLog(Tag, "梦想城动画显示出错");
            }
        }
    }

    /**
     * Besides hiding the animation, this is what makes the WebView visible.
     */
    private void stopMoive() {
        if (playVoice != null) {
            playVoice.clearAnimation();
            playVoice.setVisibility(View.INVISIBLE);
        }
        if (myWebView != null) {
            myWebView.setVisibility(View.VISIBLE);
        }
    }

    class NotifyDataSetChangedRecieve extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On a connectivity broadcast with internet available, flag is reset so the
            // stop-animation step runs again for this reload.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){

                if (NetWorkIsAvailable.isInternetConnected(DorsaRia.this)) {
                    flag = true;
                    loadUrl(url);
                }else{
                    EvvoVio.circleLog(Tag,"没有网络");
                }
            }else if ("com.dorsaria.flush_activity".equals(action)){
                if (myWebView != null)
                    myWebView.reload();
            }


        }
    }

    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // what 1 comes from the JavaScript bridge with a URL in obj; what 2 comes from the
            // back button.
            switch (msg.what){
                case 1:
                    if (myWebView != null && msg.obj != null) {
                        String pageUrl = myWebView.getUrl();
                        // The check looks at the page currently shown, not at the requested URL. A
                        // whitelisted page may therefore request any URL, and a null page URL
                        // refuses the request.
                        if (pageUrl != null && WhiteListManager.getInstance().isInWhiteList(pageUrl)) {
                            myWebView.loadUrl((String) msg.obj);
                        } else {
                            EvvoVio.circleLog(Tag, "页面不在白名单内: " + pageUrl);
                        }
                    }
                    break;
                case 2:
                    if (myWebView != null) {
                        EvvoVio.circleLog(Tag,"标题：===" + myWebView.getTitle());
                        if (tv_title != null) {
                            tv_title.setText(myWebView.getTitle());
                        }
                    }
                    break;
            }

        }
    }

    private void loadUrl(String url){
        if (myWebView != null){
            EvvoVio.circleLog(Tag,"被调用了");
            myWebView.loadUrl(url);
        }
    }

    /**
     * receiverMsg runs on the WebView's JavaScript thread, not the UI thread. It therefore hands
     * the URL to handler as message 1 instead of touching the WebView directly.
     */
    public Object JsTest(){
        return new Object(){
            @JavascriptInterface
            public void receiverMsg(String msg){
                Message my = Message.obtain();
                my.what = 1;
                my.obj = msg;
                handler.sendMessage(my);
                EvvoVio.circleLog(Tag,"跳转的连接:" + msg);
            }
        };
    }


    /**
     * 注册广播
     */
    private void registerMyReceiver(){
        // One receiver covers both actions; the reference is kept so onDestroy can unregister it.
        recieve = new NotifyDataSetChangedRecieve();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.dorsaria.flush_activity");
        registerReceiver(recieve, intentFilter);
    }


    /**
     * 取消注册广播
     */
    private void unRegisterMyReceiver(){
        // The null check covers an activity destroyed before initData registered the receiver.
        if (recieve != null) {
            unregisterReceiver(recieve);
        }
    }


    /**
     * myUrl travels as the "url" extra, which ShowShareActivity reads into linkUrl.
     */
    private void shareStart(){
        Intent intent = new Intent(this,ShowShareActivity.class);
        intent.putExtra("url",myUrl);
        startActivity(intent);
    }


}
