package com.ixrania.graphview;

/**
 * interface for a color formatter
 * this has an impact to the color of a specific data point of a GraphView series
 * 配色方案代理类
 */
public interface ValueDependentColor {
	/**
	 * Returns the color for this single point, so colors can vary per value.
	 */
	int get(GraphViewDataInterface data);
}
