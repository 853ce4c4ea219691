package com.yx.straightline.stubserver;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in backend (JDK only): the in-memory state. Every value in it comes from what clients
 * sent (registration, login, settings); nothing is preloaded. Accessed under StubServer's lock.
 */
public final class Store {

    /** One registered account. Fields are added here as more actions need them. */
    public static final class User {
        public final String id;
        public String phone;
        public String password;
        public String nickname;
        public String sex = "0";
        public String height = "";
        public String birthYear = "";
        public String address = "";
        /** Session of the current login (null = logged out). */
        public String accessToken;
        public String sessionId;
        /** JPush registration id of the device logged in last (push target). */
        public String deviceToken;
        /** Warning thresholds (alterStandard.action); defaults are common clinical limits. */
        public final Map<String, String> standards = new LinkedHashMap<String, String>();
        public String trackswitch = "0";
        public String intervalswitch = "1";
        /** Daily-guess switch (guessEverydaySwitch.action / switchSet.action). */
        public String guessEveryday = "1";
        /** Avatar: type "2" = built-in number imgNum, type "1" = uploaded file at imgUrl. */
        public String imgType = "2";
        public String imgNum = "";
        public String imgUrl = "";
        public String imgTime = "0";

        User(String id) {
            this.id = id;
            standards.put("highPressMax", "140");
            standards.put("highPressMin", "90");
            standards.put("lowPressMax", "90");
            standards.put("lowPressMin", "60");
            standards.put("sugarMaxEatBefore", "6.1");
            standards.put("sugarMinEatBefore", "3.9");
            standards.put("sugarMaxEatAfter", "7.8");
            standards.put("sugarMinEatAfter", "4.4");
            standards.put("heartMax", "100");
            standards.put("heartMin", "60");
            standards.put("tempMax", "37.3");
            standards.put("tempMin", "36.0");
        }

        /** Age in years from the birth year given at registration ("" if unknown). */
        public String age() {
            try {
                int y = Integer.parseInt(birthYear.trim());
                return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - y);
            } catch (NumberFormatException e) {
                return "";
            }
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersById = new LinkedHashMap<String, User>();
    private final Map<String, User> usersByPhone = new HashMap<String, User>();
    /** Last SMS code issued per phone number. */
    private final Map<String, String> codes = new HashMap<String, String>();
    /** Device token (JPush registration id) to the user logged in on that device. */
    private final Map<String, String> tokenOwner = new HashMap<String, String>();
    private long nextId = 10000001L;

    public User register(String phone, String password, String nickname) {
        User u = new User(String.valueOf(nextId++));
        u.phone = phone;
        u.password = password;
        u.nickname = nickname;
        usersById.put(u.id, u);
        usersByPhone.put(phone, u);
        return u;
    }

    /** Binds the user to another phone number, or unbinds it (phone empty); the old number is free again. */
    public void setPhone(User u, String phone) {
        if (u.phone != null && usersByPhone.get(u.phone) == u) {
            usersByPhone.remove(u.phone);
        }
        u.phone = phone == null ? "" : phone;
        if (!u.phone.isEmpty()) {
            usersByPhone.put(u.phone, u);
        }
    }

    public User byId(String id) {
        return id == null ? null : usersById.get(id);
    }

    public User byPhone(String phone) {
        return phone == null ? null : usersByPhone.get(phone);
    }

    /** A login name: the phone number, or else the user id (the login screens accept both). */
    public User byLogin(String name) {
        User u = byPhone(name);
        return u != null ? u : byId(name);
    }

    public Iterable<User> users() {
        return usersById.values();
    }

    /** Makes a 6-digit SMS code for the phone and keeps it (the last one counts). */
    public String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** True if code is the last one issued for phone. */
    public boolean checkCode(String phone, String code) {
        String c = codes.get(phone);
        return c != null && c.equals(code);
    }

    /**
     * Binds a device token to a user (a device has one user; a user one device). Returns the
     * user's previous, different token, or null.
     */
    public String bindToken(User u, String token) {
        String previousOwner = tokenOwner.get(token);
        if (previousOwner != null && !previousOwner.equals(u.id)) {
            User other = byId(previousOwner);
            if (other != null && token.equals(other.deviceToken)) {
                other.deviceToken = null;
            }
        }
        String old = u.deviceToken;
        if (old != null && !old.equals(token)) {
            tokenOwner.remove(old);
        }
        u.deviceToken = token;
        tokenOwner.put(token, u.id);
        return old != null && !old.equals(token) ? old : null;
    }

    public void unbindToken(User u) {
        if (u.deviceToken != null) {
            tokenOwner.remove(u.deviceToken);
            u.deviceToken = null;
        }
    }

    public User byDeviceToken(String token) {
        return token == null ? null : byId(tokenOwner.get(token));
    }

    /** A random hex string for access tokens and session ids. */
    public String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }
}
