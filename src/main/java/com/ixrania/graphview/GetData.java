/*
 * Turns a list of InPutData readings into GraphView points numbered from x = 1, and appends a copy
 * of the first reading as an extra last point so the plotted line returns to where it started.
 * getData wraps the points in a GraphViewSeries and falls back to a single placeholder point when
 * the list is empty. getGVData builds the same array without wrapping it and returns null for an
 * empty list.
 */
package com.ixrania.graphview;

import android.os.Handler;

import java.util.List;

public class GetData {
	public static int st = 0;
	public static Handler mHandler;

	public static GraphViewSeries getData(List<InPutData> inputdata) {
		GraphViewSeries series;
		if (inputdata.isEmpty()) {

			// The placeholder sits at x 1, y 3 with date 0, so an empty list still yields a
			// one-point series instead of an empty one.
			GraphView.GraphViewData[] data = {
					new GraphView.GraphViewData(1, 3, "\u5a0c\u2103\u6e41\u93c1\u7248\u5d41", "",0) };
			series = new GraphViewSeries(data);
		} else {
			GraphView.GraphViewData[] data = new GraphView.GraphViewData[inputdata.size() + 1];
			int i;
			// The loop leaves i equal to the list size, which is the index of the extra slot;
			// three readings give points at x 1, 2, 3 and 4, with the fourth copying the first.
			for (i = 0; i < inputdata.size(); i++) {
				data[i] = new GraphView.GraphViewData(i + 1,//Xlabel
						inputdata.get(i).getValuesY(),//YValue
						inputdata.get(i).getMessage(),//TimeToDetailsActivity
						inputdata.get(i).getMsg(),//YMmHgTemperatureSugar
						inputdata.get(i).getDate());//DateToCalculate
			}
			// the first point is appended again at the end
			data[i] = new GraphView.GraphViewData(i + 1, inputdata.get(0)
					.getValuesY(), inputdata.get(0).getMessage(), inputdata.get(0).getMsg(),inputdata.get(0).getDate());
			series = new GraphViewSeries(data);
		}

		return series;
	}

	/**
	 * @param inputdata
	 * @return the data points, or null if inputdata is empty
	 */
	public static GraphView.GraphViewData[] getGVData(List<InPutData> inputdata) {
		GraphView.GraphViewData[] data;
		if (inputdata.size() == 0) {
			data = null;
		} else {
			data = new GraphView.GraphViewData[inputdata.size() + 1];
			int i;
			for (i = 0; i < inputdata.size(); i++) {
				data[i] = new GraphView.GraphViewData(i + 1, inputdata.get(i)
						.getValuesY(), inputdata.get(i).getMessage(),
						inputdata.get(i).getMsg(),inputdata.get(i).getDate());
			}
			data[i] = new GraphView.GraphViewData(i + 1,
					inputdata.get(0).getValuesY(), inputdata.get(0)
							.getMessage(), inputdata.get(0).getMsg(),inputdata.get(0).getDate());
		}
		return data;
	}
}
