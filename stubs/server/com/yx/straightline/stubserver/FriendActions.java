package com.yx.straightline.stubserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend (JDK only): friends. push.action Types 04 search, 05 request, 06 remark,
 * 07 answer, 08 attention, 09 delete; the friend list (chatRelateList), avatars (allFriendImg,
 * otherImg), phone contacts (searchRegisteredUsers) and the catch-up lists of friend requests,
 * answers and deletions with their acks. A request queues push 10 for the target, an answer
 * push 9 for the requester, a deletion push 11 for the other side; each stays in the catch-up
 * list until acknowledged.
 */
public final class FriendActions {

    /** My side of a friendship: the remark and medication attention I set on the friend. */
    public static final class Friend {
        public String remark = "";
        public String attention = "0";
    }

    /** userId -> friendId -> my settings for that friend (both sides present). */
    public static final Map<String, Map<String, Friend>> friends = new LinkedHashMap<String, Map<String, Friend>>();
    /** Pending requests "from>to". */
    public static final Map<String, String> requests = new LinkedHashMap<String, String>();
    /** userId -> unacknowledged request/answer items (addFriendMsgList format). */
    static final Map<String, List<Map<String, Object>>> addMsgs = new LinkedHashMap<String, List<Map<String, Object>>>();
    /** userId -> unacknowledged deletions (delFriendMsgList format). */
    static final Map<String, List<Map<String, Object>>> delMsgs = new LinkedHashMap<String, List<Map<String, Object>>>();

    private FriendActions() {
    }

    static void register(StubServer s) {
        s.pushType("04", FriendActions::search);
        s.pushType("05", FriendActions::request);
        s.pushType("06", FriendActions::remark);
        s.pushType("07", FriendActions::answer);
        s.pushType("09", FriendActions::delete);
        s.action("chatRelateList", FriendActions::friendList);
        s.action("allFriendImg", FriendActions::allFriendImg);
        s.action("otherImg", FriendActions::otherImg);
        s.action("searchRegisteredUsers", FriendActions::registeredUsers);
        s.action("notReceiveAddFriendMsgList", FriendActions::addMsgList);
        s.action("addFriendMsgReceive", FriendActions::addMsgReceived);
        s.action("notReceiveDelFriendMsgList", FriendActions::delMsgList);
        s.action("delFriendMsgReceive", FriendActions::delMsgReceived);
    }

    public static boolean areFriends(String a, String b) {
        Map<String, Friend> m = friends.get(a);
        return m != null && m.containsKey(b);
    }

    private static Map<String, Friend> friendsOf(String id) {
        Map<String, Friend> m = friends.get(id);
        if (m == null) {
            m = new LinkedHashMap<String, Friend>();
            friends.put(id, m);
        }
        return m;
    }

