// Stand-in backend endpoints of the channel page, the course videos and the shop (news/api NewsService,
// news/viewmodels YouZanViewModel):
// - the programme guide of a TV or radio channel (content/client/liveProgramme/getLiveProgrammeList, id):
//   the seed's "channels" schedule, the same every day, for the days "days" names around today; each
//   programme's state from the clock: "2" over (its replay url), "1" on air, "3" to come. The channels
//   are the ones of the tenant's channel components (newsComponents, propValue.children).
// - the shop session of a user (youzan/login, this stand-in's path: the shop login's declaring code is
//   missing from the tree; a form of client_id and open_user_id): refused for another client or an
//   unknown user; a user keeps the session issued first.
// The channel columns, their tab (second template) and the course videos are the tenant's "columns",
// "newsComponents" and "news", served by the news home's endpoints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class Channels {
    private static final DateTimeFormatter START = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter REPLAY = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    private final BackendServer server;
    private final JsonObject seed;
    private final Map<String, JsonObject> shopSessions = new HashMap<>();

    private Channels(BackendServer server, JsonObject seed) {
        this.server = server;
        this.seed = seed;
    }

    static void register(BackendServer s) {
        JsonObject seeded;
        try (InputStream in = Channels.class.getResourceAsStream("seed.json")) {
            seeded = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("channels");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Channels c = new Channels(s, seeded);
        s.on("content/client/liveProgramme/getLiveProgrammeList", q -> c.programmes(q.tenant(), q.required("id")));
        s.on("youzan/login", c::shopLogin);
    }

    private JsonArray programmes(JsonObject tenant, String channelId) {
        JsonObject channel = channel(tenant, channelId);
        if (channel == null) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "频道不存在");
        JsonArray schedule = seed.getAsJsonArray("schedule");
        JsonArray days = seed.getAsJsonArray("days");
        LocalDateTime now = LocalDateTime.now();
        JsonArray out = new JsonArray();
        for (int d = days.get(0).getAsInt(); d <= days.get(1).getAsInt(); d++) {
            LocalDate date = LocalDate.now().plusDays(d);
            JsonArray items = new JsonArray();
            for (int i = 0; i < schedule.size(); i++) {
                LocalDateTime start = date.atTime(LocalTime.parse(schedule.get(i).getAsJsonArray().get(0).getAsString()));
                LocalDateTime end = i + 1 < schedule.size()
                        ? date.atTime(LocalTime.parse(schedule.get(i + 1).getAsJsonArray().get(0).getAsString()))
                        : date.plusDays(1).atStartOfDay();
                String state = !now.isBefore(end) ? "2" : !now.isBefore(start) ? "1" : "3";
                JsonObject item = new JsonObject();
                item.addProperty("id", channelId + "-" + date + "-" + i);
                item.addProperty("name", schedule.get(i).getAsJsonArray().get(1).getAsString());
                item.addProperty("date", date.toString());
                item.addProperty("timeStart", start.format(START));
                item.addProperty("state", state);
                item.addProperty("url", "2".equals(state)
                        ? "http://localhost/channel/" + channelId + "/replay/" + start.format(REPLAY) + ".m3u8" : "");
                item.addProperty("isChoose", false);
                items.add(item);
            }
            JsonObject day = new JsonObject();
            day.addProperty("date", date.toString());
            day.addProperty("isChoose", false);
            day.add("lookBackItems", items);
            out.add(day);
        }
        return out;
    }

    /** The channel of that id among the groups of the tenant's channel components, or null. */
    private static JsonObject channel(JsonObject tenant, String id) {
        if (!tenant.has("newsComponents")) return null;
        for (var column : tenant.getAsJsonObject("newsComponents").entrySet()) {
            for (JsonElement e : column.getValue().getAsJsonArray()) {
                JsonObject prop = e.getAsJsonObject().getAsJsonObject("propValue");
                if (prop == null || !prop.has("children")) continue;
                for (JsonElement g : prop.getAsJsonArray("children")) {
                    for (JsonElement ch : g.getAsJsonObject().getAsJsonArray("dataList")) {
                        if (id.equals(ch.getAsJsonObject().get("jumpId").getAsString())) return ch.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private Object shopLogin(BackendServer.Req q) {
        String clientId = seed.getAsJsonObject("youZan").get("clientId").getAsString();
        if (!clientId.equals(q.str("client_id"))) throw new BackendServer.Fail(BackendServer.FAIL, "client_id 无效");
        String userId = q.required("open_user_id");
        if (server.userBy("userId", userId) == null) throw new BackendServer.Fail(BackendServer.FAIL, "用户不存在");
        return shopSessions.computeIfAbsent(userId, id -> {
            JsonObject session = new JsonObject();
            session.addProperty("access_token", UUID.randomUUID().toString());
            session.addProperty("cookie_key", "open_cookie_" + clientId);
            session.addProperty("cookie_value", UUID.randomUUID().toString());
            return session;
        });
    }
}
