/*
 * Turns one incoming group-chat JSON message into stored records. It marks the message read only
 * when that group's chat screen is on top. It drops any message not newer than the group's newest
 * stored message, then fills a GroupMessageInfo according to the type code. If the group is known
 * and the message is not already stored, it inserts the message and a recent-chat row, broadcasts,
 * and alerts. The singleton's fields flag and groupDisturb are shared across calls: AnalyticalData
 * sets them and Notification reads groupDisturb, so it must run after the group row is read.
 */
package com.yx.straightline.ui.middlelayerofdata;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupMessageInfo;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.me.redpacket.RedPacketInfo;
import com.yx.straightline.ui.msg.model.ExpressionModel.ShowExpression;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.utils.ChatMessageUtils;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.utils.MyEncodeAndDecode;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.RingUtils;
import com.yx.straightline.utils.TimeUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 群聊消息的封装
 */
public class MessageOfGroupChatLayer {

	private static MessageOfGroupChatLayer msgOfGroupChatLayer = null;

	private String Tag = "MessageOfGroupChatLayer";
	/**
	 * Set by the time filter on each call; only true lets the message be processed.
	 */
	private boolean flag = false;
	/**
	 * Read by Notification; it keeps the previous call's value until this call reaches the group
	 * row.
	 */
	private String groupDisturb = "0";// 当前消息所在群的免打扰状态

	public static MessageOfGroupChatLayer getInstance() {
		if (msgOfGroupChatLayer == null) {
			msgOfGroupChatLayer = new MessageOfGroupChatLayer();
		}
		return msgOfGroupChatLayer;
	}

	private MessageOfGroupChatLayer() {
	}

