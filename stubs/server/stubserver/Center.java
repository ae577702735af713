// Stand-in for the backend's personal-centre endpoints (center/api CenterService, ApiLogin, Api; style/api
// DefaultApi's third-party binding): the centre page, the inbox (its pages, unread count, marking read and clearing), the forgotten-password check and the new password,
// the password change, the account's cancellation and the binding and unbinding of the user's thirdPartyInfo. State lives in this object, one per server,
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Registers in-memory handlers for the centre page, inbox, password, account, third-party binding
 * and invite-group paths on the given BackendServer, each acting on the caller's session user. The
 * inbox works on a deep copy of the seed's messages, so marking read or clearing never changes the
 * seed itself. Each step must come before the one it unlocks, and each pass is used up once: a
 * passed forgotten-password check in verified allows one dealAccount, an updatePwd pass in passed
 * allows one password change, and a checkOldPhone pass allows one checkNewPhone, which moves the
 * account to the new phone.
 */
final class Center {
    private final BackendServer server;
    private final JsonObject seed;
    private final JsonArray messages;
    /** Phones whose forgotten-password code was checked: they may set a new password once. */
    private final Set<String> verified = new HashSet<>();
    /** userId -> the step its code passed (updatePwd, checkOldPhone): the next step may follow once. */
    private final Map<String, String> passed = new HashMap<>();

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
        s.on("interact/client/messageClient/page", q -> BackendServer.page(q, c.messagesOf(userId(q))));
        s.on("interact/client/messageClient/clear", q -> { c.messagesOf(userId(q)).forEach(c.messages::remove); return "ok"; });
        s.on("oauth/client/anno/checkAccount", c::checkAccount);
        s.on("oauth/client/anno/dealAccount", c::dealAccount);
        s.on("oauth/client/user/checkPhone", c::checkPhone);
        s.on("oauth/client/user/updateUserPwd", c::updatePassword);
        s.on("oauth/client/user/cancelUserAccount", c::cancelAccount);
        s.on("oauth/client/user/updateUserDetail", c::updateDetail);
        s.on("oauth/client/user/bindThirdPartyInfo", c::bindThirdParty);
        s.on("oauth/client/user/unBindThirdPartyInfo", c::unbindThirdParty);
        s.on("authority/client/inviteGroup/getInviteGroupByUser", c::inviteGroup);
        s.on("authority/client/inviteGroup/setInviteGroup", c::setInviteGroup);
        s.on("authority/client/inviteGroup/quitInviteGroup", q -> { q.session().user().remove("inviteGroup"); return "ok"; });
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

