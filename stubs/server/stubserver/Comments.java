package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the backend's comment endpoints (style/api ApiService, DefaultApi): a content's
 * comments and one comment's replies, page by page; posting a comment or reply; deleting one's own;
 * complaints. (Blocking and shielding users are the relation calls of Interactions.) State: the
 * tenant's "comments" (top comments) and "commentReplies" (replies, each naming its "topId"), and
 * "feedbacks".
 */
final class Comments {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Replies shown under each comment of a content's list. */
    private static final int PREVIEW_REPLIES = 2;
    private static int nextId = 1;

    private Comments() {}

    static void register(BackendServer s) {
        s.on("interact/client/comment/getInfoCommentList", q -> list(s, q));
        s.on("interact/client/comment/addCommentOrReply", q -> add(q));
        s.on("interact/client/interaction/delComment", q -> delete(q));
        s.on("interact/client/usercenter/addUserFeedback", q -> feedback(q));
    }

    // ---------------------------------------------------------------- endpoints

    /** model.commentId: that comment with page `current` of its replies; else model.contentId's comments, paged. */
    private static Object list(BackendServer s, BackendServer.Req q) {
        JsonObject tenant = q.tenant();
        JsonObject model = object(q, "model");
        int current = Math.max(1, intOf(q.str("current"), 1));
        int size = Math.max(1, intOf(q.str("size"), 10));
        String commentId = str(model, "commentId");
        if (commentId != null && !commentId.isEmpty()) {
            JsonObject top = find(array(tenant, "comments"), commentId);
            if (top == null) throw new BackendServer.Fail(BackendServer.FAIL, "评论不存在");
            JsonObject out = comment(s, top, "0");
            out.add("replyInfoCommentPage", page(s, replies(tenant, commentId), current, size));
            return pageOf(List.of(out), 1, 1, 1);
        }
        String contentId = str(model, "contentId");
        if (contentId == null || contentId.isEmpty()) throw new BackendServer.Fail(BackendServer.FAIL, "缺少参数 contentId");
        List<JsonObject> tops = new ArrayList<>();
        for (JsonElement e : array(tenant, "comments")) {
            JsonObject c = e.getAsJsonObject();
            if (contentId.equals(str(c, "contentId"))) tops.add(c);
        }
        tops.sort(Comparator.comparing((JsonObject c) -> str(c, "createTime")).reversed());
        JsonObject page = page(s, tops, current, size);
        for (JsonElement e : page.getAsJsonArray("records")) {
            JsonObject c = e.getAsJsonObject();
            c.add("replyInfoCommentPage", page(s, replies(tenant, str(c, "commentId")), 1, PREVIEW_REPLIES));
        }
        return page;
    }

    /** A comment on model contentId, or (topId given) a reply in that comment's thread. */
    private static Object add(BackendServer.Req q) {
        JsonObject user = q.session().user();
        JsonObject tenant = q.tenant();
        String content = q.str("content");
        if (content == null || content.trim().isEmpty()) throw new BackendServer.Fail(BackendServer.FAIL, "评论内容不能为空");
        String contentId = q.required("contentId");
        String topId = q.str("topId");
        boolean reply = topId != null && !topId.isEmpty() && !"0".equals(topId);
        if (reply && find(array(tenant, "comments"), topId) == null) throw new BackendServer.Fail(BackendServer.FAIL, "评论不存在");
        JsonObject c = new JsonObject();
        c.addProperty("id", "cmt-new-" + nextId++);
        c.addProperty("contentId", contentId);
        c.addProperty("userId", str(user, "userId"));
        c.addProperty("nickName", str(user, "nickName"));
        c.addProperty("content", content.trim());
        c.addProperty("createTime", LocalDateTime.now().format(TIME));
        c.addProperty("likeCount", 0);
        if (reply) {
            c.addProperty("topId", topId);
            c.addProperty("replyId", q.str("replyId"));
            c.addProperty("replyUserId", q.str("replyUserId"));
            array(tenant, "commentReplies").add(c);
        } else {
            array(tenant, "comments").add(c);
        }
        return str(c, "id");
    }

