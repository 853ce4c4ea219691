package com.yx.straightline.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend (JDK only): one-to-one chat. A message sent by A to B (push.action Type 01,
 * pushImage, pushVoice, pushFaceExpression) is stored, answered with its server "time", and
 * queued as a push for B (Types 1, 2, 3, 13; a text whose encoded Msg is longer than LONG_TEXT
 * goes as Type 28 and is fetched with chatLongTextMsg.action). Until B acknowledges it
 * (chatMsgReceive.action) it is also answered by notReceiveChatMsgList.action. Pictures and
 * voices are kept in the FileStore and served back under files/.
 */
public final class ChatActions {

    /** Encoded text longer than this is not pushed but fetched as a long text. */
    public static final int LONG_TEXT = 1000;

    /** One stored message: the push JSON B receives, plus the full text of a long one. */
    public static final class ChatMsg {
        public final String from;
        public final String to;
        public final Map<String, Object> push;
        public String longMsg;
        public boolean acked;

        ChatMsg(String from, String to, Map<String, Object> push) {
            this.from = from;
            this.to = to;
            this.push = push;
        }

        public String type() {
            return Json.str(push.get("Type"));
        }

        public String time() {
            return Json.str(push.get("Time"));
        }
    }

    /** Every one-to-one message, oldest first. */
    public static final List<ChatMsg> messages = java.util.Collections.synchronizedList(new ArrayList<ChatMsg>());

    private ChatActions() {
    }

    static void register(StubServer s) {
        s.pushType("01", ChatActions::text);
        s.action("pushImage", ChatActions::image);
        s.action("pushVoice", ChatActions::voice);
        s.action("pushFaceExpression", ChatActions::expression);
        s.action("chatLongTextMsg", ChatActions::longText);
        s.action("notReceiveChatMsgList", ChatActions::notReceived);
        s.action("chatMsgReceive", ChatActions::received);
        s.action("getSharedCard", ChatActions::sharedCard);
    }

    /** getSharedCard.action (ShowJHQWebActivity): the activity card the user shares, one activity per user. */
    static Object sharedCard(Req r) {
        Store.User me = r.authUser();
        String card = r.server.fileUrl("card-" + me.id + ".html");
        return Json.obj("message", "1", "SharedCard", Json.obj("actId", me.id, "cardUrl", card,
                "content", me.nickname + "邀请你一起参加", "imgUrl", card + ".png", "title", "圆形活动"));
    }

    /** push.action Type 01: Aline = me, Bline = friend, Msg = Base64 text. */
    static Object text(Req r) {
        Store.User a = sender(r, Json.str(r.pushStr.get("Aline")));
        String b = Json.str(r.pushStr.get("Bline"));
        String msg = Json.str(r.pushStr.get("Msg"));
        if (Req.empty(msg)) {
            throw new Fail("2006");
        }
        return answer(deliver(r.server, a.id, b, "01", msg, null));
    }

    /** pushImage.action: Aline, Bline, imgData (Base64 picture). */
    static Object image(Req r) {
        Store.User a = sender(r, r.param("Aline"));
        byte[] data = decode(r.need("imgData", "2006"));
        String url = r.server.fileUrl(r.server.files.put("chatimg", null, data));
        return answer(deliver(r.server, a.id, r.param("Bline"), "02", null, Json.obj("Url", url)));
    }

    /** pushVoice.action: Aline, Bline, voiceData (Base64 wav), Size (seconds). */
    static Object voice(Req r) {
        Store.User a = sender(r, r.param("Aline"));
        String b64 = r.need("voiceData", "2006");
        decode(b64);
        String size = r.need("Size", "2006");
        // GetVoiceThread reads the download as Base64 text: the voice is served as sent
        String url = r.server.fileUrl(r.server.files.put("chatvoice", "b64", b64.getBytes(StandardCharsets.US_ASCII)));
        return answer(deliver(r.server, a.id, r.param("Bline"), "03", null, Json.obj("Url", url, "Size", size)));
    }

    /** pushFaceExpression.action: Aline, Bline, expressionNum. */
    static Object expression(Req r) {
        Store.User a = sender(r, r.param("Aline"));
        String num = r.need("expressionNum", "2006");
        return answer(deliver(r.server, a.id, r.param("Bline"), "13", null, Json.obj("Num", num)));
    }

