package com.yx.straightline.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.yx.straightline.entity.FriendInfo;
import com.yx.straightline.entity.GroupMessageInfo;
import com.yx.straightline.entity.MessageInfo;
import com.yx.straightline.ui.msg.model.RecentChatInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 通过 DBManager 自己的方法在真实的表上存取：好友、单聊消息、最近聊天的未读数。
 */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private static final String ME = "10001";
    private static final String FRIEND = "20002";

    @Before
    public void openDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("yx_pref", Context.MODE_PRIVATE).edit().putString("USERID", ME).commit();
        DBManager.initDataBase(context);
    }

    private static FriendInfo friend(String remark) {
        FriendInfo info = new FriendInfo();
        info.setLine(FRIEND);
        info.setNickname("Tom");
        info.setUsername("tom");
        info.setRemark(remark);
        info.setAttention("0");
        info.setSex("0");
        info.setAge("30");
        return info;
    }

    private static MessageInfo messageFromFriend(String time, String text) {
        MessageInfo info = new MessageInfo();
        info.setLine(FRIEND);
        info.setBline(ME);
        info.setType("01");
        info.setMessage(text);
        info.setIsReadOrSend("0");
        info.setFilePath("");
        info.setExtraInfo("");
        info.setTime(time);
        return info;
    }

    @Test
    public void friendIsStoredOnceAndFoundById() {
        DBManager.insertFriendInfo(friend(""));
        assertTrue(DBManager.QueryContactInfoIsExist(FRIEND));
        assertEquals("Tom", DBManager.queryFriendName(FRIEND));

        DBManager.insertFriendInfo(friend("Tommy"));
        assertEquals("1", DBManager.queryIsFriend(FRIEND));
        Cursor cursor = DBManager.queryFriendInfo(FRIEND);
        try {
            assertEquals("Tommy", cursor.getString(cursor.getColumnIndex("remark")));
            assertEquals("30", cursor.getString(cursor.getColumnIndex("age")));
        } finally {
            cursor.close();
        }
        assertEquals("Tommy", DBManager.queryFriendName(FRIEND));
        assertEquals("", DBManager.queryFriendName("99999"));
    }

    @Test
    public void oneToOneMessageIsReadBack() {
        MessageInfo message = messageFromFriend("2024-01-01 10:00:00", "hello");
        assertEquals(0, DBManager.queryMessageByTimeAndUserId(message));
        DBManager.insertOneMessage(message);
        assertEquals(1, DBManager.queryMessageByTimeAndUserId(message));

        Cursor cursor = DBManager.QueryMessageInfo(FRIEND);
        try {
            assertEquals(1, cursor.getCount());
            assertEquals("hello", cursor.getString(cursor.getColumnIndex("message")));
            assertEquals(ME, cursor.getString(cursor.getColumnIndex("userIdB")));
        } finally {
            cursor.close();
        }
    }

    @Test
    public void recentChatShowsUnreadCounts() {
        RecentChatInfo chat = new RecentChatInfo();
        chat.setUserId(FRIEND);
        chat.setType("0");
        chat.setMessage("hello");
        chat.setDate("2024-01-01 10:00:00");
        chat.setQuantity("0");
        DBManager.insertRecentChatInfo(chat);
        chat.setMessage("again");
        chat.setDate("2024-01-01 10:01:00");
        DBManager.insertRecentChatInfo(chat);

        Cursor cursor = DBManager.queryRecentChatInfoAll();
        try {
            assertEquals(1, cursor.getCount());
            assertEquals("again", cursor.getString(cursor.getColumnIndex("message")));
        } finally {
            cursor.close();
        }

        DBManager.insertOneMessage(messageFromFriend("2024-01-01 10:00:00", "hello"));
        DBManager.insertOneMessage(messageFromFriend("2024-01-01 10:01:00", "again"));
        assertEquals(2, DBManager.queryUnReadMessageInfoOfOneFriend(FRIEND));
        DBManager.updateAllMessage(FRIEND);
        assertEquals(0, DBManager.queryUnReadMessageInfoOfOneFriend(FRIEND));

        GroupMessageInfo fromMember = new GroupMessageInfo();
        fromMember.setGroupId("g1");
        fromMember.setUserIdA("30003");
        fromMember.setUserIdB(ME);
        fromMember.setDataType("01");
        fromMember.setMessage("hi all");
        fromMember.setIsReadOrSend("0");
        fromMember.setFilePath("");
        fromMember.setDate("2024-01-01 11:00:00");
        DBManager.insertGroupMessageInfo(fromMember, null, 0, 0);
        assertEquals(1, DBManager.queryUnReadMessageInfoOfOneGroup("g1"));
        DBManager.updataGroupMessageInfo("g1", "1");
        assertEquals(0, DBManager.queryUnReadMessageInfoOfOneGroup("g1"));
    }
}
