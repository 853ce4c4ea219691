package com.yx.straightline.stubserver;

/**
 * Stand-in backend (JDK only): app-level settings the start-up asks for: the switches (CSwitchGet,
 * CDailyGuessSwitch).
 */
final class SettingsActions {

    private SettingsActions() {
    }

    static void register(StubServer s) {
        s.action("switchSet", SettingsActions::switchSet);
        s.action("guessEverydaySwitch", SettingsActions::guessEverydaySwitch);
    }

    /** The caller's switches: switchSet {guess_everyday}. */
    static Object switchSet(Req r) {
        Store.User u = r.authUser();
        return Json.obj("message", "1", "switchSet", Json.obj("guess_everyday", u.guessEveryday));
    }

    /** option "1" on / "0" off for the caller's daily guess. */
    static Object guessEverydaySwitch(Req r) {
        Store.User u = r.authUser();
        String option = r.need("option", "2000");
        if (!"0".equals(option) && !"1".equals(option)) {
            throw new Fail("2000");
        }
        u.guessEveryday = option;
        return Json.obj("message", "1");
    }
}
