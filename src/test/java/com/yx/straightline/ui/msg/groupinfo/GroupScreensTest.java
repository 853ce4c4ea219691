package com.yx.straightline.ui.msg.groupinfo;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendInfo;
import com.yx.straightline.stubserver.GroupActions;
import com.yx.straightline.stubserver.StubServer;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.creategroup.CreateGroupActivity;
import com.yx.straightline.ui.msg.creategroup.ShowCreateGroupActivity;
import com.yx.straightline.ui.mall.SourcePanel;
import com.yx.straightline.ui.msg.NewAddGroup;
import com.yx.straightline.ui.msg.NewVerifyGroupActivity;
import com.yx.straightline.ui.msg.NewWaiteForGroupVerify;
import com.yx.straightline.ui.msg.chatmanager.GroupChatActivityNew;
import com.yx.straightline.ui.msg.chatmanager.messagetop.MessageTopManager;
import com.yx.straightline.ui.msg.creategroup.NewShowRecommendActivity;
import com.yx.straightline.ui.msg.mesosphere.GetAllGroupAndAllGroupMember;
import com.yx.straightline.ui.msg.searchfriendorgroup.UserInfoOpener;
import com.yx.straightline.utils.CodeMessageUtils;
import com.yx.straightline.utils.NickNameCache;
import com.yx.straightline.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import com.zcw.togglebutton.ToggleButton;

