package com.yx.straightline.stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in backend (JDK only): insertMap.action (UpdateLocationTask, SendLocationTask), the user's
 * position: longitude, latitude, zx_id = the logged-in user, address = the located city. The city
 * becomes the user's address; the last position is kept per user.
 */
public final class LocationActions {

    /** user id -> {latitude, longitude} of the last insertMap. */
    static final Map<String, String[]> positions = new ConcurrentHashMap<String, String[]>();

    private LocationActions() {
    }

    static void register(StubServer s) {
        s.action("insertMap", LocationActions::insertMap);
    }

    /** message "1"; "0" when zx_id is not the caller or a coordinate is missing or not a number. */
    static Object insertMap(Req r) {
        Store.User u = r.authUser();
        String zxId = r.param("zx_id");
        if (!Req.empty(zxId) && !zxId.equals(u.id)) {
            throw new Fail("0");
        }
        String latitude = r.need("latitude", "0");
        String longitude = r.need("longitude", "0");
        try {
            Double.parseDouble(latitude);
            Double.parseDouble(longitude);
        } catch (NumberFormatException e) {
            throw new Fail("0");
        }
        String address = r.param("address");
        if (!Req.empty(address) && !"null".equals(address)) {
            u.address = address;
        }
        positions.put(u.id, new String[] {latitude, longitude});
        return Json.obj("message", "1");
    }

    /** The last position sent by a user: {latitude, longitude}, or null. */
    public static String[] positionOf(String userId) {
        return positions.get(userId);
    }
}
