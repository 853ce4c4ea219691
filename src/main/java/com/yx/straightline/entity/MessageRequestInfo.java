/*
 * Holds the five String parts of a push message request, namely sender (Aline), receiver (Bline),
 * Type, Msg and the HTTP method, under the same names as the JSON keys AddFriendTask writes; the
 * fields are package-private and null until set.
 */
package com.yx.straightline.entity;

/**
 * 消息请求类
 * 
 */
public class MessageRequestInfo {


	// 用户A
	String Aline;
	// 消息的类型
	String Type;
	// 用户B
	String Bline;
	// 消息的内容
	String Msg;
	// 请求方式
	String HttpRequest;

	public String getAline() {
		return Aline;
	}

	public void setAline(String aline) {
		Aline = aline;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	
	public String getBline() {
		return Bline;
	}

	public void setBline(String bline) {
		Bline = bline;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	

	public String getHttpRequest() {
		return HttpRequest;
	}

	public void setHttpRequest(String httpRequest) {
		HttpRequest = httpRequest;
	}

}
