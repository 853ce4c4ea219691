/*
 * Fetches a page of older group chat messages from the server and stores them locally.
 * getNumOfChatMsg builds a JSON request whose end time lies just before the oldest locally known
 * time for the group. It hands that request, together with the shared handler, to
 * CGetGroupChatMessageOfNumber. The handler parses a reply tagged 1 into GroupMessageInfo entries,
 * skipping times already stored, then passes them to ChatMessageUtils, writes them to the database
 * and updates the group's stored time range. Replies tagged 1, 3 and -1 end in a broadcast whose
 * flag extra is "0" for success or "1" for failure.
 */
package com.yx.straightline.ui.msg.mesosphere;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.cyvatix.CGetGroupChatMessageOfNumber;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupMessageInfo;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.me.redpacket.RedPacketInfo;
import com.yx.straightline.ui.msg.model.ExpressionModel.ShowExpression;
import com.yx.straightline.utils.ChatMessageUtils;
import com.yx.straightline.utils.MyEncodeAndDecode;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
* 类说明（下拉指定条数群消息） 
*/
public class GetUnReadGroupChatMsgOfNum {
	/**
	 * Set by each getNumOfChatMsg call and read by the handler and sendBrodcast, so results go
	 * through the context of the latest request.
	 */
	private Context context;
	private String Tag="GetUnReadGroupChatMsgOfNum";
	/**
	 * Holds the entries parsed from the latest reply tagged 1; the reply tagged 3 filters and
	 * stores this same list, so it relies on a reply tagged 1 having arrived first.
	 */
	private List<GroupMessageInfo> list;
	private static GetUnReadGroupChatMsgOfNum getUnReadGroupChatMsgOfNum = null;

	private GetUnReadGroupChatMsgOfNum() {
	}
	/**
	 * The single shared instance keeps context, groupId and list between requests, so a later
	 * reply can see values left by an earlier one. mintime and maxtime are reset on each reply.
	 */
	public static GetUnReadGroupChatMsgOfNum getInstance() {
		if (getUnReadGroupChatMsgOfNum == null) {
			getUnReadGroupChatMsgOfNum = new GetUnReadGroupChatMsgOfNum();
		}
		return getUnReadGroupChatMsgOfNum;
	}
	