/** The newer group screens (creategroup, groupinfo) among users on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {
    private final StubServer server = server();
    private final Context ctx = MainApplication.getInstance();
    private String me;

    /** I log in and have the given users as friends; returns their ids. */
    private String[] loginWithFriends(String phone, String... friendPhones) {
        login(phone, "pw0601", "Amy");
        me = server.store.byPhone(phone).id;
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

    /** A group I own that the groups pull (allGroupInfoList) brought to this device. */
    private String myOwnGroup(String type, String... members) {
        String gid = GroupActions.createGroup(server, me, type, members);
        GetAllGroupAndAllGroupMember.getInstance().getAllGroupAndAllGroupMemberMessage(me);
        assertTrue(waitFor(() -> count(DBManager.queryGroupMemberInfo(gid)) == members.length + 1));
        return gid;
    }

    /** Another user made a group with me in it; the Type 17 push brings it here. */
    private String addedToGroup(String host) {
        String gid = GroupActions.createGroup(server, host, "1", me);
        JPushInterface.pollOnce(ctx);
        assertTrue(waitFor(() -> count(DBManager.queryGroupMemberInfo(gid)) == 2));
        return gid;
    }

    private ShowGroupInfoActivity groupInfo(String gid) {
        return Robolectric.buildActivity(ShowGroupInfoActivity.class,
                new Intent(ctx, ShowGroupInfoActivity.class).putExtra("groupId", gid)).setup().get();
    }

    private static int count(Cursor c) {
        int n = c == null ? 0 : c.getCount();
        if (c != null) {
            c.close();
        }
        return n;
    }

    private Intent nextStarted() {
        return shadowOf(MainApplication.getInstance()).getNextStartedActivity();
    }

    private static void pick(Activity a, int... rows) {
        ListView list = (ListView) a.findViewById(R.id.lv_show_contact);
        for (int row : rows) {
            list.performItemClick(null, row, row);
        }
        a.findViewById(R.id.btn_check_contact).performClick();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void createsAPublicGroupAndOpensItsChat() {
        String[] f = loginWithFriends("13906100001", "13906100002", "13906100003");
        ShowCreateGroupActivity show = Robolectric.buildActivity(ShowCreateGroupActivity.class).setup().get();
        show.findViewById(R.id.rv_group1).performClick();
        Activity create = startNext();
        assertTrue(create instanceof CreateGroupActivity);
        pick(create, 0, 1);
        Intent[] chat = new Intent[1];
        assertTrue(waitFor(() -> (chat[0] = nextStarted()) != null));
        assertEquals("com.yx.straightline.ui.msg.chatmanager.GroupChatActivityNew", chat[0].getComponent().getClassName());
        String gid = chat[0].getStringExtra("groupId");
        GroupActions.Group g = GroupActions.find(server, gid);
        assertEquals("1", g.type);
        assertEquals(Arrays.asList(me, f[0], f[1]), new ArrayList<String>(g.members.keySet()));
        assertEquals(3, count(DBManager.queryGroupMemberInfo(gid)));
        assertEquals("Amy_群" + gid, chat[0].getStringExtra("showName"));
    }

    @Test
    public void turningTheScreenWhilePickingFriendsLeavesNoCount() {
        loginWithFriends("13906100171", "13906100172", "13906100173");
        ShowCreateGroupActivity show = Robolectric.buildActivity(ShowCreateGroupActivity.class).setup().get();
        show.findViewById(R.id.rv_group1).performClick();
        ActivityController<CreateGroupActivity> create = Robolectric.buildActivity(CreateGroupActivity.class, nextStarted()).setup();
        ListView list = (ListView) create.get().findViewById(R.id.lv_show_contact);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        create.recreate();
        assertEquals("取消", ((TextView) create.get().findViewById(R.id.btn_check_contact)).getText().toString());
    }

    @Test
    public void groupListShowsMyGroupsAndOpensTheChat() {
        String[] f = loginWithFriends("13906100011", "13906100012");
        String gid = myOwnGroup("0", f[0]);
        ShowGroupCount groups = Robolectric.buildActivity(ShowGroupCount.class).setup().get();
        ListView list = (ListView) groups.findViewById(R.id.my_group_list);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        int pos = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
        Intent chat = nextStarted();
        assertEquals(gid, chat.getStringExtra("groupId"));
    }

    @Test
    public void ownerRenamesAndDescribesTheGroup() {
        String[] f = loginWithFriends("13906100021", "13906100022");
        String gid = myOwnGroup("1", f[0]);
        Intent name = new Intent(ctx, NewUpdateGroupName.class).putExtra("groupName", "旧名").putExtra("groupId", gid)
                .putExtra("type", "1").putExtra("hostId", me);
        NewUpdateGroupName a = Robolectric.buildActivity(NewUpdateGroupName.class, name).setup().get();
        ((EditText) a.findViewById(R.id.nick_name_input)).setText("跑步群");
        a.findViewById(R.id.updateNickNameBtn).performClick();
        GroupActions.Group g = GroupActions.find(server, gid);
        assertTrue(waitFor(() -> "跑步群".equals(g.name) && a.isFinishing()));
        assertEquals("跑步群", DBManager.queryGroupName(gid));
        Intent des = new Intent(ctx, NewUpdateGroupDes.class).putExtra("groupDes", "").putExtra("groupId", gid)
                .putExtra("type", "1").putExtra("hostId", me);
        NewUpdateGroupDes d = Robolectric.buildActivity(NewUpdateGroupDes.class, des).setup().get();
        ((EditText) d.findViewById(R.id.et_comment)).setText("每天五公里");
        d.findViewById(R.id.btn_comment).performClick();
        assertTrue(waitFor(() -> "每天五公里".equals(g.remark)));
    }

    @Test
    public void ownerInvitesAFriendThenRemovesOne() {
        String[] f = loginWithFriends("13906100031", "13906100032", "13906100033", "13906100034");
        String gid = myOwnGroup("0", f[0], f[1]);
        InviteGroupMemberActivity invite = Robolectric.buildActivity(InviteGroupMemberActivity.class,
                new Intent(ctx, InviteGroupMemberActivity.class).putExtra("groupId", gid).putExtra("groupType", "0")).setup().get();
        pick(invite, 0);
        GroupActions.Group g = GroupActions.find(server, gid);
        assertTrue(waitFor(() -> g.members.containsKey(f[2]) && invite.isFinishing()));
        assertEquals(4, count(DBManager.queryGroupMemberInfo(gid)));
        DeleteGroupMemberActivity delete = Robolectric.buildActivity(DeleteGroupMemberActivity.class,
                new Intent(ctx, DeleteGroupMemberActivity.class).putExtra("groupId", gid)).setup().get();
        pick(delete, 0);
        confirm();
        assertTrue(waitFor(() -> !g.members.containsKey(f[0]) && delete.isFinishing()));
        assertEquals(3, count(DBManager.queryGroupMemberInfo(gid)));
    }

    @Test
    public void removingEveryOtherMemberDisbandsTheGroup() {
        String[] f = loginWithFriends("13906100041", "13906100042");
        String gid = myOwnGroup("0", f[0]);
        DeleteGroupMemberActivity delete = Robolectric.buildActivity(DeleteGroupMemberActivity.class,
                new Intent(ctx, DeleteGroupMemberActivity.class).putExtra("groupId", gid)).setup().get();
        pick(delete, 0);
        confirm();
        assertTrue(waitFor(() -> GroupActions.find(server, gid) == null && delete.isFinishing()));
        assertEquals(0, count(DBManager.queryGroupInfo(gid)));
    }

    @Test
    public void ownerSeesMembersPinsTheGroupAndDisbandsIt() {
        String[] f = loginWithFriends("13906100051", "13906100052");
        String gid = myOwnGroup("1", f[0]);
        Activity chat = Robolectric.buildActivity(GroupChatActivityNew.class, new Intent(ctx, GroupChatActivityNew.class)
                .putExtra("groupId", gid).putExtra("showName", "群")).setup().get();
        chat.findViewById(R.id.ll_click).performClick();
        ShowGroupInfoActivity info = (ShowGroupInfoActivity) startNext();
        assertEquals(4, ((SourcePanel) info.findViewById(R.id.myGridView)).getAdapter().getCount());
        TextView num = (TextView) info.findViewById(R.id.show_groupMember_num);
        assertTrue(waitFor(() -> "群成员(2/200)".equals(num.getText().toString())));
        info.findViewById(R.id.show_groupCode).performClick();
        Intent qr = nextStarted();
        assertEquals("com.yx.straightline.ui.msg.GenerateCode", qr.getComponent().getClassName());
        assertEquals(CodeMessageUtils.createCodeMessage(gid), qr.getStringExtra("codemessage"));
        info.findViewById(R.id.set_update).performClick();
        assertEquals("1", MessageTopManager.getInstance().getTopFlag(gid));
        info.findViewById(R.id.set_groupMes).performClick();
        assertEquals("您是群主，无法屏蔽群消息", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.tv_delete).performClick();
        confirm();
        assertTrue(waitFor(() -> GroupActions.find(server, gid) == null && info.isFinishing()));
        assertEquals(0, count(DBManager.queryGroupInfo(gid)));
    }

    @Test
    public void theOwnerCannotSilenceHisGroup() {
        String[] f = loginWithFriends("13906100181", "13906100182");
        ToggleButton toggle = (ToggleButton) groupInfo(myOwnGroup("1", f[0])).findViewById(R.id.set_groupMes);
        toggle.performClick();
        assertEquals("您是群主，无法屏蔽群消息", ShadowToast.getTextOfLatestToast());
        assertFalse(toggle.isToggleOn());
    }

    @Test
    public void memberSilencesTheGroupThenQuits() {
        loginWithFriends("13906100061");
        String host = server.registerUser("13906100062", "pw0602", "Host");
        String gid = addedToGroup(host);
        ShowGroupInfoActivity info = groupInfo(gid);
        assertEquals(2, ((SourcePanel) info.findViewById(R.id.myGridView)).getAdapter().getCount());
        info.findViewById(R.id.set_groupMes).performClick();
        GroupActions.Group g = GroupActions.find(server, gid);
        assertTrue(waitFor(() -> "1".equals(g.members.get(me).avoidDisturb)));
        Cursor row = DBManager.queryGroupInfo(gid);
        assertEquals("1", row.getString(row.getColumnIndex("groupDisturb")));
        row.close();
        info.findViewById(R.id.tv_delete).performClick();
        confirm();
        assertTrue(waitFor(() -> !g.members.containsKey(me) && info.isFinishing()));
        assertEquals(0, count(DBManager.queryGroupInfo(gid)));
    }

    @Test
    public void aGroupDissolvedByItsOwnerClosesItsInfoScreen() {
        loginWithFriends("13906100161");
        String host = server.registerUser("13906100162", "pw0602", "Host");
        String gid = addedToGroup(host);
        ShowGroupInfoActivity info = groupInfo(gid);
        server.pushToUser(me, com.yx.straightline.stubserver.Json.obj("Type", "16", "GroupId", gid, "Time", StubServer.time()));
        JPushInterface.pollOnce(ctx);
        assertTrue(waitFor(info::isFinishing));
        assertEquals(0, count(DBManager.queryGroupInfo(gid)));
    }

    @Test
    public void searchAGroupAndAskToJoin() {
        MainActivity main = login("13906100071", "pw0601", "Amy");
        me = server.store.byPhone("13906100071").id;
        String host = server.registerUser("13906100072", "pw0602", "Host");
        String gid = GroupActions.createGroup(server, host, "1");
        UserInfoOpener.searchGroup(main, gid);
        Activity[] next = new Activity[1];
        assertTrue(waitFor(() -> (next[0] = startNext()) != null));
        assertTrue(next[0] instanceof NewAddGroup);
        next[0].findViewById(R.id.tv_show_commit).performClick();
        assertTrue(waitFor(() -> GroupActions.find(server, gid).requests.containsKey(me) && next[0].isFinishing()));
        UserInfoOpener.searchGroup(main, gid);
        assertTrue(waitFor(() -> (next[0] = startNext()) != null));
        assertTrue(next[0] instanceof NewWaiteForGroupVerify);
        assertEquals(GroupActions.find(server, gid).name, ((TextView) next[0].findViewById(R.id.show_nickname)).getText().toString());
    }

    @Test
    public void ownerApprovesAJoinRequest() {
        String[] f = loginWithFriends("13906100081", "13906100082");
        String gid = myOwnGroup("1", f[0]);
        String asker = server.registerUser("13906100083", "pw0602", "Asker");
        GroupActions.askToJoin(server, gid, asker);
        JPushInterface.pollOnce(ctx);
        assertTrue(waitFor(() -> count(DBManager.queryGroupApply(gid, asker)) == 1));
        NewVerifyGroupActivity verify = Robolectric.buildActivity(NewVerifyGroupActivity.class,
                new Intent(ctx, NewVerifyGroupActivity.class).putExtra("userId", asker).putExtra("groupId", gid)).setup().get();
        verify.findViewById(R.id.tv_show_commit).performClick();
        assertTrue(waitFor(() -> GroupActions.find(server, gid).members.containsKey(asker) && verify.isFinishing()));
        assertEquals(1, count(DBManager.queryGroupMemberInfo(gid, asker)));
        assertEquals(0, count(DBManager.queryGroupApply(gid, asker)));
    }

    @Test
    public void approvingARequestNoLongerPendingSaysOnlyThatTheUserJoined() {
        String[] f = loginWithFriends("13906100084", "13906100085");
        String gid = myOwnGroup("1", f[0]);
        String asker = server.registerUser("13906100086", "pw0602", "Asker");
        GroupActions.askToJoin(server, gid, asker);
        JPushInterface.pollOnce(ctx);
        assertTrue(waitFor(() -> count(DBManager.queryGroupApply(gid, asker)) == 1));
        synchronized (server.lock) {
            GroupActions.find(server, gid).requests.remove(asker);
        }
        NewVerifyGroupActivity verify = Robolectric.buildActivity(NewVerifyGroupActivity.class,
                new Intent(ctx, NewVerifyGroupActivity.class).putExtra("userId", asker).putExtra("groupId", gid)).setup().get();
        verify.findViewById(R.id.tv_show_commit).performClick();
        assertTrue(waitFor(verify::isFinishing));
        assertEquals("圆形号" + asker + "已经入群", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinsARecommendedGroup() {
        String gid = GroupActions.createRecommended(server, "健走群", "一起走", 50);
        loginWithFriends("13906100091");
        Robolectric.buildActivity(NewShowRecommendActivity.class).setup();
        assertTrue(waitFor(() -> NickNameCache.getInstance().getPhoneInfo().get(me + "推荐群") != null));
        NewShowRecommendActivity list = Robolectric.buildActivity(NewShowRecommendActivity.class).setup().get();
        ListView groups = (ListView) list.findViewById(R.id.show_list);
        ((LinearLayout) groups.getAdapter().getView(0, null, groups)).getChildAt(1).performClick();
        assertTrue(waitFor(() -> GroupActions.find(server, gid).members.containsKey(me)));
        Intent[] chat = new Intent[1];
        assertTrue(waitFor(() -> (chat[0] = nextStarted()) != null));
        assertEquals(gid, chat[0].getStringExtra("groupId"));
        assertTrue(waitFor(() -> count(DBManager.queryGroupInfo(gid)) == 1));
    }
}
