/*
 * Shows one web page in an in-app WebView with a title bar, a refresh button, a loading animation
 * and an offline bar. The url and title come from the launching Intent or, after recreation, from
 * the saved Bundle along with the timing state. The page is not loaded in onCreate. Instead,
 * NetworkChangeReceiver calls loadUrl whenever a connectivity broadcast finds the internet
 * available. The WebChromeClient hides the animation and logs the load time once progress passes
 * 50, and loadTimingPending makes that happen once per load.
 */
package com.yx.straightline.newmedical;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Movie;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.model.ExpressionModel.GifView;
import com.yx.straightline.utils.MovieCache;

import java.io.IOException;
import java.io.InputStream;

public class TestshowDataMedicalActivity extends BaseActivity {
	
	private TextView titleView;
	private LinearLayout backLayout;
	private Button refreshButton;
	private TextView backText;
	private WebView webView;
	private NetworkChangeReceiver networkReceiver;
	private LinearLayout netStatusBar;
	
	private GifView loadingGif;
	private String logTag = "showDataMedicalActivity";
	/**
	 * Page address. Only loadUrl, called from NetworkChangeReceiver, passes it to the WebView.
	 */
	private String url = "";
	private String title;
	private long startTime;
	/**
	 * True until the current load passes 50% progress. Refresh and each reconnect set it again so
	 * the next load is timed.
	 */
	private boolean loadTimingPending = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.test_show_html);
		
		// On recreation, the keys written in onSaveInstanceState are read back: title under "name"
		// and the pending flag under "flag".
		if(savedInstanceState == null){
			url = getIntent().getStringExtra("url");
			title = getIntent().getStringExtra("title");
		}else{
			logTag = "showDataMedicalActivity";
			url = savedInstanceState.getString("url");
			title = savedInstanceState.getString("name");
			loadTimingPending = savedInstanceState.getBoolean("flag");
			startTime = savedInstanceState.getLong("startTime");
		}
		
		initViews();
		initData();
		
		registerNetworkReceiver();
	}
	
	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", url);
		outState.putString("name", title);
		outState.putBoolean("flag", loadTimingPending);
		outState.putLong("startTime", startTime);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterNetworkReceiver();
	}
	
	private void initViews() {
		
		titleView = (TextView) findViewById(R.id.tv_title);
		backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
		webView = (WebView) findViewById(R.id.webview);
		netStatusBar = (LinearLayout) findViewById(R.id.net_status_bar);
		// Sets the offline bar's initial state; later changes come from NetworkChangeReceiver.
		// findViewById returns null when the layout lacks the view, hence the null checks.
		if (NetWorkIsAvailable.isInternetConnected(TestshowDataMedicalActivity.this)) {
			if(netStatusBar != null){
				netStatusBar.setVisibility(View.GONE);
			}
		} else {
			if(netStatusBar != null){
				netStatusBar.setVisibility(View.VISIBLE);
			}
		}
		loadingGif = (GifView)findViewById(R.id.palyview);
		refreshButton = (Button)findViewById(R.id.btn_get_button);
		backText = (TextView)findViewById(R.id.tv_back);
	}
	
	@JavascriptInterface
	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		
		if(title != null){
			titleView.setText(title);
		}
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		refreshButton.setBackgroundResource(R.drawable.mall_flush);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Refresh does nothing while offline; otherwise it reloads the page and re-arms
				// the progress handler. startTime is not reset here, so the logged time counts
				// from the last loadUrl.
				if (NetWorkIsAvailable.isInternetConnected(TestshowDataMedicalActivity.this)) {
					webView.reload();
					loadTimingPending = true;
				}
			}
		});
		
		backText.setText("返回");
		configureWebSettings();
		setupWebClients();
	}
	
	private void configureWebSettings() {
		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Pages cannot read local files, while JavaScript, DOM storage, databases and geolocation
		// are on. LOAD_NO_CACHE fetches each page from the network rather than the HTTP cache.
		webSettings.setAllowFileAccess(false);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setSupportZoom(true);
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
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

	}
	
	private void setupWebClients() {
		
		showLoadingGif();
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 复写shouldOverrideUrlLoading()方法，使得打开网页时不调用系统浏览
				view.loadUrl(url);
				// Returning true tells the WebView the link is handled, because it was just loaded
				// into this same view.
				return true;
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {

				// Stored credentials are used only when the handler allows it and exactly a user
				// name and password pair is found. Any other case cancels the request.
				if (handler.useHttpAuthUsernamePassword()) {
					String[] creds = view.getHttpAuthUsernamePassword(host, realm);
					if (creds != null && creds.length == 2) {
						handler.proceed(creds[0], creds[1]);
						return;
					}
				}
				handler.cancel();
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				EvvoVio.circleLog(logTag, "title=" + title);

			}

			@Override
			public void onProgressChanged(WebView webView, int newProgress) {
				super.onProgressChanged(webView, newProgress);
				// Hide the loading animation once the page is past half loaded
				if(newProgress > 50 && loadTimingPending){
					hideLoadingGif();
					loadTimingPending = false;
					EvvoVio.circleLog(logTag, "加载耗时：" + (System.currentTimeMillis() - startTime));
				}
			}
		});
	}
	
	/**
	 * Records startTime just after starting the load; the progress handler subtracts it from the
	 * current time.
	 */
	private void loadUrl(String url){
		if(webView != null){
			EvvoVio.circleLog(logTag, "被调用了");
			webView.loadUrl(url);
			startTime = System.currentTimeMillis();
		}
	}
	
	private void showLoadingGif(){
		// The decoded animation is kept in the shared MovieCache under "mallGif", so the raw
		// resource is decoded only on a cache miss. The stream is closed in finally even if
		// decoding throws. A null result is logged and not cached, so the next call tries again.
		LruCache<String, Movie> movMap = MovieCache.getInstance().getMovie();
		if (movMap.get("mallGif") != null) {
			if(loadingGif != null){
				loadingGif.setVisibility(View.VISIBLE);
				loadingGif.setMovie(movMap.get("mallGif"));
			}
		} else {

			InputStream is = getResources().openRawResource(
					R.raw.mall);
			Movie mov;
			try {
				mov = Movie.decodeStream(is);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					EvvoVio.circleLog(logTag, "close stream failed");
				}
			}
			if (mov != null) {
				if(loadingGif != null){
					loadingGif.setVisibility(View.VISIBLE);
					loadingGif.setMovie(mov);
				}
				movMap.put("mallGif", mov);
			} else {
				EvvoVio.circleLog(logTag, "商城动画显示出错");
			}
		}
	}
	
	/**
	 * INVISIBLE hides the animation but keeps its layout space, and the WebView is set visible.
	 */
	private void hideLoadingGif(){
		if (loadingGif != null) {
			loadingGif.clearAnimation();
			loadingGif.setVisibility(View.INVISIBLE);
		}
		if(webView != null){
			webView.setVisibility(View.VISIBLE);
		}
	}
	
	private void registerNetworkReceiver(){
		networkReceiver = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}
	
	private void unregisterNetworkReceiver(){
		// Pairs with registerNetworkReceiver, which is called in onCreate.
		unregisterReceiver(networkReceiver);
	}
	
	class NetworkChangeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent){
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Each broadcast that finds a connection hides the offline bar, re-arms the timing
				// log and loads url again from the start.
				if (NetWorkIsAvailable.isInternetConnected(TestshowDataMedicalActivity.this)) {
					if(netStatusBar != null){
						netStatusBar.setVisibility(View.GONE);
					}
					loadTimingPending = true;
					loadUrl(url);
				} else {
					if(netStatusBar != null){
						netStatusBar.setVisibility(View.VISIBLE);
					}
					EvvoVio.circleLog(logTag, "没有网络");
				}
			}
		}
		
	}
	
}
