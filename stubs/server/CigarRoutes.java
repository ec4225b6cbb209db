// Stand-in for the app backend: cigar/, game/ and shop/ paths.
package server;

import static server.UserRoutes.pair;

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
        s.route("cigar/discernCigar", r -> {
            r.user();
            if (r.files.isEmpty()) {
                throw ApiError.badParam();
            }
            int[] photo = averageColor(r.files.values().iterator().next());
            if (photo == null) {
                throw new ApiError(-1, "无法识别该图片");
            }
            List<JsonObject> matches = new ArrayList<>();
            for (JsonObject c : st.table("cigars")) {
                int[] pic = pictureColor(st, State.str(c, "picUrl"));
                double d = 0;
                for (int i = 0; i < 3; i++) {
                    d += (photo[i] - pic[i]) * (photo[i] - pic[i]);
                }
                float score = (float) (1 - Math.sqrt(d) / (255 * Math.sqrt(3)));
                if (score >= 0.9f) {
                    JsonObject o = cigarJson(st, c, viewerId(r));
                    o.addProperty("score", score);
                    matches.add(o);
                }
            }
            matches.sort((a, b) -> Float.compare(b.get("score").getAsFloat(), a.get("score").getAsFloat()));
            return State.array(matches.subList(0, Math.min(5, matches.size())));
        });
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
        // ---- forwards to the user's posts, published as MsgRoutes publishes posts (pictures and
        // @ mentions included): a cigar comment, score or taste (msgType "2") and a cigar box entry
        // (msgType "3"), each with a copy of what it shows ----
        s.route("cigar/trunCigarMsg", r -> {
            JsonObject c = cigar(st, r.need("cpkId"));
            JsonObject post = pair("upkId", id(r.user()), "cpkId", id(c));
            post.add("cigar", cigarJson(st, c, ""));
            MsgRoutes.publish(st, post, "2", r.need("content"), r.p("netUrls"), r.p("relateUserPkIds"));
            return null;
        });
        s.route("cigar/trunCigarCollect", r -> {
            JsonObject entry = row(st, "cigarCollects", r.need("clpkId"), "雪茄盒记录");
            JsonObject post = pair("upkId", id(r.user()), "clpkId", id(entry));
            if (!State.str(entry, "upkId").equals(State.str(post, "upkId"))) {
                throw new ApiError(-1, "没有权限");
            }
            post.add("cigarColletion", collectJson(st, entry, ""));
            MsgRoutes.publish(st, post, "3", r.need("content"), r.p("netUrls"), r.p("relateUserPkIds"));
            return null;
        });
        box(s);
        games(s);
        shop(s);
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
            return State.map(slice(rows, r, null, -1), row -> collectJson(st, row, me));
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
        return row(st, table, pkId, new ApiError(-1, what + "不存在"));
    }

    /** The row of the table with this pkId, or the given error when there is none. */
    static JsonObject row(State st, String table, String pkId, ApiError missing) throws ApiError {
        JsonObject o = st.find(table, "pkId", pkId);
        if (o == null) {
            throw missing;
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

    /** Average red, green and blue of a picture, or null when the bytes are no picture. */
    static int[] averageColor(byte[] bytes) {
        java.awt.image.BufferedImage img;
        try {
            img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
        } catch (java.io.IOException e) {
            return null;
        }
        if (img == null) {
            return null;
        }
        long[] sum = new long[3];
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int rgb = img.getRGB(x, y);
                sum[0] += rgb >> 16 & 0xff;
                sum[1] += rgb >> 8 & 0xff;
                sum[2] += rgb & 0xff;
            }
        }
        long n = (long) img.getWidth() * img.getHeight();
        return new int[]{(int) (sum[0] / n), (int) (sum[1] / n), (int) (sum[2] / n)};
    }

    /**
     * Colour of a picture this server serves: an uploaded one's average, else the plain colour
     * BackendServer draws for any other name under files/.
     */
    static int[] pictureColor(State st, String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        byte[] bytes = st.files.get(name);
        int[] avg = bytes == null ? null : averageColor(bytes);
        if (avg != null) {
            return avg;
        }
        int rgb = name.hashCode() | 0x404040;
        return new int[]{rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff};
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

    /**
     * Guessing games (table games; gameStatus 2 running, 3 settled, 4 ended awaiting settlement),
     * their banners, join messages (gameComments) with likes and replies, and prize orders.
     */
    static void games(BackendServer s) {
        final State st = s.state;
        s.route("game/queryBannerList", r -> State.array(st.table("gameBanners")));
        s.route("game/addBannerLookNum", r -> {
            JsonObject b = row(st, "gameBanners", r.need("bpkId"), "轮播图");
            b.addProperty("lookNum", State.num(b, "lookNum") + 1);
            return null;
        });
        s.route("game/queryGame", r -> {
            String me = viewerId(r);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject g : st.table("games")) {
                if (hasStatus(st, g, r.p("gameStatus")) && (UserRoutes.orDefault(r.p("gameType"), "").isEmpty() || State.str(g, "gameType").equals(r.p("gameType")))) {
                    found.add(g);
                }
            }
            return gameInfos(st, slice(State.newestFirst(found, "createDate"), r, "createDate", -1), me);
        });
        s.route("game/queryJoinGame", r -> {
            String me = id(r.user());
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject g : st.table("games")) {
                if (hasStatus(st, g, r.p("gameStatus")) && !st.where("gameComments", "gpkId", id(g), "upkId", r.need("upkId")).isEmpty()) {
                    found.add(g);
                }
            }
            return gameInfos(st, slice(State.newestFirst(found, "createDate"), r, "createDate", -1), me);
        });
        s.route("game/queryGameDetail", r -> gameInfo(st, row(st, "games", r.need("gpkId"), "活动"), viewerId(r)));

        // ---- join messages: newest first or most liked first, likes, delete ----
        s.route("game/queryGameMsg", r -> {
            String me = viewerId(r);
            List<JsonObject> rows = State.newestFirst(st.where("gameComments", "gpkId", r.need("gpkId")), "createDate");
            return comments(st, slice(rows, r, "createDate", 10), me);
        });
        s.route("game/queryGameMsgByLaud", r -> {
            String me = viewerId(r);
            List<JsonObject> rows = State.newestFirst(st.where("gameComments", "gpkId", r.need("gpkId")), "createDate");
            rows.sort(Comparator.comparingInt(c -> -st.where("gameCommentLauds", "gmpkId", id(c)).size()));
            return comments(st, slice(rows, r, null, 10), me);
        });
        s.route("game/publishGameMsg", r -> {
            JsonObject u = r.user();
            JsonObject g = row(st, "games", r.need("gpkId"), "活动");
            if (status(st, g) != 2) {
                throw new ApiError(-1, "活动不在进行中");
            }
            JsonArray pics = parseArray(r.p("netUrls"));
            String content = UserRoutes.orDefault(r.p("content"), "");
            if (content.trim().isEmpty() && pics.size() == 0) {
                throw new ApiError(-1, "内容不能为空");
            }
            JsonObject row = pair("gpkId", id(g), "upkId", id(u));
            row.addProperty("content", content);
            row.add("gameMsgPics", pics);
            st.insert("gameComments", row);
            return null;
        });
        s.route("game/laudGameMsg", r -> {
            String me = id(r.user());
            JsonObject c = row(st, "gameComments", r.need("gmpkId"), "评论");
            if (!st.where("gameCommentLauds", "gmpkId", id(c), "upkId", me).isEmpty()) {
                throw new ApiError(1004, "已经点过赞了", commentJson(st, c, me));
            }
            st.insert("gameCommentLauds", pair("gmpkId", id(c), "upkId", me));
            return commentJson(st, c, me);
        });
        s.route("game/deleteGameComment", r -> {
            JsonObject c = row(st, "gameComments", r.need("gmpkId"), "评论");
            mayChange(r.user(), c, "upkId");
            st.table("gameComments").remove(c);
            st.table("gameCommentLauds").removeAll(st.where("gameCommentLauds", "gmpkId", id(c)));
            st.table("gameReplies").removeAll(st.where("gameReplies", "gcPkId", id(c)));
            return null;
        });

        // ---- replies: replyType 0 to the message (bupkId its author), 1 to a reply (brpkId) ----
        s.route("game/publishGameReply", r -> {
            JsonObject u = r.user();
            JsonObject c = row(st, "gameComments", r.need("gcpkId"), "评论");
            String type = "1".equals(r.p("replyType")) ? "1" : "0";
            JsonObject to = type.equals("1") ? row(st, "gameReplies", r.need("brpkId"), "回复") : null;
            JsonObject row = pair("gcPkId", id(c), "ruPkId", id(u));
            row.addProperty("buPkId", to == null ? State.str(c, "upkId") : State.str(to, "ruPkId"));
            row.addProperty("brPkId", to == null ? "" : id(to));
            row.addProperty("content", r.need("content"));
            row.addProperty("replyType", Integer.parseInt(type));
            row.addProperty("replyStatus", 0);
            row.addProperty("readStatus", row.get("buPkId").getAsString().equals(id(u)) ? 1 : 0);
            st.insert("gameReplies", row);
            return null;
        });
        s.route("game/queryGameReplyByMsg", r -> {
            String me = id(r.user());
            row(st, "gameComments", r.need("gcpkId"), "评论");
            List<JsonObject> rows = State.newestFirst(st.where("gameReplies", "gcPkId", r.need("gcpkId")), "createDate");
            return replies(st, slice(rows, r, null, 10), me);
        });
        s.route("game/queryGameReplyByUser", r -> {
            String me = id(r.user());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject reply : st.where("gameReplies", "buPkId", me)) {
                if (!State.str(reply, "ruPkId").equals(me)) {
                    rows.add(reply);
                }
            }
            List<JsonObject> page = slice(State.newestFirst(rows, "createDate"), r, null, 10);
            JsonArray out = replies(st, page, me);
            for (JsonObject reply : page) {
                reply.addProperty("readStatus", 1);
            }
            return out;
        });
        s.route("game/deleteGameReply", r -> {
            JsonObject reply = row(st, "gameReplies", r.need("grpkId"), "回复");
            mayChange(r.user(), reply, "ruPkId");
            List<JsonObject> gone = new ArrayList<>();
            gone.add(reply);
            for (int i = 0; i < gone.size(); i++) {
                gone.addAll(st.where("gameReplies", "brPkId", id(gone.get(i))));
            }
            st.table("gameReplies").removeAll(gone);
            return null;
        });

        // ---- prize orders: a winner of a settled game orders its prize once ----
        s.route("game/createPrizeOrder", r -> {
            JsonObject u = r.user();
            JsonObject g = row(st, "games", r.need("gpkId"), "活动");
            if (status(st, g) != 3 || !isWin(st, g, id(u))) {
                throw new ApiError(-1, "您没有可领取的奖品");
            }
            if (!st.where("prizeOrders", "gpkId", id(g), "upkId", id(u)).isEmpty()) {
                throw ApiError.exists("奖品已领取，请勿重复提交");
            }
            JsonObject prize = g.getAsJsonArray("prizeId").get(0).getAsJsonObject();
            JsonObject row = pair("upkId", id(u), "gpkId", id(g));
            row.addProperty("ppkId", id(prize));
            row.addProperty("prizeNum", 1);
            row.addProperty("orderStatus", 1);
            row.addProperty("orderuserName", r.need("username"));
            row.addProperty("orderAddress", r.need("address"));
            row.addProperty("orderUserMobile", r.need("mobile"));
            row.addProperty("orderUserRemark", UserRoutes.orDefault(r.p("remark"), ""));
            row.addProperty("officialRemark", "");
            st.insert("prizeOrders", row);
            row.addProperty("orderNumber", "P" + new SimpleDateFormat("yyyyMMdd").format(new java.util.Date(State.num(row, "createDate")))
                    + String.format(Locale.ROOT, "%06d", Long.parseLong(id(row))));
            return "领奖信息已提交，我们将尽快为您发货";
        });
        s.route("game/queryUserPrizeOrder", r -> {
            r.user();
            List<JsonObject> rows = new ArrayList<>();
            String status = UserRoutes.orDefault(r.p("orderStatus"), "");
            for (JsonObject o : st.where("prizeOrders", "upkId", r.need("upkId"))) {
                if (status.isEmpty() || State.str(o, "orderStatus").equals(status)) {
                    JsonObject j = prizeOrderJson(st, o);
                    // the app pages by the game's createDate
                    j.addProperty("gameDate", State.str(j.getAsJsonObject("cigarGame"), "createDate"));
                    rows.add(j);
                }
            }
            return State.array(slice(State.newestFirst(rows, "gameDate"), r, "gameDate", -1));
        });
        s.route("game/queryPrizeOrderDetail", r -> {
            JsonObject o = row(st, "prizeOrders", r.need("opkId"), "订单");
            mayChange(r.user(), o, "upkId");
            return prizeOrderJson(st, o);
        });
    }

    /**
     * Points shop: banners, items (shopItems; commodityRepertory is the stock left) and orders
     * (orders; orderStatus 1 awaiting shipment, 2 shipped, 3 closed, 4 done, 6 cancelled).
     * Buying spends the user's scoreNum, cancelling refunds it; both are written to scoreRecords.
     */
    static void shop(BackendServer s) {
        final State st = s.state;
        s.route("shop/queryBannerList", r -> State.array(st.table("shopBanners")));
        s.route("shop/addBannerLookNum", r -> {
            JsonObject b = row(st, "shopBanners", r.need("bpkId"), "轮播图");
            b.addProperty("lookNum", State.num(b, "lookNum") + 1);
            return null;
        });
        s.route("shop/queryShopList", r -> {
            r.user();
            return shopItems(st, onSale(st, ""));
        });
        s.route("shop/queryShopByLike", r -> {
            r.user();
            return shopItems(st, onSale(st, r.need("param")));
        });
        s.route("shop/queryShopDetail", r -> {
            r.user();
            return shopItemJson(st, row(st, "shopItems", r.need("spkId"), "商品"));
        });
        s.route("shop/buyShop", r -> {
            JsonObject u = r.user();
            JsonObject item = row(st, "shopItems", r.need("spkId"), "商品");
            int num = r.num("commodityNum", 0);
            if (num < 1) {
                throw ApiError.badParam();
            }
            long now = st.now();
            long end = State.num(item, "endTime");
            if (!onSale(item, now) || State.num(item, "startTime") > now || end > 0 && end < now) {
                throw new ApiError(-1, "该商品当前不可兑换");
            }
            if (State.num(item, "commodityRepertory") < num) {
                throw new ApiError(-1, "库存不足");
            }
            if (flag(item, "isPurchaseLimitation")
                    && bought(st, item, id(u), now) + num > State.num(item, "purchaseLimitationNum")) {
                throw new ApiError(-1, "超出限购数量");
            }
            long cost = Long.parseLong(State.str(item, "commodityPoints")) * num;
            if (State.num(u, "scoreNum") < cost) {
                throw new ApiError(-1, "积分不足");
            }
            JsonObject order = pair("upkId", id(u), "spkId", id(item));
            order.addProperty("commodityName", State.str(item, "commodityName"));
            order.addProperty("buyNum", num);
            order.addProperty("buyPointNum", cost);
            order.addProperty("buyMoney", 0);
            order.addProperty("buyDate", now);
            order.addProperty("orderStatus", 1);
            order.addProperty("orderuserName", r.need("username"));
            order.addProperty("orderAddress", r.need("address"));
            order.addProperty("orderUserMobile", r.need("mobile"));
            order.addProperty("orderUserRemark", UserRoutes.orDefault(r.p("remark"), ""));
            order.addProperty("createDate", now);
            st.insert("orders", order);
            order.addProperty("orderId", "S" + new SimpleDateFormat("yyyyMMdd").format(new java.util.Date(now))
                    + String.format(Locale.ROOT, "%06d", Long.parseLong(id(order))));
            item.addProperty("commodityRepertory", State.num(item, "commodityRepertory") - num);
            score(st, u, -cost, "兑换商品：" + State.str(item, "commodityName"));
            JsonObject o = new JsonObject();
            o.addProperty("scoreNum", State.str(u, "scoreNum"));
            o.addProperty("newOrderPkId", id(order));
            return o;
        });
        s.route("shop/queryUserOrder", r -> {
            r.user();
            String status = UserRoutes.orDefault(r.p("orderStatus"), "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : st.where("orders", "upkId", r.need("upkId"))) {
                if (status.isEmpty() || State.str(o, "orderStatus").equals(status)) {
                    rows.add(o);
                }
            }
            return orders(st, slice(State.newestFirst(rows, "buyDate"), r, null, -1));
        });
        s.route("shop/queryOrderByLike", r -> {
            r.user();
            String q = r.need("param").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : st.where("orders", "upkId", r.need("upkId"))) {
                if ((State.str(o, "commodityName") + "\n" + State.str(o, "orderId")).toLowerCase(Locale.ROOT).contains(q)) {
                    rows.add(o);
                }
            }
            return orders(st, State.newestFirst(rows, "buyDate"));
        });
        s.route("shop/queryOrderDetail", r -> {
            JsonObject o = row(st, "orders", r.need("opkId"), "订单");
            mayChange(r.user(), o, "upkId");
            return orderJson(st, o);
        });
        s.route("shop/cancelOrder", r -> {
            JsonObject o = row(st, "orders", r.need("opkId"), "订单");
            mayChange(r.user(), o, "upkId");
            long status = State.num(o, "orderStatus");
            if (status != 0 && status != 1) {
                throw new ApiError(-1, "订单已发货或已关闭，不能取消");
            }
            o.addProperty("orderStatus", 6);
            JsonObject item = st.find("shopItems", "pkId", State.str(o, "spkId"));
            if (item != null) {
                item.addProperty("commodityRepertory", State.num(item, "commodityRepertory") + State.num(o, "buyNum"));
            }
            JsonObject owner = st.find("users", "pkId", State.str(o, "upkId"));
            score(st, owner, State.num(o, "buyPointNum"), "取消订单退还：" + State.str(o, "commodityName"));
            return orderJson(st, o);
        });
    }

    /** Put on sale (putawayTime passed) and not yet sold out (soldoutTime unset or ahead). */
    static boolean onSale(JsonObject item, long now) {
        long off = State.num(item, "soldoutTime");
        return State.num(item, "putawayTime") <= now && (off == 0 || off > now);
    }

    /** Items on sale whose name or description contains the text, newest put on sale first. */
    static List<JsonObject> onSale(State st, String text) {
        String q = text.trim().toLowerCase(Locale.ROOT);
        long now = st.now();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : st.table("shopItems")) {
            String words = State.str(item, "commodityName") + "\n" + State.str(item, "commodityContent");
            if (onSale(item, now) && words.toLowerCase(Locale.ROOT).contains(q)) {
                out.add(item);
            }
        }
        return State.newestFirst(out, "putawayTime");
    }

    /** Pieces of the item the user holds in orders not cancelled (within the limit period, if any). */
    static long bought(State st, JsonObject item, String userId, long now) {
        long days = State.num(item, "purchaseLimitationTime");
        boolean inTime = flag(item, "isPurchaseLimitationInTime") && days > 0;
        long n = 0;
        for (JsonObject o : st.where("orders", "spkId", id(item), "upkId", userId)) {
            if (State.num(o, "orderStatus") != 6 && (!inTime || State.num(o, "buyDate") > now - days * 86400000L)) {
                n += State.num(o, "buyNum");
            }
        }
        return n;
    }

    static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    /** An item as PointShopInfo reads it: buyNum = pieces sold, residueNum = stock left. */
    static JsonObject shopItemJson(State st, JsonObject item) {
        JsonObject o = item.deepCopy();
        long sold = 0;
        for (JsonObject order : st.where("orders", "spkId", id(item))) {
            if (State.num(order, "orderStatus") != 6) {
                sold += State.num(order, "buyNum");
            }
        }
        o.addProperty("buyNum", sold);
        o.addProperty("residueNum", State.num(item, "commodityRepertory"));
        return o;
    }

    static JsonArray shopItems(State st, List<JsonObject> items) {
        return State.map(items, item -> shopItemJson(st, item));
    }

    /** An order as UserOrderInfo reads it, with its item as pointShop. */
    static JsonObject orderJson(State st, JsonObject order) {
        JsonObject o = order.deepCopy();
        JsonObject item = st.find("shopItems", "pkId", State.str(order, "spkId"));
        if (item != null) {
            o.add("pointShop", shopItemJson(st, item));
        }
        return o;
    }

    static JsonArray orders(State st, List<JsonObject> rows) {
        return State.map(rows, o -> orderJson(st, o));
    }

    /** Adds (or spends) points and records them in scoreRecords (read by msg/queryScoreRecord). */
    static void score(State st, JsonObject user, long delta, String msg) {
        MsgRoutes.score(st, user, delta, msg, "3");
    }

    /** Stored gameStatus, except that a running game past its endDate awaits settlement (4). */
    static int status(State st, JsonObject g) {
        int stored = (int) State.num(g, "gameStatus");
        return stored == 2 && State.num(g, "endDate") < st.now() ? 4 : stored;
    }

    /** Status filter of the game lists: "3" (ended) takes settled and awaiting games; none takes all. */
    static boolean hasStatus(State st, JsonObject g, String wanted) {
        int status = status(st, g);
        if (wanted == null || wanted.isEmpty()) {
            return true;
        }
        return wanted.equals("3") ? status == 3 || status == 4 : wanted.equals(String.valueOf(status));
    }

    static List<JsonObject> winners(State st, JsonObject g) {
        List<JsonObject> out = new ArrayList<>();
        if (g.has("winMsgIds")) {
            for (JsonElement e : g.getAsJsonArray("winMsgIds")) {
                JsonObject c = st.find("gameComments", "pkId", e.getAsString());
                if (c != null) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    static boolean isWin(State st, JsonObject g, String userId) {
        for (JsonObject c : winners(st, g)) {
            if (State.str(c, "upkId").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** A game as GameInfoBean reads it, with its counts and winning messages. */
    static JsonObject gameJson(State st, JsonObject g, String viewerId) {
        JsonObject o = g.deepCopy();
        String gpkId = id(g);
        List<JsonObject> msgs = st.where("gameComments", "gpkId", gpkId);
        java.util.Set<String> joined = new java.util.HashSet<>();
        long hot = msgs.size();
        for (JsonObject c : msgs) {
            joined.add(State.str(c, "upkId"));
            hot += st.where("gameReplies", "gcPkId", id(c)).size() + st.where("gameCommentLauds", "gmpkId", id(c)).size();
        }
        o.addProperty("gameStatus", status(st, g));
        o.addProperty("joinNum", joined.size());
        o.addProperty("commentNum", msgs.size());
        o.addProperty("hotNum", hot);
        o.add("gameWinMsg", comments(st, winners(st, g), viewerId));
        o.remove("winMsgIds");
        return o;
    }

    /** GameInfo: the game and what the viewer did in it. */
    static JsonObject gameInfo(State st, JsonObject g, String viewerId) {
        JsonObject o = new JsonObject();
        o.addProperty("isWin", isWin(st, g, viewerId));
        o.addProperty("isOrder", !st.where("prizeOrders", "gpkId", id(g), "upkId", viewerId).isEmpty());
        o.addProperty("isJoinIn", !st.where("gameComments", "gpkId", id(g), "upkId", viewerId).isEmpty());
        o.add("cigarGame", gameJson(st, g, viewerId));
        return o;
    }

    static JsonArray gameInfos(State st, List<JsonObject> games, String viewerId) {
        return State.map(games, g -> gameInfo(st, g, viewerId));
    }

    /** A join message as GameCommentInfoBean reads it (author as cigarUser and baseUser). */
    static JsonObject commentJson(State st, JsonObject c, String viewerId) {
        JsonObject o = c.deepCopy();
        String gmpkId = id(c);
        o.addProperty("laudNum", st.where("gameCommentLauds", "gmpkId", gmpkId).size());
        o.addProperty("lauded", !st.where("gameCommentLauds", "gmpkId", gmpkId, "upkId", viewerId).isEmpty());
        o.addProperty("msgReplyNum", st.where("gameReplies", "gcPkId", gmpkId).size());
        if (!o.has("gameMsgPics")) {
            o.add("gameMsgPics", new JsonArray());
        }
        JsonObject author = st.userJson(State.str(c, "upkId"), viewerId);
        o.add("cigarUser", author);
        o.add("baseUser", author);
        return o;
    }

    static JsonArray comments(State st, List<JsonObject> rows, String viewerId) {
        return State.map(rows, c -> commentJson(st, c, viewerId));
    }

    /** Replies as GameReplyInfoBean reads them: author (cigarUser), message (topMsg), replied reply (topReply). */
    static JsonArray replies(State st, List<JsonObject> rows, String viewerId) {
        JsonArray out = new JsonArray();
        for (JsonObject reply : rows) {
            JsonObject o = reply.deepCopy();
            o.addProperty("lauded", "false");
            o.add("cigarUser", st.userJson(State.str(reply, "ruPkId"), viewerId));
            JsonObject c = st.find("gameComments", "pkId", State.str(reply, "gcPkId"));
            if (c != null) {
                o.add("topMsg", commentJson(st, c, viewerId));
            }
            JsonObject to = st.find("gameReplies", "pkId", State.str(reply, "brPkId"));
            if (to != null) {
                JsonObject top = to.deepCopy();
                top.addProperty("lauded", "false");
                top.add("baseUser", st.userJson(State.str(to, "ruPkId"), viewerId));
                o.add("topReply", top);
            }
            out.add(o);
        }
        return out;
    }

    static JsonObject prizeOrderJson(State st, JsonObject o) {
        JsonObject out = o.deepCopy();
        JsonObject g = st.find("games", "pkId", State.str(o, "gpkId"));
        if (g != null) {
            out.add("cigarGame", gameJson(st, g, State.str(o, "upkId")));
        }
        return out;
    }

    /**
     * Sets batching, remark and smokeDate (sent as "yyyy-MM-dd 00:00:00", kept as millis; with no
     * date chosen the app sends its prompt text instead, which counts as today).
     */
    static JsonObject fillCollect(Req r, JsonObject row) throws ApiError {
        String date = r.need("smokeDate");
        long smoke = Character.isDigit(date.charAt(0)) ? millis(date) : System.currentTimeMillis();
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
        return State.map(rows, c -> cigarJson(st, c, viewerId));
    }
}
