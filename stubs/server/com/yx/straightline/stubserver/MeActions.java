package com.yx.straightline.stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in backend (JDK only): the "me" tab's actions - profile fields (ui/me/handler/Update*Task),
 * track sync settings (UpdateLocationConfigTask), SOS numbers (UpdateSOSPhoneTask), feedback
 * (SendCommentTask) and the version check (handle.UpdateVersionTask, which sends its versionNum).
 * Answers whose "message" starts with "1" are successes; "2" is the parameter error the tasks
 * handle.
 */
public final class MeActions {

    /** Longest nickname accepted (UpdataNickName limits its input to the same). */
    public static final int MAX_NICKNAME = 12;
    public static final int MIN_HEIGHT = 50;
    public static final int MAX_HEIGHT = 250;
    public static final int OLDEST = 120;

    /** What the me tab stores beyond Store.User, per user id. */
    public static final class MeState {
        public String ageRange = "";
        public String telOne = "";
        public String telTwo = "";
        public String telThree = "";
        public final List<String> feedback = new ArrayList<String>();
    }

    private static final Map<StubServer, Map<String, MeState>> STATES = new WeakHashMap<StubServer, Map<String, MeState>>();
    /** The game basket's catalogue per server: GameName, Link, IconUrl, Remark. */
    private static final Map<StubServer, List<Map<String, Object>>> GAMES = new WeakHashMap<StubServer, List<Map<String, Object>>>();

    private MeActions() {
    }

    static void register(StubServer s) {
        s.action("alterNickname", MeActions::alterNickname);
        s.action("alterSex", MeActions::alterSex);
        s.action("alterHeight", MeActions::alterHeight);
        s.action("alterBirthYear", MeActions::alterBirthYear);
        s.action("select_age", MeActions::selectAge);
        s.action("standard_update", MeActions::standardUpdate);
        s.action("tel_update", MeActions::telUpdate);
        s.action("opinionFeedback", MeActions::opinionFeedback);
        s.action("findAndroidAppVersionNum", MeActions::findAndroidAppVersionNum);
        s.action("gameInfoList", MeActions::gameInfoList);
    }

    /** The me-tab state of a user (created on first use). */
    public static synchronized MeState state(StubServer s, String userId) {
        Map<String, MeState> m = STATES.get(s);
        if (m == null) {
            m = new HashMap<String, MeState>();
            STATES.put(s, m);
        }
        MeState st = m.get(userId);
        if (st == null) {
            st = new MeState();
            m.put(userId, st);
        }
        return st;
    }

    /** Publishes a game in the basket (as the operator would); the icon is a served file URL. */
    public static void publishGame(StubServer s, String name, String link, String iconUrl, String remark) {
        synchronized (s.lock) {
            games(s).add(Json.obj("GameName", name, "Link", link, "IconUrl", iconUrl, "Remark", remark));
        }
    }

    private static synchronized List<Map<String, Object>> games(StubServer s) {
        List<Map<String, Object>> l = GAMES.get(s);
        if (l == null) {
            l = new ArrayList<Map<String, Object>>();
            GAMES.put(s, l);
        }
        return l;
    }

    /** Bzx_id (the caller): every published game. */
    static Object gameInfoList(Req r) {
        self(r, "Bzx_id");
        return Json.obj("message", "1", "gameInfoList", new ArrayList<Map<String, Object>>(games(r.server)));
    }

    /** The caller, who must be the user named by username / zx_id when one is sent. */
    private static Store.User self(Req r, String nameParam) {
        Store.User u = r.authUser();
        String name = r.param(nameParam);
        if (!Req.empty(name) && !u.id.equals(name) && !name.equals(u.phone)) {
            throw new Fail("2");
        }
        return u;
    }

    /** username, nickname: 1 to MAX_NICKNAME characters. */
    static Object alterNickname(Req r) {
        Store.User u = self(r, "username");
        String nick = r.param("nickname", "").trim();
        if (nick.isEmpty() || nick.length() > MAX_NICKNAME) {
            throw new Fail("2");
        }
        u.nickname = nick;
        return Json.obj("message", "1");
    }

