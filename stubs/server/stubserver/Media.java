// Stand-in backend endpoints of the media accounts (news/api NewsService): the types of accounts, the
// accounts of a type, an account's home (header, counts, content groups) and a group's contents page
// by page, and the contents of the accounts the signed-in user follows. Accounts, their groups and
// the contents of each group (ids of the tenant's seeded news and videos) are the tenant's seeded
// "mediaGroupTypes" and "mediaGroups"; follows are the common interactions' relations
// (Interactions.followedGroups / followers), which the follow button saves and removes.
// The body fields of the list and page requests are the ones the app's media screens send:
// groupTypeId; current, size and model.groupId (a content group's id).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Media {

    private Media() {}

    static void register(BackendServer s) {
        s.on("content/client/questionClient/listGroupType", q -> array(q.tenant(), "mediaGroupTypes"));
        s.on("content/client/questionClient/listGroup", q -> groupsOfType(s, q));
        s.on("content/client/groupClient/newInfo", q -> home(s, q));
        s.on("content/client/groupClient/newGetGroupContentPage", q -> groupPage(q));
        s.on("content/client/groupClient/getFansGroupContentPage", q -> fansPage(s, q));
    }

    private static JsonArray array(JsonObject tenant, String name) {
        JsonArray a = tenant.getAsJsonArray(name);
        return a == null ? new JsonArray() : a;
    }

    /** The signed-in user's id, or null when the request carries no token. */
    private static String user(BackendServer.Req q) {
        if (q.header("token") == null && q.header("Authorization") == null) return null;
        return q.session().user().get("userId").getAsString();
    }

    private static JsonObject group(JsonObject tenant, String id) {
        for (JsonElement e : array(tenant, "mediaGroups")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        throw new BackendServer.Fail(BackendServer.NOT_FOUND, "融媒号不存在");
    }

    private static long fans(BackendServer s, JsonObject g) {
        long seeded = g.has("fansCount") ? g.get("fansCount").getAsLong() : 0;
        return seeded + Interactions.of(s).followers(g.get("id").getAsString());
    }

    private static boolean isFan(BackendServer s, String user, String group) {
        return user != null && Interactions.of(s).followedGroups(user).contains(group);
    }

    private static Object groupsOfType(BackendServer s, BackendServer.Req q) {
        String type = q.required("groupTypeId"), user = user(q);
        JsonArray out = new JsonArray();
        for (JsonElement e : array(q.tenant(), "mediaGroups")) {
            JsonObject g = e.getAsJsonObject();
            if (!type.equals(g.get("typeId").getAsString())) continue;
            JsonObject o = new JsonObject();
            for (String f : new String[]{"id", "institutionName", "imageUrl", "remark"}) o.add(f, g.get(f));
            o.addProperty("fansCount", fans(s, g));
            o.addProperty("isFans", isFan(s, user, g.get("id").getAsString()));
            out.add(o);
        }
        return out;
    }

    private static Object home(BackendServer s, BackendServer.Req q) {
        JsonObject g = group(q.tenant(), q.required("id"));
        JsonObject out = g.deepCopy();
        out.remove("nodes");
        out.remove("typeId");
        out.addProperty("fansCount", fans(s, g));
        out.addProperty("isFans", isFan(s, user(q), g.get("id").getAsString()));
        out.addProperty("shareUrl", s.staticUrl() + "static/" + BackendServer.key(q.tenant()) + "/media/" + g.get("id").getAsString() + ".html");
        JsonArray nodes = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("nodes")) {
            JsonObject n = new JsonObject();
            n.add("id", e.getAsJsonObject().get("id"));
            n.add("name", e.getAsJsonObject().get("name"));
            nodes.add(n);
        }
        out.add("listGroupNode", nodes);
        return out;
    }

    /** The seeded news or video with this id as a content record of account [g]. */
    private static JsonObject record(BackendServer.Req q, JsonObject g, JsonElement entry) {
        JsonObject tenant = q.tenant();
        JsonObject extra = entry.isJsonObject() ? entry.getAsJsonObject() : new JsonObject();
        String id = entry.isJsonObject() ? extra.get("id").getAsString() : entry.getAsString();
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        JsonObject video = find(array(tenant, "videos"), id);
        if (video != null) {
            r.addProperty("type", "2");
            r.add("title", video.get("title"));
            r.add("viewCount", video.get("reading"));
            r.addProperty("likeCount", Integer.parseInt(video.get("likeCount").getAsString()));
        } else {
            JsonObject news = NewsDetails.news(tenant, id);
            JsonObject item = BackendServer.newsItem(tenant, news);
            r.add("type", news.get("jumpContentType"));
            r.add("title", news.get("title"));
            r.add("publishTime", news.get("publishTime"));
            r.add("viewCount", news.get("pageViewsCount"));
            r.addProperty("likeCount", Integer.parseInt(news.get("likeCount").getAsString()));
            r.addProperty("commentCount", Integer.parseInt(item.get("commentCount").getAsString()));
            r.add("imageUrlList", news.get("imgs"));
        }
        for (String f : extra.keySet()) if (!f.equals("id")) r.add(f, extra.get(f));
        r.add("groupId", g.get("id"));
        r.add("groupName", g.get("institutionName"));
        r.add("groupImageUrl", g.get("imageUrl"));
        JsonObject share = new JsonObject();
        share.addProperty("shareUrl", "https://example.invalid/c/" + id);
        share.add("shareTitle", r.get("title"));
        r.add("shareInfo", share);
        return r;
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement e : items) if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        return null;
    }

    /** The server's page of the records, its list under "recordList" as the media pages read it, with its size. */
    private static JsonObject page(BackendServer.Req q, List<JsonObject> records) {
        JsonObject out = BackendServer.page(q, records);
        out.add("recordList", out.remove("records"));
        out.addProperty("size", Math.max(1, BackendServer.intOf(q.str("size"), 10)));
        return out;
    }

    /** A content group's records, page by page; the group is named by model.groupId. */
    private static Object groupPage(BackendServer.Req q) {
        JsonElement model = q.body != null && q.body.isJsonObject() ? q.body.getAsJsonObject().get("model") : null;
        JsonElement node = model != null && model.isJsonObject() ? model.getAsJsonObject().get("groupId") : null;
        if (node == null || node.isJsonNull()) throw new BackendServer.Fail(BackendServer.FAIL, "缺少参数 groupId");
        for (JsonElement e : array(q.tenant(), "mediaGroups")) {
            JsonObject g = e.getAsJsonObject();
            for (JsonElement n : g.getAsJsonArray("nodes")) {
                if (!node.getAsString().equals(n.getAsJsonObject().get("id").getAsString())) continue;
                List<JsonObject> records = new ArrayList<>();
                for (JsonElement c : n.getAsJsonObject().getAsJsonArray("contents")) records.add(record(q, g, c));
                return page(q, records);
            }
        }
        throw new BackendServer.Fail(BackendServer.NOT_FOUND, "分组不存在");
    }

    /** The contents of every account the user follows, the newest follow first; searchCount tells whether they follow any. */
    private static Object fansPage(BackendServer s, BackendServer.Req q) {
        String user = q.session().user().get("userId").getAsString();
        List<String> followed = new ArrayList<>(Interactions.of(s).followedGroups(user));
        java.util.Collections.reverse(followed);
        List<JsonObject> records = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (String id : followed) {
            JsonObject g = group(q.tenant(), id);
            for (JsonElement n : g.getAsJsonArray("nodes")) {
                for (JsonElement c : n.getAsJsonObject().getAsJsonArray("contents")) {
                    JsonObject r = record(q, g, c);
                    if (seen.add(r.get("id").getAsString())) records.add(r);
                }
            }
        }
        JsonObject out = page(q, records);
        out.addProperty("searchCount", !followed.isEmpty());
        return out;
    }
}
