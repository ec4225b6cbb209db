// Stand-in for the app backend's database: in-memory tables loaded from seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class State {

    /** Scores (userLevelScore) that reach user level 1, 2, ... */
    public static final int[] USER_LEVELS = {0, 50, 200, 500, 1000, 2000, 5000};
    /** Counts (rewardNum, answerNum) that reach expert level 0, 1, ... */
    public static final int[] EXPERT_LEVELS = {0, 1, 5, 10, 20, 50};

    /** Tables named by the seed's top-level keys; rows carry a numeric-string "pkId". */
    public final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Name prefix of uploaded files. */
    public static final String UPLOAD_PREFIX = "up";
    /** Uploaded files by name, served at /files/name. */
    public final Map<String, byte[]> files = new HashMap<>();
    public final String baseUrl;
    private final Map<String, Long> ids = new HashMap<>();
    private long clock;

    State(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        InputStream in = State.class.getResourceAsStream("/server/seed.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/server/seed.json"));
        }
        String text;
        try {
            text = new String(BackendServer.readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
        JsonObject seed = JsonParser.parseString(text.replace("{base}", baseUrl)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> en : seed.entrySet()) {
            if (!en.getValue().isJsonArray()) {
                continue;
            }
            List<JsonObject> rows = table(en.getKey());
            for (JsonElement e : en.getValue().getAsJsonArray()) {
                rows.add(e.getAsJsonObject());
            }
        }
    }

    public List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(name, t);
        }
        return t;
    }

    /**
     * Next free pkId of a table (above every id already in it). Posts and questions share one sequence:
     * the app names either by its pkId alone (a report of a question goes to msg/publishMsgReport).
     */
    public long nextId(String table) {
        table = table.equals("questions") ? "posts" : table;
        Long last = ids.get(table);
        if (last == null) {
            last = 0L;
            List<JsonObject> rows = new ArrayList<>(table(table));
            if (table.equals("posts")) {
                rows.addAll(table("questions"));
            }
            for (JsonObject row : rows) {
                try {
                    last = Math.max(last, Long.parseLong(str(row, "pkId")));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        ids.put(table, last + 1);
        return last + 1;
    }

    /** Adds a row with a new pkId and createDate (unless given) and returns it. */
    public JsonObject insert(String table, JsonObject row) {
        row.addProperty("pkId", String.valueOf(nextId(table)));
        if (!row.has("createDate")) {
            row.addProperty("createDate", now());
        }
        table(table).add(row);
        return row;
    }

    public JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(str(row, field))) {
                return row;
            }
        }
        return null;
    }

    /** All rows whose fields equal the given field/value pairs. */
    public List<JsonObject> where(String table, String... fieldValues) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            boolean ok = true;
            for (int i = 0; i < fieldValues.length; i += 2) {
                ok &= fieldValues[i + 1] != null && fieldValues[i + 1].equals(str(row, fieldValues[i]));
            }
            if (ok) {
                out.add(row);
            }
        }
        return out;
    }

    /** Page (1-based; values below 1 give the first page) of a list. */
    public <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(page - 1, 0) * size;
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }

    /** Current time in millis, strictly increasing so that "newest first" is well defined. */
    public long now() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    /** Field as a string ("" when absent or null). */
    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Sorts rows by a millis field, newest first, and returns them. */
    public static List<JsonObject> newestFirst(List<JsonObject> rows, String dateField) {
        rows.sort((a, b) -> Long.compare(num(b, dateField), num(a, dateField)));
        return rows;
    }

    /** Field as a long (0 when absent or not a number). */
    public static long num(JsonObject o, String field) {
        try {
            return Long.parseLong(str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static JsonArray array(List<JsonObject> rows) {
        return map(rows, r -> r);
    }

    /** Each row through f, as a JSON array. */
    public static JsonArray map(List<JsonObject> rows, Function<JsonObject, ? extends JsonElement> f) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(f.apply(r));
        }
        return a;
    }

    /**
     * A user as the app's UserBean.UserInfo reads it, with the counts computed. Only the user
     * himself (viewerPkId) sees his password and token; "remark" is the viewer's remark on him.
     */
    public JsonObject userJson(JsonObject u, String viewerPkId) {
        JsonObject o = u.deepCopy();
        String id = str(u, "pkId");
        // cigarCollectNum counts the box entries of the day named by cigarCollectDay (cigar/collectCigar).
        if (u.has("cigarCollectDay") && !str(u, "cigarCollectDay").equals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()))) {
            o.addProperty("cigarCollectNum", "0");
        }
        o.addProperty("focesNum", String.valueOf(where("follows", "upkId", id).size()));
        o.addProperty("beFocesNum", String.valueOf(where("follows", "fupkId", id).size()));
        o.addProperty("totalMsg", String.valueOf(where("posts", "upkId", id).size()));
        o.addProperty("isSetAccount", !str(u, "account").isEmpty());
        o.addProperty("userLevel", String.valueOf(level(USER_LEVELS, num(u, "userLevelScore"))));
        int reward = level(EXPERT_LEVELS, num(u, "rewardNum")) - 1;
        int knowledge = level(EXPERT_LEVELS, num(u, "answerNum")) - 1;
        o.addProperty("rewardLevel", String.valueOf(reward));
        o.addProperty("knowledgeLevel", String.valueOf(knowledge));
        o.addProperty("isRewardLight", reward > 0);
        o.addProperty("isKnowledgeLight", knowledge > 0);
        if (!id.equals(viewerPkId)) {
            o.addProperty("password", "");
            o.addProperty("token", "");
        }
        JsonObject remark = where("remarks", "upkId", viewerPkId, "rupkId", id).stream().findFirst().orElse(null);
        o.addProperty("remark", remark == null ? "" : str(remark, "remark"));
        o.addProperty("isFoces", !where("follows", "upkId", viewerPkId, "fupkId", id).isEmpty());
        return o;
    }

    /** Number of thresholds reached. */
    public static int level(int[] thresholds, long n) {
        int level = 0;
        while (level < thresholds.length && thresholds[level] <= n) {
            level++;
        }
        return level;
    }

    /** userJson of the user with this pkId, or null. */
    public JsonObject userJson(String pkId, String viewerPkId) {
        JsonObject u = find("users", "pkId", pkId);
        return u == null ? null : userJson(u, viewerPkId);
    }
}
