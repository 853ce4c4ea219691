package com.yx.straightline.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新的 ListView。
 * 列表在顶部时往下拉出表头，拉够表头高度后松手就回调 OnRefreshListener.onRefresh()，
 * 刷新结束由调用者调用 onRefreshComplete() 收起表头。
 * 滚动停下时，把可见行的范围（arg1 第一行、arg2 最后一行，含表头）发给 setHandler 设置的 handler（what 1），
 * 适配器据此刷新可见行的头像。
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;

	/** 手指移动距离与表头露出距离的比例 */
	private static final int RATIO = 3;

	/** 当前第一个可见行的位置，列表刷新后用它回到原来看的地方 */
	public int position;

	private LinearLayout headView;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private ProgressBar progressBar;
	private int headContentHeight;

	private int state = DONE;
	private boolean isRecored;
	private int startY;

	private OnRefreshListener refreshListener;
	private Handler handler;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int padding = dp(context, 10);
		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.HORIZONTAL);
		headView.setGravity(Gravity.CENTER);
		headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(dp(context, 20), dp(context, 20));
		pl.rightMargin = padding;
		headView.addView(progressBar, pl);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(0, padding, 0, padding);
		tipsTextView = new TextView(context);
		tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		texts.addView(tipsTextView);
		lastUpdatedTextView = new TextView(context);
		lastUpdatedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		lastUpdatedTextView.setVisibility(View.GONE);
		texts.addView(lastUpdatedTextView);
		headView.addView(texts);

		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		addHeaderView(headView, null, false);
		setOnScrollListener(this);
		changeHeaderViewByState();
	}

	private static int dp(Context context, int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		position = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && handler != null) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.arg1 = getFirstVisiblePosition();
			msg.arg2 = getLastVisiblePosition();
			handler.sendMessage(msg);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getFirstVisiblePosition() == 0 && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = tempY;
				}
				if (state != REFRESHING && isRecored) {
					int pulled = (tempY - startY) / RATIO;
					if (state == RELEASE_TO_REFRESH) {
						setSelection(0);
						if (pulled < headContentHeight && pulled > 0) {
							state = PULL_TO_REFRESH;
							changeHeaderViewByState();
						} else if (pulled <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == PULL_TO_REFRESH) {
						setSelection(0);
						if (pulled >= headContentHeight) {
							state = RELEASE_TO_REFRESH;
							changeHeaderViewByState();
						} else if (pulled <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == DONE) {
						if (pulled > 0) {
							state = PULL_TO_REFRESH;
							changeHeaderViewByState();
						}
					}
					if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
						headView.setPadding(0, pulled - headContentHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				} else if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					refreshListener.onRefresh();
				}
				isRecored = false;
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText("下拉刷新");
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText("正在刷新...");
			break;
		case DONE:
		default:
			headView.setPadding(0, -headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText("下拉刷新");
			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新结束：收起表头，记下刷新时间
	 */
	public void onRefreshComplete() {
		state = DONE;
		lastUpdatedTextView.setText("最近更新:" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
		lastUpdatedTextView.setVisibility(View.VISIBLE);
		headView.setPadding(0, 0, 0, 0);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		changeHeaderViewByState();
	}

	/**
	 * 滚动停下时接收可见行范围的 handler
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
