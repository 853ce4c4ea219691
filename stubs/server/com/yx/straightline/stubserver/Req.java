package com.yx.straightline.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend (JDK only): one request to an action, with the form and query parameters the
 * app sent (UTF-8; a key repeated by HandleHttper's list expansion keeps every value).
 */
public final class Req {
    public final StubServer server;
    public final String action;
    private final Map<String, List<String>> params;
    /** push.action: the parsed "pushStr" JSON, set before the Type handler runs. */
    public Map<String, Object> pushStr;

    Req(StubServer server, String action, Map<String, List<String>> params) {
        this.server = server;
        this.action = action;
        this.params = params;
    }

    public Store store() {
        return server.store;
    }

    /** First value of a parameter, or null when absent. */
    public String param(String name) {
        List<String> l = params.get(name);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    /** Every value of a repeated parameter. */
    public List<String> all(String name) {
        List<String> l = params.get(name);
        return l == null ? Collections.<String>emptyList() : new ArrayList<String>(l);
    }

    /** A parameter that must be present and not empty (nor the text "null"), else Fail(code). */
    public String need(String name, String failCode) {
        String v = param(name);
        if (empty(v)) {
            throw new Fail(failCode);
        }
        return v;
    }

    /** A parameter holding a JSON object (jsonList, pushStr), else Fail(code). */
    public Map<String, Object> json(String name, String failCode) {
        String v = need(name, failCode);
        try {
            return Json.parseObject(v);
        } catch (IllegalArgumentException e) {
            throw new Fail(failCode);
        }
    }

    /** The user named by the common "id" parameter, or null (no token check). */
    public Store.User caller() {
        String id = param("id");
        return empty(id) ? null : store().byId(id);
    }

    /**
     * The logged-in caller: "id" and "access_token" (both sent by CircleBaseMap and HandleHttper)
     * must match a login. Fails with 2001 (id empty), 0 (no such user) or 7001 (token wrong,
     * e.g. the account logged in on another device since).
     */
    public Store.User authUser() {
        String id = param("id");
        if (empty(id)) {
            throw new Fail("2001");
        }
        Store.User u = store().byId(id);
        if (u == null) {
            throw new Fail("0");
        }
        String token = param("access_token");
        if (u.accessToken == null || !u.accessToken.equals(token)) {
            throw new Fail("7001");
        }
        return u;
    }

    /** All parameters, first values only (for logs). */
    public Map<String, String> firstValues() {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            m.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        }
        return m;
    }

    /** Empty, absent, or the text "null" that HandleHttper sends for a null value. */
    public static boolean empty(String v) {
        return v == null || v.trim().isEmpty() || "null".equals(v);
    }
}
