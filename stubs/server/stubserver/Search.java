// Stand-in for the backend's content search (news NewsService: search/all/query, search/page,
// search/history/query): the keyword matched over the tenant's seeded news and videos and the
// seeded lives, paged; each first-page search recorded in the caller's history (the session's
// user when the app sends a token, else the tenant's guest history), newest first.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Search {

    private static final int HISTORY_SIZE = 10;

    private final JsonArray lives;
    private final Map<String, LinkedList<String>> histories = new HashMap<>();

    private Search(JsonArray lives) {
        this.lives = lives;
    }

    static void register(BackendServer s) {
        Search v;
        try (InputStream in = Search.class.getResourceAsStream("seed.json")) {
            v = new Search(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("lives"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.on("content/client/search/all/query", q -> v.search(q, 0));
        s.on("content/client/search/page", q -> v.search(q, Integer.parseInt(q.required("type"))));
        s.on("content/client/search/history/query", q -> new ArrayList<>(v.history(q)));
    }

    /** Page `current` (size `size`) of the items of `type` (0: every type) whose title, or with searchTargetType 2 also text, holds the keyword. */
    private Object search(BackendServer.Req q, int type) {
        String keyword = q.required("keyword").trim();
        if (keyword.isEmpty()) throw new BackendServer.Fail(BackendServer.FAIL, "请输入搜索内容");
        boolean inText = "2".equals(q.str("searchTargetType"));
        int current = Math.max(1, intOr(q.str("current"), 1));
        int size = Math.max(1, intOr(q.str("size"), 10));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items(q.tenant())) {
            if (type != 0 && item.get("type").getAsInt() != type) continue;
            String text = item.remove("_text").getAsString();
            if (contains(item.get("title").getAsString(), keyword) || (inText && contains(text, keyword))) found.add(item);
        }
        if (current == 1) record(q, keyword);
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(found.size(), current * size); i++) records.add(found.get(i));
        JsonObject out = new JsonObject();
        out.add("records", records);
        out.addProperty("total", found.size());
        out.addProperty("current", current);
        out.addProperty("pages", (found.size() + size - 1) / size);
        return out;
    }

    /** The tenant's news (type 1) and videos (2), then the lives (3), as search items; "_text" holds the searchable text. */
    private List<JsonObject> items(JsonObject tenant) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : tenant.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            JsonObject item = item(1, n, n.has("content") ? n.get("content").getAsString().replaceAll("<[^>]*>", "") : "");
            item.add("author", n.get("author"));
            item.add("publishTime", n.get("publishTime"));
            item.add("viewCount", n.get("pageViewsCount"));
            item.add("likeCount", n.get("likeCount"));
            item.add("jumpContentType", n.get("jumpContentType"));
            out.add(item);
        }
        if (tenant.has("videos")) for (JsonElement e : tenant.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            JsonObject item = item(2, v, "");
            item.add("author", v.get("author"));
            item.add("viewCount", v.get("reading"));
            item.add("likeCount", v.get("likeCount"));
            out.add(item);
        }
        for (JsonElement e : lives) {
            JsonObject l = e.getAsJsonObject();
            JsonObject item = item(3, l, l.has("description") ? l.get("description").getAsString() : "");
            item.add("publishTime", l.get("startTime"));
            item.add("viewCount", l.get("viewCount"));
            item.add("liveStatus", l.get("liveStatus"));
            out.add(item);
        }
        return out;
    }

    private static JsonObject item(int type, JsonObject source, String text) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("itemType", type);
        item.add("id", source.get("id"));
        item.add("jumpId", source.get("id"));
        item.addProperty("jumpType", "2");
        item.addProperty("jumpContentType", String.valueOf(type));
        item.add("title", source.get("title"));
        item.addProperty("userHeaderImage", "");
        item.addProperty("_text", text);
        return item;
    }

    /** The caller's history, newest first. */
    private synchronized LinkedList<String> history(BackendServer.Req q) {
        String owner;
        try {
            owner = "user:" + q.session().user().get("userId").getAsString();
        } catch (BackendServer.Fail noSession) {
            owner = "guest:" + BackendServer.key(q.tenant());
        }
        return histories.computeIfAbsent(owner, k -> new LinkedList<>());
    }

    private synchronized void record(BackendServer.Req q, String keyword) {
        LinkedList<String> history = history(q);
        history.remove(keyword);
        history.addFirst(keyword);
        while (history.size() > HISTORY_SIZE) history.removeLast();
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    private static int intOr(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
