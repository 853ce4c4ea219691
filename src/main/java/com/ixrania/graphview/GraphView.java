package com.ixrania.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.ixrania.graphview.compatible.ScaleGestureDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图：按 x 画出各条折线和点上的文字，超出上下限（报警阈值）的点用 outLierColor 画出，
 * 横向可按 viewPort 滚动。点击一个点时把对应的 InPutData 以 what 100 发给 GetData.mHandler。
 */
public class GraphView extends View {

	/** 图表的一个点 */
	public static class GraphViewData implements GraphViewDataInterface {
		private final double x;
		private final double y;
		private final String message;
		private final String msg;
		private final long date;

		public GraphViewData(double x, double y, String message, String msg, long date) {
			this.x = x;
			this.y = y;
			this.message = message;
			this.msg = msg;
			this.date = date;
		}

		public double getX() {
			return x;
		}

		public double getY() {
			return y;
		}

		public String getMessage() {
			return message;
		}

		public String getMsg() {
			return msg;
		}

		public long getDate() {
			return date;
		}
	}

	/** 坐标标签的数目和宽度 */
	public static class GraphViewStyle {
		private int numVerticalLabels = 5;
		private int numHorizontalLabels = 5;
		private int verticalLabelsWidth = 50;

		public void setNumVerticalLabels(int n) {
			numVerticalLabels = n;
		}

		public void setNumHorizontalLabels(int n) {
			numHorizontalLabels = n;
		}

		public void setVerticalLabelsWidth(int width) {
			verticalLabelsWidth = width;
		}

		public int getNumVerticalLabels() {
			return numVerticalLabels;
		}

		public int getNumHorizontalLabels() {
			return numHorizontalLabels;
		}

		public int getVerticalLabelsWidth() {
			return verticalLabelsWidth;
		}
	}

