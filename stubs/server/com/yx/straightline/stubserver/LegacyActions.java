package com.yx.straightline.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in backend (JDK only): the older app's uploads (com.pelnorel.net.DataReceiveThread, GET with query
 * params): select_age (zx_id, age), insertTemperature (zx_id, temp_data), tel_update (zx_id, tel_one, tel_two,
 * tel_three). The answer is {"list":["成功"]}, or {"list":["失败"]} for an unknown zx_id or a missing value.
 */
public final class LegacyActions {

    /** What each server's users uploaded: user id -> "age"/"temp"/"tel" entries, in order. */
    private static final Map<Store, Map<String, List<String>>> UPLOADS =
            Collections.synchronizedMap(new WeakHashMap<Store, Map<String, List<String>>>());

    private LegacyActions() {
    }

    static void register(StubServer s) {
        s.action("GET select_age", r -> upload(r, "age", r.param("age")));
        s.action("GET insertTemperature", r -> upload(r, "temp", r.param("temp_data")));
        s.action("GET tel_update", r -> upload(r, "tel",
                Req.empty(r.param("tel_one")) ? null : r.param("tel_one") + "," + r.param("tel_two") + "," + r.param("tel_three")));
    }

    private static Object upload(Req r, String kind, String value) {
        String id = r.param("zx_id");
        if (Req.empty(id) || r.store().byId(id) == null || Req.empty(value)) {
            return Json.obj("list", Json.list("失败"));
        }
        synchronized (UPLOADS) {
            Map<String, List<String>> all = UPLOADS.get(r.store());
            if (all == null) {
                UPLOADS.put(r.store(), all = new java.util.HashMap<String, List<String>>());
            }
            List<String> mine = all.get(id);
            if (mine == null) {
                all.put(id, mine = new ArrayList<String>());
            }
            mine.add(kind + ":" + value);
        }
        return Json.obj("list", Json.list("成功"));
    }

    /** The uploads of a user on this server ("temp:37.0", "age:3", "tel:a,b,c"), in order. */
    public static List<String> uploads(Store store, String userId) {
        synchronized (UPLOADS) {
            Map<String, List<String>> all = UPLOADS.get(store);
            List<String> mine = all == null ? null : all.get(userId);
            return mine == null ? new ArrayList<String>() : new ArrayList<String>(mine);
        }
    }
}
