/*
 * Pulls a group's chat history from the server, stores new messages in local tables, and reads the
 * group's message index back from the local database one page at a time. Each fetch starts in one
 * of the two getGroupMessageFromInternet overloads, which set getType and call getMessage.
 * getMessage sends a JSON request through CGetGroupChatMessageOfNumber, and the reply goes through
 * replyHandler and handler into processJson. processJson drops rows whose time is already stored,
 * builds one index row per new message plus a row in the table for its type, and inserts them in
 * batches. The count field is shared between the network path and the local paging path, so
 * getCount returns whichever of them last set it.
 */
package com.yx.straightline.ui.msg.chatmanager.getmessage;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.cyvatix.CGetGroupChatMessageOfNumber;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.me.redpacket.RedPacketInfo;
import com.yx.straightline.ui.middlelayerofdata.UniquenessFunction;
import com.yx.straightline.ui.msg.chatmanager.GroupChatDataManager;
import com.yx.straightline.ui.msg.chatmanager.GroupChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.GroupChatImageMsgBean;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.GroupChatImageMsgDBManager;
import com.yx.straightline.ui.msg.chatmanager.chattextmodel.GroupChatTextMsgBean;
import com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.GroupChatVoiceMsgBean;
import com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.GroupChatVoiceMsgDBManager;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.ExpressionDBManager;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.GroupChatExpressionMsgBean;
import com.yx.straightline.ui.msg.chatmanager.redpacketmodel.GroupChatRedPacketMsgBean;
import com.yx.straightline.ui.msg.chatmanager.redpacketmodel.RedPacketDBManager;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.utils.MyEncodeAndDecode;
import com.yx.straightline.utils.PathUtil;
import com.yx.straightline.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached through getInstance; all calls share its count, getType and handler fields.
 */
public class GetMessageOfGroupChat {
	private String Tag = "GetMessageOfGroupChat";
	private static GetMessageOfGroupChat mInsatnce;

	private GetMessageOfGroupChat() {

	}

	public static GetMessageOfGroupChat getInstance() {
		if (mInsatnce == null) {
			synchronized (GetMessageOfGroupChat.class) {
				mInsatnce = new GetMessageOfGroupChat();
			}
		}
		return mInsatnce;
	}

	// 用来传递的集合总数
	private int count;

	/**
	 * Used both as the page size for local index reads and as the most messages asked of the
	 * server per request.
	 */
	private int SHOW_MAX_COUNT = 20;

	/**
	 * Returns a cursor on the newest page of index rows, in ascending time order. With 35 rows the
	 * query starts at offset 35 - 20 = 15 and yields rows 16 to 35. With 12 rows it yields all of
	 * them.
	 */
	public Cursor getGroupChatIndex(String groupId) {
		Cursor cr = null;
		int countOfIndex = GroupChatIndexDBManager
				.queryGroupChatIndexBeanCount(groupId);
		if (countOfIndex > SHOW_MAX_COUNT) {
			cr = GroupChatIndexDBManager.queryGroupChatIndexOfNum(groupId, ""
					+ (countOfIndex - SHOW_MAX_COUNT));
			cr.moveToFirst();
		} else {
			cr = GroupChatIndexDBManager.queryGroupChatIndexOfAll(groupId);
			cr.moveToFirst();
		}

		return cr;
	}

	// 从本地数据库分页取出索引记录
	public Cursor getGroupChatIndex(String groupId, int indexOfPager) {
		Cursor cr = null;
		// 已加载的索引记录数
		int indexCount = GroupChatDataManager.getInstance().getIndexBeans()
				.size();
		int countAll = GroupChatIndexDBManager
				.queryGroupChatIndexBeanCount(groupId);
		int restCount = countAll - indexCount;
		if (restCount > 0) {
			if (restCount > indexOfPager) {
				restCount = indexOfPager;
			}
			setCount(restCount);
			// 起始位置
			int startPosition = countAll - indexCount - restCount;
			int countNum = indexCount + restCount;
			// startPosition cannot go below zero here, because restCount never exceeds countAll -
			// indexCount.
			if (startPosition >= 0) {
				cr = GroupChatIndexDBManager.queryGroupChatIndexOfNum(groupId,
						"" + startPosition, "" + countNum);
				cr.moveToFirst();
			}
		} else {
			setCount(0);
		}

		return cr;
	}

