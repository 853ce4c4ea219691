package com.yx.straightline.ui.me;

import static com.yx.straightline.AppTestSupport.server;

import com.yx.straightline.stubserver.Store;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Posts an action to the stub server as a logged-in user, for the server-side rules. */
final class MeServer {
    private MeServer() {
    }

    /** The answer's "message" for action with the user's id/access_token plus the given pairs. */
    static String post(String phone, String action, String... pairs) throws Exception {
        Store.User u = server().store.byPhone(phone);
        StringBuilder form = new StringBuilder("id=" + u.id + "&access_token=" + u.accessToken);
        for (int i = 0; i < pairs.length; i += 2) {
            form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + action + ".action").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        return new JSONObject(body.toString("UTF-8")).toString();
    }
}
