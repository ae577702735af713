// Stand-in for the backend's personal-centre endpoints (center/api CenterService, ApiLogin, Api):
// the centre page, the inbox's unread count, the forgotten-password check and the new password,
// the password change and the account's cancellation. State lives in this object, one per server,
// seeded from seed.json's "center"; users are the server's own.
// Paths whose declaring code is missing from the tree are chosen here: center Api's
// layout/client/configureClient/getPersonalCenter.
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
import java.util.HashSet;
import java.util.Set;

final class Center {
    private final BackendServer server;
    private final JsonObject seed;
    private final JsonArray messages;
    /** Phones whose forgotten-password code was checked: they may set a new password once. */
    private final Set<String> verified = new HashSet<>();

    private Center(BackendServer server) {
        this.server = server;
        try (InputStream in = Center.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("center");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        messages = seed.getAsJsonArray("messages").deepCopy();
    }

    static void register(BackendServer s) {
        Center c = new Center(s);
        s.on("layout/client/configureClient/getPersonalCenter", q -> c.seed.get("page"));
        s.on("interact/client/messageClient/getUnreadCount", c::unreadCount);
        s.on("interact/client/messageClient/markRead", c::markRead);
        s.on("oauth/client/anno/checkAccount", c::checkAccount);
        s.on("oauth/client/anno/dealAccount", c::dealAccount);
    }

    private static String userId(BackendServer.Req q) {
        return q.session().user().get("userId").getAsString();
    }

    private Object unreadCount(BackendServer.Req q) {
        String user = userId(q);
        int count = 0;
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            if (user.equals(m.get("userId").getAsString()) && !m.get("isRead").getAsBoolean()) count++;
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", count);
        return out;
    }

    private Object markRead(BackendServer.Req q) {
        String user = userId(q);
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            if (user.equals(m.get("userId").getAsString())) m.addProperty("isRead", true);
        }
        return "ok";
    }

    /** Checks the forgotten-password code of a phone with an account; the phone may then set a password. */
    private Object checkAccount(BackendServer.Req q) {
        String phone = q.required("phone");
        if (server.userBy("phone", phone) == null) throw new BackendServer.Fail(BackendServer.FAIL, "该手机号未注册");
        String key = BackendServer.key(q.tenant()) + "|" + phone + "|" + q.required("authCodeType");
        BackendServer.AuthCode issued = server.authCodes.get(key);
        if (issued == null || issued.expiresAt() < System.currentTimeMillis() || !issued.code().equals(q.str("authCode"))) {
            throw new BackendServer.Fail(BackendServer.FAIL, "验证码错误或已过期");
        }
        server.authCodes.remove(key);
        verified.add(phone);
        return phone;
    }

    /** Sets the password of a checked phone and signs it in. */
    private Object dealAccount(BackendServer.Req q) {
        String phone = q.required("phone");
        String password = q.required("password");
        if (!verified.remove(phone)) throw new BackendServer.Fail(BackendServer.FAIL, "请先验证手机号");
        JsonObject user = server.userBy("phone", phone);
        user.addProperty("password", password);
        return server.newSession(user, q.tenant());
    }
}
