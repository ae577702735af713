// Stand-in backend endpoints of the points mall (mall/api MallService): goods, the tasks that earn
// points with today's progress, the points records (one for each change of a balance, also the
// changes the interactions make), exchange orders and their cancelling, the daily sign-in with its
// streak. The balances themselves are the interactions' (Interactions.points), so the centre, the
// interactions and the mall show one balance. Seed data: seed.json's "mall".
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
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class Mall {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int SIGN_IN = 1, EXCHANGE_CANCEL = 10;

    private final JsonObject seed;
    private final Interactions interactions;
    /** userId -> records, newest first. */
    private final Map<String, List<JsonObject>> records = new HashMap<>();
    /** userId -> orders, newest first. */
    private final Map<String, List<JsonObject>> orders = new HashMap<>();
    /** userId -> the days signed in. */
    private final Map<String, TreeSet<LocalDate>> signDays = new HashMap<>();
    private int nextId = 1;

    private Mall(Interactions interactions) {
        try (InputStream in = Mall.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("mall");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.interactions = interactions;
        // the seeded history: [dataSource, points, days ago]
        seed.getAsJsonObject("records").entrySet().forEach(e -> {
            for (JsonElement r : e.getValue().getAsJsonArray()) {
                JsonArray a = r.getAsJsonArray();
                record(e.getKey(), a.get(0).getAsInt(), a.get(1).getAsInt(), LocalDateTime.now().minusDays(a.get(2).getAsInt()));
            }
        });
        seed.getAsJsonObject("orders").entrySet().forEach(e -> {
            for (JsonElement o : e.getValue().getAsJsonArray()) {
                JsonObject order = o.getAsJsonObject().deepCopy();
                order.addProperty("status", 1);
                orders.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(order);
            }
        });
        interactions.pointsListener = (user, rule, n) -> record(user, rule, n, LocalDateTime.now());
    }

    static void register(BackendServer s) {
        Mall m = new Mall(Interactions.of(s));
        s.on("mall/client/goods/page", q -> page(q, m.seed.getAsJsonArray("goods")));
        s.on("mall/client/integralRecord/page", q -> page(q, m.list(m.records, q)));
        s.on("mall/client/task/earnPointPageData", m::tasks);
        s.on("mall/client/order/page", q -> page(q, m.list(m.orders, q)));
        s.on("mall/client/order/cancel", m::cancel);
        s.on("mall/client/signIn/signIn", m::signIn);
        s.on("mall/client/signIn/info", m::signInfo);
    }

    private static String userId(BackendServer.Req q) {
        return q.session().user().get("userId").getAsString();
    }

    private void record(String user, int source, int points, LocalDateTime time) {
        JsonObject r = new JsonObject();
        r.addProperty("id", "r" + nextId++);
        r.addProperty("dataSource", source);
        r.addProperty("integral", points);
        r.addProperty("createTime", TIME.format(time));
        records.computeIfAbsent(user, k -> new ArrayList<>()).add(0, r);
    }

    private JsonArray list(Map<String, List<JsonObject>> byUser, BackendServer.Req q) {
        JsonArray out = new JsonArray();
        byUser.getOrDefault(userId(q), List.of()).forEach(out::add);
        return out;
    }

    /** Page "current" (from 1) of "size" items of the list. */
    private static JsonObject page(BackendServer.Req q, JsonArray all) {
        int current = q.str("current") == null ? 1 : Integer.parseInt(q.str("current"));
        int size = q.str("size") == null ? 10 : Integer.parseInt(q.str("size"));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) records.add(all.get(i));
        JsonObject out = new JsonObject();
        out.addProperty("current", current);
        out.addProperty("size", size);
        out.addProperty("total", all.size());
        out.addProperty("pages", (all.size() + size - 1) / size);
        out.add("records", records);
        return out;
    }

    /** The tasks, how often each was done today (records of its rule), and whether the user signed in today. */
    private Object tasks(BackendServer.Req q) {
        String user = userId(q);
        String today = LocalDate.now().toString();
        JsonObject done = new JsonObject();
        for (JsonObject r : records.getOrDefault(user, List.of())) {
            if (!r.get("createTime").getAsString().startsWith(today) || r.get("integral").getAsInt() <= 0) continue;
            String rule = r.get("dataSource").getAsString();
            done.addProperty(rule, (done.has(rule) ? done.get(rule).getAsInt() : 0) + 1);
        }
        JsonObject out = new JsonObject();
        out.addProperty("hasSignIn", signDays.getOrDefault(user, new TreeSet<>()).contains(LocalDate.now()));
        out.add("rules", seed.getAsJsonArray("tasks"));
        out.add("finishedTaskMap", done);
        return out;
    }

    /** Cancels an exchanged order of the user; its points come back (a record of their own). */
    private Object cancel(BackendServer.Req q) {
        String user = userId(q), id = q.required("orderId");
        for (JsonObject order : orders.getOrDefault(user, List.of())) {
            if (!id.equals(order.get("id").getAsString())) continue;
            if (order.get("status").getAsInt() != 1) throw new BackendServer.Fail(BackendServer.FAIL, "订单已取消");
            order.addProperty("status", 2);
            int points = order.get("integral").getAsInt();
            return interactions.changePoints(user, EXCHANGE_CANCEL, points);
        }
        throw new BackendServer.Fail(BackendServer.NOT_FOUND, "订单不存在");
    }

    /** The days in a row up to today (or up to yesterday when today is not signed yet). */
    private static int streak(TreeSet<LocalDate> days) {
        LocalDate day = days.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int n = 0;
        while (days.contains(day)) { n++; day = day.minusDays(1); }
        return n;
    }

    /** Today's sign-in, once a day: the rule's points, and the bonus on each full streak of the rule's days. */
    private Object signIn(BackendServer.Req q) {
        String user = userId(q);
        TreeSet<LocalDate> days = signDays.computeIfAbsent(user, k -> new TreeSet<>());
        if (!days.add(LocalDate.now())) throw new BackendServer.Fail(BackendServer.FAIL, "今日已签到");
        JsonObject rule = seed.getAsJsonObject("signIn");
        int points = interactions.rulePoints(String.valueOf(SIGN_IN));
        if (streak(days) % rule.get("ruleSignDays").getAsInt() == 0) points += rule.get("incrementPoint").getAsInt();
        interactions.changePoints(user, SIGN_IN, points);
        return points;
    }

    private Object signInfo(BackendServer.Req q) {
        TreeSet<LocalDate> days = signDays.getOrDefault(userId(q), new TreeSet<>());
        JsonObject rule = seed.getAsJsonObject("signIn");
        JsonArray month = new JsonArray();
        LocalDate now = LocalDate.now();
        for (LocalDate d : days) if (d.getYear() == now.getYear() && d.getMonth() == now.getMonth()) month.add(d.getDayOfMonth());
        JsonObject out = new JsonObject();
        out.addProperty("number", String.valueOf(interactions.rulePoints(String.valueOf(SIGN_IN))));
        out.add("ruleSignDays", rule.get("ruleSignDays"));
        out.add("incrementPoint", rule.get("incrementPoint"));
        out.addProperty("totalSignDays", streak(days));
        out.add("signDays", month);
        return out;
    }
}
