/*
 * Central HTTP helper for the tasks. It holds the server's base address, the two result codes
 * every task compares against, the relative action path of each endpoint, and the single POST
 * routine the tasks call. executePost joins BASE_URL to an action path, form-encodes the
 * parameters from getNameValuePair in UTF-8, and reduces the reply to a BaseHttpResponse. That
 * response carries either SUCCESS with the body text or FAILED with no body. getNameValuePair
 * reads the stored user id and access token from preferences on every call, so both must already
 * be stored for requests to carry meaningful values.
 */
package com.yx.straightline.handle;

import com.rennotro.CircleBaseUrl;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

//网络数据获取类 调用即可获得数据。
public class HandleHttper {
	/** 请求成功 */
	public static final int HTTP_RESPONSE_STATUS_DATA_SUCCESS = 100;
	/** 请求失败 */
	public static final int HTTP_RESPONSE_STATUS_DATA_FAILED = -101;
	// 请求网络地址
	public static final String BASE_URL = CircleBaseUrl.BASE_URL;

	/**************************************************************************************/
	/** 检查是否有新版本 */
	public static final String UPDATE_VERSION = "findAndroidAppVersionNum.action";
	/**
	 * An absolute address, unlike the other constants, which are relative action paths joined to
	 * BASE_URL inside executePost.
	 */
	public static final String DOWNLOAD_URL = "http://203.0.113.41/Circle.apk";
	/** 登录 */
	public static final String LOGIN_ACTION = "login.action";
	/** 推送 */
	public static final String PUSH_ACTION = "push.action";
	// ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓加粉丝↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓
	/*********************************************************************************/
	/** 加粉丝：获取手机联系人中爱粉丝用户和未注册用户 */
	public static final String GETALLPHONEFRIEND = "searchRegisteredUsers.action";
	// ---------------------------加粉丝end------------------------------------------

	// ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓圈组↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓
	/***************************************************************************************/
	/*------------------------------------圈组------------------------------------------*/
	/** 圈组：同意/拒绝添加群 */
	public static final String GROUPRESPONSE = "addGroupResponse.action";
	/** 获取所有群列表，包含公司群和自建群 */
	public static final String GET_ALL_GROUP_LIST = "allGroupInfoList.action";
	/** 圈组：邀请好友到群 */
	public static final String INVITEFRIENDTOGROUP = "addGroupMember.action";
	/** 圈组：超级管理员解散群 */
	public static final String DISBANDGROUP = "dissolveGroup.action";
	/** 圈组：群管理员或群成员退出群 */
	public static final String DROPOUTGROUP = "quitGroup.action";
	/** 圈组：屏蔽群消息 */
	public static final String GROUP_DISTURB = "setupAvoidDisturb.action";
	/** 圈组：创建群 */
	public static final String CREATE_GROUP = "createGroup.action";
	/** 圈组：邀请新成员到群列表信息 */
	public static final String GROUPINFOLIST = "groupInfoList.action";
	/** 圈组：申请入群 */
	public static final String ADDGROUPREQUEST = "addGroupRequest.action";
	/** 查看群成员列表 */
	public static final String GET_GROUPMEMBERLIST = "groupMembersList.action";
	public static final String GET_ALLGROUPMEMBERLIST = "allGroupMembersList.action";
	/** 查看所有未接受的群请求 */
	public static final String WAITEFORVERIFYGROUPMSG = "allAddGroupRequest4notReceivedGroupResponse.action";
	/** 查看入群申请列表 */
	public static final String APPLICATIONMEMBERMSG = "allNotReceiveGroupRequestMsgList.action";
	/** 查询感兴趣的群列表 ---------- 搜索群 */
	public static final String SEARCHGROUP = "serachGroup.action";
	/** 查询全部推荐群列表 */
	public static final String GETALLRECOMMEND = "allRecommendGroupInfoList.action";
	/** 推荐群组设置兴趣 */
	public static final String ENJOYINTORECOMMENDGROUP = "addRecommendGroup.action";
	/** 圈名片：删除群成员 */
	public static final String DELETE_MEMBER = "delGroupMember.action";
	/** 圈名片：修改组名 */
	public static final String ALTERGROUPNAME = "alterGroupName.action";
	/** 圈名片：修改组公告 */
	public static final String ALTERGROUPREMARK = "alterGroupRemark.action";
	/** 圈组同意邀请列表 */
	public static final String ALLUNRECEIVEMSGABOUTGROUP = "allNotReceiveGroupResponseMsgList.action";
	/** 圈组：群回应消息已接收 */
	public static final String RESPONSEMSGLISTRECEIVED = "groupResponseMsgListReceived.action";
	/** ---------------------------圈组end-------------------------------------------- */

	// ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓通知消息↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓
	/**************************************************************************************/
	/*-----------------------------通知消息--------------------------------------------*/
	/** 查询未接受到的群聊消息 */
	public static final String GETUNREADGROUPMESSAGE = "allNotReceiveGroupChatMsgList.action";
	/**
	 * Constants without a doc comment are used the same way as the rest: passed as the URL
	 * argument of executePost, which puts BASE_URL in front.
	 */
	public static final String GETUNREADGROUPCHATMSGNUM = "allNotReceiveGroupChatMsgNum.action";
	public static final String GETUNREADGROUPCHATMSGOFNUMS = "notReceiveGroupChatMsgListLimitN.action";
	/** 通知消息：查询未接受到的聊天消息 */
	public static final String UNREAD_MSG_ACTION = "notReceiveChatMsgList.action";
	/** 通知消息：查询未接受到的好友留言消息 */
	public static final String UNREAD_CIRCLEMSG_ACTION = "notReceiveCircleMsgList.action";
	/** 通知消息：查询未接受的新增的好友 */
	public static final String UNREAD_ADDFRIEND_ACTION = "notReceiveAddFriendMsgList.action";
	/** 通知消息：查询未接受到的删除的好友 */
	public static final String UNREAD_DELETEFRIEND_ACTION = "notReceiveDelFriendMsgList.action";
	/** 通知消息：投票问题 */
	public static final String GETGUESSPRODUCT = "productInfoIsGuess.action";

	/** 通知消息：获取全部联系人 */
	public static final String CONTACT_INFO_ACTION = "chatRelateList.action";

	// ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓圈子↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓
	/***************************************************************************************/

	/** 圈子：获取好友自定义头像的Url */
	public static final String FRIEND_AVATAR_ACTION = "ownImg.action";
	/** 圈子：获取全部好友的自定义头像的URL */
	public static final String ALL_FRIEND_AVATAR_URL_ACTION = "allFriendImg.action";
	/** 圈子：更新自定义头像 */
	public static final String UPDATEIMAGE_ACTION = "updateImage.action";
	/** 圈组：获取某人自定义头像 */
	public static final String GET_OTHER_IMAGE = "otherImg.action";

	// ----------------------------圈子end-------------------------------------------

	// ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓游戏↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓
	/**************************************************************************************/
	/***********************************游戏*************************************/

	/** 获取全部游戏信息 */
	public static final String GETALLGAMEINFO = "gameInfoList.action";

	/** -----------------------------游戏end-------------------------------------*/

	// ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓商城↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓
	/*********************************************************************************/
	/*************************** 商城 ****************************************/
	/**  发红包*/
	public static final String SENDREDPACKET = "circleCoinSend.action";
	/** 拆开红包 */
	public static final String OPENREDPACKET = "circleCoinAssign.action";
	/** 获取全部发出的红包 */
	public static final String GETALLSENDREDPACKET = "allSendedCircleCoinRecords.action";
	/** 获取全部收到的红包 */
	public static final String GETALLRECEIVEREDPACKET = "allReceivedCircleCoinRecords.action";
	/** 查询一个红包的明细 */
	public static final String GETONEREDPACKET = "circleCoinRecord.action";

	/** -----------------------------商城end-------------------------------------*/

	// ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓设备↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓
	/************************************************************************************/
	/********************************* 设备******************************************/

	/**************** 定位 ***************************/
	/** 上传定位信息 */
	public static final String UPDATE_LOCATION_ACTION = "insertMap.action";

	/** 血糖数据上传：批量 */
	public static final String BATCH_INSERT_GLUSO = "batchInsertSugar.action";
	/** 上传定位信息：单个 */
	public static final String LOCATION_INSERTMAP = "insertMap.action";

	/**************** 定位end *********************/

	/**************** 报警 **********************/
	/** 报警标准设置修改 */
	public static final String SETTING_MEDICAL_WARNING = "alterStandard.action";
	/** 医疗猫标准体征设置在服务器上更新 */
	public static final String UPDATE_LOCATION_CONFIG_ACTION = "standard_update.action";

	/**************** 报警end *********************/

	/**************** 分批上传数据 ********************/
	/** 体温数据上传：批量 */
	public static final String BATCH_INSERT_TEMP = "batchInsertTemperature.action";
	/** 血压数据上传：批量 */
	public static final String BATCH_INSERT_PRESS = "batchInsertPress.action";

	/**************** 分批上传end *****************/

	/**************** 紧急报警电话 ******************/
	public static final String GET_SOS_PHONENUM = "tel_show.action";
	public static final String SETTING_UPDATE_SOS_PHONE_ACTION = "tel_update.action";

	/**************** 检测紧急报警电话end ***************/

	// ----------------------------设备end-------------------------------------------

	// ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ 设置设置↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓
	/**************************************************************************************/
	/** 设置：查询年龄 */
	public static final String SETTING_UPDATE_AGE_ACTION = "select_age.action";
	/** 设置：修改绑定手机号 */
	public static final String SETTING_UPDATE_BIND_PHONE_ACTION = "alterPhoneNum.action";
	/** 设置：修改出生年份 */
	public static final String SETTING_UPDATE_BIRTHYEAR_ACTION = "alterBirthYear.action";
	/** 设置：修改身高 */
	public static final String SETTING_UPDATE_HEIGHT_ACTION = "alterHeight.action";
	/** 设置：修改昵称 */
	public static final String SETTING_UPDATE_NICKNAME_ACTION = "alterNickname.action";
	/** 设置：修改密码 */
	public static final String SETTING_UPDATE_PSW_ACTION = "alterPsw.action";
	/** 设置：修改性别 */
	public static final String SETTING_UPDATE_SEX_ACTION = "alterSex.action";
	/** 设置：意见反馈 */
	public static final String COMMENT_FEEDBACK_ACTION = "opinionFeedback.action";
	/** 强制退出通知已接收 */
	public static final String FORCE_EXIT_RECIECE_ACTION = "ReceiveCacheNoticeQuit.action";

	/**
	 * 采用HttpClient POST方式请求数据
	 * @param URL
	 * 接口名
	 * @param mParams
	 * 请求参数
	 * @return 请求结果
	 */
	public static BaseHttpResponse executePost(String URL,
			Map<String, Object> mParams, Class<?> clazz) {
		 // Every outcome comes back as a BaseHttpResponse, so callers check getError against the
		 // two status codes instead of catching exceptions.
		 BaseHttpResponse baseHttpResponse = new BaseHttpResponse();
		// Each call creates its own client and shuts its connection manager down in finally, so no
		// connections are shared or reused between requests.
		HttpClient client = new DefaultHttpClient();
		try {
			// The address is plain concatenation with no separator added; for example,
			// LOGIN_ACTION becomes BASE_URL followed directly by "login.action".
			HttpPost request = new HttpPost(BASE_URL + URL);
			request.setEntity(new UrlEncodedFormEntity(
					getNameValuePair(mParams), "UTF-8"));
			 HttpResponse response = client.execute(request);
			// Any status other than 200, including other 2xx codes, counts as failure. In that
			// case the body is not read and the message is left unset.
			if (response.getStatusLine().getStatusCode() != 200) {
				baseHttpResponse.setError(HTTP_RESPONSE_STATUS_DATA_FAILED);
			} else {
				// The body is decoded as UTF-8 text and kept raw; parsing the JSON is left to each
				// task's HandleData.
				String json = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				baseHttpResponse.setError(HTTP_RESPONSE_STATUS_DATA_SUCCESS);
				baseHttpResponse.setMessage(json);
			}
		} catch (Exception e) {
			// Any exception from encoding, connecting or reading becomes FAILED with no message.
			// The stack trace is printed and nothing is rethrown.
			baseHttpResponse.setError(HTTP_RESPONSE_STATUS_DATA_FAILED);
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return baseHttpResponse;
	}

	/**
	 * http请求转换
	 * 
	 * @param mParams
	 * @return
	 */
	public static List<NameValuePair> getNameValuePair(
			Map<String, Object> mParams) {
		// Field order is id first, then the caller's parameters in HashMap iteration order (which
		// is not stable), then access_token last.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		// The stored user id is added to every request, so a caller's own "id" key is sent as a
		// second id field and does not replace it.
		nameValuePair.add(new BasicNameValuePair("id",PreferenceUtils.getString(MainApplication.getInstance(), "USERID")));
		String access_token = PreferenceUtils.getString(MainApplication.getInstance(), "access_token");
		for (Map.Entry<String, Object> entry : mParams.entrySet()) {
			Object o = entry.getValue();
			String key = entry.getKey();
			// A List expands into repeated fields with the same key. For example, {"group_id":
			// ["a","b"]} sends group_id=a and group_id=b between id and access_token.
			if (o instanceof List) {
				List l = (List) o;
				int size = l.size();
				for (int i = 0; i < size; ++i)
					nameValuePair.add(new BasicNameValuePair(key, l.get(i)
							.toString()));
				continue;
			}
			// String[] is checked before Object[] because a String[] is also an Object[]. Both
			// give the same repeated fields, but this branch adds the strings without converting
			// them.
			if (o instanceof String[]) {
				String[] strs = (String[]) o;
				for (String value : strs)
					nameValuePair.add(new BasicNameValuePair(key, value));
				continue;
			}
			if (o instanceof Object[]) {
				Object[] objs = (Object[]) o;
				for (Object value : objs)
					nameValuePair.add(new BasicNameValuePair(key, value + ""));
				continue;
			}
			// Single values are converted the same way: numbers use their toString, and null
			// becomes "null".
			nameValuePair.add(new BasicNameValuePair(key, entry.getValue() + ""));
		}
		// When the stored token is empty, "0" is written back to preferences, so this request and
		// every later one send "0" until another token is stored.
		if("".equals(access_token)){
			PreferenceUtils.setString(MainApplication.getInstance(), "access_token", "0");
		}
		// The token is read again from preferences instead of using the local variable, so the
		// replacement written just above is what gets sent.
		nameValuePair.add(new BasicNameValuePair("access_token", PreferenceUtils.getString(MainApplication.getInstance(), "access_token")));
		return nameValuePair;
	}

	// -------------------------设置设置end----------------------------------------
}
