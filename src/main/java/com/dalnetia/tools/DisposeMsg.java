package com.dalnetia.tools;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dalnetia.data.ChatMsg;
import com.dalnetia.data.ChatMsgDB;
import com.dalnetia.data.Friend;
import com.dalnetia.data.FriendDB;
import com.dalnetia.data.RMsg;
import com.dalnetia.data.RMsgDB;
import com.dalnetia.data.RequestToFriend;
import com.dalnetia.data.RequestToFriendDB;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies one incoming push message to the local friend, chat, unread-count and pending-request
 * tables.
 */
public class DisposeMsg {

	/**
	 * msg must be JSON with "Type" and "Aline", the sender's id. Types 1 to 9 accept one- or
	 * two-digit forms such as "6" or "06"; 10 and 11 match only exactly. Invalid JSON or a missing
	 * field is only logged.
	 */
	public static void DMsg(Context context, String msg) {
		try {
			JSONObject json = new JSONObject(msg);
			String type = json.getString("Type");
			String FriendLine = json.getString("Aline");
			RMsg rmsg = new RMsg();
			Friend friend = new Friend();
			ChatMsg chatmsg = new ChatMsg();
			RMsgDB rmsgDB = new RMsgDB(context);
			FriendDB friendDB = new FriendDB(context);
			ChatMsgDB chatmsgDB = new ChatMsgDB(context, FriendLine);
			// Whether the sender is already in the friend table decides which types are handled.
			// An unknown sender can only send a request (10) or a reply (9).
			Friend temp = friendDB.getSingleUserInfo(FriendLine);
			RMsg temp_RMsg = rmsgDB.FindRMsg(FriendLine);
			if (temp != null) {//好友已经添加到列表上
				if (type.equals("1") || type.equals("01")) {// 信息
					String tmsg = json.getString("Msg");
					chatmsg.setUser_id(FriendLine);
					chatmsg.setComMeg(1);
					chatmsg.setIsRead(0);
					chatmsg.setMsg_type(1);
					chatmsg.setMsg4(tmsg);
					chatmsgDB.SaveMsg(chatmsg);
					// Unread count per friend starts at 1 on the first message and otherwise goes
					// up by one, so 3 unread becomes 4.
					if (temp_RMsg != null) {
						temp_RMsg.setCount(temp_RMsg.getCount() + 1);
						rmsgDB.SaveRMsg(temp_RMsg);
					} else {
						rmsg.setUser_id(FriendLine);
						rmsg.setCount(1);
						rmsgDB.SaveRMsg(rmsg);
					}

				} else if (type.equals("5") || type.equals("05")) {
				} else if (type.equals("6") || type.equals("06")) {// 体温
					String msg1 = json.getString("Temp");
					String msg3 = json.getString("Time");
					String isGood = json.getString("Normal");

					chatmsg.setUser_id(FriendLine);
					chatmsg.setComMeg(1);
					chatmsg.setIsRead(0);
					chatmsg.setMsg_type(6);
					chatmsg.setMsg1(msg1);
					chatmsg.setMsg3(msg3);
					chatmsg.setIsGood(isGood);

					chatmsgDB.SaveMsg(chatmsg);

					if (temp_RMsg != null) {
						temp_RMsg.setCount(temp_RMsg.getCount() + 1);
						rmsgDB.SaveRMsg(temp_RMsg);
					} else {
						rmsg.setUser_id(FriendLine);
						rmsg.setCount(1);
						rmsgDB.SaveRMsg(rmsg);
					}
				} else if (type.equals("7") || type.equals("07")) {// 血糖
					String msg1 = json.getString("Sugar");
					String msg2 = json.getString("Remark");
					String msg3 = json.getString("Time");
					String isGood = json.getString("Normal");
					chatmsg.setUser_id(FriendLine);
					chatmsg.setComMeg(1);
					chatmsg.setIsRead(0);
					chatmsg.setMsg_type(7);
					chatmsg.setMsg1(msg1);
					chatmsg.setMsg2(msg2);
					chatmsg.setMsg3(msg3);
					chatmsg.setIsGood(isGood);

					chatmsgDB.SaveMsg(chatmsg);
					if (temp_RMsg != null) {
						temp_RMsg.setCount(temp_RMsg.getCount() + 1);
						rmsgDB.SaveRMsg(temp_RMsg);
					} else {
						rmsg.setUser_id(FriendLine);
						rmsg.setCount(1);
						rmsgDB.SaveRMsg(rmsg);
					}

				} else if (type.equals("8") || type.equals("08")) {// 血压
					String msg1 = json.getString("HighPress");
					String msg2 = json.getString("LowPress");
					String msg3 = json.getString("Time");
					chatmsg.setUser_id(FriendLine);
					chatmsg.setComMeg(1);
					chatmsg.setIsRead(0);
					chatmsg.setMsg_type(8);
					String isGood = json.getString("Normal");

					chatmsg.setMsg1(msg1);
					chatmsg.setMsg2(msg2);
					chatmsg.setMsg3(msg3);
					chatmsg.setIsGood(isGood);
					chatmsgDB.SaveMsg(chatmsg);
					if (temp_RMsg != null) {

						temp_RMsg.setCount(temp_RMsg.getCount() + 1);
						rmsgDB.SaveRMsg(temp_RMsg);
					} else {
						rmsg.setUser_id(FriendLine);
						rmsg.setCount(1);
						rmsgDB.SaveRMsg(rmsg);
					}
				} else if (type.equals("9") || type.equals("09")) {// 对方回复好友申请
					RequestToFriendDB temDB = new RequestToFriendDB(context);
					RequestToFriend tempf;
					String msg1 = json.getString("Msg");
					// Msg "0" means accepted, and the friend row is built from the details saved
					// when the request was sent. In both cases the pending request is removed
					// afterwards.
					if (msg1.equals("0")) {
						tempf = temDB.Find(FriendLine);
						friend.setUser_id(FriendLine);
						friend.setNickname(tempf.getNickName());
						friend.setLocation(tempf.getLocation());
						friend.setTelephone(tempf.getTelephone());
						friend.setImg(tempf.getImage());
						friend.setSortLetters("没有修改备注");
						// ThreeCl "B" marks an accepted friend and "A" an incoming request.
						// threeComparator orders by this string, so requests sort first.
						friend.setThreeCl("B");
						friendDB.addUser(friend);
					} else
						Toast.makeText(context, "对方不同意添加", Toast.LENGTH_SHORT)
								.show();

					temDB.Delete(FriendLine);
					temDB.Colse();
				} else if (type.equals("10")) {// 好友邀请加你当好友
					String user_id = json.getString("Aline");
					String tele = json.getString("UserName");
					String nickname = json.getString("Nickname");
					String location = json.getString("Address");
					friend.setUser_id(user_id);
					friend.setTelephone(tele);
					friend.setNickname(nickname);
					friend.setLocation(location);
					friend.setImg("1");
					friend.setSortLetters("申请添加好友");
					friend.setThreeCl("A");
					friendDB.addUser(friend);

				} else if (type.equals("11")) {// 对方解除好友关系
					// Removes the friend, their unread count and their chat history.
					Friend f = friendDB.getSingleUserInfo(FriendLine);
					if (f != null)
						friendDB.deleteUser(f);
					if (rmsgDB.FindRMsg(FriendLine) != null)
						rmsgDB.deleteMsg(FriendLine);
					chatmsgDB.DelMsg(FriendLine);

				}

				chatmsgDB.close();
				// Friend-list screens refresh on this action. It fires for every message from a
				// known sender, even for unhandled types.
				Intent intent = new Intent("chang_friend_list.action");
				context.sendBroadcast(intent);

			} else {// 用户还没有添加到列表上
				if (type.equals("10")) {
					String user_id = json.getString("Aline");
					String tele = json.getString("UserName");
					String nickname = json.getString("Nickname");
					String location = json.getString("Address");
					friend.setUser_id(user_id);
					friend.setTelephone(tele);
					friend.setNickname(nickname);
					friend.setLocation(location);
					friend.setImg("1");
					friend.setSortLetters("申请添加好友");
					friend.setThreeCl("A");
					friendDB.addUser(friend);
				} else if (type.equals("9") || type.equals("09")) {// 对方回复好友申请
					RequestToFriendDB temDB = new RequestToFriendDB(context);
					RequestToFriend tempf;
					String msg1 = json.getString("Msg");
					if (msg1.equals("0")) {
						tempf = temDB.Find(FriendLine);
						friend.setUser_id(FriendLine);
						friend.setNickname(tempf.getNickName());
						friend.setLocation(tempf.getLocation());
						friend.setTelephone(tempf.getTelephone());
						friend.setImg(tempf.getImage());
						friend.setSortLetters("没有修改备注");
						friend.setThreeCl("B");
						friendDB.addUser(friend);
					} else
						Toast.makeText(context, "对方不同意添加", Toast.LENGTH_SHORT)
								.show();

					temDB.Delete(FriendLine);
					temDB.Colse();
				} else {
					// Any other type from an unknown sender only shows a toast.
					Toast.makeText(context, "好友不存在", Toast.LENGTH_SHORT).show();
				}
			}
			// Both stores are closed after either branch. ChatMsgDB is closed only in the
			// known-sender branch.
			rmsgDB.close();
			friendDB.close();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
