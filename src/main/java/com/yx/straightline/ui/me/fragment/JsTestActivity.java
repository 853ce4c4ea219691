/*
 * Shows a WebView test page for two-way calls between Android and JavaScript. The page
 * js_index.html is loaded from CircleBaseUrl.BASE_URL, and the bridge object from createJsBridge
 * is exposed to scripts as window.contact. Calls from JavaScript arrive off the UI thread, so the
 * bridge methods only post messages to the handler, which then navigates or loads URLs on the main
 * thread. In the other direction, the button runs the page's receiverAndroidMsg function through a
 * javascript: URL, and the title tracks the loaded page's title.
 */
package com.yx.straightline.ui.me.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

/**
 * Activity    安卓跟html交互 测试 使用自己的Activity
 */
@SuppressLint("SetJavaScriptEnabled")
public class JsTestActivity extends BaseActivity {
    private WebView webView;
    private Button button;
    private TextView titleText;
    private TextView tvResult;
    private TextView tvResult2;

    /**
     * Message codes: 2 means go back in web history or close the activity, and 3 means load the
     * URL carried in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Goes back while the WebView has history; otherwise the activity finishes,
                    // the same rule the title-bar back button uses.
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    break;
                case 3:
                    // obj holds the string that JavaScript passed to receiverMsg, and it is loaded
                    // as a URL.
                    webView.loadUrl(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.js_test_layout);
        webView = (WebView) findViewById(R.id.wb_game_container);
        tvResult = (TextView) findViewById(R.id.tv);
        tvResult2 = (TextView) findViewById(R.id.tv1);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Android调用JavaScript的方式
                //这种方式不能获取JavaScript的返回值
                webView.loadUrl("javascript:receiverAndroidMsg()");
            }
        });
        ((LinearLayout) findViewById(R.id.ll_title_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        // The bridge is created here and registered before loadUrl, so the first loaded page can
        // already see window.contact.
        Object object = createJsBridge();
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("安卓与html交互");
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled both for the javascript: URL that the button fires and for
        // the page to call the bridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page finishes loading, the header shows the page's document title in
                // place of the initial text.
                titleText.setText(view.getTitle());
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
        });
        webView.addJavascriptInterface(object, "contact");
        webView.loadUrl(com.rennotro.CircleBaseUrl.BASE_URL + "js_index.html");
    }

    /**
     * 提供给js调用的桥接的对象
     */
    public Object createJsBridge() {
        // An anonymous object; only its methods marked @JavascriptInterface are callable from the
        // page.
        return new Object() {
            /**
             * 当web页面上点击安卓的返回键触发此方法
             */
            @JavascriptInterface
            public void press() {
                // Only posts code 2, because goBack and finish must run on the UI thread, not on
                // the bridge's thread.
                handler.sendEmptyMessage(2);
            }

            /**
             * 当js里面调用了contact,window.contact.receiverMsg("")的话会触发此方法
             */
            @JavascriptInterface
            public void receiverMsg(String msg) {
                // A pooled Message carries the script's string as obj with code 3.
                Message message = Message.obtain();
                message.what = 3;
                message.obj = msg;
                handler.sendMessage(message);
            }
        };
    }
}
