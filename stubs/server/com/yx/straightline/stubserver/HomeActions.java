package com.yx.straightline.stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in backend (JDK only): the home page (banners, fixed links, the services grid, the web
 * pages they open, the web white list, weather for a city, the share report) and the daily price
 * guess (products by phase, guesses, winners computed from the guesses, rewards).
 *
 * A guess product is published with {@link #publishGuess} (push Type 32 to every user whose daily
 * guess switch is on) and its phase closed with {@link #endGuess}. The rules the app shows
 * (活动规则): the winners are those who submitted exactly the correct price, taken in order of
 * submission up to the phase's number of places; they share the reward pool equally and what is
 * left over goes to the first of them. The list is announced (Type 33) and each winner gets Type 36.
 */
public final class HomeActions {

    /** A product of the daily guess; its phase is open until {@link #endGuess}. */
    public static final class Guess {
        public final String id;
        public final String name;
        public final String phase;
        public final String startTime;
        public final String min;
        public final String max;
        public final String correct;
        public final int rewardPool;
        public final int places;
        public final List<String> images = new ArrayList<String>();
        /** user id -> guessed price, in order of arrival */
        public final Map<String, String> guesses = new LinkedHashMap<String, String>();
        public boolean ended;
        public String endTime;
        public final List<String> winners = new ArrayList<String>();
        public final List<String> rewardsClaimed = new ArrayList<String>();

        Guess(String id, String name, String phase, String startTime, String min, String max, String correct,
              int rewardPool, int places) {
            this.id = id;
            this.name = name;
            this.phase = phase;
            this.startTime = startTime;
            this.min = min;
            this.max = max;
            this.correct = correct;
            this.rewardPool = rewardPool;
            this.places = places;
        }

        /** Coins a winner gets: an equal share, the first winner also the remainder. */
        public int rewardCoin(String userId) {
            int i = winners.indexOf(userId);
            if (i < 0) {
                return 0;
            }
            return rewardPool / winners.size() + (i == 0 ? rewardPool % winners.size() : 0);
        }
    }

    /** Home and guess state of one server. */
    public static final class State {
        public final List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
        public final List<Map<String, Object>> services = new ArrayList<Map<String, Object>>();
        public String serviceVersion = "1";
        /** link type ("1" dream city, "2" egg game, "6" 圆梦0.1, "7" customer service, "8" share image) -> url */
        public final Map<String, String> links = new LinkedHashMap<String, String>();
        public final Map<String, Guess> guesses = new LinkedHashMap<String, Guess>();
        /** user id -> share reports */
        public final Map<String, Integer> shares = new LinkedHashMap<String, Integer>();
        /** user id -> coins won in the daily guess and claimed */
        public final Map<String, Integer> rewardCoins = new LinkedHashMap<String, Integer>();
        /** circle-team notices (push Type 0) not yet acknowledged: the push JSON of each */
        public final List<Map<String, Object>> circleNotices = new java.util.concurrent.CopyOnWriteArrayList<Map<String, Object>>();
        int nextProduct = 1;
        /** golden egg: user id -> eggs broken (eggs left = shares - broken) */
        public final Map<String, Integer> eggsBroken = new LinkedHashMap<String, Integer>();
        /** prizes held: {prizeName, shortDescription, imgUrl, type, stock}; a draw takes one */
        public final List<Map<String, Object>> eggPrizes = new ArrayList<Map<String, Object>>();
        /** tickets without a prize in the draw */
        public int eggBlanks = 3;
        /** most eggs a day from sharing (shown on the share tip) */
        public int eggShareMax = 5;
        /** null while the game is open, else "9001" not started or "9002" closed */
        public String eggClosedCode;
        /** "nickname 砸中了 prize", oldest first */
        public final List<String> eggWins = new ArrayList<String>();
        public final java.util.Random eggRandom = new java.util.Random();
    }

    private static final Map<StubServer, State> STATES = new WeakHashMap<StubServer, State>();

    private HomeActions() {
    }

    /** The state, seeded on first use (after the server has its address). */
    public static State state(StubServer s) {
        synchronized (STATES) {
            State st = STATES.get(s);
            if (st == null) {
                st = new State();
                STATES.put(s, st);
                seed(s, st);
            }
            return st;
        }
    }

    static void register(StubServer s) {
        s.action("bannerList", HomeActions::bannerList);
        s.action("mainPageList", HomeActions::mainPageList);
        s.action("whiteList", HomeActions::whiteList);
        s.action("weather", HomeActions::weather);
        s.action("shareSuccess", HomeActions::shareSuccess);
        s.action("eggNum", HomeActions::eggNum);
        s.action("eggShareNum", r -> Json.obj("message", "1", "shareNum", String.valueOf(state(r.server).eggShareMax)));
        s.action("eggWinNum", HomeActions::eggWinNum);
        s.action("eggNotice", HomeActions::eggNotice);
        s.action("eggPressPage", HomeActions::eggPressPage);
        s.action("eggLottery", HomeActions::eggLottery);
        s.action("productIdTheDay", HomeActions::productIdTheDay);
        s.action("productInfoIsGuess", HomeActions::productInfoIsGuess);
        s.action("guessMoment", HomeActions::guessMoment);
        s.action("guessProductPrice", HomeActions::guessProductPrice);
        s.action("guessProductCurrentNum", HomeActions::guessProductCurrentNum);
        s.action("guessProductWinners", HomeActions::guessProductWinners);
        s.action("guessProductRewardMsgReceived", HomeActions::guessProductRewardMsgReceived);
        s.action("guessActivityList", HomeActions::guessActivityList);
        s.action("guessWinRecords", HomeActions::guessWinRecords);
        s.action("notReceiveCircleMsgList", HomeActions::notReceiveCircleMsgList);
        s.action("circleMsgReceived", HomeActions::circleMsgReceived);
    }

    /** The pages and pictures this server serves, the banners, links and services that name them. */
    private static void seed(StubServer s, State st) {
        String dream = page(s, "dreamcity", "梦想城",
                "<a id='ticket' href='#' onclick=\"contact.receiverMsg(location.href)\">我的门票</a>"
                        + " <a id='mall' href='#' onclick='contact.loginMall()'>圆形商城</a>");
        String egg = page(s, "egg", "敲金蛋",
                "<a id='go' href='#' onclick=\"contact.receiverMsg(location.href)\">开始</a>");
        String dream01 = page(s, "yuanmeng", "圆梦0.1", "<p>圆梦0.1</p>");
        String service = page(s, "service", "我的客服",
                "<a href='#' onclick=\"contact.setTag('service')\">联系客服</a>");
        String event = page(s, "event", "活动", "<p>jz_act_id=1</p>");
        String shop = page(s, "shop", "商城", "<p>商城</p>");
        String picture = s.fileUrl(s.files.put("home", "png", png()));
        String[][] fixed = {{"wapshop", "圆形商城"}, {"ProductSearch", "商品搜索"}, {"ShoppingCart", "购物车"},
                {"MemberCenter", "会员中心"}, {"home", "首页"}};
        for (String[] f : fixed) {
            // pages the app opens by a fixed address (the mall, its shop pages, the fallback page)
            s.files.putAs(f[0] + ".html", ("<html><head><meta charset='utf-8'><title>" + f[1] + "</title></head>"
                    + "<body><p>" + f[1] + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        st.links.put("1", dream);
        st.links.put("2", egg);
        st.links.put("6", dream01);
        st.links.put("7", service);
        st.links.put("8", picture);
        // the egg game's config: "1" my prizes, "2" other prizes, "3" the rules
        st.links.put("4", Json.write(Json.obj("1", page(s, "eggmyprize", "我的奖品", "<p>我的奖品</p>"),
                "2", page(s, "eggprizes", "奖品", "<p>奖品</p>"), "3", page(s, "eggrules", "游戏规则", "<p>游戏规则</p>"))));
        st.banners.add(Json.obj("title", "梦想城", "url", dream, "imageUrl", picture));
        st.banners.add(Json.obj("title", "活动", "url", event + "?jz_act_id=1", "imageUrl", picture));
        st.banners.add(Json.obj("title", "商城", "url", "LoginMall", "imageUrl", picture));
        st.services.add(Json.obj("ImgUrl", picture, "Index", "1", "Desc", "商城", "Link", shop));
        st.services.add(Json.obj("ImgUrl", picture, "Index", "2", "Desc", "活动", "Link", event));
        st.eggPrizes.add(Json.obj("prizeName", "圆形币", "shortDescription", "10枚圆形币", "imgUrl", picture,
                "type", "1", "stock", 2));
    }

    private static String page(StubServer s, String name, String title, String body) {
        String html = "<html><head><meta charset='utf-8'><title>" + title + "</title></head><body>"
                + body + "</body></html>";
        return s.fileUrl(s.files.put(name, "html", html.getBytes(StandardCharsets.UTF_8)));
    }

    /** A 1x1 PNG. */
    static byte[] png() {
        int[] b = {0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 0x0D, 0x49, 0x48, 0x44, 0x52, 0, 0, 0, 1,
                0, 0, 0, 1, 8, 6, 0, 0, 0, 0x1F, 0x15, 0xC4, 0x89, 0, 0, 0, 0x0D, 0x49, 0x44, 0x41, 0x54, 0x78, 0x9C,
                0x63, 0xF8, 0xCF, 0xC0, 0xF0, 0x1F, 0, 5, 0, 1, 0xFF, 0x89, 0x99, 0x3D, 0x1D, 0, 0, 0, 0, 0x49, 0x45,
                0x4E, 0x44, 0xAE, 0x42, 0x60, 0x82};
        byte[] out = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            out[i] = (byte) b[i];
        }
        return out;
    }

    // ------------------------------------------------------------------ home page

    /** Banners (MainPageTask, CircleTask), the services list version and the fixed links. */
    static Object bannerList(Req r) {
        State st = state(r.server);
        List<Object> links = new ArrayList<Object>();
        for (Map.Entry<String, String> e : st.links.entrySet()) {
            links.add(Json.obj("title", e.getKey(), "url", e.getValue(), "type", e.getKey()));
        }
        return Json.obj("message", "1", "bannerList", new ArrayList<Object>(st.banners),
                "serviceVersion", st.serviceVersion, "urlList", links);
    }

    /** The third-party services grid (CGetMainPageList). */
    static Object mainPageList(Req r) {
        return Json.obj("message", "1", "mainPageList", new ArrayList<Object>(state(r.server).services));
    }

    /** Pages the app's web views may open: everything this server serves (type "2" = white). */
    static Object whiteList(Req r) {
        return Json.obj("message", "1", "whitelist",
                Json.list(Json.obj("name", "stub", "url", r.server.baseUrl(), "type", "2")));
    }

    private static final String[] SKIES = {"晴", "多云", "阴", "小雨", "雾"};

    /** Weather for a city (GetBaiduWeather, GET cityname): the same city always has the same sky. */
    static Object weather(Req r) {
        String city = r.param("cityname");
        if (Req.empty(city)) {
            return Json.obj("errNum", -1, "errMsg", "cityname empty");
        }
        int h = Math.abs(city.hashCode());
        return Json.obj("errNum", 0, "retData", Json.obj("city", city, "weather", SKIES[h % SKIES.length],
                "temp", String.valueOf(10 + h % 20)));
    }

    /** A page was shared (CSharedTask): myChange = shares so far, i.e. the extra game chances. */
    static Object shareSuccess(Req r) {
        Store.User u = r.authUser();
        State st = state(r.server);
        Integer n = st.shares.get(u.id);
        n = n == null ? 1 : n + 1;
        st.shares.put(u.id, n);
        return Json.obj("message", "1", "myChange", String.valueOf(eggsLeft(st, u.id)));
    }

    // ------------------------------------------------------------------ golden egg (ShowProtogenEgg)

    static int eggsLeft(State st, String userId) {
        Integer shared = st.shares.get(userId);
        Integer broken = st.eggsBroken.get(userId);
        return (shared == null ? 0 : shared) - (broken == null ? 0 : broken);
    }

    static Object eggNum(Req r) {
        Store.User u = r.authUser();
        State st = state(r.server);
        synchronized (st) {
            return Json.obj("message", "1", "myChange", String.valueOf(eggsLeft(st, u.id)));
        }
    }

    /** The number on the board: eggs broken by everybody. */
    static Object eggWinNum(Req r) {
        r.authUser();
        State st = state(r.server);
        synchronized (st) {
            int n = 0;
            for (int b : st.eggsBroken.values()) {
                n += b;
            }
            return Json.obj("message", "1", "num", String.valueOf(n));
        }
    }

    /** The latest wins, at most num of them, newest first. */
    static Object eggNotice(Req r) {
        r.authUser();
        State st = state(r.server);
        int num = Integer.parseInt(r.param("num", "10"));
        List<Object> list = new ArrayList<Object>();
        synchronized (st) {
            for (int i = st.eggWins.size() - 1; i >= 0 && list.size() < num; i--) {
                list.add(st.eggWins.get(i));
            }
        }
        return Json.obj("message", "1", "list", list);
    }

    /** The gallery: a picture of each prize still held. */
    static Object eggPressPage(Req r) {
        r.authUser();
        State st = state(r.server);
        List<Object> list = new ArrayList<Object>();
        synchronized (st) {
            for (Map<String, Object> p : st.eggPrizes) {
                if ((Integer) p.get("stock") > 0) {
                    list.add(p.get("imgUrl"));
                }
            }
        }
        return Json.obj("message", "1", "list", list);
    }

    /**
     * Breaks one of the caller's eggs and draws a ticket among the prizes held (one ticket per
     * item in stock) and the blanks; a prize drawn leaves the stock. 9003: no egg left.
     */
    static Object eggLottery(Req r) {
        Store.User u = r.authUser();
        State st = state(r.server);
        synchronized (st) {
            if (st.eggClosedCode != null) {
                throw new Fail(st.eggClosedCode);
            }
            if (eggsLeft(st, u.id) <= 0) {
                throw new Fail("9003");
            }
            Integer broken = st.eggsBroken.get(u.id);
            st.eggsBroken.put(u.id, broken == null ? 1 : broken + 1);
            int tickets = st.eggBlanks;
            for (Map<String, Object> p : st.eggPrizes) {
                tickets += (Integer) p.get("stock");
            }
            int t = tickets == 0 ? 0 : st.eggRandom.nextInt(tickets) - st.eggBlanks;
            Map<String, Object> won = null;
            for (Map<String, Object> p : st.eggPrizes) {
                int stock = (Integer) p.get("stock");
                if (t >= 0 && t < stock) {
                    won = p;
                    break;
                }
                t -= stock;
            }
            String noChanges = String.valueOf(eggsLeft(st, u.id) <= 0);
            if (won == null) {
                return Json.obj("message", "1", "luck", "false", "noChanges", noChanges);
            }
            won.put("stock", (Integer) won.get("stock") - 1);
            st.eggWins.add(u.nickname + " 砸中了 " + won.get("prizeName"));
            return Json.obj("message", "1", "luck", "true", "noChanges", noChanges, "prize",
                    Json.obj("prizeName", won.get("prizeName"), "shortDescription", won.get("shortDescription"),
                            "imgUrl", won.get("imgUrl"), "type", won.get("type")));
        }
    }

    // ------------------------------------------------------------------ daily guess

    /**
     * Publishes a product now (open phase; correct price, reward pool and number of winner places
     * given) and pushes Type 32 to users with the switch on.
     */
    public static Guess publishGuess(StubServer s, String name, String min, String max, String correct, int pool,
                                     int places) {
        synchronized (s.lock) {
            State st = state(s);
            int n = st.nextProduct++;
            Guess g = new Guess("P" + n, name, String.valueOf(n), StubServer.time(), min, max, correct, pool,
                    places);
            String picture = s.fileUrl(s.files.put("guess", "png", png()));
            for (int i = 0; i < 3; i++) {
                g.images.add(picture);
            }
            st.guesses.put(g.id, g);
            // the product page the newer screens open (UrlBuilder.buildProductUrl)
            s.files.putAs("guess_" + g.id + ".html", ("<html><head><meta charset='utf-8'><title>" + name
                    + "</title></head><body><p>" + name + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            for (Store.User u : s.store.users()) {
                if ("1".equals(u.guessEveryday)) {
                    s.pushToUser(u.id, Json.obj("Type", 32, "ProductId", g.id));
                }
            }
            return g;
        }
    }

    /**
     * Closes the phase and picks the winners by the rules; the list is pushed (Type 33) to users
     * with the switch on and each winner gets Type 36 with the reward.
     */
    public static Guess endGuess(StubServer s, String productId) {
        synchronized (s.lock) {
            Guess g = state(s).guesses.get(productId);
            g.ended = true;
            g.endTime = StubServer.time();
            g.winners.clear();
            g.winners.addAll(winnersOf(g.guesses, Double.parseDouble(g.correct), g.places));
            for (Store.User u : s.store.users()) {
                if ("1".equals(u.guessEveryday)) {
                    s.pushToUser(u.id, Json.obj("Type", 33, "ProductId", g.id));
                }
            }
            for (String w : g.winners) {
                s.pushToUser(w, Json.obj("Type", 36, "ProductId", g.id, "RewardCoin", String.valueOf(g.rewardCoin(w)),
                        "Phase", g.phase, "Time", g.endTime));
            }
            return g;
        }
    }

    /** Users who guessed exactly the price, in order of guessing, at most places of them. */
    static List<String> winnersOf(Map<String, String> guesses, double price, int places) {
        List<String> out = new ArrayList<String>();
        for (Map.Entry<String, String> e : guesses.entrySet()) {
            if (out.size() < places && Double.parseDouble(e.getValue()) == price) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    private static Guess latest(State st) {
        Guess last = null;
        for (Guess g : st.guesses.values()) {
            last = g;
        }
        return last;
    }

    /** 1 guessing open, 3 winners announced, 0 no product. */
    private static int moment(Guess g) {
        return g == null ? 0 : g.ended ? 3 : 1;
    }

    /** Today's moment and products (CGetMomentAndIdByTime). */
    static Object productIdTheDay(Req r) {
        r.authUser();
        State st = state(r.server);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<Object> ids = new ArrayList<Object>();
        for (Guess g : st.guesses.values()) {
            if (g.startTime.startsWith(today)) {
                ids.add(Json.obj("ProductId", g.id));
            }
        }
        return Json.obj("message", "1", "moment", moment(latest(st)), "productIdList", ids);
    }

    private static Guess product(Req r) {
        Guess g = state(r.server).guesses.get(r.need("product_id", "2040"));
        if (g == null) {
            throw new Fail("5009");
        }
        return g;
    }

    /** A product and whether the caller has guessed it (CGetProductById, GetProductInfoTask). */
    static Object productInfoIsGuess(Req r) {
        Store.User u = r.authUser();
        Guess g = product(r);
        String mine = g.guesses.get(u.id);
        return Json.obj("message", "1", "ProductId", g.id, "ProductName", g.name, "Phase", g.phase,
                "StartTime", g.startTime, "Info", g.name, "MaxPrice", g.max, "MinPrice", g.min,
                "ImgList", new ArrayList<Object>(g.images), "IsGuess", mine == null ? "0" : "1",
                "GuessPrice", mine == null ? "0" : mine);
    }

    /** The moment of the current phase (CGetGuessMoment). */
    static Object guessMoment(Req r) {
        r.authUser();
        return Json.obj("message", "1", "moment", moment(latest(state(r.server))));
    }

    /**
     * A guess (CDailyProductGuessing), refused with 5009 when the phase has ended, the price is not strictly between the
     * bounds or the caller has already guessed (one guess per product).
     */
    static Object guessProductPrice(Req r) {
        Store.User u = r.authUser();
        Guess g = product(r);
        double price;
        try {
            price = Double.parseDouble(r.need("price", "2040"));
        } catch (NumberFormatException e) {
            throw new Fail("2040");
        }
        if (g.ended) {
            throw new Fail("5009");
        }
        if (!(price > Double.parseDouble(g.min) && price < Double.parseDouble(g.max))) {
            throw new Fail("5009");
        }
        if (g.guesses.containsKey(u.id)) {
            throw new Fail("5009");
        }
        g.guesses.put(u.id, r.param("price"));
        return Json.obj("message", "1");
    }

    /** How many have guessed (CProductCurrentNum). */
    static Object guessProductCurrentNum(Req r) {
        r.authUser();
        return Json.obj("message", "1", "num", String.valueOf(product(r).guesses.size()));
    }

    /** The winners once the phase has ended (CGetGuessRewardList); UserId "-1" when nobody guessed. */
    static Object guessProductWinners(Req r) {
        r.authUser();
        Guess g = product(r);
        if (!g.ended) {
            throw new Fail("5009");
        }
        List<Object> list = new ArrayList<Object>();
        for (String w : g.winners) {
            Store.User u = r.store().byId(w);
            list.add(Json.obj("UserId", w, "Nickname", u == null ? "" : u.nickname));
        }
        if (list.isEmpty()) {
            list.add(Json.obj("UserId", "-1", "Nickname", ""));
        }
        return Json.obj("message", "1", "CorrectPrice", g.correct, "Time", g.endTime, "ProductName", g.name,
                "ProductModel", g.name, "Phase", g.phase, "guessProductWinnersList", list);
    }

    /** Ended phases newest first, before phase (empty: newest), at most count (GuessHistoryActivity via GuessManager). */
    static Object guessActivityList(Req r) {
        Store.User u = r.authUser();
        String before = r.param("phase", "");
        int count = Integer.parseInt(r.param("count", "10"));
        List<Guess> ended = new ArrayList<Guess>();
        for (Guess g : state(r.server).guesses.values()) {
            if (g.ended && (before.isEmpty() || Integer.parseInt(g.phase) < Integer.parseInt(before))) {
                ended.add(0, g);
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (Guess g : ended.subList(0, Math.min(count, ended.size()))) {
            List<Object> winners = new ArrayList<Object>();
            for (String w : g.winners) {
                Store.User wu = r.store().byId(w);
                winners.add(Json.obj("UserId", w, "Nickname", wu == null ? "" : wu.nickname, "GuessPrice", g.guesses.get(w)));
            }
            String mine = g.guesses.get(u.id);
            list.add(Json.obj("Type", "1", "ContentId", g.id, "Title", "第" + g.phase + "期 " + g.name + " 开奖",
                    "Phase", g.phase, "ProductId", g.id, "ProductName", g.name, "Price", g.correct,
                    "GuessPrice", mine == null ? "" : mine, "ImgUrl", g.images.get(0), "LinkAddr", "",
                    "PublishTime", g.endTime, "RewardCoin", String.valueOf(g.rewardPool),
                    "Result", g.winners.contains(u.id) ? "1" : "0",
                    "BackStyle", String.valueOf(Integer.parseInt(g.phase) % 9), "Winners", winners));
        }
        return Json.obj("message", "1", "activityList", list);
    }

    /** The caller's wins announced at or before time, newest first, at most count (WinningRecordActivity). */
    static Object guessWinRecords(Req r) {
        Store.User u = r.authUser();
        String time = r.need("time", "2040");
        int count = Integer.parseInt(r.param("count", "10"));
        List<Object> list = new ArrayList<Object>();
        for (Guess g : state(r.server).guesses.values()) {
            if (g.ended && g.winners.contains(u.id) && g.endTime.compareTo(time) <= 0) {
                list.add(0, Json.obj("Date", g.endTime, "ProductName", g.name, "Price", g.correct,
                        "ImgUrl", g.images.get(0), "RewardCoin", String.valueOf(g.rewardCoin(u.id))));
            }
        }
        return Json.obj("message", "1", "recordList", list.subList(0, Math.min(count, list.size())));
    }

    /** A winner claims the reward (CAdmitRewardToServer): the coins go to the caller once; 5009 not a winner. */
    static Object guessProductRewardMsgReceived(Req r) {
        Store.User u = r.authUser();
        Guess g = product(r);
        if (!g.winners.contains(u.id)) {
            throw new Fail("5009");
        }
        if (!g.rewardsClaimed.contains(u.id)) {
            g.rewardsClaimed.add(u.id);
            State st = state(r.server);
            Integer c = st.rewardCoins.get(u.id);
            st.rewardCoins.put(u.id, (c == null ? 0 : c) + g.rewardCoin(u.id));
        }
        return Json.obj("message", "1");
    }

    // ------------------------------------------------------------------ circle team

    /** The circle team (Sender "0") sends a notice to a user: stored until acknowledged, pushed as Type 00. */
    public static Map<String, Object> postCircleNotice(StubServer s, String userId, String title, String content) {
        Base64.Encoder b64 = Base64.getEncoder();
        Map<String, Object> push = Json.obj("Sender", "0", "Receiver", userId, "Type", "00",
                "Title", b64.encodeToString(title.getBytes(StandardCharsets.UTF_8)),
                "Content", b64.encodeToString(content.getBytes(StandardCharsets.UTF_8)), "Time", StubServer.time());
        state(s).circleNotices.add(push);
        s.pushToUser(userId, push);
        return push;
    }

    /** notReceiveCircleMsgList.action: zx_id → circleMsgList, my notices not yet acknowledged. */
    static Object notReceiveCircleMsgList(Req r) {
        Store.User me = r.authUser();
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> n : state(r.server).circleNotices) {
            if (me.id.equals(n.get("Receiver"))) {
                list.add(n);
            }
        }
        return Json.obj("message", "1", "circleMsgList", list);
    }

    /** circleMsgReceived.action: jsonList {msgList:[{Receiver, Type, Time}]} acknowledges those notices. */
    static Object circleMsgReceived(Req r) {
        Store.User me = r.authUser();
        Object items = r.json("jsonList", "2").get("msgList");
        if (!(items instanceof List)) {
            throw new Fail("2");
        }
        for (Object o : (List<?>) items) {
            Map<?, ?> item = (Map<?, ?>) o;
            state(r.server).circleNotices.removeIf(n -> me.id.equals(n.get("Receiver"))
                    && Json.str(item.get("Time")).equals(n.get("Time")));
        }
        return Json.obj("message", "1");
    }
}
