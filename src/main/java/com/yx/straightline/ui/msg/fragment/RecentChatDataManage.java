/*
 * Builds the in-memory recent-chat list from the local database: initList clears the shared list
 * and turns each row of the recent-chat query into a RecentChatInfo with name, last message, date,
 * avatar path, unread count and type code, and getList returns that same list. The team id and the
 * guess id get fixed names and empty avatars. Type "0" rows are one-to-one chats named from the
 * nickname cache, and other rows are groups named from the group table. The first row is handled
 * before the while loop by a copy of the loop body, so a change must be made in both places.
 */
package com.yx.straightline.ui.msg.fragment;

import android.database.Cursor;
import android.support.v4.util.LruCache;

import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.utils.NickNameCache;

import java.io.File;
import java.util.ArrayList;

public class RecentChatDataManage {

	private String Tag = "RecentChatDataManage";

	// 将键值对放到内存中便于节省资源
	private LruCache<String, String> nickCache = NickNameCache.getInstance()
			.getNickCache();

	/**
	 * Result of initList. Because the class is a singleton, callers of getList share this list,
	 * which initList empties and refills on each call.
	 */
	private ArrayList<RecentChatInfo> list = new ArrayList<RecentChatInfo>();

	private static RecentChatDataManage recentChatDataManage;

	private RecentChatDataManage() {

	}

	/**
	 * Creates the single instance on first use; the second null check inside the lock stops two
	 * threads that both passed the outer check from each constructing one.
	 */
	public static RecentChatDataManage getInstace() {
		if (recentChatDataManage == null) {
			synchronized (RecentChatDataManage.class) {
				if (recentChatDataManage == null) {
					recentChatDataManage = new RecentChatDataManage();
				}
			}
		}
		return recentChatDataManage;

	}

