/*
 * Pulls pending group-operation notices, applies each one to the local database, and acknowledges
 * them to the server in a single batch. getReceiveMsg starts the fetch with mHandler as the
 * target. Case 1 walks each group's responseMsgList; for type 25 it starts a profile lookup whose
 * reply comes back as case 2, where the new member row is written. Case 1 fills the pending fields
 * and case 2 reads them, so both must run on this one instance, which getInstance provides.
 */
package com.yx.straightline.ui.msg.mesosphere;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.cyvatix.CGetAllUnReceiveMsgAboutGroup;
import com.cyvatix.CGroupResponse;
import com.cyvatix.CSearchFriend;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupMemberInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取对群或群成员进行操作的信息
 * 
 */
@SuppressLint("HandlerLeak")
public class GetAllUnReceiveMsgAboutGroup {

	private String Tag = "GetAllUnReceiveMsgAboutGroup";
	/**
	 * These fields hold the group, role and time of the most recent type 25 entry, and case 2
	 * reads them. pendingMembers keeps each entry's group and time by the new member's id, and
	 * case 2 takes them back for the member its result is for.
	 */
	private String groupIdt;
	private String tRole;
	private String tTime;
	private final Map<String, String[]> pendingMembers = new HashMap<String, String[]>();

	private static GetAllUnReceiveMsgAboutGroup getAllUnReceiveMsgAboutGroup;

	public static GetAllUnReceiveMsgAboutGroup getInstance() {
		if (getAllUnReceiveMsgAboutGroup == null) {
			getAllUnReceiveMsgAboutGroup = new GetAllUnReceiveMsgAboutGroup();
		}
		return getAllUnReceiveMsgAboutGroup;
	}

	private GetAllUnReceiveMsgAboutGroup() {
	}

	/**
	 * 将对群的操作的消息拉取到本地
	 * 
	 * @param requetMsg
	 *            请求的字符串
	 */
	public void getReceiveMsg(String requetMsg) {
		// Replies arrive on mHandler as 1 on success; 101 is given for the other outcome, and
		// mHandler has no branch for it, so such a reply falls to default and does nothing.
		CGetAllUnReceiveMsgAboutGroup cGetAllUnReceiveMsgAboutGroup = new CGetAllUnReceiveMsgAboutGroup(
				null, mHandler, requetMsg, 1, 101);
		cGetAllUnReceiveMsgAboutGroup.excute();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 获取对群进行任何操作的信息成功
				EvvoVio.circleLog(Tag, "收到所有的对群成员或群进行操作的信息：" + msg.obj);
				JSONArray jsonArray = (JSONArray) msg.obj;
				try {
					// Collects one acknowledgement per notice of any type, including types with no
					// branch below.
					JSONArray jsonArraySend = new JSONArray();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String groupId = jsonObject.getString("GroupId");
						JSONArray jsonArray1 = jsonObject
								.getJSONArray("responseMsgList");
						for (int j = 0; j < jsonArray1.length(); j++) {
							JSONObject jsonObject1 = jsonArray1
									.getJSONObject(j);
							JSONObject jsonResponse = new JSONObject();
							String type = jsonObject1.getString("Type");
							String message = jsonObject1.getString("Message");
							String time = jsonObject1.getString("Time");
							// Types 15 and 16 remove every local trace of the group: its info,
							// members, messages, contact entry and unread count.
							if (type.equals("15") || type.equals("16")) {// 群组被删除
								DBManager.deleteGroupInfo(groupId);
								DBManager.deleteGroupMemberList(groupId);
								DBManager.deleteGroupChatMessageList(groupId);
								DBManager.deleteContact(groupId);
									// 清除未读消息数量
									DBManager.deleteGroupChatTimeNum(groupId);

							} else if (type.equals("17")) {// 群组变更
								DBManager
										.deleteGroupAddOrApplicationInfo(groupId);
								GetOneGroupMemberListAndGroupInfo
										.getInstance()
										.getOneGroupMemberListAndOneGroupInfo(
												groupId);

							} else if (type.equals("18")) {// 删除群成员
								DBManager.deleteGroupMember(groupId, message);
								DBManager.deleteGroupChatMessageByMemberId(
										groupId, message);
							} else if (type.equals("20")) {// 被允许进群/被拒绝进群
								// For type 20 the group is refetched only when Message is "0"; the
								// application record is deleted either way.
								if (message.equals("0")) {
									GetOneGroupMemberListAndGroupInfo
											.getInstance()
											.getOneGroupMemberListAndOneGroupInfo(
													groupId);
								}
								DBManager
										.deleteGroupAddOrApplicationInfo(groupId);
							} else if (type.equals("25")) {// 有人加入群
								// Message holds the new member's id. Nothing is written for type 25
								// here; the member's profile is looked up and the row is inserted in
								// case 2, as an ordinary member (role "1").
								groupIdt = groupId;
								tRole = "1";
								tTime = time;
								// Keyed by member id, so two joins by one member before the lookup
								// returns keep only the later group and time.
								pendingMembers.put(message, new String[] { groupId, time });
								// The lookup reports success as 2; its -1 outcome has no branch in
								// mHandler.
								new CSearchFriend(null, message, mHandler, 2, -1).excute();
							} else if (type.equals("26")) {// 群成员被踢出群
								// 删除该群成员
								DBManager.deleteGroupMember(groupId, message);
								DBManager.deleteGroupChatMessageByMemberId(
										groupId, message);

							}

							// Each acknowledgement carries the group, our own user id and the
							// notice time; the notice's type and message are not sent back.
							jsonResponse.put("GroupId", groupId);
							jsonResponse
									.put("ResponseUserId", GlobalParams.loginZXID);
							jsonResponse.put("Time", time);
							jsonArraySend.put(jsonResponse);
						}
					}
					JSONObject sendJson = new JSONObject();
					sendJson.put("msgList", jsonArraySend);
					EvvoVio.circleLog(Tag, "开始调用CGroupResponse接口");
					// With no notices nothing is sent. A JSONException anywhere in the loop skips
					// the whole batch, including notices already applied to the database.
					if (jsonArraySend.length() > 0) {
						CGroupResponse cGroupResponse = new CGroupResponse(
								null, sendJson.toString());
						cGroupResponse.excute();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				JSONObject json = (JSONObject) msg.obj;
				EvvoVio.circleLog(Tag, json.toString());
				try {
					String zx_id = json.getString("zx_id");
					// When no pending entry matches zx_id, the group and time left by the most
					// recent type 25 entry are used instead.
					String[] joined = pendingMembers.remove(zx_id);
					if (joined != null) {
						groupIdt = joined[0];
						tTime = joined[1];
					}
					GroupMemberInfo groupMemberInfo1 = new GroupMemberInfo();
					groupMemberInfo1.setGroupId(groupIdt);
					groupMemberInfo1.setGroupMemberId(zx_id);
					groupMemberInfo1.setGroupMemberNichName(json
							.getString("nickname"));
					groupMemberInfo1.setManagementRole(tRole);
					groupMemberInfo1.setMemberAddress(json.getString("address"));
					groupMemberInfo1.setAddGroupTime(tTime);
					// Every member row written here gets IsAddGroup "0" and the role held in
					// tRole.
					groupMemberInfo1.setIsAddGroup("0");
					groupMemberInfo1.setSex(json.getString("sex"));
					groupMemberInfo1.setAge(json.getString("age"));
					DBManager.insertGroupMemberInfo(groupMemberInfo1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

}