	/**
	 * Entry point for unread messages: the quantity string from the recent-chat row says how many
	 * to fetch, and the row's date is used as the upper time bound.
	 */
	public void getGroupMessageFromInternet(RecentChatInfo recentChatInfo) {
		String groupId = recentChatInfo.getUserId();
		String time = recentChatInfo.getDate();
		String num = recentChatInfo.getQuantity();
		try {
			// A quantity that does not parse sets count to 0, and nothing is fetched.
			count = Integer.parseInt(num);
		} catch (NumberFormatException e) {
			count = 0;
			e.printStackTrace();
		}
		// getType "1" makes messages from other members in this pull be stored as unread. Each
		// reply is stored with the getType its request was sent with.
		if (count > 0) {
			// 从网络拉取相关数据
			getType = "1";
			getMessage(groupId , time, count);
		}
	}

	/**
	 * Entry point for history loading. Unlike the other overload it leaves the count field
	 * untouched.
	 */
	public void getGroupMessageFromInternet(String groupId , String date, int num) {
		// 从网络拉取聊天记录
		getType = "2";
		getMessage(groupId , date, num);
	}

	/**
	 * Builds the request body with the group id, an end time one unit after date, the logged-in
	 * member id, and the message count capped at 20 (num 35 sends "20").
	 */
	private void getMessage(final String groupId ,
			String date, int num) {
		try {
			JSONArray msgTypeArray = new JSONArray();
			JSONObject groupIdObject = new JSONObject();
			groupIdObject.put("GroupId", groupId);
			groupIdObject.put("EndTime",
					TimeUtils.LongToString(TimeUtils.StringToLong(date) + 1));
			msgTypeArray.put(groupIdObject);
			// This local shadows the count field, so the cap does not change what getCount
			// reports.
			int count = num;
			if (count > SHOW_MAX_COUNT) {
				count = SHOW_MAX_COUNT;
			}

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("GroupMemberId", GlobalParams.loginZXID);
			jsonObject.put("Number", count + "");
			jsonObject.put("groupList", msgTypeArray);
			// The reply comes back with what 1 and is passed to handler, which routes it to
			// processJson using the getType this request was sent with.
			final String requestType = getType;
			// The reply handler shares handler's looper, so processJson runs on the same thread as
			// the handler created with the instance.
			Handler replyHandler = new Handler(handler.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					getType = requestType;
					handler.handleMessage(msg);
				}
			};
			CGetGroupChatMessageOfNumber cGetGroupChatMessageOfNumber = new CGetGroupChatMessageOfNumber(
					null, jsonObject.toString(), replyHandler,
					1, -1);
			cGetGroupChatMessageOfNumber.excute();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * obj must be a JSONArray. Only its first element is read, and the group id comes from the
	 * reply rather than from the request.
	 */
	private void processJson(Object obj) {
		JSONArray jsonArray = (JSONArray) obj;
		if (jsonArray != null) {
			try {
				EvvoVio
						.circleLog(Tag, "拉取到的群消息" + jsonArray.toString());
				JSONObject rootObject = jsonArray.getJSONObject(0);
				String groupId = rootObject.getString("GroupId");
				JSONArray chatMsgList = rootObject.getJSONArray("chatMsgList");
				// All rows are collected first and written after the loop, so a JSONException on
				// any message, such as a missing key, aborts the whole batch and stores nothing.
				if (chatMsgList.length() > 0) {
					List<GroupChatIndexBean> groupChatIndexBeans = new ArrayList<GroupChatIndexBean>();
					List<GroupChatTextMsgBean> groupChatTextMsgBeans = new ArrayList<GroupChatTextMsgBean>();
					List<GroupChatImageMsgBean> groupChatImageMsgBeans = new ArrayList<GroupChatImageMsgBean>();
					List<GroupChatVoiceMsgBean> groupChatVoiceMsgBeans = new ArrayList<GroupChatVoiceMsgBean>();
					List<GroupChatExpressionMsgBean> groupChatExpressionMsgBeans = new ArrayList<GroupChatExpressionMsgBean>();
					List<GroupChatRedPacketMsgBean> groupChatRedPacketMsgBeans = new ArrayList<GroupChatRedPacketMsgBean>();
					List<RedPacketInfo> redPacketInfos = new ArrayList<RedPacketInfo>();
					for (int i = 0; i < chatMsgList.length(); i++) {
						String time = chatMsgList.getJSONObject(i).getString(
								"Time");
						// 要插入的记录不存在时才可以插入
						if (UniquenessFunction.getInstance()
								.checkGroupChatIndexUniqueness(groupId, time)) {
							// 可以插入该条消息
							EvvoVio.circleLog(Tag,
									"可以插入该文字条消息");
							String type = chatMsgList
									.getJSONObject(i).getString("Type");
							
							String userIdA = chatMsgList.getJSONObject(i)
									.getString("GroupMemberId");
							String userIdB = "";
							String isReadOrSend = "";
							String messageType = "";
							// Messages sent by the logged-in user point to the group and are
							// marked "1". Messages from other members point to the user and are
							// marked "0" for unread pulls or "1" for history pulls.
							if (userIdA.equals(GlobalParams.loginZXID)) {
								userIdB = groupId;
								isReadOrSend = "1";
							} else {
								userIdB = GlobalParams.loginZXID;
								// 从网络拉取一条群消息
								if ("1".equals(getType)) {
									isReadOrSend = "0";
								} else if ("2".equals(getType)) {
									isReadOrSend = "1";
								}
							}

							// Types "1" to "5" map to the two-digit codes "01" to "05". Any other
							// type leaves messageType empty, so that message is skipped.
							if ("1".equals(type)) {
								messageType = "01";
							} else if ("2".equals(type)) {
								messageType = "02";
							} else if ("3".equals(type)) {
								messageType = "03";
							} else if ("4".equals(type)) {
								messageType = "04";
							} else if ("5".equals(type)) {
								messageType = "05";
							} else {
								EvvoVio.circleLog(Tag,
										"接收到的消息类型：" + messageType);
							}
							// 本地索引表
							if (messageType.length() > 0
									&& isReadOrSend.length() > 0) {
								GroupChatIndexBean groupChatIndexBean = new GroupChatIndexBean();
								groupChatIndexBean.setGroupId(groupId);
								groupChatIndexBean.setUserIdA(userIdA);
								groupChatIndexBean.setUserIdB(userIdB);
								groupChatIndexBean.setMessageType(messageType);
								groupChatIndexBean.setTime(time);
								groupChatIndexBean.setIsReadOrSend(isReadOrSend);
								groupChatIndexBeans.add(groupChatIndexBean);
								// 以下可将各自分表进行分类插入数据库
								// 文字消息表
								if ("1".equals(type)) {
									String message = chatMsgList
											.getJSONObject(i)
											.getString("Message");
									try {
										// If decoding throws, message keeps the raw encoded text.
										// A null result drops the text row, but the index row
										// added above is still stored.
										message = MyEncodeAndDecode
												.Decode(message);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (message != null) {
										GroupChatTextMsgBean groupChatTextMsgBean = new GroupChatTextMsgBean();
										groupChatTextMsgBean
												.setGroupId(groupId);
										groupChatTextMsgBean.setUserIdA(userIdA);
										groupChatTextMsgBean.setUserIdB(userIdB);
										groupChatTextMsgBean
												.setMessage(message);
										groupChatTextMsgBean
												.setFilePath(PathUtil
														.getTextMsgPath(TimeUtils.StringToLong(time) + ""));
										groupChatTextMsgBean.setTime(time);
										groupChatTextMsgBeans
												.add(groupChatTextMsgBean);
									}
								} else if ("2".equals(type)) {
									// 图片消息表
									GroupChatImageMsgBean groupChatImageMsgBean = new GroupChatImageMsgBean();
									groupChatImageMsgBean.setGroupId(groupId);
									groupChatImageMsgBean.setUserIdA(userIdA);
									groupChatImageMsgBean.setUserIdB(userIdB);
									String urlPath = chatMsgList
											.getJSONObject(i)
											.getString("Message");
									// Image paths are stored with a "#" prefix, and the large
									// image path is derived from the small one by getBigUrl.
									groupChatImageMsgBean
											.setSmallImagePath("#" + urlPath);
									groupChatImageMsgBean
											.setBigImagePath("#"
													+ getBigUrl(urlPath));
									groupChatImageMsgBean.setTime(time);
									groupChatImageMsgBeans
											.add(groupChatImageMsgBean);
								} else if ("3".equals(type)) {
									// 语音消息表
									GroupChatVoiceMsgBean groupChatVoiceMsgBean = new GroupChatVoiceMsgBean();
									groupChatVoiceMsgBean.setGroupId(groupId);
									groupChatVoiceMsgBean.setUserIdA(userIdA);
									groupChatVoiceMsgBean.setUserIdB(userIdB);
									String urlPath = chatMsgList
											.getJSONObject(i)
											.getString("Message");
									groupChatVoiceMsgBean
											.setVoicePath("&" + urlPath);
									groupChatVoiceMsgBean
											.setVoiceLength(chatMsgList
													.getJSONObject(i).getString(
															"Size"));
									// History pulls are marked as already played; unread pulls are
									// not.
									if ("2".equals(getType)) {
										groupChatVoiceMsgBean.setIsPlay("1");
									} else {
										groupChatVoiceMsgBean.setIsPlay("0");
									}
									groupChatVoiceMsgBean.setLoadState("0");
									groupChatVoiceMsgBean.setTime(time);
									groupChatVoiceMsgBeans
											.add(groupChatVoiceMsgBean);
								} else if ("4".equals(type)) {
									int num;
									try {
										num = Integer.parseInt(chatMsgList
												.getJSONObject(i)
												.getString("Num"));
									} catch (Exception e) {
										num = 0;
										e.printStackTrace();
										EvvoVio.circleLog(Tag,
												"解析数据，表情编号传递错误");
									}
									// 表情消息表
									String expressionType;
									String messageExpression;
									// The number's thousands band picks the expression set, and
									// the remainder is the index within it: 1500 gives type "1"
									// and message "500". Numbers below 1000, including 0 from a
									// parse failure and negatives, give type "0". Numbers of 3000
									// or more give "-1" for both fields.
									if (num < 1000) {
										expressionType = "0";
										messageExpression = num + "";
									} else if (num >= 1000 && num < 2000) {
										expressionType = "1";
										messageExpression = ""
												+ (num - 1000);
									} else if (num >= 2000 && num < 3000) {
										expressionType = "2";
										messageExpression = ""
												+ (num - 2000);
									} else {
										expressionType = "-1";
										messageExpression = "-1";
									}
									GroupChatExpressionMsgBean groupChatExpressionMsgBean = new GroupChatExpressionMsgBean();
									groupChatExpressionMsgBean
											.setGroupId(groupId);
									groupChatExpressionMsgBean
											.setUserIdA(userIdA);
									groupChatExpressionMsgBean
											.setUserIdB(userIdB);
									groupChatExpressionMsgBean
											.setMessage(messageExpression);
									groupChatExpressionMsgBean
											.setType(expressionType);
									groupChatExpressionMsgBean.setTime(time);
									groupChatExpressionMsgBeans
											.add(groupChatExpressionMsgBean);
								} else if ("5".equals(type)) {
									String remark;
									try {
										remark = MyEncodeAndDecode
												.Decode(chatMsgList
														.getJSONObject(i)
														.getString("Msg"));
									} catch (Exception e) {
										e.printStackTrace();
										remark = chatMsgList.getJSONObject(i)
												.getString("Msg");
									}
									if (remark == null) {
										remark = "恭喜发财，大吉大利！";
									}

									// 红包消息表
									String sendId = chatMsgList.getJSONObject(i)
											.getString("SendId");
									GroupChatRedPacketMsgBean groupChatRedPacketMsgBean = new GroupChatRedPacketMsgBean();
									groupChatRedPacketMsgBean
											.setGroupId(groupId);
									groupChatRedPacketMsgBean.setTime(time);
									groupChatRedPacketMsgBean
											.setUserIdA(userIdA);
									groupChatRedPacketMsgBean
											.setSendId(sendId);
									groupChatRedPacketMsgBean.setRemark(remark);
									groupChatRedPacketMsgBeans
											.add(groupChatRedPacketMsgBean);
									// Each red packet message also gets a RedPacketInfo row
									// addressed to the group, with coin "0", type "1" and isOpen
									// "0", linked by sendId.
									RedPacketInfo redPacketInfo = new RedPacketInfo();
									redPacketInfo.setSender(userIdA);
									redPacketInfo.setReceiver(groupId);
									redPacketInfo.setCoin("0");
									redPacketInfo.setType("1");
									redPacketInfo.setIsOpen("0");
									redPacketInfo.setDate(time);
									redPacketInfo.setSendId(sendId);
									redPacketInfo.setExtraInfo(remark);
									redPacketInfos.add(redPacketInfo);
								}
							}
						} else {
							EvvoVio.circleLog(Tag,
									"该条消息已经存在");
						}
					}
					// Per-type tables are written only when at least one new index row exists, and
					// each table only when its own list is non-empty. Red packet info rows are
					// written together with the red packet messages.
					if (groupChatIndexBeans.size() > 0) {
						// 一次批量插入数据
						DBManager
								.insertGroupChatIndexBeanList(groupChatIndexBeans);
						if (groupChatTextMsgBeans.size() > 0) {
							DBManager
									.insertGroupChatTextMsgBeanList(groupChatTextMsgBeans);
						}
						if (groupChatImageMsgBeans.size() > 0) {
							GroupChatImageMsgDBManager
									.insertGroupChatImageMsgBeans(groupChatImageMsgBeans);
						}
						if (groupChatVoiceMsgBeans.size() > 0) {
							GroupChatVoiceMsgDBManager
									.insertGroupChatVoiceMsgBeans(groupChatVoiceMsgBeans);
						}
						if (groupChatExpressionMsgBeans.size() > 0) {
							ExpressionDBManager
									.insertGroupChatExpressionMsgBeanList(groupChatExpressionMsgBeans);
						}
						if (groupChatRedPacketMsgBeans.size() > 0) {
							RedPacketDBManager
									.insertGroupChatRedPacketMsgBeanList(groupChatRedPacketMsgBeans);
							/*************** 更新数据库 redPacketInfo表 *************/
							DBManager.insertRedPacketInfoList(redPacketInfos,
									null);
						}
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * 根据小图片地址获取大图片地址
	 * 
	 * @param urlPath
	 *            小图片地址
	 * @return 大图片地址
	 */
	private String getBigUrl(String urlPath) {
		String url = "";
		String beforeHalfPath = "";
		String afterHalfPath = "";
		// 图片地址的长度需大于4
		if (urlPath != null && urlPath.length() > (4)) {
			beforeHalfPath = urlPath
					.substring(0, urlPath.length() - 4 /* 包括.和3位扩展名的长度 */);
			afterHalfPath = urlPath.substring(urlPath.length()
					- (4 - 1) /* 扩展名长度为3 */, urlPath.length());
			url = beforeHalfPath + "b" + "." + afterHalfPath;
			EvvoVio.circleLog(Tag, "前一部分：" + beforeHalfPath
					+ ",后一部分：" + afterHalfPath);
		}
		return url;
	}

	/**
	 * Holds "1" for unread pulls and "2" for history pulls. replyHandler sets it again before each
	 * reply is processed, because processJson reads it.
	 */
	private String getType = "";

	/**
	 * Created with the looper of the thread that first builds the instance. Only messages with
	 * what 1 and a non-null obj reach processJson; everything else is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object obj = null;
			switch (msg.what) {
			case 1:
				if ((obj = msg.obj) != null) {
					processJson(obj);
				}
				break;
			default:
				break;
			}
		};
	};
}
