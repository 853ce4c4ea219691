package com.yx.straightline.stubserver;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend (JDK only): groups and group chat. Groups, members, join requests and group
 * messages are kept in memory; every change that concerns other users is queued as their push
 * (Types 15-26, 29) and kept as a "response" for the catch-up list
 * (allNotReceiveGroupResponseMsgList.action) until acknowledged (groupResponseMsgListReceived).
 * Group chat messages are answered by the count/list actions until a member fetched them.
 */
public final class GroupActions {

    /** Encoded group text longer than this goes as Type 29 and is fetched with groupChatLongTextMsg. */
    public static final int LONG_TEXT = ChatActions.LONG_TEXT;
    /** Host id of recommended groups (the app stores them under this master id). */
    public static final String RECOMMEND_HOST = "10000";

    public static final class Member {
        public final String id;
        public String role;
        public final String time;
        public String avoidDisturb = "0";
        /** Members who fetched a message are not counted for it again (index into Group.messages). */
        int received;

        Member(String id, String role, String time) {
            this.id = id;
            this.role = role;
            this.time = time;
        }
    }

    public static final class GroupMsg {
        /** Pull type "1".."5" = text, image, voice, expression, red packet. */
        public final String type;
        public final String time;
        public final String memberId;
        /** Text (encoded), url, expression number or greeting. */
        public final String message;
        public String size = "";
        public String sendId = "";

        GroupMsg(String type, String time, String memberId, String message) {
            this.type = type;
            this.time = time;
            this.memberId = memberId;
            this.message = message;
        }
    }

    public static final class Group {
        public final String id;
        public String hostId;
        public String type;
        public String name;
        public String remark = " ";
        public final String time;
        public int maxAllowed = 200;
        public final Map<String, Member> members = new LinkedHashMap<String, Member>();
        public final List<GroupMsg> messages = new ArrayList<GroupMsg>();
        /** Pending join requests: user id → time. */
        public final Map<String, String> requests = new LinkedHashMap<String, String>();

        Group(String id, String time) {
            this.id = id;
            this.time = time;
        }
    }

    /** A group event not yet acknowledged by a user (catch-up list). */
    static final class Response {
        final String userId;
        final String groupId;
        final String type;
        final String message;
        final String time;

        Response(String userId, String groupId, String type, String message, String time) {
            this.userId = userId;
            this.groupId = groupId;
            this.type = type;
            this.message = message;
            this.time = time;
        }
    }

    public static final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    static final List<Response> responses = new ArrayList<Response>();
    private static long nextGroupId = 50001L;
    private static String lastMsTime = "";

    private GroupActions() {
    }

    static void register(StubServer s) {
        s.action("createGroup", GroupActions::create);
        s.action("addGroupMember", GroupActions::addMembers);
        s.action("delGroupMember", GroupActions::delMember);
        s.action("quitGroup", GroupActions::quit);
        s.action("dissolveGroup", GroupActions::dissolve);
        s.action("alterGroupName", GroupActions::rename);
        s.action("alterGroupRemark", GroupActions::remark);
        s.action("setupAvoidDisturb", GroupActions::disturb);
        s.action("allGroupInfoList", GroupActions::myGroups);
        s.action("allGroupMembersList", GroupActions::allMembers);
        s.action("groupMembersList", GroupActions::members);
        s.action("groupInfoList", GroupActions::infoList);
        s.action("serachGroup", GroupActions::search);
        s.action("addGroupRequest", GroupActions::request);
        s.action("addGroupResponse", GroupActions::response);
        s.action("allRecommendGroupInfoList", GroupActions::recommended);
        s.action("addRecommendGroup", GroupActions::joinRecommended);
        s.action("allNotReceiveGroupRequestMsgList", GroupActions::requestsToMe);
        s.action("allAddGroupRequest4notReceivedGroupResponse", GroupActions::myRequests);
        s.action("allNotReceiveGroupResponseMsgList", GroupActions::notReceivedResponses);
        s.action("groupResponseMsgListReceived", GroupActions::responsesReceived);
        s.action("groupChatPushCharcter", GroupActions::text);
        s.action("groupChatPushImage", GroupActions::image);
        s.action("groupChatPushVoice", GroupActions::voice);
        s.action("groupChatPushFaceExpression", GroupActions::expression);
        s.action("groupChatLongTextMsg", GroupActions::longText);
        s.action("allNotReceiveGroupChatMsgNum", GroupActions::unreadNums);
        s.action("notReceiveGroupChatMsgListLimitN", GroupActions::lastN);
        s.action("allNotReceiveGroupChatMsgList", GroupActions::unreadAll);
    }