	public void initList() {
		// Clearing first means a failed query leaves the list empty, or partly filled if the
		// exception comes mid-walk, since the catch below only prints the trace.
		list.clear();

		Cursor cursortp = null;
		Cursor cursorgroup = null;

		try {

			cursortp = DBManager.queryRecentChatInfoAll();

			// moveToFirst returns false on an empty result, leaving the list empty; the true
			// branch handles row one here and the while loop below handles rows two onward.
			if (cursortp.moveToFirst()) {

				EvvoVio.circleLog(Tag, "最近聊天的个数：" + cursortp.getCount());

				RecentChatInfo recentChatInfo = new RecentChatInfo();

				String userId = cursortp.getString(cursortp
						.getColumnIndex("userId"));

				// Team and guess rows take type, message and date from the row but get a fixed
				// username, an empty avatar and an unread count from their own query.
				if (userId.equals(CommonUtil.CIRCLETEAID)) {

					recentChatInfo.setUserId(userId);

					recentChatInfo.setType(cursortp.getString(cursortp
							.getColumnIndex("type")));

					recentChatInfo.setMessage(cursortp.getString(cursortp
							.getColumnIndex("message")));

					recentChatInfo.setUsername("圆形团队");

					recentChatInfo.setDate(cursortp.getString(cursortp
							.getColumnIndex("date")));

					recentChatInfo.setAvate("");

					recentChatInfo.setQuantity(""
							+ DBManager.queryUnReadMessageInfoOfCircle());

					list.add(recentChatInfo);

				} else if (userId.equals(CommonUtil.GUESS)) {

					recentChatInfo.setUserId(CommonUtil.GUESS);

					recentChatInfo.setType(cursortp.getString(cursortp
							.getColumnIndex("type")));

					recentChatInfo.setMessage(cursortp.getString(cursortp
							.getColumnIndex("message")));

					recentChatInfo.setUsername("每日一猜");

					recentChatInfo.setDate(cursortp.getString(cursortp
							.getColumnIndex("date")));

					recentChatInfo.setAvate("");

					recentChatInfo.setQuantity(""
							+ DBManager.queryUnReadGuessInfo());

					list.add(recentChatInfo);
					// 以上是每日一猜

				} else {

					String type = cursortp.getString(cursortp
							.getColumnIndex("type"));

					EvvoVio.circleLog(Tag, "类型：" + type);

					// 存放头像头像地址
					String imgIS = MainApplication.getInstance().AVATARFILEPATH
							+ File.separator + userId + ".png";

					// Type "0" is a one-to-one chat and any other type is a group; both use
					// AVATARFILEPATH/<userId>.png as the avatar, so id 1001 gives
					// AVATARFILEPATH/1001.png.
					if (type.equals("0")) {
						// 个人聊天

						recentChatInfo.setUserId(userId);

						String name = NickNameCache.getInstance().getName(
								nickCache, userId, "OneFriend");

						// An empty nickname from the cache drops the row, so a friend chat with no
						// cached name is left out of the list.
						if (!"".equals(name)) {

							recentChatInfo.setUsername(name);

							// Unread counts are stored as strings, so 3 unread messages become
							// "3".
							recentChatInfo.setQuantity(""
									+ DBManager
											.queryUnReadMessageInfoOfOneFriend(userId));

							recentChatInfo.setType("0");

							recentChatInfo.setMessage(cursortp
									.getString(cursortp
											.getColumnIndex("message")));

							recentChatInfo.setDate(cursortp.getString(cursortp
									.getColumnIndex("date")));

							recentChatInfo.setAvate(imgIS);

							list.add(recentChatInfo);
							// 这个是个人消息

						} else {

							EvvoVio.circleLog(Tag, "没有个人消息");

						}

					} else {

						String groupId = cursortp.getString(cursortp
								.getColumnIndex("userId"));

						String groupMemberId = cursortp.getString(cursortp
								.getColumnIndex("reservedfirst")); // 存放发送方的id

						String messageType = cursortp.getString(cursortp
								.getColumnIndex("messageType"));

						EvvoVio.circleLog(Tag, "群的Id" + groupId);

						// In this first-row copy, a null sender id in reservedfirst drops the row
						// whatever its messageType is.
						if (groupMemberId != null) {

							recentChatInfo.setUserId(groupId);

							// A missing messageType is read as "1", so the message gets a sender
							// prefix.
							if (messageType == null) {
								messageType = "1";
							}

							String memberName = "";

							// Prefix rule: messageType "3" shows no sender, the logged-in user's
							// own message gets 我:, and any other sender gets their cached nickname
							// plus a colon, so nickname N with message hi gives N:hi.
							if ("3".equals(messageType)) {
								memberName = "";
							} else {
								if (groupMemberId.equals(GlobalParams.loginZXID)) {

									memberName = "我:";

								} else {

									memberName = NickNameCache.getInstance()
											.getName(nickCache, groupMemberId,
													groupId)
											+ ":";

								}
							}

							EvvoVio.circleLog(Tag, "发送者的Id的名字:"
									+ memberName);

							// The group table supplies the display name and group type; a group id
							// with no row there drops the chat from the list.
							cursorgroup = DBManager.queryGroupInfo(groupId);

							if (cursorgroup.moveToFirst()) {

								recentChatInfo.setUsername(cursorgroup
										.getString(cursorgroup
												.getColumnIndex("groupName")));

								// groupType maps to the list type code: "0" becomes "2", "2"
								// becomes "3" and any other value becomes "1", so "0" stays free
								// for one-to-one chats.
								if (cursorgroup.getString(
										cursorgroup
												.getColumnIndex("groupType"))
										.equals("0")) {

									recentChatInfo.setType("2");

								} else if (cursorgroup
										.getString(
												cursorgroup
														.getColumnIndex("groupType"))
										.equals("2")) {

									recentChatInfo.setType("3");

								} else {

									recentChatInfo.setType("1");
								}

								recentChatInfo
										.setQuantity(""
												+ DBManager
														.queryUnReadMessageInfoOfOneGroup(groupId));

								recentChatInfo.setMessage(memberName
										+ cursortp.getString(cursortp.getColumnIndex("message")));

								recentChatInfo.setDate(cursortp.getString(cursortp.getColumnIndex("date")));

								recentChatInfo.setAvate(imgIS);

								list.add(recentChatInfo);
								// 这个是个群消息
							} else {

								EvvoVio.circleLog(Tag, "没有群消息");

							}

						}

					}

				}

				// Rows two onward, with a fresh RecentChatInfo per row and the same four-way split
				// as the first row.
				while (cursortp.moveToNext()) {

					RecentChatInfo recentChatInfo1 = new RecentChatInfo();

					String userId1 = cursortp.getString(cursortp
							.getColumnIndex("userId"));

					EvvoVio.circleLog(Tag, "id:" + userId1);

					if (userId1.equals(CommonUtil.CIRCLETEAID)) {
						// 圆形团队

						recentChatInfo1.setUserId(userId1);

						recentChatInfo1.setType(cursortp.getString(cursortp
								.getColumnIndex("type")));

						recentChatInfo1.setMessage(cursortp.getString(cursortp
								.getColumnIndex("message")));

						recentChatInfo1.setUsername("圆形团队");

						recentChatInfo1.setDate(cursortp.getString(cursortp
								.getColumnIndex("date")));

						recentChatInfo1.setAvate("");

						recentChatInfo1.setQuantity(""
								+ DBManager.queryUnReadMessageInfoOfCircle());

						list.add(recentChatInfo1);

					} else if (userId1.equals(CommonUtil.GUESS)) {

						recentChatInfo1.setUserId(CommonUtil.GUESS);

						recentChatInfo1.setType(cursortp.getString(cursortp
								.getColumnIndex("type")));

						recentChatInfo1.setMessage(cursortp.getString(cursortp
								.getColumnIndex("message")));

						recentChatInfo1.setUsername("每日一猜");

						recentChatInfo1.setDate(cursortp.getString(cursortp
								.getColumnIndex("date")));

						recentChatInfo1.setAvate("");

						recentChatInfo1.setQuantity(""
								+ DBManager.queryUnReadGuessInfo());

						list.add(recentChatInfo1);
						// 以上是每日一猜

					} else {

						String type = cursortp.getString(cursortp
								.getColumnIndex("type"));

						EvvoVio.circleLog(Tag, "类型1：" + type);

						// 存放头像头像地址
						String imgIS = MainApplication.getInstance().AVATARFILEPATH
								+ File.separator + userId1 + ".png";

						if (type.equals("0")) {
							// 个人聊天

							recentChatInfo1.setUserId(userId1);

							String name = NickNameCache.getInstance().getName(
									nickCache, userId1, "OneFriend");

							if (!"".equals(name)) {

								recentChatInfo1.setUsername(name);

								recentChatInfo1
										.setQuantity(""
												+ DBManager
														.queryUnReadMessageInfoOfOneFriend(userId1));

								recentChatInfo1.setType("0");

								recentChatInfo1
										.setMessage(cursortp.getString(cursortp
												.getColumnIndex("message")));

								recentChatInfo1.setDate(cursortp
										.getString(cursortp
												.getColumnIndex("date")));

								recentChatInfo1.setAvate(imgIS);

								list.add(recentChatInfo1);
								// 这个是个人消息

							} else {

								EvvoVio.circleLog(Tag, "没有个人消息");

							}

						} else {

							String gid = cursortp.getString(cursortp
									.getColumnIndex("userId"));

							String reservedfirst = cursortp.getString(cursortp
									.getColumnIndex("reservedfirst"));

							String messageType = cursortp.getString(cursortp
									.getColumnIndex("messageType"));

							EvvoVio.circleLog(Tag, "发送者的Id"
									+ reservedfirst);

							// A row with no sender id in reservedfirst is dropped, as for the first row,
							// unless its messageType is "3", which shows no sender.
							if (reservedfirst == null && !"3".equals(messageType)) {
								continue;
							}

							recentChatInfo1.setUserId(gid);

							// 关闭上一次查询的群游标
							if (cursorgroup != null) {
								cursorgroup.close();
							}
							// Each group row replaces cursorgroup after closing the previous one,
							// so the finally block is left to close only the last cursor.
							cursorgroup = DBManager.queryGroupInfo(gid);

							if (cursorgroup.moveToFirst()) {

								recentChatInfo1.setUsername(cursorgroup
										.getString(cursorgroup
												.getColumnIndex("groupName")));

								if (cursorgroup.getString(
										cursorgroup
												.getColumnIndex("groupType"))
										.equals("0")) {

									recentChatInfo1.setType("2");

								} else if (cursorgroup
										.getString(
												cursorgroup
														.getColumnIndex("groupType"))
										.equals("2")) {

									recentChatInfo1.setType("3");

								} else {

									recentChatInfo1.setType("1");
								}

								recentChatInfo1
										.setQuantity(""
												+ DBManager
														.queryUnReadMessageInfoOfOneGroup(gid));

								String name = "";

								if ("3".equals(messageType)) {
									name = "";
								} else {
									// reservedfirst is not null here: a null value with a
									// messageType other than "3" was skipped by the continue
									// above.
									if (reservedfirst
											.equals(GlobalParams.loginZXID)) {

										name = "我:";

									} else {

										name = NickNameCache.getInstance()
												.getName(nickCache,
														reservedfirst, gid)
												+ ":";

									}
								}

								recentChatInfo1.setMessage(name
										+ cursortp.getString(cursortp
												.getColumnIndex("message")));

								recentChatInfo1.setDate(cursortp
										.getString(cursortp
												.getColumnIndex("date")));

								recentChatInfo1.setAvate(imgIS);

								list.add(recentChatInfo1);
								// 这个是个群消息
							} else {

								EvvoVio.circleLog(Tag, "没有群消息");

							}

						}

					}

				}
			}

		} catch (Exception e) {

			// A failure such as a null userId or type ends the walk, and rows already added stay
			// in the list.
			e.printStackTrace();

		} finally {

			// Both cursors are closed here whether the walk finished or threw.
			if (cursortp != null) {

				cursortp.close();

			}

			if (cursorgroup != null) {

				cursorgroup.close();
			}

		}

	}

	/**
	 * Returns the list itself rather than a copy, so its contents change when initList runs again.
	 */
	public ArrayList<RecentChatInfo> getList() {

		return list;

	}

}
