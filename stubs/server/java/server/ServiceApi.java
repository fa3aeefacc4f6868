/*
 * Part of the stand-in server (see StandInServer): the service pages of
 * qr-consumer-homepage/homepageserver: the finance supermarket (credit cards, loans, insurance from
 * finance_products), education courses with their lessons (courses), and the link directory
 * (nav_categories: a tree of menus, second and third levels; nav_links: its entries) that the
 * micro website, small videos, official accounts, mini programs and app centre show.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.HomeApi.H;
import static server.HomeApi.obj;
import static server.HomeApi.str;

public class ServiceApi {

    /** The directory menu that the micro website shows. */
    private static final String MICRO_WEBSITE = "500001";
    private static final String[] LINK_FIELDS = {"picUrl", "inName", "proName", "description", "url", "qrcodePicUrl", "inNo"};

    private final State state;

    private ServiceApi(State state) {
        this.state = state;
    }

    static void register(Map<String, StandInServer.Api> routes, State state) {
        ServiceApi s = new ServiceApi(state);
        String p = H + "homepage/";
        routes.put(p + "getCreditCard", r -> s.finance(r, "xyk"));
        routes.put(p + "getLoan", r -> s.finance(r, "dk"));
        routes.put(p + "getInsurance", r -> s.finance(r, "bx").put("insuranceType", s.financePage().get("insuranceType")));
        routes.put(p + "getEducationTrain", s::courses);
        routes.put(p + "getEducationTrainDetails", s::course);
        routes.put(H + "goods/getEduVedioFinalUrl", s::lessonUrl);
        routes.put(H + "goods/getINC", s::levels);
        routes.put(H + "goods/getInternetNavigation", s::links);
        routes.put(H + "goods/getMicroofficials", s::microWebsite);
    }

    // ---- finance supermarket ----

    private JsonObject financePage() {
        return state.object("pages").getAsJsonObject("finance");
    }

    /** Products of a kind for the city (and insurance type dictValue), with the kind's banner. */
    private Reply finance(Req req, String kind) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : state.where("finance_products", "kind", kind)) {
            if (!HomeApi.cityMatch(str(f, "cityCode"), req.str("cityCode"))) continue;
            if (req.has("dictValue") && !req.str("dictValue").equals(str(f, "dictValue"))) continue;
            JsonObject o = f.deepCopy();
            o.remove("kind");
            o.remove("cityCode");
            rows.add(o);
        }
        return Reply.ok(null).put("sysRotationPicture", HomeApi.list(financePage().get(kind))).put("finance", HomeApi.arr(req.page(rows)));
    }

    // ---- education ----

    private Reply courses(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : state.table("courses")) {
            if (req.has("type") && !req.str("type").equals(str(c, "type"))) continue;
            if (req.has("fileType") && !req.str("fileType").equals(str(c, "fileType"))) continue;
            if (req.has("viewPermissions") && !req.str("viewPermissions").equals(str(c, "viewPermissions"))) continue;
            JsonObject o = c.deepCopy();
            o.remove("lessons");
            o.remove("type");
            rows.add(o);
        }
        JsonObject page = state.object("pages").getAsJsonObject("education");
        return Reply.ok(null).put("sysEduStudy", HomeApi.arr(req.page(rows)))
                .put("sysRotationPicture", HomeApi.list(page.get("sysRotationPicture")))
                .put("sysIconMenu", HomeApi.list(page.get("sysIconMenu")));
    }

    private JsonObject findCourse(String eduId) {
        JsonObject course = state.find("courses", "eduId", eduId);
        if (course == null) throw new Reply.Fail("500", "课程不存在");
        return course;
    }

    private Reply course(Req req) {
        JsonObject c = findCourse(req.str("eduId"));
        return Reply.ok(null).put("sysEduStudy", obj("name", str(c, "name"), "description", str(c, "description"), "author", str(c, "author")))
                .put("catalog", HomeApi.list(c.get("lessons")));
    }

    /** The playable address of a lesson's file. */
    private Object lessonUrl(Req req) {
        String name = req.str("fileName");
        for (JsonObject c : state.table("courses")) {
            for (JsonObject lesson : HomeApi.rows(c.get("lessons"))) {
                if (str(lesson, "name").equals(name)) return state.origin + "/files/" + name;
            }
        }
        throw new Reply.Fail("500", "视频不存在");
    }

    // ---- link directory ----

    private JsonArray children(String parent) {
        JsonArray out = new JsonArray();
        for (JsonObject c : state.where("nav_categories", "parent", parent)) {
            out.add(obj("inCaNo", str(c, "inCaNo"), "inCaNm", str(c, "inCaNm")));
        }
        return out;
    }

    /** A menu's second-level categories, and the third-level ones under the first of them. */
    private Reply levels(Req req) {
        JsonArray two = children(req.str("menuNo"));
        JsonArray three = two.size() == 0 ? new JsonArray() : children(str(two.get(0).getAsJsonObject(), "inCaNo"));
        return Reply.ok(null).put("incLevelTwo", two).put("incLevelThree1", three);
    }

    private JsonObject link(JsonObject row) {
        JsonObject o = new JsonObject();
        for (String key : LINK_FIELDS) {
            if (row.has(key)) o.add(key, row.get(key));
        }
        return o;
    }

    private List<JsonObject> entries(String two, String three) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : state.where("nav_links", "twoLevel", two)) {
            if (three.isEmpty() || three.equals(str(row, "threeLevel"))) out.add(link(row));
        }
        return out;
    }

    private Object links(Req req) {
        return HomeApi.arr(req.page(entries(req.str("twoLevel"), req.str("threeLevel"))));
    }

    /** The micro website's sections, each with its rows of links. */
    private Object microWebsite(Req req) {
        JsonArray sections = new JsonArray();
        for (JsonObject section : HomeApi.rows(children(MICRO_WEBSITE))) {
            JsonArray rows = new JsonArray();
            for (JsonObject row : HomeApi.rows(children(str(section, "inCaNo")))) {
                row.add("mtl", HomeApi.arr(entries(str(section, "inCaNo"), str(row, "inCaNo"))));
                rows.add(row);
            }
            section.add("mtl", rows);
            sections.add(section);
        }
        return obj("mtl", sections);
    }
}
