package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the backend's news home: a column's components (layout/client/nodeClient/node),
 * the pages of a paged component, the "more" pages of king-kong and official components, the
 * intelligent recommendation, hot words and the current e-newspaper. Works on the tenant's seeded
 * "columns", "news" and "newsComponents" (column id -> components without their list).
 */
final class News {

    private News() {}

    static void register(BackendServer s) {
        registerHome(s);
        s.on("layout/client/nodeClient/node", News::node);
        s.on("layout/client/nodeClient/getPageRelatedWithCache", News::paged);
        s.on("layout/client/nodeClient/getKingKongSiteMore", q -> more(q, "component_king_kong_site"));
        s.on("layout/client/nodeClient/getZhengShenPageDataMore", q -> more(q, "component_government_voice"));
        s.on("layout/client/nodeClient/getIntelligenceRecommendContent", News::recommend);
        s.on("content/client/readingClient/getCurrentReading", q -> q.tenant().get("newspaper"));
        s.on("content/client/search/hotWord/query", News::hotWords);
    }

    /** The column's seeded components, then its news list as an endless content component with page 1. */
    private static Object node(BackendServer.Req q) {
        JsonObject tenant = q.tenant();
        String nodeId = q.required("nodeId");
        if (column(tenant, nodeId) == null) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "栏目不存在");
        JsonArray out = new JsonArray();
        JsonObject seeded = tenant.has("newsComponents") ? tenant.getAsJsonObject("newsComponents") : new JsonObject();
        if (seeded.has(nodeId)) for (JsonElement e : seeded.getAsJsonArray(nodeId)) out.add(e.deepCopy());
        List<JsonObject> news = columnNews(tenant, nodeId);
        JsonObject list = component("component_infinity_content", nodeId, nodeId + "-list", out.size() + 1);
        JsonObject prop = list.getAsJsonObject("propValue");
        prop.add("dataList", page(news, 1, SIZE).getAsJsonArray("dataList"));
        prop.addProperty("limits", String.valueOf(SIZE));
        prop.addProperty("start", 1);
        prop.addProperty("total", String.valueOf(news.size()));
        prop.addProperty("totalPage", String.valueOf(pages(news.size(), SIZE)));
        out.add(list);
        return out;
    }

    /** Page `current` of the column's news (model.nodeId), as ListPagedModel. */
    private static Object paged(BackendServer.Req q) {
        JsonObject model = q.body != null && q.body.isJsonObject() && q.body.getAsJsonObject().has("model")
                ? q.body.getAsJsonObject().getAsJsonObject("model") : null;
        String nodeId = model != null && model.has("nodeId") ? model.get("nodeId").getAsString() : q.required("nodeId");
        JsonObject tenant = q.tenant();
        if (column(tenant, nodeId) == null) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "栏目不存在");
        return page(columnNews(tenant, nodeId), current(q), size(q));
    }

    /** Page `current` of the items of a seeded component of that code (nodeComponentId, else the first). */
    private static Object more(BackendServer.Req q, String code) {
        String id = q.str("nodeComponentId");
        JsonObject tenant = q.tenant();
        if (!tenant.has("newsComponents")) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "组件不存在");
        for (var column : tenant.getAsJsonObject("newsComponents").entrySet()) {
            for (JsonElement e : column.getValue().getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if (!code.equals(c.get("componentCode").getAsString())) continue;
                if (id != null && !id.isEmpty() && !id.equals(c.get("nodeComponentId").getAsString())) continue;
                List<JsonObject> items = new ArrayList<>();
                for (JsonElement i : c.getAsJsonObject("propValue").getAsJsonArray("dataList")) items.add(i.getAsJsonObject());
                return page(items, current(q), size(q));
            }
        }
        throw new BackendServer.Fail(BackendServer.NOT_FOUND, "组件不存在");
    }

    /** The most read news of the tenant, `limits` of them. */
    private static Object recommend(BackendServer.Req q) {
        JsonObject tenant = q.tenant();
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : tenant.getAsJsonArray("news")) all.add(BackendServer.newsItem(tenant, e.getAsJsonObject()));
        all.sort(Comparator.comparingInt((JsonObject n) -> intOf(n.get("pageViewsCount"), 0)).reversed());
        int limit = Math.max(1, intOf(q.body != null && q.body.isJsonObject() ? q.body.getAsJsonObject().get("limits") : null, 5));
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        all.stream().limit(limit).forEach(list::add);
        out.add("dataList", list);
        return out;
    }

    /** The seeded hot words, the ones holding `keyword` when one is sent. */
    private static Object hotWords(BackendServer.Req q) {
        String keyword = q.str("keyword");
        JsonArray out = new JsonArray();
        JsonObject tenant = q.tenant();
        if (!tenant.has("hotWords")) return out;
        for (JsonElement e : tenant.getAsJsonArray("hotWords")) {
            if (keyword == null || e.getAsString().contains(keyword)) out.add(e);
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private static final int SIZE = 10;

    private static JsonObject column(JsonObject tenant, String id) {
        for (JsonElement e : tenant.getAsJsonArray("columns")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private static List<JsonObject> columnNews(JsonObject tenant, String columnId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : tenant.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            if (columnId.equals(n.get("columnId").getAsString())) out.add(BackendServer.newsItem(tenant, n));
        }
        return out;
    }

    private static JsonObject component(String code, String nodeId, String componentId, int sort) {
        JsonObject c = new JsonObject();
        c.addProperty("componentCode", code);
        c.addProperty("nodeId", nodeId);
        c.addProperty("nodeComponentId", componentId);
        c.addProperty("sortNum", String.valueOf(sort));
        c.addProperty("itemViewType", 0);
        c.add("propValue", new JsonObject());
        return c;
    }

    private static JsonObject page(List<JsonObject> items, int current, int size) {
        JsonArray list = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(items.size(), current * size); i++) list.add(items.get(i));
        JsonObject out = new JsonObject();
        out.add("dataList", list);
        out.addProperty("pages", pages(items.size(), size));
        out.addProperty("totalPage", String.valueOf(pages(items.size(), size)));
        out.addProperty("current", current);
        out.addProperty("total", items.size());
        return out;
    }

    private static int pages(int total, int size) {
        return (total + size - 1) / size;
    }

    private static int current(BackendServer.Req q) {
        return Math.max(1, intOf(q.str("current"), 1));
    }

    private static int size(BackendServer.Req q) {
        return Math.max(1, intOf(q.str("size"), SIZE));
    }

    private static int intOf(Object v, int fallback) {
        try {
            if (v instanceof JsonElement e) return e.isJsonNull() ? fallback : e.getAsInt();
            return v == null ? fallback : Integer.parseInt(v.toString());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- home tab and "more" screens

    /** The static pages of a component (a finite list's or waterfall's "more" screen), under baseStaticUrl. */
    static void registerHome(BackendServer s) {
        s.on("static/{tenant}/list/{componentCode}/{nodeId}_{pagedComponentId}_{page}.json", q -> staticPage(s, q));
    }

    /**
     * Page `page` of the seeded component `pagedComponentId` (in "newsComponents"),
     * its `limits` items a page; for a column's own list component, page `page` of the column's news.
     */
    private static Object staticPage(BackendServer s, BackendServer.Req q) {
        JsonObject tenant = s.tenantOrFail(q.var("tenant"));
        String id = q.var("pagedComponentId");
        int current = Math.max(1, intOf(q.var("page"), 1));
        List<JsonObject> components = new ArrayList<>();
        if (tenant.has("newsComponents")) {
            for (var column : tenant.getAsJsonObject("newsComponents").entrySet()) {
                for (JsonElement e : column.getValue().getAsJsonArray()) components.add(e.getAsJsonObject());
            }
        }
        for (JsonObject c : components) {
            if (!id.equals(c.get("nodeComponentId").getAsString())) continue;
            JsonObject prop = c.getAsJsonObject("propValue");
            List<JsonObject> items = new ArrayList<>();
            if (prop.has("dataList")) for (JsonElement i : prop.getAsJsonArray("dataList")) items.add(i.getAsJsonObject());
            return page(items, current, Math.max(1, intOf(prop.get("limits"), SIZE)));
        }
        String nodeId = q.var("nodeId");
        if (id.equals(nodeId + "-list") && column(tenant, nodeId) != null) return page(columnNews(tenant, nodeId), current, SIZE);
        throw new BackendServer.Fail(BackendServer.NOT_FOUND, "组件不存在");
    }
}
