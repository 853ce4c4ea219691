/*
 * Shows a web page in an embedded X5 WebView, with a loading animation, a title bar and a
 * network-status bar. Launch extras or saved state supply the URL, the mode value colage and the
 * phase. A connectivity receiver loads that URL whenever the network is connected. The WebView
 * client answers every non-whitelisted request with a fixed home page. A JavaScript bridge and the
 * back controls post numbered messages to one Handler, which does the view work on the UI thread.
 */
package com.dranelia;

import com.rennotro.CircleBaseUrl;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Movie;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.dorsaria.JsBridgeCallback;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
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

@SuppressLint("SetJavaScriptEnabled")
public class TestDraneLiaOfHtml extends BaseActivity{
	
	private String Tag="TestDraneLiaOfHtml";
	private WebView myWebView;
	private TextView mTitle,tv_back;
	private Handler handler;
	private LinearLayout back,mNetErrorView;
	private Button detial;
	private GifView playVoice;
	private NotifyDataSetChangedRecieve recieve;
	private String url="";  //梦想城网址
	/**
	 * The refresh button and the connectivity receiver set this back to true, so the next load can
	 * stop the animation and log its time once more.
	 */
	private boolean flag=true;   //标志  为true时，进度超过50后停止加载动画
	/**
	 * Set only in loadUrl and saved with the instance state; onProgressChanged measures the logged
	 * load time from it.
	 */
	private long startTime;
	
	/**
	 * Any other value, including null from a missing extra, leaves the layout's default title
	 * until the page reports its own.
	 */
	private String  colage="0";   //colage=="0"是梦想城，colage=="1"是星光商城,colage=="3"按期数显示标题
	private String phase="";     //colage为"3"时标记期数

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		setContentView(R.layout.test_show_html);
		
		// A null bundle means a fresh launch, so the values come from the intent. Otherwise the
		// saved state is restored, including flag and startTime, so the animation gate and the
		// timing survive recreation.
		if(arg0==null){
			url=getIntent().getStringExtra("url");
			colage=getIntent().getStringExtra("colage");
			phase=getIntent().getStringExtra("phase");
		}else{
			Tag="DraneLiaOfHtml";
			url = arg0.getString("url");
			colage=arg0.getString("colage");
			flag=arg0.getBoolean("flag");
			startTime = arg0.getLong("startTime");
			phase=arg0.getString("phase");
		}
		
