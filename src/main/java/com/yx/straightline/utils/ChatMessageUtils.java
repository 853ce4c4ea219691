package com.yx.straightline.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvatix.CGetGroupChatMessageOfNumber;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupMessageInfo;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.me.redpacket.RedPacketInfo;
import com.yx.straightline.ui.msg.model.ExpressionModel.ShowExpression;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维护每个群的消息时间记录（groupChat_time_num 表，每群一行）：
 * maxTime 本地最新一条消息的时间，minTime 本地最早一条消息的时间（往前翻页从这里开始），
 * num 服务器上还没拉下来的消息条数（大于 0 时，比 maxTime 早的推送会被当作旧消息丢掉，
 * 进入群聊时要先从服务器拉这些消息）。
 */
public class ChatMessageUtils {

	private static ChatMessageUtils chatMessageUtils;

	private String Tag = "ChatMessageUtils";

	/** 拉完未收消息后通知群聊界面刷新 */
	private static final String GROUP_MSG_CHANGE = "com.yx.straightline.group_msg_change";

	private static final int GET_SUCCESS = 1;
	private static final int GET_FAIL = -1;

	private String pullGroupId;
	private Context pullContext;

	private ChatMessageUtils() {
	}

	public static synchronized ChatMessageUtils getInstance() {
		if (chatMessageUtils == null) {
			chatMessageUtils = new ChatMessageUtils();
		}
		return chatMessageUtils;
	}

	/**
	 * 收到或发出一条群消息后，记下最新时间和服务器上未拉的条数
	 * @param time 消息时间 yyyy-MM-dd HH:mm:ss.SSS
	 * @param nums 未拉的条数
	 */
	public void setMaxTimeOfGroup(Context context, String time, String groupId, String nums) {
		String[] row = queryRow(groupId);
		if (row == null) {
			DBManager.insertMinTime(GlobalParams.loginZXID, "0", groupId, time, time, nums);
		} else {
			String maxTime = later(row[0], time) ? row[0] : time;
			saveRow(groupId, maxTime, row[1], nums);
		}
	}

	/**
	 * 往前翻页拉到更早的消息后，记下本地最早的时间
	 */
	public void setMinTimeOfGroup(Context context, String groupId, String minTime) {
		if (minTime == null || minTime.equals("")) {
			return;
		}
		String[] row = queryRow(groupId);
		if (row == null) {
			DBManager.insertMinTime(GlobalParams.loginZXID, "0", groupId, minTime, minTime, "0");
		} else {
			saveRow(groupId, row[0], minTime, row[2]);
		}
	}

