package com.yx.straightline.ui.msg.mesosphere;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvatix.CGetGroupChatMessageOfNumber;
import com.evvovio.EvvoVio;
import com.rennotro.CircleActions;

import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.middlelayerofdata.GroupChatMessageLayer;
import com.yx.straightline.ui.middlelayerofdata.MessageOfGroupChatLayer;
import com.yx.straightline.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取每个群未收的聊天消息条数（allNotReceiveGroupChatMsgNum.action），
 * 再按条数逐个群拉取这些消息（CGetGroupChatMessageOfNumber，notReceiveGroupChatMsgListLimitN.action），
 * 转成推送的格式（Type 21/22/23/24/31）交给推送时的同一个中间层MessageOfGroupChatLayer处理
 */
public class GetUnReadMessageNumOfGroup {

	private String Tag = "GetUnReadMessageNumOfGroup";

	private static GetUnReadMessageNumOfGroup getUnReadMessageNumOfGroup;

	public static GetUnReadMessageNumOfGroup getInstance() {
		if (getUnReadMessageNumOfGroup == null) {
			getUnReadMessageNumOfGroup = new GetUnReadMessageNumOfGroup();
		}
		return getUnReadMessageNumOfGroup;
	}

	private GetUnReadMessageNumOfGroup() {
	}

	private Context context;
	private String userId;
	/** 还要拉取消息的群：{群id, 条数} */
	private List<String[]> groupList = new ArrayList<String[]>();

	/**
	 * 获取群未收消息的条数，然后拉取这些消息
	 * 
	 * @param context
	 * @param userId
	 *            自己的id
	 */
	public void getMsgNum(Context context, String userId) {
		this.context = context.getApplicationContext();
		this.userId = userId;
		CGetUnReadList cGetUnReadGroupChatMsgNum = new CGetUnReadList(CircleActions.GETUNREADGROUPCHATMSGNUM, "group_member_id", userId, "groupChatMsgNum", mHandler, 1, -1);
		cGetUnReadGroupChatMsgNum.excute();
	}

	/**
	 * 一次只拉一个群：同一个任务的请求用同一个tag，后发的请求会取消先发的
	 */
	private void getNextGroupChatMsg() {
		while (groupList.size() > 0) {
			String[] group = groupList.remove(0);
			try {
				JSONArray ja = new JSONArray();
				JSONObject jo1 = new JSONObject();
				jo1.put("GroupId", group[0]);// 群id
				jo1.put("EndTime", TimeUtils.LongToString(System.currentTimeMillis()));// 结束时间
				ja.put(jo1);
				JSONObject jo = new JSONObject();
				jo.put("GroupMemberId", userId);// 我的账号信息
				jo.put("Number", group[1]);
				jo.put("groupList", ja);
				CGetGroupChatMessageOfNumber c1 = new CGetGroupChatMessageOfNumber(null, jo.toString(), mHandler, 2, -2);
				c1.excute();
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 所有的群都拉取完了
		sendBrodcast();
	}

	/**
	 * 拉取的群消息(Type 1文字 2图片 3语音 4表情 5红包, 字段Message)转成推送的格式(Type 21/22/23/24/31)
	 * 
	 * @return 推送的类型, 不认识的类型返回0
	 */
	private int toPushJson(String groupId, JSONObject item, JSONObject json) throws JSONException {
		String type = item.getString("Type");
		String message = item.getString("Message");
		json.put("GroupId", groupId);
		json.put("GroupMemberId", item.getString("GroupMemberId"));
		json.put("Time", item.getString("Time"));
		int what = 0;
		if (type.equals("1")) {// 文字
			what = 21;
			json.put("Msg", message);
		} else if (type.equals("2")) {// 图片
			what = 22;
			json.put("Url", message);
		} else if (type.equals("3")) {// 语音
			what = 23;
			json.put("Url", message);
			json.put("Size", item.getString("Size"));
		} else if (type.equals("4")) {// 表情
			what = 24;
			json.put("Num", message);
		} else if (type.equals("5")) {// 红包
			what = 31;
			json.put("Msg", message);
			json.put("SendId", item.getString("SendId"));
		}
		json.put("Type", what + "");
		return what;
	}

	/**
	 * 新版群聊界面读的索引表，和 MainApplication 一样交给 GroupChatMessageLayer
	 */
	private static void toIndexTables(JSONObject json, int what) {
		Context c = MainApplication.getInstance();
		GroupChatMessageLayer layer = GroupChatMessageLayer.getInstance();
		if (what == 21) {
			layer.processTextMsgData(c, json);
		} else if (what == 22) {
			layer.processImageMsgData(c, json);
		} else if (what == 23) {
			layer.processVoiceMsgData(c, json);
		} else if (what == 24) {
			layer.processExpressionMsgData(c, json);
		} else if (what == 31) {
			layer.processRedPacketMsgData(c, json);
		}
	}

	/**
	 * 在主线程处理，与推送消息进入中间层的线程相同
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 获取每个群的未收条数成功
				JSONArray numArray = (JSONArray) msg.obj;
				EvvoVio.circleLog(Tag, "群未收消息条数：" + numArray);
				groupList.clear();
				for (int i = 0; i < numArray.length(); i++) {
					try {
						JSONObject jsonObject = numArray.getJSONObject(i);
						String groupId = jsonObject.getString("GroupId");
						int num = Integer.parseInt(jsonObject.getString("Num"));
						if (num > 0) {
							groupList.add(new String[] { groupId, num + "" });
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				getNextGroupChatMsg();
				break;
			case -1:
				EvvoVio.circleLog(Tag, "获取群未收消息条数失败：" + msg.obj);
				sendBrodcast();
				break;
			case 2:// 一个群的未收消息拉取成功
				JSONArray groupArray = (JSONArray) msg.obj;
				EvvoVio.circleLog(Tag, "拉取到的群未收消息：" + groupArray);
				for (int i = 0; i < groupArray.length(); i++) {
					try {
						JSONObject obj = groupArray.getJSONObject(i);
						String groupId = obj.getString("GroupId");
						JSONArray ja = obj.getJSONArray("chatMsgList");
						// 服务器按从新到旧返回；中间层只接收比已存最大时间晚的消息，所以从最早的一条开始交
						for (int j = ja.length() - 1; j >= 0; j--) {
							try {
								JSONObject json = new JSONObject();
								int what = toPushJson(groupId, ja.getJSONObject(j), json);
								if (what != 0) {
									toIndexTables(json, what);
									MessageOfGroupChatLayer.getInstance().AnalyticalData(MainApplication.getInstance(), json, what);
								} else {
									EvvoVio.circleLog(Tag, "拉取的数据类型不对");
								}
							} catch (Exception e) {
								// 一条出错不影响其余的消息
								e.printStackTrace();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				getNextGroupChatMsg();
				break;
			case -2:
				EvvoVio.circleLog(Tag, "拉取群未收消息失败：" + msg.obj);
				getNextGroupChatMsg();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 通知消息界面（下拉刷新结束并刷新列表）
	 */
	private void sendBrodcast() {
		Intent intent = new Intent("com.yx.straightline.chat_fragment_of_view");
		context.sendBroadcast(intent);
	}
}
