package com.ixrania.graphview;

/**
 * 一条折线的数据点
 */
public class GraphViewSeries {
	GraphViewDataInterface[] values;

	public GraphViewSeries(GraphViewDataInterface[] values) {
		this.values = values == null ? new GraphViewDataInterface[0] : values;
	}

	/** 换成新的数据点（null 为空） */
	public void resetData(GraphViewDataInterface[] values) {
		this.values = values == null ? new GraphViewDataInterface[0] : values;
	}

	public GraphViewDataInterface[] getValues() {
		return values;
	}
}
