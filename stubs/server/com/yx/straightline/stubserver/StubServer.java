package com.yx.straightline.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend ("circle-server"), JDK only (com.sun.net.httpserver), state in
 * memory. The app POSTs form data to &lt;base&gt;&lt;action&gt;.action and reads one JSON object whose
 * "message" is "1" on success or a failure code (see {@link Fail}).
 *
 * <p>Adding an action: write a static method {@code static Object name(Req r)} in the area class
 * (AccountActions, PushActions, SettingsActions, or a new one) and register it in that class's
 * register(StubServer) with {@code s.action("name", AreaActions::name)}; a new area class is added
 * to the constructor below. A push.action Type is registered with {@code s.pushType("NN", ...)}.
 * Handlers run one at a time under {@link #lock}.
 *
 * <p>Tests: {@code StubServer s = StubServer.start(0); s.baseUrl(); ... s.stop();}
 * Alone: {@code java com.yx.straightline.stubserver.StubServer 8080}.
 */
public final class StubServer {

    /** One action: returns the answer (a Map or List written as JSON, or a ready String). */
    public interface Action {
        Object handle(Req req) throws Exception;
    }

    public static final String CONTEXT = "/circle-server/";

    public final Store store = new Store();
    public final PushQueue pushes = new PushQueue();
    public final FileStore files = new FileStore();
    /** Every handler and every test call below runs under this lock. */
    public final Object lock = new Object();

    /** Published app version for findAndroidAppVersionNum.action (same as the app's own by default). */
    public String versionNum = "3.0.2";
    public String versionRemark = "0";
    public String versionInfo = "";

    /** Log every request to stderr (main() turns it on; or -Dstubserver.log=true). */
    public volatile boolean verbose = Boolean.getBoolean("stubserver.log");

    private final Map<String, Action> actions = new HashMap<String, Action>();
    final Map<String, Action> pushTypes = new HashMap<String, Action>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;

    private StubServer() {
        AccountActions.register(this);
        PushActions.register(this);
        SettingsActions.register(this);
        LegacyActions.register(this);
        MeActions.register(this);
        LocationActions.register(this);
        HomeActions.register(this);
        MedicalActions.register(this);
        CoinActions.register(this);
        ChatActions.register(this);
        GroupActions.register(this);
        FriendActions.register(this);
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext(CONTEXT, s::serve);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.start();
        s.baseUrl = "http://127.0.0.1:" + s.http.getAddress().getPort() + CONTEXT;
        return s;
    }

    /** The base URL, ending with "/circle-server/", for com.rennotro.CircleBaseUrl.BASE_URL. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** Registers (or replaces) the handler of &lt;name&gt;.action. */
    public void action(String name, Action handler) {
        actions.put(name.endsWith(".action") ? name.substring(0, name.length() - 7) : name, handler);
    }

    /** Registers the handler of one push.action "Type" (pushStr JSON is in req.pushStr). */
    public void pushType(String type, Action handler) {
        pushTypes.put(type, handler);
    }

    // ------------------------------------------------------------------ test API

    /** Registers a user as saveRegisterInfo.action would; returns the user id (zx_id). */
    public String registerUser(String phone, String password, String nickname) {
        synchronized (lock) {
            return store.register(phone, password, nickname).id;
        }
    }

    /** The last SMS code made by verificationCode.action for the phone (no SMS is sent). */
    public String lastCode(String phone) {
        synchronized (lock) {
            return store.lastCode(phone);
        }
    }

    /** Sets what findAndroidAppVersionNum.action publishes (remark "0" optional, "1" forced). */
    public void setPublishedVersion(String num, String remark, String info) {
        synchronized (lock) {
            versionNum = num;
            versionRemark = remark;
            versionInfo = info;
        }
    }

    /** Queues a push for the user's current device; false if the user has no device bound. */
    public boolean pushToUser(String userId, Map<String, Object> message) {
        synchronized (lock) {
            Store.User u = store.byId(userId);
            if (u == null || u.deviceToken == null) {
                return false;
            }
            pushes.offer(u.deviceToken, Json.write(message));
            return true;
        }
    }

    /** Pushes waiting for a device token (not removed). */
    public List<String> pendingPushes(String deviceToken) {
        synchronized (lock) {
            return pushes.peek(deviceToken);
        }
    }

    /** The device token bound to a user at login, or null. */
    public String deviceTokenOf(String userId) {
        synchronized (lock) {
            Store.User u = store.byId(userId);
            return u == null ? null : u.deviceToken;
        }
    }

    /** Action names received so far, in order ("login", "push:00", ...). */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<String>(calls);
        }
    }

    /** URL under which a stored file is served. */
    public String fileUrl(String name) {
        return baseUrl + "files/" + name;
    }

    /** "yyyy-MM-dd HH:mm:ss", the time format of most answers and pushes. */
    public static String time() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** "yyyy-MM-dd HH:mm:ss.SSS", the group chat time format. */
    public static String timeMs() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }

    void recordCall(String name) {
        calls.add(name);
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rest = path.length() > CONTEXT.length() ? path.substring(CONTEXT.length()) : "";
            if (rest.startsWith("files/") || rest.startsWith("pages/")) {
                serveFile(ex, rest.startsWith("files/") ? rest.substring(6) : rest);
                return;
            }
            if (!rest.endsWith(".action")) {
                send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = rest.substring(0, rest.length() - 7);
            Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            Req req = new Req(this, name, params);
            // the older app's uploads are GETs of the same action names, answered in its own format
            Action a = actions.get("GET".equals(ex.getRequestMethod()) && actions.containsKey("GET " + name) ? "GET " + name : name);
            if (a == null) {
                System.err.println("stub-server: unknown action " + name + ".action " + req.firstValues());
                send(ex, 404, "application/json;charset=UTF-8",
                        Json.write(Json.obj("message", "-1")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            recordCall(name);
            Object answer;
            synchronized (lock) {
                try {
                    answer = a.handle(req);
                } catch (Fail f) {
                    answer = Json.obj("message", f.code);
                }
            }
            String body = answer instanceof String ? (String) answer : Json.write(answer);
            if (verbose) {
                System.err.println("stub-server: " + name + ".action " + req.firstValues() + " -> " + body);
            }
            send(ex, 200, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.err.println("stub-server: error on " + ex.getRequestURI() + ": " + e);
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] data;
        synchronized (lock) {
            data = files.get(name);
        }
        if (data == null) {
            send(ex, 404, "text/plain;charset=UTF-8", "no such file".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, FileStore.contentType(name), data);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }

    /** application/x-www-form-urlencoded (UTF-8) into params, keeping repeated keys. */
    static void parseForm(String form, Map<String, List<String>> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (k.isEmpty()) {
                continue;
            }
            List<String> l = params.get(k);
            if (l == null) {
                l = new ArrayList<String>();
                params.put(k, l);
            }
            l.add(v);
        }
    }

    /** Starts the server alone: StubServer [port] (default 8080); prints the base URL. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        s.verbose = true;
        System.out.println(s.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }
}
