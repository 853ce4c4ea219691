/*
 * Maps an interface to an implementation class named in config.properties, keyed by the
 * interface's simple name, and instantiates it reflectively. getImpl uses a no-argument
 * constructor, while getImplByContext passes GlobalParams.CONTEXT to a Context constructor. Both
 * return null after printing the stack trace when the lookup or construction fails.
 */
package com.pelnorel.util;

import android.content.Context;

import com.pelnorel.GlobalParams;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Properties;

/**
 * 简单工厂模式
 *
 */
public class BeanFactory {

	private static BeanFactory instance = new BeanFactory();
	private static final Properties properties = new Properties();
	

	static {
		InputStream is = null;
		try {
			is = BeanFactory.class.getClassLoader()
					.getResourceAsStream("config.properties");
			// If the resource is missing, is is null and load throws, leaving properties empty so
			// every later lookup returns null.
			properties.load(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	 private BeanFactory(){
	}
	
	public static BeanFactory getInstance(){
		return instance;
	}
	
	/**
	 * 获取对象实现
	 */
	public static <T> T getImpl(Class<T> targetClazz) {
		T serviceImpl = null;
		try {
			String key = targetClazz.getSimpleName();
			String implClazzName = properties.getProperty(key);
			// A key absent from the file makes forName throw, so the method returns null; the cast
			// is unchecked, so a wrong class name surfaces only where the caller uses the result.
			serviceImpl = (T) Class.forName(implClazzName).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serviceImpl;
	}
	
	/**
	 * 获取服务实现(上下文带参)
	 */
	public static <T> T getImplByContext(Class<T> targetClazz) {
		T serviceImpl = null;
		try {
			String key = targetClazz.getSimpleName();
			String implClazzName = properties.getProperty(key);
			Class<T> impl = (Class<T>) Class.forName(implClazzName);
			// Requires a public constructor taking exactly one Context, and GlobalParams.CONTEXT
			// should be set before this call, since it is passed as that argument.
			Constructor<T> constructor = impl.getConstructor(Context.class);
			serviceImpl = constructor.newInstance(GlobalParams.CONTEXT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serviceImpl;
	}
	
}
