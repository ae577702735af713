package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the backend's platform endpoints (platform/api PlatformService): public requests
 * (type 1), news tips (2) and community posts (3), listed all or one's own, by keyword, topic and
 * handling state, page by page; a post's detail and audit record; the author's rating of a handled
 * request; publishing (stored, then listed); the topics and the bodies a request may address.
 * State: the tenant's "platformPosts" (each with its "auditRecords"), "platformLabels" and
 * "platformGroups". Handling state: showStatus 1 handled, 2 being handled, 3 under review.
 */
final class Platform {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static int nextId = 1;

    private Platform() {}

    static void register(BackendServer s) {
        s.on("content/client/questionClient/page", q -> list(s, q));
        s.on("content/client/questionClient/detail", q -> view(s, q, post(q.tenant(), q.required("id"))));
        s.on("content/client/questionClient/auditRecord/{id}", q -> post(q.tenant(), q.var("id")).get("auditRecords"));
        s.on("content/client/questionClient/score", Platform::score);
        s.on("content/client/questionClient/publish", Platform::publish);
        s.on("content/client/questionClient/labelList", Platform::labels);
        s.on("content/client/questionClient/applyGroupList", q -> array(q.tenant(), "platformGroups"));
    }

    /** model: type, isSelf (1 = the session user's own), content (keyword), labelId, handleStatus. */
    private static Object list(BackendServer s, BackendServer.Req q) {
        JsonObject tenant = q.tenant();
        JsonObject model = q.body != null && q.body.isJsonObject() && q.body.getAsJsonObject().has("model")
                ? q.body.getAsJsonObject().getAsJsonObject("model") : new JsonObject();
        String type = str(model, "type");
        String keyword = str(model, "content");
        String labelId = str(model, "labelId");
        String status = str(model, "handleStatus");
        String self = "1".equals(str(model, "isSelf")) ? str(q.session().user(), "userId") : null;
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : array(tenant, "platformPosts")) {
            JsonObject p = e.getAsJsonObject();
            if (type != null && !type.isEmpty() && !type.equals(str(p, "type"))) continue;
            if (self != null && !self.equals(str(p, "userId"))) continue;
            if (labelId != null && !labelId.isEmpty() && !labelId.equals(str(p, "labelId"))) continue;
            if (status != null && !status.isEmpty() && !status.equals(str(p, "showStatus"))) continue;
            if (keyword != null && !keyword.isEmpty()
                    && !(str(p, "title") + " " + str(p, "content")).contains(keyword)) continue;
            all.add(p);
        }
        int current = Math.max(1, intOf(q.str("current"), 1));
        int size = Math.max(1, intOf(q.str("size"), 10));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) records.add(view(s, q, all.get(i)));
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("total", all.size());
        page.addProperty("current", current);
        page.addProperty("pages", (all.size() + size - 1) / size);
        return page;
    }

    /** The author rates a handled request once: questionId, replyGrade 1..5. */
    private static Object score(BackendServer.Req q) {
        JsonObject user = q.session().user();
        JsonObject post = post(q.tenant(), q.required("questionId"));
        int grade = intOf(q.required("replyGrade"), 0);
        if (!str(user, "userId").equals(str(post, "userId"))) throw new BackendServer.Fail(BackendServer.FAIL, "只能评价自己的诉求");
        if (!"1".equals(str(post, "handleStatus"))) throw new BackendServer.Fail(BackendServer.FAIL, "诉求尚未办结");
        if (str(post, "userScore") != null && !str(post, "userScore").isEmpty()) throw new BackendServer.Fail(BackendServer.FAIL, "已评价");
        if (grade < 1 || grade > 5) throw new BackendServer.Fail(BackendServer.FAIL, "请选择评分");
        post.addProperty("userScore", String.valueOf(grade));
        record(post, "用户评价" + grade + "星");
        return "评价成功";
    }

    /** A new post of the session user: type, content (required), title, phone, labelId, groupId, location, isAnonymous, accessoryList. */
    private static Object publish(BackendServer.Req q) {
        JsonObject user = q.session().user();
        JsonObject tenant = q.tenant();
        String content = q.str("content");
        if (content == null || content.trim().isEmpty()) throw new BackendServer.Fail(BackendServer.FAIL, "请输入内容");
        String type = q.required("type");
        if (!type.matches("[123]")) throw new BackendServer.Fail(BackendServer.FAIL, "类型不存在");
        JsonObject body = q.body.getAsJsonObject();
        JsonObject p = new JsonObject();
        p.addProperty("id", "plat-new-" + nextId++);
        p.addProperty("type", type);
        p.addProperty("title", q.str("title"));
        p.addProperty("content", content);
        p.addProperty("phone", q.str("phone"));
        p.addProperty("userId", str(user, "userId"));
        p.addProperty("isAnonymous", "true".equals(q.str("isAnonymous")) ? "1" : "0");
        p.addProperty("location", q.str("location"));
        p.addProperty("createTime", LocalDateTime.now().format(TIME));
        String labelId = q.str("labelId");
        p.addProperty("labelId", labelId);
        p.addProperty("label", name(array(tenant, "platformLabels"), labelId));
        String groupId = q.str("groupId");
        p.addProperty("groupId", groupId);
        p.addProperty("groupName", name(array(tenant, "platformGroups"), groupId));
        p.addProperty("handleStatus", "0");
        p.addProperty("showStatus", "1".equals(type) ? 3 : 2);
        p.addProperty("isComment", 1);
        p.addProperty("canLike", 1);
        p.addProperty("likeCount", "0");
        JsonArray files = new JsonArray();
        JsonElement list = body.get("accessoryList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject f = e.getAsJsonObject();
                if ("2".equals(str(f, "type"))) {
                    p.addProperty("videoUrl", str(f, "url"));
                } else {
                    JsonObject a = new JsonObject();
                    a.addProperty("id", String.valueOf(files.size() + 1));
                    a.addProperty("url", str(f, "url"));
                    a.addProperty("type", "1");
                    files.add(a);
                }
            }
        }
        p.add("accessoryList", files);
        p.add("auditRecords", new JsonArray());
        record(p, "提交");
        JsonArray posts = new JsonArray();
        posts.add(p);
        posts.addAll(array(tenant, "platformPosts"));
        tenant.add("platformPosts", posts);
        return str(p, "id");
    }

    /** The topics of a post type (model type 2 request, 3 tip, 4 community); all without one. */
    private static Object labels(BackendServer.Req q) {
        String type = q.str("type");
        JsonArray out = new JsonArray();
        for (JsonElement e : array(q.tenant(), "platformLabels")) {
            if (type == null || type.isEmpty() || type.equals(str(e.getAsJsonObject(), "type"))) out.add(e);
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    /** A stored post as the app reads it (PlatformDetailModel): author, counts, the caller's like and share info from the current state. */
    private static JsonObject view(BackendServer s, BackendServer.Req q, JsonObject p) {
        JsonObject tenant = q.tenant();
        JsonObject out = p.deepCopy();
        out.remove("auditRecords");
        JsonObject user = s.userBy("userId", str(p, "userId"));
        boolean anonymous = "1".equals(str(p, "isAnonymous"));
        out.addProperty("userName", anonymous ? "匿名用户" : user != null ? str(user, "nickName") : "");
        out.addProperty("userHeaderImage", anonymous || user == null ? "" : str(user, "avatar"));
        String attr = user != null ? str(user, "attribution") : null;
        if (attr != null && !attr.isEmpty()) out.addProperty("attribution", attr);
        int comments = 0;
        for (JsonElement c : array(tenant, "comments")) {
            if (str(p, "id").equals(str(c.getAsJsonObject(), "contentId"))) comments++;
        }
        out.addProperty("commentCount", String.valueOf(comments));
        JsonObject like = Interactions.of(s).interactive(q, str(p, "id"));
        out.add("isLike", like.getAsJsonObject("status").get("isLike"));
        out.add("likeCount", like.getAsJsonObject("statistics").get("likeCount"));
        JsonObject share = new JsonObject();
        share.addProperty("shareTitle", str(p, "title") != null ? str(p, "title") : str(p, "content"));
        share.addProperty("shareDescription", str(p, "content"));
        share.addProperty("shareUrl", "http://localhost/platform/" + str(p, "id"));
        share.addProperty("shareImageUrl", "");
        out.add("shareInfo", share);
        return out;
    }

    private static JsonObject post(JsonObject tenant, String id) {
        for (JsonElement e : array(tenant, "platformPosts")) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        throw new BackendServer.Fail(BackendServer.FAIL, "内容不存在");
    }

    private static void record(JsonObject post, String event) {
        JsonObject r = new JsonObject();
        r.addProperty("event", event);
        r.addProperty("createTime", LocalDateTime.now().format(TIME));
        post.getAsJsonArray("auditRecords").add(r);
    }

    private static String name(JsonArray list, String id) {
        if (id == null) return null;
        for (JsonElement e : list) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return str(e.getAsJsonObject(), "name");
        }
        return null;
    }

    private static JsonArray array(JsonObject tenant, String name) {
        if (!tenant.has(name)) tenant.add(name, new JsonArray());
        return tenant.getAsJsonArray(name);
    }

    private static String str(JsonObject o, String name) {
        JsonElement v = o.get(name);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static int intOf(String v, int def) {
        try {
            return v == null ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
