package com.ixrania.graphview;

/**
 * One plotted point: x and y coordinates, two text fields and a timestamp.
 */
public interface GraphViewDataInterface {
	
	/**
	 * @return X Axis Label
	 */
	public double getX();

	/**
	 * @return Y Axis Label
	 */
	public double getY();

	/***
	 * 详情
	 */
	public String getMessage();

	/***
	 *收缩压与舒张压
	 */
	public String getMsg();
	
	/**
	 * 时间date 
	 */
	public long getDate();
}
