// Stand-in for the app backend: user/, set/, file/, manager/ and notice/ paths.
package server;

import static server.CigarRoutes.millis;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

class UserRoutes {

    static void register(BackendServer s) {
        final State st = s.state;

        // ---- account: register, log in, bind, reset ----
        s.route("user/register", r -> {
            String mobile = r.need("mobile");
            if (st.find("users", "mobile", mobile) != null) {
                throw ApiError.exists("该手机号已注册");
            }
            JsonObject u = newUser(st, mobile, r.need("nickName"), "", r.p("inviteCode"));
            u.addProperty("password", r.need("password"));
            JsonObject data = new JsonObject();
            data.addProperty("pkId", State.str(u, "pkId"));
            return data;
        });
        s.route("user/login", r -> {
            JsonObject u;
            if (r.p("mobile") != null) {
                u = st.find("users", "mobile", r.need("mobile"));
                if (u == null) {
                    throw ApiError.notFound();
                }
            } else {
                String account = r.need("loginAccount");
                u = st.find("users", "account", account);
                if (u == null) {
                    u = st.find("users", "mobile", account);
                }
                if (u == null || !State.str(u, "password").equals(r.need("password"))) {
                    throw new ApiError(-1, "账号或密码错误");
                }
            }
            return login(st, u);
        });
        s.route("user/loginbyQQ", r -> loginByOpenid(st, r, "qqid"));
        s.route("user/loginbyWeChat", r -> loginByOpenid(st, r, "wechatid"));
        s.route("user/weChatOrQQBind", r -> {
            String field = "2".equals(r.p("bindType")) ? "qqid" : "wechatid";
            String openid = r.need("openid");
            String mobile = r.need("mobile");
            JsonObject holder = st.find("users", field, openid);
            JsonObject u = "0".equals(r.token) ? st.find("users", "mobile", mobile) : r.user();
            if (holder != null && holder != u || u != null && !State.str(u, field).isEmpty() && !State.str(u, field).equals(openid)) {
                throw ApiError.exists("该账号已绑定其他手机号");
            }
            if (u == null) {
                u = newUser(st, mobile, orDefault(r.p("nickName"), "雪茄客" + mobile.substring(Math.max(0, mobile.length() - 4))),
                        orDefault(r.p("picUrl"), ""), r.p("inviteCode"));
                u.addProperty("sex", orDefault(r.p("sex"), "0"));
            }
            u.addProperty(field, openid);
            return State.str(u, "token").isEmpty() || "0".equals(r.token) ? login(st, u) : st.userJson(u, State.str(u, "pkId"));
        });
        s.route("user/mobileBind", r -> {
            JsonObject u = r.user();
            String mobile = r.need("mobile");
            JsonObject holder = st.find("users", "mobile", mobile);
            if (holder != null && holder != u) {
                throw ApiError.exists("该手机号已被绑定");
            }
            u.addProperty("mobile", mobile);
            return st.userJson(u, State.str(u, "pkId"));
        });
        s.route("user/accountBind", r -> {
            JsonObject u = user(st, r.need("pkId"));
            String account = r.need("account");
            JsonObject holder = st.find("users", "account", account);
            if (holder != null && holder != u) {
                throw ApiError.exists("该账号名已被使用");
            }
            u.addProperty("account", account);
            return State.str(u, "token").isEmpty() ? login(st, u) : st.userJson(u, State.str(u, "pkId"));
        });
        s.route("user/resetPwd", r -> {
            JsonObject u = st.find("users", "mobile", r.need("mobile"));
            if (u == null) {
                throw ApiError.exists("该手机号未注册");
            }
            u.addProperty("password", r.need("password"));
            return null;
        });

        // ---- profile ----
        s.route("user/queryCigarUser", r -> {
            JsonObject me = r.user();
            JsonObject u = user(st, r.need("fupkId"));
            if (State.str(u, "status").equals("2")) {
                throw ApiError.frozen();
            }
            return st.userJson(u, State.str(me, "pkId"));
        });
        s.route("user/updateCigarUser", r -> {
            JsonObject u = r.user();
            for (String key : new String[]{"picUrl", "sex", "countryCode", "province", "city", "address", "nickName"}) {
                if (r.p(key) != null && !r.p(key).isEmpty()) {
                    u.addProperty(key, r.p(key));
                }
            }
            String birthday = r.p("birthday");
            if (birthday != null && !birthday.trim().isEmpty() && !birthday.trim().equals("00:00:00")) {
                u.addProperty("birthday", birthday.matches("\\d+") ? birthday : String.valueOf(millis(birthday)));
            }
            return st.userJson(u, State.str(u, "pkId"));
        });
        s.route("user/getUserLevelInfo", r -> {
            r.user();
            JsonObject u = user(st, r.need("upkId"));
            long score = State.num(u, "userLevelScore");
            int level = State.level(State.USER_LEVELS, score);
            JsonObject o = new JsonObject();
            o.addProperty("pkId", State.str(u, "pkId"));
            o.addProperty("upkId", State.str(u, "pkId"));
            o.addProperty("userLevel", level);
            o.addProperty("userScore", score);
            o.addProperty("nextScore", State.USER_LEVELS[Math.min(level, State.USER_LEVELS.length - 1)]);
            o.addProperty("maxLevel", State.USER_LEVELS.length);
            o.addProperty("last_UpgradeDate", State.num(u, "createDate"));
            return o;
        });
        s.route("user/getUserExpertLevelInfo", r -> {
            r.user();
            JsonObject u = user(st, r.need("upkId"));
            JsonObject o = new JsonObject();
            o.add("rewardExpert", expert("rewardLevel", "rewardNum", State.num(u, "rewardNum")));
            o.add("knowledgeExpert", expert("answerLevel", "answerNum", State.num(u, "answerNum")));
            return o;
        });
        s.route("user/queryLove", r -> {
            r.user();
            JsonObject love = st.find("loves", "upkId", r.need("pkId"));
            return love == null ? new JsonObject() : love;
        });
        s.route("user/updateLove", r -> {
            JsonObject u = r.user();
            String id = State.str(u, "pkId");
            JsonObject love = st.find("loves", "upkId", id);
            if (love == null) {
                love = new JsonObject();
                love.addProperty("upkId", id);
                st.insert("loves", love);
            }
            for (String key : new String[]{"bestAshtray", "bestBatching", "bestBrand", "bestCabinet", "bestCutter", "bestLighter", "firstBrand"}) {
                love.addProperty(key, orDefault(r.p(key), ""));
            }
            love.addProperty("firstSmokeDate", millis(r.need("firstSmokeDate")));
            if (!State.str(u, "isHasCigarLove").equals("true")) {
                // The first save earns 300 points (the app adds them to the score it shows).
                CigarRoutes.score(st, u, 300, "完善个人雪茄资料");
            }
            u.addProperty("isHasCigarLove", true);
            return null;
        });

        // ---- relations: follow, shield, remark, search, invite, freeze, report ----
        s.route("user/focesUser", r -> {
            String me = State.str(r.user(), "pkId");
            String other = State.str(user(st, r.need("fupkId")), "pkId");
            if (me.equals(other)) {
                throw new ApiError(-1, "不能关注自己");
            }
            List<JsonObject> rows = st.where("follows", "upkId", me, "fupkId", other);
            if ("1".equals(r.need("focesType"))) {
                st.table("follows").removeAll(rows);
            } else if (rows.isEmpty()) {
                st.insert("follows", pair("upkId", me, "fupkId", other));
            }
            return null;
        });
        s.route("user/queryFocesUser", r -> views(st, related(st, st.where("follows", "upkId", r.need("upkId")), "fupkId"), r.user()));
        s.route("user/queryBeFocesUser", r -> views(st, related(st, st.where("follows", "fupkId", r.need("upkId")), "upkId"), r.user()));
        s.route("user/shieldUser", r -> {
            String me = State.str(r.user(), "pkId");
            String other = State.str(user(st, r.need("supkId")), "pkId");
            List<JsonObject> rows = st.where("userShields", "upkId", me, "supkId", other);
            if ("1".equals(r.need("shieldType"))) {
                st.table("userShields").removeAll(rows);
            } else if (!rows.isEmpty()) {
                throw new ApiError(1007, "已屏蔽该用户");
            } else {
                st.insert("userShields", pair("upkId", me, "supkId", other));
            }
            return null;
        });
        s.route("user/queryShieldUser", r -> {
            List<JsonObject> shielded = related(st, st.where("userShields", "upkId", r.need("upkId")), "supkId");
            return views(st, st.page(shielded, r.page(), r.size()), r.user());
        });
        s.route("user/setUserRemark", r -> {
            String me = State.str(r.user(), "pkId");
            String other = State.str(user(st, r.need("rupkId")), "pkId");
            st.table("remarks").removeAll(st.where("remarks", "upkId", me, "rupkId", other));
            if (r.p("remark") != null && !r.p("remark").isEmpty()) {
                JsonObject row = pair("upkId", me, "rupkId", other);
                row.addProperty("remark", r.p("remark"));
                st.insert("remarks", row);
            }
            return null;
        });
        s.route("user/queryCigarUserByLike", r -> {
            String q = r.need("param");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : st.table("users")) {
                if (State.str(u, "nickName").contains(q) || State.str(u, "account").contains(q) || State.str(u, "mobile").equals(q)) {
                    found.add(u);
                }
            }
            return views(st, found, r.user());
        });
        s.route("user/queryHot", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : st.table("users")) {
                if (!State.str(u, "status").equals("2")) {
                    list.add(st.userJson(u, ""));
                }
            }
            list.sort(Comparator.comparingLong((JsonObject u) -> -State.num(u, "beFocesNum")).thenComparingLong(u -> -State.num(u, "totalMsg")));
            return State.array(st.page(list, 1, Math.max(1, r.num("totalNum", 10))));
        });
        s.route("user/queryInvitationUser", r -> {
            JsonObject me = r.user();
            return views(st, st.where("users", "inviterPkId", r.need("upkId")), me);
        });
        s.route("user/frozenUser", r -> {
            manager(r);
            JsonObject u = user(st, r.need("upkId"));
            u.addProperty("status", "0".equals(r.need("setType")) ? "2" : "0");
            return null;
        });
        s.route("user/publishUserReport", r -> {
            JsonObject row = pair("upkId", State.str(r.user(), "pkId"), "rUpkId", State.str(user(st, r.need("rUpkId")), "pkId"));
            row.addProperty("content", orDefault(r.p("content"), ""));
            row.addProperty("reportType", r.need("reportType"));
            row.addProperty("picUrls", orDefault(r.p("picUrls"), "[]"));
            st.insert("userReports", row);
            return null;
        });

        // ---- addresses ----
        s.route("user/queryUserAddress", r -> {
            r.user();
            return State.array(State.newestFirst(st.where("addresses", "upkId", r.need("upkId")), "createDate"));
        });
        s.route("user/addUserAddress", r -> {
            JsonObject row = new JsonObject();
            row.addProperty("upkId", State.str(r.user(), "pkId"));
            st.insert("addresses", fillAddress(r, row));
            return null;
        });
        s.route("user/updateUserAddress", r -> {
            fillAddress(r, address(st, r));
            return null;
        });
        s.route("user/delUserAddress", r -> {
            st.table("addresses").remove(address(st, r));
            return null;
        });

        // ---- judges: apply, list, dispose (judgeStatus/status: 0 judge, 1 under review, 2 refused, 99 none) ----
        s.route("user/applyJudge", r -> {
            JsonObject u = r.user();
            String status = State.str(u, "judgeStatus");
            if (status.equals("0") || status.equals("1")) {
                throw new ApiError(-1, status.equals("0") ? "您已经是鉴赏家了" : "申请正在审核中");
            }
            u.addProperty("judgeStatus", "1");
            JsonObject row = new JsonObject();
            row.addProperty("upkId", State.str(u, "pkId"));
            row.addProperty("applyDate", st.now());
            row.addProperty("status", 1);
            row.addProperty("remark", "");
            row.addProperty("disposeUser", "");
            st.insert("judgeApplies", row);
            return null;
        });
        s.route("manager/applyJudgeList", r -> {
            String me = State.str(manager(r), "pkId");
            return withUser(st, State.newestFirst(st.where("judgeApplies", "status", "1"), "applyDate"), me);
        });
        s.route("manager/getJudgeList", r -> {
            String me = State.str(manager(r), "pkId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : st.where("users", "judgeStatus", "0")) {
                List<JsonObject> applies = st.where("judgeApplies", "upkId", State.str(u, "pkId"), "status", "0");
                JsonObject row = applies.isEmpty() ? pair("upkId", State.str(u, "pkId"), "remark", "") : applies.get(applies.size() - 1);
                row.addProperty("status", 0);
                rows.add(row);
            }
            return withUser(st, rows, me);
        });
        s.route("manager/disposeApplyJudge", r -> {
            String me = State.str(manager(r), "pkId");
            List<JsonObject> rows = st.where("judgeApplies", "upkId", r.need("upkId"), "status", "1");
            if (rows.isEmpty()) {
                throw new ApiError(-1, "申请不存在或已处理");
            }
            String status = "0".equals(r.need("disposeType")) ? "0" : "2";
            JsonObject row = rows.get(0);
            row.addProperty("status", Integer.parseInt(status));
            row.addProperty("remark", orDefault(r.p("remark"), ""));
            row.addProperty("diapostDate", st.now());
            row.addProperty("disposeUser", me);
            JsonObject u = user(st, State.str(row, "upkId"));
            u.addProperty("judgeStatus", status);
            u.addProperty("judgeRemark", orDefault(r.p("remark"), ""));
            return null;
        });

        // ---- post applications (table "eliteApplies", rows added by msg/applyForEliteMsg):
        // applyType 0 elite / 1 WeChat; status (elite) and wechatStatus (WeChat): 0 pending, 1 passed, 2 refused ----
        s.route("manager/queryAllEliteMsgApply", r -> {
            String me = State.str(manager(r), "pkId");
            return postApplies(st, st.where("eliteApplies", "applyType", orDefault(r.p("applyType"), "0")), me);
        });
        s.route("manager/queryAllWeChatMsgApply", r -> {
            String me = State.str(manager(r), "pkId");
            return postApplies(st, st.where("eliteApplies", "applyType", "1", "wechatStatus", orDefault(r.p("wxStatus"), "0")), me);
        });
        s.route("manager/disposeMsgApply", r -> {
            String me = State.str(manager(r), "pkId");
            String applyType = r.need("applyType");
            String statusField = applyType.equals("1") ? "wechatStatus" : "status";
            List<JsonObject> rows = st.where("eliteApplies", "mpkId", r.need("mpkId"), "applyType", applyType, statusField, "0");
            if (rows.isEmpty()) {
                throw new ApiError(-1, "申请不存在或已处理");
            }
            boolean pass = "0".equals(r.need("disposeType"));
            for (JsonObject row : rows) {
                row.addProperty(statusField, pass ? 1 : 2);
                row.addProperty("remark", orDefault(r.p("remark"), ""));
                row.addProperty("diapostDate", st.now());
                row.addProperty("disposeManager", me);
            }
            JsonObject post = st.find("posts", "pkId", r.need("mpkId"));
            if (pass && post != null && statusField.equals("status")) {
                post.addProperty("bestDate", st.now());
            }
            return null;
        });

        // ---- set/: start picture, version, feedback ----
        s.route("set/queryStartPageList", r -> State.array(st.table("startPages")));
        s.route("set/addStartPageLookNum", r -> {
            JsonObject page = CigarRoutes.row(st, "startPages", r.need("spkId"), ApiError.badParam());
            page.addProperty("lookNum", State.num(page, "lookNum") + 1);
            return null;
        });
        s.route("set/queryNewVersion1", r -> newVersion(st, r.need("versionOld"), "andVersionCode"));
        s.route("set/queryNewVersion", r -> newVersion(st, r.need("versionOld"), "andVersion"));
        s.route("set/publishFeedBack", r -> {
            JsonObject row = new JsonObject();
            row.addProperty("upkId", State.str(r.user(), "pkId"));
            row.addProperty("content", r.need("content"));
            for (String key : new String[]{"version", "mobileSystem", "portType", "fileUrls", "netUrls"}) {
                row.addProperty(key, orDefault(r.p(key), ""));
            }
            st.insert("feedbacks", row);
            return null;
        });

        // ---- file/: uploads kept in memory and served at /files/<name> ----
        s.route("file/upload", r -> {
            r.user();
            if (r.files.isEmpty()) {
                throw ApiError.badParam();
            }
            JsonArray urls = new JsonArray();
            for (java.util.Map.Entry<String, byte[]> f : r.files.entrySet()) {
                String ext = f.getKey().contains(".") ? f.getKey().substring(f.getKey().lastIndexOf('.')).toLowerCase() : ".jpg";
                String name = State.UPLOAD_PREFIX + st.nextId("files") + ext;
                st.files.put(name, f.getValue());
                urls.add(st.baseUrl + "files/" + name);
            }
            return urls;
        });
        s.route("file/delete", r -> {
            r.user();
            for (JsonElement e : com.google.gson.JsonParser.parseString(r.need("fileUrl")).getAsJsonArray()) {
                String url = e.isJsonPrimitive() ? e.getAsString() : State.str(e.getAsJsonObject(), "picUrl");
                st.files.remove(url.substring(url.lastIndexOf('/') + 1));
            }
            return null;
        });

        // ---- notice/: system notices (to all, or to one user) with per-user read state ----
        s.route("notice/queryMyNotice", r -> {
            String me = State.str(r.user(), "pkId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : st.table("notices")) {
                if (State.str(n, "upkId").isEmpty() || State.str(n, "upkId").equals(me)) {
                    list.add(notice(st, n, me));
                }
            }
            return State.array(State.newestFirst(list, "createDate"));
        });
        s.route("notice/queryNoticeDetail", r -> {
            String me = State.str(r.user(), "pkId");
            JsonObject n = st.find("notices", "pkId", r.need("npkId"));
            if (n == null || !State.str(n, "upkId").isEmpty() && !State.str(n, "upkId").equals(me)) {
                throw new ApiError(-1, "通知不存在");
            }
            if (st.where("noticeReads", "upkId", me, "npkId", State.str(n, "pkId")).isEmpty()) {
                st.insert("noticeReads", pair("upkId", me, "npkId", State.str(n, "pkId")));
            }
            return notice(st, n, me);
        });
    }

    // ---- helpers ----

    /** Application rows with the applicant as cigarUser. */
    static JsonArray withUser(State st, List<JsonObject> rows, String viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject o = row.deepCopy();
            o.add("cigarUser", st.userJson(State.str(row, "upkId"), viewer));
            out.add(o);
        }
        return out;
    }

    /** Post applications, newest first, each with its post (msg, with the author as cigarUser) and applicant. */
    static JsonArray postApplies(State st, List<JsonObject> rows, String viewer) {
        JsonArray out = new JsonArray();
        for (JsonElement e : withUser(st, State.newestFirst(rows, "createDate"), viewer)) {
            JsonObject post = st.find("posts", "pkId", State.str(e.getAsJsonObject(), "mpkId"));
            if (post != null) {
                JsonObject msg = post.deepCopy();
                msg.add("cigarUser", st.userJson(State.str(post, "upkId"), viewer));
                e.getAsJsonObject().add("msg", msg);
                out.add(e);
            }
        }
        return out;
    }

    /** 0 when versionOld is at least the newest version's field, else 3001 with that version. */
    static Object newVersion(State st, String versionOld, String field) throws ApiError {
        List<JsonObject> versions = st.table("appVersions");
        JsonObject newest = versions.get(versions.size() - 1);
        String[] a = versionOld.split("\\.");
        String[] b = State.str(newest, field).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? digits(a[i]) : 0;
            long y = i < b.length ? digits(b[i]) : 0;
            if (x != y) {
                if (x > y) {
                    break;
                }
                throw new ApiError(3001, "有新版本", newest);
            }
        }
        return null;
    }

    static long digits(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }

    static JsonObject notice(State st, JsonObject n, String me) {
        JsonObject o = n.deepCopy();
        o.addProperty("readStatus", st.where("noticeReads", "upkId", me, "npkId", State.str(n, "pkId")).isEmpty() ? 0 : 1);
        return o;
    }

    /** The token's user, who must be a manager (userType "4"). */
    static JsonObject manager(Req r) throws ApiError {
        JsonObject u = r.user();
        if (!State.str(u, "userType").equals("4")) {
            throw new ApiError(-1, "没有管理员权限");
        }
        return u;
    }

    /** The users named by field idField of each relation row, newest relation first. */
    static List<JsonObject> related(State st, List<JsonObject> rows, String idField) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : State.newestFirst(rows, "createDate")) {
            JsonObject u = st.find("users", "pkId", State.str(row, idField));
            if (u != null) {
                out.add(u);
            }
        }
        return out;
    }

    /** Users as the viewer sees them. */
    static JsonArray views(State st, List<JsonObject> users, JsonObject viewer) {
        return State.map(users, u -> st.userJson(u, State.str(viewer, "pkId")));
    }

    static JsonObject pair(String k1, String v1, String k2, String v2) {
        JsonObject o = new JsonObject();
        o.addProperty(k1, v1);
        o.addProperty(k2, v2);
        return o;
    }

    /** The token user's address named by pkId. */
    static JsonObject address(State st, Req r) throws ApiError {
        List<JsonObject> rows = st.where("addresses", "pkId", r.need("pkId"), "upkId", State.str(r.user(), "pkId"));
        if (rows.isEmpty()) {
            throw new ApiError(-1, "地址不存在");
        }
        return rows.get(0);
    }

    static JsonObject fillAddress(Req r, JsonObject row) throws ApiError {
        for (String key : new String[]{"uName", "uMobile", "uRegion", "uAddress"}) {
            row.addProperty(key, r.need(key));
        }
        row.addProperty("uPostalCode", orDefault(r.p("uPostalCode"), ""));
        return row;
    }

    /** A new user row with every field UserInfo stores as NOT NULL filled. */
    static JsonObject newUser(State st, String mobile, String nickName, String picUrl, String inviteCode) {
        JsonObject u = new JsonObject();
        u.addProperty("mobile", mobile);
        u.addProperty("nickName", nickName);
        u.addProperty("picUrl", picUrl);
        for (String key : new String[]{"account", "password", "token", "qqid", "wechatid", "address", "judgeRemark"}) {
            u.addProperty(key, "");
        }
        // province and city are region ids; 0 is none chosen yet, as the app saves it
        for (String key : new String[]{"province", "city", "sex", "userType", "scoreNum", "knowledgeLevel", "rewardLevel", "cigarCollectNum", "allCigarCollectNum", "userLevelScore"}) {
            u.addProperty(key, "0");
        }
        u.addProperty("countryCode", "86");
        u.addProperty("status", 0);
        u.addProperty("judgeStatus", "99");
        u.addProperty("isHasCigarLove", false);
        JsonObject inviter = inviteCode == null || inviteCode.isEmpty() ? null : st.find("users", "invitationCode", inviteCode);
        u.addProperty("inviterPkId", inviter == null ? "" : State.str(inviter, "pkId"));
        st.insert("users", u);
        u.addProperty("invitationCode", "C" + (100000 + Long.parseLong(State.str(u, "pkId"))));
        return u;
    }

    /** Issues a new token (frozen users get 1015) and returns the user as he sees himself. */
    static JsonObject login(State st, JsonObject u) throws ApiError {
        if (State.str(u, "status").equals("2")) {
            throw ApiError.frozen();
        }
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return st.userJson(u, State.str(u, "pkId"));
    }

    /** loginbyQQ / loginbyWeChat: the user bound to the openid. */
    static JsonObject loginByOpenid(State st, Req r, String field) throws ApiError {
        JsonObject u = st.find("users", field, r.need("openid"));
        if (u == null) {
            throw new ApiError(1001, "请先绑定手机号");
        }
        return login(st, u);
    }

    static JsonObject user(State st, String pkId) throws ApiError {
        return CigarRoutes.row(st, "users", pkId, ApiError.notFound());
    }

    static JsonObject expert(String levelKey, String numKey, long n) {
        int level = State.level(State.EXPERT_LEVELS, n) - 1;
        JsonObject o = new JsonObject();
        o.addProperty(levelKey, level);
        o.addProperty(numKey, n);
        o.addProperty("nextNum", State.EXPERT_LEVELS[Math.min(level + 1, State.EXPERT_LEVELS.length - 1)]);
        o.addProperty("maxLevel", State.EXPERT_LEVELS.length - 1);
        return o;
    }

    static String orDefault(String v, String def) {
        return v == null || v.isEmpty() ? def : v;
    }
}
