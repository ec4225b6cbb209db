// Stand-in for the app backend: msg/ and qaMsg/ paths (posts, articles and forwards, comments and
// replies, likes, collections, shields, reports, elite applications, tags, rewards, @ mentions and
// unread counts; reward questions with their answers, replies and the awarded answer).
package server;

import static server.CigarRoutes.id;
import static server.CigarRoutes.mayChange;
import static server.CigarRoutes.parseArray;
import static server.CigarRoutes.row;
import static server.CigarRoutes.slice;
import static server.UserRoutes.orDefault;
import static server.UserRoutes.pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/*
 * Tables (rows also carry pkId and createDate, millis):
 * posts         {upkId, msgType "0" post/"1" article/"2" cigar/"3" cigar box/"4" game, content, title,
 *                fileUrls [{netUrl, urlType}], canComment, canTurn ("0" allowed), postTag, msgLocation,
 *                readNum, [parentPkId] forwarded post, [bestDate] elite, [topDate] pinned,
 *                [cpkId] shared cigar, [clpkId] shared cigarCollects entry, [gpkId] shared game}
 * comments      {mpkId, upkId, answerUpkId (post author), content, readStatus "0"/"1" (for answerUpkId)}
 * replies       {mcpkId, mpkId, upkId, rupkId (replied user), content, readStatus (for rupkId)}
 * postLauds     {mpkId, upkId, readStatus (for the post author)}
 * commentLauds  {cpkId, upkId, readStatus (for the comment author)}
 * collects      {mpkId, upkId}        postShields {mpkId, upkId}
 * postReports   {mpkId (a post or a question), upkId, content, reportType}
 * relates       {upkId (mentioned), fupkId, relateType "0" post/"1" comment, mpkId, [mcpkId], readStatus}
 * prizes        {mpkId, upkId (giver), mupkId (author), scoreNum, readStatus 0/1 (for mupkId)}
 * scoreRecords  {upkId, scoreNum "+n"/"-n", msg, scoreType, readStatus}
 * eliteApplies  {mpkId, upkId, applyType 0/1, status, wechatStatus (0 pending/1 passed/2 refused), remark}
 * questions     {upkId, title, content, scoreNum, qaPicUrls [{picUrl, netUrl, urlType}], qaStatus "0"/"1", [qmcpkId]}
 * answers       {qapkId, upkId, content, status 0/1 (1 awarded)}
 * answerReplies {qmcpkId, upkId, content}      answerLauds {qacpkId, upkId}
 */
class MsgRoutes {

    /** Marker around @ mentions in contents: md5("cigar"), as the app's textToMD5 writes it. */
    static final String MARK = "5e5bc84c4049b2e4234bec6612f4ac5b";

