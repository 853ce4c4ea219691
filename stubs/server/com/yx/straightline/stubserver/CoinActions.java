package com.yx.straightline.stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.function.BiFunction;

/**
 * Stand-in backend (JDK only): circle coin and red packets. Balances in cents per user (a user
 * starts with START_COIN unless a test sets it), packets split at sending time into their count
 * of random shares that sum to the amount (a group packet also goes into GroupActions' messages), who opened which share, 24 h expiry and recovery of
 * what was left, the sent/received records. Params and answer fields are those the app's callers
 * send and read (cyvatix.CGetCircleCoin, CRecoveryRedPacketTask, COpenRedPacketTask,
 * CGetRedPacketStateTask; ui/me/redpacket SendRedPacketTask, GetAllSendRedPack,
 * GetAllReceiveRedPacket, OpenSuccessActivity). Pushes: Type 30 (1:1) / 31 (group) to the
 * receivers, 34 / 35 to the sender when a share is taken.
 */
public final class CoinActions {

    /** Coin (in cents) a user holds before any red-packet action moved it. */
    public static long START_COIN = 10000;

    /** Members of a group: those GroupActions keeps. */
    public static BiFunction<StubServer, String, Collection<String>> groupMembers = (s, groupId) -> {
        GroupActions.Group g = GroupActions.groups.get(groupId);
        return g == null ? null : new ArrayList<String>(g.members.keySet());
    };

    static final long DAY_MS = 24L * 3600 * 1000;

    static final class Packet {
        String sendId;
        String sender;
        String type;        // "0" one-to-one, "1" group
        String target;      // receiver id or group id
        String info;        // encoded greeting as sent
        long coin;          // cents
        String time;
        long sentAt;
        final List<Long> shares = new ArrayList<Long>();
        final Map<String, Long> openedBy = new LinkedHashMap<String, Long>();
        final Map<String, String> openedAt = new LinkedHashMap<String, String>();
        boolean recovered;

        long left() {
            long sum = 0;
            for (int i = openedBy.size(); i < shares.size(); i++) {
                sum += shares.get(i);
            }
            return sum;
        }
    }

    static final class State {
        final Map<String, Long> balances = new LinkedHashMap<String, Long>();
        final Map<String, Packet> packets = new LinkedHashMap<String, Packet>();
        final Random random = new Random();
        long nextId = 1;
    }

