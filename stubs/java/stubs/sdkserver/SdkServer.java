// Stands in for the SDK vendor's account and payment server and its statistics server: answers every path of RemoteRequestUrl on a loopback port.
package stubs.sdkserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Everything is kept in memory and computed from the requests. Answers take the SDK's form
 * {status "success"/"fail", messageCode, message, data}; the Google Play notify answers the plain
 * body "ok"; agreement, pay and /web pages are HTML. Tests and the launcher start one with
 * {@link #start()} and point the SDK at {@link #url()} (the statistics base too).
 * State a test may set: {@link #config}, {@link #setNotice}, {@link #visitorLogin},
 * {@link #forbiddenPackages}, {@link #extInfo}, {@link #prices}, {@link #addMessages}, {@link #addAccount}.
 */
public final class SdkServer {
    public static final int OK = 200, STAT_OK = 1200, ORDER_DELIVERED = 10000;
    public static final int MISSING = 1001, UNKNOWN_PLATFORM = 1002, BAD_PASSWORD = 1003, NOT_ON_DEVICE = 1004,
            NOT_LOGGED_IN = 1005, ACCOUNT_TAKEN = 1006, ALREADY_BOUND = 1007, UNKNOWN_EMAIL = 1008,
            WRONG_CODE = 1009, UNKNOWN_ORDER = 1010, RECEIPT_MISMATCH = 1011, BAD_TOKEN = 1401, NOT_FOUND = 404;
    private static final String[][] COUNTRIES = {{"US", "United States", "1"}, {"GB", "United Kingdom", "44"},
            {"JP", "Japan", "81"}, {"KR", "Korea", "82"}, {"TW", "Taiwan", "886"}, {"HK", "Hong Kong", "852"},
            {"TH", "Thailand", "66"}, {"VN", "Vietnam", "84"}};

    /** MFConfig fields sent at entry (app_id is the requesting app's). */
    public final Map<String, Object> config = Collections.synchronizedMap(new LinkedHashMap<>());
    /** When false, entry logs in only a user whose token is valid (else it answers without user). */
    public volatile boolean visitorLogin = true;
    public final List<String> forbiddenPackages = new CopyOnWriteArrayList<>();
    public final Map<String, Object> extInfo = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Price per product id, sent with each order created for it (none: the order has no price). */
    public final Map<String, String> prices = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Statistics events received: event, data (parsed), token. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** Password reset mails sent: to, link. */
    public final List<JSONObject> mails = new CopyOnWriteArrayList<>();
    /** Payment failure logs uploaded: the request's fields. */
    public final List<JSONObject> logs = new CopyOnWriteArrayList<>();

    private final HttpServer http;
    private final String base;
    private final Random random = new Random();
    private int seq = 100000;
    private String noticeContent = "", noticeHref = "", noticeForce = "0";
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> visitorOf = new HashMap<>(), currentOf = new HashMap<>();
    private final Map<String, Set<Account>> savedOn = new HashMap<>();
    private final Map<String, Integer> messages = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), fcmTokens = new HashMap<>(), statTokens = new HashMap<>();
    private final Map<String, JSONObject> caches = new LinkedHashMap<>(), orders = new LinkedHashMap<>();

    private static final class Account {
        String uid, username, userType, token, password, email, phone, pendingPhone, pendingCode;
        final Map<String, String> ids = new HashMap<>();
    }

    private SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        config.put("theme", "");
        config.put("verify_mode", "off");
        config.put("verify_version", "");
        config.put("sandbox_version", "");
        config.put("gamehub_url", base + "/web/gamehub");
        config.put("user_center", base + "/web/user_center");
        config.put("customer", base + "/web/customer");
        config.put("facebook_page", base + "/web/fans");
        config.put("dr_limit", "5,20,50");
        config.put("cs_ctrl", "1");
        config.put("assess_ctrl", "1");
        config.put("with_messenger", "0");
        config.put("login_portal", "mbean,google,facebook,playgame");
        config.put("purchase_push_rate", "{\"appsflyer\":100,\"facebook\":100,\"firebase\":100}");
        config.put("cache_time", 0);
    }

    /** Starts a server on a free loopback port. */
    public static SdkServer start() {
        try {
            SdkServer s = new SdkServer();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void setNotice(String content, String href, String force) {
        noticeContent = content;
        noticeHref = href;
        noticeForce = force;
    }

    /** n new customer-service messages for username. */
    public synchronized void addMessages(String username, int n) {
        messages.merge(username, n, Integer::sum);
    }

    /** An account of platform (MBean, Facebook, Google, PlayGame) with its id; returns its uid. */
    public synchronized String addAccount(String platform, String account, String password, String email) {
        Account a = newAccount(platform, account);
        a.ids.put(platform, account);
        a.password = password;
        a.email = email;
        return a.uid;
    }

    /** The last code texted to phone (dial code and number), or null. */
    public synchronized String sentCode(String phone) {
        return codes.get(phone);
    }

    public synchronized String fcmToken(String username) {
        return fcmTokens.get(username);
    }

    /** The order (order_id, uuid, product_id, extInfo, uid, paid), or null. */
    public synchronized JSONObject order(String orderId) {
        JSONObject o = findOrder(orderId);
        return o == null ? null : (JSONObject) o.clone();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath();
        Object answer;
        try {
            answer = route(path, p, ex.getRequestHeaders().getFirst("Accept-Language"));
        } catch (RuntimeException e) {
            answer = fail(500, "server error: " + e);
        }
        int status = answer instanceof JSONObject && ((JSONObject) answer).getIntValue("messageCode") == NOT_FOUND ? 404 : 200;
        String body = answer instanceof String ? (String) answer : JSON.toJSONString(answer);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html; charset=utf-8"
                : answer instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(String path, Map<String, String> p, String language) {
        if (path.startsWith("/rest/v3/agreement/")) return agreement(path.substring(19));
        if (path.startsWith("/web/") || path.startsWith("/rest/v2/pay")) return page(path, p);
        switch (path) {
            case "/rest/v3/entry": return entry(p);
            case "/rest/v3/switch": return mfSwitch(p);
            case "/rest/v3/device/auth": return deviceAuth(p);
            case "/rest/v3/bind": return bind(p);
            case "/rest/v3/reset": return reset(p);
            case "/rest/v3/messages": {
                int m = messages.getOrDefault(p.get("username"), 0);
                return ok(new JSONObject().fluentPut("newMessage", m).fluentPut("messageIndex", m));
            }
            case "/rest/v3/games/plugin": return ok(new JSONArray(new ArrayList<>(forbiddenPackages)));
            case "/order/extra": {
                JSONObject info = new JSONObject(new LinkedHashMap<>(extInfo));
                return ok(info.fluentPut("server_time", System.currentTimeMillis()));
            }
            case "/rest/v3/country": return country(language);
            case "/rest/v3/set/fcm/token": {
                if (empty(p.get("fcm_token"))) return fail(MISSING, "fcm_token missing");
                fcmTokens.put(p.get("username"), p.get("fcm_token"));
                return ok(null);
            }
            case "/rest/v3/bind/phone/send/code": return sendCode(p);
            case "/rest/v3/bind/phone": return bindPhone(p);
            case "/rest/v2/client/cache/set": return cacheSet(p);
            case "/rest/v2/client/cache/get": return cacheGet(p);
            case "/rest/v3/order/create": return createOrder(p);
            case "/rest/v3/pay/notify/GooglePlay": {
                Object r = notify(p);
                return r == null ? "ok" : r;
            }
            case "/rest/v3/pay/notify/OneStore": {
                Object r = notify(p);
                return r == null ? ok("ok") : r;
            }
            case "/rest/v3/log/android": {
                logs.add(new JSONObject(new LinkedHashMap<>(p)));
                JSONObject o = findOrder(p.get("order_id"));
                boolean delivered = o != null && o.getBooleanValue("paid");
                return answer("success", delivered ? ORDER_DELIVERED : OK, delivered ? "order delivered" : "logged", null);
            }
            case "/api/v1/service/init": {
                if (empty(p.get("device_id"))) return fail(BAD_TOKEN, "device_id missing");
                String token = statTokens.computeIfAbsent(p.get("app_id") + "/" + p.get("device_id"), k -> "xtj" + hex());
                return answer("success", STAT_OK, "", new JSONObject().fluentPut("token", token));
            }
            case "/api/v1/service/event": {
                if (!statTokens.containsValue(p.get("token"))) return fail(BAD_TOKEN, "invalid token");
                events.add(new JSONObject().fluentPut("event", p.get("event"))
                        .fluentPut("data", JSON.parseObject(p.get("data"))).fluentPut("token", p.get("token")));
                return answer("success", STAT_OK, "", null);
            }
            default: return fail(NOT_FOUND, "no such path: " + path);
        }
    }

    // ---- accounts ----

    private Object entry(Map<String, String> p) {
        String dv = p.get("dv_id");
        if (empty(dv)) return fail(MISSING, "dv_id missing");
        Account user = byToken(p.get("token"));
        boolean isNew = false;
        if (user == null && visitorLogin) {
            user = find(visitorOf.get(dv));
            // A visitor that was bound is no longer the device's visitor.
            if (user == null || !user.userType.equals("Visitor")) {
                user = newAccount("Visitor", null);
                visitorOf.put(dv, user.uid);
                isNew = true;
            }
        }
        JSONObject cfg = new JSONObject(new LinkedHashMap<>(config)).fluentPut("app_id", p.get("app_id"));
        JSONObject data = new JSONObject(true).fluentPut("config", cfg)
                .fluentPut("notice", new JSONObject().fluentPut("content", noticeContent)
                        .fluentPut("href", noticeHref).fluentPut("force", noticeForce));
        JSONArray saved = new JSONArray();
        for (Account a : savedOn.getOrDefault(dv, Collections.emptySet())) {
            saved.add(new JSONObject().fluentPut("username", a.username).fluentPut("from", a.userType));
        }
        data.put("device_users", saved);
        if (user == null) return answer("success", OK, "login required", data);
        currentOf.put(dv, user.uid);
        return ok(data.fluentPut("user", user(user, isNew)));
    }

    private Object mfSwitch(Map<String, String> p) {
        String platform = p.get("platform"), id = p.get("account");
        if (!isPlatform(platform)) return fail(UNKNOWN_PLATFORM, "unknown platform " + platform);
        if (empty(id)) return fail(MISSING, "account missing");
        Account a = byId(platform, id);
        boolean isNew = false;
        if (platform.equals("MBean")) {
            if (a == null || empty(a.password) || !a.password.equals(p.get("password"))) return fail(BAD_PASSWORD, "wrong account or password");
        } else if (a == null) {
            a = newAccount(platform, id);
            a.ids.put(platform, id);
            a.email = p.get("email");
            isNew = true;
        }
        return login(p.get("dv_id"), a, isNew);
    }

    private Object deviceAuth(Map<String, String> p) {
        for (Account a : savedOn.getOrDefault(p.get("dv_id"), Collections.emptySet())) {
            if (a.userType.equals(p.get("platform")) && a.username.equals(p.get("account"))) {
                return login(p.get("dv_id"), a, false);
            }
        }
        return fail(NOT_ON_DEVICE, "account not saved on this device");
    }

    private Object bind(Map<String, String> p) {
        String platform = p.get("platform"), id = p.get("account");
        Account a = find(currentOf.get(p.get("dv_id")));
        if (a == null) return fail(NOT_LOGGED_IN, "not logged in");
        if (!isPlatform(platform)) return fail(UNKNOWN_PLATFORM, "unknown platform " + platform);
        if (empty(id) || platform.equals("MBean") && empty(p.get("password"))) return fail(MISSING, "account or password missing");
        if (!a.userType.equals("Visitor")) return fail(ALREADY_BOUND, "user already bound");
        if (byId(platform, id) != null) return fail(ACCOUNT_TAKEN, "account already bound to another user");
        a.ids.put(platform, id);
        a.userType = platform;
        a.username = id;
        a.password = p.getOrDefault("password", "");
        if (!empty(p.get("email"))) a.email = p.get("email");
        return login(p.get("dv_id"), a, false);
    }

    private Object reset(Map<String, String> p) {
        String email = p.get("email");
        for (Account a : accounts) {
            if (!empty(email) && email.equalsIgnoreCase(a.email)) {
                mails.add(new JSONObject().fluentPut("to", email).fluentPut("link", base + "/web/reset?uid=" + a.uid + "&key=" + hex()));
                return answer("success", OK, "a reset link was sent to " + email, null);
            }
        }
        return fail(UNKNOWN_EMAIL, "e-mail not registered");
    }

    private Object sendCode(Map<String, String> p) {
        Account a = byToken(p.get("token"));
        if (a == null) return fail(NOT_LOGGED_IN, "not logged in");
        String phone = p.getOrDefault("dialcode", "") + p.getOrDefault("phone", "");
        if (!p.getOrDefault("phone", "").matches("[0-9]{5,15}")) return fail(MISSING, "invalid phone number");
        a.pendingPhone = phone;
        a.pendingCode = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(phone, a.pendingCode);
        return answer("success", OK, "code sent", null);
    }

    private Object bindPhone(Map<String, String> p) {
        Account a = byToken(p.get("token"));
        if (a == null) return fail(NOT_LOGGED_IN, "not logged in");
        if (a.pendingCode == null || !a.pendingCode.equals(p.get("code"))) return fail(WRONG_CODE, "wrong code");
        a.phone = a.pendingPhone;
        a.pendingCode = null;
        return ok(new JSONObject().fluentPut("phone", a.phone));
    }

    private Object login(String dv, Account a, boolean isNew) {
        if (!empty(dv)) {
            currentOf.put(dv, a.uid);
            savedOn.computeIfAbsent(dv, k -> new LinkedHashSet<>()).add(a);
        }
        return ok(user(a, isNew));
    }

    private Account newAccount(String type, String username) {
        Account a = new Account();
        a.uid = String.valueOf(++seq);
        a.userType = type;
        a.username = username != null ? username : "Visitor_" + a.uid;
        a.token = hex() + hex();
        accounts.add(a);
        return a;
    }

    private JSONObject user(Account a, boolean isNew) {
        return new JSONObject(true).fluentPut("uid", a.uid).fluentPut("username", a.username)
                .fluentPut("userType", a.userType).fluentPut("token", a.token).fluentPut("new", isNew ? 1 : 0);
    }

    private Account find(String uid) {
        for (Account a : accounts) if (a.uid.equals(uid)) return a;
        return null;
    }

    private Account byToken(String token) {
        for (Account a : accounts) if (a.token.equals(token)) return a;
        return null;
    }

    private Account byId(String platform, String id) {
        for (Account a : accounts) if (id.equals(a.ids.get(platform))) return a;
        return null;
    }

    private static boolean isPlatform(String p) {
        return "MBean".equals(p) || "Facebook".equals(p) || "Google".equals(p) || "PlayGame".equals(p);
    }

    // ---- game data, orders, pages ----

    private Object cacheSet(Map<String, String> p) {
        if (empty(p.get("cache_id")) || p.get("data") == null) return fail(MISSING, "cache_id or data missing");
        String key = p.get("app_id") + "/" + p.get("device_id") + "/" + p.get("cache_id");
        caches.remove(key); // a new value goes last, as the newest
        caches.put(key, new JSONObject(true)
                .fluentPut("cache_id", p.get("cache_id")).fluentPut("data", p.get("data"))
                .fluentPut("update_time", System.currentTimeMillis()));
        return ok(null);
    }

    /** Entries of the app and device whose cache id starts with query; page counts from 1. */
    private Object cacheGet(Map<String, String> p) {
        String prefix = p.get("app_id") + "/" + p.get("device_id") + "/" + p.getOrDefault("query", "");
        List<JSONObject> found = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : caches.entrySet()) if (e.getKey().startsWith(prefix)) found.add(e.getValue());
        if ("desc".equals(p.get("sort"))) Collections.reverse(found);
        int page = Math.max(1, parseInt(p.get("page"), 1)), size = Math.max(1, parseInt(p.get("size"), 20));
        int from = Math.min(found.size(), (page - 1) * size);
        return ok(new JSONObject(true).fluentPut("page", page).fluentPut("size", size)
                .fluentPut("total", found.size())
                .fluentPut("list", new JSONArray(new ArrayList<>(found.subList(from, Math.min(found.size(), from + size))))));
    }

    private Object createOrder(Map<String, String> p) {
        Account a = byToken(p.get("token"));
        if (a == null) return fail(NOT_LOGGED_IN, "not logged in");
        if (empty(p.get("product_id"))) return fail(MISSING, "product_id missing");
        String id = "MF" + (++seq);
        JSONObject o = new JSONObject(true).fluentPut("order_id", id).fluentPut("uuid", p.get("uuid"))
                .fluentPut("product_id", p.get("product_id")).fluentPut("extInfo", p.get("extInfo"))
                .fluentPut("uid", a.uid).fluentPut("paid", false);
        orders.put(id, o);
        return ok(new JSONObject(true).fluentPut("order_id", id).fluentPut("uuid", p.get("uuid"))
                .fluentPut("product_id", p.get("product_id")).fluentPut("price", prices.get(p.get("product_id"))));
    }

    /** Null when the receipt pays the order (which is marked paid), else the failure. */
    private Object notify(Map<String, String> p) {
        JSONObject o = findOrder(p.get("order_id"));
        if (o == null) return fail(UNKNOWN_ORDER, "unknown order");
        JSONObject receipt;
        try {
            receipt = JSON.parseObject(p.get("originalJson"));
        } catch (RuntimeException e) {
            receipt = null;
        }
        String product = o.getString("product_id");
        boolean match = receipt != null && (product.equals(receipt.getString("productId"))
                || receipt.getJSONArray("productIds") != null && receipt.getJSONArray("productIds").contains(product));
        if (!match || receipt.getIntValue("purchaseState") != 0) return fail(RECEIPT_MISMATCH, "receipt does not pay this order");
        o.put("paid", true);
        return null;
    }

    private JSONObject findOrder(String id) {
        if (id == null) return null;
        for (JSONObject o : orders.values()) if (id.equals(o.getString("order_id")) || id.equals(o.getString("uuid"))) return o;
        return null;
    }

    private Object agreement(String type) {
        String title = "terms".equals(type) ? "Terms of Service" : "policy".equals(type) ? "Privacy Policy"
                : "rules".equals(type) ? "Game Rules" : null;
        if (title == null) return fail(NOT_FOUND, "no agreement " + type);
        return "<html><body><h1>" + title + "</h1><p>The " + title.toLowerCase(Locale.ROOT) + " of this game.</p></body></html>";
    }

    private Object page(String path, Map<String, String> p) {
        StringBuilder sb = new StringBuilder("<html><body><h1>").append(path).append("</h1><ul>");
        for (Map.Entry<String, String> e : p.entrySet()) sb.append("<li>").append(e.getKey()).append(": ").append(e.getValue()).append("</li>");
        return sb.append("</ul></body></html>").toString();
    }

    /** The country of the request's Accept-Language region (United States when none is supported). */
    private Object country(String language) {
        String region = language == null ? "" : Locale.forLanguageTag(language.split(",")[0].trim()).getCountry();
        JSONObject local = null;
        JSONArray all = new JSONArray();
        for (String[] c : COUNTRIES) {
            JSONObject o = new JSONObject().fluentPut("code", c[0]).fluentPut("name", c[1]).fluentPut("dialcode", c[2]);
            all.add(o);
            if (c[0].equals(region)) local = o;
        }
        JSONObject info = (JSONObject) (local != null ? local : all.getJSONObject(0)).clone();
        return ok(info.fluentPut("countries", all));
    }

    // ---- helpers ----

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static JSONObject answer(String status, int code, String message, Object data) {
        return new JSONObject(true).fluentPut("status", status).fluentPut("messageCode", code)
                .fluentPut("message", message).fluentPut("data", data);
    }

    private static JSONObject ok(Object data) {
        return answer("success", OK, "", data);
    }

    private static JSONObject fail(int code, String message) {
        return answer("fail", code, message, null);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private String hex() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }
}
