/*
 * Part of the stand-in server (see StandInServer): local life and the welfare club of
 * qr-consumer-homepage/homepageserver: categories, city events with their shops, flash purchases
 * (local_purchases), event comments, welfare events, claims of welfare tasks (welfare_claims) and
 * the proofs handed in for them. A purchase and a proof also become orders of the user side's
 * user_orders table.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.HomeApi.H;
import static server.HomeApi.day;
import static server.HomeApi.dbl;
import static server.HomeApi.money;
import static server.HomeApi.num;
import static server.HomeApi.obj;
import static server.HomeApi.str;

public class LocalLifeApi {

    private final State state;

    private LocalLifeApi(State state) {
        this.state = state;
    }

    static void register(Map<String, StandInServer.Api> routes, State state) {
        LocalLifeApi l = new LocalLifeApi(state);
        String p = H + "homepage/";
        routes.put(p + "getLocalLife", l::home);
        routes.put(p + "getLocalLifeInfo", r -> Reply.ok(null).put("eventList", l.events(r, false)).put("industryCategory", l.categories(r.str("incaNo1"))));
        routes.put(p + "getLocalLifeInfoByProNo", r -> l.events(r, true));
        routes.put(p + "getLocalLifeDetail", r -> l.detail(l.event(r.str("eventId"))));
        routes.put(H + "goods/getEventDiscuss", l::eventComments);
        routes.put(H + "goods/buyGoods", l::buy);
        routes.put(H + "goods/getBuyGoodsResult", l::buyResult);
        routes.put(p + "getWelfare", r -> Reply.ok(null).put("sysRotationPicture", l.welfarePage().get("sysRotationPicture"))
                .put("welfareType", l.welfarePage().get("welfareType")));
        routes.put(p + "getWelfareBytype", l::welfareList);
        routes.put(p + "getWelfareById", r -> l.welfare(l.welfareEvent(r.str("eventId")), true));
        routes.put(p + "getWelfareTaskList", r -> l.claims(r.needUser(), r.str("eventId")));
        routes.put(p + "goAndGetTask", l::claim);
        routes.put(p + "addWelfareOrder", l::handIn);
        ServiceApi.register(routes, state);
    }

    // ---- local life ----

    private JsonArray categories(String parent) {
        JsonArray out = new JsonArray();
        for (JsonObject c : state.where("local_categories", "parent", parent)) {
            out.add(obj("inCaNo", str(c, "inCaNo"), "inCaNm", str(c, "inCaNm")));
        }
        return out;
    }

    private Reply home(Req req) {
        JsonObject page = state.object("pages").getAsJsonObject("localLife");
        return Reply.ok(null).put("industryCategory", categories(""))
                .put("arrondiEvent", HomeApi.list(page.get("arrondiEvent")))
                .put("sysRotationPicture", HomeApi.list(page.get("sysRotationPicture")))
                .put("sysIconMenu", HomeApi.list(page.get("sysIconMenu")));
    }

    private JsonObject event(String id) {
        JsonObject event = state.find("local_events", "eventId", id);
        if (event == null) throw new Reply.Fail("500", "活动不存在");
        return event;
    }

    private static long start(JsonObject e) {
        return day(num(e, "startDays"));
    }

    private static long end(JsonObject e) {
        return day(num(e, "endDays") + 1) - 1000;
    }

    private static Double number(String text) {
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Straight-line distance in km between the event's shop and the given position. */
    private static double distance(JsonObject e, double lng, double lat) {
        double x = (dbl(e, "longitude") - lng) * 111 * Math.cos(Math.toRadians(lat));
        double y = (dbl(e, "latitude") - lat) * 111;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * The running events of the city, category, name (and platform) asked for: nearest first when a
     * position is given (within "distance" km if set), else the best sold first.
     */
    private JsonArray events(Req req, boolean byProNo) {
        long now = System.currentTimeMillis();
        Double x = number(req.str("longitude"));
        Double y = number(req.str("latitude"));
        Double within = number(req.str("distance"));
        boolean located = x != null && y != null;
        double lng = located ? x : 0;
        double lat = located ? y : 0;
        String name = req.str("eventName").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : state.table("local_events")) {
            if (start(e) > now || end(e) < now || !HomeApi.cityMatch(str(e, "cityCode"), req.str("cityCode"))) continue;
            if (!str(e, "incaNo1").startsWith(req.str("incaNo1")) || !str(e, "incaNo2").startsWith(req.str("incaNo2"))) continue;
            if (byProNo && !req.str("proNo").equals(str(e, "proNo"))) continue;
            if (!name.isEmpty() && !(str(e, "eventName") + str(e, "deptName")).contains(name)) continue;
            if (located && within != null && distance(e, lng, lat) > within) continue;
            rows.add(e);
        }
        if (located && !req.has("hot")) rows.sort(Comparator.comparingDouble(e -> distance(e, lng, lat)));
        else rows.sort(Comparator.comparingInt((JsonObject e) -> num(e, "buyQuantity")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject e : req.page(rows)) {
            String pic = str(e, "eventPic1Url").split(",")[0];
            JsonObject o = obj("eventId", num(e, "eventId"), "proNo", str(e, "proNo"), "eventName", str(e, "eventName"),
                    "eventDescription", str(e, "eventDescription"), "eventPic1Url", pic, "eventPicUrl", pic,
                    "eventAmount", money(dbl(e, "eventAmount")), "retailAmount", money(dbl(e, "retailAmount")),
                    "stockQuantity", num(e, "stockQuantity"), "buyQuantity", num(e, "buyQuantity"),
                    "deptName", str(e, "deptName"), "deptCharacteristic", str(e, "deptCharacteristic"));
            if (located) o.addProperty("distance", money(distance(e, lng, lat)));
            out.add(o);
        }
        return out;
    }

    private JsonObject detail(JsonObject e) {
        JsonObject out = e.deepCopy();
        for (String key : new String[]{"startDays", "endDays", "incaNo1", "incaNo2", "cityCode", "longitude", "latitude"}) {
            out.remove(key);
        }
        out.addProperty("eventAmount", money(dbl(e, "eventAmount")));
        out.addProperty("retailAmount", money(dbl(e, "retailAmount")));
        out.addProperty("buyQuantity", String.valueOf(num(e, "buyQuantity")));
        out.addProperty("stockQuantity", String.valueOf(num(e, "stockQuantity")));
        out.addProperty("startTime", start(e));
        out.addProperty("endTime", end(e));
        out.addProperty("proName", "000002000001".equals(str(e, "proNo")) ? "限时秒杀" : "特惠团购");
        return out;
    }

    private Object eventComments(Req req) {
        List<JsonObject> rows = state.where("local_comments", "eventId", req.str("eventId"));
        rows.sort(Comparator.comparingLong((JsonObject c) -> c.get("createTime").getAsLong()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject c : req.page(rows)) {
            JsonObject o = c.deepCopy();
            o.addProperty("userName", str(state.find("users", "userId", str(c, "userId")), "userName"));
            out.add(o);
        }
        return out;
    }

    /** One unit of an event for the user: stock down, sales up, a purchase and an order recorded. */
    private Reply buy(Req req) {
        JsonObject user = req.needUser();
        String userId = str(user, "userId");
        JsonObject e = event(req.str("eventId"));
        long now = System.currentTimeMillis();
        if (start(e) > now || end(e) < now) throw new Reply.Fail("500", "活动未开始或已结束");
        if (num(e, "stockQuantity") <= 0) throw new Reply.Fail("500", "已抢光了");
        for (JsonObject p : state.where("local_purchases", "eventId", str(e, "eventId"))) {
            if (str(p, "userId").equals(userId)) throw new Reply.Fail("500", "每人限购1份");
        }
        e.addProperty("stockQuantity", num(e, "stockQuantity") - 1);
        e.addProperty("buyQuantity", num(e, "buyQuantity") + 1);
        String orderNo = "LL" + state.nextId();
        state.table("local_purchases").add(obj("orderNo", orderNo, "userId", user.get("userId"), "eventId", num(e, "eventId"),
                "proNo", str(e, "proNo"), "createTime", now));
        state.table("user_orders").add(obj("orderId", state.nextId(), "userId", user.get("userId"), "menuNo", "000002000001",
                "proName", "本地生活", "orderNo1", orderNo, "orderNo2", orderNo, "goodsName", str(e, "eventName"),
                "orderAmount", dbl(e, "eventAmount"), "amount", Double.valueOf(money(dbl(e, "eventAmount") * 0.05)), "balanceAmount", 0,
                "status", "4", "settleStatus", "0", "exactStatusName", "待付款", "orderDt", now,
                "goodsPic1Url", str(e, "eventPic1Url").split(",")[0], "userName", str(user, "userName")));
        return Reply.ok(orderNo).msg("抢购成功");
    }

    /** The order number of the user's purchase of the event, or "-1" when there is none. */
    private Object buyResult(Req req) {
        String userId = str(req.needUser(), "userId");
        for (JsonObject p : state.where("local_purchases", "eventId", req.str("eventId"))) {
            if (str(p, "userId").equals(userId)) return str(p, "orderNo");
        }
        return "-1";
    }

    // ---- welfare club ----

    private JsonObject welfarePage() {
        return state.object("pages").getAsJsonObject("welfare");
    }

    private JsonObject welfareEvent(String id) {
        JsonObject event = state.find("welfare_events", "eventId", id);
        if (event == null) throw new Reply.Fail("500", "活动不存在");
        return event;
    }

    private static long welfareEnd(JsonObject e) {
        return day(num(e, "endDays") + 1) - 1000;
    }

    private JsonObject welfare(JsonObject e, boolean full) {
        JsonObject out = obj("eventId", num(e, "eventId"), "goodsPic1Url", str(e, "goodsPic1Url"), "goodsName", str(e, "goodsName"),
                "goodsDescription", str(e, "goodsDescription"), "amount", money(dbl(e, "amount")),
                "commissionAmount", money(dbl(e, "commissionAmount")), "buyQuantity", num(e, "buyQuantity"),
                "stockQuantity", num(e, "stockQuantity"), "endTimeString", HomeApi.date(welfareEnd(e), "yyyy-MM-dd HH:mm:ss"),
                "url", str(e, "url"));
        if (full) {
            out.addProperty("timeLimit", num(e, "timeLimit"));
            out.addProperty("proDescription", str(e, "proDescription"));
            for (int i = 1; i <= 9; i++) {
                if (e.has("description" + i)) {
                    out.addProperty("description" + i, str(e, "description" + i));
                    out.addProperty("pic" + i + "Url", str(e, "pic" + i + "Url"));
                }
            }
        }
        return out;
    }

    private Object welfareList(Req req) {
        long now = System.currentTimeMillis();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : HomeApi.match(state.table("welfare_events"), "welfareType", req.str("welfareType"))) {
            if (welfareEnd(e) >= now) rows.add(welfare(e, false));
        }
        return HomeApi.arr(req.page(rows));
    }

    /** The user's open claims of the event: not handed in and not past their time limit. */
    private JsonArray claims(JsonObject user, String eventId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : state.where("welfare_claims", "eventId", eventId)) {
            if (str(c, "userId").equals(str(user, "userId")) && "0".equals(str(c, "status"))
                    && c.get("taskEndTime").getAsLong() > System.currentTimeMillis()) {
                out.add(obj("id", num(c, "id"), "taskEndTime", c.get("taskEndTime")));
            }
        }
        return out;
    }

    private Object claim(Req req) {
        JsonObject user = req.needUser();
        JsonObject e = welfareEvent(req.str("eventId"));
        if (claims(user, str(e, "eventId")).size() > 0) throw new Reply.Fail("500", "您已领取该任务，请先完成");
        if (welfareEnd(e) < System.currentTimeMillis()) throw new Reply.Fail("500", "活动已结束");
        if (num(e, "stockQuantity") <= 0) throw new Reply.Fail("500", "任务已被领完");
        e.addProperty("stockQuantity", num(e, "stockQuantity") - 1);
        e.addProperty("buyQuantity", num(e, "buyQuantity") + 1);
        long now = System.currentTimeMillis();
        JsonObject claim = obj("id", state.nextId(), "eventId", num(e, "eventId"), "userId", user.get("userId"),
                "taskEndTime", now + num(e, "timeLimit") * 3600_000L, "status", "0", "createTime", now);
        state.table("welfare_claims").add(claim);
        return obj("id", num(claim, "id"), "taskEndTime", claim.get("taskEndTime"));
    }

    /** The proof of a claimed task (text and up to four pictures): the claim is done and an order awaits review. */
    private Reply handIn(Req req) {
        JsonObject user = req.needUser();
        JsonObject claim = state.find("welfare_claims", "id", req.str("id"));
        if (claim == null || !str(claim, "userId").equals(str(user, "userId"))) throw new Reply.Fail("500", "未找到您领取的任务");
        if (!"0".equals(str(claim, "status"))) throw new Reply.Fail("500", "该任务已提交");
        if (claim.get("taskEndTime").getAsLong() < System.currentTimeMillis()) throw new Reply.Fail("500", "任务已超时");
        String content = req.str("orderContent").trim();
        if (content.isEmpty()) throw new Reply.Fail("500", "请填写下单信息");
        JsonObject e = welfareEvent(str(claim, "eventId"));
        List<String> pics = new ArrayList<>();
        for (Req.Part part : req.files) {
            if (pics.size() < 4) pics.add(state.saveFile(part.fileName.isEmpty() ? part.name + ".jpg" : part.fileName, part.bytes));
        }
        long now = System.currentTimeMillis();
        claim.addProperty("status", "1");
        claim.addProperty("orderContent", content);
        claim.addProperty("picUrl", String.join(",", pics));
        claim.addProperty("submitTime", now);
        state.table("user_orders").add(obj("orderId", state.nextId(), "userId", user.get("userId"), "menuNo", "000004000001",
                "proName", "福利社", "orderNo1", "FL" + num(claim, "id"), "orderNo2", "FL" + num(claim, "id"),
                "goodsName", "福利社活动：" + str(e, "goodsName"), "orderAmount", 0, "amount", dbl(e, "amount"), "balanceAmount", 0,
                "status", "4", "settleStatus", "0", "exactStatusName", "待审核", "orderDt", now, "remark", "审核中",
                "demandContent", content, "goodsPic1Url", str(e, "goodsPic1Url"), "userName", str(user, "userName")));
        return Reply.ok(null).msg("提交成功");
    }
}
