// Stand-in backend endpoints of the music module (music/api MusicService; the paths are this
// stand-in's, the module's interface is missing from the tree): albums and their tracks (paged, in
// either order), a track's details, related tracks and albums, a random track, and radio stations
// with their programmes. The tenant's "music" seed holds albums, tracks and stations; a station's
// programmes are one day's schedule, served for today and the days before it (dateList), with each
// programme's state from the clock: "0" over (replay), "1" on air, "2" to come.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

final class Music {

    private static final Random RANDOM = new Random();

    private Music() {}

    static void register(BackendServer s) {
        s.on("content/client/album/getAlbumDetail", q -> albumDetail(q));
        s.on("content/client/album/getAlbumMusicPage", q -> albumPage(q));
        s.on("content/client/album/getAlbumAllMusic", q -> toArray(albumTracks(q, q.required("albumId"), order(q.str("order")))));
        s.on("content/client/music/getMusicDetail", q -> track(q, q.required("id")));
        s.on("content/client/music/getMusicRelated", q -> related(q, q.required("id")));
        s.on("content/client/music/getRandomMusic", q -> {
            JsonArray tracks = music(q).getAsJsonArray("tracks");
            return tracks.get(RANDOM.nextInt(tracks.size())).deepCopy();
        });
        s.on("content/client/music/getMusicAlbums", q -> albumsOf(q, q.required("musicId")));
        s.on("content/client/radio/getRadioList", q -> radioList(q));
        s.on("content/client/radio/getRadioDetail", q -> radioDetail(q, q.required("id")));
        s.on("content/client/radio/getRadioProgramList", q -> programmes(q, q.required("radioId"), q.str("date")));
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static JsonObject music(BackendServer.Req q) {
        JsonObject m = q.tenant().getAsJsonObject("music");
        if (m == null) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "暂无音频内容");
        return m;
    }

    private static JsonObject byId(JsonArray items, String id, String what) {
        for (JsonElement e : items) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        throw new BackendServer.Fail(BackendServer.NOT_FOUND, what + "不存在");
    }

    private static JsonObject album(BackendServer.Req q, String id) {
        return byId(music(q).getAsJsonArray("albums"), id, "专辑");
    }

    private static JsonObject track(BackendServer.Req q, String id) {
        return byId(music(q).getAsJsonArray("tracks"), id, "音频").deepCopy();
    }

    /** 1 (or none): first to last; 0: last to first. */
    private static int order(String order) {
        return "0".equals(order) ? 0 : 1;
    }

    private static List<JsonObject> albumTracks(BackendServer.Req q, String albumId, int order) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : album(q, albumId).getAsJsonArray("trackIds")) list.add(track(q, id.getAsString()));
        if (order == 0) Collections.reverse(list);
        return list;
    }

    private static Object albumDetail(BackendServer.Req q) {
        JsonObject a = album(q, q.required("id")).deepCopy();
        a.addProperty("albumContentNum", a.getAsJsonArray("trackIds").size());
        a.remove("trackIds");
        return a;
    }

    /** Body {current, size, model: {albumId, order}}. */
    private static Object albumPage(BackendServer.Req q) {
        JsonObject body = q.body != null && q.body.isJsonObject() ? q.body.getAsJsonObject() : new JsonObject();
        JsonObject model = body.has("model") ? body.getAsJsonObject("model") : new JsonObject();
        if (!model.has("albumId")) throw new BackendServer.Fail(BackendServer.FAIL, "缺少参数 albumId");
        int current = body.has("current") ? body.get("current").getAsInt() : 1;
        int size = body.has("size") ? body.get("size").getAsInt() : 10;
        List<JsonObject> all = albumTracks(q, model.get("albumId").getAsString(), order(model.has("order") ? model.get("order").getAsString() : null));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) records.add(all.get(i));
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("total", all.size());
        page.addProperty("current", current);
        page.addProperty("pages", Math.max(1, (all.size() + size - 1) / size));
        return page;
    }

    /** The other tracks of the albums this track is in, and its counts. */
    private static Object related(BackendServer.Req q, String id) {
        JsonObject t = track(q, id);
        JsonArray list = new JsonArray();
        for (JsonElement e : albumsOf(q, id)) {
            for (JsonObject other : albumTracks(q, e.getAsJsonObject().get("id").getAsString(), 1)) {
                if (!id.equals(other.get("id").getAsString())) list.add(other);
            }
        }
        JsonObject out = new JsonObject();
        out.add("interactiveModel", t.get("interactiveModel"));
        out.add("relatedList", list);
        return out;
    }

    private static JsonArray albumsOf(BackendServer.Req q, String trackId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : music(q).getAsJsonArray("albums")) {
            JsonObject a = e.getAsJsonObject();
            for (JsonElement id : a.getAsJsonArray("trackIds")) {
                if (trackId.equals(id.getAsString())) {
                    JsonObject item = new JsonObject();
                    item.add("id", a.get("id"));
                    item.add("name", a.get("name"));
                    item.add("albumImage", a.get("albumImage"));
                    out.add(item);
                }
            }
        }
        return out;
    }

    private static Object radioList(BackendServer.Req q) {
        JsonArray out = new JsonArray();
        for (JsonElement e : music(q).getAsJsonArray("radios")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("id", r.get("id"));
            item.add("title", r.get("title"));
            item.add("logoUrl", r.get("logoUrl"));
            out.add(item);
        }
        return out;
    }

    /** The station with its days: today and the days before it, as many as it keeps ("days"). */
    private static Object radioDetail(BackendServer.Req q, String id) {
        JsonObject r = byId(music(q).getAsJsonArray("radios"), id, "电台").deepCopy();
        int days = r.has("days") ? r.get("days").getAsInt() : 1;
        JsonArray dates = new JsonArray();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < days; i++) dates.add(today.minusDays(i).toString());
        r.add("dateList", dates);
        r.remove("schedule");
        r.remove("days");
        return r;
    }

    /** The day's programmes: the schedule on that date, each with its id, replay address and state. */
    private static Object programmes(BackendServer.Req q, String radioId, String date) {
        JsonObject r = byId(music(q).getAsJsonArray("radios"), radioId, "电台");
        LocalDate day;
        try {
            day = date == null || date.isEmpty() ? LocalDate.now() : LocalDate.parse(date);
        } catch (RuntimeException e) {
            throw new BackendServer.Fail(BackendServer.FAIL, "日期格式错误");
        }
        LocalDate today = LocalDate.now();
        int days = r.has("days") ? r.get("days").getAsInt() : 1;
        if (day.isAfter(today) || day.isBefore(today.minusDays(days - 1))) return new JsonArray();
        LocalTime now = LocalTime.now();
        JsonArray out = new JsonArray();
        int index = 0;
        for (JsonElement e : r.getAsJsonArray("schedule")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            LocalTime start = LocalTime.parse(p.get("timeStart").getAsString());
            LocalTime end = LocalTime.parse(p.get("timeEnd").getAsString());
            String state;
            if (day.isBefore(today) || !end.isAfter(now)) state = "0";
            else if (start.isAfter(now)) state = "2";
            else state = "1";
            String id = radioId + "-" + day + "-" + index++;
            p.addProperty("id", id);
            p.addProperty("state", state);
            p.addProperty("duration", java.time.Duration.between(start, end).toMillis());
            p.addProperty("url", "0".equals(state) ? "http://localhost/radio/replay/" + id + ".mp3" : r.get("stream").getAsString());
            out.add(p);
        }
        return out;
    }
}
