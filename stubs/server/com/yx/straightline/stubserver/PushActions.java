package com.yx.straightline.stubserver;

import java.util.Map;

/**
 * Stand-in backend (JDK only): push.action, which the app multiplexes by the "Type" of its
 * "pushStr" JSON (00 device token, 01 text, 04 search, 05..09 friends: add each Type with
 * s.pushType), and pullPush.action, the device side of the push channel used by the
 * JPushInterface stand-in.
 */
final class PushActions {

    private PushActions() {
    }

    static void register(StubServer s) {
        s.action("push", PushActions::push);
        s.action("pullPush", PushActions::pullPush);
        s.pushType("00", PushActions::deviceToken);
    }

    /** pushStr = JSON with Type; unknown Type = 2002, missing pushStr = 2012. */
    static Object push(Req r) throws Exception {
        Map<String, Object> json = r.json("pushStr", "2012");
        String type = Json.str(json.get("Type"));
        StubServer.Action a = r.server.pushTypes.get(type);
        if (a == null) {
            System.err.println("stub-server: unknown push.action Type " + type + " " + json);
            throw new Fail("2002");
        }
        r.server.recordCall("push:" + type);
        r.pushStr = json;
        return a.handle(r);
    }

    /** Type 00 (CUpdateDeviceToken, UpdateDeviceTokenTask): Aline = me, DeviceToken. */
    static Object deviceToken(Req r) {
        Store.User u = r.authUser();
        String aline = Json.str(r.pushStr.get("Aline"));
        if (!aline.isEmpty() && !aline.equals(u.id)) {
            throw new Fail("2000");
        }
        String token = Json.str(r.pushStr.get("DeviceToken"));
        if (Req.empty(token)) {
            throw new Fail("2004");
        }
        r.store().bindToken(u, token);
        return Json.obj("message", "1");
    }

    /**
     * The device's pull: deviceToken = its JPush registration id. Answers and clears the queued
     * messages: msgList = array of JSON strings (each one JPush custom message, EXTRA_MESSAGE).
     */
    static Object pullPush(Req r) {
        String token = r.need("deviceToken", "2004");
        return Json.obj("message", "1", "msgList", r.server.pushes.take(token));
    }
}
