/*
 * Runs as a started service that places a draggable overlay window holding a label and an X5
 * WebView, and loads a shop page into that view once the QbSdk web kernel has finished
 * initialising. onCreate registers the kernel callbacks, starts initialisation and builds the
 * overlay. The init callback only posts message 1, and handling that message calls loadShopPage.
 * Because handler runs on the main thread, the message is handled after onCreate returns, by which
 * time setupFloatWindow has assigned webView. loadShopPage builds the shop URL from a stored
 * session id or a login callback, then sends a separate client-login request in its own WebView.
 */
package com.yx.straightline.utils.floatwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yx.straightline.R;
import com.yx.straightline.ui.geturl.ShareImageUrlProvider;
import com.yx.straightline.ui.mall.LoginCallback;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageManager;
import com.yx.straightline.utils.PreferenceUtils;

public class FxService extends Service {

    // 悬浮球 所需成员变量
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private LinearLayout rootLayout;
    private TextView floatText;

    private WebView webView;
    /**
     * Created on the main thread as a field initialiser, so messages posted from the kernel
     * callbacks run on that thread, where the WebView may be used.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadShopPage();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5内核初始化完成的回调
                EvvoVio.circleLog("Test", "初始化完成");
                // Posting instead of calling loadShopPage here moves the work onto the handler's
                // thread and defers it until onCreate has finished setting up webView.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };

        // x5内核下载安装监听
        QbSdk.setTbsListener(new TbsListener() {

            @Override
            public void onInstallFinish(int arg0) {
                EvvoVio.circleLog("Test", "安装完成");
            }

            @Override
            public void onDownloadProgress(int arg0) {
            }

            @Override
            public void onDownloadFinish(int arg0) {
                EvvoVio.circleLog("Test", "下载完成");
            }
        });

        // 开启腾讯浏览器的下载能力
        QbSdk.allowThirdPartyAppDownload(true);

        // The TbsListener is registered before this call so that download and install events
        // raised during initialisation are logged.
        QbSdk.initX5Environment(this.getApplicationContext(), QbSdk.WebviewInitType.FIRSTUSE_AND_PRELOAD, cb);

        this.setupFloatWindow();
    }

    // service 不提供 bind 服务
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void setupFloatWindow() {
        this.layoutParams = new WindowManager.LayoutParams();
        this.windowManager = (WindowManager) this.getApplication().getSystemService(Context.WINDOW_SERVICE);

        // TYPE_PHONE makes the view a system overlay drawn above other apps, which needs the
        // overlay permission.
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;

        this.layoutParams.format = PixelFormat.RGBA_8888;
        // 设置不获取焦点
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With LEFT|TOP gravity, x and y are pixel offsets from the screen's top-left corner,
        // which the drag handler sets directly.
        this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.layoutParams.x = 0;
        this.layoutParams.y = 0;
        this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        this.rootLayout = (LinearLayout) android.view.LayoutInflater.from(getApplication()).inflate(R.layout.float_layout, null);
        this.windowManager.addView(this.rootLayout, this.layoutParams);
        this.floatText = (TextView) this.rootLayout.findViewById(R.id.float_id);

        this.webView = (WebView) this.rootLayout.findViewById(R.id.webview);

        // Measuring with UNSPECIFIED specs fills in measured sizes before any layout pass, so the
        // drag handler can read floatText's measured width and height right away.
        this.rootLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // 设置拖动事件监听器
        this.floatText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Keeps the label centred under the finger and lifted 25 px: with a raw touch at
                // (300, 500) and a 100 x 40 label, the window moves to x = 250, y = 500 - 20 - 25
                // = 455.
                int xx = (int) event.getRawX() - floatText.getMeasuredWidth() / 2;
                int yy = (int) event.getRawY() - floatText.getMeasuredHeight() / 2 - 25;

                FxService.this.layoutParams.x = xx;
                FxService.this.layoutParams.y = yy;

                // Changing layoutParams alone does not move the window; updateViewLayout applies
                // the new position.
                FxService.this.windowManager.updateViewLayout(rootLayout, layoutParams);

                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // rootLayout is assigned only in setupFloatWindow, so this guard covers a service
        // destroyed before the overlay was added.
        if (this.rootLayout != null) {
            this.windowManager.removeView(rootLayout);
        }
    }

    private void loadShopPage() {
        String sessionId = PreferenceUtils.getString(getApplication(), "sessionId");

        // Setting a WebViewClient keeps page navigation inside this view.
        this.webView.setWebViewClient(new WebViewClient());
        // The cache is cleared on every load, so the shop page is fetched again rather than served
        // from an earlier session.
        this.webView.clearCache(true);

        // A stored non-empty session id is used directly. Otherwise loginShop is asked for one,
        // and the page loads only when onSuccess returns it; a failure loads nothing.
        if (sessionId != null && sessionId.length() > 0) {
            String url = "https://www.shop.example/wapshop?sessionId=" + sessionId;
            this.webView.loadUrl(url);
            EvvoVio.circleLog("Test", "登录商城 = https://www.shop.example/wapshop");
        } else {
            HeadImageManager.getInstance().loginShop(new LoginCallback() {
                @Override
                public void onSuccess(String msg) {
                    String url = "https://www.shop.example/wapshop?sessionId=" + msg;
                    FxService.this.webView.loadUrl(url);
                }

                @Override
                public void onFailure(String msg) {
                    EvvoVio.circleLog("FxService", "商城登录失败");
                }
            });
        }

        // This client-login request is sent without waiting for the loginShop callback above.
        String url = ShareImageUrlProvider.getInstance().getUrl("6");
        if (url == null || url.length() <= 0) {
            url = "http://mall.example/?";
        }
        String ssid = PreferenceUtils.getString(getApplication(), "ssid");
        url = url + "/mobile/user/yxClientLogin" + "/" + ssid;
        // A web view of its own, so this login does not cancel the shop page loaded above.
        new WebView(getApplication()).loadUrl(url);
        EvvoVio.circleLog("FxService", "一元购连接已加载");
    }
}