    // ------------------------------------------------------------------ groups

    /** createGroup.action jsonList {GroupHostId, GroupType, groupMember:[{GroupMemberId, NickName}]}. */
    static Object create(Req r) {
        Store.User me = r.authUser();
        Map<String, Object> json = r.json("jsonList", "2036");
        String host = Json.str(json.get("GroupHostId"));
        if (!host.isEmpty() && !host.equals(me.id)) {
            throw new Fail("2000");
        }
        List<String> ids = memberIds(json.get("groupMember"), r.store());
        String type = Json.str(json.get("GroupType"));
        if (!"0".equals(type) && !"1".equals(type)) {
            throw new Fail("2027");
        }
        Group g = newGroup(me.id, type, me.nickname + "_群" + nextGroupId);
        for (String id : ids) {
            g.members.put(id, new Member(id, "1", g.time));
        }
        for (String id : ids) {
            notify(r.server, id, g.id, "17", "", addedPush(g));
        }
        return Json.obj("message", "1", "group_id", g.id, "time", g.time);
    }

    /** addGroupMember.action jsonList {GroupId, GroupType, MemberId2add (inviter), groupMember:[{GroupMemberId, NickName}]}. */
    static Object addMembers(Req r) {
        Store.User me = r.authUser();
        Map<String, Object> json = r.json("jsonList", "2036");
        Group g = member(Json.str(json.get("GroupId")), me.id);
        List<String> ids = memberIds(json.get("groupMember"), r.store());
        for (String id : ids) {
            if (g.members.containsKey(id)) {
                throw new Fail("5008");
            }
        }
        if (g.members.size() + ids.size() > g.maxAllowed) {
            throw new Fail("5013");
        }
        String time = StubServer.time();
        List<String> old = new ArrayList<String>(g.members.keySet());
        for (String id : ids) {
            g.members.put(id, new Member(id, "1", time));
            g.requests.remove(id);
        }
        for (String id : ids) {
            notify(r.server, id, g.id, "17", "", addedPush(g));
            for (String m : old) {
                if (!m.equals(me.id)) {
                    notify(r.server, m, g.id, "25", id, Json.obj("Type", "25", "GroupId", g.id,
                            "AddMemberId", id, "AddMemberName", r.store().byId(id).nickname, "Time", time));
                }
            }
        }
        return Json.obj("message", "1", "time", time);
    }

    /** delGroupMember.action jsonList {MemberId2del (the owner), GroupId, groupMember:[{GroupMemberId}]}. */
    static Object delMember(Req r) {
        Store.User me = r.authUser();
        Map<String, Object> json = r.json("jsonList", "2036");
        Group g = owned(Json.str(json.get("GroupId")), me.id);
        List<String> ids = memberIds(json.get("groupMember"), r.store());
        String time = StubServer.time();
        for (String id : ids) {
            if (id.equals(g.hostId) || g.members.remove(id) == null) {
                throw new Fail("2000");
            }
            notify(r.server, id, g.id, "15", "", Json.obj("Type", "15", "GroupId", g.id, "Time", time));
            for (String m : g.members.keySet()) {
                if (!m.equals(me.id)) {
                    notify(r.server, m, g.id, "26", id, Json.obj("Type", "26", "GroupId", g.id,
                            "DelMemberId", id, "Time", time));
                }
            }
        }
        return Json.obj("message", "1");
    }

    /** quitGroup.action group_id, group_member_id: a member (not the owner) leaves. */
    static Object quit(Req r) {
        Store.User me = self(r, "group_member_id");
        Group g = member(r.need("group_id", "2027"), me.id);
        if (me.id.equals(g.hostId)) {
            throw new Fail("2000");
        }
        g.members.remove(me.id);
        String time = StubServer.time();
        for (String m : g.members.keySet()) {
            notify(r.server, m, g.id, "18", me.id, Json.obj("Type", "18", "GroupId", g.id,
                    "GroupMemberId", me.id, "Time", time));
        }
        return Json.obj("message", "1");
    }

