/*
 * Fragment form of the shop web page: it inflates the same layout, reads the stored sessionId,
 * logs it with EvvoVio.circleLog under Tag, and loads the page with it in a WebView. onCreateView
 * registers a connectivity receiver on the host activity, then initView sets the offline banner
 * from the current network state and initData hides the back button, enables JavaScript, clears
 * the WebView cache and starts the load. loadUrl shows a progress dialog that the WebViewClient
 * dismisses when the page finishes. onDestroyView unregisters the receiver from the same activity
 * and dismisses any dialog still showing.
 */
package com.yx.straightline.ui.mall;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.rennotro.CircleBaseUrl;
import com.yx.straightline.R;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.ui.main.BaseFragment;

import java.lang.ref.WeakReference;

/**
 * 加载网页的 WebView
 * 
 */
public class MallCircleFragment extends BaseFragment {

	private WebView myWebView;
	/**
	 * Same page as the activity version; the stored session id is appended as "?sessionId=" + id
	 * in initData.
	 */
	private String url = CircleBaseUrl.BASE_URL + "files/wapshop.html";
	private LinearLayout mNetErrorView;// 没网时页面
	private NotifyDataSetChangedRecieve recieve;// 广播接收
	private String sessionId;// 圆形ID
	private ProgressDialog dialog = null;// 网页加载进度
	private TextView mTitle;
	private LinearLayout back;
	private View mRootView;
	/**
	 * Log tag used when the session id is logged in onCreateView.
	 */
	private String Tag = "MallCircleFragment";
    private Context context;

	public MallCircleFragment(){
		
	}
	
	public MallCircleFragment(Context context){
		this.context = context;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view, so it must
		// not be added to container here.
		mRootView = inflater.inflate(R.layout.mall_circle, null);
		sessionId = PreferenceUtils.getString(getActivity(), "sessionId");
		EvvoVio.circleLog(Tag, "sessionId:" + sessionId);
		// 注册广播接收者，监听网络是否变化
		recieve = new NotifyDataSetChangedRecieve(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered on the host activity, not the fragment; every onCreateView registers once,
		// and onDestroyView must unregister from getActivity() to balance it.
		getActivity().registerReceiver(recieve, filter);
		initView();
		initData();
		// initView and initData have already run on mRootView, so the returned view carries the
		// title, banner state and started load.
		return mRootView;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mTitle = (TextView) mRootView.findViewById(R.id.tv_title);
		back = (LinearLayout) mRootView.findViewById(R.id.ll_title_back);
		myWebView = (WebView) mRootView.findViewById(R.id.webview);
		// 网络状态视图
		mNetErrorView = (LinearLayout) mRootView.findViewById(R.id.net_status_bar);
		// 检测当前的网络状况
		if (NetWorkIsAvailable.isInternetConnected(getActivity())) {
			if (mNetErrorView != null) {
				// 隐藏网络错误视图
				mNetErrorView.setVisibility(View.GONE);
			}
		} else if (mNetErrorView != null) {
			// 显示网络错误视图
			mNetErrorView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mTitle.setText("商城");
		// INVISIBLE rather than GONE keeps the back button's space, so the title layout does not
		// shift.
		back.setVisibility(View.INVISIBLE);
		// JavaScript is enabled and clearCache(true) also removes files on disk, so each time the
		// view is created the page is fetched again instead of served from cache.
		WebSettings webSettings = myWebView.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true);
		/**
		 * 每次加载页面都清除缓存
		 */
		myWebView.clearCache(true);
		if (myWebView != null) {
			// 设置Web视图
			myWebView.setWebViewClient(new WebViewClient() {
				// dialog is set by loadUrl as soon as the load is started, before this callback
				// can run on the main thread.
				public void onPageFinished(WebView view, String url) {
					// 页面加载完成时调用取消进度对话框
					dialog.dismiss();
				}
			});
			// Example: stored id abc requests BASE_URL + "files/wapshop.html?sessionId=abc".
			loadUrl(url+"?sessionId=" + sessionId);
		}
	}

	/**
	 * Counterpart of onCreateView: the receiver registered there is removed here, and the dialog
	 * is dismissed so it does not outlive the view.
	 */
	public void onDestroyView() {
		super.onDestroyView();
		// 注销广播
		getActivity().unregisterReceiver(recieve);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 加载页面
	 * 
	 * @param url
	 */
	public void loadUrl(String url) {
		if (myWebView != null) {
			myWebView.loadUrl(url);
			// Shown on the host activity, since a ProgressDialog needs an activity context and the
			// fragment is not one.
			dialog = ProgressDialog.show(getActivity(), null, "页面加载中，请稍后..");
			myWebView.reload();
		}
	}

	/**
	 * 广播接收者,监听网络是否变化
	 */
	static class NotifyDataSetChangedRecieve extends BroadcastReceiver {
		/**
		 * Weak reference so a registered receiver does not by itself keep the fragment reachable.
		 */
		WeakReference<MallCircleFragment> mallCircleWeakReference;

		public NotifyDataSetChangedRecieve(MallCircleFragment mallCircle) {
			mallCircleWeakReference = new WeakReference<MallCircleFragment>(mallCircle);
		}

		public void onReceive(Context context, Intent intent) {
			MallCircleFragment mallCircle = mallCircleWeakReference.get();
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// The connectivity check uses the fragment's host activity as context.
				if (NetWorkIsAvailable.isInternetConnected(mallCircle.getActivity())) {
					Log.i("DDDDDDD", "网络正常");
					if (mallCircle.mNetErrorView != null) {
						// 隐藏网络错误视图
						mallCircle.mNetErrorView.setVisibility(View.GONE);
					} else {
						Log.i("DDDDDDD", " mNetErrorView  is null");
					}
				} else {
					Log.i("DDDDDDD", "网络异常");
					if (mallCircle.mNetErrorView != null) {
						// 显示网络错误视图
						mallCircle.mNetErrorView.setVisibility(View.VISIBLE);
					} else {
						Log.i("DDDDDDD", " mNetErrorView  is null");
					}
				}

			}
		}
	}
}
