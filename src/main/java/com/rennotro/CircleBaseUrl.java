package com.rennotro;

public class CircleBaseUrl {
	
	public static String BASE_URL = "http://203.0.113.41:80/circle-server/";
}