    /** dissolveGroup.action group_id, group_host_id: only the owner. */
    static Object dissolve(Req r) {
        Store.User me = self(r, "group_host_id");
        Group g = owned(r.need("group_id", "2027"), me.id);
        groups.remove(g.id);
        String time = StubServer.time();
        for (String m : g.members.keySet()) {
            if (!m.equals(me.id)) {
                notify(r.server, m, g.id, "16", "", Json.obj("Type", "16", "GroupId", g.id, "Time", time));
            }
        }
        return Json.obj("message", "1");
    }

    /** alterGroupName.action group_id, group_member_id, group_name (the owner). */
    static Object rename(Req r) {
        Store.User me = self(r, "group_member_id");
        Group g = owned(r.need("group_id", "2027"), me.id);
        g.name = r.need("group_name", "2034");
        return Json.obj("message", "1");
    }

    /** alterGroupRemark.action group_id, group_member_id, group_remark (the owner). */
    static Object remark(Req r) {
        Store.User me = self(r, "group_member_id");
        Group g = owned(r.need("group_id", "2027"), me.id);
        g.remark = r.param("group_remark", "");
        return Json.obj("message", "1");
    }

    /** setupAvoidDisturb.action group_id, group_member_id, avoid_disturb ("1" = silent). */
    static Object disturb(Req r) {
        Store.User me = self(r, "group_member_id");
        Group g = member(r.need("group_id", "2027"), me.id);
        String v = r.need("avoid_disturb", "2000");
        if (!"0".equals(v) && !"1".equals(v)) {
            throw new Fail("2000");
        }
        g.members.get(me.id).avoidDisturb = v;
        return Json.obj("message", "1");
    }

    /** allGroupInfoList.action group_member_id → groupInfoList of my groups. */
    static Object myGroups(Req r) {
        Store.User me = self(r, "group_member_id");
        List<Object> list = new ArrayList<Object>();
        for (Group g : groups.values()) {
            Member m = g.members.get(me.id);
            if (m != null) {
                Map<String, Object> o = info(g);
                o.put("Type", g.type);
                o.put("AvoidDisturb", m.avoidDisturb);
                list.add(o);
            }
        }
        return Json.obj("message", "1", "groupInfoList", list);
    }

    /** allGroupMembersList.action group_member_id → groupMembersList [{GroupId, memberList}]. */
    static Object allMembers(Req r) {
        Store.User me = self(r, "group_member_id");
        List<Object> list = new ArrayList<Object>();
        for (Group g : groups.values()) {
            if (g.members.containsKey(me.id)) {
                list.add(Json.obj("GroupId", g.id, "memberList", memberList(g, r.store())));
            }
        }
        return Json.obj("message", "1", "groupMembersList", list);
    }

    /** groupMembersList.action group_id → groupMembersList of that group, and its member limit. */
    static Object members(Req r) {
        r.authUser();
        Group g = group(r.need("group_id", "2027"));
        return Json.obj("message", "1", "groupMembersList", memberList(g, r.store()), "MaxNumAllowed", g.maxAllowed);
    }

    /** groupInfoList.action jsonList {msgList:[{GroupId}]} → groupInfoList. */
    static Object infoList(Req r) {
        r.authUser();
        Map<String, Object> json = r.json("jsonList", "2036");
        List<Object> list = new ArrayList<Object>();
        Object items = json.get("msgList");
        if (items instanceof List) {
            for (Object o : (List<?>) items) {
                if (o instanceof Map) {
                    Group g = groups.get(Json.str(((Map<?, ?>) o).get("GroupId")));
                    if (g != null) {
                        list.add(info(g));
                    }
                }
            }
        }
        return Json.obj("message", "1", "groupInfoList", list);
    }

    /** serachGroup.action group_id → group_id, group_name, group_host_id, group_type, time, remark. */
    static Object search(Req r) {
        r.authUser();
        Group g = groups.get(r.need("group_id", "2027"));
        if (g == null) {
            throw new Fail("0");
        }
        return Json.obj("message", "1", "group_id", g.id, "group_name", g.name, "group_host_id", g.hostId,
                "group_type", g.type, "time", g.time, "remark", g.remark);
    }

