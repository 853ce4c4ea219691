package com.yx.straightline.ui.msg.multichat;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static com.yx.straightline.ui.msg.fragment.FriendJobTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendInfo;
import com.yx.straightline.stubserver.GroupActions;
import com.yx.straightline.stubserver.StubServer;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.ChooseGroupCreateActivity;
import com.yx.straightline.ui.msg.mesosphere.GetAllUnReceiveMsgAboutGroup;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Groups and group chat among users on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobTest {
    private final StubServer server = server();
    private final Context ctx = MainApplication.getInstance();
    private String me;
    private MainActivity main;

    /** A logs in and has the given users as friends; returns their ids. */
    private String[] loginWithFriends(String phone, String... friendPhones) {
        main = login(phone, "pw0601", "Amy");
        me = server.store.byPhone(phone).id;
        onTop("com.yx.straightline.ui.main.MainActivity");
        String[] ids = new String[friendPhones.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = server.registerUser(friendPhones[i], "pw0602", "F" + i);
            FriendInfo f = new FriendInfo();
            f.setLine(ids[i]);
            f.setNickName("F" + i);
            DBManager.insertFriendInfo(f);
        }
        return ids;
    }

    /** Another user made a group with me in it; the Type 17 push reaches this device. */
    private String addedToGroup(String host, String... others) {
        String[] members = new String[others.length + 1];
        members[0] = me;
        System.arraycopy(others, 0, members, 1, others.length);
        String gid = GroupActions.createGroup(server, host, "0", members);
        JPushInterface.pollOnce(ctx);
        assertTrue(waitFor(() -> count(DBManager.queryGroupInfo(gid)) == 1));
        return gid;
    }

    /** I made a group on another device; the groups list (allGroupInfoList) brings it here. */
    private String myOwnGroup(String... members) {
        String gid = GroupActions.createGroup(server, me, "0", members);
        com.yx.straightline.ui.msg.mesosphere.GetAllGroupAndAllGroupMember.getInstance().getAllGroupAndAllGroupMemberMessage(me);
        assertTrue(waitFor(() -> count(DBManager.queryGroupMemberInfo(gid)) == members.length + 1));
        return gid;
    }

    /** What the device's task list says is on top (the layers read it to mark a message read). */
    static void onTop(String className) {
        android.app.ActivityManager am = (android.app.ActivityManager) MainApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
        top.topActivity = new android.content.ComponentName(MainApplication.getInstance(), className);
        org.robolectric.Shadows.shadowOf(am).setTasks(java.util.Collections.singletonList(top));
    }

    static int count(Cursor c) {
        int n = c == null ? 0 : c.getCount();
        if (c != null) {
            c.close();
        }
        return n;
    }

    private boolean responded(String userId, String type) {
        for (String o : GroupActions.responsesOf(server, userId)) {
            if (o.startsWith("type=" + type)) {
                return true;
            }
        }
        return false;
    }

    /** What each row of a list shows in the given view (rows without it are skipped). */
    public static java.util.List<String> texts(ListView list, int id) {
        java.util.List<String> l = new ArrayList<String>();
        for (int p = list.getHeaderViewsCount(); list.getAdapter() != null && p < list.getAdapter().getCount() - list.getFooterViewsCount(); p++) {
            list.getAdapter().getItemViewType(p); // as the list asks before each row
            android.view.View v = list.getAdapter().getView(p, null, list).findViewById(id);
            if (v != null) {
                l.add(((TextView) v).getText().toString());
            }
        }
        return l;
    }

    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dleft).performClick();
    }

    @Test
    public void createAPublicGroupWithTwoFriends() {
        String[] f = loginWithFriends("13906000001", "13906000002", "13906000003");
        ChooseGroupCreateActivity choose = Robolectric.buildActivity(ChooseGroupCreateActivity.class).setup().get();
        choose.findViewById(R.id.rl2).performClick();
        Activity multi = startNext();
        ListView list = (ListView) multi.findViewById(R.id.lv_show_contact);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        multi.findViewById(R.id.btn_check_contact).performClick();
        Activity[] chat = new Activity[1];
        assertTrue(waitFor(() -> (chat[0] = startNext()) != null));
        assertTrue(chat[0] instanceof GroupChat);
        String gid = chat[0].getIntent().getStringExtra("groupId");
        GroupActions.Group g = GroupActions.find(server, gid);
        assertEquals(me, g.hostId);
        assertEquals("1", g.type);
        assertEquals(Arrays.asList(me, f[0], f[1]), new ArrayList<String>(g.members.keySet()));
        assertTrue(waitFor(() -> responded(f[0], "17")));
        assertEquals(3, count(DBManager.queryGroupMemberInfo(gid)));
    }

    @Test
    public void myGroupsListShowsTheGroupsAndOpensTheChat() {
        String[] f = loginWithFriends("13906000011", "13906000012");
        String gid = GroupActions.createGroup(server, f[0], "1", me);
        JPushInterface.pollOnce(ctx);
        MyGroupCount groups = Robolectric.buildActivity(MyGroupCount.class).setup().get();
        ListView list = (ListView) groups.findViewById(R.id.my_group_list);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1));
        int pos = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
        Activity chat = startNext();
        assertTrue(chat instanceof GroupChat);
        assertEquals(gid, chat.getIntent().getStringExtra("groupId"));
    }

    @Test
    public void theMessageTabCatchesUpOpensTheGroupChatThatShowsLiveTextsAndSends() {
        String[] f = loginWithFriends("13906000021", "13906000022", "13906000023");
        String gid = addedToGroup(f[0], f[1]);
        GroupActions.sendText(server, gid, f[0], "周末爬山");
        GroupActions.sendText(server, gid, f[1], "算我一个");
        server.pushes.take(server.deviceTokenOf(me)); // sent while this device was offline
        com.yx.straightline.imageutils.ImageUtils.getInstance().getmMemoryCache().evictAll(); // a fresh start
        main.findViewById(R.id.fl_msg).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.lv_msg) != null));
        ListView recent = (ListView) main.findViewById(R.id.lv_msg);
        pull(recent);
        assertTrue(waitFor(() -> texts(recent, R.id.tv_msg).equals(Arrays.asList("F1:算我一个"))));
        int row = recent.getHeaderViewsCount();
        recent.performItemClick(recent.getAdapter().getView(row, null, recent), row, 0);
        GroupChat chat = (GroupChat) startNext();
        assertEquals(gid, chat.getGroupId());
        onTop(GroupChat.class.getName());
        ListView list = (ListView) chat.findViewById(R.id.msg_listView);
        GroupActions.sendText(server, gid, f[0], "好的");
        GroupActions.sendText(server, gid, f[1], "几点");
        JPushInterface.pollOnce(ctx);
        assertTrue(waitFor(() -> texts(list, R.id.tv_message).equals(Arrays.asList("周末爬山", "算我一个", "好的", "几点"))));
        ((EditText) chat.findViewById(R.id.input_text)).setText("大家好");
        chat.findViewById(R.id.send).performClick();
        GroupActions.Group g = GroupActions.find(server, gid);
        assertTrue(waitFor(() -> g.messages.size() == 5));
        assertEquals(me, g.messages.get(4).memberId);
    }

    @Test
    public void ownerRenamesAndDescribesTheGroupAndSetsDoNotDisturb() {
        String[] f = loginWithFriends("13906000031", "13906000032");
        String gid = myOwnGroup(f[0]);
        Intent edit = new Intent(ctx, EditGroupNameActivity.class).putExtra("message", "旧名").putExtra("type", "0")
                .putExtra("groupId", gid).putExtra("hostId", me).putExtra("isShow", "0");
        EditGroupNameActivity a = Robolectric.buildActivity(EditGroupNameActivity.class, edit).setup().get();
        ((EditText) a.findViewById(R.id.nick_name_input)).setText("跑步群");
        a.findViewById(R.id.updateNickNameBtn).performClick();
        GroupActions.Group g = GroupActions.find(server, gid);
        assertTrue(waitFor(() -> "跑步群".equals(g.name)));
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class,
                new Intent(ctx, GroupInfoActivity.class).putExtra("groupId", gid)).setup().get();
        info.findViewById(R.id.message_disturb).performClick();
        assertTrue(waitFor(() -> "1".equals(g.members.get(me).avoidDisturb)));
    }

    @Test
    public void doNotDisturbSetThenThePageLeftBeforeTheReply() {
        String[] f = loginWithFriends("13906000711", "13906000712");
        String gid = myOwnGroup(f[0]);
        org.robolectric.android.controller.ActivityController<GroupInfoActivity> info = Robolectric.buildActivity(GroupInfoActivity.class,
                new Intent(ctx, GroupInfoActivity.class).putExtra("groupId", gid)).setup();
        info.get().findViewById(R.id.message_disturb).performClick();
        info.pause().stop().destroy();
        GroupActions.Group g = GroupActions.find(server, gid);
        assertTrue(waitFor(() -> "1".equals(g.members.get(me).avoidDisturb)));
        long t = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - t > 2000); // the reply reaches the page's handler
        assertEquals("1", g.members.get(me).avoidDisturb);
    }

    @Test
    public void ownerDisbandsAndMembersAreTold() {
        String[] f = loginWithFriends("13906000041", "13906000042");
        String gid = myOwnGroup(f[0]);
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class,
                new Intent(ctx, GroupInfoActivity.class).putExtra("groupId", gid)).setup().get();
        info.findViewById(R.id.bt_deletegroup).performClick();
        confirmDialog();
        assertTrue(waitFor(() -> GroupActions.find(server, gid) == null));
        assertTrue(waitFor(() -> responded(f[0], "16")));
        assertTrue(waitFor(() -> count(DBManager.queryGroupInfo(gid)) == 0));
    }

    @Test
    public void aMemberQuitsAndTheOthersAreTold() {
        String[] f = loginWithFriends("13906000051", "13906000052", "13906000053");
        String gid = addedToGroup(f[0], f[1]);
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class,
                new Intent(ctx, GroupInfoActivity.class).putExtra("groupId", gid)).setup().get();
        info.findViewById(R.id.bt_deletegroup).performClick();
        confirmDialog();
        GroupActions.Group g = GroupActions.find(server, gid);
        assertTrue(waitFor(() -> !g.members.containsKey(me)));
        assertTrue(waitFor(() -> responded(f[1], "18")));
    }

    @Test
    public void askToJoinAndTheOwnerApproves() {
        String[] f = loginWithFriends("13906000061", "13906000062");
        String gid = myOwnGroup(f[0]);
        String asker = server.registerUser("13906000063", "pw0603", "Joe");
        GroupActions.askToJoin(server, gid, asker);
        JPushInterface.pollOnce(ctx);
        assertTrue(waitFor(() -> count(DBManager.queryGroupAddOrApplicationInfo(gid, asker)) == 1));
        VerifyWaitForGroup v = Robolectric.buildActivity(VerifyWaitForGroup.class,
                new Intent(ctx, VerifyWaitForGroup.class).putExtra("userId", asker).putExtra("groupId", gid)).setup().get();
        v.findViewById(R.id.group_add_bt).performClick();
        GroupActions.Group g = GroupActions.find(server, gid);
        assertTrue(waitFor(() -> g.members.containsKey(asker)));
        assertTrue(waitFor(() -> responded(asker, "20")));
        assertTrue(waitFor(() -> responded(f[0], "25")));
    }

    @Test
    public void theOwnerTapsAcceptThenRefuseAndTheMemberIsKept() {
        String[] f = loginWithFriends("13906000721", "13906000722");
        String gid = myOwnGroup(f[0]);
        String asker = server.registerUser("13906000723", "pw0603", "Joe");
        GroupActions.askToJoin(server, gid, asker);
        JPushInterface.pollOnce(ctx);
        assertTrue(waitFor(() -> count(DBManager.queryGroupAddOrApplicationInfo(gid, asker)) == 1));
        VerifyWaitForGroup v = Robolectric.buildActivity(VerifyWaitForGroup.class,
                new Intent(ctx, VerifyWaitForGroup.class).putExtra("userId", asker).putExtra("groupId", gid)).setup().get();
        v.findViewById(R.id.group_add_bt).performClick();
        v.findViewById(R.id.group_add_refuse).performClick();
        assertTrue(waitFor(v::isFinishing));
        assertTrue(GroupActions.find(server, gid).members.containsKey(asker));
        assertEquals(3, count(DBManager.queryGroupMemberInfo(gid)));
    }

    @Test
    public void searchAGroupAndAskToJoin() {
        String[] f = loginWithFriends("13906000071", "13906000072");
        String gid = GroupActions.createGroup(server, f[0], "1");
        com.dalnetia.SearchFriend search = Robolectric.buildActivity(com.dalnetia.SearchFriend.class).setup().get();
        EditText number = (EditText) search.findViewById(R.id.deittext);
        number.setText("99999");
        search.findViewById(R.id.search_group).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) instanceof TextView
                && "该群不存在".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString())));
        number.setText(gid);
        search.findViewById(R.id.search_group).performClick();
        Activity[] a = new Activity[1];
        assertTrue(waitFor(() -> (a[0] = startNext()) instanceof GroupInfoShowActivity));
        a[0].findViewById(R.id.add_group_bt).performClick();
        GroupActions.Group g = GroupActions.find(server, gid);
        assertTrue(waitFor(() -> g.requests.containsKey(me)));
        assertTrue(waitFor(() -> count(DBManager.queryGroupAddOrApplicationInfo(gid, me)) == 1));
    }

    @Test
    public void catchUpAfterBeingOfflineStoresTheGroupAndAcknowledges() {
        loginWithFriends("13906000081");
        String host = server.registerUser("13906000082", "pw0602", "Hal");
        String gid = GroupActions.createGroup(server, host, "0", me);
        server.pushes.take(server.deviceTokenOf(me));
        GetAllUnReceiveMsgAboutGroup.getInstance().getReceiveMsg(me);
        assertTrue(waitFor(() -> count(DBManager.queryGroupMemberInfo(gid)) == 2));
        assertTrue(waitFor(() -> GroupActions.responsesOf(server, me).isEmpty()));
    }

    /** The owner adds a user to his group on his own phone (addGroupMember.action). */
    private void ownerAdds(String owner, String gid, String userId) throws Exception {
        server.store.byId(owner).accessToken = "owner-token";
        String list = com.yx.straightline.stubserver.Json.write(com.yx.straightline.stubserver.Json.obj("GroupId", gid,
                "GroupType", "0", "MemberId2add", owner, "groupMember", Arrays.asList(com.yx.straightline.stubserver.Json.obj("GroupMemberId", userId))));
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "addGroupMember.action").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("id=" + owner + "&access_token=owner-token&jsonList=" + java.net.URLEncoder.encode(list, "UTF-8")).getBytes("UTF-8"));
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"message\":\"1\""));
    }

    @Test
    public void catchUpAfterBeingOfflineAddsTheMembersWhoJoinedMeanwhile() throws Exception {
        String[] f = loginWithFriends("13906000901", "13906000902");
        String one = addedToGroup(f[0]);
        String two = addedToGroup(f[0]);
        GetAllUnReceiveMsgAboutGroup.getInstance().getReceiveMsg(me);
        assertTrue(waitFor(() -> GroupActions.responsesOf(server, me).isEmpty()));
        String neo = server.registerUser("13906000903", "pw0602", "Neo");
        String max = server.registerUser("13906000904", "pw0602", "Max");
        ownerAdds(f[0], one, neo);
        ownerAdds(f[0], two, max);
        server.pushes.take(server.deviceTokenOf(me));
        GetAllUnReceiveMsgAboutGroup.getInstance().getReceiveMsg(me);
        assertTrue(waitFor(() -> "Neo".equals(DBManager.queryGroupMemberName(one, neo)) && "Max".equals(DBManager.queryGroupMemberName(two, max))));
        assertEquals(2, count(DBManager.queryGroupMemberInfoOfManageOrMemberId(one, "1"))); // the members: Neo and me
    }

    @Test
    public void catchUpAfterALoginElsewhereShowsTheForcedLogout() {
        loginWithFriends("13906000083");
        server.store.byId(me).accessToken = "elsewhere"; // the account logged in on another device
        GetAllUnReceiveMsgAboutGroup.getInstance().getReceiveMsg(me);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("被迫下线", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dtitle)).getText().toString());
    }

    @Test
    public void onlyTheOwnerDisbands() {
        String[] f = loginWithFriends("13906000091", "13906000092");
        String gid = addedToGroup(f[0]);
        new com.cyvatix.CDisbandGroup(ctx, null, gid, me).excute();
        assertTrue(waitFor(() -> server.calls().contains("dissolveGroup")));
        assertTrue(GroupActions.find(server, gid) != null);
    }

    @Test
    public void aPushForAnUnknownGroupIsDropped() {
        String[] f = loginWithFriends("13906000101", "13906000102");
        java.util.Map<String, Object> push = new java.util.LinkedHashMap<String, Object>();
        push.put("Type", "21");
        push.put("GroupId", "99999");
        push.put("GroupMemberId", f[0]);
        push.put("Time", StubServer.timeMs());
        push.put("Msg", "aGk=");
        server.pushToUser(me, push);
        JPushInterface.pollOnce(ctx);
        waitFor(() -> false);
        assertEquals(0, count(DBManager.queryGroupChatMessageInfo("99999")));
    }

    @Test
    public void doNotDisturbSilencesButStores() {
        String[] f = loginWithFriends("13906000111", "13906000112");
        String gid = addedToGroup(f[0]);
        DBManager.updateGroupInfoDisturaState(gid, "1");
        android.os.Vibrator v = (android.os.Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        v.cancel();
        GroupActions.sendText(server, gid, f[0], "安静");
        JPushInterface.pollOnce(ctx);
        assertTrue(waitFor(() -> count(DBManager.queryGroupChatMessageInfo(gid)) == 1));
        assertFalse(org.robolectric.Shadows.shadowOf(v).isVibrating());
    }

    @Test
    public void groupTimesCarryMillisecondsSoQuickMessagesKeepTheirOrder() {
        String[] f = loginWithFriends("13906000121", "13906000122");
        String gid = addedToGroup(f[0]);
        GroupActions.GroupMsg one = GroupActions.sendText(server, gid, f[0], "一");
        GroupActions.GroupMsg two = GroupActions.sendText(server, gid, f[0], "二");
        assertTrue(one.time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
        assertTrue(two.time.compareTo(one.time) > 0);
        JPushInterface.pollOnce(ctx);
        assertTrue(waitFor(() -> count(DBManager.queryGroupChatMessageInfo(gid)) == 2));
        Cursor c = DBManager.queryGroupChatMessageInfo(gid);
        c.moveToLast();
        assertEquals(two.time, c.getString(c.getColumnIndex("date")));
        c.close();
    }

    @Test
    public void ownerInvitesAFriendThenRemovesHim() {
        String[] f = loginWithFriends("13906000131", "13906000132", "13906000133");
        String gid = myOwnGroup(f[0]);
        Intent invite = new Intent(ctx, MultiChat1.class).putExtra("SendBy", "1").putExtra("groupId", gid).putExtra("GroupType", "0");
        MultiChat1 multi = Robolectric.buildActivity(MultiChat1.class, invite).setup().get();
        ((ListView) multi.findViewById(R.id.lv_show_contact)).performItemClick(null, 0, 0);
        multi.findViewById(R.id.btn_check_contact).performClick();
        GroupActions.Group g = GroupActions.find(server, gid);
        assertTrue(waitFor(() -> g.members.containsKey(f[1])));
        assertTrue(waitFor(() -> responded(f[1], "17")));
        assertTrue(waitFor(() -> responded(f[0], "25")));
        new com.cyvatix.CDeleteMember(multi, null, me, gid, f[1]).excute();
        assertTrue(waitFor(() -> !g.members.containsKey(f[1])));
        assertTrue(waitFor(() -> responded(f[1], "15")));
        assertTrue(waitFor(() -> responded(f[0], "26")));
    }

    @Test
    public void theOwnerRemovesAMemberAndThisDeviceDropsHimFromThatGroup() {
        String[] f = loginWithFriends("13906000151", "13906000152", "13906000153");
        String gid = addedToGroup(f[0], f[1]);
        assertTrue(waitFor(() -> count(DBManager.queryGroupMemberInfo(gid)) == 3));
        GroupActions.find(server, gid).members.remove(f[1]);
        java.util.Map<String, Object> push = new java.util.LinkedHashMap<String, Object>();
        push.put("Type", "26");
        push.put("GroupId", gid);
        push.put("DelMemberId", f[1]);
        push.put("Time", StubServer.time());
        server.pushToUser(me, push);
        JPushInterface.pollOnce(ctx);
        assertTrue(waitFor(() -> count(DBManager.queryGroupMemberInfo(gid)) == 2));
        assertEquals(0, count(DBManager.queryGroupMemberInfo(gid, f[1])));
    }

    @Test
    public void aLongTextFromAMemberLeavesTheGroupChatShowingItsSender() {
        String[] f = loginWithFriends("13906000161", "13906000162");
        String gid = addedToGroup(f[0]);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 600; i++) {
            text.append("长文");
        }
        GroupActions.sendText(server, gid, f[0], text.toString());
        JPushInterface.pollOnce(ctx);
        assertTrue(waitFor(() -> count(DBManager.queryGroupChatMessageInfo(gid)) == 1));
        GroupChat chat = Robolectric.buildActivity(GroupChat.class,
                new Intent(ctx, GroupChat.class).putExtra("groupId", gid)).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.msg_listView);
        assertEquals(Arrays.asList("F0"), texts(list, R.id.tv_nickname));
    }

    @Test
    public void recommendedGroupsAreListedAndJoined() {
        String gid = GroupActions.createRecommended(server, "健步走", "每天一万步", 100);
        loginWithFriends("13906000141");
        RecommendActivity a = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.recommend_list);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()));
        android.widget.ListAdapter cards = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        cards.getView(0, null, list).findViewById(R.id.child_state).performClick();
        assertTrue(waitFor(() -> GroupActions.find(server, gid).members.containsKey(me)));
        assertTrue(waitFor(() -> count(DBManager.queryGroupInfo(gid)) == 1));
    }
}
