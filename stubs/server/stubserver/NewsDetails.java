// Stand-in backend endpoints of the news details (news/api Api, NewsService, StaticService): an
// article's detail JSON and page, its text for listening, its related news; over the tenant's
// seeded "news". Counts and the user's like/collect state are the common interactions'
// (Interactions), comments are Comments'.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class NewsDetails {

    private NewsDetails() {}

    static void register(BackendServer s) {
        s.on("static/{tenant}/detail/news/{id}.json", q -> detail(s, q));
        s.on("static/{tenant}/detail/news/{id}.html", q -> {
            JsonObject n = news(s.tenantOrFail(q.var("tenant")), q.var("id"));
            return new BackendServer.Raw("text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>"
                    + str(n, "title") + "</title></head><body>" + str(n, "content") + "</body></html>");
        });
        s.on("content/client/newsClient/getNewsDetailContent",
                q -> plain(str(news(q.tenant(), q.required("id")), "content")));
        s.on("content/client/newsClient/queryNewsRelatedById", q -> related(q));
    }

    /** The seeded news item with this id, or a not-found failure. */
    static JsonObject news(JsonObject tenant, String id) {
        JsonArray all = tenant.getAsJsonArray("news");
        if (all != null) {
            for (JsonElement e : all) {
                if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
            }
        }
        throw new BackendServer.Fail(BackendServer.NOT_FOUND, "新闻不存在");
    }

    private static Object detail(BackendServer s, BackendServer.Req q) {
        JsonObject tenant = s.tenantOrFail(q.var("tenant"));
        JsonObject n = news(tenant, q.var("id"));
        JsonObject out = BackendServer.newsItem(tenant, n);
        String page = s.staticUrl() + "static/" + q.var("tenant") + "/detail/news/" + str(n, "id") + ".html";
        out.addProperty("isComment", flag(n, "isComment"));
        out.addProperty("isCollect", flag(n, "isCollect"));
        out.addProperty("isLike", flag(n, "isLike"));
        out.addProperty("groupIsFans", false);
        out.addProperty("staticUrl", page);
        out.addProperty("shareUrl", page);
        out.addProperty("shareTitle", str(n, "title"));
        out.addProperty("shareDescription", plain(str(n, "content")));
        out.addProperty("viewCount", str(n, "pageViewsCount"));
        return out;
    }

    /** Other news of the same column, the newest first. */
    private static Object related(BackendServer.Req q) {
        JsonObject tenant = q.tenant();
        JsonObject n = news(tenant, q.required("id"));
        JsonArray out = new JsonArray();
        for (JsonElement e : tenant.getAsJsonArray("news")) {
            JsonObject o = e.getAsJsonObject();
            if (o == n || !String.valueOf(str(o, "columnId")).equals(str(n, "columnId"))) continue;
            JsonObject r = new JsonObject();
            r.add("id", o.get("id"));
            r.add("title", o.get("title"));
            r.add("publishTime", o.get("publishTime"));
            out.add(r);
        }
        return out;
    }

    static String plain(String html) {
        return html == null ? "" : html.replaceAll("<[^>]*>", "").trim();
    }

    static boolean flag(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) return false;
        if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
        return !"0".equals(e.getAsString());
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