    /** addGroupRequest.action group_id, request_user_id: the owner gets Type 19. */
    static Object request(Req r) {
        Store.User me = self(r, "request_user_id");
        Group g = group(r.need("group_id", "2027"));
        if (g.members.containsKey(me.id)) {
            throw new Fail("5008");
        }
        if (g.requests.containsKey(me.id)) {
            throw new Fail("5010");
        }
        String time = StubServer.time();
        g.requests.put(me.id, time);
        r.server.pushToUser(g.hostId, Json.obj("Type", "19", "GroupId", g.id, "RequestUserId", me.id,
                "Nickname", me.nickname, "Address", me.address, "Time", time));
        return Json.obj("message", "1");
    }

    /** addGroupResponse.action group_id, group_type, group_host_id, response_user_id, agree ("0" yes). */
    static Object response(Req r) {
        Store.User me = self(r, "group_host_id");
        Group g = owned(r.need("group_id", "2027"), me.id);
        String asker = r.need("response_user_id", "2001");
        String agree = r.need("agree", "2000");
        if (g.requests.remove(asker) == null) {
            throw new Fail("5011");
        }
        String time = StubServer.time();
        if ("0".equals(agree)) {
            List<String> old = new ArrayList<String>(g.members.keySet());
            g.members.put(asker, new Member(asker, "1", time));
            for (String m : old) {
                if (!m.equals(me.id)) {
                    notify(r.server, m, g.id, "25", asker, Json.obj("Type", "25", "GroupId", g.id,
                            "AddMemberId", asker, "AddMemberName", r.store().byId(asker).nickname, "Time", time));
                }
            }
        }
        notify(r.server, asker, g.id, "20", agree, Json.obj("Type", "20", "GroupId", g.id, "Msg", agree,
                "GroupHostId", g.hostId, "GroupType", g.type, "GroupName", g.name, "Time", time));
        return Json.obj("message", "1", "time", time);
    }

    /** allRecommendGroupInfoList.action Bzx_id → groupBaseInfoList [{Name, groupInfoList}]. */
    static Object recommended(Req r) {
        r.authUser();
        List<Object> list = new ArrayList<Object>();
        for (Group g : groups.values()) {
            if (RECOMMEND_HOST.equals(g.hostId)) {
                list.add(Json.obj("GroupId", g.id, "GroupName", g.name, "GroupRemark", g.remark,
                        "GroupMemberNum", String.valueOf(g.members.size()), "MaxNumAllowed", String.valueOf(g.maxAllowed)));
            }
        }
        return Json.obj("message", "1", "groupBaseInfoList", Json.list(Json.obj("Name", "推荐群", "groupInfoList", list)));
    }

    /** addRecommendGroup.action group_id, request_user_id: joins at once. */
    static Object joinRecommended(Req r) {
        Store.User me = self(r, "request_user_id");
        Group g = group(r.need("group_id", "2027"));
        if (!RECOMMEND_HOST.equals(g.hostId)) {
            throw new Fail("2027");
        }
        if (g.members.containsKey(me.id)) {
            throw new Fail("5008");
        }
        if (g.members.size() >= g.maxAllowed) {
            throw new Fail("5013");
        }
        g.members.put(me.id, new Member(me.id, "1", StubServer.time()));
        return Json.obj("message", "1");
    }

    /** allNotReceiveGroupRequestMsgList.action group_host_id → the requests to my groups. */
    static Object requestsToMe(Req r) {
        Store.User me = self(r, "group_host_id");
        List<Object> list = new ArrayList<Object>();
        for (Group g : groups.values()) {
            if (me.id.equals(g.hostId) && !g.requests.isEmpty()) {
                List<Object> reqs = new ArrayList<Object>();
                for (Map.Entry<String, String> e : g.requests.entrySet()) {
                    Store.User u = r.store().byId(e.getKey());
                    reqs.add(Json.obj("RequestUserId", u.id, "Nickname", u.nickname, "Address", u.address,
                            "Time", e.getValue()));
                }
                list.add(Json.obj("GroupId", g.id, "requestMsgList", reqs));
            }
        }
        return Json.obj("message", "1", "groupRequestMsgList", list);
    }

