package com.yx.straightline.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in backend (JDK only): health readings. Readings are kept per user (temperature, blood
 * pressure, glucose, weight), the alarm thresholds live in Store.User.standards, and the measured
 * day counts are computed from the stored readings.
 */
final class MedicalActions {

    /** One stored reading: kind ("temp", "press", "sugar", "weight"), its values and its time. */
    static final class Reading {
        final String kind;
        final Map<String, String> values;
        final String time;

        Reading(String kind, Map<String, String> values, String time) {
            this.kind = kind;
            this.values = values;
            this.time = time;
        }
    }

    /** userId → readings in arrival order. */
    static final Map<String, List<Reading>> READINGS = Collections.synchronizedMap(new HashMap<String, List<Reading>>());

    /** userId → the users who chose to receive that user's health alarms (push Type 08). */
    static final Map<String, Set<String>> FOLLOWERS = Collections.synchronizedMap(new HashMap<String, Set<String>>());

    private MedicalActions() {
    }

    static void register(StubServer s) {
        s.action("alterStandard", MedicalActions::alterStandard);
        s.action("insertTemperature", r -> insert(r, "temp", "temp_data"));
        s.action("insertPress", r -> insert(r, "press", "high_press_data", "low_press_data", "heart"));
        s.action("insertSugar", r -> insert(r, "sugar", "sugar_data", "remark"));
        s.action("insertWeight", r -> insert(r, "weight", "weight", "bmi", "water", "muscle", "bone", "fat", "kcal"));
        s.action("batchInsertTemperature", r -> batch(r, "temp", "temperatureData", "Temperature"));
        s.action("batchInsertPress", r -> batch(r, "press", "pressData", "HighPress", "LowPress", "Heart"));
        s.action("batchInsertSugar", r -> batch(r, "sugar", "sugarData", "Sugar", "Remark"));
        s.action("findMedicalMeasureDays", MedicalActions::findMedicalMeasureDays);
        s.pushType("08", MedicalActions::attention);
    }

    /** The readings a user has uploaded (tests). */
    static List<Reading> readings(String userId) {
        List<Reading> list = READINGS.get(userId);
        return list == null ? new ArrayList<Reading>() : list;
    }

