// Stand-in backend endpoints of the share panel (style/share, style/api ApiService.addShareCount): a
// content's share count, kept on its news item, grows by one with each share the app reports.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Shares {

    private Shares() {}

    static void register(BackendServer s) {
        s.on("interact/client/interaction/incrShareNum", q -> {
            String contentId = q.required("contentId");
            for (JsonElement e : q.tenant().getAsJsonArray("news")) {
                JsonObject news = e.getAsJsonObject();
                if (!contentId.equals(news.get("id").getAsString())) continue;
                int count = news.has("shareCount") ? Integer.parseInt(news.get("shareCount").getAsString()) : 0;
                news.addProperty("shareCount", String.valueOf(count + 1));
                JsonObject out = new JsonObject();
                out.addProperty("contentId", contentId);
                out.addProperty("shareCount", count + 1);
                return out;
            }
            throw new BackendServer.Fail(BackendServer.NOT_FOUND, "内容不存在");
        });
    }
}
