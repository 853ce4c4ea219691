package com.pelnorel.engine;

import com.pelnorel.bean.RegisterBean;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 注册接口
 *
 */
public interface RegisterEngine {

	/**
	 * Network failures reach the caller as exceptions rather than as a returned status.
	 */
	public String insertUser(RegisterBean registerBean) throws ClientProtocolException, IOException;
}
