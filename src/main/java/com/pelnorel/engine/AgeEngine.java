package com.pelnorel.engine;

import com.pelnorel.bean.TempBean;

/**
 * 自我评估上传信息保存编号和得分-接口
 *
 */
public interface AgeEngine {
	/**
	 * 上传年龄信息
	 */
	String insertAge(TempBean temp);
}