	/**
	 * 本地消息有删减（如离开群聊时只保留最近的）后，把最早时间改成本地现存最早一条消息的时间
	 */
	public void setMinTimeOfGroup(Context context, String groupId) {
		String oldest = null;
		Cursor cursor = null;
		try {
			cursor = DBManager.queryGroupChatMessageInfo(groupId);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String date = cursor.getString(cursor.getColumnIndex("date"));
					if (oldest == null || later(oldest, date)) {
						oldest = date;
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		String[] row = queryRow(groupId);
		if (oldest != null && row != null) {
			saveRow(groupId, row[0], oldest, row[2]);
		}
	}

	/**
	 * 从服务器拉到一批群消息（插入数据库之前）：最新时间跟上，未拉的条数相应减少
	 */
	public void handlerGetUnReadGroupChatMsg(Context context, String groupId, List<GroupMessageInfo> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		String[] row = queryRow(groupId);
		if (row == null) {
			return;
		}
		String maxTime = row[0];
		for (GroupMessageInfo info : list) {
			if (info.getDate() != null && later(info.getDate(), maxTime)) {
				maxTime = info.getDate();
			}
		}
		int num = 0;
		try {
			num = Integer.parseInt(row[2]) - list.size();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		saveRow(groupId, maxTime, row[1], String.valueOf(Math.max(num, 0)));
	}

	/**
	 * 进入群聊时判断是否要先从服务器拉未收的消息。要拉时就开始拉，拉完（成功或失败）发广播
	 * "com.yx.straightline.group_msg_change"
	 * @return 是否开始拉取
	 */
	public boolean isGetUnReadMessageFromService(Context context, String groupId) {
		String[] row = queryRow(groupId);
		if (row == null) {
			return false;
		}
		int num = 0;
		try {
			num = Integer.parseInt(row[2]);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (num <= 0) {
			return false;
		}
		try {
			JSONObject group = new JSONObject();
			group.put("GroupId", groupId);
			// 结束时间比 maxTime 晚 1 毫秒，maxTime 那条也拉下来
			group.put("EndTime", TimeUtils.LongToString(TimeUtils.StringToLong(row[0]) + 1L));
			JSONArray groupList = new JSONArray();
			groupList.put(group);
			JSONObject jsonList = new JSONObject();
			jsonList.put("GroupMemberId", GlobalParams.loginZXID);
			jsonList.put("Number", String.valueOf(num));
			jsonList.put("groupList", groupList);
			pullGroupId = groupId;
			pullContext = context.getApplicationContext();
			new CGetGroupChatMessageOfNumber(null, jsonList.toString(), handler, GET_SUCCESS, GET_FAIL).excute();
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GET_SUCCESS && msg.obj != null) {
				try {
					saveMessages((JSONArray) msg.obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				EvvoVio.circleLog(Tag, "拉取未收的群消息失败");
			}
			if (pullContext != null) {
				Intent intent = new Intent(GROUP_MSG_CHANGE);
				intent.putExtra("groupId", pullGroupId);
				pullContext.sendBroadcast(intent);
			}
		}
	};

	/**
	 * 回复为 [{GroupId, chatMsgList:[{Type 1文本/2图片/3语音/4表情/5红包, GroupMemberId, Time, Message, Size, SendId}]}]，
	 * 本地已有的（同群同时间）跳过，其余存为已读
	 */
	private void saveMessages(JSONArray array) throws JSONException {
		for (int g = 0; g < array.length(); g++) {
			JSONObject group = array.getJSONObject(g);
			String groupId = group.getString("GroupId");
			JSONArray msgs = group.getJSONArray("chatMsgList");
			List<GroupMessageInfo> list = new ArrayList<GroupMessageInfo>();
			for (int i = 0; i < msgs.length(); i++) {
				JSONObject item = msgs.getJSONObject(i);
				String date = item.getString("Time");
				if (DBManager.queryGroupMessageByTime1(groupId, date)) {
					continue;
				}
				GroupMessageInfo info = toGroupMessageInfo(groupId, item);
				if (info != null) {
					list.add(info);
				}
			}
			if (list.size() > 0) {
				handlerGetUnReadGroupChatMsg(pullContext, groupId, list);
				DBManager.insertGroupMessageInfoList(list);
			} else {
				String[] row = queryRow(groupId);
				if (row != null) {
					saveRow(groupId, row[0], row[1], "0");
				}
			}
		}
	}

	private GroupMessageInfo toGroupMessageInfo(String groupId, JSONObject item) throws JSONException {
		String type = item.getString("Type");
		String userId = item.getString("GroupMemberId");
		String date = item.getString("Time");
		String message = item.optString("Message");
		GroupMessageInfo info = new GroupMessageInfo();
		info.setGroupId(groupId);
		info.setUserIdA(userId);
		info.setUserIdB(userId.equals(GlobalParams.loginZXID) ? groupId : GlobalParams.loginZXID);
		info.setIsReadOrSend("1");
		info.setDate(date);
		info.setExtraInfo("");
		if (type.equals("1")) {
			String content;
			try {
				content = MyEncodeAndDecode.Decode(message);
			} catch (Exception e) {
				content = message;
			}
			info.setDataType("01");
			info.setMessage(content);
			info.setFilePath(MainApplication.getInstance().VOICEFILEPATH + File.separator + date);
		} else if (type.equals("2")) {
			info.setDataType("02");
			info.setMessage("[图片]");
			info.setFilePath("#" + message);
			info.setFilePathBigImage("#" + message);
		} else if (type.equals("3")) {
			info.setDataType("03");
			info.setMessage("[语音]");
			info.setFilePath("&" + message);
			info.setExtraInfo(item.optString("Size"));
			info.setIsPlay("0");
		} else if (type.equals("4")) {
			int value = 0;
			try {
				value = Integer.parseInt(message);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			info.setDataType("04");
			info.setMessage(ShowExpression.getInstance().getExpressionName(value));
			info.setFilePath(message);
		} else if (type.equals("5")) {
			String extraInfo = null;
			try {
				extraInfo = MyEncodeAndDecode.Decode(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (extraInfo == null || extraInfo.equals("")) {
				extraInfo = "恭喜发财，大吉大利！";
			}
			String sendId = item.getString("SendId");
			if (!DBManager.queryRedPacketInfoExitBySendId(sendId)) {
				RedPacketInfo redPacketInfo = new RedPacketInfo();
				redPacketInfo.setSender(userId);
				redPacketInfo.setReceiver(groupId);
				redPacketInfo.setCoin("0");
				redPacketInfo.setType("1");
				redPacketInfo.setIsOpen("0");
				redPacketInfo.setDate(date);
				redPacketInfo.setSendId(sendId);
				redPacketInfo.setExtraInfo(extraInfo);
				DBManager.insertRedPacketInfo(redPacketInfo);
			}
			info.setDataType("05");
			info.setFilePath("0");
			info.setMessage(userId.equals(GlobalParams.loginZXID) ? "你发送了一个红包" : "你收到了一个红包");
			info.setExtraInfo(extraInfo);
		} else {
			return null;
		}
		return info;
	}

	/**
	 * @return {maxTime, minTime, num}，没有记录时为 null
	 */
	private String[] queryRow(String groupId) {
		Cursor cursor = null;
		try {
			cursor = DBManager.queryGroupChatTimeAndNum(groupId);
			if (cursor != null && cursor.moveToFirst()) {
				return new String[] { cursor.getString(cursor.getColumnIndex("maxTime")),
						cursor.getString(cursor.getColumnIndex("minTime")),
						cursor.getString(cursor.getColumnIndex("num")) };
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 每群只留一行：删掉旧行再写入
	 */
	private void saveRow(String groupId, String maxTime, String minTime, String num) {
		DBManager.deleteGroupChatTimeNum(groupId);
		DBManager.insertMinTime(GlobalParams.loginZXID, "0", groupId, maxTime, minTime, num);
	}

	/** a 是否比 b 晚 */
	private boolean later(String a, String b) {
		return TimeUtils.StringToLong(a) > TimeUtils.StringToLong(b);
	}
}