	/**
	 * 逻辑处理
	 * 
	 * @param data
	 * @param type
	 *            类型
	 */
	public void AnalyticalData(Context c, JSONObject data, int type) {

		String groupid = "";

		String groupMemberId = null;
		String groupId = null;
		String message = "";
		Cursor groupInfocursor = null;
		Cursor groupMessageInfocursor = null;
		try {
			// Type 35 is the red-packet-claimed notice, whose subject comes from Aline and whose
			// other party from Bline; every other type uses GroupMemberId and the login id.
			if (type != 35)

			{
				groupMemberId = data.getString("GroupMemberId");
			} else {
				groupMemberId = data.getString("Aline");
			}
			groupId = data.getString("GroupId");
			// 获取栈顶界面，用于判断消息是否已读
			ActivityManager am = (ActivityManager) c
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Takes the top activity of the front task; if the chat screen for a different group
			// is open (NowgroupId "g1", message for "g2"), the message is still stored as unread
			// "0".
			ActivityManager.RunningTaskInfo cinfo = am
					.getRunningTasks(1).get(0);
			String cn = cinfo.topActivity.getClassName();
			GroupMessageInfo groupMessageInfo = new GroupMessageInfo();
			groupMessageInfo.setGroupId(groupId);
			groupMessageInfo.setUserIdA(groupMemberId);
			if (type != 35) {
				groupMessageInfo.setUserIdB(GlobalParams.loginZXID);
			} else {
				groupMessageInfo.setUserIdB(data.getString("Bline"));
			}

			groupMessageInfo.setDate(data.getString("Time"));
			if (cn.equals("com.yx.straightline.ui.msg.multichat.GroupChat")) {// 显示在群聊天界面

				groupid = PreferenceUtils.getString(
						MainApplication.getInstance(), "NowgroupId");
				if (groupid != null && !groupid.equals("") && groupid.length() > 0) {
					if (groupid.equals(groupId)) {
						groupMessageInfo.setIsReadOrSend("1");
					} else {
						groupMessageInfo.setIsReadOrSend("0");
					}

				} else {
					groupMessageInfo.setIsReadOrSend("0");
				}
			} else {
				groupMessageInfo.setIsReadOrSend("0");
			}

			// ///////////////////////////////////////////////////////////
			// 时间判断//用于过滤之前的聊天记录
			Cursor bestCursor = null;
			// Defaults to "0"; it is reused later for the recent-chat unread count and the
			// max-time update.
			String nums = "0";// 数量
			flag = false;
			try {
				// A missing row or num "0" accepts the message; otherwise Time must convert to a
				// larger value than maxTime, so a message with an equal time is rejected. If the
				// query throws, flag stays false and the message is dropped.
				bestCursor = DBManager.queryGroupMessageNumAndTime(groupId);
				if (bestCursor.moveToFirst()) {
					nums = bestCursor.getString(bestCursor.getColumnIndex("num"));
					if (nums.equals("0")) {
						flag = true;// null
					} else if (Integer.parseInt(nums) > 0) {
						String MaxTime = bestCursor
								.getString(bestCursor.getColumnIndex("maxTime"));
						Long maxLong = TimeUtils.StringToLong(MaxTime);
						Long nowLong = TimeUtils.StringToLong(data
								.getString("Time"));
						if (nowLong > maxLong) {
							flag = true;// 进入
						} else {
							flag = false;
						}

					}
				} else {
					flag = true;// null

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bestCursor != null) {
					bestCursor.close();
				}
			}

			// ///////////////////////////////////////////////////////////////

			if (flag) {
				// Type codes: 21 text, 22 image, 23 voice, 24 expression, 31 red packet, 35 claim
				// notice; 29 only sets a file path.
				if (type == 22)// 图片
				{
					groupMessageInfo.setMessage("[图片]");
					groupMessageInfo.setFilePath("#" + data.getString("Url"));
					// Both the thumbnail and big-image paths get the same prefixed URL.
					groupMessageInfo.setFilePathBigImage("#" + data.getString("Url"));
					groupMessageInfo.setExtraInfo("");
					groupMessageInfo.setDataType("02");
				} else if (type == 23)// 语音
				{
					groupMessageInfo.setMessage("[语音]");
					groupMessageInfo.setFilePath("&" + data.getString("Url"));
					groupMessageInfo.setExtraInfo(data.getString("Size"));// 语音长度
					groupMessageInfo.setDataType("03");
					groupMessageInfo.setIsPlay("0");
				} else if (type == 24)// 表情
				{
					groupMessageInfo.setFilePath(data.getString("Num"));// 数字
					groupMessageInfo.setExtraInfo("");
					Log.i("SSSSSSSSSS",
							"收到表情" + data.getString("Num"));
					// If Num is missing or not numeric, s stays 0 and the name for expression 0 is
					// used.
					int s = 0;
					try {
						s = Integer.parseInt(data.getString("Num"));

					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					groupMessageInfo.setMessage(ShowExpression.getInstance().getExpressionName(
							s));
					groupMessageInfo.setDataType("04");
				} else if (type == 31) {
					groupMessageInfo.setFilePath("0");
					groupMessageInfo.setExtraInfo("");
					groupMessageInfo.setMessage("你收到一个红包");
					groupMessageInfo.setDataType("05");
					String ex;
					// Any decode failure falls back to the raw Msg, and a null result falls back
					// to the default greeting.
					try {
						ex = MyEncodeAndDecode.Decode(data
								.getString("Msg"));
					} catch (Exception e) {
						ex = data.getString("Msg");
					}
					if (ex == null) {
						ex = "恭喜发财，大吉大利！";
					}
					groupMessageInfo.setExtraInfo(ex);

					// 存入数据库

					RedPacketInfo redPacketInfo = new RedPacketInfo();
					redPacketInfo.setSender(groupMessageInfo.getUserIdA());
					redPacketInfo.setReceiver(groupMessageInfo.getGroupId());
					redPacketInfo.setCoin("0");
					redPacketInfo.setType("1");
					redPacketInfo.setIsOpen("0");
					redPacketInfo.setDate(groupMessageInfo.getDate());
					redPacketInfo.setSendId(data.getString("SendId"));
					redPacketInfo.setExtraInfo(ex);

					DBManager.insertRedPacketInfo(redPacketInfo);

				} else if (type == 35)// 通知
				{
					String A = "";
					String B = "";
					groupMessageInfo.setDataType("06");
					// Builds the notice text from each side. For example, Aline = login and Bline
					// = someone else gives "你领取了<member name>的红包", and both equal to login gives
					// "你领取了自己的红包".
					if (data.getString("Aline").equals(GlobalParams.loginZXID)) {

						A = "你";
						if (data.getString("Bline").equals(GlobalParams.loginZXID)) {
							B = "自己";
						} else {
							B = DBManager.queryGroupMemberName(groupId, data.getString("Bline"));
						}

					} else {
						A = DBManager.queryGroupMemberName(groupId, data.getString("Aline"));
						if (data.getString("Bline").equals(GlobalParams.loginZXID)) {
							B = "你";
						} else {
							B = DBManager.queryGroupMemberName(groupId, data.getString("Bline"));
						}
					}
					groupMessageInfo.setMessage(A + "领取了" + B + "的红包");
					groupMessageInfo.setFilePath("0");
					groupMessageInfo.setExtraInfo("0");
				} else if (type == 21)// 普通文本
				{
					// Only JSONException is caught here; any other exception from Decode reaches
					// the outer catch, and the message is then not stored.
					try {
						message = MyEncodeAndDecode.Decode(data.getString("Msg"));
					} catch (JSONException e) {
						e.printStackTrace();
						message = "....";
					}
					groupMessageInfo.setMessage(message);
					groupMessageInfo.setFilePath(MainApplication.getInstance().VOICEFILEPATH
							+ File.separator
							+ data.getString("Time"));

					groupMessageInfo.setExtraInfo("");
					groupMessageInfo.setDataType("01");
				} else if (type == 29) {
					groupMessageInfo.setFilePath(MainApplication.getInstance().VOICEFILEPATH
							+ File.separator
							+ data.getString("Time"));
				}

				String userName = "";
				String userAvater = "";
				// The message is stored only if the group exists in the group table and no row
				// already matches (groupId, sender, Time).
				groupInfocursor = DBManager.queryGroupInfo(groupId);

				groupMessageInfocursor = DBManager.queryGroupMessageInfo(
						groupId, groupMemberId, data.getString("Time"));
				if (groupInfocursor.moveToFirst()) {
					if (groupInfocursor.getCount() != 0) {
						if (groupMessageInfocursor.moveToFirst()) {
							EvvoVio.circleLog(Tag, "群的聊天消息表中，该条消息存在，不插入");
						} else {
							EvvoVio.circleLog(Tag, "群的聊天消息表中，第一次接受该条消息，可以插入");
							DBManager.insertGroupMessageInfo(
									groupMessageInfo, null, 0, 0);
							// groupType maps to the recent-chat type as "0"→"2", "1"→"1", "2"→"3";
							// any other value leaves the type unset.
							String groupType = groupInfocursor.getString(groupInfocursor
									.getColumnIndex("groupType"));
							// Captured before any Notification call in this branch, so mute
							// applies to this group.
							groupDisturb = groupInfocursor.getString(groupInfocursor.getColumnIndex("groupDisturb"));

							RecentChatInfo recentChatInfo = new RecentChatInfo();
							recentChatInfo.setUserId(groupId);
							recentChatInfo
									.setReservedsecond(groupMemberId);
							recentChatInfo.setUsername(userName);
							// ////////////////////////////群类型
							if (groupType.equals("0")) {// 普通
								recentChatInfo.setType("2");

							} else if (groupType.equals("1")) {// 公众
								recentChatInfo.setType("1");
							} else if (groupType.equals("2")) {// 企业
								recentChatInfo.setType("3");
							}
							recentChatInfo.setDate(data.getString("Time"));
							recentChatInfo.setAvate(userAvater);
							// Unread count is the stored count plus one, e.g. nums "4" gives "5".
							recentChatInfo.setQuantity(Integer.parseInt(nums) + 1 + "");
							// Each listed type writes the recent-chat row, broadcasts, and alerts.
							// Type 29 matches none of the branches, so it gets the message row but
							// no recent-chat row, broadcast or alert.
							if (type == 21)// 普通文本
							{
								recentChatInfo.setMessage(message);
								recentChatInfo.setMessageType("1");
								DBManager.insertRecentChatInfo(recentChatInfo);
								sendMyBroadcast(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED, groupId);
								Notification();
							} else if (type == 22)// 图片
							{
								recentChatInfo.setMessage("[图片]");
								recentChatInfo.setMessageType("1");
								DBManager.insertRecentChatInfo(recentChatInfo);
								sendMyBroadcast(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED, groupId);
								Notification();
							} else if (type == 23)// 音频
							{
								recentChatInfo.setMessage("[语音]");
								recentChatInfo.setMessageType("1");
								DBManager.insertRecentChatInfo(recentChatInfo);
								sendMyBroadcast(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED, groupId);
								Notification();
							} else if (type == 24) {
								int s = 0;
								try {
									s = Integer.parseInt(data.getString("Num"));

								} catch (NumberFormatException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								recentChatInfo.setMessageType("1");
								recentChatInfo.setMessage(ShowExpression.getInstance().getExpressionName(s));

								DBManager.insertRecentChatInfo(recentChatInfo);
								sendMyBroadcast(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED, groupId);
								Notification();
							} else if (type == 31) {
								recentChatInfo.setMessage("你收到一个红包");
								recentChatInfo.setMessageType("3");
								DBManager.insertRecentChatInfo(recentChatInfo);
								sendMyBroadcast(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED, groupId);
								Notification();
							} else if (type == 35) {
								recentChatInfo.setMessage(groupMessageInfo.getMessage());
								recentChatInfo.setMessageType("3");
								DBManager.insertRecentChatInfo(recentChatInfo);
								sendMyBroadcast(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED, groupId);
								Notification();
							}
							// 更新消息的时间
							ChatMessageUtils.getInstance().setMaxTimeOfGroup(c,
									data.getString("Time"), groupId, nums);
						}
					} else {
						EvvoVio.circleLog(Tag, "该群存在，进行消息过滤");
					}
				} else {
					EvvoVio.circleLog(Tag, "群的表中没有这个群的信息，消息不插入");
				}

				// //////////////////////////////////////////////////////////////////////////////////////
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both cursors are closed here on every path, including parse failures.
			if (groupInfocursor != null) {
				groupInfocursor.close();
			}
			if (groupMessageInfocursor != null) {
				groupMessageInfocursor.close();
			}
		}
	}

	/**
	 * The group id travels under the "userId" extra.
	 */
	private void sendMyBroadcast(String filter, String userId) {

		Intent intent = new Intent(filter);
		intent.putExtra("userId", userId);
		MainApplication.getInstance().sendBroadcast(intent);

	}

	private void Notification() {
		if ("1".equals(groupDisturb)) return;// 免打扰：消息照存，不响铃不振动
		// Foreground plays the ring and vibration; background posts a fixed new-message
		// notification.
		if (!CommonUtil.isBackground(MainApplication.getInstance()))// 前台
		{
			RingUtils.RingPlay();
			RingUtils.VibratorPlay();
		} else {
			CommonUtil.MyNotification("通知", "您有新消息啦！");
		}
	}
}
