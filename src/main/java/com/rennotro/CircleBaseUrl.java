/*
 * Holds the server root that every action path is appended to; the circle.base.url system property
 * overrides it.
 */
package com.rennotro;

public class CircleBaseUrl {
	
	public static String BASE_URL = System.getProperty("circle.base.url", "http://203.0.113.41:80/circle-server/");
}
