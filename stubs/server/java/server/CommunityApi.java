/*
 * Part of the stand-in server (see StandInServer): the community side of
 * qr-consumer-homepage/homepageserver (community/...): circles and their members, posts, comments,
 * likes, see counts, reports, follows of users and uploaded pictures. Tables: circles,
 * circle_members {communityId, userId}, posts, post_comments, post_likes {postId, userId},
 * comment_likes {commentId, userId}, post_reports {postId, userId, reportLabel}, and the user
 * side's user_follows {userId (follower), userId2 (followed), createTime}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static server.HomeApi.H;
import static server.HomeApi.num;
import static server.HomeApi.obj;
import static server.HomeApi.str;

public class CommunityApi {

    /**
     * Keys copied by author() from a users row into a post or comment reply; a key whose value is
     * empty or absent is not added, so the app sees it missing rather than blank.
     */
    private static final String[] AUTHOR = {"userName", "avatar", "wechatName", "wechatHeadimgurl", "taobaoName", "taobaoHeadimgurl", "loginMode"};

    private final State state;

    /**
     * Only register and fx make instances; each wraps the shared State, so every route's reads and
     * writes go to the same tables.
     */
    private CommunityApi(State state) {
        this.state = state;
    }

    /**
     * Each route closes over one CommunityApi. In the two circle-membership routes, c.circle(...)
     * runs as an argument before toggle's needUser, so an unknown circle id fails with the circle
     * error before the login check runs.
     */
    static void register(Map<String, StandInServer.Api> routes, State state) {
        CommunityApi c = new CommunityApi(state);
        String p = H + "community/";
        routes.put(p + "addCommunity", r -> c.toggle(r, "circle_members", "communityId", c.circle(r.str("id")), true, "关注成功"));
        routes.put(p + "delCommunity", r -> c.toggle(r, "circle_members", "communityId", c.circle(r.str("id")), false, "已取消关注"));
        routes.put(p + "addCommunityLikeCount", r -> c.like(r, "posts", "post_likes", "postId", true));
        routes.put(p + "delCommunityLikeCount", r -> c.like(r, "posts", "post_likes", "postId", false));
        routes.put(p + "addSysDiscussLikeCount", r -> c.like(r, "post_comments", "comment_likes", "commentId", true));
        routes.put(p + "delSysDiscussLikeCount", r -> c.like(r, "post_comments", "comment_likes", "commentId", false));
        routes.put(p + "addFollowUser", r -> c.follow(r, true));
        routes.put(p + "delFollowUser", r -> c.follow(r, false));
        routes.put(p + "addSeeCount", c::see);
        routes.put(p + "addSysCommunityInfo", c::publish);
        routes.put(p + "addSysDiscuss", c::comment);
        routes.put(p + "reportCommunityInfo", c::report);
        routes.put(p + "uploadCommunityPic", c::upload);
        // Returns the circleTypes entry of the pages object through HomeApi.list, with no per-user
        // data.
        routes.put(p + "getCommunityInfo", r -> Reply.ok(null).put("type", HomeApi.list(state.object("pages").get("circleTypes"))));
        routes.put(p + "getCommunityById", c::circleHead);
        routes.put(p + "getCommunityByType", c::circles);
        // The type filter applies only when the request has a type. When the request has a
        // cityCode, posts with an empty cityCode are dropped before HomeApi.cityMatch is tried.
        routes.put(p + "getDiscover", r -> c.feed(r, x -> (!r.has("type") || r.str("type").equals(str(x, "type")))
                && (!r.has("cityCode") || !str(x, "cityCode").isEmpty() && HomeApi.cityMatch(str(x, "cityCode"), r.str("cityCode")))));
        routes.put(p + "getDiscoverById", r -> c.feed(r, x -> str(x, "communityId").equals(r.str("id"))));
        // The predicate calls joined for every post. An anonymous viewer (empty userId) joins
        // nothing, so this feed comes back empty.
        routes.put(p + "getMyCommunityTypeInfoList", r -> c.feed(r, x -> c.joined(r.userId()).contains(str(x, "communityId"))));
        routes.put(p + "getDiscoverInfo", c::detail);
        routes.put(p + "getDiscuss", c::comments);
    }

    // ---- shapes ----

    private JsonObject circle(String id) {
        // Throws Reply.Fail with code "500" when the circle is absent, so callers can use the
        // result without a null check.
        JsonObject circle = state.find("circles", "id", id);
        if (circle == null) throw new Reply.Fail("500", "圈子不存在");
        return circle;
    }

    private JsonObject post(String id) {
        JsonObject post = state.find("posts", "id", id);
        if (post == null) throw new Reply.Fail("500", "帖子不存在");
        return post;
    }

    /** Whether a row of the table joins the two ids (e.g. post_likes postId/userId). */
    private JsonObject link(String table, String field, String id, String userField, String userId) {
        // Returning the matching row rather than a boolean lets toggle, like and follow remove
        // that exact row from its table.
        for (JsonObject row : state.where(table, field, id)) {
            if (str(row, userField).equals(userId)) return row;
        }
        return null;
    }

    private List<String> joined(String userId) {
        List<String> ids = new ArrayList<>();
        // An empty userId skips the lookup and yields an empty list, so anonymous callers match no
        // circle.
        if (!userId.isEmpty()) state.where("circle_members", "userId", userId).forEach(m -> ids.add(str(m, "communityId")));
        return ids;
    }

    /** Copies the author's name and pictures from the users table (missing ones are left out). */
    private void author(JsonObject out, String userId) {
        // When the user row is missing, the loop adds nothing and the author fields are simply
        // absent.
        JsonObject user = state.find("users", "userId", userId);
        for (String key : AUTHOR) {
            if (user != null && !str(user, key).isEmpty()) out.addProperty(key, str(user, key));
        }
    }

    /**
     * A post as the feeds show it (the app's FxBean), with the liked flag for the viewer ("" =
     * nobody). The user side may use it for "my posts".
     */
    public static JsonObject fx(State state, JsonObject post, String viewerId) {
        // A throwaway instance over the given state lets this static helper reuse link and author.
        CommunityApi c = new CommunityApi(state);
        JsonObject circle = state.find("circles", "id", str(post, "communityId"));
        // flag and isFlag are set to the same value; detail removes flag and keeps isFlag.
        boolean liked = !viewerId.isEmpty() && c.link("post_likes", "postId", str(post, "id"), "userId", viewerId) != null;
        // post.get("createTime").getAsLong() requires every post row to carry a createTime.
        JsonObject out = obj("id", num(post, "id"), "communityId", str(post, "communityId"),
                "communityName", str(circle, "communityName"), "communityPicUrl", str(circle, "picUrl"),
                "title", str(post, "title"), "summary", str(post, "summary"), "picUrl", str(post, "picUrl"),
                "createTime", post.get("createTime").getAsLong(), "isEssence", num(post, "isEssence"),
                "likeCount", num(post, "likeCount"), "seeCount", num(post, "seeCount"), "discussCount", num(post, "discussCount"),
                "flag", liked, "isFlag", liked);
        c.author(out, str(post, "userId"));
        return out;
    }

    /**
     * Keeps numeric ids as numbers in stored rows: id("42") gives 42L, while id("u7") stays the
     * string "u7".
     */
    private static Object id(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return text;
        }
    }

    // ---- reads ----

    /** A feed: the posts that pass the test and match the search text, newest first, without those the viewer reported. */
    private Object feed(Req req, Predicate<JsonObject> test) {
        // The steps run in order: the caller's test, a skip of posts this viewer reported, a text
        // match, a newest-first sort, then paging, with fx shaping only the rows of the requested
        // page.
        String viewer = req.userId();
        String text = req.str("title").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject post : state.table("posts")) {
            if (!test.test(post) || (!viewer.isEmpty() && link("post_reports", "postId", str(post, "id"), "userId", viewer) != null)) continue;
            // The search runs on title, summary and content joined with no separator. A match can
            // span two fields: title "ab" plus summary "cd" matches "bc".
            if (text.isEmpty() || (str(post, "title") + str(post, "summary") + str(post, "content")).contains(text)) rows.add(post);
        }
        // The sort runs before req.page, so page boundaries follow creation time rather than table
        // order.
        rows.sort(Comparator.comparingLong((JsonObject x) -> x.get("createTime").getAsLong()).reversed());
        JsonArray out = new JsonArray();
        req.page(rows).forEach(x -> out.add(fx(state, x, viewer)));
        return out;
    }

    private Reply circleHead(Req req) {
        JsonObject circle = circle(req.str("id"));
        String id = str(circle, "id");
        return Reply.ok(null).put("picUrl", str(circle, "picUrl")).put("communityName", str(circle, "communityName"))
                .put("infoCount", state.where("posts", "communityId", id).size())
                .put("likeCount", num(circle, "fans") + state.where("circle_members", "communityId", id).size())
                .put("isJoin", joined(req.userId()).contains(id) ? "1" : "0");
    }

    /** Circles of a category; category "1" means the circles the user joined. */
    private Reply circles(Req req) {
        List<String> mine = joined(req.userId());
        String type = req.str("dictValue");
        String text = req.str("title").trim();
        JsonArray out = new JsonArray();
        for (JsonObject circle : state.table("circles")) {
            String id = str(circle, "id");
            // dictValue "1" selects the joined circles whatever their category. An empty dictValue
            // selects every circle; any other value must equal the circle's category.
            boolean in = "1".equals(type) ? mine.contains(id) : type.isEmpty() || type.equals(str(circle, "category"));
            if (in && (text.isEmpty() || str(circle, "communityName").contains(text))) {
                out.add(obj("id", num(circle, "id"), "communityName", str(circle, "communityName"), "picUrl", str(circle, "picUrl"),
                        "description", str(circle, "description"), "isFlag", mine.contains(id) ? "1" : "0"));
            }
        }
        return Reply.ok(null).put("communityType", out);
    }

    /** One post in full (a list of one SeeBean). */
    private Object detail(Req req) {
        JsonObject post = post(req.str("id"));
        String viewer = req.userId();
        JsonObject out = fx(state, post, viewer);
        // After flag is removed, isFlag alone carries the viewer's like. communityId and userId
        // are then rewritten as numbers, and rewardCount is always 0.
        out.remove("flag");
        out.addProperty("communityId", num(post, "communityId"));
        out.addProperty("userId", num(post, "userId"));
        out.addProperty("content", str(post, "content"));
        out.addProperty("isBackstage", num(post, "isBackstage"));
        out.addProperty("rewardCount", 0);
        String pics = str(post, "picUrl");
        // the app cuts the last character of picUrl off plain-text posts
        out.addProperty("picUrl", num(post, "isBackstage") == 0 && !pics.isEmpty() ? pics + "," : pics);
        // A follow is a user_follows row with the viewer in userId and the post's author in
        // userId2. An anonymous viewer always gets "0".
        out.addProperty("isFollow", !viewer.isEmpty() && link("user_follows", "userId", viewer, "userId2", str(post, "userId")) != null ? "1" : "0");
        JsonArray list = new JsonArray();
        list.add(out);
        // The one detail object is wrapped in an array because the reply is a list.
        return list;
    }

    private Object comments(Req req) {
        String viewer = req.userId();
        // Takes every comment row of the post, whatever its parentId or isMain, so replies and
        // top-level comments share one newest-first, paged list.
        List<JsonObject> rows = state.where("post_comments", "postId", req.str("id"));
        rows.sort(Comparator.comparingLong((JsonObject x) -> x.get("createTime").getAsLong()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject c : req.page(rows)) {
            boolean liked = !viewer.isEmpty() && link("comment_likes", "commentId", str(c, "id"), "userId", viewer) != null;
            JsonObject o = obj("id", num(c, "id"), "content", str(c, "content"), "createTime", c.get("createTime").getAsLong(),
                    "likeCount", num(c, "likeCount"), "userId", num(c, "userId"), "isFlag", liked);
            author(o, str(c, "userId"));
            out.add(o);
        }
        return out;
    }

    // ---- changes ----

    /** Joins or leaves a circle (idempotent). */
    private Reply toggle(Req req, String table, String field, JsonObject target, boolean on, String msg) {
        // The target was already resolved by the caller. A second join finds the existing row and
        // adds nothing, and leaving a circle one never joined removes nothing; both still return
        // the message.
        String userId = req.needUser().get("userId").getAsString();
        JsonObject row = link(table, field, str(target, "id"), "userId", userId);
        if (on && row == null) state.table(table).add(obj(field, id(str(target, "id")), "userId", id(userId)));
        if (!on && row != null) state.table(table).remove(row);
        return Reply.ok(null).msg(msg);
    }

    /** Likes or unlikes a post or comment once per user; the counter follows. */
    private Reply like(Req req, String table, String likes, String field, boolean on) {
        String userId = req.needUser().get("userId").getAsString();
        // The same method serves posts and comments: table names where the target lives, likes
        // names its link table, and field names the id column in that link table.
        JsonObject target = state.find(table, "id", req.str("id"));
        if (target == null) throw new Reply.Fail("500", "内容不存在");
        JsonObject row = link(likes, field, str(target, "id"), "userId", userId);
        if (on && row == null) {
            state.table(likes).add(obj(field, id(str(target, "id")), "userId", id(userId)));
            // The counter moves only when a link row is added or removed, so a repeated like or
            // unlike leaves likeCount unchanged.
            target.addProperty("likeCount", num(target, "likeCount") + 1);
        }
        if (!on && row != null) {
            state.table(likes).remove(row);
            // Math.max keeps the count at 0 when seeded data has a like row but a zero likeCount.
            target.addProperty("likeCount", Math.max(0, num(target, "likeCount") - 1));
        }
        return Reply.ok(null).msg(on ? "点赞成功" : "已取消点赞");
    }

    private Reply follow(Req req, boolean on) {
        String me = req.needUser().get("userId").getAsString();
        String other = req.str("userId");
        // The existence check comes before the self check, so following an unknown id reports the
        // missing user first.
        if (state.find("users", "userId", other) == null) throw new Reply.Fail("500", "用户不存在");
        if (other.equals(me)) throw new Reply.Fail("500", "不能关注自己");
        JsonObject row = link("user_follows", "userId", me, "userId2", other);
        if (on && row == null) {
            state.table("user_follows").add(obj("userId", id(me), "userId2", id(other), "createTime", System.currentTimeMillis()));
        }
        if (!on && row != null) state.table("user_follows").remove(row);
        return Reply.ok(null).msg(on ? "关注成功" : "已取消关注");
    }

    /**
     * No login is needed and nothing is deduplicated: every call adds 1 to seeCount.
     */
    private Reply see(Req req) {
        JsonObject post = post(req.str("id"));
        post.addProperty("seeCount", num(post, "seeCount") + 1);
        return Reply.ok(null);
    }

    private Object publish(Req req) {
        String userId = req.needUser().get("userId").getAsString();
        String content = req.str("content").trim();
        if (content.isEmpty()) throw new Reply.Fail("500", "请输入内容");
        JsonObject circle = circle(req.str("communityId"));
        // Trims commas only at the ends: ",a.jpg,b.jpg," becomes "a.jpg,b.jpg", while empty
        // entries in the middle stay.
        String pics = req.str("picUrl").replaceAll("^,+|,+$", "");
        // Without a type in the request, a post with no pictures gets type "3" and one with
        // pictures gets "1". The summary is the first 100 characters of the trimmed content.
        // communityId is taken from the circle row rather than the request text.
        JsonObject post = obj("id", state.nextId(), "userId", id(userId), "communityId", num(circle, "id"),
                "title", req.str("title").trim(), "content", content,
                "summary", content.length() > 100 ? content.substring(0, 100) : content, "picUrl", pics,
                "type", req.has("type") ? req.str("type") : pics.isEmpty() ? "3" : "1",
                "cityCode", req.str("cityCode"), "cityName", req.str("cityName"), "createTime", System.currentTimeMillis(),
                "likeCount", 0, "seeCount", 0, "discussCount", 0, "isEssence", 0, "isBackstage", 0);
        state.table("posts").add(post);
        // The reply carries the new post's id from state.nextId so the app can open it.
        return Reply.ok(obj("id", post.get("id"))).msg("发布成功");
    }

    private Object comment(Req req) {
        String userId = req.needUser().get("userId").getAsString();
        String content = req.str("content").trim();
        if (content.isEmpty()) throw new Reply.Fail("500", "请输入评论内容");
        // The post is named by communityInfoId, not id. parentId is stored as sent, and isMain
        // defaults to "1".
        JsonObject post = post(req.str("communityInfoId"));
        JsonObject row = obj("id", state.nextId(), "postId", num(post, "id"), "userId", id(userId), "content", content,
                "parentId", req.str("parentId"), "isMain", req.has("isMain") ? req.str("isMain") : "1",
                "createTime", System.currentTimeMillis(), "likeCount", 0);
        state.table("post_comments").add(row);
        // discussCount is raised here, in step with the new post_comments row.
        post.addProperty("discussCount", num(post, "discussCount") + 1);
        return Reply.ok(row).msg("评论成功");
    }

    private Reply report(Req req) {
        String userId = req.needUser().get("userId").getAsString();
        JsonObject post = post(req.str("communityInfoId"));
        // Only the first report per user is stored; later ones keep the first reportLabel but
        // still answer success. The stored row is what makes feed hide the post from this
        // reporter.
        if (link("post_reports", "postId", str(post, "id"), "userId", userId) == null) {
            state.table("post_reports").add(obj("postId", num(post, "id"), "userId", id(userId), "reportLabel", req.str("reportLabel"),
                    "createTime", System.currentTimeMillis()));
        }
        return Reply.ok(null).msg("举报成功");
    }

    private Object upload(Req req) {
        // Runs before the files are read, so its check comes first even though the user row is not
        // used.
        req.needUser();
        if (req.files.isEmpty()) throw new Reply.Fail("500", "请选择图片");
        JsonArray urls = new JsonArray();
        for (Req.Part part : req.files) {
            // A part with an empty fileName is saved as "community.jpg". The reply lists whatever
            // saveFile returns, in upload order.
            urls.add(state.saveFile(part.fileName.isEmpty() ? "community.jpg" : part.fileName, part.bytes));
        }
        return urls;
    }
}