	/**
	 * groupId is taken from the reply, not the request; mintime and maxtime hold the time span of
	 * the new entries of the latest reply.
	 */
	private String groupId="";
	private String mintime = "";
	private String maxtime = "";
	/**
	 * Sends one fetch request; num is used only when the group already has a stored time row,
	 * otherwise a fixed count of 5 is asked for. Any exception while querying or building JSON is
	 * printed and no request is sent.
	 */
	public void getNumOfChatMsg(Context context, String groupId,int num) {
		this.context = context;
		String myId = PreferenceUtils.getString(context, "USERID");
		Cursor c = null;
		try {
			c = DBManager.queryGroupChatTimeAndNum(groupId);
			// With a stored row, paging goes backward from just before the stored minTime: if it
			// parses to 1000 ms, EndTime is built from 999 ms, so the oldest held message is not
			// fetched again.
			if (c.moveToFirst()) {
				String maxTime = c.getString(c.getColumnIndex("minTime"));
				String endTime = TimeUtils.LongToString(TimeUtils.StringToLong(maxTime) - 1L);
				JSONArray ja = new JSONArray();
				JSONObject jo1 = new JSONObject();
				jo1.put("GroupId", groupId);// 群id
				jo1.put("EndTime", endTime);// 结束时间
				ja.put(jo1);
				JSONObject jo = new JSONObject();
				jo.put("GroupMemberId", myId);// 我的账号信息
				jo.put("Number", num+"");
				jo.put("groupList", ja);
				CGetGroupChatMessageOfNumber c1 = new CGetGroupChatMessageOfNumber(
						null, jo.toString(), handler, 1,
						-1);
				c1.excute();
			} else {
				// With no stored row the page ends at the current time.
				String endTime = TimeUtils.LongToString(System.currentTimeMillis());
				JSONArray ja = new JSONArray();
				JSONObject jo1 = new JSONObject();
				jo1.put("GroupId", groupId);// 群id
				jo1.put("EndTime", endTime);// 结束时间
				ja.put(jo1);
				JSONObject jo = new JSONObject();
				jo.put("GroupMemberId", myId);// 我的账号信息
				jo.put("Number", "5");
				jo.put("groupList", ja);
				CGetGroupChatMessageOfNumber c1 = new CGetGroupChatMessageOfNumber(
						null, jo.toString(), handler, 1,
						-1);
				c1.excute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		
		} finally {
			// The cursor is closed on every path, including when the request could not be built.
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that created the singleton; the
	 * request reports each result by msg.what.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					// A fresh list and empty bounds for each reply keep values from an earlier
					// reply out of this one.
					list = new ArrayList<GroupMessageInfo>();
					mintime = "";
					maxtime = "";
					JSONArray array = (JSONArray) msg.obj;
					EvvoVio.circleLog(Tag, "拉取到的群消息:" + array.toString());
					// Only the first group in the reply array is read.
					JSONObject obj = array.getJSONObject(0);
					groupId = obj.getString("GroupId");
					JSONArray ja = obj.getJSONArray("chatMsgList");
					for (int i = 0; i < ja.length(); i++) {
						GroupMessageInfo gmInfo = new GroupMessageInfo();
						gmInfo.setGroupId(groupId);
						String type = ja.getJSONObject(i).getString("Type");
						String userId = ja.getJSONObject(i).getString(
								"GroupMemberId");
						String date = ja.getJSONObject(i).getString("Time");
						// Entries whose time already exists for this group are skipped without
						// touching the bounds.
						if (DBManager.queryGroupMessageByTime1(groupId, date)) {
							EvvoVio
									.circleLog(Tag, "下拉到的消息已存在  " + date);
							continue;
						} else {
							// maxtime comes from the first new entry and mintime from the last
							// new entry.
							if (maxtime.equals("")) {
								maxtime = date;
							}
							mintime = date;
							String message = ja.getJSONObject(i).getString("Message");
							gmInfo.setUserIdA(userId);
							// Own messages are addressed to the group and others' to the logged-in
							// user; both get IsReadOrSend "1".
							if (userId.equals(GlobalParams.loginZXID)) {
								gmInfo.setUserIdB(groupId);
								gmInfo.setIsReadOrSend("1");
							} else {
								gmInfo.setUserIdB(GlobalParams.loginZXID);
								gmInfo.setIsReadOrSend("1");
							}
							// Type 1: the message is decoded into text; if decoding throws, the
							// content stays empty and a failure broadcast is sent, yet the entry
							// is still added.
							if (type.equals("1")) {
								String content = "";
								try {
									content = MyEncodeAndDecode.Decode(message);
								} catch (Exception e) {
									e.printStackTrace();
									EvvoVio.circleLog(Tag,
											"数据编码出错");
									sendBrodcast("1");
								}
								gmInfo.setDataType("01");
								gmInfo.setMessage(content);
								gmInfo.setFilePath(MainApplication.getInstance().VOICEFILEPATH
										+ File.separator + date);
								gmInfo.setExtraInfo("");
							} else if (type.equals("2")) {
								gmInfo.setDataType("02");
								gmInfo.setMessage("[图片]");
								// Types 2 and 3 keep the server value in the file path behind a
								// marker prefix, # for 2 and & for 3, with placeholder message
								// text.
								gmInfo.setFilePath("#" + message);
								gmInfo.setExtraInfo("");
							} else if (type.equals("3")) {
								gmInfo.setDataType("03");
								gmInfo.setMessage("[语音]");
								gmInfo.setFilePath("&" + message);
								gmInfo.setExtraInfo(ja.getJSONObject(i).getString("Size"));
								// The play state is read from any local voice record with the same
								// group and time.
								gmInfo.setIsPlay(DBManager
										.queryGroupVoiceMessageState(groupId,
												date));
							} else if (type.equals("4")) {
								gmInfo.setDataType("04");
								// Type 4: a message that is not a number falls back to 0 before
								// the expression name is looked up.
								int value = 0;
								try {
									value = Integer.parseInt(message);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
								gmInfo.setMessage(ShowExpression.getInstance()
										.getExpressionName(value));
								gmInfo.setFilePath(message);
								gmInfo.setExtraInfo("");
							} else if (type.equals("5")) {
								String extraInfo = "";
								String sendId = ja.getJSONObject(i)
										.getString("SendId");
								try {
									extraInfo = MyEncodeAndDecode
											.Decode(message);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (extraInfo == null) {
									extraInfo = "恭喜发财，大吉大利！";
								}
								// A red packet record is inserted only once per SendId, so
								// fetching the same packet again adds no duplicate.
								if (!DBManager
										.queryRedPacketInfoExitBySendId(sendId)) {
									RedPacketInfo info = new RedPacketInfo();
									info.setSender(userId);
									info.setReceiver(groupId);
									info.setCoin("0");
									info.setCoin("0");
									info.setType("1");
									info.setIsOpen("0");
									info.setDate(date);
									info.setSendId(sendId);
									info.setExtraInfo(extraInfo);
									DBManager.insertRedPacketInfo(info);
								}
								gmInfo.setDataType("05");
								gmInfo.setFilePath("0");
								if (userId.equals(GlobalParams.loginZXID)) {
									gmInfo.setMessage("你发送了一个红包");
								} else {
									gmInfo.setMessage("你收到了一个红包");
								}
								gmInfo.setExtraInfo(extraInfo);
							}
							// An entry of any other type is still added, with only ids, read flag
							// and date set.
							gmInfo.setDate(date);
							EvvoVio.circleLog(Tag, "未读的群消息："
									+ gmInfo.toString());
							list.add(gmInfo);
						}
					}
					// When every entry was already stored, nothing is written and the success
					// broadcast follows directly.
					if(null!=list&&list.size()>0) {
						ChatMessageUtils.getInstance()
								.handlerGetUnReadGroupChatMsg(context, groupId,
										list);
						// The list is handed to ChatMessageUtils first; deleteGroupMessageByTime
						// then runs for the group before the new entries are inserted.
						DBManager
								.deleteGroupMessageByTime(groupId);
						DBManager.insertGroupMessageInfoList(list);
						Cursor c = null;
						try {
							c = DBManager
									.queryGroupChatTimeAndNum(groupId);
							// If a time row exists only its lower bound moves to this reply's
							// mintime; otherwise a row is created from maxtime and mintime, or
							// from the current time for both when either is empty.
							if (c.moveToFirst()) {
								ChatMessageUtils
										.getInstance()
										.setMinTimeOfGroup(context, groupId,
												mintime);
							} else {
								if (mintime == null || mintime.equals("")
										|| maxtime == null || maxtime.equals("")) {
									DBManager
											.insertMinTime(
													GlobalParams.loginZXID, "0",
													groupId,
													TimeUtils.LongToString(System.currentTimeMillis()),
													TimeUtils.LongToString(System.currentTimeMillis()),
													"0");
								} else {
									DBManager.insertMinTime(
											GlobalParams.loginZXID, "0",
											groupId, maxtime, mintime, "0");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							sendBrodcast("1");
							// Returning here skips the success broadcast below.
							return;
						} finally {
							if (c != null) {
								c.close();
							}
						}
					}
					sendBrodcast("0");
				} catch (JSONException e) {
					e.printStackTrace();
					sendBrodcast("1");
				}
				break;
			case -3:
				EvvoVio.circleLog(Tag,
						"获取群成员失败");
				// 获取群成员失败
				break;
			// Reuses list, mintime and maxtime from the last reply tagged 1, dropping entries
			// whose sender is not found as a member of the group before inserting.
			case 3:
				EvvoVio.circleLog(Tag,
						"获取群成员成功");
				ChatMessageUtils.getInstance().handlerGetUnReadGroupChatMsg(
						context, groupId, list);
				DBManager.deleteGroupMessageByTime(groupId);
				try {
					// Iterator.remove avoids the ConcurrentModificationException that removing
					// through the list during the loop would raise.
					Iterator<GroupMessageInfo> iterator = list.iterator();
					while (iterator.hasNext()) {
						GroupMessageInfo mInfo = iterator.next();
						boolean b = DBManager.queryGroupMemberInfo1(
								mInfo.getGroupId(), mInfo.getUserIdA());
						if (!b) {
							iterator.remove();// 从集合中移除
						}
					}
					DBManager.insertGroupMessageInfoList(list);

					Cursor c = null;
					try {
						c = DBManager
								.queryGroupChatTimeAndNum(groupId);
						if (c.moveToFirst()) {
							ChatMessageUtils
									.getInstance()
									.setMinTimeOfGroup(context, groupId,
											mintime);
						} else {
							if (mintime == null || maxtime.equals("")
									|| mintime.equals("")) {
								DBManager
										.insertMinTime(
												GlobalParams.loginZXID, "0",
												groupId,
												TimeUtils.LongToString(System.currentTimeMillis()),
												TimeUtils.LongToString(System.currentTimeMillis()),
												"0");
							} else {
								DBManager
										.insertMinTime(
												GlobalParams.loginZXID, "0",
												groupId, maxtime, mintime,
												"0");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						sendBrodcast("1");
					} finally {
						if (c != null) {
							c.close();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					sendBrodcast("1");

				}
				sendBrodcast("0");
				break;
			// A failed fetch logs and broadcasts failure; codes -3 and 103 only log.
			case -1:
				EvvoVio.circleLog(Tag,
						"下拉群消息失败");
				sendBrodcast("1");
				break;
			case 103:
				EvvoVio.circleLog(Tag,
						"群成员插入数据库失败");
				// 插入数据库失败
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Broadcasts the GETUNREADCHATMESSAGRE action with the given flag through the context stored
	 * on the shared instance.
	 */
	private void sendBrodcast(String flag) {
		Intent intent = new Intent(BroadCastCount.GETUNREADCHATMESSAGRE);
		intent.putExtra("flag", flag);
		getUnReadGroupChatMsgOfNum.context.sendBroadcast(intent);
	}

}
