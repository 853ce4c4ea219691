/*
 * Shows a web page opened from a share card in the Tencent smtt WebView, with a back/title bar, a
 * reload button and a share button. onCreate reads the page url, the raw share link and, for type
 * "1", the card image, text and title, either from the launching Intent or from the saved bundle.
 * It then sets up the WebView clients, the settings and a JavaScript bridge named "contact", and
 * registers a connectivity receiver. initData never loads the page itself; the receiver loads url
 * when the network is reported connected. Requests whose URL fails the whitelist are answered with
 * a fixed home page. MyHandler carries deferred work: it refreshes the title after going back,
 * turns share-task results into a MyShareActivity launch, and runs a simulated progress bar that
 * ends on the no-network image.
 */
package com.yx.straightline.ui.msg.chatmanager.chatsharemodel;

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
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.searchfriendorgroup.UserInfoOpener;
import com.yx.straightline.ui.msg.transmit.TransmitListener;
import com.yx.straightline.ui.msg.transmit.TransmitCallback;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageManager;
import com.yx.straightline.utils.UserPrefs;
import com.yx.straightline.widget.whiltelistmanager.WhiteListManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的加载Wap链接页面
 */
public class ShowJHQWebActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Log tag, also read by MyHandler through its activity reference.
     */
    private String Tag = "ShowJHQWebActivity";
    private WebView myWebView;
    private LinearLayout ll_title_back;
    private TextView tv_title;

    private ImageView no_network;
    private Button btn_get_flush;
    private ProgressBar progressbar;
    /**
     * "0" means the share card must be fetched through ShareTask; "1" means the Intent already
     * carried the image, text and title.
     */
    private String type = "";
    private String url = "";
    /**
     * Raw share link passed on to MyShareActivity; goBackMyHome may rewrite its raw_id value.
     */
    private String shareUrl = "";
    private Button btn_get_button;
    private NotifyDataSetChangedRecieve recieve;
    private Handler handler;

    private String imageUrl = "";    //网络图片的URL地址
    private String shareContant = "";//分享文字
    private String shareTitle = "";//分享标题

    /**
     * Counter for the simulated progress bar, from 0 to 100; it is saved across recreation under
     * "loadProcess".
     */
    private int loadProcess = 0;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState == null){
            type = getIntent().getStringExtra("type");
            // A missing or unknown type leaves url and shareUrl at "", which the receiver would
            // then load as an empty URL.
            if("0".equals(type)){
                url = getIntent().getStringExtra("url");
                shareUrl = getIntent().getStringExtra("shareUrl");
            }else if("1".equals(type)){
                url = getIntent().getStringExtra("url");
                shareUrl = getIntent().getStringExtra("shareUrl");

                imageUrl = getIntent().getStringExtra("imageUrl");
                shareContant = getIntent().getStringExtra("shareContant");
                shareTitle = getIntent().getStringExtra("shareTitle");
            }

        }else{
            Tag = "ShowJHQWebActivity";
            url = savedInstanceState.getString("url");
            // The key "myUrl" must match the one written in onSaveInstanceState; shareUrl is
            // stored under that name, not "shareUrl".
            shareUrl = savedInstanceState.getString("myUrl");
            loadProcess = savedInstanceState.getInt("loadProcess");
            type = savedInstanceState.getString("type");
            imageUrl = savedInstanceState.getString("imageUrl");
            shareContant = savedInstanceState.getString("shareContant");
            shareTitle = savedInstanceState.getString("shareTitle");
        }

        // The handler must exist before initData registers the receiver, because the receiver and
        // the click handlers post to it.
        handler = new MyHandler(this);
        ShareSDK.initSDK(getApplicationContext());
        setContentView(R.layout.show_web_view_activity);
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url",url);
        // Saved under "myUrl", the key that onCreate reads back on recreation.
        outState.putString("myUrl",shareUrl);
        outState.putInt("loadProcess",loadProcess);
        outState.putString("type",type);
        outState.putString("imageUrl",imageUrl);
        outState.putString("shareContant",shareContant);
        outState.putString("shareTitle",shareTitle);
    }

    private void initView(){
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_get_button = (Button)findViewById(R.id.btn_get_button);

        myWebView = (WebView) findViewById(R.id.webview);
        btn_get_flush = (Button)findViewById(R.id.btn_get_flush);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        no_network = (ImageView) findViewById(R.id.no_network);
    }

    private void initData(){
        ll_title_back.setOnClickListener(this);
        tv_title.setText("");

        btn_get_button.setVisibility(View.VISIBLE);
        btn_get_button.setText("");
        btn_get_button.setBackgroundResource(R.drawable.share_black);
        btn_get_button.setOnClickListener(this);

        btn_get_flush.setVisibility(View.VISIBLE);
        btn_get_flush.setOnClickListener(this);

        // The receiver is registered before the WebView is configured, but onReceive runs on the
        // main thread, so it cannot run before onCreate returns and the settings are in place.
        registerMyReceiver();

        showWebView();
    }

    private void showWebView(){
        showMyWebView();
        setMyWebView();
    }

    private void showMyWebView(){       //设置WebView的回调
        myWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //JS桥接的加载通知不需要打开
                if(("wvjbscheme://__BRIDGE_LOADED__").equals(url)) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Stored credentials are used only when the handler allows it and exactly two
                // values (user name and password) are stored; otherwise the request is cancelled.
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
                //不在白名单内的链接，改为返回首页的内容
                if(!WhiteListManager.getInstance().isInWhiteList(url)){
                    EvvoVio.circleLog(Tag,"url = " + url);
                    try {
                        URLConnection urlConnet = new URL("http://www.homepage.example/").openConnection();
                        String contentType = urlConnet.getContentType();
                        // The mime type is the part of Content-Type before the first ";". For
                        // example, "text/html; charset=UTF-8" gives "text/html".
                        String mimeType = contentType == null ? null : contentType.split(";")[0].trim();
                        // The offset 8 is the length of "charset="; with the same example, the
                        // encoding becomes "UTF-8". With no charset parameter, the encoding is
                        // null.
                        String encoding = contentType != null && contentType.toLowerCase().contains("charset=")
                                ? contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim() : null;
                        return new WebResourceResponse(mimeType, encoding, urlConnet.getInputStream());
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If the home page cannot be fetched, an empty plain-text body is returned
                        // instead of the blocked content.
                        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
                    }
                }
                return null;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                EvvoVio.circleLog("Test","标记 = " + errorResponse.getStatusCode());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar is shown when a page starts and hidden in onPageFinished, while
                // onProgressChanged moves its value in between.
                if(progressbar != null) {
                    progressbar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(progressbar != null) {
                    progressbar.setVisibility(View.GONE);
                }
                EvvoVio.circleLog(Tag,"跳转连接 = " + url);
            }
        });

        myWebView.setWebChromeClient(new WebChromeClient(){
            //获取网页标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if(tv_title != null) {
                    tv_title.setText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if(progressbar != null){
                    progressbar.setProgress(newProgress);
                }
            }
        });
    }

    private void setMyWebView(){
        WebSettings settings = myWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置可以访问文件
        settings.setAllowFileAccess(true);
        //设置布局算法
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //启用缩放功能
        settings.setSupportZoom(true);
        //启用内置的缩放装置
        settings.setBuiltInZoomControls(true);
        //支持viewport
        settings.setUseWideViewPort(true);
        //支持多窗口
        settings.setSupportMultipleWindows(true);
        //页面缩放至适合屏幕宽度
        settings.setLoadWithOverviewMode(true);
        //设置应用程序缓存
        settings.setAppCacheEnabled(true);
        //启用数据库存储API
        settings.setDatabaseEnabled(true);
        //设置是否开启本地DOM存储API
        settings.setDomStorageEnabled(true);
        //启用地理定位功能
        settings.setGeolocationEnabled(true);
        //设置应用程序缓存的大小
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        //设置支持插件的状态
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        //设置渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        //设置缓存模式：跳过缓存，直接从网络加载数据
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The object is exposed to page scripts as "contact". Methods the page calls must carry
        // @JavascriptInterface, which receiverMsg and goBackMyHome do.
        myWebView.addJavascriptInterface(new JsBridgeCallback() {
            @Override
            public void onJsFunctionCalled(String function) {
                EvvoVio.circleLog(Tag,"tag == " + function);
            }
            @JavascriptInterface
            public void receiverMsg(String msg) {
                String myUserID = UserPrefs.getInstance().getString(ShowJHQWebActivity.this,"USERID");
                EvvoVio.circleLog(Tag,"返回的 Id = " + msg);
                // msg is treated as a user id: another user's id opens that user's info, and the
                // viewer's own id only shows a toast.
                if(!myUserID.equals(msg)) {
                    UserInfoOpener.open(ShowJHQWebActivity.this, msg);
                } else {
                    EvvoVio.circleToast("ShowJHQWebActivity", "自己");
                }
            }

            @JavascriptInterface
            public void goBackMyHome(final String json) {
                String myUserID = UserPrefs.getInstance().getString(ShowJHQWebActivity.this,"USERID");
                if(shareUrl != null){
                    // Rewrites raw_id to the current user's id, keeping the text before "raw_id="
                    // and the first "&"-segment after its value. For example,
                    // "p?raw_id=7&jz_act_id=9" with id 5 becomes "p?raw_id=5&jz_act_id=9", and any
                    // later "&" segments are dropped.
                    String[] split1 = shareUrl.split("raw_id=");
                    if(split1.length > 1){

                        String head = split1[0];

                        String jz = split1[1];
                        String[] splitjz = jz.split("&");
                        // If nothing follows the raw_id value, shareUrl is left unchanged.
                        if(splitjz.length > 1){
                            String tail = splitjz[1];
                            shareUrl = head + "raw_id="+ myUserID + "&" + tail;
                        }
                    }
                }
                // json is used as a URL and is loaded only when it passes the whitelist.
                if(json != null && WhiteListManager.getInstance().isInWhiteList(json)){
                    // Bridge calls come on the JavaScript thread; the web view is used on the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            myWebView.loadUrl(json);
                        }
                    });
                }
            }

        }, "contact");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterMyReceiver();
        // Clears the listener and callback on the shared HeadImageManager so it keeps no
        // references into this screen; the casts pick the overload that takes each type.
        HeadImageManager.getInstance().setTransmitListener((TransmitListener) null);
        HeadImageManager.getInstance().setTransmitCallback((TransmitCallback) null);
        // Drops pending messages, such as the progress ticks and the delayed title refresh, so
        // none run after the WebView is destroyed.
        handler.removeCallbacksAndMessages(null);
        if(myWebView != null){
            myWebView.destroy();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_title_back:
                if(myWebView.canGoBack()){
                    myWebView.goBack();
                    // The title is read a second after going back, once the earlier page has had
                    // time to load; the bar shows the WebView's own title.
                    handler.sendEmptyMessageDelayed(2,1000);
                }else{
                    finish();
                }
                break;
            case R.id.btn_get_button:
                // Type "0" fetches the card through ShareTask, which reports back to the handler
                // as message 3 on success or -3 on failure. Type "1" opens the share screen with
                // the card data that came with the Intent.
                if(type != null && type.length() > 0){
                    if("0".equals(type)){
                        boolean isCheck = NetWorkIsAvailable.isInternetConnected(this);
                        if(isCheck){
                            new ShareTask(this,handler,3,-3).excute();
                        }else{
                            EvvoVio.circleToast("ShowJHQWebActivity","请检查网络");
                        }
                    }else if("1".equals(type)){
                        shareStart();
                    }
                }

                break;
            case R.id.btn_get_flush:
                if(myWebView != null){
                    myWebView.reload();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when the WebView is null.
     */
    private void loadUrl(String url){
        if(myWebView != null){
            EvvoVio.circleLog(Tag,"被调用了");
            myWebView.loadUrl(url);
        }
    }

    private void registerMyReceiver(){
        recieve = new NotifyDataSetChangedRecieve();
        IntentFilter filter = new IntentFilter();
        // Only CONNECTIVITY_ACTION is received, and onDestroy unregisters the receiver.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(recieve,filter);
    }

    private void unRegisterMyReceiver(){
        if(recieve != null){
            unregisterReceiver(recieve);//注销广播接收者
        }
    }

    class NotifyDataSetChangedRecieve extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each change to a connected state loads the original url again, not the page the user
            // has reached.
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                boolean isCheck = NetWorkIsAvailable.isInternetConnected(ShowJHQWebActivity.this);
                if(isCheck){
                    handler.removeMessages(4);
                    myWebView.setVisibility(View.VISIBLE);
                    no_network.setVisibility(View.GONE);
                    loadUrl(url);
                }else{
                    EvvoVio.circleLog(Tag,"没有网络");
                    progressbar.setVisibility(View.VISIBLE);
                    // Pending ticks are removed before starting a new run from 0, so only one tick
                    // chain drives the bar.
                    handler.removeMessages(4);
                    loadProcess = 0;
                    handler.sendEmptyMessage(4);
                }
            }
        }
    }

    /**
     * 打开分享页面
     */
    private void shareStart(){
        // Passes the card fields exactly as they arrived in the Intent or the saved state.
        Intent intent = new Intent(this, MyShareActivity.class);
        intent.putExtra("shareUrl",shareUrl);
        intent.putExtra("imageUrl",imageUrl);
        intent.putExtra("shareContant",shareContant);
        intent.putExtra("shareTitle",shareTitle);
        startActivity(intent);
    }

    /**
     * 打开分享页面
     */
    private void shareStart(String shareUrl,String imageUrl, String shareContant, String shareTitle){
        // Used by MyHandler once a fetched card has been parsed, with values taken from the
        // response instead of the fields.
        Intent intent = new Intent(this, MyShareActivity.class);
        intent.putExtra("shareUrl",shareUrl);
        intent.putExtra("imageUrl",imageUrl);
        intent.putExtra("shareContant",shareContant);
        intent.putExtra("shareTitle",shareTitle);
        startActivity(intent);
    }

    /**
     * Holds the activity only through a weak reference, so delayed messages do not keep it alive.
     * Once the activity is collected, messages are ignored.
     */
    static class MyHandler extends Handler{
        WeakReference<ShowJHQWebActivity> weakReference;
        public MyHandler(ShowJHQWebActivity activity){
            weakReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            ShowJHQWebActivity activity = weakReference.get();
            if(activity != null){
                switch (msg.what){
                    case 2:
                        if(activity.myWebView != null){
                            EvvoVio.circleLog(activity.Tag,"标题：===" + activity.myWebView.getTitle());
                            if(activity.tv_title != null){
                                activity.tv_title.setText(activity.myWebView.getTitle());
                            }
                        }
                        break;
                    case 3://获取分享数据成功
                        if(msg.obj != null){
                            try {

                                EvvoVio.circleLog(activity.Tag,"获取分享的内容成功");
                                // Any missing key throws JSONException, which skips the share and
                                // shows a parse-failure toast.
                                JSONObject json = ((JSONObject)msg.obj).getJSONObject("SharedCard");
                                String actId = json.getString("actId");
                                String cardUrl = json.getString("cardUrl");//分享的链接
                                String content = json.getString("content");//分享的内容
                                String imgUrl = json.getString("imgUrl");  //网络图片的URL地址
                                String title = json.getString("title");

                                // Builds the link in the raw_id/jz_act_id form that goBackMyHome
                                // rewrites. For example, card "c" with user 5 and activity 9 gives
                                // "c?raw_id=5&jz_act_id=9".
                                cardUrl += "?raw_id=" + UserPrefs.getInstance().getString(activity,"USERID") + "&jz_act_id=" + actId;

                                activity.shareStart(cardUrl,imgUrl,content,title);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                EvvoVio.circleToast("ShowJHQWebActivity","解析分享数据失败");
                            }
                        }
                        break;
                    case -3://获取分享数据失败
                        EvvoVio.circleToast("ShowJHQWebActivity","获取分享数据失败");
                        break;
                    case 4: //模拟加载网络进度
                        // Each tick adds 1 and posts the next one 10 ms later, so 100 ticks take
                        // about one second.
                        activity.loadProcess++;
                        activity.progressbar.setProgress(activity.loadProcess);
                        if(activity.loadProcess < 100){
                            sendEmptyMessageDelayed(4,10);
                        }

                        // At 100, the bar is hidden, the WebView is made invisible and the
                        // no-network image is shown.
                        if(activity.loadProcess == 100){
                            activity.progressbar.setVisibility(View.GONE);
                            activity.myWebView.setVisibility(View.INVISIBLE);
                            activity.no_network.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:break;

                }
            }
        }
    }

}
