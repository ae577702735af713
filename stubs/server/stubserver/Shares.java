// Stand-in backend endpoints of the share panel (style/share, style/api ApiService.addShareCount): a
// content's share count, kept on the content (news, video, live, album, post... as Interactions.seeded
// finds it), grows by one with each share the app reports.
package stubserver;

import com.google.gson.JsonObject;

final class Shares {

    private Shares() {}

    static void register(BackendServer s) {
        s.on("interact/client/interaction/incrShareNum", q -> {
            String contentId = q.required("contentId");
            JsonObject content = Interactions.of(s).seeded(q, contentId);
            if (content == null) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "内容不存在");
            int count = content.has("shareCount") ? Integer.parseInt(content.get("shareCount").getAsString()) : 0;
            content.addProperty("shareCount", String.valueOf(count + 1));
            JsonObject out = new JsonObject();
            out.addProperty("contentId", contentId);
            out.addProperty("shareCount", count + 1);
            return out;
        });
    }
}
