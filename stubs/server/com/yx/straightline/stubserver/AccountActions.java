package com.yx.straightline.stubserver;

import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend (JDK only): account actions - registration, SMS code, login, logout, password,
 * own avatar. Params and answer fields are those the app's callers send and read
 * (ui/login/handle/*, cyvatix.CLoginTask*, handle.LoginTask*, utils.SetLoginData, CUpdateAvatar,
 * CGetHeadPictureTask, cyvatix.ExitTask, handle.ForceExitMessageTask).
 */
final class AccountActions {

    private AccountActions() {
    }

    static void register(StubServer s) {
        s.action("checkUserName", AccountActions::checkUserName);
        s.action("verificationCode", AccountActions::verificationCode);
        s.action("saveRegisterInfo", AccountActions::saveRegisterInfo);
        s.action("login", AccountActions::login);
        s.action("logout", AccountActions::logout);
        s.action("ReceiveCacheNoticeQuit", AccountActions::receiveCacheNoticeQuit);
        s.action("alterPsw", AccountActions::alterPsw);
        s.action("alterPhoneNum", AccountActions::alterPhoneNum);
        s.action("unbinding", AccountActions::unbinding);
        s.action("updateImage", AccountActions::updateImage);
        s.action("ownImg", AccountActions::ownImg);
    }

    /** username = phone. "1" = already registered, "0" = not registered (CheckUserNameTask). */
    static Object checkUserName(Req r) {
        String phone = r.need("username", "2014");
        return Json.obj("message", r.store().byPhone(phone) != null ? "1" : "0");
    }

    /**
     * username = phone. Makes a code and keeps it (StubServer.lastCode for tests, since no SMS is
     * sent). GetCodeTask reads the code from the answer and the screens compare the user's input
     * with it.
     */
    static Object verificationCode(Req r) {
        String phone = r.need("username", "2014");
        return Json.obj("message", "1", "code", r.store().issueCode(phone));
    }

    /**
     * RegisterUserTask: username (phone), password, nickname, sex, height, address, birthYear
     * (imei, sim, httpRequest ignored). Answers zx_id; 5005 if the phone is registered.
     */
    static Object saveRegisterInfo(Req r) {
        String phone = r.need("username", "2014");
        String password = r.need("password", "2015");
        if (password.length() < 6) {
            throw new Fail("2015");
        }
        String nickname = r.need("nickname", "2016");
        if (r.store().byPhone(phone) != null) {
            throw new Fail("5005");
        }
        Store.User u = r.store().register(phone, password, nickname);
        u.sex = Req.empty(r.param("sex")) ? "0" : r.param("sex");
        u.height = Req.empty(r.param("height")) ? "" : r.param("height");
        u.birthYear = Req.empty(r.param("birthYear")) ? "" : r.param("birthYear");
        u.address = Req.empty(r.param("address")) ? "" : r.param("address");
        return Json.obj("message", "1", "zx_id", u.id);
    }

    /**
     * type "1" (login screen) and "3" (token refresh after 7002/7003): username = phone or user
     * id, password; a new access_token and sessionId. type "2" (auto login): the user is the "id"
     * with its current access_token. A non-empty deviceToken binds this device for pushes; when
     * a type-1 login moves the account to another device, that one gets the Type 12 (forced
     * logout) push. Fails: 2013 empty name/password, 0 no such user, 2021 wrong password, 7001
     * stale access_token (type 2).
     */
    static Object login(Req r) {
        Store st = r.store();
        String type = r.param("type", "1");
        Store.User u;
        if ("2".equals(type)) {
            u = r.authUser();
        } else {
            String name = r.param("username");
            String password = r.param("password");
            if (Req.empty(name) || Req.empty(password)) {
                throw new Fail("2013");
            }
            u = st.byLogin(name);
            if (u == null) {
                throw new Fail("0");
            }
            if (!u.password.equals(password)) {
                throw new Fail("2021");
            }
            u.accessToken = st.newToken();
            u.sessionId = st.newToken();
        }
        String deviceToken = r.param("deviceToken");
        if (!Req.empty(deviceToken)) {
            String old = st.bindToken(u, deviceToken);
            if (old != null && "1".equals(type)) {
                r.server.pushes.offer(old, Json.write(Json.obj("Type", "12", "Time", StubServer.time())));
            }
        }
        return loginAnswer(u);
    }

    /** Every field SetLoginData.setData reads, plus notice ("0" = no cached forced-quit notice). */
    static Map<String, Object> loginAnswer(Store.User u) {
        Map<String, Object> m = Json.obj("message", "1", "notice", "0",
                "access_token", u.accessToken, "sessionId", u.sessionId,
                "zx_id", u.id, "username", u.phone);
        m.putAll(u.standards);
        m.put("trackswitch", u.trackswitch);
        m.put("intervalswitch", u.intervalswitch);
        m.put("nickname", u.nickname);
        m.put("sex", u.sex);
        m.put("height", u.height);
        m.put("age", u.age());
        return m;
    }

    /** ExitTask: deviceToken, deviceType. Ends the session and unbinds the device. */
    static Object logout(Req r) {
        Store.User u = r.authUser();
        u.accessToken = null;
        u.sessionId = null;
        r.store().unbindToken(u);
        return Json.obj("message", "1");
    }

    /**
     * ForceExitMessageTask after a Type 12 push: jsonList {"msgList":[{line, deviceToken,
     * deviceType}]}; the device acknowledges it was logged out (its token is stale, so no check).
     */
    @SuppressWarnings("unchecked")
    static Object receiveCacheNoticeQuit(Req r) {
        Map<String, Object> json = r.json("jsonList", "2036");
        Object list = json.get("msgList");
        if (list instanceof List) {
            for (Object o : (List<Object>) list) {
                if (o instanceof Map) {
                    Map<String, Object> item = (Map<String, Object>) o;
                    Store.User u = r.store().byId(Json.str(item.get("line")));
                    String token = Json.str(item.get("deviceToken"));
                    if (u != null && token.equals(u.deviceToken)) {
                        r.store().unbindToken(u);
                    }
                }
            }
        }
        return Json.obj("message", "1");
    }

    /** UpdatePSWTask: username (phone or id), password (new). */
    static Object alterPsw(Req r) {
        String name = r.need("username", "2014");
        String password = r.need("password", "2015");
        if (password.length() < 6) {
            throw new Fail("2015");
        }
        Store.User u = r.store().byLogin(name);
        if (u == null) {
            throw new Fail("0");
        }
        u.password = password;
        return Json.obj("message", "1");
    }

    /**
     * UpdateBindPhoneNumTask: username (user id or phone), phoneNum (the new phone). Fails: 0 no
     * such user, 2014 no phone, 5005 the phone is bound to another account.
     */
    static Object alterPhoneNum(Req r) {
        Store.User u = r.store().byLogin(r.need("username", "2014"));
        if (u == null) {
            throw new Fail("0");
        }
        String phone = r.need("phoneNum", "2014");
        Store.User owner = r.store().byPhone(phone);
        if (owner != null && owner != u) {
            throw new Fail("5005");
        }
        r.store().setPhone(u, phone);
        return Json.obj("message", "1");
    }

    /** UnBundTask: phoneNum. Frees the phone from the account it is bound to (the account stays). */
    static Object unbinding(Req r) {
        Store.User u = r.store().byPhone(r.need("phoneNum", "2014"));
        if (u == null) {
            throw new Fail("0");
        }
        r.store().setPhone(u, "");
        return Json.obj("message", "1");
    }

    /**
     * CUpdateAvatar: zx_id, img_type ("1" = img_data is the Base64 picture, "2" = img_data is a
     * built-in avatar number). Answers img_time; the picture is served at imgUrl (ownImg).
     */
    static Object updateImage(Req r) {
        Store.User u = r.authUser();
        if (!Req.empty(r.param("zx_id")) && !u.id.equals(r.param("zx_id"))) {
            throw new Fail("2000");
        }
        String type = r.param("img_type");
        String data = r.need("img_data", "2020");
        if ("1".equals(type)) {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(data.replace(' ', '+'));
            } catch (IllegalArgumentException e) {
                throw new Fail("2020");
            }
            if (bytes.length == 0) {
                throw new Fail("2020");
            }
            u.imgUrl = r.server.fileUrl(r.server.files.put("avatar_" + u.id, null, bytes));
            u.imgNum = "";
        } else if ("2".equals(type)) {
            u.imgNum = data;
            u.imgUrl = "";
        } else {
            throw new Fail("2019");
        }
        u.imgType = type;
        u.imgTime = String.valueOf(System.currentTimeMillis());
        return Json.obj("message", "1", "img_time", u.imgTime);
    }

    /** CGetHeadPictureTask / GetAvatarFilePathTask: zx_id. */
    static Object ownImg(Req r) {
        Store.User u = r.store().byId(r.need("zx_id", "2001"));
        if (u == null) {
            throw new Fail("0");
        }
        return Json.obj("message", "1", "imgType", u.imgType, "imgTime", u.imgTime,
                "imgNum", u.imgNum, "imgUrl", u.imgUrl);
    }
}