    private static List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> map, String id) {
        List<Map<String, Object>> l = map.get(id);
        if (l == null) {
            l = new ArrayList<Map<String, Object>>();
            map.put(id, l);
        }
        return l;
    }

    /** The logged-in caller, who must be the pushStr's Aline. */
    private static Store.User me(Req r) {
        Store.User u = r.authUser();
        if (!u.id.equals(Json.str(r.pushStr.get("Aline")))) {
            throw new Fail("2000");
        }
        return u;
    }

    /** Another user named in the request by id or phone: "2000" if empty, "0" if unknown. */
    private static Store.User other(Req r, String idOrPhone) {
        if (Req.empty(idOrPhone)) {
            throw new Fail("2000");
        }
        Store.User u = r.store().byLogin(idOrPhone.trim());
        if (u == null) {
            throw new Fail("0");
        }
        return u;
    }

    /** A friend of mine named by Bline: "0" unknown, "5003" not a friend. */
    private static Store.User friend(Req r, Store.User me) {
        Store.User f = other(r, Json.str(r.pushStr.get("Bline")));
        if (!areFriends(me.id, f.id)) {
            throw new Fail("5003");
        }
        return f;
    }

    /** Built-in avatar number; "" (none chosen yet) is the first one, as GetAvatarFilePathTask reads it. */
    private static String num(Store.User u) {
        return Req.empty(u.imgNum) ? "1" : u.imgNum;
    }

    /** Type 04: Msg = id or phone; answers the profile (SearchFriend, CGetHeadAddressBySearchFriend). */
    static Object search(Req r) {
        me(r);
        Store.User u = other(r, Json.str(r.pushStr.get("Msg")));
        return Json.obj("message", "1", "zx_id", u.id, "nickname", u.nickname, "username", u.phone,
                "sex", u.sex, "age", u.age(), "address", u.address, "img_type", u.imgType,
                "img_num", num(u), "img_url", u.imgUrl, "img_setTime", u.imgTime);
    }

    /** Type 05: Msg = target. 2000 self, 5002 already friends; queues push 10 for the target. */
    static Object request(Req r) {
        Store.User me = me(r);
        Store.User b = other(r, Json.str(r.pushStr.get("Msg")));
        if (b.id.equals(me.id)) {
            throw new Fail("2000");
        }
        if (areFriends(me.id, b.id)) {
            throw new Fail("5002");
        }
        sendRequest(r.server, me, b);
        return Json.obj("message", "1");
    }

    /** A friend request from me to b: stored, listed for b's catch-up and pushed as Type 10. */
    public static void sendRequest(StubServer server, Store.User me, Store.User b) {
        String time = StubServer.time();
        requests.put(me.id + ">" + b.id, time);
        Map<String, Object> item = Json.obj("Aline", me.id, "Bline", b.id, "Anickname", me.nickname,
                "Bnickname", b.nickname, "type", "10", "time", time);
        replace(list(addMsgs, b.id), me.id, item);
        server.pushToUser(b.id, Json.obj("Type", "10", "Aline", me.id, "Nickname", me.nickname, "Time", time));
    }

    /** Keeps one catch-up item per other user (the latest). */
    private static void replace(List<Map<String, Object>> l, String aline, Map<String, Object> item) {
        for (Iterator<Map<String, Object>> it = l.iterator(); it.hasNext();) {
            if (aline.equals(Json.str(it.next().get("Aline")))) {
                it.remove();
            }
        }
        l.add(item);
    }

    /** Type 07: Aline = me, Bline = requester, Msg "0" agree / "1" refuse; 5011 no such request. */
    static Object answer(Req r) {
        Store.User me = me(r);
        Store.User a = other(r, Json.str(r.pushStr.get("Bline")));
        String msg = Json.str(r.pushStr.get("Msg"));
        if (!"0".equals(msg) && !"1".equals(msg)) {
            throw new Fail("2006");
        }
        if (requests.remove(a.id + ">" + me.id) == null) {
            throw new Fail("5011");
        }
        requests.remove(me.id + ">" + a.id);
        removeFrom(list(addMsgs, me.id), a.id);
        if ("0".equals(msg)) {
            befriend(me, a);
        }
        String time = StubServer.time();
        replace(list(addMsgs, a.id), me.id, Json.obj("Aline", me.id, "Bline", a.id, "Anickname", me.nickname,
                "Bnickname", a.nickname, "type", "09", "time", time, "Msg", msg));
        r.server.pushToUser(a.id, Json.obj("Type", "09", "Aline", me.id, "Msg", msg, "Time", time,
                "Sex", me.sex, "Age", me.age(), "Address", me.address));
        return Json.obj("message", "1");
    }

    private static void removeFrom(List<Map<String, Object>> l, String aline) {
        for (Iterator<Map<String, Object>> it = l.iterator(); it.hasNext();) {
            if (aline.equals(Json.str(it.next().get("Aline")))) {
                it.remove();
            }
        }
    }

    /** Type 06: Bline = friend, Msg = remark. */
    static Object remark(Req r) {
        Store.User me = me(r);
        friends.get(me.id).get(friend(r, me).id).remark = Json.str(r.pushStr.get("Msg"));
        return Json.obj("message", "1");
    }

    /** Type 08 (registered by MedicalActions, which also keeps the followers): the friendship's attention value. */
    static void attention(String me, String friend, String msg) {
        Map<String, Friend> mine = friends.get(me);
        if (mine != null && mine.get(friend) != null) {
            mine.get(friend).attention = msg;
        }
    }

    /** Type 09: Bline = friend; both sides lose the friendship, push 11 for the other side. */
    static Object delete(Req r) {
        Store.User me = me(r);
        removeFriend(r.server, me, friend(r, me));
        return Json.obj("message", "1");
    }

    /** me deletes f: both sides lose the friendship; f learns it by push 11 or the catch-up list. */
    public static void removeFriend(StubServer server, Store.User me, Store.User f) {
        friendsOf(me.id).remove(f.id);
        friendsOf(f.id).remove(me.id);
        String time = StubServer.time();
        list(delMsgs, f.id).add(Json.obj("line", me.id, "time", time));
        server.pushToUser(f.id, Json.obj("Type", "11", "Aline", me.id, "Time", time));
    }

    /** a and b become friends (as after an approved request). */
    public static void befriend(Store.User a, Store.User b) {
        friendsOf(a.id).put(b.id, new Friend());
        friendsOf(b.id).put(a.id, new Friend());
    }

    /** zx_id: my friends with my remark and attention. */
    static Object friendList(Req r) {
        Store.User me = r.authUser();
        List<Object> l = new ArrayList<Object>();
        for (Map.Entry<String, Friend> e : friendsOf(me.id).entrySet()) {
            Store.User f = r.store().byId(e.getKey());
            l.add(Json.obj("line", f.id, "nickname", f.nickname, "username", f.phone, "remark",
                    e.getValue().remark, "attention", e.getValue().attention, "sex", f.sex, "age", f.age(),
                    "address", f.address));
        }
        return Json.obj("message", "1", "friendList", l);
    }

    /** zx_id: my friends' avatars. */
    static Object allFriendImg(Req r) {
        Store.User me = r.authUser();
        List<Object> l = new ArrayList<Object>();
        for (String id : friendsOf(me.id).keySet()) {
            Store.User f = r.store().byId(id);
            l.add(Json.obj("line", f.id, "imgType", f.imgType, "imgTime", f.imgTime, "imgNum", num(f),
                    "imgUrl", f.imgUrl));
        }
        return Json.obj("message", "1", "friendImgList", l);
    }

    /** zx_id = another user: that user's avatar. */
    static Object otherImg(Req r) {
        r.authUser();
        Store.User u = other(r, r.param("zx_id"));
        return Json.obj("message", "1", "imgType", u.imgType, "imgTime", u.imgTime, "imgNum", num(u),
                "imgUrl", u.imgUrl);
    }

    /** jsonList = {"phoneNumbersList":[{"PhoneNumber"}]}: the registered ones as {UserName = phone, Id}. */
    static Object registeredUsers(Req r) {
        r.authUser();
        List<Object> l = new ArrayList<Object>();
        for (String phone : phones(Json.parse(r.need("jsonList", "2006")))) {
            Store.User u = r.store().byPhone(phone);
            if (u != null) {
                l.add(Json.obj("UserName", phone, "Id", u.id, "NickName", u.nickname));
            }
        }
        return Json.obj("message", "1", "registeredUsersList", l);
    }

    private static List<String> phones(Object o) {
        List<String> out = new ArrayList<String>();
        if (o instanceof Map) {
            for (Object v : ((Map<?, ?>) o).values()) {
                out.addAll(phones(v));
            }
        } else if (o instanceof List) {
            for (Object v : (List<?>) o) {
                out.addAll(phones(v));
            }
        } else if (o != null) {
            out.add(Json.str(o).replace(" ", "").replace("-", ""));
        }
        return out;
    }

    /** zx_id: requests to me and answers to my requests not yet acknowledged. */
    static Object addMsgList(Req r) {
        Store.User me = r.authUser();
        return Json.obj("message", "1", "addFriendMsgList", new ArrayList<Object>(list(addMsgs, me.id)));
    }

    /** jsonList {"msgList":[{Bline: me, time, Type "09"}]}: acknowledged answers leave the list. */
    static Object addMsgReceived(Req r) {
        Store.User me = r.authUser();
        ack(r, list(addMsgs, me.id));
        return Json.obj("message", "1");
    }

    /** Bzx_id: friends who deleted me, not yet acknowledged. */
    static Object delMsgList(Req r) {
        Store.User me = r.authUser();
        return Json.obj("message", "1", "delFriendMsgList", new ArrayList<Object>(list(delMsgs, me.id)));
    }

    /** jsonList {"msgList":[{line: me, time}]}. */
    static Object delMsgReceived(Req r) {
        Store.User me = r.authUser();
        ack(r, list(delMsgs, me.id));
        return Json.obj("message", "1");
    }

    /** Removes the items whose time is acknowledged in jsonList's msgList. */
    private static void ack(Req r, List<Map<String, Object>> l) {
        Map<String, Object> json = r.json("jsonList", "2006");
        Object msgs = json.get("msgList");
        if (!(msgs instanceof List)) {
            throw new Fail("2006");
        }
        for (Object m : (List<?>) msgs) {
            String time = Json.str(((Map<?, ?>) m).get("time"));
            for (Iterator<Map<String, Object>> it = l.iterator(); it.hasNext();) {
                if (time.equals(Json.str(it.next().get("time")))) {
                    it.remove();
                }
            }
        }
    }
}
