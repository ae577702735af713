// Stand-in backend endpoints of the news pages beside the article: a photo gallery's static detail
// JSON, a micro-headline's detail, a topic's static pages and its paged contents. Seed data:
// seed.json's "atlases", "headlines" and "topics" (a topic's child subjects name the tenant's
// seeded "news" they hold). Counts and like/collect state are the common interactions'
// (Interactions), comments are Comments'.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

final class NewsPages {

    /** Child subjects' contents on one static page. */
    private static final int PAGE_SIZE = 10;

    private final JsonObject seed;

    private NewsPages(JsonObject seed) {
        this.seed = seed;
    }

    static void register(BackendServer s) {
        NewsPages p;
        try (InputStream in = NewsPages.class.getResourceAsStream("seed.json")) {
            p = new NewsPages(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.on("static/{tenant}/detail/images/{id}.json", q -> {
            s.tenantOrFail(q.var("tenant"));
            return p.atlas(s, q.var("id"));
        });
        s.on("content/client/mictopClient/findMictopDetail", q -> p.headline(q.required("id")));
        s.on("static/{tenant}/detail/subject/{id}_{page}.json", q ->
                p.subjectPage(s.tenantOrFail(q.var("tenant")), q.var("id"), Integer.parseInt(q.var("page"))));
        s.on("content/client/subject/subjectAndPageById", q -> p.subjectPaged(q));
    }

    private JsonObject find(String key, String id, String missing) {
        JsonArray all = seed.getAsJsonArray(key);
        if (all != null) {
            for (JsonElement e : all) {
                if (id.equals(NewsDetails.str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
            }
        }
        throw new BackendServer.Fail(BackendServer.NOT_FOUND, missing);
    }

    private Object atlas(BackendServer s, String id) {
        JsonObject a = find("atlases", id, "图集不存在");
        JsonObject out = new JsonObject();
        out.add("title", a.get("title"));
        out.add("imageList", a.get("images"));
        out.addProperty("isMediaGroup", false);
        out.addProperty("isComment", NewsDetails.flag(a, "isComment"));
        out.addProperty("isCanLike", NewsDetails.flag(a, "isCanLike"));
        out.addProperty("shareUrl", s.staticUrl() + "static/share/atlas/" + id);
        out.add("shareTitle", a.get("title"));
        out.add("shareDescription", a.getAsJsonArray("images").get(0).getAsJsonObject().get("description"));
        return out;
    }

    private Object headline(String id) {
        JsonObject h = find("headlines", id, "微头条不存在").deepCopy();
        JsonArray urls = new JsonArray();
        JsonArray images = h.getAsJsonArray("listNewsImage");
        if (images != null) for (JsonElement e : images) urls.add(e.getAsJsonObject().get("url"));
        h.add("accessoryUrls", urls);
        h.addProperty("isMediaGroup", false);
        h.add("shareTitle", h.get("title"));
        return h;
    }

    /** A child subject opened as a topic of its own ("more"): itself as its one child. */
    private JsonObject topic(String id) {
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("children")) {
                if (!id.equals(NewsDetails.str(c.getAsJsonObject(), "subjectId"))) continue;
                JsonObject t = new JsonObject();
                t.addProperty("id", id);
                t.add("title", c.getAsJsonObject().get("title"));
                JsonArray only = new JsonArray();
                only.add(c);
                t.add("children", only);
                return t;
            }
        }
        return find("topics", id, "专题不存在");
    }

    /** Page [page] of a topic: each child subject with that page of its contents. */
    private Object subjectPage(JsonObject tenant, String id, int page) {
        JsonObject t = topic(id);
        JsonArray children = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("children")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject child = new JsonObject();
            child.add("subjectId", c.get("subjectId"));
            child.add("title", c.get("title"));
            child.add("contentPageList", contents(tenant, c.getAsJsonArray("newsIds"), page));
            children.add(child);
        }
        JsonObject out = new JsonObject();
        out.addProperty("subjectId", id);
        out.add("title", t.get("title"));
        out.add("childSubjectList", children);
        return out;
    }

    /** A topic's (or a child subject's) contents, page by page (PagedCreator: current, size, model.subjectId). */
    private Object subjectPaged(BackendServer.Req q) {
        JsonObject model = q.body != null && q.body.isJsonObject() && q.body.getAsJsonObject().get("model") instanceof JsonObject m ? m : new JsonObject();
        String id = NewsDetails.str(model, "subjectId");
        if (id == null) throw new BackendServer.Fail(BackendServer.FAIL, "缺少参数 subjectId");
        int page = q.str("current") == null ? 1 : Integer.parseInt(q.str("current"));
        JsonArray ids = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("children")) {
                JsonObject child = c.getAsJsonObject();
                if (id.equals(NewsDetails.str(e.getAsJsonObject(), "id")) || id.equals(NewsDetails.str(child, "subjectId"))) {
                    ids.addAll(child.getAsJsonArray("newsIds"));
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("subjectId", id);
        out.add("contentPageList", contents(q.tenant(), ids, page));
        return out;
    }

    private static JsonObject contents(JsonObject tenant, JsonArray newsIds, int page) {
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(newsIds.size(), page * PAGE_SIZE); i++) {
            JsonObject n = NewsDetails.news(tenant, newsIds.get(i).getAsString());
            JsonObject r = new JsonObject();
            r.add("contentId", n.get("id"));
            r.add("contentTitle", n.get("title"));
            JsonArray imgs = n.getAsJsonArray("imgs");
            if (imgs != null && !imgs.isEmpty()) r.add("contentImage", imgs.get(0));
            r.add("publishTime", n.get("publishTime"));
            r.add("viewCount", n.get("pageViewsCount"));
            r.add("jumpContentType", n.get("jumpContentType"));
            records.add(r);
        }
        JsonObject out = new JsonObject();
        out.add("records", records);
        out.addProperty("pages", Math.max(1, (newsIds.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        out.addProperty("total", newsIds.size());
        return out;
    }
}
