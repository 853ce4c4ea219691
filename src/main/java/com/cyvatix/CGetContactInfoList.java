/*
 * Downloads a user's friend list, stores it in the local database and then tells a Handler it is
 * done. onSuccess checks the message code and keeps the friendList array. compressResult turns
 * each entry into a FriendInfo and inserts the list, then adds two fixed contacts (the CIRCLETEAID
 * and NEWS ids) with avatar rows and clears the nickname cache. The Handler gets an empty success
 * message only after all of this, so a listener can read the database directly. Failure messages
 * carry the result code as obj.
 */
package com.cyvatix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;

import com.android.volley.VolleyError;
import com.rennotro.CircleActions;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.entity.FriendInfo;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.utils.NickNameCache;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取好友列表
 *
 */
public class CGetContactInfoList extends RennoTro {
	
	private Context context;
	private Map<String, String> params;
	private String Tag = "CGetContactInfoList";
	private String Action = CircleActions.CONTACTINFOACTION;
	private String resultCode;
	private Handler handler;
	private String userId;
	private JSONArray friendList;
	private int success,fail;
	
	public CGetContactInfoList(Context context,String userId,Handler handler,int success,int fail){
		this.context = context;
		this.userId = userId;
		this.handler = handler;
		this.success = success;
		this.fail = fail;
		
		montageParams();
	}
	
	/**
	 * 组装数据
	 */
	private void montageParams(){
		params = CircleBaseMap.getMap();
		// The user id whose friends are requested goes under zx_id.
		params.put("zx_id", userId);
	}
	
	public void excute(){
		String tag = Tag + "_" + Action;
		this.executeVolleyPost(context, Action, tag, getParams());
	}
	
	private Map<String, String> getParams(){
		return params;
	}
	
	@Override
	public void onSuccess(String result) {
		if(result!=null){
			EvvoVio.circleLog(Tag, result);
			try {
				JSONObject origJson = new JSONObject(result);
				resultCode = origJson.getString("message");
				if("1".equals(resultCode)){
					// Kept in a field because compressResult reads it, and it runs right after
					// this assignment.
					friendList = origJson.getJSONArray("friendList");
					sendToSuccessMessage();
				}else{
					ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
					sendToFailMessage();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultCode = "-2";
				ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
				sendToFailMessage();
			}
		}else{
			resultCode = "-1";
			ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
			sendToFailMessage();
		}
	}
	
	/**
	 * 发送成功的消息
	 */
	private void sendToSuccessMessage(){
		// Unlike the sibling requests, success does not hand the array to the handler; it persists
		// it first.
		compressResult();
	}
	
	private void compressResult(){
		ArrayList<FriendInfo> infoList = new ArrayList<FriendInfo>();
		try {
			for(int i=0;i<friendList.length();i++){
				// Each element is turned back into text and parsed again, so every entry must
				// itself be a JSON object.
				String sTemp = friendList.get(i).toString();
				JSONObject jsonObject = new JSONObject(sTemp);
				FriendInfo info = new FriendInfo();
				// getString throws on any missing key, which ends the loop before
				// insertFriendInfoList runs. A single incomplete entry therefore means no friends
				// are stored and the fail message is sent instead.
				info.setAge(jsonObject.getString("age"));
				info.setAttention(jsonObject.getString("attention"));
				info.setLine(jsonObject.getString("line"));
				// The server's address field is stored through setMd5.
				info.setMd5(jsonObject.getString("address"));
				info.setNickname(jsonObject.getString("nickname"));
				info.setRemark(jsonObject.getString("remark"));
				info.setUsername(jsonObject.getString("username"));
				info.setSex(jsonObject.getString("sex"));
				infoList.add(info);
			}
			// The whole parsed list goes in with one call, and only after every entry parsed.
			DBManager.insertFriendInfoList(infoList);
			
			// The fixed team contact is inserted on every refresh with an empty username and
			// remark. Its avatar path is AVATARFILEPATH + CIRCLETEAID + ".png".
			FriendInfo friendInfo = new FriendInfo();
            friendInfo.setLine(CommonUtil.CIRCLETEAID);
            friendInfo.setNickname("圆形团队");
            friendInfo.setUsername("");
            friendInfo.setRemark("");
            friendInfo.setAttention("0");
            friendInfo.setSex("1");
            friendInfo.setAge("20");
            DBManager.insertFriendInfo(friendInfo);
            
            FriendAvatarInfo friendAvatarInfo = new FriendAvatarInfo();
            friendAvatarInfo.setUserId(CommonUtil.CIRCLETEAID);
            friendAvatarInfo.setAvatarType("1");
            friendAvatarInfo.setAvatarPath(MainApplication.getInstance().AVATARFILEPATH + CommonUtil.CIRCLETEAID + ".png");
            friendAvatarInfo.setMd5("0");
            DBManager.insertFriendAvatar(friendAvatarInfo);
            
            // The same fixed record, built the same way for the NEWS id, including its own avatar
            // row below.
            FriendInfo friendInfo1 = new FriendInfo();
            friendInfo1.setLine(CommonUtil.NEWS);
            friendInfo1.setNickname("新闻平台");
            friendInfo1.setUsername("");
            friendInfo1.setRemark("");
            friendInfo1.setAttention("0");
            friendInfo1.setSex("1");
            friendInfo1.setAge("20");
            DBManager.insertFriendInfo(friendInfo1);
            
            FriendAvatarInfo friendAvatarInfo1 = new FriendAvatarInfo();
            friendAvatarInfo1.setUserId(CommonUtil.NEWS);
            friendAvatarInfo1.setAvatarType("1");
            friendAvatarInfo1.setAvatarPath(MainApplication.getInstance().AVATARFILEPATH + CommonUtil.NEWS + ".png");
            friendAvatarInfo1.setMd5("0");
            DBManager.insertFriendAvatar(friendAvatarInfo1);
            
            // Cached nicknames are evicted so names cached before this refresh are not served
            // afterwards.
            LruCache<String, String> nickCache = NickNameCache.getInstance().getNickCache();
            if(nickCache!=null && nickCache.size() > 0){
            	nickCache.evictAll();
            }
			
			if(handler!=null){
				// Sent with no obj, because the data is in the database rather than in the
				// message.
				handler.sendEmptyMessage(success);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Parse failures at this stage report -1, the same code as a null body or a network
			// error, not the -2 used in onSuccess.
			resultCode = "-1";
			ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
			sendToFailMessage();
		}
	}
	
	/**
	 * 发送失败的消息
	 */
	private void sendToFailMessage(){
		if(handler!=null){
			Message message = Message.obtain();
			message.what = fail;
			message.obj = resultCode;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onFail(VolleyError volleyError) {
		EvvoVio.circleLog(Tag, volleyError.toString());
		resultCode = "-1";
		sendToFailMessage();
	}

}
