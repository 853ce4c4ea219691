/*
 * Turns incoming group-chat messages, given as JSON objects, into local database rows and
 * broadcasts each change. Each public process method reads GroupId and Time, asks
 * UniquenessFunction about that pair, and only on true calls the private insert method for its
 * kind. Insert methods write a recent-chat row (not for image or voice), then a group-chat index
 * row tagged with a two-digit type, then a kind-specific row, broadcasting after the recent-chat
 * write and after the last write. Long text instead goes through CGroupChatLongMessage with the
 * handler field, whose case 1 writes the same rows as text, using the context field that
 * processLongText sets.
 */
package com.yx.straightline.ui.middlelayerofdata;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cyvatix.CGroupChatLongMessage;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.me.redpacket.RedPacketInfo;
import com.yx.straightline.ui.msg.chatmanager.GroupChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.GroupChatImageMsgBean;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.GroupChatImageMsgDBManager;
import com.yx.straightline.ui.msg.chatmanager.chattextmodel.GroupChatTextMsgBean;
import com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.GroupChatVoiceMsgBean;
import com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.GroupChatVoiceMsgDBManager;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.ExpressionDBManager;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.ExpressionManager;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.GroupChatExpressionMsgBean;
import com.yx.straightline.ui.msg.chatmanager.redpacketmodel.GroupChatRedPacketMsgBean;
import com.yx.straightline.ui.msg.chatmanager.redpacketmodel.RedPacketDBManager;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.utils.ExpressionUtil;
import com.yx.straightline.utils.MyEncodeAndDecode;
import com.yx.straightline.utils.PathUtil;
import com.yx.straightline.utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance is ever built, so the context field and the handler below are shared by every
 * caller.
 */