	private final String title;
	private final GraphViewStyle style = new GraphViewStyle();
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean manualYAxis;
	private double manualMaxY = 100;
	private double manualMinY = 0;
	private double viewportStart = 1;
	private double viewportSize = 0;
	private boolean scrollable;
	private boolean scalable;
	private int outLierColor = Color.RED;
	private Double upOutLier, downOutLier, plUpOutLier, plDownOutLier;
	private float circleRadius = 7;
	private float messageTextSize = 15;
	private float startXWidth = 30;
	private float lastTouchX;
	private ScaleGestureDetector scaleDetector;

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
	}

	public GraphViewStyle getGraphViewStyle() {
		return style;
	}

	public String getTitle() {
		return title;
	}

	public void addSeries(GraphViewSeries s) {
		series.add(s);
		invalidate();
	}

	public void removeAllSeries() {
		series.clear();
		invalidate();
	}

	public List<GraphViewSeries> getSeries() {
		return series;
	}

	public void setManualYAxis(boolean manual) {
		manualYAxis = manual;
	}

	/** 固定纵轴范围 */
	public void setManualYAxisBounds(double max, double min) {
		manualMaxY = max;
		manualMinY = min;
		manualYAxis = true;
	}

	/** 可见的横向范围：从 start 起 size 个单位 */
	public void setViewPort(double start, double size) {
		viewportStart = start;
		viewportSize = size;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setScalable(boolean scalable) {
		this.scalable = scalable;
		if (scalable) {
			scrollable = true;
			scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					// 双指缩放：可见范围随缩放比例变化
					viewportSize = sizeX() / detector.getScaleFactor();
					invalidate();
					return true;
				}
			});
		}
	}

	public void setOutLierColor(int color) {
		outLierColor = color;
	}

	/** 上限（收缩压、餐前血糖或体温） */
	public void setUpOutLier(Double value) {
		upOutLier = value;
	}

	public void setDownOutLier(Double value) {
		downOutLier = value;
	}

	/** 第二条线的上限（舒张压或餐后血糖） */
	public void setpLUpOutLier(Double value) {
		plUpOutLier = value;
	}

	public void setPLDownOutLier(Double value) {
		plDownOutLier = value;
	}

	public void setCircleRadius(float radius) {
		circleRadius = radius;
	}

	public void setMessageTextSize(float size) {
		messageTextSize = size;
	}

	public void setStartXWidth(float width) {
		startXWidth = width;
	}

	/** 点是否超出阈值：第 0 条线用上/下限，其它线用 pL 上/下限 */
	public boolean isOutLier(int seriesIndex, double y) {
		Double up = seriesIndex == 0 ? upOutLier : plUpOutLier;
		Double down = seriesIndex == 0 ? downOutLier : plDownOutLier;
		return (up != null && y > up) || (down != null && y < down);
	}

	private double minY() {
		if (manualYAxis) {
			return manualMinY;
		}
		double min = Double.MAX_VALUE;
		for (GraphViewSeries s : series) {
			for (GraphViewDataInterface d : s.values) {
				min = Math.min(min, d.getY());
			}
		}
		return min == Double.MAX_VALUE ? 0 : min;
	}

	private double maxY() {
		if (manualYAxis) {
			return manualMaxY;
		}
		double max = -Double.MAX_VALUE;
		for (GraphViewSeries s : series) {
			for (GraphViewDataInterface d : s.values) {
				max = Math.max(max, d.getY());
			}
		}
		return max == -Double.MAX_VALUE ? 1 : max;
	}

	private double sizeX() {
		if (viewportSize > 0) {
			return viewportSize;
		}
		double max = 1;
		for (GraphViewSeries s : series) {
			for (GraphViewDataInterface d : s.values) {
				max = Math.max(max, d.getX());
			}
		}
		return Math.max(1, max - viewportStart);
	}

	private float screenX(double x) {
		float width = getWidth() - startXWidth - style.getVerticalLabelsWidth();
		return (float) (startXWidth + style.getVerticalLabelsWidth() + (x - viewportStart) / sizeX() * width);
	}

	private float screenY(double y) {
		double min = minY();
		double range = Math.max(maxY() - min, 1e-6);
		float height = getHeight() - 2 * messageTextSize;
		return (float) (messageTextSize + height - (y - min) / range * height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTextSize(messageTextSize);
		int labels = Math.max(2, style.getNumVerticalLabels());
		paint.setColor(Color.GRAY);
		for (int i = 0; i < labels; i++) {
			double y = minY() + (maxY() - minY()) * i / (labels - 1);
			canvas.drawText(String.valueOf((int) y), 0, screenY(y), paint);
		}
		for (int s = 0; s < series.size(); s++) {
			GraphViewDataInterface[] values = series.get(s).values;
			for (int i = 0; i < values.length; i++) {
				float x = screenX(values[i].getX());
				float y = screenY(values[i].getY());
				paint.setColor(Color.parseColor("#0397ff"));
				if (i > 0) {
					canvas.drawLine(screenX(values[i - 1].getX()), screenY(values[i - 1].getY()), x, y, paint);
				}
				paint.setColor(isOutLier(s, values[i].getY()) ? outLierColor : Color.parseColor("#0397ff"));
				canvas.drawCircle(x, y, circleRadius, paint);
				if (values[i].getMessage() != null) {
					canvas.drawText(values[i].getMessage(), x, y - circleRadius, paint);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scalable && scaleDetector != null) {
			scaleDetector.onTouchEvent(event);
			if (scaleDetector.isInProgress()) {
				return true;
			}
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchX = event.getX();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (scrollable) {
					float width = getWidth() - startXWidth - style.getVerticalLabelsWidth();
					if (width > 0) {
						viewportStart -= (event.getX() - lastTouchX) / width * sizeX();
						viewportStart = Math.max(1, viewportStart);
					}
					lastTouchX = event.getX();
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
				GraphViewDataInterface hit = pointAt(event.getX(), event.getY());
				if (hit != null && GetData.mHandler != null) {
					Message msg = GetData.mHandler.obtainMessage();
					msg.what = 100;
					msg.obj = new InPutData((float) hit.getY(), hit.getMessage(), hit.getMsg(), hit.getDate());
					GetData.mHandler.sendMessage(msg);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	/** 触点附近（3 倍圆点半径内）的点 */
	public GraphViewDataInterface pointAt(float touchX, float touchY) {
		for (GraphViewSeries s : series) {
			for (GraphViewDataInterface d : s.values) {
				if (Math.abs(screenX(d.getX()) - touchX) < 3 * circleRadius
						&& Math.abs(screenY(d.getY()) - touchY) < 3 * circleRadius) {
					return d;
				}
			}
		}
		return null;
	}
}
