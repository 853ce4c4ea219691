package com.ixrania.graphview;

/**
 * Implementations turn one axis value into label text; the flag tells X labels apart from Y
 * labels.
 */
public interface CustomLabelFormatter {
	/**
	 * transforms the x value (by default double or time) into label that is shown under the graph
	 * @param value x value
	 * @param isValueX this method is used for the label value of the axis of the X values
	 * if isValueX parameter is false then this method was called for transforming a y value
	 * into label (it used for example for drawing y labels)
	 * @return formatted label
	 */
	String formatLabel(double value, boolean isValueX);
}