    /** Deletes the user's own comment or reply (a comment with its replies). */
    private static Object delete(BackendServer.Req q) {
        String userId = str(q.session().user(), "userId");
        JsonObject tenant = q.tenant();
        String commentId = q.required("commentId");
        JsonArray tops = array(tenant, "comments"), replies = array(tenant, "commentReplies");
        JsonObject c = find(tops, commentId);
        JsonArray from = tops;
        if (c == null) {
            c = find(replies, commentId);
            from = replies;
        }
        if (c == null) throw new BackendServer.Fail(BackendServer.FAIL, "评论不存在");
        if (!userId.equals(str(c, "userId"))) throw new BackendServer.Fail(BackendServer.FAIL, "只能删除自己的评论");
        from.remove(c);
        if (from == tops) {
            for (int i = replies.size() - 1; i >= 0; i--) {
                if (commentId.equals(str(replies.get(i).getAsJsonObject(), "topId"))) replies.remove(i);
            }
        }
        return "删除成功";
    }

    /** A complaint or feedback from the signed-in user. */
    private static Object feedback(BackendServer.Req q) {
        String userId = str(q.session().user(), "userId");
        String content = q.required("content");
        JsonObject f = new JsonObject();
        f.addProperty("userId", userId);
        f.addProperty("content", content);
        f.addProperty("createTime", LocalDateTime.now().format(TIME));
        array(q.tenant(), "feedbacks").add(f);
        return true;
    }

    // ---------------------------------------------------------------- helpers

    private static List<JsonObject> replies(JsonObject tenant, String topId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(tenant, "commentReplies")) {
            JsonObject r = e.getAsJsonObject();
            if (topId.equals(str(r, "topId"))) out.add(r);
        }
        out.sort(Comparator.comparing((JsonObject c) -> str(c, "createTime")));
        return out;
    }

    /** Page `current` of `all` as the app's page (records, total, current, pages). */
    private static JsonObject page(BackendServer s, List<JsonObject> all, int current, int size) {
        List<JsonObject> records = new ArrayList<>();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) {
            JsonObject c = all.get(i);
            records.add(comment(s, c, c.has("topId") ? str(c, "topId") : "0"));
        }
        return pageOf(records, all.size(), current, (all.size() + size - 1) / size);
    }

    private static JsonObject pageOf(List<JsonObject> records, int total, int current, int pages) {
        JsonObject page = new JsonObject();
        JsonArray list = new JsonArray();
        records.forEach(list::add);
        page.add("records", list);
        page.addProperty("total", total);
        page.addProperty("current", current);
        page.addProperty("pages", pages);
        return page;
    }

    /** A stored comment as the app reads it (CommentList). */
    private static JsonObject comment(BackendServer s, JsonObject c, String topId) {
        JsonObject user = s.userBy("userId", str(c, "userId"));
        JsonObject out = new JsonObject();
        out.addProperty("commentId", str(c, "id"));
        out.addProperty("topId", topId);
        out.addProperty("contentId", str(c, "contentId"));
        out.addProperty("content", str(c, "content"));
        out.addProperty("userId", str(c, "userId"));
        out.addProperty("userName", user != null ? str(user, "nickName") : str(c, "nickName"));
        out.addProperty("userHeaderImage", user != null ? str(user, "avatar") : "");
        String attr = user != null ? str(user, "attribution") : null;
        out.addProperty("attr", attr == null || attr.isEmpty() ? "未知" : attr);
        out.addProperty("createTime", str(c, "createTime"));
        out.addProperty("isTop", false);
        out.addProperty("statusId", 2);
        out.addProperty("isLiked", false);
        out.addProperty("totalLike", c.has("likeCount") ? c.get("likeCount").getAsInt() : 0);
        return out;
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The tenant's array under `name`, made empty on first use. */
    private static JsonArray array(JsonObject tenant, String name) {
        if (!tenant.has(name)) tenant.add(name, new JsonArray());
        return tenant.getAsJsonArray(name);
    }

    private static JsonObject object(BackendServer.Req q, String name) {
        if (q.body == null || !q.body.isJsonObject()) return new JsonObject();
        JsonElement v = q.body.getAsJsonObject().get(name);
        return v != null && v.isJsonObject() ? v.getAsJsonObject() : new JsonObject();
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
