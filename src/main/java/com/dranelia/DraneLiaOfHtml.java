/*
 * Hosts a web page in a WebView, showing a cached animated GIF until the page is more than half
 * loaded, and loads the page again whenever a connectivity broadcast reports that the network is
 * up. The start URL, the title mode (colage) and phase come from the launching Intent, or from the
 * saved Bundle after recreation. Requests the whitelist rejects are answered with a substitute
 * home page fetched from CircleBaseUrl.BASE_URL. The page's JavaScript calls the "contact" object,
 * whose methods pass work to MyHandler on the main thread to load a link, leave for the mall, or
 * reset the title.
 */
package com.dranelia;

import com.rennotro.CircleBaseUrl;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Movie;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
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

import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.model.ExpressionModel.GifView;
import com.yx.straightline.utils.MovieCache;
import com.yx.straightline.widget.whiltelistmanager.WhiteListManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * WebView加载界面
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class DraneLiaOfHtml extends BaseActivity {
	private LinearLayout back;
	private WebView myWebView;

	/**
	 * Page to show; if the Intent has no "url" extra, onCreate falls back to DraneLiaManager's
	 * entry URL.
	 */
	private String url = "";
	/**
	 * Chooses the title in initData: "0", "1" and "3" each set a different title, and any other
	 * value leaves the layout's title unchanged.
	 */
	private String colage = "0";

	private TextView mTitle, tv_back;
	private LinearLayout mNetErrorView;
	private NotifyDataSetChangedRecieve recieve;
	// 跳转商城的标志位
	private static final int SHOW_MALL = 2;
	// 返回上一页面的标志位
	private static final int SHOW_MAINWEBVIEW = 3;

	private Button detial;
	private String Tag = "DraneLiaOfHtml";
	private Handler handler;
	/**
	 * Set by loadUrl and used only to log how long loading took; it is saved in the Bundle so the
	 * timing survives recreation.
	 */
	private long startTime;
	/**
	 * True while the loading animation is still showing; the first progress callback above 50
	 * clears it, and a reload or reconnect sets it again, so each load hides the animation and
	 * logs its timing once.
	 */
	private boolean flag = true;
	private GifView playVoice;
	private String phase = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_detail_mall_activity);
		if (savedInstanceState == null) {
			url = getIntent().getStringExtra("url");
			if (url == null) url = DraneLiaManager.getInstance().getEntryUrl();
			colage = getIntent().getStringExtra("colage");
			phase = getIntent().getStringExtra("phase");
		} else {
			// Restores the same keys that onSaveInstanceState writes, instead of reading the
			// Intent.
			Tag = "DraneLiaOfHtml";
			url = savedInstanceState.getString("url");
			colage = savedInstanceState.getString("colage");
			flag = savedInstanceState.getBoolean("flag");
			startTime = savedInstanceState.getLong("startTime");
			phase = savedInstanceState.getString("phase");
		}

		// Created on the main thread before initData so the click listeners and the JavaScript
		// bridge already have a handler to post to.
		handler = new MyHandler();
		initView();
		initData();
		// The connectivity receiver holds the only call to loadUrl, so the page loads from a
		// connectivity broadcast rather than directly in onCreate.
		registerMyReceiver();
	}

	@Override
	protected void onPause() {
		if (myWebView != null) {
			myWebView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (myWebView != null) {
			myWebView.onResume();
		}
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", url);
		outState.putString("colage", colage);
		outState.putBoolean("flag", flag);
		outState.putLong("startTime", startTime);
		outState.putString("phase", phase);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the one receiver that onCreate registered.
		unRegisterMyReceiver();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		back = (LinearLayout) findViewById(R.id.ll_title_back);

		myWebView = (WebView) findViewById(R.id.webview);
		mNetErrorView = (LinearLayout) findViewById(R.id.net_status_bar);
		// Sets the initial state of the offline bar; after that, NotifyDataSetChangedRecieve keeps
		// it in sync.
		if (NetWorkIsAvailable.isInternetConnected(this)) {
			if (mNetErrorView != null)
				mNetErrorView.setVisibility(View.GONE);
		} else {
			if (mNetErrorView != null)
				mNetErrorView.setVisibility(View.VISIBLE);
		}

		playVoice = (GifView) findViewById(R.id.palyview);
		detial = (Button) findViewById(R.id.btn_get_button);
		tv_back = (TextView) findViewById(R.id.tv_back);

	}

	@SuppressLint("AddJavascriptInterface")
	private void initData() {
		if ("0".equals(colage)) {
			mTitle.setText("梦想城");
		} else if ("1".equals(colage)) {
			mTitle.setText("圆形商城");
		} else if ("3".equals(colage)) {
			mTitle.setText(phase + "期");
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back through the WebView history and sends SHOW_MAINWEBVIEW to restore the
				// main title; with no history left, the activity closes.
				if (myWebView.canGoBack()) {
					myWebView.goBack();
					handler.sendEmptyMessage(SHOW_MAINWEBVIEW);
				} else {
					finish();
				}

			}
		});
		detial.setBackgroundResource(R.drawable.mall_flush);
		detial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads only when connected, and re-arms flag so the reload's progress runs
				// stopMoive and logs its timing.
				if (NetWorkIsAvailable.isInternetConnected(DraneLiaOfHtml.this)) {
					myWebView.reload();
					flag = true;
				}
			}
		});
		tv_back.setText("返回");

		// 设置 WebView属性，能够执行Javascript脚本
		WebSettings mWebSettings = myWebView.getSettings();
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setJavaScriptEnabled(true);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Kept hidden behind the GIF until stopMoive makes it visible.
		myWebView.setVisibility(View.INVISIBLE);
		startMoive();

		if (myWebView != null) {
			Object obj = JsTest();
			myWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					if (mTitle != null) {
						// Replaces the title chosen by colage with the page's own title each time
						// a page finishes.
						mTitle.setText(view.getTitle());
					}
				} 


				@Override
				public WebResourceResponse shouldInterceptRequest(WebView view,
																  String url) {
					// Any URL the whitelist rejects gets a fetched substitute page instead of its
					// own content.
					if (!WhiteListManager.getInstance().isAllowed(url)) {
						EvvoVio.circleLog(Tag, "url = " + url);
						try {
							URL url1 = new URL(CircleBaseUrl.BASE_URL + "files/home.html");
							URLConnection connection = url1.openConnection();

							String contentType = connection.getContentType();
							// For example, "text/html; charset=UTF-8" gives the mime type
							// "text/html", and the encoding is read from the text after "charset="
							// (8 characters), giving "UTF-8"; with no header, both are null.
							String mimeType = contentType == null ? null : contentType.split(";")[0].trim();
							String encoding = contentType != null && contentType.toLowerCase().contains("charset=")
									? contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim() : null;
							return new WebResourceResponse(
									mimeType, encoding,
									connection.getInputStream());
						} catch (IOException e) {
							e.printStackTrace();
							// If the fetch fails, the blocked request gets an empty HTML body
							// rather than its real content.
							return new WebResourceResponse("text/html", "utf-8",
									new ByteArrayInputStream(new byte[0]));
						}
					}
					// Null lets the WebView load the allowed URL normally.
					return null;
				}
			});
			// Page scripts reach the object from JsTest under the name "contact", for example
			// contact.loginMall().
			myWebView.addJavascriptInterface(obj, "contact");
			myWebView.setWebChromeClient(new MyWebViewChromClient());

			myWebView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						// The hardware back key goes back in WebView history first; returning
						// false otherwise lets the activity handle the key, for example by
						// closing.
						if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
							myWebView.goBack(); // goBack()表示返回webView的上一页面
							handler.sendEmptyMessage(SHOW_MAINWEBVIEW);
							return true;
						}
					}
					return false;
				}
			});
		}
	}

	private void loadUrl(String url) {
		if (myWebView != null) {
			EvvoVio.circleLog(Tag, "被调用了");
			myWebView.loadUrl(url);// 加载需要显示的网页.
			// Recorded when loading starts; onProgressChanged subtracts it to log the load time.
			startTime = System.currentTimeMillis();
		}
	}

	private void startMoive() {
		android.support.v4.util.LruCache<String, Movie> movieCache = MovieCache.getInstance().getMovie();
		// The decoded GIF is cached under "mallGif", so raw.mall is decoded once and later screens
		// reuse it.
		if (movieCache.get("mallGif") != null) {
			if (playVoice != null) {
				playVoice.setVisibility(View.VISIBLE);
				playVoice.setMovie(movieCache.get("mallGif"));
			}
		} else {
			InputStream gifStream = getResources().openRawResource(R.raw.mall);
			Movie gifMovie;
			try {
				gifMovie = Movie.decodeStream(gifStream);
			} finally {
				try {
					gifStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (gifMovie != null) {
				if (playVoice != null) {
					playVoice.setVisibility(View.VISIBLE);
					playVoice.setMovie(gifMovie);
				}
				movieCache.put("mallGif", gifMovie);
			} else {
				// Without a decoded movie, no animation is shown, but the WebView still becomes
				// visible once progress passes 50.
				EvvoVio.circleLog(Tag, "梦想城动画显示出错");
			}
		}
	}

	private void stopMoive() {
		if (playVoice != null) {
			playVoice.clearAnimation();
			playVoice.setVisibility(View.INVISIBLE);
		}

		if (myWebView != null) {
			myWebView.setVisibility(View.VISIBLE);
		}
	}

	private void registerMyReceiver() {
		recieve = new NotifyDataSetChangedRecieve();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(recieve, filter);
	}

	private void unRegisterMyReceiver() {
		unregisterReceiver(recieve);
	}

	public class MyWebViewChromClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			EvvoVio.circleLog(Tag, "newProgress=" + newProgress);

			// Progress runs from 0 to 100; past 50, the animation is swapped for the WebView and
			// flag stops this from repeating for the same load.
			if (newProgress > 50) {
				if (flag) {
					stopMoive();
					flag = false;
					EvvoVio.circleLog(Tag,
							"加载耗时："
									+ (System.currentTimeMillis() - startTime));
				}
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			EvvoVio.circleLog(Tag, "title=" + title);
		}
	}

	public Object JsTest() {
		return new Object() {
			// press : 这个方法名字是固定的，供h5页面调用
			@JavascriptInterface
			public void press() {
			}

			// receiverMsg : 这个方法名字是固定的，供h5页面调用
			@JavascriptInterface
			public void receiverMsg(String url) {
				// Only http and https links are loaded; anything else is logged and dropped.
				if (!isWebUrl(url)) {
					EvvoVio.circleLog(Tag, "不支持的连接:" + url);
					return;
				}
				// JavaScript bridge methods run off the main thread, so the URL is posted to
				// MyHandler, which loads it under case 1.
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = url;
				handler.sendMessage(msg);
				EvvoVio.circleLog(Tag, "跳转的连接:" + url);
			}

			@JavascriptInterface
			public void loginMall() {
				EvvoVio.circleLog(Tag, "跳转到商城");
				handler.sendEmptyMessage(SHOW_MALL);
			}

		};
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if (myWebView != null && msg.obj != null && mTitle != null) {
						myWebView.loadUrl((String) msg.obj);
						mTitle.setText("我的门票");
					}
					break;
				case SHOW_MALL:
					// Closes every activity in ActivityCollector, including this one, and then
					// sends the "show_mall" broadcast.
					ActivityCollector.getInstance().finishAllActivity();
					sendBroadcast(new Intent("show_mall"));
					break;
				case SHOW_MAINWEBVIEW:
					if (mTitle != null) {
						mTitle.setText("梦想城");
					}
					break;
				default:
					break;
			}
		}
	}

	class NotifyDataSetChangedRecieve extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter holds only CONNECTIVITY_ACTION; this check repeats that limit.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (NetWorkIsAvailable.isInternetConnected(DraneLiaOfHtml.this)) {
					if (mNetErrorView != null)
						mNetErrorView.setVisibility(View.GONE);
					flag = true;
					// Re-arms flag so the reloaded page hides the animation and logs its load
					// time.
					loadUrl(url);
				} else {
					if (mNetErrorView != null)
						mNetErrorView.setVisibility(View.VISIBLE);
					EvvoVio.circleLog(Tag, "没有网络");
				}
			}
		}

	}
}
