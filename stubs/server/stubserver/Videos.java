// Stand-in backend endpoints of the video module (video/api Api): a video's detail, the ids of the
// short-video column and the videos next to a component's video, from the tenant's seeded "videos".
// Counts and the user's like/collect state are the common interactions' (Interactions: its
// interactiveStatistics route, which counts the seeded videos' likes too).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Videos {

    private Videos() {}

    static void register(BackendServer s) {
        s.on("content/client/videoClient/getVideoDetail", q -> detail(s, q));
        s.on("content/client/videoClient/getTikTokColumnInfo", q -> {
            JsonArray ids = new JsonArray();
            for (JsonElement e : videos(q)) ids.add(e.getAsJsonObject().get("id"));
            return ids;
        });
        s.on("content/client/videoClient/getAdjacentVideoId", q -> {
            String component = q.required("nodeComponentContentId");
            JsonArray out = new JsonArray();
            for (JsonElement e : videos(q)) {
                JsonObject v = e.getAsJsonObject();
                if (!v.has("componentId") || !component.equals(v.get("componentId").getAsString())) continue;
                JsonObject pair = new JsonObject();
                pair.add("first", v.get("id"));
                pair.add("second", v.get("title"));
                out.add(pair);
            }
            if (out.isEmpty()) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "组件不存在");
            return out;
        });
    }

    private static JsonArray videos(BackendServer.Req q) {
        JsonArray videos = q.tenant().getAsJsonArray("videos");
        return videos == null ? new JsonArray() : videos;
    }

    private static Object detail(BackendServer s, BackendServer.Req q) {
        String id = q.required("id");
        for (JsonElement e : videos(q)) {
            JsonObject v = e.getAsJsonObject();
            if (!id.equals(v.get("id").getAsString())) continue;
            JsonObject out = v.deepCopy();
            String url = s.staticUrl() + "static/video/" + id + ".mp4";
            out.addProperty("playUrl", url);
            out.addProperty("url", url); // the video detail's player reads url, the short-video pages playUrl
            out.add("interactiveModel", Interactions.of(s).interactive(q, id));
            return out;
        }
        throw new BackendServer.Fail(BackendServer.NOT_FOUND, "视频不存在");
    }
}
