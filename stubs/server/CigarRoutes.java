// Stand-in for the app backend: cigar/, game/ and shop/ paths.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class CigarRoutes {

    /** Cigar boxes a user may fill per day (cigarCollectNum counts today's). */
    static final int DAILY_COLLECTS = 3;

    static void register(BackendServer s) {
        final State st = s.state;

        // ---- catalogue: brands, cigars by type (0 normal/hot, 1 limited, 2 regional), search ----
        s.route("cigar/queryBrand", r -> {
            String type = UserRoutes.orDefault(r.p("brandType"), "0");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : st.table("brands")) {
                if (UserRoutes.orDefault(State.str(b, "brandType"), "0").equals(type)) {
                    out.add(b);
                }
            }
            return State.array(out);
        });
        s.route("cigar/queryCigar", r -> {
            List<JsonObject> hot = st.where("cigars", "cigarType", "0");
            hot.sort(Comparator.comparingLong(c -> -heat(st, c)));
            return cigars(st, hot, viewerId(r));
        });
        s.route("cigar/queryLimitedCigar", r -> cigars(st, st.where("cigars", "cigarType", "1"), viewerId(r)));
        s.route("cigar/queryRegionalCigar", r -> cigars(st, st.where("cigars", "cigarType", "2"), viewerId(r)));
        s.route("cigar/queryByLike", r -> cigars(st, like(st, r.need("param")), viewerId(r)));
        s.route("cigar/queryAllByLike", r -> {
            List<JsonObject> found = State.newestFirst(like(st, r.need("param")), "createDate");
            return cigars(st, slice(found, r, "createDate", 10), viewerId(r));
        });
        s.route("cigar/queryAllCigarDetail", r -> cigarJson(st, cigar(st, r.need("cpkId")), viewerId(r)));
        s.route("cigar/queryBrandNotes", r -> {
            viewer(r);
            return State.array(st.where("brandNotes", "bpkId", r.need("bpkId")));
        });

        // ---- scores and tastes: one grade and one taste pick per user and cigar ----
        s.route("cigar/gradeCigar", r -> {
            String me = id(r.user());
            String cpkId = id(cigar(st, r.need("cpkId")));
            double grade;
            try {
                grade = Double.parseDouble(r.need("gradeNum"));
            } catch (NumberFormatException e) {
                throw ApiError.badParam();
            }
            if (grade < 0 || grade > 5) {
                throw new ApiError(-1, "评分应在0到5分之间");
            }
            List<JsonObject> mine = st.where("cigarGrades", "upkId", me, "cpkId", cpkId);
            JsonObject row = mine.isEmpty() ? st.insert("cigarGrades", pair("upkId", me, "cpkId", cpkId)) : mine.get(0);
            row.addProperty("gradeNum", grade);
            JsonObject o = new JsonObject();
            o.addProperty("gradeNum", average(st, cpkId));
            return o;
        });
        s.route("cigar/getEvaluatedCigarTaste", r -> {
            String me = id(r.user());
            List<JsonObject> mine = st.where("cigarTastes", "upkId", me, "cpkId", r.need("cpkId"));
            // data null when the user has picked none; the app reads data with getString, which gives
            // "null" for a JSON null, and the core leaves a null data out, so it is sent as that text.
            return mine.isEmpty() ? new JsonPrimitive("null") : mine.get(0);
        });
        s.route("cigar/publishTasteMsg", r -> {
            String me = id(r.user());
            String cpkId = id(cigar(st, r.need("ccPkId")));
            String ids = String.join(",", splitIds(r.p("tasteIds")));
            if (ids.isEmpty()) {
                throw new ApiError(-1, "请至少选择一种口味");
            }
            List<JsonObject> mine = st.where("cigarTastes", "upkId", me, "cpkId", cpkId);
            JsonObject row = mine.isEmpty() ? st.insert("cigarTastes", pair("upkId", me, "cpkId", cpkId)) : mine.get(0);
            row.addProperty("tasteIds", ids);
            row.addProperty("content", UserRoutes.orDefault(r.p("content"), ""));
            return null;
        });

        // ---- comments on a cigar, with likes ----
        s.route("cigar/queryCigarMsg", r -> {
            String me = viewerId(r);
            List<JsonObject> rows = State.newestFirst(st.where("cigarComments", "cpkId", r.need("cpkId")), "createDate");
            JsonArray out = new JsonArray();
            for (JsonObject c : slice(rows, r, null, 10)) {
                JsonObject msg = new JsonObject();
                for (String key : new String[]{"pkId", "content", "cpkId", "createDate"}) {
                    msg.add(key, c.get(key));
                }
                msg.addProperty("lauded", !st.where("cigarCommentLauds", "cmpkId", id(c), "upkId", me).isEmpty());
                msg.addProperty("totalNum", String.valueOf(st.where("cigarCommentLauds", "cmpkId", id(c)).size()));
                JsonObject o = new JsonObject();
                o.add("backCigarMsg", msg);
                o.add("baseUser", st.userJson(State.str(c, "upkId"), me));
                out.add(o);
            }
            return out;
        });
        s.route("cigar/publicshCigarMsg", r -> {
            JsonObject row = pair("upkId", id(r.user()), "cpkId", id(cigar(st, r.need("cpkId"))));
            row.addProperty("content", r.need("content"));
            row.addProperty("cigarType", UserRoutes.orDefault(r.p("cigarType"), ""));
            st.insert("cigarComments", row);
            return null;
        });
        s.route("cigar/laudCigarMsg", r -> {
            String me = id(r.user());
            String cmpkId = id(row(st, "cigarComments", r.need("cmpkId"), "评论"));
            List<JsonObject> mine = st.where("cigarCommentLauds", "cmpkId", cmpkId, "upkId", me);
            if ("1".equals(r.need("laudType"))) {
                st.table("cigarCommentLauds").removeAll(mine);
            } else if (mine.isEmpty()) {
                st.insert("cigarCommentLauds", pair("cmpkId", cmpkId, "upkId", me));
            }
            JsonObject o = new JsonObject();
            o.addProperty("totalLaudNum", String.valueOf(st.where("cigarCommentLauds", "cmpkId", cmpkId).size()));
            return o;
        });
        s.route("cigar/deleteCigarComment", r -> {
            JsonObject c = row(st, "cigarComments", r.need("ccpkId"), "评论");
            mayChange(r.user(), c, "upkId");
            st.table("cigarComments").remove(c);
            st.table("cigarCommentLauds").removeAll(st.where("cigarCommentLauds", "cmpkId", id(c)));
            return null;
        });

        // ---- corrections, supplements and new cigars sent by users (kept for review) ----
        s.route("cigar/publishSupplement", r -> {
            JsonObject row = pair("upkId", id(r.user()), "cpkId", id(cigar(st, r.need("cpkId"))));
            row.addProperty("content", r.need("content"));
            row.addProperty("supplementType", UserRoutes.orDefault(r.p("supplementType"), "[]"));
            row.addProperty("csPortType", UserRoutes.orDefault(r.p("csPortType"), "0"));
            row.addProperty("fileUrls", UserRoutes.orDefault(r.p("fileUrls"), "[]"));
            row.addProperty("status", 0);
            st.insert("cigarSupplements", row);
            return null;
        });
        s.route("cigar/putInCigar", r -> {
            JsonObject row = new JsonObject();
            row.addProperty("upkId", id(r.user()));
            String bpkId = UserRoutes.orDefault(r.p("bpkId"), "");
            if (!bpkId.isEmpty() && st.find("brands", "pkId", bpkId) == null) {
                throw new ApiError(-1, "品牌不存在");
            }
            row.addProperty("bpkId", bpkId);
            for (String key : new String[]{"brandName", "brandContent", "brandLogoUrl"}) {
                row.addProperty(key, bpkId.isEmpty() ? r.need(key) : "");
            }
            for (String key : new String[]{"nickName", "guanName", "produceAddress", "longSize", "roundSize", "content", "guidePrice"}) {
                row.addProperty(key, r.need(key));
            }
            row.addProperty("logoUrl", UserRoutes.orDefault(r.p("logoUrl"), ""));
            row.addProperty("picUrl", UserRoutes.orDefault(r.p("picUrl"), "[]"));
            row.addProperty("status", 0);
            st.insert("cigarPutIns", row);
            return null;
        });
        box(s);
    }

    /** Cigar box: a user's collected cigars (table cigarCollects) with pictures (collectFiles). */
    static void box(BackendServer s) {
        final State st = s.state;
        s.route("cigar/collectCigar", r -> {
            JsonObject u = r.user();
            String cpkId = id(cigar(st, r.need("cpkId")));
            if (!st.where("cigarCollects", "upkId", id(u), "cpkId", cpkId).isEmpty()) {
                throw new ApiError(1007, "该雪茄已在您的雪茄盒中");
            }
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
            if (!today.equals(State.str(u, "cigarCollectDay"))) {
                u.addProperty("cigarCollectDay", today);
                u.addProperty("cigarCollectNum", "0");
            }
            if (State.num(u, "cigarCollectNum") >= DAILY_COLLECTS) {
                throw new ApiError(-1, "今日收藏雪茄次数已达上限");
            }
            JsonObject row = fillCollect(r, pair("upkId", id(u), "cpkId", cpkId));
            st.insert("cigarCollects", row);
            collectFiles(st, r, row);
            u.addProperty("cigarCollectNum", String.valueOf(State.num(u, "cigarCollectNum") + 1));
            u.addProperty("allCigarCollectNum", String.valueOf(State.num(u, "allCigarCollectNum") + 1));
            r.reply.addProperty("msg", "收藏成功");
            return collectJson(st, row, id(u));
        });
        s.route("cigar/modifyCollectCigar", r -> {
            JsonObject u = r.user();
            // The app sends the cigar's pkId; a user holds each cigar once, so it names the entry.
            List<JsonObject> rows = st.where("cigarCollects", "upkId", id(u), "cpkId", r.need("cpkId"));
            if (rows.isEmpty()) {
                throw new ApiError(-1, "雪茄盒中没有这支雪茄");
            }
            JsonObject row = fillCollect(r, rows.get(0));
            for (JsonElement e : parseArray(r.p("fpkIds"))) {
                st.table("collectFiles").removeAll(st.where("collectFiles", "pkId", e.getAsString(), "cpkId", id(row)));
            }
            collectFiles(st, r, row);
            return null;
        });
        s.route("cigar/deleteCollect", r -> {
            JsonObject u = r.user();
            JsonObject row = row(st, "cigarCollects", r.need("cpkId"), "雪茄盒记录");
            mayChange(u, row, "upkId");
            st.table("cigarCollects").remove(row);
            st.table("collectFiles").removeAll(st.where("collectFiles", "cpkId", id(row)));
            JsonObject owner = st.find("users", "pkId", State.str(row, "upkId"));
            owner.addProperty("allCigarCollectNum", String.valueOf(Math.max(0, State.num(owner, "allCigarCollectNum") - 1)));
            r.reply.addProperty("msg", "删除成功");
            return null;
        });
        Handler list = r -> {
            String me = id(r.user());
            List<JsonObject> rows = State.newestFirst(st.where("cigarCollects", "upkId", r.need("upkId")), "createDate");
            JsonArray out = new JsonArray();
            for (JsonObject row : slice(rows, r, null, -1)) {
                out.add(collectJson(st, row, me));
            }
            return out;
        };
        s.route("cigar/queryCollect", list);
        s.route("cigar/queryCollectOnPage", list);
        s.route("cigar/queryCollectDetail", r -> collectJson(st, row(st, "cigarCollects", r.need("cpkId"), "雪茄盒记录"), id(r.user())));
    }

    // ---- helpers ----

    static String id(JsonObject o) {
        return State.str(o, "pkId");
    }

    /** The token's user, or null for the anonymous token "0" (an unknown token is still -3). */
    static JsonObject viewer(Req r) throws ApiError {
        return "0".equals(r.token) || r.token.isEmpty() ? null : r.user();
    }

    static String viewerId(Req r) throws ApiError {
        return id(viewer(r));
    }

    static JsonObject row(State st, String table, String pkId, String what) throws ApiError {
        JsonObject o = st.find(table, "pkId", pkId);
        if (o == null) {
            throw new ApiError(-1, what + "不存在");
        }
        return o;
    }

    static JsonObject cigar(State st, String pkId) throws ApiError {
        return row(st, "cigars", pkId, "雪茄");
    }

    /** The author (field upkField of the row) or a manager may change or delete it. */
    static void mayChange(JsonObject u, JsonObject row, String upkField) throws ApiError {
        if (!id(u).equals(State.str(row, upkField)) && !State.str(u, "userType").equals("4")) {
            throw new ApiError(-1, "没有权限");
        }
    }

    static JsonObject pair(String k1, String v1, String k2, String v2) {
        return UserRoutes.pair(k1, v1, k2, v2);
    }

    /**
     * A slice of rows already in order: with a "createDate" cursor (load-more) the rows whose
     * dateField is older, else the 0-based page "page" of "size" rows (all rows without a size).
     */
    static List<JsonObject> slice(List<JsonObject> rows, Req r, String dateField, int defaultSize) {
        int size = r.num("size", defaultSize);
        String before = r.p("createDate");
        List<JsonObject> from = rows;
        int page = Math.max(r.num("page", 0), 0);
        if (dateField != null && before != null && before.trim().matches("\\d+")) {
            long limit = Long.parseLong(before.trim());
            from = new ArrayList<>();
            for (JsonObject row : rows) {
                if (State.num(row, dateField) < limit) {
                    from.add(row);
                }
            }
            page = 0;
        }
        if (size <= 0) {
            return from;
        }
        long start = Math.min((long) page * size, from.size());
        return new ArrayList<>(from.subList((int) start, (int) Math.min(start + size, from.size())));
    }

    /** Comma separated ids without empty parts (",3,7" -> [3, 7]). */
    static List<String> splitIds(String csv) {
        List<String> out = new ArrayList<>();
        for (String part : (csv == null ? "" : csv).split(",")) {
            if (!part.trim().isEmpty() && !out.contains(part.trim())) {
                out.add(part.trim());
            }
        }
        return out;
    }

    /** "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or millis as millis. */
    static long millis(String date) throws ApiError {
        String d = date == null ? "" : date.trim();
        if (d.matches("\\d+")) {
            return Long.parseLong(d);
        }
        try {
            return new SimpleDateFormat(d.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(d).getTime();
        } catch (ParseException e) {
            throw ApiError.badParam();
        }
    }

    static JsonArray parseArray(String json) throws ApiError {
        if (json == null || json.trim().isEmpty()) {
            return new JsonArray();
        }
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw ApiError.badParam();
        }
    }

    /** Cigars whose names or brand names contain the text (ignoring case). */
    static List<JsonObject> like(State st, String text) {
        String q = text.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.table("cigars")) {
            JsonObject b = st.find("brands", "pkId", State.str(c, "bpkId"));
            String names = State.str(c, "nickName") + "\n" + State.str(c, "guanName") + "\n"
                    + State.str(b, "brandName") + "\n" + State.str(b, "nickName");
            if (names.toLowerCase(Locale.ROOT).contains(q)) {
                out.add(c);
            }
        }
        return out;
    }

    /** How much users do with a cigar: grades, taste picks, comments and box entries. */
    static long heat(State st, JsonObject c) {
        String cpkId = id(c);
        return st.where("cigarGrades", "cpkId", cpkId).size() + st.where("cigarTastes", "cpkId", cpkId).size()
                + st.where("cigarComments", "cpkId", cpkId).size() + st.where("cigarCollects", "cpkId", cpkId).size();
    }

    /** Average of the users' grades with one decimal ("4.0"; "0.0" when ungraded). */
    static String average(State st, String cpkId) {
        List<JsonObject> grades = st.where("cigarGrades", "cpkId", cpkId);
        double sum = 0;
        for (JsonObject g : grades) {
            sum += g.get("gradeNum").getAsDouble();
        }
        return String.format(Locale.ROOT, "%.1f", grades.isEmpty() ? 0 : sum / grades.size());
    }

    /**
     * A cigar as CigarDetails reads it: average grade, the viewer's own grade, and tasteType = the
     * cigar's own taste codes followed by the users' picks, most picked first.
     */
    static JsonObject cigarJson(State st, JsonObject c, String viewerId) {
        JsonObject o = c.deepCopy();
        String cpkId = id(c);
        o.addProperty("gradeNum", average(st, cpkId));
        List<JsonObject> mine = st.where("cigarGrades", "cpkId", cpkId, "upkId", viewerId);
        o.addProperty("selfGradeNum", mine.isEmpty() ? "0.0" : String.format(Locale.ROOT, "%.1f", mine.get(0).get("gradeNum").getAsDouble()));
        Map<String, Integer> picks = new LinkedHashMap<>();
        for (JsonObject t : st.where("cigarTastes", "cpkId", cpkId)) {
            for (String code : splitIds(State.str(t, "tasteIds"))) {
                picks.put(code, picks.getOrDefault(code, 0) + 1);
            }
        }
        List<String> tastes = splitIds(State.str(c, "tasteType"));
        List<Map.Entry<String, Integer>> byCount = new ArrayList<>(picks.entrySet());
        byCount.sort((a, b) -> b.getValue() - a.getValue());
        for (Map.Entry<String, Integer> e : byCount) {
            if (!tastes.contains(e.getKey())) {
                tastes.add(e.getKey());
            }
        }
        o.addProperty("tasteType", String.join(",", tastes));
        if (!o.has("cigarPics")) {
            o.add("cigarPics", new JsonArray());
        }
        return o;
    }

    /** Sets batching, remark and smokeDate (sent as "yyyy-MM-dd 00:00:00", kept as millis). */
    static JsonObject fillCollect(Req r, JsonObject row) throws ApiError {
        long smoke = millis(r.need("smokeDate"));
        if (smoke > System.currentTimeMillis()) {
            throw new ApiError(-1, "品吸时间不能晚于今天");
        }
        row.addProperty("batching", r.need("batching"));
        row.addProperty("remark", r.need("remark"));
        row.addProperty("smokeDate", String.valueOf(smoke));
        return row;
    }

    /** Adds the pictures of picUrls ([{"picUrl":u}, ...]) to a box entry, each once. */
    static void collectFiles(State st, Req r, JsonObject row) throws ApiError {
        for (JsonElement e : parseArray(r.p("picUrls"))) {
            String url = e.isJsonObject() ? State.str(e.getAsJsonObject(), "picUrl") : e.getAsString();
            if (!url.isEmpty() && st.where("collectFiles", "cpkId", id(row), "picUrl", url).isEmpty()) {
                st.insert("collectFiles", pair("cpkId", id(row), "picUrl", url));
            }
        }
    }

    /** A box entry as MyCigarInfo reads it: with its cigar and pictures. */
    static JsonObject collectJson(State st, JsonObject row, String viewerId) {
        JsonObject o = row.deepCopy();
        JsonObject c = st.find("cigars", "pkId", State.str(row, "cpkId"));
        if (c != null) {
            o.add("cigar", cigarJson(st, c, viewerId));
        }
        o.add("collectFileUrls", State.array(st.where("collectFiles", "cpkId", id(row))));
        return o;
    }

    static JsonArray cigars(State st, List<JsonObject> rows, String viewerId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : rows) {
            out.add(cigarJson(st, c, viewerId));
        }
        return out;
    }
}
