package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the common interactions (style/api ApiService, DefaultApi): likes, collects, read
 * counts, counts and status, follows and other relations, votes, points. State lives in this
 * object, one per server; the starting counts come from the tenant's seeded news and comments,
 * the points rules and balances from seed.json's "interactions".
 */
final class Interactions {

    private final JsonObject seed;
    /** seed.json, whose lives, galleries, headlines and topics are held beside the tenants' contents. */
    private final JsonObject held;
    /** contentId -> ids of users who like it. */
    private final Map<String, Set<String>> likers = new HashMap<>();
    /** contentId -> likes beyond one per user (repeat likes). */
    private final Map<String, Integer> repeatLikes = new HashMap<>();
    /** userId -> "contentId" of each collected content or account. */
    private final Map<String, Set<String>> collects = new HashMap<>();
    private final Map<String, Integer> views = new HashMap<>();
    /** userId -> "relationType|targetType|targetId". */
    private final Map<String, Set<String>> relations = new HashMap<>();
    /** "contentId|nodeComponentId|position" -> votes; "userId|contentId|nodeComponentId" once each. */
    private final Map<String, Integer> votes = new HashMap<>();
    private final Set<String> voted = new LinkedHashSet<>();
    private final Map<String, Integer> points = new HashMap<>();
    /** "userId|rule|contentId": content-bound points are given once. */
    private final Set<String> awarded = new LinkedHashSet<>();

    /** Told of each change of a balance: user, rule (dataSource), points; the mall keeps these as records. */
    interface PointsListener { void changed(String user, int rule, int points); }
    private static final Map<BackendServer, Interactions> BY_SERVER = new java.util.WeakHashMap<>();
    PointsListener pointsListener = (user, rule, n) -> {};

    /** userId -> ids of the contents the user read (incrViewNum with a session), oldest first. */
    private final Map<String, Set<String>> reads = new HashMap<>();

    /** The user's collected ids, oldest first (the live set: CenterMore lists and empties it). */
    Set<String> collectsOf(String user) { return collects.computeIfAbsent(user, k -> new LinkedHashSet<>()); }

    /** The user's read ids, oldest first (the live set). */
    Set<String> readsOf(String user) { return reads.computeIfAbsent(user, k -> new LinkedHashSet<>()); }

    /** The user's relations as "relationType|targetType|targetId" (the live set). */
    Set<String> relationsOf(String user) { return relations.computeIfAbsent(user, k -> new LinkedHashSet<>()); }

    /** The interactions (and so the balances) of server [s]. */
    static Interactions of(BackendServer s) { return BY_SERVER.get(s); }

    int points(String user) { return points.getOrDefault(user, 0); }

    /** Follows of media accounts are relations of type 3 to target type 2 (DefaultApi's focus list). */
    private static final String FOLLOW = "3|2|";