    private java.util.List<JsonObject> messagesOf(String user) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : messages) if (user.equals(e.getAsJsonObject().get("userId").getAsString())) out.add(e.getAsJsonObject());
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

    /** Sets the password of a checked phone, or the first one of the signed-in user's, and signs it in. */
    private Object dealAccount(BackendServer.Req q) {
        String phone = q.required("phone");
        String password = q.required("password");
        if (!verified.remove(phone) && !firstPassword(q, phone)) throw new BackendServer.Fail(BackendServer.FAIL, "请先验证手机号");
        JsonObject user = server.userBy("phone", phone);
        user.addProperty("password", password);
        return server.newSession(user, q.tenant());
    }

    /**
     * A user registered by a code login (signed in, with no password yet) may set its first password;
     * one signed in by a code login just now (新用户注册 on a phone with a password) may set it once.
     */
    private boolean firstPassword(BackendServer.Req q, String phone) {
        try {
            BackendServer.Session session = q.session();
            JsonObject user = session.user();
            return phone.equals(user.get("phone").getAsString()) && (server.codeLogins.remove(session.token()) || !user.has("password"));
        } catch (BackendServer.Fail noSession) {
            return false;
        }
    }

    /** Takes the SMS code issued to the phone for the purpose, or fails. */
    private void takeCode(BackendServer.Req q, String phone, String type) {
        String key = BackendServer.key(q.tenant()) + "|" + phone + "|" + type;
        BackendServer.AuthCode issued = server.authCodes.get(key);
        if (issued == null || issued.expiresAt() < System.currentTimeMillis() || !issued.code().equals(q.str("authCode"))) {
            throw new BackendServer.Fail(BackendServer.FAIL, "验证码错误或已过期");
        }
        server.authCodes.remove(key);
    }

    /**
     * The signed-in user's code checks (grantType): updatePwd and checkOldPhone on their own phone
     * allow the next step; checkNewPhone, after checkOldPhone, moves the account to the new phone.
     */
    private Object checkPhone(BackendServer.Req q) {
        JsonObject user = q.session().user();
        String id = user.get("userId").getAsString(), type = q.required("grantType"), phone = q.required("phone");
        if (!"checkNewPhone".equals(type) && !phone.equals(user.get("phone").getAsString())) {
            throw new BackendServer.Fail(BackendServer.FAIL, "手机号与账号不符");
        }
        if ("checkNewPhone".equals(type)) {
            if (!"checkOldPhone".equals(passed.get(id))) throw new BackendServer.Fail(BackendServer.FAIL, "请先验证原手机号");
            if (server.userBy("phone", phone) != null) throw new BackendServer.Fail(BackendServer.FAIL, "该手机号已注册");
        }
        takeCode(q, phone, type);
        if ("checkNewPhone".equals(type)) {
            passed.remove(id);
            user.addProperty("phone", phone);
        } else {
            passed.put(id, type);
        }
        return phone;
    }

    /** Sets the password (as the app sends it) after the updatePwd code check. */
    private Object updatePassword(BackendServer.Req q) {
        JsonObject user = q.session().user();
        String password = q.required("password");
        if (!password.equals(q.str("rePassword"))) throw new BackendServer.Fail(BackendServer.FAIL, "两次密码不一致");
        if (!passed.remove(user.get("userId").getAsString(), "updatePwd")) throw new BackendServer.Fail(BackendServer.FAIL, "请先验证手机号");
        user.addProperty("password", password);
        return "ok";
    }

    /** Removes the account after the cancelAccount code check: its phone and password no longer log in. */
    private Object cancelAccount(BackendServer.Req q) {
        JsonObject user = q.session().user();
        takeCode(q, user.get("phone").getAsString(), "cancelAccount");
        server.users.remove(user);
        return "ok";
    }

    private Object updateDetail(BackendServer.Req q) {
        JsonObject user = q.session().user();
        for (String field : new String[]{"nickName", "avatar", "sexDesc"}) {
            String v = q.str(field);
            if (v != null && !v.isEmpty()) user.addProperty(field, v);
        }
        return BackendServer.userJson(user);
    }

    /** Binds the platform account openId of openType to the user (a new one replaces the old). */
    private Object bindThirdParty(BackendServer.Req q) {
        JsonObject user = q.session().user();
        String type = q.required("openType"), openId = q.required("openId");
        JsonObject bind = null;
        for (JsonElement e : user.getAsJsonArray("thirdPartyInfo")) {
            if (type.equals(e.getAsJsonObject().get("openType").getAsString())) bind = e.getAsJsonObject();
        }
        if (bind == null) { bind = new JsonObject(); user.getAsJsonArray("thirdPartyInfo").add(bind); }
        bind.addProperty("openType", type);
        bind.addProperty("openId", openId);
        bind.addProperty("isBindStatus", true);
        return "绑定成功";
    }

    private Object unbindThirdParty(BackendServer.Req q) {
        JsonObject user = q.session().user();
        String type = q.required("openType");
        boolean found = false;
        for (JsonElement e : user.getAsJsonArray("thirdPartyInfo")) {
            JsonObject bind = e.getAsJsonObject();
            if (type.equals(bind.get("openType").getAsString())) { bind.addProperty("isBindStatus", false); found = true; }
        }
        if (!found) throw new BackendServer.Fail(BackendServer.FAIL, "未绑定该账号");
        return "解绑成功";
    }

    /** The invite group (seed "groups": code -> name) the user is in, or null. */
    private Object inviteGroup(BackendServer.Req q) {
        JsonElement code = q.session().user().get("inviteGroup");
        if (code == null) return null;
        JsonObject out = new JsonObject();
        out.addProperty("code", code.getAsString());
        out.add("name", seed.getAsJsonObject("groups").get(code.getAsString()));
        return out;
    }

    private Object setInviteGroup(BackendServer.Req q) {
        String code = q.required("code");
        if (!seed.getAsJsonObject("groups").has(code)) throw new BackendServer.Fail(BackendServer.FAIL, "机构码不存在");
        q.session().user().addProperty("inviteGroup", code);
        return "ok";
    }
}
