/*
 * Part of the stand-in server (see StandInServer, UserApi): the user's people and messages - the
 * team and fans (the referral graph: a user's fans registered with the user's invite code, the
 * team is everyone below the user), follows, the user's own posts and the notices. Tables: users,
 * user_follows (userId follows userId2), posts and circles (the community side's), user_messages
 * (userId 0 = every user; readBy/deletedBy hold the ids of users that read/deleted it).
 */
package server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.UserApi.mark;
import static server.UserApi.marked;
import static server.UserApi.newest;
import static server.UserApi.on;
import static server.UserApi.pick;
import static server.UserApi.select;
import static server.UserApi.startOf;
import static server.HomeApi.str;
import static server.UserApi.time;

public class UserTeamApi {

    static final String[] MEMBER_FIELDS = {"loginName", "loginDate", "isSleep", "createTime"};

    static void register(Map<String, StandInServer.Api> routes, State state) {
        on(routes, "joinTeam", req -> {
            req.needUser().addProperty("isTeam", "1");
            return null;
        });
        on(routes, "getTeam", req -> {
            JsonObject user = req.needUser();
            JsonObject out = figures(state, user, startOf(LocalDate.now()), Long.MAX_VALUE);
            out.addProperty("teamName", str(user, "teamName"));
            List<JsonObject> team = team(state, user);
            out.addProperty("totalFans", fans(state, user).size());
            out.addProperty("totalTeamCh", team.size());
            out.addProperty("totalTeamPr", team.stream().filter(m -> "1".equals(str(m, "isTeam"))).count());
            return out;
        });
        on(routes, "getTeamBusiness", req -> {
            JsonObject user = req.needUser();
            LocalDate today = LocalDate.now();
            LocalDate month = today.withDayOfMonth(1);
            switch (req.str("flag")) {
                case "2":
                    return figures(state, user, startOf(today.minusDays(1)), startOf(today));
                case "3":
                    return figures(state, user, startOf(month), Long.MAX_VALUE);
                case "4":
                    return figures(state, user, startOf(month.minusMonths(1)), startOf(month));
                default:
                    return figures(state, user, startOf(today), Long.MAX_VALUE);
            }
        });
        on(routes, "getTeamList", req -> req.page(select(newest(team(state, req.needUser()), "createTime"), MEMBER_FIELDS)));
        on(routes, "getFansList", req -> req.page(select(newest(fans(state, req.needUser()), "createTime"), MEMBER_FIELDS)));
        on(routes, "getFollowUser", req -> {
            JsonObject user = req.needUser();
            return Reply.ok(null).put("sysUser", pick(user, "avatar", "wechatName", "wechatHeadimgurl", "taobaoName"))
                    .put("followUser1", state.where("user_follows", "userId", str(user, "userId")).size())
                    .put("followUser2", state.where("user_follows", "userId2", str(user, "userId")).size());
        });
        on(routes, "getMyFollow", req -> follows(state, req, "userId", "userId2"));
        on(routes, "getFollowMy", req -> follows(state, req, "userId2", "userId"));
        on(routes, "getMyTopic", req -> {
            JsonObject user = req.needUser();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject post : newest(state.where("posts", "userId", str(user, "userId")), "createTime")) {
                out.add(CommunityApi.fx(state, post, str(user, "userId")));
            }
            return req.page(out);
        });
        on(routes, "getNotice", req -> {
            String userId = str(req.needUser(), "userId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : newest(notices(state, userId), "createTime")) {
                boolean read = marked(n, "readBy", userId);
                if (!"0".equals(req.str("isRead")) || !read) {
                    JsonObject row = pick(n, "noticeId", "noticeType", "noticeTitle", "noticeContent", "createTime", "url");
                    row.addProperty("isRead", read ? "1" : "0");
                    out.add(row);
                }
            }
            return req.page(out);
        });
        on(routes, "readNoticeMessage", req -> {
            String userId = str(req.needUser(), "userId");
            for (JsonObject n : notices(state, userId)) {
                if (!req.has("noticeId") || req.str("noticeId").equals(str(n, "noticeId"))) mark(n, "readBy", userId);
            }
            return null;
        });
        on(routes, "deleteMessageNotice", req -> {
            String userId = str(req.needUser(), "userId");
            for (JsonObject n : notices(state, userId)) {
                if (!req.has("noticeId") || req.str("noticeId").equals(str(n, "noticeId"))) mark(n, "deletedBy", userId);
            }
            return null;
        });
    }

    /** Users who registered with the user's invite code. */
    static List<JsonObject> fans(State state, JsonObject user) {
        String code = str(user, "inviteCode");
        return code.isEmpty() ? new ArrayList<>() : state.where("users", "referrerCode", code);
    }

    /** Everyone below the user in the referral tree. */
    static List<JsonObject> team(State state, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        seen.add(str(user, "userId"));
        List<JsonObject> level = fans(state, user);
        while (!level.isEmpty()) {
            List<JsonObject> next = new ArrayList<>();
            for (JsonObject member : level) {
                if (seen.add(str(member, "userId"))) {
                    out.add(member);
                    next.addAll(fans(state, member));
                }
            }
            level = next;
        }
        return out;
    }

    /** New fans, team members and team orders in [from, to); the app shows totalFans as new fans. */
    static JsonObject figures(State state, JsonObject user, long from, long to) {
        int fans = 0;
        for (JsonObject f : fans(state, user)) {
            if (time(f, "createTime") >= from && time(f, "createTime") < to) fans++;
        }
        List<JsonObject> team = team(state, user);
        Set<String> ids = new HashSet<>();
        ids.add(str(user, "userId"));
        int members = 0;
        for (JsonObject m : team) {
            ids.add(str(m, "userId"));
            if (time(m, "createTime") >= from && time(m, "createTime") < to) members++;
        }
        int orders = 0;
        for (JsonObject o : state.table("user_orders")) {
            if (ids.contains(str(o, "userId")) && time(o, "orderDt") >= from && time(o, "orderDt") < to) orders++;
        }
        JsonObject out = new JsonObject();
        out.addProperty("totalFans", fans);
        out.addProperty("newFans", fans);
        out.addProperty("newTeam", members);
        out.addProperty("newOrder", orders);
        return out;
    }

    /** The users on the other side of the user's follows (MyFocusBean); flag: the user follows them. */
    static List<JsonObject> follows(State state, Req req, String mine, String other) {
        String userId = str(req.needUser(), "userId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : newest(state.where("user_follows", mine, userId), "createTime")) {
            JsonObject person = state.find("users", "userId", str(f, other));
            if (person != null) {
                JsonObject row = pick(person, "avatar", "wechatHeadimgurl", "userName");
                row.add("userId2", person.get("userId"));
                row.addProperty("fansCount", state.where("user_follows", "userId2", str(person, "userId")).size());
                boolean following = state.where("user_follows", "userId", userId).stream().anyMatch(x -> str(x, "userId2").equals(str(person, "userId")));
                row.addProperty("flag", following);
                row.addProperty("isFlag", following);
                out.add(row);
            }
        }
        return req.page(out);
    }

    /** The user's notices (own and broadcast) that the user has not deleted. */
    static List<JsonObject> notices(State state, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : state.table("user_messages")) {
            String owner = str(n, "userId");
            if ((owner.equals(userId) || owner.equals("0")) && !marked(n, "deletedBy", userId)) out.add(n);
        }
        return out;
    }
}