    static void register(BackendServer s) {
        final State st = s.state;

        // ---- post lists ----
        s.route("msg/queryAllMsg", r -> {
            String me = viewer(st, r);
            List<JsonObject> tops = new ArrayList<>();
            List<JsonObject> rest = new ArrayList<>();
            for (JsonObject p : visible(st, st.table("posts"), me)) {
                (State.str(p, "postTag").equals("3") ? tops : rest).add(p);
            }
            tops.sort(Comparator.comparingLong((JsonObject p) -> -State.num(p, "topDate")));
            State.newestFirst(rest, "createDate");
            if (has(r, "createDate") || has(r, "endDate")) {
                return posts(st, after(rest, r, "createDate", "createDate", 10), me);
            }
            tops.addAll(rest);
            return posts(st, slice(tops, r, null, 10), me);
        });
        s.route("msg/queryHotArticalMsg", r -> {
            String me = viewer(st, r);
            return posts(st, slice(hot(st, visible(st, st.table("posts"), me)), r, null, 10), me);
        });
        s.route("msg/queryBestMsg", r -> {
            String me = viewer(st, r);
            return posts(st, after(elite(visible(st, st.table("posts"), me)), r, "bestDate", "bestDate", 10), me);
        });
        s.route("msg/queryForceMsg", r -> {
            String me = id(r.user());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : visible(st, st.table("posts"), me)) {
                if (!st.where("follows", "upkId", me, "fupkId", State.str(p, "upkId")).isEmpty()) {
                    rows.add(p);
                }
            }
            return posts(st, after(State.newestFirst(rows, "createDate"), r, "createDate", "createDate", 10), me);
        });
        s.route("msg/queryAllMsgByLike", r -> {
            String me = id(r.user());
            String q = r.need("param");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : visible(st, st.table("posts"), me)) {
                JsonObject u = st.find("users", "pkId", State.str(p, "upkId"));
                if (State.str(p, "content").contains(q) || State.str(p, "title").contains(q) || State.str(u, "nickName").contains(q)) {
                    rows.add(p);
                }
            }
            return posts(st, after(State.newestFirst(rows, "createDate"), r, "createDate", "createDate", 10), me);
        });
        s.route("msg/queryPersonAllMsg", r -> {
            String me = id(r.user());
            List<JsonObject> rows = State.newestFirst(visible(st, st.where("posts", "upkId", r.need("fupkId")), me), "createDate");
            return posts(st, after(rows, r, "createDate", "createDate", 20), me);
        });
        s.route("msg/queryPersonHotArticalMsg", r -> {
            String me = id(r.user());
            return posts(st, slice(hot(st, visible(st, st.where("posts", "upkId", r.need("fupkId")), me)), r, null, 10), me);
        });
        s.route("msg/queryPersonBestMsg", r -> {
            String me = id(r.user());
            List<JsonObject> rows = elite(visible(st, st.where("posts", "upkId", r.need("fupkId")), me));
            return posts(st, after(rows, r, "bestDate", "bestDate", 20), me);
        });

        // ---- one post: publish, read, detail, delete, permissions, tags ----
        s.route("msg/publish", r -> {
            JsonObject me = r.user();
            JsonObject row = new JsonObject();
            row.addProperty("upkId", id(me));
            for (String key : new String[]{"title", "canComment", "canTurn", "postTag", "msgLocation", "cpkId", "clpkId", "gpkId"}) {
                if (r.p(key) != null && !r.p(key).isEmpty()) {
                    row.addProperty(key, r.p(key));
                }
            }
            String parent = r.p("parentPkId");
            if (parent != null && !parent.isEmpty()) {
                JsonObject p = post(st, parent);
                if (!State.str(p, "canTurn").equals("0") && !State.str(p, "upkId").equals(id(me))) {
                    throw new ApiError(-1, "该帖子不允许转发");
                }
                row.addProperty("parentPkId", parent);
            }
            String content = orDefault(r.p("content"), "");
            if (content.trim().isEmpty() && fileUrls(r.p("netUrls")).size() == 0 && parent == null) {
                throw new ApiError(-1, "内容不能为空");
            }
            publish(st, row, orDefault(r.p("msgType"), "0"), content, r.p("netUrls"), r.p("relateUserPkIds"));
            return postJson(st, row, id(me), 0);
        });
        s.route("msg/queryMsgDetil", r -> {
            String me = id(r.user());
            return postJson(st, post(st, r.need("mpkId")), me, 0);
        });
        s.route("msg/readMsg", r -> {
            JsonObject p = post(st, r.need("mpkId"));
            p.addProperty("readNum", String.valueOf(State.num(p, "readNum") + 1));
            return null;
        });
        s.route("msg/deleteMsg", r -> {
            JsonObject me = r.user();
            JsonObject p = post(st, r.need("mpkId"));
            mayChange(me, p, "upkId");
            st.table("posts").remove(p);
            return null;
        });
        s.route("msg/changeCommentStatus", r -> {
            JsonObject me = r.user();
            JsonObject p = post(st, r.need("mpkId"));
            if (!State.str(p, "upkId").equals(id(me))) {
                throw new ApiError(-1, "只能设置自己的帖子");
            }
            p.addProperty("canComment", r.need("canComment"));
            p.addProperty("canTurn", r.need("canTurn"));
            return null;
        });
        s.route("msg/setTopMsg", r -> {
            UserRoutes.manager(r);
            JsonObject p = post(st, r.need("mpkId"));
            String type = r.need("setType");
            if (type.equals("-1")) {
                p.addProperty("postTag", "0");
                p.remove("bestDate");
                p.remove("topDate");
                return null;
            }
            // setType 1 top, 2 elite, 3 recommend, 4 excellent; postTag 3 top, 2 elite, 4 recommend, 5 excellent
            String tag = type.equals("1") ? "3" : type.equals("2") ? "2" : type.equals("3") ? "4" : type.equals("4") ? "5" : null;
            if (tag == null) {
                throw ApiError.badParam();
            }
            p.addProperty("postTag", tag);
            if (tag.equals("3")) {
                p.addProperty("topDate", st.now());
            }
            if (tag.equals("2") && !p.has("bestDate")) {
                p.addProperty("bestDate", st.now());
            }
            return null;
        });
        s.route("msg/applyForEliteMsg", r -> {
            JsonObject me = r.user();
            JsonObject p = post(st, r.need("mpkId"));
            if (!State.str(p, "upkId").equals(id(me))) {
                throw new ApiError(-1, "只能申请自己的帖子");
            }
            String type = orDefault(r.p("applyType"), "0");
            String statusField = type.equals("1") ? "wechatStatus" : "status";
            List<JsonObject> old = State.newestFirst(st.where("eliteApplies", "mpkId", State.str(p, "pkId"), "applyType", type), "createDate");
            if (!old.isEmpty() || type.equals("0") && p.has("bestDate")) {
                JsonObject status = new JsonObject();
                status.addProperty("apply_status", old.isEmpty() ? "1" : State.str(old.get(0), statusField));
                throw new ApiError(1012, "该帖子已申请过", status);
            }
            JsonObject row = new JsonObject();
            row.addProperty("mpkId", State.str(p, "pkId"));
            row.addProperty("upkId", id(me));
            row.addProperty("applyType", Integer.parseInt(type.equals("1") ? "1" : "0"));
            row.addProperty("status", 0);
            row.addProperty("wechatStatus", 0);
            row.addProperty("remark", "");
            st.insert("eliteApplies", row);
            return null;
        });
        s.route("msg/queryEliteMsgApply", r -> {
            String me = id(r.user());
            JsonArray out = new JsonArray();
            for (JsonObject a : State.newestFirst(st.where("eliteApplies", "upkId", me, "applyType", orDefault(r.p("applyType"), "0")), "createDate")) {
                JsonObject p = st.find("posts", "pkId", State.str(a, "mpkId"));
                if (p == null) {
                    continue;
                }
                JsonObject o = a.deepCopy();
                o.add("msg", postJson(st, p, me, 0));
                o.add("cigarUser", user(st, me, me));
                out.add(o);
            }
            return out;
        });
        s.route("msg/publishMsgReport", r -> {
            JsonObject row = new JsonObject();
            row.addProperty("upkId", id(r.user()));
            JsonObject q = st.find("questions", "pkId", r.need("mpkId"));
            row.addProperty("mpkId", State.str(q != null ? q : post(st, r.need("mpkId")), "pkId"));
            row.addProperty("content", orDefault(r.p("content"), ""));
            row.addProperty("reportType", r.need("reportType"));
            st.insert("postReports", row);
            return null;
        });

        // ---- likes, collections, shields of posts ----
        s.route("msg/laudMsg", r -> {
            JsonObject p = st.find("posts", "pkId", r.p("mPkId"));
            long count = p == null ? 0 : st.where("postLauds", "mpkId", State.str(p, "pkId")).size();
            try {
                String me = id(r.user());
                if (p == null && "1".equals(r.p("laudType"))) {
                    // un-liking a post deleted since: the like record goes (the liked list offers it)
                    st.table("postLauds").removeAll(st.where("postLauds", "mpkId", r.need("mPkId"), "upkId", me));
                    return 0;
                }
                if (p == null) {
                    throw new ApiError(1013, "该帖子已被删除");
                }
                List<JsonObject> mine = st.where("postLauds", "mpkId", State.str(p, "pkId"), "upkId", me);
                if ("1".equals(r.need("laudType"))) {
                    st.table("postLauds").removeAll(mine);
                } else if (!mine.isEmpty()) {
                    throw new ApiError(1004, "您已经赞过了");
                } else {
                    JsonObject row = pair("mpkId", State.str(p, "pkId"), "upkId", me);
                    row.addProperty("readStatus", State.str(p, "upkId").equals(me) ? "1" : "0");
                    st.insert("postLauds", row);
                }
                r.reply.addProperty("msg", "成功");
                return st.where("postLauds", "mpkId", State.str(p, "pkId")).size();
            } catch (ApiError e) {
                // the app reads data as the like count before it looks at the code
                throw new ApiError(e.code, e.error, count);
            }
        });
        s.route("msg/collectMsg", r -> {
            String me = id(r.user());
            JsonObject p = post(st, r.need("mpkId"));
            if (!st.where("collects", "mpkId", State.str(p, "pkId"), "upkId", me).isEmpty()) {
                throw new ApiError(1007, "您已经收藏过了");
            }
            st.insert("collects", pair("mpkId", State.str(p, "pkId"), "upkId", me));
            return null;
        });
        s.route("msg/deleteCollect", r -> {
            String me = id(r.user());
            st.table("collects").removeAll(st.where("collects", "mpkId", r.need("mpkId"), "upkId", me));
            return null;
        });
        s.route("msg/queryCollect", r -> {
            String me = id(r.user());
            JsonArray out = new JsonArray();
            for (JsonObject c : slice(State.newestFirst(st.where("collects", "upkId", me), "createDate"), r, null, 10)) {
                JsonObject o = c.deepCopy();
                o.addProperty("createDate", State.str(c, "createDate"));
                o.add("msg", msgOf(st, State.str(c, "mpkId"), me));
                out.add(o);
            }
            return out;
        });
        s.route("msg/shieldMsg", r -> {
            String me = id(r.user());
            String mpkId = r.need("mpkId");
            List<JsonObject> rows = st.where("postShields", "mpkId", mpkId, "upkId", me);
            if ("1".equals(r.need("shieldType"))) {
                st.table("postShields").removeAll(rows);
                return null;
            }
            JsonObject p = post(st, mpkId);
            if (State.str(p, "upkId").equals(me)) {
                throw new ApiError(-1, "不能屏蔽自己的帖子");
            }
            if (!rows.isEmpty()) {
                throw new ApiError(1007, "已屏蔽该帖子");
            }
            st.insert("postShields", pair("mpkId", mpkId, "upkId", me));
            return null;
        });
        s.route("msg/queryShieldMsg", r -> {
            String me = id(r.user());
            JsonArray out = new JsonArray();
            for (JsonObject row : slice(State.newestFirst(st.where("postShields", "upkId", me), "createDate"), r, null, 20)) {
                JsonObject o = row.deepCopy();
                o.add("msg", msgOf(st, State.str(row, "mpkId"), me));
                out.add(o);
            }
            return out;
        });
        s.route("msg/queryMyLaudMsg", r -> {
            String me = id(r.user());
            JsonArray out = new JsonArray();
            if ("1".equals(r.p("msgType"))) {
                for (JsonObject l : slice(State.newestFirst(st.where("commentLauds", "upkId", me), "createDate"), r, null, 10)) {
                    JsonObject c = st.find("comments", "pkId", State.str(l, "cpkId"));
                    JsonObject o = l.deepCopy();
                    o.addProperty("mpkId", State.str(c, "mpkId"));
                    o.add("msgComment", c == null ? JsonNull.INSTANCE : commentInfo(st, c, me, "0"));
                    o.add("msg", c == null ? JsonNull.INSTANCE : msgOf(st, State.str(c, "mpkId"), me));
                    out.add(o);
                }
            } else {
                for (JsonObject l : slice(State.newestFirst(st.where("postLauds", "upkId", me), "createDate"), r, null, 10)) {
                    JsonObject o = l.deepCopy();
                    o.add("msg", msgOf(st, State.str(l, "mpkId"), me));
                    out.add(o);
                }
            }
            return out;
        });

        // ---- comments and replies ----
        s.route("msg/queryComment", r -> {
            String me = id(r.user());
            String mpkId = State.str(post(st, r.need("mpkId")), "pkId");
            long ceiling = r.num("laudNum", Integer.MAX_VALUE);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : State.newestFirst(st.where("comments", "mpkId", mpkId), "createDate")) {
                if (st.where("commentLauds", "cpkId", State.str(c, "pkId")).size() <= ceiling) {
                    rows.add(c);
                }
            }
            return State.map(slice(rows, r, null, 10), c -> commentJson(st, c, me));
        });
        s.route("msg/publishComment", r -> {
            JsonObject me = r.user();
            JsonObject p = post(st, r.need("mpkId"));
            String author = State.str(p, "upkId");
            if (!State.str(p, "canComment").equals("0") && !author.equals(id(me))) {
                throw new ApiError(-1, "该帖子不允许评论");
            }
            JsonObject c = pair("mpkId", State.str(p, "pkId"), "upkId", id(me));
            c.addProperty("answerUpkId", author);
            c.addProperty("content", r.need("content"));
            c.addProperty("readStatus", author.equals(id(me)) ? "1" : "0");
            st.insert("comments", c);
            mention(st, relateIds(r.p("relateUserPkIds")), id(me), "1", State.str(p, "pkId"), State.str(c, "pkId"));
            r.reply.addProperty("msg", "");
            return st.userJson(me, id(me));
        });
        s.route("msg/deleteMsgComment", r -> {
            JsonObject me = r.user();
            JsonObject c = row(st, "comments", r.need("mcpkId"), "评论");
            mayChange(me, c, "upkId");
            removeComment(st, c);
            return null;
        });
        s.route("msg/deleteUserAllMsgComment", r -> {
            UserRoutes.manager(r);
            String target = r.need("dupkId");
            for (JsonObject c : st.where("comments", "upkId", target)) {
                removeComment(st, c);
            }
            st.table("replies").removeAll(st.where("replies", "upkId", target));
            return null;
        });
        s.route("msg/publishMsgReply", r -> {
            JsonObject me = r.user();
            JsonObject c = row(st, "comments", r.need("mcpkId"), "评论");
            String content = r.need("content");
            String target = repliedUser(content, State.str(c, "upkId"));
            JsonObject row = pair("mcpkId", State.str(c, "pkId"), "mpkId", State.str(c, "mpkId"));
            row.addProperty("upkId", id(me));
            row.addProperty("rupkId", target);
            row.addProperty("content", content);
            row.addProperty("readStatus", target.equals(id(me)) ? "1" : "0");
            st.insert("replies", row);
            return null;
        });
        s.route("msg/queryMsgReplyComment", r -> {
            String me = id(r.user());
            List<JsonObject> rows = st.where("replies", "mcpkId", r.need("mcpkId"));
            rows.sort(Comparator.comparingLong(o -> State.num(o, "createDate")));
            return State.map(slice(rows, r, null, 100), rp -> replyJson(st, rp, me));
        });
        s.route("msg/deleteMsgReply", r -> {
            JsonObject me = r.user();
            JsonObject rp = row(st, "replies", r.need("mrpkId"), "回复");
            mayChange(me, rp, "upkId");
            st.table("replies").remove(rp);
            return null;
        });
        s.route("msg/laudCommentMsg", r -> {
            String me = id(r.user());
            JsonObject c = row(st, "comments", r.need("cpkId"), "评论");
            List<JsonObject> mine = st.where("commentLauds", "cpkId", State.str(c, "pkId"), "upkId", me);
            if ("1".equals(r.need("laudType"))) {
                st.table("commentLauds").removeAll(mine);
            } else if (!mine.isEmpty()) {
                throw new ApiError(1004, "您已经赞过了");
            } else {
                JsonObject row = pair("cpkId", State.str(c, "pkId"), "upkId", me);
                row.addProperty("readStatus", State.str(c, "upkId").equals(me) ? "1" : "0");
                st.insert("commentLauds", row);
            }
            return null;
        });

        // ---- messages about me: likes, comments and replies, @ mentions; unread counts ----
        s.route("msg/queryAllNoReadLaudNum", r -> {
            String me = id(r.user());
            JsonObject o = new JsonObject();
            o.addProperty("msgLaudNum", unread(laudsOnPosts(st, me)));
            o.addProperty("commentLaudNum", unread(laudsOnComments(st, me)));
            return o;
        });
        s.route("msg/queryNoReadLaud", r -> {
            String me = id(r.user());
            boolean comments = "1".equals(r.p("queryType"));
            List<JsonObject> rows = slice(State.newestFirst(comments ? laudsOnComments(st, me) : laudsOnPosts(st, me), "createDate"), r, null, 10);
            JsonArray out = new JsonArray();
            for (JsonObject l : rows) {
                JsonObject o = l.deepCopy();
                o.add("cigarUser", user(st, State.str(l, "upkId"), me));
                if (comments) {
                    JsonObject c = st.find("comments", "pkId", State.str(l, "cpkId"));
                    o.addProperty("mpkId", State.str(c, "mpkId"));
                    o.add("msgComment", commentInfo(st, c, me, "1"));
                } else {
                    o.add("msg", msgOf(st, State.str(l, "mpkId"), me));
                }
                out.add(o);
                l.addProperty("readStatus", "1");
            }
            return out;
        });
        s.route("msg/queryAllNoReadCommentNum", r -> {
            String me = id(r.user());
            JsonObject o = new JsonObject();
            o.addProperty("msgCommentsCount", unread(commentsOnPosts(st, me)));
            o.addProperty("msgRepliyCount", unread(repliesToMe(st, me)));
            return o;
        });
        s.route("msg/queryNoReadMsg", r -> {
            String me = id(r.user());
            JsonArray out = new JsonArray();
            if ("1".equals(r.p("queryType"))) {
                for (JsonObject rp : slice(State.newestFirst(repliesToMe(st, me), "createDate"), r, null, 10)) {
                    JsonObject o = rp.deepCopy();
                    o.add("cigarUser", user(st, State.str(rp, "upkId"), me));
                    o.add("msgComment", commentInfo(st, st.find("comments", "pkId", State.str(rp, "mcpkId")), me, "1"));
                    out.add(o);
                    rp.addProperty("readStatus", "1");
                }
            } else {
                for (JsonObject c : slice(State.newestFirst(commentsOnPosts(st, me), "createDate"), r, null, 10)) {
                    out.add(commentInfo(st, c, me, State.str(c, "readStatus")));
                    c.addProperty("readStatus", "1");
                }
            }
            return out;
        });
        s.route("msg/queryNoReadRelateMsg", r -> {
            String me = id(r.user());
            JsonArray out = new JsonArray();
            for (JsonObject rel : slice(State.newestFirst(relatesTo(st, me), "createDate"), r, null, 10)) {
                JsonObject o = rel.deepCopy();
                o.add("cigarUser", user(st, State.str(rel, "fupkId"), me));
                if (State.str(rel, "relateType").equals("1")) {
                    o.add("msgComment", commentInfo(st, st.find("comments", "pkId", State.str(rel, "mcpkId")), me, "1"));
                } else {
                    o.add("msg", msgOf(st, State.str(rel, "mpkId"), me));
                }
                out.add(o);
                rel.addProperty("readStatus", "1");
            }
            return out;
        });
        // For main.MainActivity's counters (its public fields of the same names).
        s.route("msg/queryAllNoReadNum", r -> {
            String me = id(r.user());
            JsonObject o = new JsonObject();
            int laud = unread(laudsOnPosts(st, me)) + unread(laudsOnComments(st, me));
            int comment = unread(commentsOnPosts(st, me)) + unread(repliesToMe(st, me));
            int aite = unread(relatesTo(st, me));
            int gameReply = 0;
            for (JsonObject rp : st.where("gameReplies", "buPkId", me)) {
                gameReply += State.str(rp, "ruPkId").equals(me) || State.num(rp, "readStatus") != 0 ? 0 : 1;
            }
            int notice = 0;
            for (JsonObject n : st.table("notices")) {
                String to = State.str(n, "upkId");
                if ((to.isEmpty() || to.equals(me)) && st.where("noticeReads", "upkId", me, "npkId", State.str(n, "pkId")).isEmpty()) {
                    notice++;
                }
            }
            o.addProperty("newLaudNum", laud);
            o.addProperty("newCommentNum", comment);
            o.addProperty("newAiteNum", aite);
            o.addProperty("newGameReplyNum", gameReply);
            o.addProperty("newSystemNoticeNum", notice);
            o.addProperty("newPrizeArticleNum", unread(st.where("prizes", "mupkId", me)));
            o.addProperty("newNoticeNum", laud + comment + aite + gameReply + notice);
            return o;
        });

        // ---- rewards of articles, points ----
        s.route("msg/priseMsg", r -> {
            JsonObject me = r.user();
            JsonObject p = post(st, r.need("mpkId"));
            String author = State.str(p, "upkId");
            if (author.equals(id(me))) {
                throw new ApiError(-1, "不能打赏自己的文章");
            }
            int score = r.num("scoreNum", -1);
            if (score <= 0) {
                throw ApiError.badParam();
            }
            if (State.num(me, "scoreNum") < score) {
                throw new ApiError(-1, "积分不足");
            }
            JsonObject row = pair("mpkId", State.str(p, "pkId"), "upkId", id(me));
            row.addProperty("mupkId", author);
            row.addProperty("scoreNum", String.valueOf(score));
            row.addProperty("readStatus", 0);
            st.insert("prizes", row);
            score(st, me, -score, "打赏文章", "1");
            score(st, UserRoutes.user(st, author), score, "文章被打赏", "2");
            return null;
        });
        s.route("msg/queryPriseUser", r -> {
            String me = id(r.user());
            List<JsonObject> rows = State.newestFirst(st.where("prizes", "mpkId", State.str(post(st, r.need("mpkId")), "pkId")), "createDate");
            JsonArray users = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject p : rows) {
                String giver = State.str(p, "upkId");
                JsonElement u = user(st, giver, me);
                if (!seen.contains(giver) && !u.isJsonNull()) {
                    seen.add(giver);
                    users.add(u);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("countNum", rows.size());
            o.addProperty("isPrised", seen.contains(me));
            o.add("userList", users);
            return o;
        });
        s.route("msg/queryPriseList", r -> {
            String me = id(r.user());
            boolean received = "1".equals(r.p("queryType"));
            JsonArray out = new JsonArray();
            for (JsonObject p : slice(State.newestFirst(st.where("prizes", received ? "mupkId" : "upkId", me), "createDate"), r, null, 10)) {
                JsonObject o = p.deepCopy();
                o.addProperty("scoreNum", State.str(p, "scoreNum"));
                o.addProperty("readStatus", received ? (int) State.num(p, "readStatus") : 1);
                o.add("msg", msgOf(st, State.str(p, "mpkId"), me));
                o.add("cigarUser", user(st, State.str(p, "upkId"), me));
                out.add(o);
                if (received) {
                    p.addProperty("readStatus", 1);
                }
            }
            return out;
        });
        s.route("msg/queryScoreRecord", r -> {
            String me = id(r.user());
            JsonArray out = new JsonArray();
            for (JsonObject row : slice(State.newestFirst(st.where("scoreRecords", "upkId", me), "createDate"), r, null, 10)) {
                JsonObject o = row.deepCopy();
                o.addProperty("createDate", State.str(row, "createDate"));
                out.add(o);
            }
            return out;
        });

        // ---- questions with a reward, answers, replies ----
        s.route("qaMsg/publishQaMsg", r -> {
            JsonObject me = r.user();
            int score = r.num("scoreNum", -1);
            if (score <= 0) {
                throw new ApiError(-1, "请输入悬赏积分");
            }
            if (State.num(me, "scoreNum") < score) {
                throw new ApiError(-1, "积分不足");
            }
            JsonObject q = new JsonObject();
            q.addProperty("upkId", id(me));
            q.addProperty("title", r.need("title"));
            q.addProperty("content", r.need("content"));
            q.addProperty("scoreNum", String.valueOf(score));
            JsonArray pics = new JsonArray();
            for (JsonElement e : fileUrls(r.p("netUrls"))) {
                JsonObject pic = e.getAsJsonObject().deepCopy();
                pic.addProperty("picUrl", State.str(pic, "netUrl"));
                pics.add(pic);
            }
            q.add("qaPicUrls", pics);
            q.addProperty("qaStatus", "0");
            st.insert("questions", q);
            score(st, me, -score, "发布悬赏问答", "1");
            return questionJson(st, q, id(me));
        });
        s.route("qaMsg/queryQaMsgs", r -> {
            String me = viewer(st, r);
            return questions(st, after(ofType(st.table("questions"), r.p("qaMsgType")), r, "createDate", "createDate", 10), me);
        });
        s.route("qaMsg/queryQaByUpkId", r -> {
            String me = id(r.user());
            List<JsonObject> rows = ofType(st.where("questions", "upkId", r.need("upkId")), r.p("qaMsgType"));
            return questions(st, after(rows, r, "createDate", "createDate", 10), me);
        });
        s.route("qaMsg/queryQaByLike", r -> {
            String me = id(r.user());
            String q = r.need("param");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : ofType(st.table("questions"), null)) {
                if (State.str(row, "title").contains(q) || State.str(row, "content").contains(q)) {
                    rows.add(row);
                }
            }
            return questions(st, after(rows, r, "createDate", "createDate", 10), me);
        });
        s.route("qaMsg/qaMsgDetail", r -> {
            String me = id(r.user());
            return questionJson(st, question(st, r.need("mpkId")), me);
        });
        s.route("qaMsg/deleteQaMsg", r -> {
            JsonObject me = r.user();
            JsonObject q = question(st, r.need("mpkId"));
            mayChange(me, q, "upkId");
            for (JsonObject a : st.where("answers", "qapkId", State.str(q, "pkId"))) {
                removeAnswer(st, a);
            }
            st.table("questions").remove(q);
            return null;
        });
        s.route("qaMsg/publishQaComment", r -> {
            JsonObject me = r.user();
            JsonObject q = question(st, r.need("qapkId"));
            if (State.str(q, "qaStatus").equals("1")) {
                throw new ApiError(-1, "该问答已结束");
            }
            JsonObject a = pair("qapkId", State.str(q, "pkId"), "upkId", id(me));
            a.addProperty("content", r.need("content"));
            a.addProperty("status", 0);
            st.insert("answers", a);
            me.addProperty("answerNum", String.valueOf(State.num(me, "answerNum") + 1));
            return null;
        });
        s.route("qaMsg/queryQaComments", r -> {
            String me = viewer(st, r);
            List<JsonObject> rows = State.newestFirst(st.where("answers", "qapkId", State.str(question(st, r.need("qapkId")), "pkId")), "createDate");
            return State.map(after(rows, r, "createDate", "createDate", 10), a -> answerJson(st, a, me));
        });
        s.route("qaMsg/deleteQaMsgComment", r -> {
            JsonObject me = r.user();
            JsonObject a = row(st, "answers", r.need("qmcpkId"), "回答");
            mayChange(me, a, "upkId");
            if (State.num(a, "status") == 1) {
                throw new ApiError(-1, "已被采纳的回答不能删除");
            }
            removeAnswer(st, a);
            return null;
        });
        s.route("qaMsg/laudQaComment", r -> {
            String me = id(r.user());
            JsonObject a = row(st, "answers", r.need("qacpkId"), "回答");
            List<JsonObject> mine = st.where("answerLauds", "qacpkId", State.str(a, "pkId"), "upkId", me);
            if ("1".equals(r.need("laudType"))) {
                st.table("answerLauds").removeAll(mine);
            } else if (!mine.isEmpty()) {
                throw new ApiError(1004, "您已经赞过了");
            } else {
                st.insert("answerLauds", pair("qacpkId", State.str(a, "pkId"), "upkId", me));
            }
            return answerJson(st, a, me);
        });
        s.route("qaMsg/priseQaComment", r -> {
            JsonObject me = r.user();
            JsonObject a = row(st, "answers", r.need("qacpkId"), "回答");
            JsonObject q = question(st, State.str(a, "qapkId"));
            if (!State.str(q, "upkId").equals(id(me))) {
                throw new ApiError(-1, "只有提问者可以采纳回答");
            }
            if (State.str(q, "qaStatus").equals("1")) {
                throw new ApiError(-1, "该问答已采纳过回答");
            }
            if (State.str(a, "upkId").equals(id(me))) {
                throw new ApiError(-1, "不能采纳自己的回答");
            }
            a.addProperty("status", 1);
            q.addProperty("qaStatus", "1");
            q.addProperty("qmcpkId", State.str(a, "pkId"));
            me.addProperty("rewardNum", String.valueOf(State.num(me, "rewardNum") + 1));
            JsonObject winner = st.find("users", "pkId", State.str(a, "upkId"));
            if (winner != null) {
                score(st, winner, State.num(q, "scoreNum"), "回答被采纳", "2");
            }
            return null;
        });
        s.route("qaMsg/publishQaReply", r -> {
            JsonObject me = r.user();
            JsonObject a = row(st, "answers", r.need("qmcpkId"), "回答");
            JsonObject row = pair("qmcpkId", State.str(a, "pkId"), "upkId", id(me));
            row.addProperty("content", r.need("content"));
            st.insert("answerReplies", row);
            return null;
        });
        s.route("qaMsg/queryQaReplyComment", r -> {
            String me = id(r.user());
            List<JsonObject> rows = st.where("answerReplies", "qmcpkId", r.need("qmcpkId"));
            rows.sort(Comparator.comparingLong(o -> State.num(o, "createDate")));
            return State.map(slice(rows, r, null, 100), rp -> replyJson(st, rp, me));
        });
        s.route("qaMsg/deleteQaMsgReply", r -> {
            JsonObject me = r.user();
            JsonObject rp = row(st, "answerReplies", r.need("qmrpkId"), "回复");
            mayChange(me, rp, "upkId");
            st.table("answerReplies").remove(rp);
            return null;
        });
    }

    // ---- replies as the app's beans read them ----

    /** A post as PostContentBean.ContentBean, with counts and the viewer's flags; depth 0 adds the forwarded post. */
    static JsonObject postJson(State st, JsonObject p, String viewer, int depth) {
        JsonObject o = p.deepCopy();
        String id = State.str(p, "pkId");
        String author = State.str(p, "upkId");
        o.add("cigarUser", user(st, author, viewer));
        o.addProperty("laudNum", String.valueOf(st.where("postLauds", "mpkId", id).size()));
        o.addProperty("commentNum", String.valueOf(st.where("comments", "mpkId", id).size()));
        o.addProperty("trunNum", String.valueOf(st.where("posts", "parentPkId", id).size()));
        o.addProperty("readNum", String.valueOf(State.num(p, "readNum")));
        if (!o.has("fileUrls")) {
            o.add("fileUrls", new JsonArray());
        }
        for (String key : new String[]{"content", "title", "msgLocation"}) {
            o.addProperty(key, State.str(p, key));
        }
        o.addProperty("msgType", orDefault(State.str(p, "msgType"), "0"));
        o.addProperty("canComment", orDefault(State.str(p, "canComment"), "0"));
        o.addProperty("canTurn", orDefault(State.str(p, "canTurn"), "0"));
        String tag = orDefault(State.str(p, "postTag"), "0");
        o.addProperty("postTag", tag.equals("0") && State.num(p, "bestDate") > 0 ? "2" : tag);
        o.addProperty("laud", !st.where("postLauds", "mpkId", id, "upkId", viewer).isEmpty());
        o.addProperty("collection", !st.where("collects", "mpkId", id, "upkId", viewer).isEmpty());
        o.addProperty("foces", !st.where("follows", "upkId", viewer, "fupkId", author).isEmpty());
        o.addProperty("beFoces", !st.where("follows", "upkId", author, "fupkId", viewer).isEmpty());
        JsonObject cigar = st.find("cigars", "pkId", State.str(p, "cpkId"));
        if (cigar != null) {
            o.add("cigar", CigarRoutes.cigarJson(st, cigar, viewer));
        }
        JsonObject box = st.find("cigarCollects", "pkId", State.str(p, "clpkId"));
        if (box != null) {
            o.add("cigarColletion", CigarRoutes.collectJson(st, box, viewer));
        }
        JsonObject game = st.find("games", "pkId", State.str(p, "gpkId"));
        if (game != null) {
            o.add("cigarGame", CigarRoutes.gameJson(st, game, viewer));
        }
        if (o.has("parentPkId") && depth == 0) {
            JsonObject parent = st.find("posts", "pkId", State.str(p, "parentPkId"));
            o.add("trunMsg", parent == null ? JsonNull.INSTANCE : postJson(st, parent, viewer, 1));
        }
        return o;
    }

    static JsonArray posts(State st, List<JsonObject> rows, String viewer) {
        return State.map(rows, p -> postJson(st, p, viewer, 0));
    }

    /** The post with this pkId as ContentBean, or JSON null once deleted. */
    static JsonElement msgOf(State st, String mpkId, String viewer) {
        JsonObject p = st.find("posts", "pkId", mpkId);
        return p == null ? JsonNull.INSTANCE : postJson(st, p, viewer, 0);
    }

    /** A comment as PostCommentBean.PostComment. */
    static JsonObject commentJson(State st, JsonObject c, String viewer) {
        JsonObject o = c.deepCopy();
        String id = State.str(c, "pkId");
        o.add("cigarUser", user(st, State.str(c, "upkId"), viewer));
        o.addProperty("laudNum", String.valueOf(st.where("commentLauds", "cpkId", id).size()));
        o.addProperty("recyleNum", String.valueOf(st.where("replies", "mcpkId", id).size()));
        o.addProperty("laud", !st.where("commentLauds", "cpkId", id, "upkId", viewer).isEmpty());
        return o;
    }

    /** A comment as the message beans read it (commentInfo / LikeMyPostBean.CommentBean), with its post; null stays null. */
    static JsonElement commentInfo(State st, JsonObject c, String viewer, String readStatus) {
        if (c == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject o = c.deepCopy();
        o.addProperty("readStatus", readStatus);
        o.add("cigarUser", user(st, State.str(c, "upkId"), viewer));
        o.add("msg", msgOf(st, State.str(c, "mpkId"), viewer));
        return o;
    }

    /** A reply (to a comment or to an answer) as PostCommentBean.PostComment. */
    static JsonObject replyJson(State st, JsonObject rp, String viewer) {
        JsonObject o = rp.deepCopy();
        o.add("cigarUser", user(st, State.str(rp, "upkId"), viewer));
        o.addProperty("laudNum", "0");
        o.addProperty("recyleNum", "0");
        o.addProperty("laud", false);
        return o;
    }

    /**
     * A user shown beside a post, comment or answer (UserBean.UserInfo as the viewer sees him),
     * never with password or token: the list paths name the viewer by upkId under token "0".
     */
    static JsonElement user(State st, String pkId, String viewer) {
        JsonObject u = st.userJson(pkId, viewer);
        if (u == null) {
            return JsonNull.INSTANCE;
        }
        u.addProperty("password", "");
        u.addProperty("token", "");
        return u;
    }

    /** A question as AnswerPostBean.AnswerPostItem, with the awarded answer as qaComment. */
    static JsonObject questionJson(State st, JsonObject q, String viewer) {
        JsonObject o = q.deepCopy();
        o.add("cigarUser", user(st, State.str(q, "upkId"), viewer));
        o.addProperty("commentNum", st.where("answers", "qapkId", State.str(q, "pkId")).size());
        o.addProperty("scoreNum", State.str(q, "scoreNum"));
        o.addProperty("qaStatus", orDefault(State.str(q, "qaStatus"), "0"));
        if (!o.has("qaPicUrls")) {
            o.add("qaPicUrls", new JsonArray());
        }
        JsonObject awarded = st.find("answers", "pkId", State.str(q, "qmcpkId"));
        if (awarded != null) {
            o.add("qaComment", answerJson(st, awarded, viewer));
        }
        return o;
    }

    static JsonArray questions(State st, List<JsonObject> rows, String viewer) {
        return State.map(rows, q -> questionJson(st, q, viewer));
    }

    /** Questions of a qaMsgType ("0" open, "1" awarded, null any), newest first. */
    static List<JsonObject> ofType(List<JsonObject> rows, String qaMsgType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : rows) {
            if (qaMsgType == null || qaMsgType.isEmpty() || orDefault(State.str(q, "qaStatus"), "0").equals(qaMsgType)) {
                out.add(q);
            }
        }
        return State.newestFirst(out, "createDate");
    }

    /** An answer as AnswerCommentBean.AnswerCommentInfoBean. */
    static JsonObject answerJson(State st, JsonObject a, String viewer) {
        JsonObject o = a.deepCopy();
        String id = State.str(a, "pkId");
        o.add("cigarUser", user(st, State.str(a, "upkId"), viewer));
        o.addProperty("status", State.num(a, "status"));
        o.addProperty("laudNum", st.where("answerLauds", "qacpkId", id).size());
        o.addProperty("recyleNum", st.where("answerReplies", "qmcpkId", id).size());
        o.addProperty("laud", !st.where("answerLauds", "qacpkId", id, "upkId", viewer).isEmpty());
        return o;
    }

    // ---- state helpers ----

    /**
     * Stores a new post and its @ mentions. row holds upkId and any of title, canComment, canTurn,
     * postTag, msgLocation, parentPkId (forward), cpkId (shared cigar), clpkId (shared cigar-box
     * entry of cigarCollects) or gpkId (shared game); netUrls and relateUserPkIds as the app sends
     * them. Also for the cigar/ and game/ paths that share to the home page.
     */
    static JsonObject publish(State st, JsonObject row, String msgType, String content, String netUrls, String relateUserPkIds) throws ApiError {
        row.addProperty("msgType", msgType);
        row.addProperty("content", content == null ? "" : content);
        row.add("fileUrls", fileUrls(netUrls));
        for (String key : new String[]{"title", "msgLocation"}) {
            row.addProperty(key, State.str(row, key));
        }
        for (String key : new String[]{"canComment", "canTurn", "postTag", "readNum"}) {
            row.addProperty(key, orDefault(State.str(row, key), "0"));
        }
        st.insert("posts", row);
        mention(st, relateIds(relateUserPkIds), State.str(row, "upkId"), "0", State.str(row, "pkId"), null);
        return row;
    }

    /** Adds (or takes) points and records them for msg/queryScoreRecord. */
    static void score(State st, JsonObject user, long delta, String msg, String scoreType) {
        user.addProperty("scoreNum", String.valueOf(State.num(user, "scoreNum") + delta));
        JsonObject row = new JsonObject();
        row.addProperty("upkId", id(user));
        row.addProperty("scoreNum", (delta > 0 ? "+" : "") + delta);
        row.addProperty("msg", msg);
        row.addProperty("scoreType", scoreType);
        row.addProperty("readStatus", "0");
        st.insert("scoreRecords", row);
    }

    /** Stores an @ mention of each listed user (not the author himself). */
    static void mention(State st, JsonArray users, String from, String relateType, String mpkId, String mcpkId) {
        for (JsonElement e : users) {
            String to = e.isJsonObject() ? State.str(e.getAsJsonObject(), "upkId") : e.getAsString();
            if (to.isEmpty() || to.equals(from) || st.find("users", "pkId", to) == null) {
                continue;
            }
            JsonObject row = pair("upkId", to, "fupkId", from);
            row.addProperty("relateType", relateType);
            row.addProperty("mpkId", mpkId);
            if (mcpkId != null) {
                row.addProperty("mcpkId", mcpkId);
            }
            row.addProperty("readStatus", "0");
            st.insert("relates", row);
        }
    }

    static void removeComment(State st, JsonObject c) {
        String id = State.str(c, "pkId");
        st.table("comments").remove(c);
        st.table("replies").removeAll(st.where("replies", "mcpkId", id));
        st.table("commentLauds").removeAll(st.where("commentLauds", "cpkId", id));
        st.table("relates").removeAll(st.where("relates", "mcpkId", id));
    }

    static void removeAnswer(State st, JsonObject a) {
        String id = State.str(a, "pkId");
        st.table("answers").remove(a);
        st.table("answerReplies").removeAll(st.where("answerReplies", "qmcpkId", id));
        st.table("answerLauds").removeAll(st.where("answerLauds", "qacpkId", id));
    }

    /** The user a reply goes to: the "|M@nick : {pkId}M|" prefix of a reply to a reply, else the comment's author. */
    static String repliedUser(String content, String commentAuthor) {
        String head = "|" + MARK + "@";
        int open = content.indexOf(" : {");
        int close = content.indexOf("}" + MARK + "|");
        if (content.startsWith(head) && open > 0 && close > open) {
            return content.substring(open + 4, close);
        }
        return commentAuthor;
    }

    static List<JsonObject> laudsOnPosts(State st, String me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : st.table("postLauds")) {
            JsonObject p = st.find("posts", "pkId", State.str(l, "mpkId"));
            if (p != null && State.str(p, "upkId").equals(me) && !State.str(l, "upkId").equals(me)) {
                out.add(l);
            }
        }
        return out;
    }

    static List<JsonObject> laudsOnComments(State st, String me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : st.table("commentLauds")) {
            JsonObject c = st.find("comments", "pkId", State.str(l, "cpkId"));
            if (c != null && State.str(c, "upkId").equals(me) && !State.str(l, "upkId").equals(me)) {
                out.add(l);
            }
        }
        return out;
    }

    static List<JsonObject> commentsOnPosts(State st, String me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.where("comments", "answerUpkId", me)) {
            if (!State.str(c, "upkId").equals(me)) {
                out.add(c);
            }
        }
        return out;
    }

    static List<JsonObject> repliesToMe(State st, String me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rp : st.where("replies", "rupkId", me)) {
            if (!State.str(rp, "upkId").equals(me)) {
                out.add(rp);
            }
        }
        return out;
    }

    /** Mentions of me whose post (or comment) still exists. */
    static List<JsonObject> relatesTo(State st, String me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rel : st.where("relates", "upkId", me)) {
            boolean comment = State.str(rel, "relateType").equals("1");
            if (st.find(comment ? "comments" : "posts", "pkId", State.str(rel, comment ? "mcpkId" : "mpkId")) != null) {
                out.add(rel);
            }
        }
        return out;
    }

    static int unread(List<JsonObject> rows) {
        int n = 0;
        for (JsonObject row : rows) {
            if (State.num(row, "readStatus") == 0) {
                n++;
            }
        }
        return n;
    }

    /** Posts the viewer sees: without the posts and authors he shielded (his own always). */
    static List<JsonObject> visible(State st, List<JsonObject> rows, String viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : rows) {
            String author = State.str(p, "upkId");
            if (author.equals(viewer) || st.where("postShields", "upkId", viewer, "mpkId", State.str(p, "pkId")).isEmpty()
                    && st.where("userShields", "upkId", viewer, "supkId", author).isEmpty()) {
                out.add(p);
            }
        }
        return out;
    }

    /** Most liked and commented first, then most read, then newest. */
    static List<JsonObject> hot(State st, List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingLong((JsonObject p) -> -(st.where("postLauds", "mpkId", State.str(p, "pkId")).size()
                + st.where("comments", "mpkId", State.str(p, "pkId")).size()))
                .thenComparingLong(p -> -State.num(p, "readNum"))
                .thenComparingLong(p -> -State.num(p, "createDate")));
        return out;
    }

    /** Elite posts, newest elite first. */
    static List<JsonObject> elite(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : rows) {
            if (State.num(p, "bestDate") > 0) {
                out.add(p);
            }
        }
        return State.newestFirst(out, "bestDate");
    }

    /**
     * Newest-first rows past a cursor: older than the cursor (the last listed row's date field) and
     * newer than endDate, at most size of them; without either, a 0-based page.
     */
    static List<JsonObject> after(List<JsonObject> rows, Req r, String cursorKey, String field, int defSize) {
        if (!has(r, cursorKey) && !has(r, "endDate")) {
            return slice(rows, r, null, defSize);
        }
        long cursor = has(r, cursorKey) ? UserRoutes.digits(r.p(cursorKey)) : Long.MAX_VALUE;
        long end = has(r, "endDate") ? UserRoutes.digits(r.p("endDate")) : Long.MIN_VALUE;
        int size = Math.max(1, r.num("size", defSize));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            long d = State.num(row, field);
            if (d < cursor && d > end && out.size() < size) {
                out.add(row);
            }
        }
        return out;
    }

    static boolean has(Req r, String key) {
        return r.p(key) != null && !r.p(key).trim().isEmpty();
    }

    /** The token's user, or for paths the app sends with token "0" the upkId it names ("" for a guest). */
    static String viewer(State st, Req r) {
        JsonObject u = "0".equals(r.token) ? null : st.find("users", "token", r.token);
        return u != null ? id(u) : orDefault(r.p("upkId"), "");
    }

    static JsonObject post(State st, String mpkId) throws ApiError {
        return row(st, "posts", mpkId, new ApiError(1013, "该帖子已被删除"));
    }

    static JsonObject question(State st, String qapkId) throws ApiError {
        return row(st, "questions", qapkId, new ApiError(1013, "该问答已被删除"));
    }

    /** netUrls as the app sends them ([{"netUrl":u,"urlType":"1"}]) as fileUrls; absent or empty gives []. */
    static JsonArray fileUrls(String netUrls) throws ApiError {
        JsonArray out = new JsonArray();
        for (JsonElement e : parseArray(netUrls)) {
            JsonObject f;
            if (e.isJsonObject()) {
                f = e.getAsJsonObject();
            } else {
                f = new JsonObject();
                f.addProperty("netUrl", e.getAsString());
                f.addProperty("urlType", "1");
            }
            out.add(f);
        }
        return out;
    }

    /** relateUserPkIds ([{"upkId":id}]). */
    static JsonArray relateIds(String json) throws ApiError {
        return parseArray(json);
    }
}
