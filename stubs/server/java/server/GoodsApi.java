/*
 * Part of the stand-in server (see StandInServer): the goods side of qr-consumer-homepage/homepageserver
 * (goods/..., categories, coupons): lists filtered by category, platform, keyword and sort, the
 * special lists, the flash sale by two-hour slots, and the user's promotion links. Goods are
 * data/goods.json; every reply fills all fields of the app's goods bean from them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static server.HomeApi.H;
import static server.HomeApi.dbl;
import static server.HomeApi.day;
import static server.HomeApi.num;
import static server.HomeApi.obj;
import static server.HomeApi.spread;
import static server.HomeApi.str;

public class GoodsApi {

    static final String TAOBAO = "000001000001";
    static final String JD = "000001000002";
    static final String PDD = "000001000004";
    private static final Map<String, String> PLATFORMS = Map.of(TAOBAO, "淘宝", JD, "京东", "000001000003", "苏宁", PDD, "拼多多");
    private static final long SLOT = 2 * 3600_000L;
    private static final DateTimeFormatter SLOT_VALUE = DateTimeFormatter.ofPattern("yyyyMMddHH");

    private final State state;

    private GoodsApi(State state) {
        this.state = state;
    }

    static void register(Map<String, StandInServer.Api> routes, State state) {
        GoodsApi g = new GoodsApi(state);
        String p = H + "goods/";
        routes.put(p + "getGoodsList", g::goodsList);
        routes.put(p + "getPros", r -> g.page(r, g.search(g.all(), g.keyword(r, "q")), false));
        routes.put(p + "getAssociativeWords", g::words);
        routes.put(p + "getTopListGoods", g::topList);
        routes.put(p + "getGoodGoods", r -> g.page(r, g.genre(platform(g.tagged("good"), r.str("proNo")), r.str("cid"), ""), true));
        routes.put(p + "getPowerFlowFan", r -> g.page(r, g.genre(platform(g.tagged("trend"), r.str("proNo")), r.str("cid"), ""), true));
        routes.put(p + "getPreferential", r -> g.page(r, g.genre(platform(g.tagged("special"), r.str("proNo")), r.str("cid"), ""), true));
        routes.put(p + "get9yuan9Goods", r -> g.withCids(r, platform(g.filter(x -> real(x) <= 9.9), r.str("proNo"))));
        routes.put(p + "getShakingVideosGoods", r -> g.withCids(r, g.tagged("video")));
        routes.put(p + "getPyBaoyou", r -> g.withCids(r, g.tagged("pyby")));
        routes.put(p + "getMotherAndBabyZone", r -> g.page(r, g.filter(x -> x.has("zone") && (!r.has("eventId") || r.str("eventId").equals(str(x, "zone")))), false));
        routes.put(p + "getBrandGoods", r -> g.page(r, g.filter(x -> str(x, "brandName").equals(r.str("brandName"))), false));
        routes.put(p + "getCidsBrand", g::brands);
        routes.put(p + "getGuessYouLike", g::guess);
        routes.put(p + "getSimilarRecommend", g::similar);
        routes.put(p + "getScareBuyingGoods", g::flashSale);
        routes.put(p + "getCountdown", r -> obj("currentTime", System.currentTimeMillis(), "endTime", slotStart(System.currentTimeMillis()) + SLOT));
        routes.put(H + "homepage/getProsTypeBig", r -> g.categories(""));
        routes.put(H + "homepage/getProsTypeSmall", r -> g.categories(r.str("parentGenreNo")));
        routes.put(H + "homepage/getCoupons", g::coupons);
        routes.put(p + "getTurningChain", g::turningChain);
        routes.put(p + "getJdPositionId", g::jdPosition);
        routes.put(p + "getJdPositionIdResult", g::jdPosition);
        routes.put(p + "getJdPromotionClickURL", g::jdLink);
        routes.put(p + "getPddPromotionClickURL", g::pddLink);
        routes.put(p + "getTkl", g::tkl);
        routes.put(p + "getActivitylink", g::activityLink);
        for (String name : new String[]{"getGlobalPurchasesGoodsActivitylink", "getTbAliHealthActivitylink", "getTbHungryActivitylink", "getTbPublicPraiseActivitylink"}) {
            routes.put(p + name, r -> g.taobaoLink(r, g.link(name), ""));
        }
        routes.put(p + "getSnHomepagepositionurl", r -> g.link("getSnHomepagepositionurl") + "?sub_user=" + r.userId());
        routes.put(p + "goAndGetCoupons", g::claimCoupon);
    }

    // ---- the goods bean ----

    private static double real(JsonObject g) {
        return dbl(g, "price") - dbl(g, "coupon");
    }

    /** Every field of the app's goods bean, computed from a goods row (rel: protocol-relative pictUrl). */
    JsonObject bean(JsonObject g, boolean rel) {
        String id = str(g, "itemId");
        String pro = str(g, "proNo");
        double coupon = dbl(g, "coupon");
        double fee = real(g) * dbl(g, "rate") / 100;
        int volume = num(g, "volume");
        int h = spread(id);
        String pic = state.origin + "/img/goods-" + id + ".png";
        List<String> small = new ArrayList<>();
        for (int i = 1; i <= 3; i++) small.add(state.origin + "/img/goods-" + id + "-" + i + ".png");
        int stock = 200 + h % 300;
        JsonObject b = obj("itemId", id, "proNo", pro, "proName", PLATFORMS.getOrDefault(pro, ""),
                "title", str(g, "title"), "shortTitle", str(g, "shortTitle"),
                "pictUrl", rel ? HomeApi.rel(pic) : pic, "smallImages", String.join("|", small),
                "realPrice", HomeApi.money(real(g)), "zkFinalPrice", HomeApi.money(dbl(g, "price")),
                "couponAmount", coupon > 0 ? HomeApi.money(coupon) : "",
                "couponStartTime", coupon > 0 ? HomeApi.date(day(-1), "yyyy-MM-dd") : "",
                "couponEndTime", coupon > 0 ? HomeApi.date(day(2 + h % 6), "yyyy-MM-dd") : "",
                "couponUrl", JD.equals(pro) && coupon > 0 ? "https://coupon.m.jd.example/coupons/show.action?key=" + id : "",
                "itemUrl", JD.equals(pro) ? "https://item.m.jd.example/product/" + id + ".html" : "",
                "searchId", PDD.equals(pro) ? "s" + Integer.toHexString(h) : "",
                "volume", String.valueOf(volume), "volumeShishi", String.valueOf(volume / 30 * (LocalDateTime.now().getHour() + 1) / 24),
                "volumeQuantian", String.valueOf(volume / 30), "tkSaleCount", String.valueOf(volume / 10 + h % 97),
                "tkfee", HomeApi.money(fee), "realTkfee", HomeApi.money(fee / 2),
                "goldCoins", String.valueOf(Math.round(real(g) * 10)), "goldCoinsAmount", HomeApi.money(real(g) / 10),
                "description", g.has("description") ? str(g, "description") : str(g, "title") + "，" + str(g, "shop") + "正品保障",
                "score1", HomeApi.money(4.6 + h % 4 / 10.0), "score2", HomeApi.money(4.7 + h % 3 / 10.0), "score3", HomeApi.money(4.6 + h % 5 / 10.0),
                "shopIcon", state.origin + "/img/shop-" + Integer.toHexString(spread(str(g, "shop"))) + ".png", "shopTitle", str(g, "shop"),
                "commissionRate", HomeApi.money(fee), "buyQuantityRand", volume % stock, "stockQuantity", String.valueOf(stock));
        if (str(g, "tags").contains("video")) {
            b.addProperty("videoUrl", state.origin + "/files/goods-video-" + id + ".mp4");
        }
        return b;
    }

    // ---- selecting and paging ----

    private List<JsonObject> all() {
        return state.table("goods");
    }

    private List<JsonObject> filter(Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : all()) {
            if (test.test(g)) out.add(g);
        }
        return out;
    }

    private List<JsonObject> tagged(String tag) {
        return filter(g -> (',' + str(g, "tags") + ',').contains(',' + tag + ','));
    }

    private static List<JsonObject> platform(List<JsonObject> rows, String proNo) {
        return HomeApi.match(rows, "proNo", proNo);
    }

    /** Goods of a category: the genre number of a big or small category is a prefix of the goods' one. */
    private List<JsonObject> genre(List<JsonObject> rows, String genreNo, String genreId) {
        if (genreNo.isEmpty() && !genreId.isEmpty() && !"0".equals(genreId)) {
            genreNo = str(state.find("goods_categories", "genreId", genreId), "genreNo");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : rows) {
            if (str(g, "genreNo").startsWith(genreNo)) out.add(g);
        }
        return out;
    }

    /** The search text (sent percent-encoded by one screen: decoded once more); each search counts as a hot word. */
    private String keyword(Req req, String name) {
        String k = req.str(name).trim();
        if (k.contains("%")) {
            try {
                k = URLDecoder.decode(k, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // not encoded after all
            }
        }
        if (!k.isEmpty() && req.pageNo() == 1) {
            JsonObject word = state.find("hot_words", "keyword", k);
            if (word == null) state.table("hot_words").add(obj("keyword", k, "count", 1));
            else word.addProperty("count", num(word, "count") + 1);
        }
        return k;
    }

    /** Goods whose title, brand, shop or category holds every word of the text. */
    private List<JsonObject> search(List<JsonObject> rows, String text) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : rows) {
            String hay = (str(g, "title") + ' ' + str(g, "brandName") + ' ' + str(g, "shop") + ' '
                    + str(state.find("goods_categories", "genreNo", str(g, "genreNo")), "genreName")).toLowerCase();
            boolean all = true;
            for (String w : text.toLowerCase().split("\\s+")) {
                all &= hay.contains(w);
            }
            if (all) out.add(g);
        }
        return out;
    }

    private JsonArray beans(List<JsonObject> rows, boolean rel) {
        JsonArray out = new JsonArray();
        rows.forEach(g -> out.add(bean(g, rel)));
        return out;
    }

    private JsonArray page(Req req, List<JsonObject> rows, boolean rel) {
        return beans(req.page(rows), rel);
    }

    /** The big categories that the goods belong to, as tabs {dictLabel, dictValue}. */
    private JsonArray cids(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject c : state.where("goods_categories", "parentGenreNo", "")) {
            String no = str(c, "genreNo");
            if (rows.stream().anyMatch(g -> str(g, "genreNo").startsWith(no))) {
                out.add(obj("dictLabel", str(c, "genreName"), "dictValue", no));
            }
        }
        return out;
    }

    /** A special list with its category tabs (cids) and one page of category cid ("" = all). */
    private Reply withCids(Req req, List<JsonObject> rows) {
        return Reply.ok(page(req, genre(rows, req.str("cid"), ""), false)).put("cids", cids(rows));
    }

    // ---- endpoints ----

    private Object goodsList(Req req) {
        List<JsonObject> rows = genre(platform(all(), req.str("proNo")), req.str("genreNo"), req.str("genreId"));
        String keyword = keyword(req, "keyword");
        if (!keyword.isEmpty()) rows = search(rows, keyword);
        if ("1".equals(req.str("isCostEffective"))) {
            rows.removeIf(g -> real(g) > 50 || dbl(g, "coupon") < dbl(g, "price") / 5);
        }
        switch (req.str("sortType")) {
            case "2": rows.sort(Comparator.comparingInt((JsonObject g) -> num(g, "volume")).reversed()); break;
            case "4": java.util.Collections.reverse(rows); break;
            case "5": rows.sort(Comparator.comparingDouble(GoodsApi::real)); break;
            case "6": rows.sort(Comparator.comparingDouble(GoodsApi::real).reversed()); break;
            default: break;
        }
        return page(req, rows, false);
    }

    private Object words(Req req) {
        String text = req.str("content").trim().toLowerCase();
        Set<String> found = new LinkedHashSet<>();
        if (!text.isEmpty()) {
            List<String> candidates = new ArrayList<>();
            state.table("hot_words").forEach(w -> candidates.add(str(w, "keyword")));
            state.table("goods_categories").forEach(c -> candidates.add(str(c, "genreName")));
            all().forEach(g -> candidates.add(str(g, "title")));
            for (String c : candidates) {
                if (found.size() < 10 && c.toLowerCase().contains(text)) found.add(c);
            }
        }
        JsonArray out = new JsonArray();
        for (String w : found) {
            JsonArray one = new JsonArray();
            one.add(w);
            out.add(one);
        }
        return out;
    }

    /** Rankings: "1"/none real-time sales, "2" 24-hour sales, "3" popularity, "4" heat. */
    private Object topList(Req req) {
        String type = req.str("type");
        String key = "2".equals(type) ? "volumeQuantian" : "3".equals(type) || "4".equals(type) ? "tkSaleCount" : "volumeShishi";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : platform(genre(all(), req.str("cid"), ""), req.str("proNo"))) rows.add(bean(g, false));
        Comparator<JsonObject> order = Comparator.comparingInt(b -> num(b, key));
        if ("4".equals(type)) order = Comparator.comparingInt(b -> num(b, key) + num(b, "volumeShishi"));
        rows.sort(order.reversed());
        return HomeApi.arr(req.page(rows));
    }

    private Reply brands(Req req) {
        JsonArray classify = HomeApi.list(state.object("pages").get("brandClassify"));
        String value = req.has("dictValue") ? req.str("dictValue") : classify.size() > 0 ? str(classify.get(0).getAsJsonObject(), "dictValue") : "";
        JsonArray brands = new JsonArray();
        for (JsonObject b : state.where("goods_brands", "classify", value)) {
            brands.add(obj("brandName", str(b, "brandName"), "shopIcon", state.origin + "/img/brand-" + Integer.toHexString(spread(str(b, "brandName"))) + ".png"));
        }
        return Reply.ok(null).put("classify", classify).put("brand", brands);
    }

    /** One page of goods in an order that depends on the device; past the last page it starts again. */
    private Object guess(Req req) {
        List<JsonObject> rows = new ArrayList<>(all());
        String device = req.str("deviceValue");
        rows.sort(Comparator.comparingInt(g -> spread(device + str(g, "itemId"))));
        int pages = Math.max(1, (rows.size() + Req.PAGE_SIZE - 1) / Req.PAGE_SIZE);
        int from = (req.pageNo() - 1) % pages * Req.PAGE_SIZE;
        return beans(rows.subList(from, Math.min(rows.size(), from + Req.PAGE_SIZE)), false);
    }

    /** Goods of the same small category first, then of the same big category. */
    private Object similar(Req req) {
        JsonObject item = state.find("goods", "itemId", req.str("itemId"));
        if (item == null) return new JsonArray();
        String genre = str(item, "genreNo");
        List<JsonObject> rows = genre(all(), genre.substring(0, Math.min(4, genre.length())), "");
        rows.remove(item);
        rows.sort(Comparator.comparingInt(g -> str(g, "genreNo").equals(genre) ? 0 : 1));
        return page(req, rows, false);
    }

    // ---- flash sale: two-hour slots; two past, the current and two coming ----

    private static long slotStart(long t) {
        LocalDateTime now = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(t), ZoneId.systemDefault());
        LocalDateTime start = now.withHour(now.getHour() / 2 * 2).withMinute(0).withSecond(0).withNano(0);
        return start.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static LocalDateTime local(long t) {
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(t), ZoneId.systemDefault());
    }

    private Reply flashSale(Req req) {
        long now = System.currentTimeMillis();
        long current = slotStart(now);
        long slot = current;
        if (req.has("value")) {
            try {
                slot = LocalDateTime.parse(req.str("value"), SLOT_VALUE).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            } catch (RuntimeException e) {
                // an unknown slot reads as the current one
            }
        }
        List<JsonObject> flash = tagged("flash");
        List<JsonObject> rows = new ArrayList<>();
        long index = Math.floorDiv(slot, SLOT);
        for (int i = 0; i < flash.size(); i++) {
            if (i % 5 != Math.floorMod(index, 5)) continue;
            JsonObject b = bean(flash.get(i), true);
            int stock = 50 + spread(str(flash.get(i), "itemId")) % 5 * 30;
            double sold = slot > current ? 0 : slot < current ? 0.85 + spread(str(flash.get(i), "title")) % 15 / 100.0
                    : 0.05 + 0.8 * (now - current) / (double) SLOT;
            b.addProperty("stockQuantity", String.valueOf(stock));
            b.addProperty("buyQuantityRand", (int) (stock * sold));
            rows.add(b);
        }
        JsonObject fields = new JsonObject();
        for (int k = 1; k <= 5; k++) {
            LocalDateTime start = local(current + (k - 3) * SLOT);
            fields.add(String.valueOf(k), obj("name", start.format(DateTimeFormatter.ofPattern("HH:mm")), "value", start.format(SLOT_VALUE)));
        }
        return Reply.ok(HomeApi.arr(req.page(rows))).put("timeField", fields);
    }

    // ---- categories and coupons ----

    private Object categories(String parent) {
        JsonArray out = new JsonArray();
        for (JsonObject c : state.where("goods_categories", "parentGenreNo", parent)) {
            JsonObject o = obj("genreName", str(c, "genreName"), "genreNo", str(c, "genreNo"), "genreId", num(c, "genreId"));
            if (!parent.isEmpty()) o.addProperty("picUrl", state.origin + "/img/genre-" + str(c, "genreNo") + ".png");
            out.add(o);
        }
        return out;
    }

    /**
     * The coupon centre: the coupon types, and for a type its page of coupons. The first type is
     * goods that carry a coupon (by platform and search text), the others local coupons of the city.
     */
    private Reply coupons(Req req) {
        JsonArray types = HomeApi.list(state.object("pages").get("couponType"));
        Reply reply = Reply.ok(null).put("couponType", types);
        String type = req.str("couponType");
        if (type.isEmpty()) return reply;
        if (types.size() > 0 && type.equals(str(types.get(0).getAsJsonObject(), "dictValue"))) {
            List<JsonObject> rows = platform(filter(g -> dbl(g, "coupon") > 0), req.has("proNo") ? req.str("proNo") : TAOBAO);
            String text = keyword(req, "queryName");
            if (!text.isEmpty()) rows = search(rows, text);
            rows.sort(Comparator.comparingDouble((JsonObject g) -> dbl(g, "coupon")).reversed());
            return reply.put("largeCoupons", page(req, rows, false));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : state.where("local_coupons", "couponType", type)) {
            if (!HomeApi.cityMatch(str(c, "cityCode"), req.str("cityCode"))) continue;
            JsonObject o = c.deepCopy();
            o.remove("endDays");
            o.addProperty("endTime", day(num(c, "endDays") + 1) - 1000);
            rows.add(o);
        }
        return reply.put("largeCoupons", HomeApi.arr(req.page(rows)));
    }

    private Object claimCoupon(Req req) {
        String userId = req.needUser().get("userId").getAsString();
        if (state.find("local_coupons", "couponId", req.str("couponId")) == null) throw new Reply.Fail("500", "优惠券不存在");
        for (JsonObject c : state.where("coupon_claims", "userId", userId)) {
            if (str(c, "couponId").equals(req.str("couponId"))) throw new Reply.Fail("500", "已领取过该优惠券");
        }
        state.table("coupon_claims").add(obj("couponId", req.str("couponId"), "userId", userId, "createTime", System.currentTimeMillis()));
        return Reply.ok(null).msg("领取成功");
    }

    // ---- promotion links: built for the user that the token names ----

    private String link(String name) {
        return str(state.object("pages").getAsJsonObject("links"), name);
    }

    /** The user's Taobao relation id, or the refusal when Taobao is not authorised. */
    private String relationId(Req req) {
        JsonObject user = req.needUser();
        if (str(user, "taobaoRelationId").isEmpty()) throw new Reply.Fail("500", "请先完成淘宝授权");
        return str(user, "taobaoRelationId");
    }

    private String taobaoLink(Req req, String base, String query) {
        return base + "?relationId=" + relationId(req) + query;
    }

    private static String code(String s, int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder out = new StringBuilder();
        long h = s.hashCode() & 0xffffffffL | (long) s.length() << 32;
        for (int i = 0; i < length; i++) {
            out.append(chars.charAt((int) (h % chars.length())));
            h = h / chars.length() + (h % 7 + 1) * 1_000_003L * (i + 1);
        }
        return out.toString();
    }

    private Object turningChain(Req req) {
        String id = req.str("numIid");
        String rid = relationId(req);
        JsonObject goods = state.find("goods", "itemId", id);
        String item = "https://s.click.taobao.example/item?itemId=" + id + "&relationId=" + rid;
        String coupon = goods != null && dbl(goods, "coupon") > 0 ? "https://uland.taobao.example/coupon/edetail?itemId=" + id + "&relationId=" + rid : "";
        return obj("couponClickUrl", coupon, "itemUrl", item,
                "shorturl", "https://s.click.taobao.example/t/" + code(coupon.isEmpty() ? item : coupon, 8),
                "tkfee", goods == null ? "0" : str(bean(goods, false), "tkfee"));
    }

    /** The user's JD promotion position, created on first use. */
    private String position(Req req) {
        String userId = req.needUser().get("userId").getAsString();
        JsonObject pos = state.find("jd_positions", "userId", userId);
        if (pos == null) {
            pos = obj("userId", userId, "positionId", state.nextId());
            state.table("jd_positions").add(pos);
        }
        return str(pos, "positionId");
    }

    private Object jdPosition(Req req) {
        return Reply.ok(null).put("positionId", position(req));
    }

    private Object jdLink(Req req) {
        String position = position(req);
        String goods = req.str("goodsId");
        String target = "1".equals(req.str("type")) ? "https://item.m.jd.example/product/" + goods + ".html" : goods;
        String url = "https://union-click.jd.example/jdc?p=" + position + "&to=" + java.net.URLEncoder.encode(target, StandardCharsets.UTF_8);
        if (req.has("couponUrl")) url += "&coupon=" + java.net.URLEncoder.encode(req.str("couponUrl"), StandardCharsets.UTF_8);
        return url;
    }

    private Object pddLink(Req req) {
        String pid = "pid_" + req.needUser().get("userId").getAsString();
        String id = req.str("itemId");
        String query = "goods_id=" + id + "&pid=" + pid + (req.has("searchId") ? "&search_id=" + req.str("searchId") : "");
        return obj("url", "https://mobile.yangkeduo.example/duo_coupon_landing.html?" + query,
                "schemaUrl", "pinduoduo://com.xunmeng.pinduoduo/duo_coupon_landing.html?" + query,
                "shortUrl", "https://p.pinduoduo.example/" + code(query, 8));
    }

    /** A Taobao password for the link; the same link and text give the same password. */
    private Object tkl(Req req) {
        req.needUser();
        if (!req.has("url")) throw new Reply.Fail("500", "缺少链接");
        String password = "￥" + code(req.str("url") + req.str("text"), 11) + "￥";
        if (state.find("tkl", "password", password) == null) {
            state.table("tkl").add(obj("password", password, "url", req.str("url"), "text", req.str("text")));
        }
        return password;
    }

    private Object activityLink(Req req) {
        return taobaoLink(req, link("getActivitylink"), "&promotionSceneId=" + req.str("promotionSceneId") + "&proNo=" + req.str("proNo") + "&type=" + req.str("type"));
    }
}