    /** allAddGroupRequest4notReceivedGroupResponse.action request_user_id → groups I wait for. */
    static Object myRequests(Req r) {
        Store.User me = self(r, "request_user_id");
        List<Object> list = new ArrayList<Object>();
        for (Group g : groups.values()) {
            String t = g.requests.get(me.id);
            if (t != null) {
                Map<String, Object> o = info(g);
                o.put("Time", t);
                list.add(o);
            }
        }
        return Json.obj("message", "1", "groupRequestMsgList4notReceivedResponse", list);
    }

    /** allNotReceiveGroupResponseMsgList.action group_member_id → unacknowledged group events. */
    static Object notReceivedResponses(Req r) {
        Store.User me = self(r, "group_member_id");
        Map<String, List<Object>> byGroup = new LinkedHashMap<String, List<Object>>();
        for (Response x : responses) {
            if (x.userId.equals(me.id)) {
                List<Object> l = byGroup.get(x.groupId);
                if (l == null) {
                    l = new ArrayList<Object>();
                    byGroup.put(x.groupId, l);
                }
                l.add(Json.obj("Type", x.type, "Message", x.message, "Time", x.time));
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<String, List<Object>> e : byGroup.entrySet()) {
            list.add(Json.obj("GroupId", e.getKey(), "responseMsgList", e.getValue()));
        }
        return Json.obj("message", "1", "groupResponseMsgList", list);
    }

    /** groupResponseMsgListReceived.action jsonList {msgList:[{GroupId, ResponseUserId, Time}]}. */
    static Object responsesReceived(Req r) {
        Store.User me = r.authUser();
        Map<String, Object> json = r.json("jsonList", "2036");
        Object items = json.get("msgList");
        if (!(items instanceof List)) {
            throw new Fail("2036");
        }
        for (Object o : (List<?>) items) {
            if (!(o instanceof Map)) {
                continue;
            }
            Map<?, ?> item = (Map<?, ?>) o;
            String gid = Json.str(item.get("GroupId"));
            String time = Json.str(item.get("Time"));
            for (int i = responses.size() - 1; i >= 0; i--) {
                Response x = responses.get(i);
                if (x.userId.equals(me.id) && x.groupId.equals(gid) && x.time.equals(time)) {
                    responses.remove(i);
                }
            }
        }
        return Json.obj("message", "1");
    }

    // ------------------------------------------------------------------ group chat

    /** groupChatPushCharcter.action group_id, group_member_id, msg (Base64 text). */
    static Object text(Req r) {
        Store.User me = self(r, "group_member_id");
        String msg = r.need("msg", "2006");
        return answer(send(r.server, r.need("group_id", "2027"), me.id, "1", msg, null, null));
    }

    /** groupChatPushImage.action group_id, group_member_id, imgData (Base64 picture). */
    static Object image(Req r) {
        Store.User me = self(r, "group_member_id");
        byte[] data = decode(r.need("imgData", "2006"));
        String gid = r.need("group_id", "2027");
        member(gid, me.id);
        String url = r.server.fileUrl(r.server.files.put("groupimg", null, data));
        return answer(send(r.server, gid, me.id, "2", url, null, null));
    }

    /** groupChatPushVoice.action group_id, group_member_id, voiceData (Base64 wav), size. */
    static Object voice(Req r) {
        Store.User me = self(r, "group_member_id");
        String b64 = r.need("voiceData", "2006");
        decode(b64);
        String size = r.need("size", "2006");
        String gid = r.need("group_id", "2027");
        member(gid, me.id);
        // the voice is served as sent (Base64 text), as the 1:1 voices
        String url = r.server.fileUrl(r.server.files.put("groupvoice", "b64", b64.getBytes(StandardCharsets.US_ASCII)));
        return answer(send(r.server, gid, me.id, "3", url, size, null));
    }

    /** groupChatPushFaceExpression.action group_id, group_member_id, expressionNum. */
    static Object expression(Req r) {
        Store.User me = self(r, "group_member_id");
        String num = r.need("expressionNum", "2006");
        return answer(send(r.server, r.need("group_id", "2027"), me.id, "4", num, null, null));
    }

    /** groupChatLongTextMsg.action time, group_id, group_member_id (the sender) → the long text. */
    static Object longText(Req r) {
        Store.User me = r.authUser();
        Group g = member(r.need("group_id", "2027"), me.id);
        String time = r.need("time", "2034");
        String sender = r.param("group_member_id", "");
        for (GroupMsg m : g.messages) {
            if (m.time.equals(time) && (sender.isEmpty() || m.memberId.equals(sender))) {
                String item = Json.write(Json.obj("Time", m.time, "Message", m.message,
                        "GroupMemberId", m.memberId, "GroupId", g.id));
                return Json.obj("message", "1", "groupChatLongTextMsg", Json.list(item));
            }
        }
        throw new Fail("2034");
    }

    /** allNotReceiveGroupChatMsgNum.action group_member_id → groupChatMsgNum [{GroupId, Num}]. */
    static Object unreadNums(Req r) {
        Store.User me = self(r, "group_member_id");
        List<Object> list = new ArrayList<Object>();
        for (Group g : groups.values()) {
            Member m = g.members.get(me.id);
            if (m != null) {
                int n = 0;
                for (int i = m.received; i < g.messages.size(); i++) {
                    if (!g.messages.get(i).memberId.equals(me.id)) {
                        n++;
                    }
                }
                if (n > 0) {
                    list.add(Json.obj("GroupId", g.id, "Num", String.valueOf(n)));
                }
            }
        }
        return Json.obj("message", "1", "groupChatMsgNum", list);
    }

    /**
     * notReceiveGroupChatMsgListLimitN.action jsonList {GroupMemberId, Number, groupList:[{GroupId,
     * EndTime}]} → groupChatMsg [{GroupId, chatMsgList}]: the last Number messages before EndTime,
     * newest first. Fetching the newest ones marks them received for the member.
     */
    static Object lastN(Req r) {
        Store.User me = r.authUser();
        Map<String, Object> json = r.json("jsonList", "2036");
        String who = Json.str(json.get("GroupMemberId"));
        if (!who.isEmpty() && !who.equals(me.id)) {
            throw new Fail("2000");
        }
        int n;
        try {
            n = Integer.parseInt(Json.str(json.get("Number")));
        } catch (NumberFormatException e) {
            throw new Fail("2036");
        }
        List<Object> list = new ArrayList<Object>();
        Object gl = json.get("groupList");
        if (gl instanceof List) {
            for (Object o : (List<?>) gl) {
                if (!(o instanceof Map)) {
                    continue;
                }
                Group g = groups.get(Json.str(((Map<?, ?>) o).get("GroupId")));
                if (g == null || !g.members.containsKey(me.id)) {
                    continue;
                }
                long end = millis(Json.str(((Map<?, ?>) o).get("EndTime")), Long.MAX_VALUE);
                int last = g.messages.size();
                while (last > 0 && millis(g.messages.get(last - 1).time, 0) >= end) {
                    last--;
                }
                int first = Math.max(0, last - n);
                List<Object> items = new ArrayList<Object>();
                for (int i = last - 1; i >= first; i--) {
                    GroupMsg m = g.messages.get(i);
                    items.add(Json.obj("Type", m.type, "Time", m.time, "Message", m.message, "Size", m.size,
                            "SendId", m.sendId, "GroupMemberId", m.memberId));
                }
                if (last == g.messages.size()) {
                    g.members.get(me.id).received = last;
                }
                list.add(Json.obj("GroupId", g.id, "chatMsgList", items));
            }
        }
        return Json.obj("message", "1", "groupChatMsg", list);
    }

    /** allNotReceiveGroupChatMsgList.action group_member_id → every unfetched message, per group. */
    static Object unreadAll(Req r) {
        Store.User me = self(r, "group_member_id");
        List<Object> list = new ArrayList<Object>();
        for (Group g : groups.values()) {
            Member mb = g.members.get(me.id);
            if (mb == null || mb.received >= g.messages.size()) {
                continue;
            }
            List<Object> items = new ArrayList<Object>();
            for (int i = mb.received; i < g.messages.size(); i++) {
                GroupMsg m = g.messages.get(i);
                items.add(Json.obj("Type", m.type, "Time", m.time, "Message", m.message, "Size", m.size,
                        "SendId", m.sendId, "GroupMemberId", m.memberId));
            }
            mb.received = g.messages.size();
            list.add(Json.obj("GroupId", g.id, "chatMsgList", items));
        }
        return Json.obj("message", "1", "groupChatMsg", list);
    }

    /**
     * Stores a group message from a member and queues its push for every other member (do-not-
     * disturb only silences on the device; the message is stored and pushed). Pull type "1".."5";
     * extra fields (red packet SendId) are added to the push. Also what a test calls to have
     * another member write.
     */
    public static GroupMsg send(StubServer s, String groupId, String from, String type, String message,
            String size, Map<String, Object> extra) {
        Group g = member(groupId, from);
        GroupMsg m = new GroupMsg(type, uniqueMsTime(), from, message);
        if (size != null) {
            m.size = size;
        }
        if (extra != null && extra.get("SendId") != null) {
            m.sendId = Json.str(extra.get("SendId"));
        }
        g.messages.add(m);
        Map<String, Object> push = new LinkedHashMap<String, Object>();
        push.put("GroupId", g.id);
        push.put("GroupMemberId", from);
        push.put("Time", m.time);
        if ("1".equals(type) && message.length() > LONG_TEXT) {
            push.put("Type", "29");
        } else if ("1".equals(type)) {
            push.put("Type", "21");
            push.put("Msg", message);
        } else if ("2".equals(type)) {
            push.put("Type", "22");
            push.put("Url", message);
        } else if ("3".equals(type)) {
            push.put("Type", "23");
            push.put("Url", message);
            push.put("Size", m.size);
        } else if ("4".equals(type)) {
            push.put("Type", "24");
            push.put("Num", message);
        } else {
            push.put("Type", "31");
            push.put("Msg", message);
        }
        if (extra != null) {
            push.putAll(extra);
        }
        for (String id : g.members.keySet()) {
            if (!id.equals(from)) {
                s.pushToUser(id, push);
            }
        }
        return m;
    }

    /** Another member writes a plain text (encoded as the app does). */
    public static GroupMsg sendText(StubServer s, String groupId, String from, String plain) {
        synchronized (s.lock) {
            return send(s, groupId, from, "1", ChatActions.encode(plain), null, null);
        }
    }

    /** A user creates a group with the given members, as createGroup.action does (Type 17 to each). */
    public static String createGroup(StubServer s, String hostId, String type, String... memberIds) {
        synchronized (s.lock) {
            Store.User host = s.store.byId(hostId);
            Group g = newGroup(hostId, type, host.nickname + "_群" + nextGroupId);
            for (String id : memberIds) {
                g.members.put(id, new Member(id, "1", g.time));
            }
            for (String id : memberIds) {
                notify(s, id, g.id, "17", "", addedPush(g));
            }
            return g.id;
        }
    }

    /** A user asks to join a group, as addGroupRequest.action does (Type 19 to the owner). */
    public static void askToJoin(StubServer s, String groupId, String userId) {
        synchronized (s.lock) {
            Group g = group(groupId);
            Store.User u = s.store.byId(userId);
            String time = StubServer.time();
            g.requests.put(userId, time);
            s.pushToUser(g.hostId, Json.obj("Type", "19", "GroupId", g.id, "RequestUserId", userId,
                    "Nickname", u.nickname, "Address", u.address, "Time", time));
        }
    }

    /** An operator's recommended group (host RECOMMEND_HOST), as the backend's admin makes them. */
    public static String createRecommended(StubServer s, String name, String remark, int maxAllowed) {
        synchronized (s.lock) {
            Group g = newGroup(RECOMMEND_HOST, "2", name);
            g.members.clear();
            g.remark = remark;
            g.maxAllowed = maxAllowed;
            return g.id;
        }
    }

    /** The group events not yet acknowledged by a user, as "type=NN group=ID" (tests). */
    public static List<String> responsesOf(StubServer s, String userId) {
        synchronized (s.lock) {
            List<String> l = new ArrayList<String>();
            for (Response x : responses) {
                if (x.userId.equals(userId)) {
                    l.add("type=" + x.type + " group=" + x.groupId);
                }
            }
            return l;
        }
    }

    /** A group by id, or null (tests). */
    public static Group find(StubServer s, String groupId) {
        synchronized (s.lock) {
            return groups.get(groupId);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static Group newGroup(String hostId, String type, String name) {
        Group g = new Group(String.valueOf(nextGroupId++), StubServer.time());
        g.hostId = hostId;
        g.type = type;
        g.name = name;
        g.members.put(hostId, new Member(hostId, "2", g.time));
        groups.put(g.id, g);
        return g;
    }

    /** Queues the push and keeps it as an unacknowledged response for the catch-up list. */
    private static void notify(StubServer s, String userId, String groupId, String type, String message,
            Map<String, Object> push) {
        responses.add(new Response(userId, groupId, type, message, Json.str(push.get("Time"))));
        s.pushToUser(userId, push);
    }

    private static Map<String, Object> addedPush(Group g) {
        return Json.obj("Type", "17", "GroupId", g.id, "GroupHostId", g.hostId, "GroupType", g.type,
                "GroupName", g.name, "Time", StubServer.time());
    }

    private static Map<String, Object> info(Group g) {
        return Json.obj("GroupId", g.id, "GroupHostId", g.hostId, "GroupName", g.name, "Type", g.type,
                "GroupRemark", g.remark, "Time", g.time);
    }

    private static List<Object> memberList(Group g, Store store) {
        List<Object> list = new ArrayList<Object>();
        for (Member m : g.members.values()) {
            Store.User u = store.byId(m.id);
            list.add(Json.obj("Time", m.time, "GroupId", g.id, "GroupMemberId", m.id,
                    "Remark", u == null ? "" : u.nickname, "Role", m.role, "Sex", u == null ? "0" : u.sex,
                    "Age", u == null ? "" : u.age(), "ImgType", u == null ? "2" : u.imgType,
                    "ImgUrl", u == null ? "" : u.imgUrl, "ImgNum", u == null ? "" : u.imgNum));
        }
        return list;
    }

    private static List<String> memberIds(Object arr, Store store) {
        if (!(arr instanceof List) || ((List<?>) arr).isEmpty()) {
            throw new Fail("2036");
        }
        List<String> ids = new ArrayList<String>();
        for (Object o : (List<?>) arr) {
            String id = o instanceof Map ? Json.str(((Map<?, ?>) o).get("GroupMemberId")) : "";
            if (store.byId(id) == null) {
                throw new Fail("0");
            }
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The caller, who must be the user named by the given parameter (when sent). */
    private static Store.User self(Req r, String param) {
        Store.User u = r.authUser();
        String v = r.param(param);
        if (!Req.empty(v) && !v.equals(u.id)) {
            throw new Fail("2000");
        }
        return u;
    }

    private static Group group(String id) {
        Group g = id == null ? null : groups.get(id);
        if (g == null) {
            throw new Fail("2027");
        }
        return g;
    }

    private static Group member(String id, String userId) {
        Group g = group(id);
        if (!g.members.containsKey(userId)) {
            throw new Fail("2027");
        }
        return g;
    }

    private static Group owned(String id, String userId) {
        Group g = group(id);
        if (!userId.equals(g.hostId)) {
            throw new Fail("2000");
        }
        return g;
    }

    private static Object answer(GroupMsg m) {
        return Json.obj("message", "1", "time", m.time);
    }

    private static byte[] decode(String b64) {
        try {
            return Base64.getMimeDecoder().decode(b64.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            throw new Fail("2006");
        }
    }

    /** "yyyy-MM-dd HH:mm:ss.SSS", strictly increasing so that each message has its own time. */
    private static String uniqueMsTime() {
        String t = StubServer.timeMs();
        while (t.compareTo(lastMsTime) <= 0) {
            t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new java.util.Date(millis(lastMsTime, 0) + 1));
        }
        lastMsTime = t;
        return t;
    }

    private static long millis(String t, long def) {
        if (t == null || t.isEmpty()) {
            return def;
        }
        try {
            return new SimpleDateFormat(t.length() > 19 ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss").parse(t).getTime();
        } catch (ParseException e) {
            return def;
        }
    }
}
