// Stand-in for the app's backend, which can't be had: a small HTTP server on localhost that serves
// the endpoints the app calls (paths of the Retrofit interfaces in */api/*.kt) with the response
// envelope BaseModel reads ({code, msg, message, data}; code 200 = success). It works on data it
// keeps: seed.json (loaded from the class path at start) and the state requests change.
// Paths whose declaring code is missing from the tree are chosen here: center ApiLogin's
// oauth/client/anno/phoneLogin and .../passwordLogin, main StaticService's
// static/{tenant}/bottom/template{_templateId}.json, style StaticService's static/{tenant}/config/share.json.
// The tenant is named as the app's "tenant" header carries it or as GlobalConfig.tenantDecode; the
// login token comes in the "token" header.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    static final int OK = 200, FAIL = 500, NOT_FOUND = 404;
    // Session codes the app knows (style/base/Request.kt)
    static final int SESSION_TIME_OUT = 40001, SESSION_LOST_TOKEN = 40003, SESSION_TOKEN_ERROR = 40005;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final long CODE_TTL_MS = 5 * 60 * 1000;

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();
    final JsonArray tenants;
    final JsonArray users;
    private final Map<String, Session> sessionsByToken = new HashMap<>();
    private final Map<String, Session> sessionsByRefresh = new HashMap<>();
    final Map<String, AuthCode> authCodes = new HashMap<>();
    /** Tokens of sessions a code login issued: the phone's code was checked, so it may set a password once (Center). */
    final Set<String> codeLogins = new HashSet<>();

    /** An endpoint: computes the data of a success answer, or throws Fail. */
    interface Handler { Object handle(Req q); }

    record Route(Pattern pattern, List<String> names, Handler handler) {}

    record Session(JsonObject user, JsonObject tenant, String token, String refreshToken) {}

    record AuthCode(String code, long expiresAt) {}

    /** A refused request: answered with this code and message in the envelope. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    /** A file this server does not hold: answered with HTTP status 404, as a file server does. */
    static final class Missing extends Fail {
        Missing(String msg) { super(NOT_FOUND, msg); }
    }

    /** An answer sent as is, not in the envelope (pages the app opens in a web view). */
    record Raw(String contentType, String text) {}

    /** A binary answer sent as is (files the app downloads). */
    record Bytes(String contentType, byte[] bytes) {}

    /** An answer that sends the client on to another address (307), e.g. a WebSocket to its own port. */
    record Redirect(String location) {}

    private BackendServer(int port) throws IOException {
        JsonObject seed;
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        tenants = seed.getAsJsonArray("tenants");
        users = seed.getAsJsonArray("users");
        registerRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(executor);
        http.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start: " + e.getMessage(), e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** GlobalConfig.baseUrl. Paths "api/x" and "/api/x" of the interfaces both reach route "x". */
    public String baseUrl() { return "http://localhost:" + port() + "/api/"; }

    /** GlobalConfig.baseStaticUrl: static JSON under static/{tenant}/... */
    public String staticUrl() { return "http://localhost:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8900);
        System.out.println("backend stand-in: baseUrl " + server.baseUrl() + "  staticUrl " + server.staticUrl());
    }

    // ---------------------------------------------------------------- routes

    private void registerRoutes() {
        // program start (main/api MainService, style/api ApiService)
        on("interact/client/protocol/getByType", this::protocolByType);
        on("layout/client/configureClient/queryAdvertisementList", this::advertisements);
        on("static/{tenant}/ads/{name}", this::adFile);
        on("content/client/advertisement/getPopupByNodeId", this::popupByNode);
        on("tenant/client/getByCode", this::tenantByCode);
        on("tenant/tenant/getTenantByAreaCode", this::tenantsByAreaCode);
        on("content/client/unifiedConfiguration/getUnifiedConfiguration", this::configuration);
        on("layout/client/nodeClient/getBottomNavigateNodeList", this::templates);
        on("content/client/skinClient/infoByNodeId", this::skinByNode);
        on("layout/client/appUpgradeClient/getAppUpgradeInfo", this::appUpgrade);
        // the user's session (style/api ApiService, center ApiLogin)
        on("oauth/client/anno/authcode", this::authCode);
        on("oauth/client/anno/phoneLogin", this::phoneLogin);
        on("oauth/client/anno/passwordLogin", this::passwordLogin);
        on("oauth/client/anno/thirdPartyLogin", this::thirdPartyLogin);
        on("oauth/client/anno/refreshToken", this::refreshToken);
        on("oauth/client/anno/getNewTenantToken", this::newTenantToken);
        on("oauth/client/user/getUserDetail", this::userDetail);
        // static files under baseStaticUrl
        on("static/{tenant}/bottom/template{suffix}.json", this::bottomTabs);
        on("static/{tenant}/config/share.json", this::shareConfig);
        on("static/{tenant}/list/{nodeId}.json", this::columnList);
        on("static/{tenant}/protocol/{type}.html", this::protocolPage);
        // each module's endpoints, in a file of its own beside this one: Name.register(this);
        Interactions.register(this);
        Shares.register(this);
        Comments.register(this);
        News.register(this);
        Files.register(this);
        Services.register(this);
        Mall.register(this);
        Music.register(this);
        Center.register(this);
        Platform.register(this);
        Videos.register(this);
        NewsDetails.register(this);
        Lives.register(this);
        Search.register(this);
        NewsPages.register(this);
        Channels.register(this);
        Media.register(this);
        CenterMore.register(this);
    }

    /** Adds a route; "{name}" in the pattern matches one path segment part, read with q.var(name). */
    void on(String pattern, Handler handler) {
        List<String> names = new ArrayList<>();
        StringBuilder regex = new StringBuilder();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(pattern);
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(pattern.substring(last, m.start()))).append("([^/]*?)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(pattern.substring(last)));
        routes.add(new Route(Pattern.compile(regex.toString()), names, handler));
    }

    // ---------------------------------------------------------------- program start

    private Object protocolByType(Req q) {
        String type = q.required("type");
        for (JsonElement e : q.tenant().getAsJsonArray("protocols")) {
            JsonObject p = e.getAsJsonObject();
            if (type.equals(p.get("type").getAsString())) {
                JsonObject out = p.deepCopy();
                out.addProperty("url", "http://" + q.host + "/static/" + key(q.tenant()) + "/protocol/" + type + ".html");
                return out;
            }
        }
        throw new Fail(FAIL, "协议不存在");
    }

    private Object protocolPage(Req q) {
        JsonObject tenant = tenantOrFail(q.var("tenant"));
        for (JsonElement e : tenant.getAsJsonArray("protocols")) {
            JsonObject p = e.getAsJsonObject();
            if (q.var("type").equals(p.get("type").getAsString())) {
                return new Raw("text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>"
                        + p.get("name").getAsString() + "</title></head><body><h3>" + p.get("name").getAsString()
                        + "</h3>" + p.get("content").getAsString() + "</body></html>");
            }
        }
        throw new Missing("协议不存在");
    }

    private Object advertisements(Req q) {
        JsonObject ads = q.tenant().getAsJsonObject("ads").deepCopy();
        JsonArray shown = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement e : ads.getAsJsonArray("voList")) {
            JsonObject ad = e.getAsJsonObject();
            if (!ad.has("endTime") || ad.get("endTime").getAsLong() > now) shown.add(ad);
            // the ad's files, seeded by name, are served under this host (the app downloads them ahead)
            for (String k : new String[] {"imageUrl", "videoUrl"}) {
                if (ad.has(k) && ad.get(k).isJsonPrimitive()) ad.addProperty(k, "http://" + q.host + "/static/" + code(q.tenant()) + "/ads/" + ad.get(k).getAsString());
            }
        }
        ads.add("voList", shown);
        return ads;
    }

    private Object adFile(Req q) {
        JsonObject file = tenantOrFail(q.var("tenant")).getAsJsonObject("adFiles").getAsJsonObject(q.var("name"));
        if (file == null) throw new Missing("文件不存在");
        return new Bytes(file.get("type").getAsString(), Base64.getDecoder().decode(file.get("base64").getAsString()));
    }

    /** The pop-up ad of the column the request names, or none. */
    private Object popupByNode(Req q) {
        String nodeId = q.required("nodeId");
        JsonArray popups = q.tenant().has("popups") ? q.tenant().getAsJsonArray("popups") : new JsonArray();
        for (JsonElement e : popups) {
            if (!nodeId.equals(e.getAsJsonObject().get("nodeId").getAsString())) continue;
            // its image, seeded by name among the ad files, is served under this host
            JsonObject popup = e.getAsJsonObject().deepCopy();
            popup.addProperty("imageUrl", "http://" + q.host + "/static/" + code(q.tenant()) + "/ads/" + popup.get("imageUrl").getAsString());
            return popup;
        }
        return JsonNull.INSTANCE;
    }

    private Object tenantByCode(Req q) {
        JsonObject tenant = tenantOrFail(q.required("code"));
        JsonObject logo = tenant.getAsJsonObject("logo").deepCopy();
        logo.addProperty("name", tenant.get("name").getAsString());
        logo.addProperty("code", code(tenant));
        return logo;
    }

    private Object tenantsByAreaCode(Req q) {
        String areaCode = q.required("areaCode");
        JsonArray out = new JsonArray();
        for (JsonElement e : tenants) {
            JsonObject t = e.getAsJsonObject();
            if (t.getAsJsonArray("areaCodes").contains(new JsonPrimitive(areaCode))) out.add(tenantModel(t));
        }
        return out;
    }

    private Object configuration(Req q) {
        return tenantOrFail(q.required("tenant")).get("configuration");
    }

    private Object templates(Req q) {
        JsonArray out = new JsonArray();
        for (JsonElement e : q.tenant().getAsJsonArray("templates")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.remove("skin");
            t.remove("bottomTabs");
            out.add(t);
        }
        return out;
    }

    private Object skinByNode(Req q) {
        return template(q.tenant(), q.str("id")).get("skin");
    }

    private Object bottomTabs(Req q) {
        String suffix = q.var("suffix");
        if (!suffix.isEmpty() && !suffix.startsWith("_")) throw new Fail(NOT_FOUND, "底部导航不存在");
        JsonObject template = template(tenantOrFail(q.var("tenant")), suffix.isEmpty() ? "" : suffix.substring(1));
        JsonObject bottom = new JsonObject();
        bottom.add("id", template.get("id"));
        bottom.add("name", template.get("name"));
        bottom.add("columns", template.get("bottomTabs"));
        JsonArray out = new JsonArray();
        out.add(bottom);
        return out;
    }

    private Object shareConfig(Req q) {
        return tenantOrFail(q.var("tenant")).get("share");
    }

    /** A navigation node answers its columns; a column node answers its news as one list component. */
    private Object columnList(Req q) {
        JsonObject tenant = tenantOrFail(q.var("tenant"));
        String nodeId = q.var("nodeId");
        JsonArray columns = new JsonArray();
        JsonObject column = null;
        for (JsonElement e : tenant.getAsJsonArray("columns")) {
            JsonObject c = e.getAsJsonObject();
            if (nodeId.equals(c.get("parentId").getAsString())) columns.add(c);
            if (nodeId.equals(c.get("id").getAsString())) column = c;
        }
        JsonObject prop = new JsonObject();
        String code;
        if (!columns.isEmpty()) {
            code = "component_navigation";
            prop.add("columns", columns);
            prop.addProperty("activeIdx", 0);
        } else if (column != null) {
            code = "component_infinity_content";
            JsonArray items = new JsonArray();
            for (JsonElement e : tenant.getAsJsonArray("news")) {
                JsonObject n = e.getAsJsonObject();
                if (nodeId.equals(n.get("columnId").getAsString())) items.add(newsItem(tenant, n));
            }
            int limit = 10;
            JsonArray page = new JsonArray();
            for (int i = 0; i < Math.min(limit, items.size()); i++) page.add(items.get(i));
            prop.add("dataList", page);
            prop.addProperty("listTitle", column.get("title").getAsString());
            prop.addProperty("total", String.valueOf(items.size()));
            prop.addProperty("limits", String.valueOf(limit));
            prop.addProperty("start", 1);
            prop.addProperty("totalPage", String.valueOf((items.size() + limit - 1) / limit));
        } else {
            throw new Fail(NOT_FOUND, "栏目不存在");
        }
        JsonObject component = new JsonObject();
        component.addProperty("componentCode", code);
        component.addProperty("nodeId", nodeId);
        component.addProperty("nodeComponentId", nodeId + "-1");
        component.addProperty("sortNum", "1");
        component.addProperty("itemViewType", 0);
        component.add("propValue", prop);
        JsonArray out = new JsonArray();
        out.add(component);
        return out;
    }

    private Object appUpgrade(Req q) {
        JsonObject latest = q.tenant().getAsJsonObject("upgrade");
        int installed;
        try {
            installed = Integer.parseInt(q.required("versionCodeOfAndroid"));
        } catch (NumberFormatException e) {
            throw new Fail(FAIL, "版本号错误");
        }
        JsonObject out = latest.deepCopy();
        out.addProperty("isHasUpdate", latest.get("versionCode").getAsInt() > installed);
        return out;
    }

    // ---------------------------------------------------------------- the user's session

    /** Issues an SMS code for a phone and purpose; the answer carries it (debug builds fill it in). */
    private Object authCode(Req q) {
        String phone = phone(q);
        String code = String.format("%06d", random.nextInt(1_000_000));
        authCodes.put(key(q.tenant()) + "|" + phone + "|" + codeType(q),
                new AuthCode(code, System.currentTimeMillis() + CODE_TTL_MS));
        JsonObject out = new JsonObject();
        out.addProperty("authCode", code);
        return out;
    }

    /** Login with phone and SMS code; a phone without an account gets one. */
    private Object phoneLogin(Req q) {
        String phone = phone(q);
        AuthCode issued = authCodes.get(key(q.tenant()) + "|" + phone + "|" + codeType(q));
        if (issued == null || issued.expiresAt() < System.currentTimeMillis() || !issued.code().equals(q.str("authCode"))) {
            throw new Fail(FAIL, "验证码错误或已过期");
        }
        authCodes.remove(key(q.tenant()) + "|" + phone + "|" + codeType(q));
        JsonObject user = userBy("phone", phone);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("userId", "u" + (1001 + users.size()));
            user.addProperty("phone", phone);
            user.addProperty("nickName", "用户" + phone.substring(phone.length() - 4));
            user.addProperty("avatar", "");
            user.addProperty("sexDesc", "");
            user.add("thirdPartyInfo", new JsonArray());
            users.add(user);
        }
        if ("1".equals(q.str("isOpenLogin")) && q.str("openType") != null && q.str("openId") != null) {
            JsonObject bind = new JsonObject();
            bind.addProperty("openType", q.str("openType"));
            bind.addProperty("openId", q.str("openId"));
            bind.addProperty("isBindStatus", true);
            user.getAsJsonArray("thirdPartyInfo").add(bind);
        }
        JsonObject session = newSession(user, q.tenant());
        codeLogins.add(session.get("token").getAsString());
        return session;
    }

    /** Login with phone and password; the password may come plain or as its MD5 hex. */
    private Object passwordLogin(Req q) {
        String phone = phone(q);
        String password = q.required("password");
        JsonObject user = userBy("phone", phone);
        if (user == null || !user.has("password")) throw new Fail(FAIL, "账号或密码错误");
        String stored = user.get("password").getAsString();
        if (!stored.equals(password) && !md5(stored).equalsIgnoreCase(password) && !stored.equalsIgnoreCase(md5(password))) throw new Fail(FAIL, "账号或密码错误");
        return newSession(user, q.tenant());
    }

    private Object thirdPartyLogin(Req q) {
        String openType = q.required("openType"), openId = q.required("openId");
        for (JsonElement e : users) {
            for (JsonElement b : e.getAsJsonObject().getAsJsonArray("thirdPartyInfo")) {
                JsonObject bind = b.getAsJsonObject();
                if (openType.equals(bind.get("openType").getAsString()) && openId.equals(bind.get("openId").getAsString())
                        && bind.get("isBindStatus").getAsBoolean()) {
                    return newSession(e.getAsJsonObject(), q.tenant());
                }
            }
        }
        throw new Fail(FAIL, "该账号未绑定手机号");
    }

    /** Swaps a refresh token for a new token pair; the old pair stops working. */
    private Object refreshToken(Req q) {
        Session old = sessionsByRefresh.remove(q.required("refreshToken"));
        if (old == null) throw new Fail(SESSION_TIME_OUT, "登录信息已过期，请重新登录");
        sessionsByToken.remove(old.token());
        return newSession(old.user(), old.tenant());
    }

    private Object newTenantToken(Req q) {
        Session source = sessionsByToken.get(q.required("sourceToken"));
        if (source == null) throw new Fail(SESSION_TOKEN_ERROR, "登录信息无效");
        return newSession(source.user(), tenantOrFail(q.required("targetTenant")));
    }

    private Object userDetail(Req q) {
        return userJson(q.session().user());
    }

    // ---------------------------------------------------------------- helpers

    JsonObject newSession(JsonObject user, JsonObject tenant) {
        Session s = new Session(user, tenant, randomToken(), randomToken());
        sessionsByToken.put(s.token(), s);
        sessionsByRefresh.put(s.refreshToken(), s);
        JsonObject out = userJson(user);
        out.addProperty("token", s.token());
        out.addProperty("refreshToken", s.refreshToken());
        out.addProperty("tenant", key(tenant));
        return out;
    }

    static JsonObject userJson(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("password");
        return out;
    }

    JsonObject userBy(String field, String value) {
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (u.has(field) && value.equals(u.get(field).getAsString())) return u;
        }
        return null;
    }

    private static String phone(Req q) {
        String phone = q.str("phone");
        if (phone == null) phone = q.str("account");
        if (phone == null || !phone.matches("\\d{11}")) throw new Fail(FAIL, "请输入正确的手机号");
        return phone;
    }

    private static String codeType(Req q) {
        String type = q.str("authCodeType");
        return type == null || type.isEmpty() ? "login" : type;
    }

    /** The template by id; a blank id is the tenant's default template. */
    private static JsonObject template(JsonObject tenant, String id) {
        for (JsonElement e : tenant.getAsJsonArray("templates")) {
            JsonObject t = e.getAsJsonObject();
            if (id == null || id.isEmpty() ? t.get("isDefault").getAsBoolean() : id.equals(t.get("id").getAsString())) return t;
        }
        throw new Fail(NOT_FOUND, "模板不存在");
    }

    /** A news item as a list entry (DataListModel), its counts taken from the current state. */
    static JsonObject newsItem(JsonObject tenant, JsonObject news) {
        JsonObject item = news.deepCopy();
        item.remove("content");
        int comments = 0;
        for (JsonElement c : tenant.getAsJsonArray("comments")) {
            if (news.get("id").getAsString().equals(c.getAsJsonObject().get("contentId").getAsString())) comments++;
        }
        item.addProperty("jumpId", news.get("id").getAsString());
        item.addProperty("commentCount", String.valueOf(comments));
        return item;
    }

    private JsonObject tenantModel(JsonObject t) {
        JsonObject m = new JsonObject();
        m.addProperty("code", code(t));
        m.addProperty("tenant", key(t));
        m.add("name", t.get("name"));
        m.add("language", t.get("language"));
        m.add("areaCodes", t.get("areaCodes"));
        return m;
    }

    /** The tenant as the app's tenant header carries it. */
    /** Page `current` (size `size`) of the items: {current, pages, total, records}. */
    static JsonObject page(Req q, List<JsonObject> items) {
        int current = Math.max(1, intOf(q.str("current"), 1)), size = Math.max(1, intOf(q.str("size"), 10));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(items.size(), current * size); i++) records.add(items.get(i));
        JsonObject out = new JsonObject();
        out.addProperty("current", current);
        out.addProperty("pages", Math.max(1, (items.size() + size - 1) / size));
        out.addProperty("total", items.size());
        out.add("records", records);
        return out;
    }

    static int intOf(String v, int fallback) {
        try { return v == null ? fallback : Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return fallback; }
    }

    static String key(JsonObject tenant) {
        return tenant.has("key") ? tenant.get("key").getAsString()
                : Base64.getEncoder().encodeToString(tenant.get("code").getAsString().getBytes(StandardCharsets.UTF_8));
    }

    /** The tenant's plain code where known (seeded, or learnt from a request), else its key. */
    static String code(JsonObject tenant) {
        return tenant.has("code") ? tenant.get("code").getAsString() : key(tenant);
    }

    /**
     * The tenant the app names by value: either as its tenant header carries it (the key) or as its
     * base64 text stands for (GlobalConfig.tenantDecode); then the plain form is remembered.
     */
    JsonObject findTenant(String value) {
        if (value == null || value.isEmpty()) return null;
        String encoded = Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
        for (JsonElement e : tenants) {
            JsonObject t = e.getAsJsonObject();
            if (value.equals(key(t))) return t;
            if (encoded.equals(key(t))) {
                if (!t.has("code")) t.addProperty("code", value);
                return t;
            }
        }
        return null;
    }

    JsonObject tenantOrFail(String value) {
        JsonObject t = findTenant(value);
        if (t == null) throw new Fail(NOT_FOUND, "租户不存在");
        return t;
    }

    String randomToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    /** A request: path variables, query, body (JSON or form), headers, and the tenant and session it names. */
    final class Req {
        final Map<String, String> vars = new HashMap<>();
        final Map<String, String> query;
        final JsonElement body;
        final HttpExchange exchange;
        final String host;

        Req(HttpExchange exchange, JsonElement body) {
            this.exchange = exchange;
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
            this.body = body;
            String h = exchange.getRequestHeaders().getFirst("Host");
            this.host = h != null ? h : "localhost:" + port();
        }

        String var(String name) { return vars.get(name); }

        String header(String name) { return exchange.getRequestHeaders().getFirst(name); }

        /** A field of the body object, else a query parameter, else null. */
        String str(String name) {
            if (body != null && body.isJsonObject()) {
                JsonElement v = body.getAsJsonObject().get(name);
                if (v != null && !v.isJsonNull()) return v.isJsonPrimitive() ? v.getAsString() : v.toString();
            }
            return query.get(name);
        }

        String required(String name) {
            String v = str(name);
            if (v == null || v.isEmpty()) throw new Fail(FAIL, "缺少参数 " + name);
            return v;
        }

        /** The tenant named by the tenant header (or a tenant field); the first seeded one when none is named. */
        JsonObject tenant() {
            String named = header("tenant");
            if (named == null || named.isEmpty()) named = str("tenant");
            if (named == null || named.isEmpty()) return tenants.get(0).getAsJsonObject();
            return tenantOrFail(named);
        }

        /** The session of the token the app sends (header "token", or "Authorization: Bearer ..."). */
        Session session() {
            String token = header("token");
            String auth = header("Authorization");
            if ((token == null || token.isEmpty()) && auth != null && auth.startsWith("Bearer ")) token = auth.substring(7);
            if (token == null || token.isEmpty()) throw new Fail(SESSION_LOST_TOKEN, "请先登录");
            Session s = sessionsByToken.get(token);
            if (s == null) throw new Fail(SESSION_TOKEN_ERROR, "登录信息无效，请重新登录");
            String named = header("tenant");
            if (named != null && !named.isEmpty() && findTenant(named) != s.tenant()) {
                throw new Fail(SESSION_TOKEN_ERROR, "登录信息与租户不匹配");
            }
            return s;
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        try {
            JsonElement body = parseBody(ex);
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            while (path.startsWith("api/")) path = path.substring(4);
            answer = null;
            synchronized (this) {
                for (Route r : routes) {
                    Matcher m = r.pattern().matcher(path);
                    if (!m.matches()) continue;
                    Req q = new Req(ex, body);
                    for (int i = 0; i < r.names().size(); i++) q.vars.put(r.names().get(i), m.group(i + 1));
                    Object data = r.handler().handle(q);
                    answer = data instanceof Raw || data instanceof Bytes || data instanceof Redirect ? data : envelope(OK, "成功", data);
                    break;
                }
            }
            if (answer == null) {
                status = 404;
                throw new Fail(NOT_FOUND, "接口不存在: " + path);
            }
        } catch (Fail f) {
            if (f instanceof Missing) status = 404;
            answer = envelope(f.code, f.getMessage(), JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            status = 500;
            answer = envelope(FAIL, "服务器错误: " + e, JsonNull.INSTANCE);
        }
        if (answer instanceof Redirect r) {
            ex.getResponseHeaders().set("Location", r.location());
            ex.sendResponseHeaders(307, -1);
            ex.close();
            return;
        }
        String type = answer instanceof Raw raw ? raw.contentType() : answer instanceof Bytes b ? b.contentType() : "application/json; charset=utf-8";
        byte[] bytes = answer instanceof Bytes b ? b.bytes() : (answer instanceof Raw raw ? raw.text() : GSON.toJson((JsonElement) answer)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject envelope(int code, String msg, Object data) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("msg", msg);
        env.addProperty("message", msg);
        env.add("data", data instanceof JsonElement json ? json : GSON.toJsonTree(data));
        return env;
    }

    private static JsonElement parseBody(HttpExchange ex) throws IOException {
        byte[] bytes = ex.getRequestBody().readAllBytes();
        if (bytes.length == 0) return null;
        String text = new String(bytes, StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("x-www-form-urlencoded")) {
            JsonObject form = new JsonObject();
            parseForm(text).forEach(form::addProperty);
            return form;
        }
        if (type.contains("multipart/")) { ex.setAttribute("multipart", bytes); return null; }
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            throw new Fail(FAIL, "请求体不是 JSON");
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }
}