    private static void add(String userId, Reading reading) {
        List<Reading> list = READINGS.get(userId);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<Reading>());
            READINGS.put(userId, list);
        }
        list.add(reading);
    }

    /** The twelve thresholds of zx_id; each must be a number, and every min below its max. */
    static Object alterStandard(Req r) {
        Store.User u = r.store().byId(r.need("zx_id", "2001"));
        if (u == null) {
            throw new Fail("0");
        }
        String[][] pairs = {{"highPressMax", "highPressMin"}, {"lowPressMax", "lowPressMin"},
                {"sugarMaxEatBefore", "sugarMinEatBefore"}, {"sugarMaxEatAfter", "sugarMinEatAfter"},
                {"tempMax", "tempMin"}, {"heartMax", "heartMin"}};
        Map<String, String> next = new LinkedHashMap<String, String>();
        for (String[] pair : pairs) {
            double max = number(r.need(pair[0], "2000"));
            double min = number(r.need(pair[1], "2000"));
            if (min > max) {
                throw new Fail("2000");
            }
            next.put(pair[0], r.param(pair[0]).trim());
            next.put(pair[1], r.param(pair[1]).trim());
        }
        u.standards.putAll(next);
        return Json.obj("message", "1");
    }

    /** One reading sent right after measuring (zx_id plus the kind's fields and address). */
    private static Object insert(Req r, String kind, String... fields) {
        String userId = r.need("zx_id", "2001");
        if (r.store().byId(userId) == null) {
            throw new Fail("0");
        }
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (String f : fields) {
            String v = r.need(f, "2000");
            if (!"remark".equals(f)) {
                number(v);
            }
            values.put(f, v);
        }
        values.put("address", r.param("address", ""));
        add(userId, new Reading(kind, values, StubServer.time()));
        String alarm = alarm(r.store().byId(userId), kind, values);
        if (alarm != null) {
            Set<String> followers = FOLLOWERS.get(userId);
            for (String follower : followers == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(followers)) {
                r.server.pushToUser(follower, Json.obj("Type", "temp".equals(kind) ? "6" : "press".equals(kind) ? "7" : "8",
                        "Aline", userId, "Bline", follower, "Time", StubServer.timeMs(), "Message", alarm));
            }
        }
        return Json.obj("message", "1");
    }

    /** Push Type 08 (CSetAttentionFriend): Aline = me, Bline = the friend, Msg "1" follow / "0" stop. */
    static Object attention(Req r) {
        Store.User u = r.authUser();
        String friend = Json.str(r.pushStr.get("Bline"));
        if (r.store().byId(friend) == null) {
            throw new Fail("0");
        }
        String msg = Json.str(r.pushStr.get("Msg"));
        synchronized (FOLLOWERS) {
            Set<String> set = FOLLOWERS.get(friend);
            if (set == null) {
                set = new LinkedHashSet<String>();
                FOLLOWERS.put(friend, set);
            }
            if ("1".equals(msg)) {
                set.add(u.id);
            } else if ("0".equals(msg)) {
                set.remove(u.id);
            } else {
                throw new Fail("2000");
            }
        }
        FriendActions.attention(u.id, friend, msg);
        return Json.obj("message", "1");
    }

    /** The alarm text when a reading lies outside the user's thresholds, else null. */
    static String alarm(Store.User u, String kind, Map<String, String> v) {
        Map<String, String> st = u.standards;
        if ("temp".equals(kind)) {
            return outside(u.nickname + "的体温", v.get("temp_data"), st.get("tempMin"), st.get("tempMax"));
        } else if ("press".equals(kind)) {
            String a = outside(u.nickname + "的收缩压", v.get("high_press_data"), st.get("highPressMin"), st.get("highPressMax"));
            String b = outside(u.nickname + "的舒张压", v.get("low_press_data"), st.get("lowPressMin"), st.get("lowPressMax"));
            String c = outside(u.nickname + "的心率", v.get("heart"), st.get("heartMin"), st.get("heartMax"));
            return a != null ? a : b != null ? b : c;
        } else if ("sugar".equals(kind)) {
            boolean after = "1".equals(v.get("remark"));
            return outside(u.nickname + "的血糖", v.get("sugar_data"), st.get(after ? "sugarMinEatAfter" : "sugarMinEatBefore"),
                    st.get(after ? "sugarMaxEatAfter" : "sugarMaxEatBefore"));
        }
        return null;
    }

    private static String outside(String what, String value, String min, String max) {
        double x = number(value);
        if (max != null && x > number(max)) {
            return what + value + "，高于" + max;
        }
        if (min != null && x < number(min)) {
            return what + value + "，低于" + min;
        }
        return null;
    }

    /** Readings kept offline: jsonList={"id":uid, "<array>":[{field..., Address, Time}]}. */
    @SuppressWarnings("unchecked")
    private static Object batch(Req r, String kind, String arrayName, String... fields) {
        Map<String, Object> json = r.json("jsonList", "2000");
        String userId = Json.str(json.get("id"));
        if (r.store().byId(userId) == null) {
            throw new Fail("0");
        }
        Object items = json.get(arrayName);
        if (!(items instanceof List)) {
            throw new Fail("2000");
        }
        for (Object o : (List<Object>) items) {
            Map<String, Object> item = (Map<String, Object>) o;
            Map<String, String> values = new LinkedHashMap<String, String>();
            for (String f : fields) {
                values.put(f, Json.str(item.get(f)));
            }
            values.put("address", Json.str(item.get("Address")));
            add(userId, new Reading(kind, values, Json.str(item.get("Time"))));
        }
        return Json.obj("message", "1");
    }

    /** Days with at least one reading, per kind, for the caller ("id"). */
    static Object findMedicalMeasureDays(Req r) {
        Store.User u = r.authUser();
        Map<String, Set<String>> days = new HashMap<String, Set<String>>();
        for (Reading reading : new ArrayList<Reading>(readings(u.id))) {
            Set<String> set = days.get(reading.kind);
            if (set == null) {
                set = new LinkedHashSet<String>();
                days.put(reading.kind, set);
            }
            set.add(reading.time.length() >= 10 ? reading.time.substring(0, 10) : reading.time);
        }
        Map<String, Object> counts = Json.obj(
                "sugarMeasureDays", String.valueOf(size(days.get("sugar"))),
                "temperatureMeasureDays", String.valueOf(size(days.get("temp"))),
                "pressMeasureDays", String.valueOf(size(days.get("press"))),
                "electMeasureDays", String.valueOf(size(days.get("weight"))));
        return Json.obj("message", "1", "medicalMeasureDays", Json.list(counts));
    }

    private static int size(Set<String> set) {
        return set == null ? 0 : set.size();
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail("2000");
        }
    }
}