		// Created before initView and initData, because the bridge and the listeners they install
		// post to it. The no-argument Handler binds to the current thread's Looper, so
		// handleMessage runs on the UI thread.
		handler = new MyHandler();
		initView();
		initData();
		registerMyReceiver();
	}
	
	@Override
	protected void onPause() {
		if (myWebView!=null) {
			myWebView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (myWebView!=null) {
			myWebView.onResume();
		}
	}
	
	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", url);
		outState.putString("colage",colage);
		outState.putBoolean("flag", flag);
		outState.putLong("startTime", startTime);
		outState.putString("phase",phase);
	}
	
	/**
	 * Unregisters the receiver added in onCreate, then clears form data, history and cache (true
	 * includes disk files) before destroying the WebView.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterMyReceiver();
		EvvoVio.circleLog(Tag,"界面销毁");
		
		myWebView.clearFormData();
		myWebView.clearHistory();
		myWebView.clearCache(true);
		myWebView.clearView();
		myWebView.destroy();
	}
	
	private void initView() {
	
		mTitle=(TextView) findViewById(R.id.tv_title);
		back=(LinearLayout) findViewById(R.id.ll_title_back);
		myWebView =(WebView) findViewById(R.id.webview);
		
		mNetErrorView=(LinearLayout) findViewById(R.id.net_status_bar);
		// Connectivity is checked only here; the receiver never changes this bar's visibility.
		if(NetWorkIsAvailable.isInternetConnected(this)){
			if (mNetErrorView!=null) {
				mNetErrorView.setVisibility(View.GONE);
			}
		}else{
			if (mNetErrorView!=null) {
				mNetErrorView.setVisibility(View.VISIBLE);
			}
		}
		
		playVoice=(GifView) findViewById(R.id.palyview);
		detial=(Button) findViewById(R.id.btn_get_button);
		tv_back=(TextView) findViewById(R.id.tv_back);
		
	}

	private void initData() {
		
		if ("0".equals(colage)) {
			mTitle.setText("梦想城");
		}else if("1".equals(colage)){
			mTitle.setText("星光商城");
		}else if("3".equals(colage)){
			mTitle.setText(phase+"期");
		}
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Steps back in web history and posts message 3 to restore the fixed title; with
				// no history left, the activity finishes.
				if (myWebView.canGoBack()) {
					myWebView.goBack();
					handler.sendEmptyMessage(3);
				}else{
					finish();
				}
			}
			
		});
		
		detial.setBackgroundResource(R.drawable.mall_flush);
		detial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reloads only while connected. Resetting flag lets onProgressChanged log the
				// reload's time once progress passes 50.
				if (NetWorkIsAvailable.isInternetConnected(TestDraneLiaOfHtml.this)) {
					myWebView.reload();
					flag=true;
				}
			}
			
		});
		
		tv_back.setText("返回");
		
		// Starts the animation and installs the clients first; setMyWebView then applies the
		// settings and the JavaScript bridge.
		showMyWebView();
		setMyWebView();
	}

	private void setMyWebView() {
		WebSettings setting=myWebView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setAllowFileAccess(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		setting.setUseWideViewPort(true);
		setting.setSupportMultipleWindows(true);
		setting.setLoadWithOverviewMode(true);
		// App cache, database and DOM storage are off and the cache mode is LOAD_NO_CACHE, so each
		// load goes to the network.
		setting.setAppCacheEnabled(false);
		setting.setDatabaseEnabled(false);
		setting.setDomStorageEnabled(false);
		setting.setGeolocationEnabled(false);
		setting.setAppCacheMaxSize(Long.MAX_VALUE);
		setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWebView.setVideoFullScreen(this, false);
		// Exposed to page scripts as "contact", so a page calls contact.receiverMsg(url) or
		// contact.loginMall().
		myWebView.addJavascriptInterface(new JsBridgeCallback() {

			@Override
			public void onJsFunctionCalled(String tag) {
				EvvoVio.circleLog(Tag, "tag == " + tag);
			}

			@JavascriptInterface
			public void receiverMsg(String data) {
				// Posts code 1 with the link in obj, so the Handler loads it and sets the title on
				// its own thread instead of touching views here.
				Message msg = Message.obtain();
    			msg.what = 1;
    			msg.obj = data;
    			handler.sendMessage(msg);

				EvvoVio.circleLog(Tag, "跳转的连接:" + data);
			}
			
			@JavascriptInterface
			public void loginMall(){
				EvvoVio.circleLog(Tag, "跳转到商城");
				// Code 2 makes the Handler finish all collected activities and broadcast
				// "show_mall".
				handler.sendEmptyMessage(2);
			}

		}, "contact");
	}

	private void showMyWebView() {
		startMoive();
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView Web, String url) {
				// Loads every navigation in this same WebView; returning true marks the URL as
				// handled.
				Web.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView Web,
					HttpAuthHandler Http, String Host, String Realm) {
				// Uses stored credentials only when the handler allows it and exactly two values
				// (user name and password) come back; in any other case the request is cancelled.
				String[] credentials = Http.useHttpAuthUsernamePassword()
						? Web.getHttpAuthUsernamePassword(Host, Realm) : null;
				if (credentials != null && credentials.length == 2) {
					Http.proceed(credentials[0], credentials[1]);
				} else {
					Http.cancel();
				}

			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView webView,
					String url) {
				// 请求的地址不在白名单内时，返回固定主页的内容
				if (!WhiteListManager.getInstance().isWhiteList(
						url)) {
					EvvoVio.circleLog(Tag, "url = " + url);
					try {
						URL url_ob = new URL(
								CircleBaseUrl.BASE_URL + "files/home.html");
						URLConnection uc = url_ob
								.openConnection();
						String contentType = uc.getContentType();
						// Example: a Content-Type of "text/html; charset=UTF-8" gives mimeType
						// "text/html". The charset index plus 8 skips "charset=", so encoding
						// becomes "UTF-8". Without a charset, encoding is null.
						String mimeType = contentType == null ? null : contentType.split(";")[0].trim();
						String encoding = contentType != null && contentType.toLowerCase().contains("charset=")
								? contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim() : null;
						return new WebResourceResponse(
								mimeType,
								encoding,
								uc.getInputStream());

					} catch (IOException e) {
						e.printStackTrace();
						// If fetching the home page fails, an empty HTML body is returned, so the
						// rejected URL still gets no content.
						return new WebResourceResponse("text/html", "utf-8",
								new ByteArrayInputStream(new byte[0]));
					}

				}

				// Null lets the WebView load a whitelisted URL normally.
				return null;
			}

		});

		myWebView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				EvvoVio.circleLog(Tag, "title---=" + title);
				if (mTitle!=null) {
					// The page's title replaces the fixed one set in initData or by the Handler.
					mTitle.setText(title);
				}
			}
			
			@Override
			public void onProgressChanged(WebView webView, int i) {
				super.onProgressChanged(webView, i);
				// Acts once per flag reset. For example, progress 30 is ignored; 60 stops the
				// animation, clears flag and logs the time; 80 is then ignored.
				if (i <= 50 || !flag)
					return;
				stopMoive();
				flag=false;
				EvvoVio.circleLog(Tag, "加载耗时：" + (System.currentTimeMillis() - startTime));

			}

		});

		myWebView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// This local shadows the Handler field, hence the qualified field below. Returning
				// false for any other key lets the activity handle it, so back finishes the
				// activity once there is no history.
				boolean handler = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
					myWebView.goBack();
					handler = true;
					TestDraneLiaOfHtml.this.handler.sendEmptyMessage(3);
				}

				return handler;
			}
		});
	}
	
	/**
	 * Called only by the connectivity receiver. It restarts the timer that onProgressChanged
	 * reports.
	 */
	private void loadUrl(String url) {
		if (myWebView != null) {
			EvvoVio.circleLog(Tag, "被调用了");
			myWebView.loadUrl(url);
			startTime = System.currentTimeMillis();
		}

	}
	
	private void startMoive() {
		// 播放动画
		android.support.v4.util.LruCache<String, Movie> cache = MovieCache.getInstance().getMovie();
		// The decoded animation is kept in the shared LruCache under "mallGif", so only the first
		// call decodes the raw resource.
		if (cache.get("mallGif") != null) {
			if( playVoice != null ){
				playVoice.setVisibility(View.VISIBLE);
				playVoice.setMovie(cache.get("mallGif"));
			}
		} else {
			InputStream rawStream = getResources().openRawResource(R.raw.mall);
			Movie decodeStream;
			try {
				decodeStream = Movie.decodeStream(rawStream);
			} finally {
				try {
					rawStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (decodeStream != null) {
				if (playVoice != null) {
					playVoice.setVisibility(View.VISIBLE);
					playVoice.setMovie(decodeStream);
				}
				cache.put("mallGif", decodeStream);
			} else {
				// When decoding fails, nothing is cached, so the next call tries to decode again.
				EvvoVio.circleLog(Tag, "梦想城动画显示出错");
			}
		}
	}

	private void stopMoive() {
		if( playVoice != null ){
			playVoice.clearAnimation();
			// INVISIBLE hides the animation but keeps its layout space.
			playVoice.setVisibility(View.INVISIBLE);
		}
		if( myWebView != null ){
			myWebView.setVisibility(View.VISIBLE);
		}
	}
	
	class MyHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1:
				if (myWebView!=null&&msg.obj!=null&&mTitle!=null) {
					myWebView.loadUrl((String) msg.obj);
					mTitle.setText("我的门票");
				}
				break;
				
			case 2:
				// Finishes every activity the collector tracks, then sends the "show_mall"
				// broadcast.
				ActivityCollector.getInstance().finishAllActivity();
				sendBroadcast(new Intent("show_mall"));
				break;
				
			case 3:
				if (mTitle!=null) {
					mTitle.setText("梦想城");
				}
				break;
			}
		}
	}
	
	/**
	 * Registers a receiver for network connectivity changes.
	 */
	private void registerMyReceiver() {
		// Kept in a field so onDestroy unregisters this same instance.
		recieve=new NotifyDataSetChangedRecieve();
		IntentFilter intF=new IntentFilter();
		intF.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(recieve, intF);
	}
	
	private void unRegisterMyReceiver() {
		unregisterReceiver(recieve);
	}
	
	class NotifyDataSetChangedRecieve extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				// On a connectivity change, the stored URL is reloaded with flag reset only when a
				// connection exists; otherwise the change is just logged.
				if (NetWorkIsAvailable.isInternetConnected(TestDraneLiaOfHtml.this)) {
					flag=true;
					loadUrl(url);
				}else{
					EvvoVio.circleLog(Tag, "没有网络");
				}
			}
		}
		
	}

}