    private static final Map<StubServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<StubServer, State>());

    private CoinActions() {
    }

    static void register(StubServer s) {
        STATES.put(s, new State());
        s.action("circleCoinBalance", CoinActions::balance);
        s.action("circleCoinSend", CoinActions::send);
        s.action("circleCoinAssign", CoinActions::assign);
        s.action("searchCircleCoinSendState", CoinActions::sendState);
        s.action("circleCoinRecover", CoinActions::recover);
        s.action("circleCoinRecord", CoinActions::record);
        s.action("allSendedCircleCoinRecords", CoinActions::allSent);
        s.action("allReceivedCircleCoinRecords", CoinActions::allReceived);
    }

    // ------------------------------------------------------------------ test API

    public static void setBalance(StubServer s, String userId, String coin) {
        synchronized (s.lock) {
            state(s).balances.put(userId, cents(coin));
        }
    }

    public static String balanceOf(StubServer s, String userId) {
        synchronized (s.lock) {
            return money(balance(state(s), userId));
        }
    }

    /** The shares of a packet as strings ("1.25"), in the order they are handed out. */
    public static List<String> shares(StubServer s, String sendId) {
        synchronized (s.lock) {
            List<String> l = new ArrayList<String>();
            for (long c : state(s).packets.get(sendId).shares) {
                l.add(money(c));
            }
            return l;
        }
    }

    /** Moves a packet's sending time back by the given hours (to let it expire). */
    public static void age(StubServer s, String sendId, int hours) {
        synchronized (s.lock) {
            state(s).packets.get(sendId).sentAt -= hours * 3600L * 1000;
        }
    }

    public static String lastSendId(StubServer s) {
        synchronized (s.lock) {
            String last = null;
            for (String id : state(s).packets.keySet()) {
                last = id;
            }
            return last;
        }
    }

    // ------------------------------------------------------------------ actions

    /** CGetCircleCoin: the caller's balance. */
    static Object balance(Req r) {
        Store.User u = r.authUser();
        return Json.obj("message", "1", "coin", money(balance(state(r.server), u.id)));
    }

    /**
     * SendRedPacketTask: coin, type "0" (user_id) or "1" (group_id, num), info (encoded). Checks
     * what the screens check (0 < coin <= 200, 1 <= num <= 100, 0.01 a share) and the balance.
     * Fails: "2" bad params, "0" no such receiver, "4" not enough coin.
     */
    static Object send(Req r) {
        Store.User u = r.authUser();
        String type = r.need("type", "2");
        long coin = cents(r.need("coin", "2"));
        int num = 1;
        String target;
        if ("0".equals(type)) {
            target = r.need("user_id", "2");
            if (r.store().byId(target) == null) {
                throw new Fail("0");
            }
        } else if ("1".equals(type)) {
            target = r.need("group_id", "2");
            try {
                num = Integer.parseInt(r.need("num", "2").trim());
            } catch (NumberFormatException e) {
                throw new Fail("2");
            }
        } else {
            throw new Fail("2");
        }
        Packet p = send(r.server, u.id, type, target, coin, num, r.param("info", ""));
        return Json.obj("message", "1", "time", p.time, "send_id", p.sendId);
    }

    /** Test API: the sender's side of circleCoinSend (same checks); answers the sendId. */
    public static String sendPacket(StubServer s, String senderId, String type, String target, String coin, int num,
            String info) {
        synchronized (s.lock) {
            return send(s, senderId, type, target, cents(coin), num, info).sendId;
        }
    }

    static Packet send(StubServer server, String sender, String type, String target, long coin, int num, String info) {
        State st = state(server);
        if (coin <= 0 || coin > 20000 || num < 1 || num > 100 || coin < num) {
            throw new Fail("2");
        }
        if (balance(st, sender) < coin) {
            throw new Fail("4");
        }
        if ("1".equals(type) && GroupActions.groups.containsKey(target) && !members(server, target).contains(sender)) {
            throw new Fail("5009");
        }
        st.balances.put(sender, balance(st, sender) - coin);
        Packet p = new Packet();
        p.sendId = "R" + (st.nextId++) + "x" + Long.toHexString(st.random.nextInt(0xffff));
        p.sender = sender;
        p.type = type;
        p.target = target;
        p.info = info;
        p.coin = coin;
        p.time = StubServer.timeMs();
        p.sentAt = System.currentTimeMillis();
        p.shares.addAll(split(st.random, coin, num));
        st.packets.put(p.sendId, p);
        if ("0".equals(type)) {
            server.pushToUser(target, Json.obj("Type", "30", "Aline", sender, "Time", p.time, "Msg", p.info,
                    "SendId", p.sendId));
        } else if (GroupActions.groups.containsKey(target)) {
            // kept with the group's messages (pull type "5") and pushed as Type 31 to the other members
            p.time = GroupActions.send(server, target, sender, "5", p.info, null, Json.obj("SendId", p.sendId)).time;
        }
        return p;
    }

    /** Splits cents into num random shares of at least one cent each that sum to the amount. */
    static List<Long> split(Random random, long cents, int num) {
        List<Long> l = new ArrayList<Long>();
        long left = cents;
        for (int i = num; i > 1; i--) {
            long max = Math.max(1, Math.min(left - (i - 1), 2 * left / i));
            long share = 1 + (long) (random.nextDouble() * max);
            share = Math.min(share, left - (i - 1));
            l.add(share);
            left -= share;
        }
        l.add(left);
        return l;
    }

    /**
     * COpenRedPacketTask: send_id, receiver (= caller), type. Gives the caller the next share.
     * Fails 5009 when the packet is unknown, expired, the caller's own 1:1 packet or not for
     * them, already opened by them, or all taken.
     */
    static Object assign(Req r) {
        Store.User u = r.authUser();
        Packet p = state(r.server).packets.get(r.need("send_id", "2"));
        long share = assign(r.server, u.id, p);
        return Json.obj("message", "1", "coin", money(share), "sendId", p.sendId, "time", p.time);
    }

    /** Test API: userId opens the packet as circleCoinAssign does; answers the share taken. */
    public static String openPacket(StubServer s, String userId, String sendId) {
        synchronized (s.lock) {
            return money(assign(s, userId, state(s).packets.get(sendId)));
        }
    }

    static long assign(StubServer server, String userId, Packet p) {
        State st = state(server);
        if (p == null || expired(p) || p.openedBy.containsKey(userId) || p.openedBy.size() >= p.shares.size()) {
            throw new Fail("5009");
        }
        if ("0".equals(p.type) && !userId.equals(p.target)) {
            throw new Fail("5009");
        }
        if ("1".equals(p.type) && !members(server, p.target).contains(userId)) {
            throw new Fail("5009");
        }
        long share = p.shares.get(p.openedBy.size());
        String now = StubServer.timeMs();
        p.openedBy.put(userId, share);
        p.openedAt.put(userId, now);
        st.balances.put(userId, balance(st, userId) + share);
        if ("0".equals(p.type)) {
            server.pushToUser(p.sender, Json.obj("Type", "34", "Aline", userId, "Time", now));
        } else {
            server.pushToUser(p.sender, Json.obj("Type", "35", "GroupId", p.target, "Aline", userId,
                    "Bline", p.sender, "Time", now));
        }
        return share;
    }

    /**
     * CGetRedPacketStateTask: jsonList = {"sendIdList":[{"SendId"}]}. State per packet: "0" can
     * be opened, "1" expired, "2" all taken.
     */
    static Object sendState(Req r) {
        r.authUser();
        State st = state(r.server);
        Map<String, Object> json = r.json("jsonList", "2");
        Object list = json.get("sendIdList");
        if (!(list instanceof List)) {
            throw new Fail("2");
        }
        List<Object> out = new ArrayList<Object>();
        for (Object o : (List<?>) list) {
            String id = o instanceof Map ? Json.str(((Map<?, ?>) o).get("SendId")) : "";
            Packet p = st.packets.get(id);
            String state = p == null || p.openedBy.size() >= p.shares.size() ? "2" : expired(p) ? "1" : "0";
            out.add(Json.obj("SendId", id, "State", state));
        }
        return Json.obj("message", "1", "sendIdList", out);
    }

    /** CRecoveryRedPacketTask: gives back what is left in the caller's expired packets. */
    static Object recover(Req r) {
        Store.User u = r.authUser();
        State st = state(r.server);
        int count = 0;
        long coin = 0;
        for (Packet p : st.packets.values()) {
            if (p.sender.equals(u.id) && !p.recovered && expired(p)) {
                p.recovered = true;
                long left = p.left();
                if (left > 0) {
                    count++;
                    coin += left;
                }
            }
        }
        st.balances.put(u.id, balance(st, u.id) + coin);
        return Json.obj("message", "1", "count", String.valueOf(count), "coin", money(coin));
    }

    /** GetOneRedPacketTask: send_id; the packet with its list of takers. */
    static Object record(Req r) {
        r.authUser();
        Packet p = state(r.server).packets.get(r.need("send_id", "2"));
        if (p == null) {
            throw new Fail("2");
        }
        List<Object> takers = new ArrayList<Object>();
        for (Map.Entry<String, Long> e : p.openedBy.entrySet()) {
            takers.add(Json.obj("Receiver", e.getKey(), "ReceiverCoin", money(e.getValue()),
                    "ReceiverTime", p.openedAt.get(e.getKey())));
        }
        return Json.obj("message", "1", "Sender", p.sender, "Coin", money(p.coin), "Num",
                String.valueOf(p.shares.size()), "Info", p.info, "Type", p.type, "SendId", p.sendId,
                "GroupId", "1".equals(p.type) ? p.target : "", "SendTime", p.time, "circleCoinAssignList", takers);
    }

    /** GetAllSendRedPack: the caller's packets with totals. */
    static Object allSent(Req r) {
        Store.User u = r.authUser();
        List<Object> list = new ArrayList<Object>();
        long total = 0;
        for (Packet p : state(r.server).packets.values()) {
            if (p.sender.equals(u.id)) {
                total += p.coin;
                list.add(Json.obj("Sender", p.sender, "Type", p.type, "Coin", money(p.coin), "SendId", p.sendId,
                        "SendTime", p.time, "Info", p.info, "UserId", "0".equals(p.type) ? p.target : "",
                        "GroupId", "1".equals(p.type) ? p.target : "", "Num", String.valueOf(p.shares.size()),
                        "ReceiveNum", String.valueOf(p.openedBy.size())));
            }
        }
        return Json.obj("message", "1", "Total", money(total), "Count", String.valueOf(list.size()),
                "sendedCircleCoinRecordsList", list);
    }

    /** GetAllReceiveRedPacket: the shares the caller took, with totals. */
    static Object allReceived(Req r) {
        Store.User u = r.authUser();
        List<Object> list = new ArrayList<Object>();
        long total = 0;
        for (Packet p : state(r.server).packets.values()) {
            Long share = p.openedBy.get(u.id);
            if (share != null) {
                total += share;
                list.add(Json.obj("Sender", p.sender, "Receiver", u.id, "SendId", p.sendId, "SendTime", p.time,
                        "ReceiveCoin", money(share), "Type", p.type, "GroupId", "1".equals(p.type) ? p.target : ""));
            }
        }
        return Json.obj("message", "1", "Total", money(total), "Count", String.valueOf(list.size()),
                "receivedCircleCoinRecordsList", list);
    }

    // ------------------------------------------------------------------ helpers

    static State state(StubServer s) {
        return STATES.get(s);
    }

    static long balance(State st, String userId) {
        Long b = st.balances.get(userId);
        return b == null ? START_COIN : b;
    }

    static boolean expired(Packet p) {
        return System.currentTimeMillis() - p.sentAt >= DAY_MS;
    }

    static Collection<String> members(StubServer s, String groupId) {
        Collection<String> m = groupMembers == null ? null : groupMembers.apply(s, groupId);
        return m == null ? Collections.<String>emptyList() : m;
    }

    static long cents(String coin) {
        try {
            return Math.round(Double.parseDouble(coin.trim()) * 100);
        } catch (NumberFormatException e) {
            throw new Fail("2");
        }
    }

    static String money(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }
}