public class GroupChatMessageLayer {
	private static String Tag = "GroupChatMessageLayer";
	/**
	 * Volatile so that a thread reading the field outside the lock in getInstance sees a fully
	 * constructed instance.
	 */
	private static volatile GroupChatMessageLayer  groupChatMessageLayer;
	private GroupChatMessageLayer(){ 
		}
	public static GroupChatMessageLayer getInstance(){
		// Double-checked locking: the outer test skips the lock once the instance exists, and the
		// inner test stops a thread that waited on the lock from building a second one. Building
		// the instance also runs the handler initialiser with the no-argument Handler constructor,
		// so the first call must come from a thread with a looper, and the handler's messages run
		// on that thread.
		if(groupChatMessageLayer == null){
			synchronized (GroupChatMessageLayer.class) {
				if(groupChatMessageLayer == null){
					EvvoVio.circleLog(Tag, "创建群聊中间层的单例");
					groupChatMessageLayer = new GroupChatMessageLayer();
				}
			}
		}
		return groupChatMessageLayer;
	}
	/**
	 * 处理文字类型数据
	 * @param context
	 * @param json
	 */
	public void processTextMsgData(Context context , JSONObject json){
		// A missing GroupId or Time throws JSONException, which is printed and the message dropped
		// before any write.
		try {
			String groupId = json.getString("GroupId");
			String time = json.getString("Time");
			// The group id and time pair is the only key checked; the insert runs only when the
			// check returns true.
			if(UniquenessFunction.getInstance().checkGroupChatIndexUniqueness(groupId, time)){
				EvvoVio.circleLog(Tag, "可以插入该文字条消息");
				insertTextMessage(context, json);
			}else{
				EvvoVio.circleLog(Tag, "该条消息已经存在");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 插入文字类型数据
	 * @param json
	 */
	private void insertTextMessage(Context context, JSONObject json) {
		// All keys are read before the first database write, so a missing key here leaves no
		// partial rows behind.
		try {
			String groupId = json.getString("GroupId");
			String userIdA = json.getString("GroupMemberId");
			String userIdB = PreferenceUtils.getString(context, "USERID");
			String time = json.getString("Time");
			String textMessage = "";
			try {
				// If decoding throws anything, the raw Msg value is stored instead, so an
				// undecodable message still shows its text.
				textMessage = MyEncodeAndDecode.Decode(json.getString("Msg"));
			} catch (Exception e) {
				textMessage = json.getString("Msg");
			}
			// 最近聊天列表插入数据
			RecentChatInfo recentChatInfo = new RecentChatInfo();
			// The recent-chat row is keyed by the group id, with the sending member kept in the
			// reserved field and the text as preview; message type "1" is also used for
			// expressions further down.
			recentChatInfo.setUserId(groupId);
			recentChatInfo.setUsername("");
			recentChatInfo.setType("1");
			recentChatInfo.setDate(time);
			recentChatInfo.setAvate("");
			recentChatInfo.setQuantity("0");
			recentChatInfo.setMessage(textMessage);
			recentChatInfo.setMessageType("1");
			recentChatInfo.setReservedsecond(userIdA);
			// This broadcast goes out before the index and text rows exist, so listeners for it
			// should only rely on the recent-chat row.
			DBManager.insertRecentChatInfo(recentChatInfo);
			sendBroadCast(context,BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED);
			// 群聊列表插入索引数据
			GroupChatIndexBean groupChatIndexBean = new GroupChatIndexBean();
			groupChatIndexBean.setGroupId(groupId);
			groupChatIndexBean.setUserIdA(userIdA);
			groupChatIndexBean.setUserIdB(userIdB);
			// In the index "01" marks text; the other insert methods use "02" image, "03" voice,
			// "04" expression, "05" red packet and "06" opened red packet, and every incoming row
			// starts with isReadOrSend "0".
			groupChatIndexBean.setMessageType("01");
			groupChatIndexBean.setTime(time);
			groupChatIndexBean.setIsReadOrSend("0");
			DBManager.insertGroupChatIndexBean(groupChatIndexBean);
			// 群聊文字数据插入数据
			GroupChatTextMsgBean groupChatTextMsgBean = new GroupChatTextMsgBean();
			groupChatTextMsgBean.setGroupId(groupId);
			groupChatTextMsgBean.setUserIdA(userIdA);
			groupChatTextMsgBean.setUserIdB(userIdB);
			groupChatTextMsgBean.setMessage(textMessage);
			// The path is derived from the local clock at insert time, not from the message's
			// Time.
			groupChatTextMsgBean.setFilePath(PathUtil.getTextMsgPath(String.valueOf(System.currentTimeMillis())));
			groupChatTextMsgBean.setTime(time);
			DBManager.insertGroupChatTextMsgBean(groupChatTextMsgBean);
			// Sent only after the text row is written, so a listener reacting to it can find both
			// the index row and its content.
			sendBroadCast(context,BroadCastCount.UPDATE_GROUPCHAT_INDEXMSG);
		} catch (JSONException e) {
			e.printStackTrace();
			EvvoVio.circleLog(Tag, "解析数据出错");
		}
	}
	/**
	 * 处理红包消息类型数据
	 * @param context
	 * @param json
	 */
	public void processRedPacketMsgData(Context context , JSONObject json) {
		try {
			String groupId = json.getString("GroupId");
			String time = json.getString("Time");
			if (UniquenessFunction.getInstance().checkGroupChatIndexUniqueness(groupId,time)) {
				EvvoVio.circleLog(Tag, "可以插入该红包消息");
				insertRedPacketMessage(context,json);
			}else {
				EvvoVio.circleLog(Tag, "该条消息已经存在");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 插入红包类型的数据
	 * @param json
	 */
	private void insertRedPacketMessage(Context context ,JSONObject json) {
		// Unlike the text path, SendId is read only after the recent-chat and index rows are
		// written, so a message without SendId leaves those two rows but no red-packet or detail
		// row.
		try {
			String groupId = json.getString("GroupId");
			String userIdA = json.getString("GroupMemberId");
			String userIdB = PreferenceUtils.getString(context, "USERID");
			String time = json.getString("Time");
			String remark = "";
			try {
				remark = MyEncodeAndDecode.Decode(json.getString("Msg"));
			} catch (Exception e) {
				e.printStackTrace();
				remark = json.getString("Msg");
			}
			// Default blessing used when decoding returns null; a decode that throws falls back to
			// the raw Msg instead.
			if (remark == null) {
				remark = "恭喜发财，大吉大利！";
			}
			// 最近聊天列表插入数据
			RecentChatInfo recentChatInfo = new RecentChatInfo();
			recentChatInfo.setUserId(groupId);
			recentChatInfo.setUsername("");
			recentChatInfo.setType("1");
			recentChatInfo.setDate(time);
			recentChatInfo.setAvate("");
			recentChatInfo.setQuantity("0");
			// The preview is a fixed notice rather than the remark, with recent-chat type "3", the
			// same type used for opened packets.
			recentChatInfo.setMessage("你收到一个红包");
			recentChatInfo.setMessageType("3");
			recentChatInfo.setReservedsecond(userIdA);
			DBManager.insertRecentChatInfo(recentChatInfo);
			sendBroadCast(context,BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED);
			// 群聊列表插入索引数据
			GroupChatIndexBean groupChatIndexBean = new GroupChatIndexBean();
			groupChatIndexBean.setGroupId(groupId);
			groupChatIndexBean.setUserIdA(userIdA);
			groupChatIndexBean.setUserIdB(userIdB);
			groupChatIndexBean.setMessageType("05");
			groupChatIndexBean.setTime(time);
			groupChatIndexBean.setIsReadOrSend("0");
			DBManager.insertGroupChatIndexBean(groupChatIndexBean);
			// 群聊红包数据插入数据
			GroupChatRedPacketMsgBean  groupChatRedPacketMsgBean = new GroupChatRedPacketMsgBean();
			groupChatRedPacketMsgBean.setGroupId(groupId);
			groupChatRedPacketMsgBean.setTime(time);
			groupChatRedPacketMsgBean.setUserIdA(userIdA);
			groupChatRedPacketMsgBean.setSendId(json.getString("SendId"));
			groupChatRedPacketMsgBean.setRemark(remark);
			RedPacketDBManager.insertGroupChatRedPacketMsgBean(groupChatRedPacketMsgBean);
			//存入红包详情
			RedPacketInfo redPacketInfo = new RedPacketInfo();
			redPacketInfo.setSender(userIdA);
			redPacketInfo.setReceiver(groupId);
			redPacketInfo.setCoin("0");
			redPacketInfo.setType("1");
			redPacketInfo.setIsOpen("0");
			redPacketInfo.setDate(time);
			redPacketInfo.setSendId(json.getString("SendId"));
			redPacketInfo.setExtraInfo(remark);
			DBManager.insertRedPacketInfo(redPacketInfo);
			sendBroadCast(context,BroadCastCount.UPDATE_GROUPCHAT_INDEXMSG);
		} catch (JSONException e) {
			e.printStackTrace();
			EvvoVio.circleLog(Tag, "解析数据出错");
		}
	}
	
	/**
	 * 处理红包已领取数据
	 * @param context
	 * @param json
	 */
	public void processOpenedRedPacketMsgData(Context context , JSONObject json){
		try {
			String groupId = json.getString("GroupId");
			String time = json.getString("Time");
			if (UniquenessFunction.getInstance().checkGroupChatIndexUniqueness(groupId,time)) {
				EvvoVio.circleLog(Tag, "可以插入该条红包领取消息");
				insertOpenedRedPacketMessage(context, json);
			}else {
				EvvoVio.circleLog(Tag, "该条消息已经存在");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 插入红包已领取的信息
	 * @param context
	 * @param json
	 */
	private void insertOpenedRedPacketMessage(Context context ,JSONObject json) {
		try {
			String groupId = json.getString("GroupId");
			// Aline is treated as the member who opened the packet and Bline as its sender; Bline
			// also takes the place of the local user id as userIdB in the index row.
			String userIdA = json.getString("Aline");
			String userIdB = json.getString("Bline");
			String time = json.getString("Time");
			// 最近聊天列表插入数据
			String receiver = "";
			String sender = "";
			// Names are chosen relative to GlobalParams.loginZXID. Example: Aline is the logged-in
			// user and Bline another member, so receiver is "你" and sender is that member's group
			// name; if both equal the logged-in user, sender becomes "自己"; if neither does, both
			// names come from queryGroupMemberName.
			if (userIdA.equals(GlobalParams.loginZXID)) {
				receiver = "你";
				if (userIdB.equals(GlobalParams.loginZXID)) {
					sender = "自己";
				}else {
					sender = DBManager.queryGroupMemberName(groupId, userIdB);
				}
			}else {
				receiver = DBManager.queryGroupMemberName(groupId, userIdA);
				if (userIdB.equals(GlobalParams.loginZXID)) {
					sender = "你";
				}else {
					sender = DBManager.queryGroupMemberName(groupId, userIdB);
				}
			}
			RecentChatInfo recentChatInfo = new RecentChatInfo();
			recentChatInfo.setUserId(groupId);
			recentChatInfo.setUsername("");
			recentChatInfo.setType("1");
			recentChatInfo.setDate(time);
			recentChatInfo.setAvate("");
			recentChatInfo.setQuantity("0");
			recentChatInfo.setMessage(receiver + "领取了" + sender + "的红包");
			recentChatInfo.setMessageType("3");
			recentChatInfo.setReservedsecond(userIdA);
			DBManager.insertRecentChatInfo(recentChatInfo);
			sendBroadCast(context,BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED);
			// 群聊列表插入索引数据
			GroupChatIndexBean groupChatIndexBean = new GroupChatIndexBean();
			groupChatIndexBean.setGroupId(groupId);
			groupChatIndexBean.setUserIdA(userIdA);
			groupChatIndexBean.setUserIdB(userIdB);
			groupChatIndexBean.setMessageType("06");
			groupChatIndexBean.setTime(time);
			groupChatIndexBean.setIsReadOrSend("0");
			DBManager.insertGroupChatIndexBean(groupChatIndexBean);
			sendBroadCast(context,BroadCastCount.UPDATE_GROUPCHAT_INDEXMSG);
		} catch (JSONException e) {
			e.printStackTrace();
			EvvoVio.circleLog(Tag, "解析数据出错");
		}
	}
	/**
	 * 处理图片类型数据
	 * @param context
	 * @param json
	 */
	public void processImageMsgData(Context context , JSONObject json){
		try {
			String groupId = json.getString("GroupId");
			String time = json.getString("Time");
			if (UniquenessFunction.getInstance().checkGroupChatIndexUniqueness(groupId, time)) {
				EvvoVio.circleLog(Tag, "可以插入该条图片消息");
				insertImageMessage(context, json);
			}else {
				EvvoVio.circleLog(Tag, "该条消息已经存在");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 插入图片类型数据
	 * @param json
	 */
	private void insertImageMessage(Context context ,JSONObject json) {
		try {
			// Image and voice messages write no recent-chat row, so only UPDATE_GROUPCHAT_INDEXMSG
			// is broadcast for them.
			String groupId = json.getString("GroupId");
			String userIdA = json.getString("GroupMemberId");
			String userIdB = PreferenceUtils.getString(context, "USERID");
			String time = json.getString("Time");
			// 群聊列表插入索引数据
			GroupChatIndexBean groupChatIndexBean = new GroupChatIndexBean();
			groupChatIndexBean.setGroupId(groupId);
			groupChatIndexBean.setUserIdA(userIdA);
			groupChatIndexBean.setUserIdB(userIdB);
			groupChatIndexBean.setMessageType("02");
			groupChatIndexBean.setTime(time);
			groupChatIndexBean.setIsReadOrSend("0");
			DBManager.insertGroupChatIndexBean(groupChatIndexBean);
			// 群聊图片数据插入数据
			GroupChatImageMsgBean groupChatImageMsgBean = new GroupChatImageMsgBean();
			groupChatImageMsgBean.setGroupId(groupId);
			groupChatImageMsgBean.setUserIdA(userIdA);
			groupChatImageMsgBean.setUserIdB(userIdB);
			String url = json.getString("Url");
			// Both stored paths get a "#" prefix before the URL; the large path comes from
			// getBigUrl, so a URL of four characters or fewer yields a large path of just "#".
			groupChatImageMsgBean.setSmallImagePath("#" + url);
			groupChatImageMsgBean.setBigImagePath("#" + getBigUrl(url));
			groupChatImageMsgBean.setTime(time);
			GroupChatImageMsgDBManager.insertGroupChatImageMsgBean(groupChatImageMsgBean);
			sendBroadCast(context,BroadCastCount.UPDATE_GROUPCHAT_INDEXMSG);
		} catch (JSONException e) {
			e.printStackTrace();
			EvvoVio.circleLog(Tag, "解析数据出错");
		}
	}
	/**
	 * 获取大图的地址
	 * @param url
	 * @return
	 */
	private String getBigUrl(String url) {
		// Drops the last four characters and re-adds the last three after "b.": for "abc.jpg"
		// (length 7), pathFirst is substring(0, 3) = "abc", pathSecond is substring(4, 7) = "jpg",
		// giving "abcb.jpg". A null URL or one of length four or less returns "".
		String bigUrl = "";
		if (url != null && url.length() > 4){
			String pathFirst = url.substring(0, url.length() - 4);
			String pathSecond = url.substring(url.length() -3 ,url.length());
			bigUrl = pathFirst + "b." + pathSecond;
			EvvoVio.circleLog(Tag, "前一部分：" + pathFirst +",后一部分：" +pathSecond );
		}
		return bigUrl;
	}

	/**
	 * 处理表情类型数据
	 * @param context
	 * @param json
	 */
	public void processExpressionMsgData(Context context , JSONObject json){
		try {
			String groupId = json.getString("GroupId");
			String time = json.getString("Time");
			if(UniquenessFunction.getInstance().checkGroupChatIndexUniqueness(groupId, time)){
				EvvoVio.circleLog(Tag, "可以插入该表情消息");
				insertExpressionMessage(context, json);
			}else{
				EvvoVio.circleLog(Tag, "该条消息已经存在");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 插入表情类型数据
	 * @param json
	 */
	private void insertExpressionMessage(Context context, JSONObject json) {
		try {
			String groupId = json.getString("GroupId");
			String userIdA = json.getString("GroupMemberId");
			String userIdB = PreferenceUtils.getString(context, "USERID");
			String time = json.getString("Time");
			// 获得接收到的表情的编号
			int num = 0;
			try {
				num = Integer.parseInt(json.getString("Num"));
			} catch (Exception e) {
				e.printStackTrace();
				EvvoVio.circleLog(Tag, "解析数据，表情编号传递错误");
			}
			String type = "-1";
			String number = "-1";
			// Ranges: below 1001 maps to IMAGEID with type "0" and number num-1; 1001 to 2000 maps
			// to DYNAMIC_IMAGEID with type "1" and number num-1001; 2001 to 3000 maps to
			// DYNAMIC_IMAGEID2 with type "2" and number num-2001; 3001 and above keeps type and
			// number "-1".
			if (num < 1001) {
				type = "0";
				// Clamping in the first range: with an IMAGEID length of 100, num 150 becomes 100
				// and number "99"; num 0 or any negative value becomes 1 and number "0".
				if (num - 1 >= ExpressionUtil.IMAGEID.length) {
					num = ExpressionUtil.IMAGEID.length;
				}else if(num - 1 < 0){
					num = 1;
				}
				number = ((num - 1) + "");
			}else if (num >= 1001 && num < 2001) {
				type = "1";
				// Only the upper bound is clamped because the branch already starts at 1001; with
				// a DYNAMIC_IMAGEID length of 20, num 1030 becomes 1020 and number "19". The next
				// branch works the same way from 2001.
				if (num - 1001  >= ExpressionUtil.DYNAMIC_IMAGEID.length) {
					num = (ExpressionUtil.DYNAMIC_IMAGEID.length + 1001) - 1;
				}
				number = ((num - 1001) + "");
			}else if (num >= 2001 && num < 3001) {
				type = "2";
				if (num - 2001  >= ExpressionUtil.DYNAMIC_IMAGEID2.length) {
					num = (ExpressionUtil.DYNAMIC_IMAGEID2.length + 2001) - 1;
				}
				number = ((num - 2001) + "");
			}

			// The name is looked up with the clamped num, so it matches the stored number; for
			// 3001 and above the raw value is passed through unchanged.
			String textMessage = ExpressionManager.getInstance().getExpressionName(num);
			// 最近聊天列表插入数据
			RecentChatInfo recentChatInfo = new RecentChatInfo();
			recentChatInfo.setUserId(groupId);
			recentChatInfo.setUsername("");
			recentChatInfo.setType("1");
			recentChatInfo.setDate(time);
			recentChatInfo.setAvate("");
			recentChatInfo.setQuantity("0");
			recentChatInfo.setMessage(textMessage);
			recentChatInfo.setMessageType("1");
			recentChatInfo.setReservedsecond(userIdA);
			DBManager.insertRecentChatInfo(recentChatInfo);
			sendBroadCast(context,BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED);
			// 群聊列表插入索引数据
			GroupChatIndexBean groupChatIndexBean = new GroupChatIndexBean();
			groupChatIndexBean.setGroupId(groupId);
			groupChatIndexBean.setUserIdA(userIdA);
			groupChatIndexBean.setUserIdB(userIdB);
			groupChatIndexBean.setMessageType("04");
			groupChatIndexBean.setTime(time);
			groupChatIndexBean.setIsReadOrSend("0");
			DBManager.insertGroupChatIndexBean(groupChatIndexBean);
			// 群聊表情数据插入数据
			GroupChatExpressionMsgBean  groupChatExpressionMsgBean = new GroupChatExpressionMsgBean();
			groupChatExpressionMsgBean.setGroupId(groupId);
			groupChatExpressionMsgBean.setUserIdA(userIdA);
			groupChatExpressionMsgBean.setUserIdB(userIdB);
			// The position within the set goes into the message field and the set into type, so a
			// reader needs both to find the image.
			groupChatExpressionMsgBean.setMessage(number);
			groupChatExpressionMsgBean.setType(type);
			groupChatExpressionMsgBean.setTime(time);
			ExpressionDBManager.insertGroupChatExpressionMsgBean(groupChatExpressionMsgBean);
			sendBroadCast(context,BroadCastCount.UPDATE_GROUPCHAT_INDEXMSG);
		} catch (JSONException e) {
			e.printStackTrace();
			EvvoVio.circleLog(Tag, "解析数据出错");
		}
	}
	/**
	 * 处理语音类型数据
	 * @param context
	 * @param json
	 */
	public void processVoiceMsgData(Context context , JSONObject json){
		try {
			String groupId = json.getString("GroupId");
			String time = json.getString("Time");
			if(UniquenessFunction.getInstance().checkGroupChatIndexUniqueness(groupId,time)){
				EvvoVio.circleLog(Tag, "可以插入该条语音消息");
				insertVoiceMessage(context, json);
			}else{
				EvvoVio.circleLog(Tag, "该条消息已经存在");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 插入语音类型数据
	 * @param json
	 */
	private void insertVoiceMessage(Context context, JSONObject json) {
		try {
			String groupId = json.getString("GroupId");
			String userIdA = json.getString("GroupMemberId");
			String userIdB = PreferenceUtils.getString(context, "USERID");
			String time = json.getString("Time");
			// 群聊列表插入索引数据
			GroupChatIndexBean groupChatIndexBean = new GroupChatIndexBean();
			groupChatIndexBean.setGroupId(groupId);
			groupChatIndexBean.setUserIdA(userIdA);
			groupChatIndexBean.setUserIdB(userIdB);
			groupChatIndexBean.setMessageType("03");
			groupChatIndexBean.setTime(time);
			groupChatIndexBean.setIsReadOrSend("0");
			DBManager.insertGroupChatIndexBean(groupChatIndexBean);
			// 群聊语音数据插入数据
			GroupChatVoiceMsgBean  groupChatVoiceMsgBean = new GroupChatVoiceMsgBean();
			groupChatVoiceMsgBean.setGroupId(groupId);
			groupChatVoiceMsgBean.setUserIdA(userIdA);
			groupChatVoiceMsgBean.setUserIdB(userIdB);
			// The voice URL gets an "&" prefix, Size is stored as given as the length, and play
			// and load state both start at "0".
			groupChatVoiceMsgBean.setVoicePath("&" + json.getString("Url"));
			groupChatVoiceMsgBean.setVoiceLength(json.getString("Size"));
			groupChatVoiceMsgBean.setIsPlay("0");
			groupChatVoiceMsgBean.setLoadState("0");
			groupChatVoiceMsgBean.setTime(time);
			GroupChatVoiceMsgDBManager.insertGroupChatVoiceMsgBean(groupChatVoiceMsgBean);
			sendBroadCast(context,BroadCastCount.UPDATE_GROUPCHAT_INDEXMSG);
		} catch (JSONException e) {
			e.printStackTrace();
			EvvoVio.circleLog(Tag, "解析数据出错");
		}
	}
	// 接收长文本请求的结果并存入数据库
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 with a non-null String obj is handled, expected as
			// {"groupChatLongTextMsg": [...]}; just the first array element is used, and it is
			// itself a JSON string that is parsed again. Any JSONException drops the message after
			// whatever rows were already written.
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					String responese = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(responese);
						EvvoVio.circleLog(Tag,jsonObject.toString());
						JSONArray jsonArray = jsonObject
								.getJSONArray("groupChatLongTextMsg");
						String sList = jsonArray.getString(0);
						JSONObject jsonMessage = new JSONObject(sList);
						String groupId = jsonMessage.getString("GroupId");
						String userIdA = jsonMessage.getString("GroupMemberId");
						// context is the field last set by processLongText, so if another call
						// replaced it before this response arrived, that later context is used.
						String userIdB = PreferenceUtils.getString(context,"USERID");
						String time = jsonMessage.getString("Time");
						String textMessage = "";
						try {
							// The body key here is Message, not Msg as in the plain text path; a
							// failing decode again falls back to the raw value.
							textMessage = MyEncodeAndDecode.Decode(jsonMessage.getString("Message"));
						} catch (Exception e) {
							textMessage = jsonMessage.getString("Message");
						}

						// 最近聊天列表插入数据
						RecentChatInfo recentChatInfo = new RecentChatInfo();
						// From here on the same three rows and two broadcasts as insertTextMessage
						// are written; the duplicate check already ran in processLongText before
						// the request was made.
						recentChatInfo.setUserId(groupId);
						recentChatInfo.setUsername("");
						recentChatInfo.setType("1");
						recentChatInfo.setDate(time);
						recentChatInfo.setAvate("");
						recentChatInfo.setQuantity("0");
						recentChatInfo.setMessage(textMessage);
						recentChatInfo.setMessageType("1");
						recentChatInfo.setReservedsecond(userIdA);
						DBManager.insertRecentChatInfo(recentChatInfo);
						sendBroadCast(context,BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED);
						// 群聊列表插入索引数据
						GroupChatIndexBean groupChatIndexBean = new GroupChatIndexBean();
						groupChatIndexBean.setGroupId(groupId);
						groupChatIndexBean.setUserIdA(userIdA);
						groupChatIndexBean.setUserIdB(userIdB);
						groupChatIndexBean.setMessageType("01");
						groupChatIndexBean.setTime(time);
						groupChatIndexBean.setIsReadOrSend("0");
						DBManager.insertGroupChatIndexBean(groupChatIndexBean);
						// 群聊文字数据插入数据
						GroupChatTextMsgBean groupChatTextMsgBean = new GroupChatTextMsgBean();
						groupChatTextMsgBean.setGroupId(groupId);
						groupChatTextMsgBean.setUserIdA(userIdA);
						groupChatTextMsgBean.setUserIdB(userIdB);
						groupChatTextMsgBean.setMessage(textMessage);
						groupChatTextMsgBean.setFilePath(PathUtil.getTextMsgPath(String
								.valueOf(System.currentTimeMillis())));
						groupChatTextMsgBean.setTime(time);
						DBManager.insertGroupChatTextMsgBean(groupChatTextMsgBean);
						sendBroadCast(context,BroadCastCount.UPDATE_GROUPCHAT_INDEXMSG);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		};
	};
	// 用于获取长文本消息
	private Context context;

	/**
	 * 处理长文本（多条显示）
	 * @param context
	 * @param json
	 */
	public void processLongText(Context context, JSONObject json) {
		// Stored before the request starts, since the handler reads this field only when the
		// response arrives.
		this.context = context;
		try {
			String groupId = json.getString("GroupId");
			String userIdA = json.getString("GroupMemberId");
			String time = json.getString("Time");
			if (UniquenessFunction.getInstance().checkGroupChatIndexUniqueness(groupId, time)) {
				EvvoVio.circleLog(Tag, "可以插入该条语音消息");
				// Only time, group id and sender id come from this JSON; the text itself is
				// written later by the handler's case 1.
				CGroupChatLongMessage cGroupChatLongMessage = new CGroupChatLongMessage(
						context, handler, time, groupId, userIdA, 1);
				cGroupChatLongMessage.excute();
			} else {
				EvvoVio.circleLog(Tag, "该条消息已经存在");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送广播
	 * @param context
	 * @param tag
	 */
	private void sendBroadCast(Context context ,String tag){
		// The tag becomes the intent action and the intent carries no extras, so the action alone
		// tells listeners what changed.
		Intent intent = new Intent(tag);
		context.sendBroadcast(intent);
	}
}