    /** chatLongTextMsg.action: time of a long text sent to me → longTextMsg [ "{line,time,message}" ]. */
    static Object longText(Req r) {
        Store.User me = r.authUser();
        String time = r.need("time", "2034");
        for (ChatMsg m : messages) {
            if (m.to.equals(me.id) && m.longMsg != null && m.time().equals(time)) {
                String item = Json.write(Json.obj("line", m.from, "time", time, "message", m.longMsg));
                return Json.obj("message", "1", "longTextMsg", Json.list(item));
            }
        }
        throw new Fail("2034");
    }

    /** notReceiveChatMsgList.action: zx_id → chatMsgList of the pushes not yet acknowledged. */
    static Object notReceived(Req r) {
        Store.User me = r.authUser();
        String zx = r.param("zx_id", me.id);
        if (!zx.equals(me.id)) {
            throw new Fail("2001");
        }
        List<Object> list = new ArrayList<Object>();
        for (ChatMsg m : messages) {
            if (m.to.equals(me.id) && !m.acked) {
                list.add(m.push);
            }
        }
        return Json.obj("message", "1", "chatMsgList", list);
    }

    /** chatMsgReceive.action: jsonList {msgList:[{Aline, line = me, time}]} marks them received. */
    static Object received(Req r) {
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
            String line = Json.str(item.get("line"));
            String time = Json.str(item.get("time"));
            String from = Json.str(item.get("Aline"));
            for (ChatMsg m : messages) {
                if (m.to.equals(me.id) && (line.isEmpty() || line.equals(me.id))
                        && m.time().equals(time) && (from.isEmpty() || m.from.equals(from))) {
                    m.acked = true;
                }
            }
        }
        return Json.obj("message", "1");
    }

    /**
     * Stores a message from A to B and queues B's push. Also what a test calls to have the other
     * user send something (text = Base64 text for "01"). Returns the message.
     */
    public static ChatMsg deliver(StubServer s, String from, String to, String type, String text,
            Map<String, Object> extra) {
        if (Req.empty(to) || s.store.byId(to) == null) {
            throw new Fail("0");
        }
        Map<String, Object> push = new LinkedHashMap<String, Object>();
        push.put("Aline", from);
        push.put("Bline", to);
        push.put("Time", uniqueTime(from, to));
        ChatMsg m = new ChatMsg(from, to, push);
        if (text != null && text.length() > LONG_TEXT) {
            push.put("Type", "28");
            m.longMsg = text;
        } else {
            push.put("Type", type);
            if (text != null) {
                push.put("Msg", text);
            }
        }
        if (extra != null) {
            push.putAll(extra);
        }
        messages.add(m);
        s.pushToUser(to, push);
        return m;
    }

    /** The other side sends a plain text (encoded as the app does). */
    public static ChatMsg sendText(StubServer s, String from, String to, String plain) {
        synchronized (s.lock) {
            return deliver(s, from, to, "01", encode(plain), null);
        }
    }

    /** Base64 of the UTF-8 text, as MyEncodeAndDecode.Encode writes it. */
    public static String encode(String plain) {
        return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    /** Messages from one user to another, oldest first. */
    public static List<ChatMsg> between(String from, String to) {
        List<ChatMsg> l = new ArrayList<ChatMsg>();
        synchronized (messages) {
            for (ChatMsg m : messages) {
                if (m.from.equals(from) && m.to.equals(to)) {
                    l.add(m);
                }
            }
        }
        return l;
    }

    private static Store.User sender(Req r, String aline) {
        Store.User u = r.authUser();
        if (!Req.empty(aline) && !aline.equals(u.id)) {
            throw new Fail("2000");
        }
        return u;
    }

    private static Object answer(ChatMsg m) {
        return Json.obj("message", "1", "time", m.time());
    }

    private static byte[] decode(String b64) {
        try {
            return Base64.getMimeDecoder().decode(b64.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            throw new Fail("2006");
        }
    }

    /** The receiver drops a message whose Time it already holds (its own sent ones too): keep the two users' messages apart. */
    private static String uniqueTime(String from, String to) {
        String t = StubServer.time();
        boolean clash = true;
        while (clash) {
            clash = false;
            for (ChatMsg m : messages) {
                if ((m.from.equals(from) || m.from.equals(to) || m.to.equals(from) || m.to.equals(to)) && m.time().equals(t)) {
                    clash = true;
                    t = plusSecond(t);
                    break;
                }
            }
        }
        return t;
    }

    private static String plusSecond(String t) {
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return f.format(new java.util.Date(f.parse(t).getTime() + 1000));
        } catch (java.text.ParseException e) {
            return t;
        }
    }
}
