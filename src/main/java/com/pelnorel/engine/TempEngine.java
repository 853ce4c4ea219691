package com.pelnorel.engine;

import com.pelnorel.bean.TempBean;

/**
 * 耳温接口
 *
 */
public interface TempEngine {
	/**
	 * 插入耳温接口
	 */
	String insertTemp(TempBean temp);
}