    /** The ids of the media accounts the user follows, in the order followed. */
    java.util.List<String> followedGroups(String user) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (String r : relations.getOrDefault(user, Set.of())) if (r.startsWith(FOLLOW)) out.add(r.substring(FOLLOW.length()));
        return out;
    }

    /** How many users follow the media account. */
    int followers(String group) {
        int n = 0;
        for (Set<String> mine : relations.values()) if (mine.contains(FOLLOW + group)) n++;
        return n;
    }

    /** Changes the user's balance by n points for the rule; answers the new balance. */
    int changePoints(String user, int rule, int n) {
        int now = points.merge(user, n, Integer::sum);
        pointsListener.changed(user, rule, n);
        return now;
    }

    /** The points the seeded rule gives, or null for no such rule. */
    Integer rulePoints(String rule) {
        JsonElement worth = seed.getAsJsonObject("rules").get(rule);
        return worth == null ? null : worth.getAsInt();
    }

    private Interactions() {
        try (InputStream in = Interactions.class.getResourceAsStream("seed.json")) {
            held = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            seed = held.getAsJsonObject("interactions");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        seed.getAsJsonObject("points").entrySet().forEach(e -> points.put(e.getKey(), e.getValue().getAsInt()));
    }

    static void register(BackendServer s) {
        Interactions i = new Interactions();
        BY_SERVER.put(s, i);
        s.on("interact/client/interaction/likeStatusUpdate", q -> i.like(q, false));
        s.on("interact/client/interaction/newsLikeStatusUpdate", q -> i.like(q, true));
        s.on("interact/client/interaction/updateCollectStatus", q -> i.collect(q, q.required("contentId"), "1".equals(q.required("isCollect"))));
        s.on("interact/client/collect/contents", q -> i.collect(q, q.required("contentIds"), !"DELETE".equals(q.exchange.getRequestMethod())));
        s.on("interact/client/collect/group", q -> i.collect(q, q.required("smgGroupId"), !"DELETE".equals(q.exchange.getRequestMethod())));
        s.on("interact/client/interaction/incrViewNum", i::read);
        s.on("interact/client/interaction/interactiveStatisticsList", i::statisticsList);
        s.on("interact/client/interaction/interactiveStatistics", i::status);
        s.on("interact/client/userRelation/save", i::relationSave);
        s.on("interact/client/userRelation/removeOne", i::relationRemove);
        s.on("interact/client/userRelation/getByUserId", q -> i.relationList(s, q));
        s.on("interact/client/interaction/vote", i::vote);
        s.on("mall/client/integralRecord/getMyIntegral", q -> String.valueOf(i.points.getOrDefault(userId(q), 0)));
        s.on("mall/client/integralRecord/addIntegralRecord", i::addPoints);
    }

    private static String userId(BackendServer.Req q) {
        return q.session().user().get("userId").getAsString();
    }

    /** The held content with this id (news, comment, video, post, album, track, station, live, gallery, headline, topic), or null. */
    JsonObject seeded(BackendServer.Req q, String id) {
        JsonObject t = q.tenant(), music = t.has("music") ? t.getAsJsonObject("music") : new JsonObject();
        for (JsonArray items : new JsonArray[]{t.getAsJsonArray("news"), t.getAsJsonArray("comments"), t.getAsJsonArray("videos"),
                t.getAsJsonArray("platformPosts"), music.getAsJsonArray("albums"), music.getAsJsonArray("tracks"), music.getAsJsonArray("radios"),
                held.getAsJsonArray("lives"), held.getAsJsonArray("atlases"), held.getAsJsonArray("headlines"), held.getAsJsonArray("topics")}) {
            if (items == null) continue;
            for (JsonElement e : items) {
                JsonObject o = e.getAsJsonObject();
                if (id.equals(o.get("id").getAsString())) return o;
            }
        }
        return null;
    }

    private int seededCount(BackendServer.Req q, String id, String field) {
        JsonObject o = seeded(q, id);
        return o == null || !o.has(field) ? 0 : Integer.parseInt(o.get(field).getAsString());
    }

    private int likeCount(BackendServer.Req q, String id) {
        return seededCount(q, id, "likeCount") + likers.getOrDefault(id, Set.of()).size() + repeatLikes.getOrDefault(id, 0);
    }

    private int viewCount(BackendServer.Req q, String id) {
        return seededCount(q, id, "pageViewsCount") + views.getOrDefault(id, 0);
    }

    private int collectCount(String id) {
        int n = 0;
        for (Set<String> c : collects.values()) if (c.contains(id)) n++;
        return n;
    }

    /** A like (isLike 1) or unlike (0) by the user; a repeat like adds virtualLike (or 1) each time. */
    private Object like(BackendServer.Req q, boolean repeat) {
        String user = userId(q), id = q.required("contentId");
        Set<String> who = likers.computeIfAbsent(id, k -> new LinkedHashSet<>());
        boolean like = repeat || "1".equals(q.required("isLike"));
        if (repeat && who.contains(user)) {
            String virtual = q.str("virtualLike");
            repeatLikes.merge(id, virtual == null ? 1 : Integer.parseInt(virtual), Integer::sum);
        } else if (like) {
            who.add(user);
        } else {
            who.remove(user);
        }
        JsonObject out = new JsonObject();
        out.addProperty("contentId", id);
        out.addProperty("isLike", who.contains(user));
        out.addProperty("likeCount", likeCount(q, id));
        return out;
    }

    private Object collect(BackendServer.Req q, String ids, boolean add) {
        Set<String> mine = collects.computeIfAbsent(userId(q), k -> new LinkedHashSet<>());
        for (String id : ids.split(",")) {
            if (add) mine.add(id.trim()); else mine.remove(id.trim());
        }
        return add ? "收藏成功" : "取消收藏成功";
    }

    private Object read(BackendServer.Req q) {
        String id = q.required("contentId");
        views.merge(id, 1, Integer::sum);
        String token = q.header("token");
        try {
            if (token != null && !token.isEmpty()) { Set<String> mine = readsOf(userId(q)); mine.remove(id); mine.add(id); }
        } catch (BackendServer.Fail signedOut) { /* a read without a valid session counts but is nobody's history */ }
        JsonObject out = new JsonObject();
        out.addProperty("contentId", id);
        out.addProperty("viewCount", viewCount(q, id));
        return out;
    }

    private JsonObject statistics(BackendServer.Req q, String id) {
        JsonObject out = new JsonObject();
        out.addProperty("contentId", id);
        out.addProperty("likeCount", likeCount(q, id));
        out.addProperty("viewCount", viewCount(q, id));
        out.addProperty("collectCount", collectCount(id));
        out.addProperty("shareCount", seededCount(q, id, "shareCount"));
        out.addProperty("id", id); // the list readers match on id and read the counts under contentInteractVO
        out.add("contentInteractVO", out.deepCopy());
        return out;
    }

    /** Counts for a JSON list of content ids. */
    private Object statisticsList(BackendServer.Req q) {
        if (q.body == null || !q.body.isJsonArray()) throw new BackendServer.Fail(BackendServer.FAIL, "缺少参数 ids");
        JsonArray out = new JsonArray();
        for (JsonElement e : q.body.getAsJsonArray()) out.add(statistics(q, e.getAsString()));
        return out;
    }

    /** Counts and, for a signed-in user, their like/collect state. */
    private Object status(BackendServer.Req q) {
        return interactive(q, q.required("contentId"));
    }

    /** The interactive model of [id] (counts and the caller's state) that details carry too. */
    JsonObject interactive(BackendServer.Req q, String id) {
        String user = q.header("token") == null && q.header("Authorization") == null ? null : userId(q);
        JsonObject state = new JsonObject();
        state.addProperty("isLike", user != null && likers.getOrDefault(id, Set.of()).contains(user));
        state.addProperty("isCollect", user != null && collects.getOrDefault(user, Set.of()).contains(id));
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.add("status", state);
        out.add("statistics", statistics(q, id));
        return out;
    }

    private Object relationSave(BackendServer.Req q) {
        Set<String> mine = relations.computeIfAbsent(userId(q), k -> new LinkedHashSet<>());
        String type = q.required("relationType"), targetType = q.required("targetType");
        JsonElement ids = q.body == null ? null : q.body.getAsJsonObject().get("targetIds");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().isEmpty()) throw new BackendServer.Fail(BackendServer.FAIL, "缺少参数 targetIds");
        for (JsonElement e : ids.getAsJsonArray()) mine.add(type + "|" + targetType + "|" + e.getAsString());
        return "成功";
    }

    private Object relationRemove(BackendServer.Req q) {
        String key = q.required("relationType") + "|" + q.required("targetType") + "|" + q.required("targetId");
        if (!relations.getOrDefault(userId(q), Set.of()).remove(key)) throw new BackendServer.Fail(BackendServer.FAIL, "关系不存在");
        return "成功";
    }

    /** The user's relations, of one relationType (or the paging model's type) when given; a user target has its name and avatar. */
    private Object relationList(BackendServer s, BackendServer.Req q) {
        String type = q.str("relationType");
        JsonElement m = q.body != null && q.body.isJsonObject() ? q.body.getAsJsonObject().get("model") : null;
        if (type == null && m != null && m.isJsonObject() && m.getAsJsonObject().has("type")) type = m.getAsJsonObject().get("type").getAsString();
        java.util.List<JsonObject> records = new java.util.ArrayList<>();
        for (String r : relations.getOrDefault(userId(q), Set.of())) {
            String[] p = r.split("\\|", 3);
            if (type != null && !type.equals(p[0])) continue;
            JsonObject o = new JsonObject();
            o.addProperty("relationType", p[0]);
            o.addProperty("targetType", p[1]);
            o.addProperty("targetId", p[2]);
            JsonObject u = "1".equals(p[1]) ? s.userBy("userId", p[2]) : null;
            o.addProperty("id", p[2]);
            if (u != null) { o.addProperty("name", u.get("nickName").getAsString()); o.addProperty("avatar", u.get("avatar").getAsString()); }
            records.add(o);
        }
        return BackendServer.page(q, records);
    }

    /** One vote per user and vote component; answers the option's count. */
    private Object vote(BackendServer.Req q) {
        String id = q.required("contentId"), component = q.required("nodeComponentId"), position = q.required("position");
        if (!voted.add(userId(q) + "|" + id + "|" + component)) throw new BackendServer.Fail(BackendServer.FAIL, "您已投过票");
        int n = votes.merge(id + "|" + component + "|" + position, 1, Integer::sum);
        JsonObject out = new JsonObject();
        out.addProperty("contentId", id);
        out.addProperty("position", Integer.parseInt(position));
        out.addProperty("voteCount", n);
        return out;
    }

    /** Points of the task (dataSource) to the balance, once per content for content-bound tasks; answers the points given. */
    private Object addPoints(BackendServer.Req q) {
        String user = userId(q), rule = q.required("dataSource"), content = q.str("contentId");
        JsonElement worth = seed.getAsJsonObject("rules").get(rule);
        if (worth == null) throw new BackendServer.Fail(BackendServer.FAIL, "积分规则不存在");
        if (content != null && !content.isEmpty() && !awarded.add(user + "|" + rule + "|" + content)) return "0";
        changePoints(user, Integer.parseInt(rule), worth.getAsInt());
        return String.valueOf(worth.getAsInt());
    }
}
