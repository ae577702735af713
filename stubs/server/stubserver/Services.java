// Stand-in backend endpoints of the service module (service/api ServiceApi): the service tab's style
// per tenant, the services in groups, a search over the services by name, and the contacts by
// department, all from seed.json's "services".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

final class Services {

    private final JsonObject seed;

    private Services() {
        try (InputStream in = Services.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("services");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void register(BackendServer s) {
        Services v = new Services();
        s.on("service/client/config", v::config);
        s.on("service/client/groups", q -> v.seed.getAsJsonArray("groups"));
        s.on("service/client/search", v::search);
        s.on("service/client/contacts", q -> v.seed.getAsJsonArray("contacts"));
    }

    /** The page style of the tenant (by its key; 1 when it has none). */
    private Object config(BackendServer.Req q) {
        JsonElement style = seed.getAsJsonObject("styles").get(BackendServer.key(q.tenant()));
        JsonObject out = new JsonObject();
        out.addProperty("style", style == null ? 1 : style.getAsInt());
        return out;
    }

    /** The services whose name holds the keyword (all for an empty one), of one group when groupId is given. */
    private Object search(BackendServer.Req q) {
        String keyword = q.str("keyword") == null ? "" : q.str("keyword").trim();
        String groupId = q.str("groupId");
        JsonArray out = new JsonArray();
        for (JsonElement g : seed.getAsJsonArray("groups")) {
            JsonObject group = g.getAsJsonObject();
            if (groupId != null && !groupId.isEmpty() && !groupId.equals(group.get("id").getAsString())) continue;
            for (JsonElement e : group.getAsJsonArray("serviceEntityList")) {
                if (e.getAsJsonObject().get("name").getAsString().contains(keyword)) out.add(e);
            }
        }
        return out;
    }
}
