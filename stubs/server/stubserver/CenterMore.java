// Stand-in for the rest of the personal centre's endpoints (center/api CenterService): the
// collection and the reading history (the collects and reads the common interactions keep), the
// user's own comments and their deletion, the followed media groups (follow relations), the
// invitation posters and code. Items are found by id in the tenant's seeded contents; the posters
// and the media groups' names are seed.json's "centerMore".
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class CenterMore {
    private final BackendServer server;
    private final JsonObject seed;
    private final JsonArray lives;

    private CenterMore(BackendServer server) {
        this.server = server;
        try (InputStream in = CenterMore.class.getResourceAsStream("seed.json")) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            seed = root.getAsJsonObject("centerMore");
            lives = root.getAsJsonArray("lives");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void register(BackendServer s) {
        CenterMore c = new CenterMore(s);
        s.on("interact/client/usercenter/getUserCollectPage", q -> c.contents(q, c.interactions().collectsOf(userId(q))));
        s.on("interact/client/usercenter/emptyUserCollectPage", q -> c.removeOfType(q, c.interactions().collectsOf(userId(q))));
        s.on("interact/client/history/page", q -> c.contents(q, c.interactions().readsOf(userId(q))));
        s.on("interact/client/history/remove", c::removeHistory);
        s.on("interact/client/comment/getMyCommentPageData", c::myComments);
        s.on("interact/client/comment/deleteMyComment", c::deleteMyComments);
        s.on("content/client/groupClient/getMyFollowGroups", c::myFollows);
        s.on("layout/client/configureClient/getInviteImageList", c::inviteImages);
    }

    private Interactions interactions() { return Interactions.of(server); }

    private static String userId(BackendServer.Req q) {
        return q.session().user().get("userId").getAsString();
    }

    /** The request's paging model field. */
    private static String model(BackendServer.Req q, String name) {
        if (q.body == null || !q.body.isJsonObject()) return q.str(name);
        JsonElement m = q.body.getAsJsonObject().get("model");
        if (m != null && m.isJsonObject() && m.getAsJsonObject().has(name)) return m.getAsJsonObject().get(name).getAsString();
        return q.str(name);
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    /**
     * The seeded content with this id as a list entry (DataListModel) with its content type:
     * news 1, video 2, live 3, audio 32, radio 33, album 34; null when there is none.
     */
    private JsonObject content(BackendServer.Req q, String id) {
        JsonObject tenant = q.tenant();
        for (JsonObject n : list(tenant.getAsJsonArray("news"))) {
            if (id.equals(n.get("id").getAsString())) return typed(BackendServer.newsItem(tenant, n), 1);
        }
        for (JsonObject v : list(tenant.getAsJsonArray("videos"))) {
            if (id.equals(v.get("id").getAsString())) return entry(v, 2, "title");
        }
        for (JsonElement e : lives) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return entry(e.getAsJsonObject(), 3, "title");
        }
        JsonObject music = tenant.getAsJsonObject("music");
        if (music != null) {
            String[][] kinds = {{"tracks", "32", "title"}, {"radios", "33", "title"}, {"albums", "34", "name"}};
            for (String[] k : kinds) {
                for (JsonObject m : list(music.getAsJsonArray(k[0]))) {
                    if (id.equals(m.get("id").getAsString())) return entry(m, Integer.parseInt(k[1]), k[2]);
                }
            }
        }
        return null;
    }

    private static JsonObject typed(JsonObject item, int type) {
        item.addProperty("contentType", type);
        return item;
    }

    private static JsonObject entry(JsonObject source, int type, String titleField) {
        JsonObject item = new JsonObject();
        String id = source.get("id").getAsString();
        item.addProperty("id", id);
        item.add("title", source.get(titleField));
        item.add("author", source.has("author") ? source.get("author") : source.get("authorName"));
        item.addProperty("jumpType", "2");
        item.addProperty("jumpContentType", String.valueOf(type));
        item.addProperty("jumpId", id);
        return typed(item, type);
    }

    /** The contents of the ids of model.type, newest first, paged. */
    private Object contents(BackendServer.Req q, Set<String> ids) {
        int type = BackendServer.intOf(model(q, "type"), 1);
        List<JsonObject> items = new ArrayList<>();
        for (String id : ids) {
            JsonObject item = content(q, id);
            if (item != null && item.get("contentType").getAsInt() == type) items.add(item);
        }
        Collections.reverse(items);
        return BackendServer.page(q, items);
    }

    /** Removes the ids whose content is of the body's type. */
    private Object removeOfType(BackendServer.Req q, Set<String> ids) {
        int type = BackendServer.intOf(q.required("type"), 1);
        ids.removeIf(id -> { JsonObject item = content(q, id); return item != null && item.get("contentType").getAsInt() == type; });
        return true;
    }

    /** Removes the body's ids from the history; with none, the history of the body's type. */
    private Object removeHistory(BackendServer.Req q) {
        Set<String> reads = interactions().readsOf(userId(q));
        JsonElement ids = q.body == null || !q.body.isJsonObject() ? null : q.body.getAsJsonObject().get("ids");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().isEmpty()) return removeOfType(q, reads);
        for (JsonElement e : ids.getAsJsonArray()) reads.remove(e.getAsString());
        return true;
    }

    /** The user's comments and replies, newest first, each with the title of its content. */
    private Object myComments(BackendServer.Req q) {
        String user = userId(q);
        List<JsonObject> mine = new ArrayList<>();
        for (String kind : new String[]{"comments", "commentReplies"}) {
            for (JsonObject c : list(q.tenant().getAsJsonArray(kind))) {
                if (!c.has("userId") || !user.equals(c.get("userId").getAsString())) continue;
                JsonObject item = c.deepCopy();
                JsonObject content = c.has("contentId") ? content(q, c.get("contentId").getAsString()) : null;
                if (content != null) item.add("contentTitle", content.get("title"));
                mine.add(item);
            }
        }
        mine.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        return BackendServer.page(q, mine);
    }

    /** Deletes the user's comments of body "ids", or all of them with "isAll"; answers how many went. */
    private Object deleteMyComments(BackendServer.Req q) {
        String user = userId(q);
        boolean all = "true".equals(q.str("isAll"));
        Set<String> ids = new HashSet<>();
        JsonElement given = q.body == null || !q.body.isJsonObject() ? null : q.body.getAsJsonObject().get("ids");
        if (given != null && given.isJsonArray()) for (JsonElement e : given.getAsJsonArray()) if (!e.isJsonNull()) ids.add(e.getAsString());
        if (!all && ids.isEmpty()) throw new BackendServer.Fail(BackendServer.FAIL, "请选择要删除的评论");
        int removed = 0;
        for (String kind : new String[]{"comments", "commentReplies"}) {
            JsonArray comments = q.tenant().getAsJsonArray(kind);
            if (comments == null) continue;
            for (Iterator<JsonElement> it = comments.iterator(); it.hasNext(); ) {
                JsonObject c = it.next().getAsJsonObject();
                if (c.has("userId") && user.equals(c.get("userId").getAsString()) && (all || ids.contains(c.get("id").getAsString()))) {
                    it.remove();
                    removed++;
                }
            }
        }
        return String.valueOf(removed);
    }

    /** The media groups the user follows (relation 3 on target type 2), newest first. */
    private Object myFollows(BackendServer.Req q) {
        JsonObject groups = seed.getAsJsonObject("mediaGroups");
        List<JsonObject> items = new ArrayList<>();
        for (String r : interactions().relationsOf(userId(q))) {
            String[] p = r.split("\\|", 3);
            if (!"3".equals(p[0]) || !"2".equals(p[1])) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", p[2]);
            item.addProperty("name", groups.has(p[2]) ? groups.get(p[2]).getAsString() : p[2]);
            item.addProperty("logo", "");
            item.addProperty("isFollow", true);
            items.add(item);
        }
        Collections.reverse(items);
        return BackendServer.page(q, items);
    }

    /** The posters and the user's invitation code (made from the user id, the same each time). */
    private Object inviteImages(BackendServer.Req q) {
        String user = userId(q);
        JsonObject out = new JsonObject();
        out.add("urls", seed.getAsJsonArray("inviteImages"));
        out.addProperty("inviteCode", Integer.toString(Math.abs(user.hashCode()) % 1_000_000 + 100_000, 36).toUpperCase());
        return out;
    }
}
