/*
 * Part of the stand-in server (see StandInServer): the endpoints of qr-consumer-user/userserver.
 * This class holds the account side (SMS codes, register, login, sessions, profile, labels,
 * Taobao authorisation) and the plain content (agreements, FAQ, college, share posts, privileges,
 * versions), plus the helpers that UserFundsApi and UserTeamApi share. Tables: users,
 * user_labels, user_agreements, user_faq, user_college_menus, user_college, user_shares,
 * user_privileges, versions (data/<table>.json).
 */
package server;

import static server.HomeApi.num;
import static server.HomeApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserApi {

    static final String PATH = "consumer-user/userserver/user/";
    static final int[] LEVEL_FROM = {0, 500, 2000, 10000, 50000, 200000, 1000000, 5000000, 20000000, 100000000};
    static final String[] LEVEL_NAMES = {"普通会员", "初级会员", "中级会员", "高级会员", "超级会员", "青铜会员", "白银会员", "黄金会员", "白金会员", "至尊会员"};
    /** SMS codes by "phone/type"; printed on the console instead of being texted. */
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<String, StandInServer.Api> routes, State state) {
        for (JsonObject user : state.table("users")) {
            normalise(user, state);
        }
        on(routes, "sendSecurityCode", req -> {
            String phone = req.str("phonenumber").trim();
            String type = req.str("type");
            if (!phone.matches("1\\d{10}") || !(type.equals("1") || type.equals("2"))) {
                throw fail("请输入正确的手机号码");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            CODES.put(phone + "/" + type, code);
            System.out.println("[SMS] " + phone + " type " + type + " code " + code);
            return null;
        });
        on(routes, "login", req -> {
            JsonObject user;
            if ("3".equals(req.str("loginMode")) || req.has("loginName")) {
                user = state.find("users", "loginName", req.str("loginName").trim());
                if (user == null || !req.has("password") || !req.str("password").equalsIgnoreCase(str(user, "password"))) {
                    throw fail("账号或密码错误");
                }
            } else {
                String field = "2".equals(req.str("loginMode")) ? "taobao" : "wechat";
                user = req.has("openId") ? state.find("users", field + "Openid", req.str("openId")) : null;
                if (user == null) {
                    return Reply.fail("100012", "该账号尚未注册，请绑定手机号");
                }
                copy(req, user, field + "Name", field + "Headimgurl");
            }
            user.addProperty("loginMode", req.has("loginMode") ? req.str("loginMode") : "3");
            return login(state, req, user);
        });
        on(routes, "register", req -> {
            String phone = req.str("loginName").trim();
            if (!phone.matches("1\\d{10}")) {
                throw fail("请输入正确的手机号码");
            }
            if (req.has("referrerCode") && state.find("users", "inviteCode", req.str("referrerCode")) == null) {
                throw fail("邀请码不存在");
            }
            String field = req.has("taobaoOpenid") ? "taobao" : req.has("wechatOpenid") ? "wechat" : null;
            JsonObject user = state.find("users", "loginName", phone);
            if (field == null && user != null) {
                throw fail("该手机号已注册");
            }
            if (field != null && (state.find("users", field + "Openid", req.str(field + "Openid")) != null
                    || user != null && !str(user, field + "Openid").isEmpty())) {
                throw fail("该手机号或账号已绑定");
            }
            checkCode(phone, "1", req.str("securityCode"));
            if (user == null) {
                user = new JsonObject();
                user.addProperty("userId", state.nextId());
                user.addProperty("loginName", phone);
                user.addProperty("phonenumber", phone);
                if (req.has("password")) {
                    user.addProperty("password", md5(req.str("password")));
                }
                if (!req.str("sex").equals("-1")) {
                    copy(req, user, "sex");
                }
                copy(req, user, "userName", "email", "referrerCode");
                state.table("users").add(user);
            }
            if (field != null) {
                copy(req, user, field + "Openid", field + "Name", field + "Headimgurl");
            }
            user.addProperty("loginMode", field == null ? "3" : field.equals("wechat") ? "1" : "2");
            normalise(user, state);
            return login(state, req, user);
        });
        on(routes, "checkLogin", req -> {
            req.needUser();
            return null;
        });
        on(routes, "exitLogin", req -> {
            req.needUser();
            state.logout(req.token);
            return null;
        });
        on(routes, "logout", req -> {
            JsonObject user = req.needUser();
            checkCode(str(user, "phonenumber"), "1", req.str("securityCode"));
            state.table("users").remove(user);
            state.logout(req.token);
            return null;
        });
        on(routes, "getUserInfo", req -> profile(req.needUser()));
        on(routes, "updateUser", req -> {
            JsonObject user = req.needUser();
            if (req.has("alipayNo")) {
                copy(req, user, "alipayNo");
                user.addProperty("isbindAlipayNo", 1);
                if (user.has("realName")) {
                    user.addProperty("alipayName", str(user, "realName"));
                }
            }
            if (req.has("wechatNo")) {
                copy(req, user, "wechatNo");
                user.addProperty("isbindWechatNo", 1);
            }
            if (req.params.containsKey("userLabel")) {
                JsonArray labels = new JsonArray();
                for (String no : req.str("userLabel").split(",")) {
                    if (!no.trim().isEmpty()) labels.add(no.trim());
                }
                user.add("userLabel", labels);
            }
            if (req.has("phonenumber")) {
                String phone = req.str("phonenumber").trim();
                JsonObject other = state.find("users", "loginName", phone);
                if (other != null && other != user) {
                    throw fail("该手机号已被注册");
                }
                checkCode(phone, "2", req.str("securityCode"));
                user.addProperty("phonenumber", phone);
                user.addProperty("loginName", phone);
            }
            if (req.has("teamName")) {
                copy(req, user, "teamName");
            }
            if (req.has("referrerCode")) {
                String code = req.str("referrerCode").trim();
                if (!str(user, "referrerCode").isEmpty()) {
                    throw fail("已绑定邀请人");
                }
                if (code.equals(str(user, "inviteCode"))) {
                    throw fail("不能绑定自己的邀请码");
                }
                if (state.find("users", "inviteCode", code) == null) {
                    throw fail("邀请码不存在");
                }
                user.addProperty("referrerCode", code);
            }
            return null;
        });
        on(routes, "updateLoginAdd", req -> {
            JsonObject user = req.needUser();
            String place = req.has("addrStr") ? req.str("addrStr") : req.str("city");
            if (!place.isEmpty()) {
                user.addProperty("lastLoginAdd", place);
            }
            copy(req, user, "city");
            return null;
        });
        on(routes, "checkRealName", req -> {
            JsonObject user = req.needUser();
            if (req.str("realName").trim().isEmpty() || !req.str("idCardNo").trim().matches("\\d{17}[\\dXx]")) {
                throw fail("实名认证失败，请检查姓名和身份证号");
            }
            copy(req, user, "realName", "idCardNo");
            return null;
        });
        on(routes, "getIsTaobaoTokenAuthorize", req -> {
            if (!req.needUser().has("taobaoRelationId")) {
                return Reply.fail("1", "未授权");
            }
            return null;
        });
        on(routes, "relieveTaobaoTokenAuthorize", req -> {
            req.needUser().remove("taobaoRelationId");
            return null;
        });
        on(routes, "getTaobaoAccessToken", req -> {
            JsonObject user = state.find("users", "userId", req.str("state"));
            if (user == null) {
                return Reply.raw("<html><body><h3>授权失败：用户不存在</h3></body></html>");
            }
            user.addProperty("taobaoRelationId", 2088000000000L + state.nextId());
            return Reply.raw("<html><body><h3>授权成功</h3></body></html>");
        });
        on(routes, "getRelationId", req -> {
            JsonObject user = req.needUser();
            if (!req.has("sessionKey")) {
                throw fail("授权失败");
            }
            user.addProperty("taobaoRelationId", 2088000000000L + state.nextId());
            return null;
        });
        on(routes, "getUserLabel", req -> {
            JsonObject user = req.needUser();
            JsonArray chosen = user.has("userLabel") ? user.getAsJsonArray("userLabel") : new JsonArray();
            Reply reply = Reply.ok(null);
            for (int group = 1; group <= 5; group++) {
                JsonArray list = new JsonArray();
                for (JsonObject label : state.where("user_labels", "group", "" + group)) {
                    JsonObject out = pick(label, "labelNO", "labelName");
                    out.addProperty("flag", chosen.contains(label.get("labelNO")));
                    list.add(out);
                }
                reply.put("sysUserLabel" + group, list);
            }
            return reply;
        });
        on(routes, "getMemberLevelInfo", req -> {
            JsonObject user = req.needUser();
            int experience = num(user, "experience");
            int level = level(experience);
            JsonObject out = new JsonObject();
            out.addProperty("experience", experience);
            out.addProperty("level", level);
            out.addProperty("differenceValue", level < 10 ? LEVEL_FROM[level] - experience : 0);
            out.addProperty("levelName", LEVEL_NAMES[level - 1]);
            return out;
        });
        on(routes, "getPrivilege", req -> {
            JsonObject user = req.user();
            JsonArray list = new JsonArray();
            for (JsonObject row : state.table("user_privileges")) {
                JsonObject out = pick(row, "picUrl", "privilegeName", "privilegeType");
                out.addProperty("falg", user != null && num(user, "level") >= num(row, "level"));
                list.add(out);
            }
            return Reply.ok(null).put("privilegeList", list);
        });
        on(routes, "getAgreement", req -> state.table("user_agreements"));
        on(routes, "checkVersion", req -> {
            List<JsonObject> newest = new ArrayList<>();
            state.table("versions").stream().max(Comparator.comparingInt(v -> num(v, "code"))).ifPresent(newest::add);
            return newest;
        });
        on(routes, "getFAQ", req -> req.page(select(state.where("user_faq", "type", req.str("type")), "title", "content")));
        on(routes, "getQrCollegeMenu", req -> state.table("user_college_menus"));
        on(routes, "getQrCollegeList", req -> req.page(select(newest(state.where("user_college", "type", req.str("type")), "createTime"),
                "qrId", "picUrl", "title", "viewPermissions", "createTime", "seeCount")));
        on(routes, "getQrCollegeInfo", req -> {
            JsonObject article = state.find("user_college", "qrId", req.str("qrId"));
            if (article == null) {
                throw fail("文章不存在");
            }
            return article;
        });
        on(routes, "addQrCollegeInfoSeeCount", req -> {
            JsonObject article = state.find("user_college", "qrId", req.str("qrId"));
            if (article != null) {
                article.addProperty("seeCount", num(article, "seeCount") + 1);
            }
            return null;
        });
        on(routes, "getShareEveryDay", req -> req.page(state.where("user_shares", "type", req.str("type"))));
        UserFundsApi.register(routes, state);
        UserTeamApi.register(routes, state);
    }

    // ---- routes and replies ----

    /** Registers an endpoint under its path. */
    static void on(Map<String, StandInServer.Api> routes, String name, StandInServer.Api api) {
        routes.put(PATH + name, api);
    }

    static Reply.Fail fail(String msg) {
        return new Reply.Fail("1", msg);
    }

    /** Logs the user in: a new token (cookie "token"), and the login data the app reads. */
    static Reply login(State state, Req req, JsonObject user) {
        user.addProperty("loginDate", System.currentTimeMillis());
        user.addProperty("isSleep", "0");
        if (req.has("city")) {
            user.addProperty("city", req.str("city"));
            user.addProperty("lastLoginAdd", req.str("city"));
        }
        JsonObject data = pick(user, "userId", "inviteCode", "level", "referrerCode", "isTeam", "phonenumber", "loginMode");
        return Reply.ok(data).cookie("token", state.login(str(user, "userId")));
    }

    static void checkCode(String phone, String type, String code) {
        if (code.isEmpty() || !code.trim().equals(CODES.get(phone + "/" + type))) {
            throw fail("验证码错误");
        }
        CODES.remove(phone + "/" + type);
    }

    // ---- users ----

    /** Fills the fields every reader needs and keeps the derived ones (level, twin names) in step. */
    static void normalise(JsonObject user, State state) {
        String phone = str(user, "phonenumber");
        defaults(user, "loginMode", "3", "isTeam", "0", "isPartner", "0", "isSleep", "0",
                "userName", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        for (String key : new String[]{"isbindWechatNo", "isbindAlipayNo", "goldCoin", "experience", "accountMoney"}) {
            if (!user.has(key)) user.addProperty(key, 0);
        }
        if (!user.has("createTime")) user.addProperty("createTime", System.currentTimeMillis());
        if (!user.has("loginDate")) user.add("loginDate", user.get("createTime"));
        if (!user.has("avatar")) user.addProperty("avatar", state.origin + "/img/avatar" + str(user, "userId") + ".png");
        while (!user.has("inviteCode")) {
            String code = Long.toString(100000000L + RANDOM.nextInt(900000000), 36).toUpperCase();
            if (state.find("users", "inviteCode", code) == null) user.addProperty("inviteCode", code);
        }
        addCoins(user, 0, 0);
    }

    /** Adds gold coins and growth value (either may be 0) and updates the twin fields and the level. */
    static void addCoins(JsonObject user, int gold, int experience) {
        int g = num(user, "goldCoin") + gold;
        int e = num(user, "experience") + experience;
        user.addProperty("goldCoin", g);
        user.addProperty("goldcoinCount", g);
        user.addProperty("experience", e);
        user.addProperty("empiricValue", e);
        user.addProperty("level", level(e));
    }

    static int level(int experience) {
        int level = 0;
        while (level < LEVEL_FROM.length && experience >= LEVEL_FROM[level]) level++;
        return Math.max(1, level);
    }

    /** The user as the app may see it (getUserInfo, getMine's sysUser): no password or private data. */
    public static JsonObject profile(JsonObject user) {
        JsonObject out = user.deepCopy();
        for (String key : new String[]{"password", "idCardNo", "userLabel", "signInCount", "signInDay"}) {
            out.remove(key);
        }
        return out;
    }

    // ---- JSON helpers ----

    static long time(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static BigDecimal money(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? BigDecimal.ZERO : e.getAsBigDecimal();
    }

    /** Money as the plain decimal text the app parses (e.g. "128.5"). */
    static String plain(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** A copy holding only the given keys that the row has (absent keys stay absent, never null). */
    static JsonObject pick(JsonObject row, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (row.has(key) && !row.get(key).isJsonNull()) out.add(key, row.get(key).deepCopy());
        }
        return out;
    }

    static List<JsonObject> select(List<JsonObject> rows, String... keys) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) out.add(pick(row, keys));
        return out;
    }

    /** Copies the named request parameters that are not empty onto the row. */
    static void copy(Req req, JsonObject row, String... names) {
        for (String name : names) {
            if (req.has(name)) row.addProperty(name, req.str(name));
        }
    }

    static void defaults(JsonObject row, String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            if (str(row, keyValues[i]).isEmpty()) row.addProperty(keyValues[i], keyValues[i + 1]);
        }
    }

    /** The rows sorted newest first by a time field. */
    static List<JsonObject> newest(List<JsonObject> rows, String timeKey) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingLong((JsonObject r) -> time(r, timeKey)).reversed());
        return out;
    }

    /** Whether a row's array field (e.g. "readBy") holds the user id. */
    static boolean marked(JsonObject row, String key, String userId) {
        if (row.has(key)) {
            for (JsonElement e : row.getAsJsonArray(key)) {
                if (e.getAsString().equals(userId)) return true;
            }
        }
        return false;
    }

    static void mark(JsonObject row, String key, String userId) {
        if (!marked(row, key, userId)) {
            if (!row.has(key)) row.add(key, new JsonArray());
            row.getAsJsonArray(key).add(userId);
        }
    }

    // ---- time ----

    static String today() {
        return LocalDate.now().toString();
    }

    static long startOf(LocalDate date) {
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
