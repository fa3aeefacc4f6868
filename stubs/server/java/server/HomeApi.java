/*
 * Part of the stand-in server (see StandInServer): the endpoints of qr-consumer-homepage/homepageserver
 * and the third-party APIs. This class holds the page configurations (home, mall, mine, ticket
 * centre, travel, guide pages... from data/pages.json), the hot words, the third-party calls and
 * the helpers shared by GoodsApi, CommunityApi and LocalLifeApi, which it registers.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class HomeApi {

    static final String H = "consumer-homepage/homepageserver/";

    private final State state;

    private HomeApi(State state) {
        this.state = state;
    }

    static void register(Map<String, StandInServer.Api> routes, State state) {
        HomeApi h = new HomeApi(state);
        routes.put(H + "homepage/getHomepage", r -> h.pick("home", "sysRotationPicture", "sysIconMenu"));
        routes.put(H + "homepage/getMall", r -> h.top("mall", "sysRotationPicture", "sysIconMenu", "eventHead", "sysArrondiEvent", "background"));
        routes.put(H + "homepage/getTicketCenter", r -> h.top("ticketCenter", "sysRotationPicture", "sysIconMenu"));
        routes.put(H + "homepage/getTourism", r -> h.top("tourism", "sysRotationPicture", "sysIconMenu"));
        routes.put(H + "homepage/getMine", h::mine);
        routes.put(H + "homepage/getSysIconMenu", r -> list(h.section("iconMenus").get(r.str("type"))));
        routes.put(H + "homepage/getMallMore", r -> h.top("mallMore", "tradeClass"));
        routes.put(H + "homepage/getMallIconByClass", r -> match(rows(h.section("mallMore").get("malls")), "tradeClass", r.str("tradeClass")));
        routes.put(H + "goods/getStartPage", r -> h.pages().get("startPage"));
        routes.put(H + "goods/getBookDinnerToGo", h::bookDinner);
        routes.put(H + "homepage/getCardVoucherExpired", r -> arr(r.page(state.table("card_vouchers"))));
        routes.put(H + "homepage/getHotSearch", h::hotSearch);
        routes.put("api/api_guanjianci.ashx", h::hotWords);
        routes.put("h5/mtop.taobao.detail.getdesc/6.0", h::taobaoDesc);
        routes.put("index.php/v1/api/jd/goodsdetail", h::jdDetail);
        routes.put("jd/desc", h::jdDesc);
        GoodsApi.register(routes, state);
        CommunityApi.register(routes, state);
        LocalLifeApi.register(routes, state);
    }

    // ---- page configurations ----

    JsonObject pages() {
        return state.object("pages");
    }

    JsonObject section(String name) {
        return pages().getAsJsonObject(name);
    }

    /** The named lists of a page section as an object in data. */
    private JsonObject pick(String name, String... keys) {
        JsonObject page = section(name);
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.add(key, list(page.get(key)));
        }
        return out;
    }

    /** The named lists of a page section as top-level keys. */
    private Reply top(String name, String... keys) {
        Reply reply = Reply.ok(null);
        pick(name, keys).entrySet().forEach(e -> reply.put(e.getKey(), e.getValue()));
        return reply;
    }

    /** The "mine" page: the page's menus, and the user's summary when the token names one. */
    private Reply mine(Req req) {
        Reply reply = top("mine", "myHeadBackground", "sysIconMenu2", "sysIconMenu3", "sysIconMenu4");
        JsonObject user = req.user();
        if (user != null) {
            JsonObject sys = user.deepCopy();
            sys.remove("password");
            sys.remove("userLabel");
            if (!sys.has("isTeam")) sys.addProperty("isTeam", "0");
            sys.addProperty("empiricValue", num(user, "experience"));
            sys.addProperty("goldcoinCount", dbl(user, "goldCoin"));
            sys.addProperty("accountMoney", dbl(user, "accountMoney"));
            reply.put("sysUser", sys);
        }
        return reply;
    }

    /** As configured: each row's orderNum tells the app where it goes. */
    private Object bookDinner(Req req) {
        return rows(pages().get("bookDinner"));
    }

    // ---- hot words (each keyword search counts; see GoodsApi) ----

    private List<JsonObject> hot() {
        List<JsonObject> rows = new ArrayList<>(state.table("hot_words"));
        rows.sort((a, b) -> num(b, "count") - num(a, "count"));
        return rows;
    }

    private Object hotSearch(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : hot()) {
            if (out.size() < 10) out.add(obj("keyword", str(w, "keyword")));
        }
        return out;
    }

    private Reply hotWords(Req req) {
        List<JsonObject> words = hot();
        int size = Math.max(1, req.num("page_size", 100));
        int from = Math.max(0, req.num("page", 1) - 1) * size;
        JsonArray content = new JsonArray();
        for (int i = from; i < Math.min(words.size(), from + size); i++) {
            content.add(obj("keywords", str(words.get(i), "keyword")));
        }
        return Reply.raw(obj("status", "200", "content", content));
    }

    // ---- item descriptions of the shops' own APIs ----

    /** Taobao's JSONP description: protocol-relative pictures, and no ")" in the body. */
    private Reply taobaoDesc(Req req) {
        String id = "";
        try {
            id = str(JsonParser.parseString(req.str("data")).getAsJsonObject(), "id");
        } catch (RuntimeException e) {
            // no item: the answer below says so
        }
        JsonObject goods = state.find("goods", "itemId", id);
        JsonObject body = obj("api", "mtop.taobao.detail.getdesc", "v", "6.0");
        JsonArray ret = new JsonArray();
        if (goods == null) {
            ret.add("FAIL_BIZ_ITEM_NOT_FOUND::宝贝不存在");
            body.add("data", new JsonObject());
        } else {
            ret.add("SUCCESS::调用成功");
            StringBuilder html = new StringBuilder("<div>");
            for (int i = 1; i <= 3; i++) {
                html.append("<p><img src=\"").append(rel(state.origin)).append("/img/desc-").append(id).append('-').append(i).append(".jpg\"/></p>");
            }
            body.add("data", obj("pcDescContent", html.append("</div>").toString()));
        }
        body.add("ret", ret);
        String callback = req.has("callback") ? req.str("callback") : "mtopjsonp1";
        return Reply.raw(callback + "(" + StandInServer.GSON.toJson(body) + ")");
    }

    /** JD's detail: a link (host and path, no scheme) to the description page, and the pictures. */
    private Reply jdDetail(Req req) {
        String id = req.str("goods_id");
        JsonObject goods = state.find("goods", "itemId", id);
        if (goods == null) {
            return Reply.raw(obj("status_code", 404, "message", "商品不存在", "data", new JsonObject()));
        }
        JsonObject data = obj("goods_id", id, "goods_name", str(goods, "title"),
                "detail", state.origin.replaceFirst("^https?://", "") + "/jd/desc?skuId=" + id,
                "picurls", String.join(",", jdPictures(id)));
        return Reply.raw(obj("status_code", 200, "message", "success", "data", data));
    }

    private Reply jdDesc(Req req) {
        StringBuilder html = new StringBuilder("<div class=\"detail-content\">");
        if (state.find("goods", "itemId", req.str("skuId")) != null) {
            for (String pic : jdPictures(req.str("skuId"))) {
                html.append("<img class=\"lazy\" data-lazyload=\"").append(pic).append("\"/>");
            }
        }
        return Reply.raw(obj("content", html.append("</div>").toString()));
    }

    private List<String> jdPictures(String id) {
        List<String> pics = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            pics.add(state.origin + "/img/jd-" + id + "-" + i + ".jpg");
        }
        return pics;
    }

    // ---- helpers shared by the endpoint classes ----

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double dbl(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int num(JsonObject o, String key) {
        return (int) dbl(o, key);
    }

    /** An object from key/value pairs; null values are left out, JSON values kept as they are. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) continue;
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** A JSON list (an absent one reads as empty). */
    static JsonArray list(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<JsonObject> rows(JsonElement e) {
        List<JsonObject> out = new ArrayList<>();
        list(e).forEach(x -> out.add(x.getAsJsonObject()));
        return out;
    }

    /** The rows whose field equals the value ("" matches all). */
    static List<JsonObject> match(List<JsonObject> rows, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            if (value.isEmpty() || value.equals(str(row, field))) out.add(row);
        }
        return out;
    }

    /** "19.9", "20", "0.5": two decimals at most, no trailing zeros. */
    static String money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** The protocol-relative form of an absolute URL ("//host/path"). */
    static String rel(String url) {
        return url.replaceFirst("^https?:", "");
    }

    /** Region codes match when either is empty or one region lies in the other (130302 in 130300). */
    static boolean cityMatch(String item, String wanted) {
        if (item.isEmpty() || wanted.isEmpty()) return true;
        String a = item.replaceFirst("(00)+$", "");
        String b = wanted.replaceFirst("(00)+$", "");
        return a.startsWith(b) || b.startsWith(a);
    }

    /** Midnight of today plus the given days, in ms. */
    static long day(int offset) {
        return LocalDate.now().plusDays(offset).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static String date(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    /** A non-negative number derived from a text, to vary computed values per item. */
    static int spread(String s) {
        return s.hashCode() & 0x7fffffff;
    }
}