    /** username, sex "0" (male) or "1" (female). */
    static Object alterSex(Req r) {
        Store.User u = self(r, "username");
        String sex = r.param("sex", "");
        if (!"0".equals(sex) && !"1".equals(sex)) {
            throw new Fail("2");
        }
        u.sex = sex;
        return Json.obj("message", "1");
    }

    /** username, height in cm within MIN_HEIGHT..MAX_HEIGHT. */
    static Object alterHeight(Req r) {
        Store.User u = self(r, "username");
        int h = number(r.param("height"));
        if (h < MIN_HEIGHT || h > MAX_HEIGHT) {
            throw new Fail("2");
        }
        u.height = String.valueOf(h);
        return Json.obj("message", "1");
    }

    /** username, birthYear: not in the future, at most OLDEST years ago. */
    static Object alterBirthYear(Req r) {
        Store.User u = self(r, "username");
        int y = number(r.param("birthYear"));
        int now = Calendar.getInstance().get(Calendar.YEAR);
        if (y > now || y < now - OLDEST) {
            throw new Fail("2");
        }
        u.birthYear = String.valueOf(y);
        return Json.obj("message", "1");
    }

    /** zx_id, age range "0", "1" or "2". */
    static Object selectAge(Req r) {
        Store.User u = self(r, "zx_id");
        String age = r.param("age", "");
        if (!age.matches("[012]")) {
            throw new Fail("2");
        }
        state(r.server, u.id).ageRange = age;
        return Json.obj("message", "1");
    }

    /** zx_id, remark = track flag ("0" on, "1" off) followed by the frequency ("0".."2"). */
    static Object standardUpdate(Req r) {
        Store.User u = self(r, "zx_id");
        String remark = r.param("remark", "");
        if (!remark.matches("[01][012]")) {
            throw new Fail("2");
        }
        u.trackswitch = remark.substring(0, 1);
        u.intervalswitch = remark.substring(1, 2);
        return Json.obj("message", "1");
    }

    /** zx_id, tel_one, tel_two, tel_three: each empty or 11 digits. */
    static Object telUpdate(Req r) {
        Store.User u = self(r, "zx_id");
        String[] tels = {r.param("tel_one", ""), r.param("tel_two", ""), r.param("tel_three", "")};
        for (String t : tels) {
            if (!t.isEmpty() && !t.matches("\\d{11}")) {
                throw new Fail("2");
            }
        }
        MeState st = state(r.server, u.id);
        st.telOne = tels[0];
        st.telTwo = tels[1];
        st.telThree = tels[2];
        return Json.obj("message", "1");
    }

    /** username, opinion (not empty). */
    static Object opinionFeedback(Req r) {
        Store.User u = self(r, "username");
        String opinion = r.param("opinion", "").trim();
        if (opinion.isEmpty()) {
            throw new Fail("2");
        }
        state(r.server, u.id).feedback.add(opinion);
        return Json.obj("message", "1");
    }

    /**
     * versionNum = the app's version. A newer published version is answered with its remark
     * ("0" optional, "1" forced) and info; otherwise the app's own version comes back, so the app
     * (which prompts when the two differ) sees no update.
     */
    static Object findAndroidAppVersionNum(Req r) {
        StubServer s = r.server;
        String mine = r.param("versionNum", "");
        if (!mine.isEmpty() && compareVersions(s.versionNum, mine) <= 0) {
            return Json.obj("message", "1", "versionNum", mine, "remark", "0", "info", "");
        }
        return Json.obj("message", "1", "versionNum", s.versionNum, "remark", s.versionRemark,
                "info", s.versionInfo);
    }

    /** Compares dotted version numbers part by part ("3.0.10" &gt; "3.0.2"). */
    public static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String v) {
        try {
            return Integer.parseInt(v == null ? "" : v.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
