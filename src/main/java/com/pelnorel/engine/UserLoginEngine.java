/*
 * Declares the account, messaging and settings calls a login implementation provides, each
 * returning the server's reply as a String. Each method may throw Apache HttpClient protocol or
 * I/O errors; only getUserLoginInfo also declares JSONException.
 */
package com.pelnorel.engine;

import com.pelnorel.bean.User;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 用户登录接口类
 *
 */
public interface UserLoginEngine 
{
	//登录验证及获取信息
	public String getUserLoginInfo(User user)
			throws ClientProtocolException, IOException, JSONException;

	//上传地图位置信息
	public String insertMap(String x_axios, String y_axios)
			throws ClientProtocolException, IOException;

	//发送在线状态给平台
	public String sendOnlineState(String zx_id, String online_status) 
			throws ClientProtocolException, IOException;
	
	//检测用户名是否存在
	public String checkUserName(String username) 
			throws ClientProtocolException, IOException;
	
	//获取手机验证码
	public String getCode(String phone) 
			throws ClientProtocolException, IOException;
	
	//短信发送给平台
	public String sendMsg(String msg) 
			throws ClientProtocolException, IOException;
	
	//短信发送给他人
	public String sendMsgFriend(String msg) 
			throws ClientProtocolException, IOException;

	//绑定用户解除
	public String unBind(String phone)
			throws ClientProtocolException, IOException;

	//修改手机号码
	public String updatePhoneNumb(String zx_id, String phoneNumb)
			throws ClientProtocolException, IOException;

	//修改用户名
	public String updateUserName(String zx_id, String username)
			throws ClientProtocolException, IOException;
	
	//修改密码
	public String updatePwd(String zx_id, String pwd)
			throws ClientProtocolException, IOException;
	
	/**
	 * Both flags are strings, matching the varchar(2) syncSwitchFlag and sendFreqFlag columns of
	 * the local tongbu_info table.
	 */
	public String tongBuUpdate(String zxId, String syncSwitchFlag, String sendFreqFlag)
			throws ClientProtocolException, IOException;
	
	/**
	 * Takes the three numbers separately, matching the three columns of tel_info, whereas
	 * DataReceiveThread sends them as one comma-joined string.
	 */
	public String telUpdate(String zxIdple, String telOne, String telTwo, String telThree)
			throws ClientProtocolException, IOException;
	
	/**
	 * selectAgeRange mirrors the age_info column of the same name.
	 */
	public String saveAge(String zxIdple, String selectAgeRange)
			throws ClientProtocolException, IOException;
}
