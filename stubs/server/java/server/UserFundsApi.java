/*
 * Part of the stand-in server (see StandInServer, UserApi): the user's gold coins, money and
 * orders - sign-in, gold-coin tasks, account flows, withdrawals, profit, commission orders, order
 * menus, order recovery and cooperation applications. Tables: user_tasks, user_task_records,
 * user_flows, user_withdrawals, user_orders, user_order_menus, user_applications.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static server.UserApi.fail;
import static server.UserApi.money;
import static server.UserApi.newest;
import static server.HomeApi.num;
import static server.UserApi.on;
import static server.UserApi.pick;
import static server.UserApi.plain;
import static server.UserApi.select;
import static server.HomeApi.str;
import static server.UserApi.time;

public class UserFundsApi {

    static final int[] SIGN_IN_GOLD = {10, 20, 40, 80, 160, 320, 640};
    static final String COOPERATION = "00000500000";
    static final String[] ORDER_FIELDS = {"orderId", "menuNo", "proName", "goodsPic1Url", "goodsName", "orderNo1", "orderNo2", "orderAmount",
            "amount", "balanceAmount", "amountTypeStr", "exactStatusName", "status", "remark", "orderDt", "userName"};

    static void register(Map<String, StandInServer.Api> routes, State state) {
        on(routes, "getSignInfo", req -> {
            JsonObject user = req.needUser();
            JsonObject out = new JsonObject();
            out.addProperty("gold", num(user, "goldCoin"));
            out.addProperty("experience", num(user, "experience"));
            out.addProperty("signInCount", streak(user));
            return out;
        });
        on(routes, "signIn", req -> {
            JsonObject user = req.needUser();
            if (UserApi.today().equals(str(user, "signInDay"))) {
                throw fail("今日已签到");
            }
            int count = streak(user) % 7 + 1;
            user.addProperty("signInCount", count);
            user.addProperty("signInDay", UserApi.today());
            credit(state, user, SIGN_IN_GOLD[count - 1], "签到");
            JsonObject out = new JsonObject();
            out.addProperty("signInCount", count);
            return out;
        });
        on(routes, "getGoldcoinTask", req -> {
            JsonObject user = req.needUser();
            Reply reply = Reply.ok(null);
            for (String section : new String[]{"activeTask", "dailyTask", "noviceTask"}) {
                List<JsonObject> tasks = new ArrayList<>(state.where("user_tasks", "section", section));
                tasks.sort(Comparator.comparingInt(t -> num(t, "orderNum")));
                JsonArray list = new JsonArray();
                for (JsonObject task : tasks) {
                    JsonObject out = task.deepCopy();
                    out.remove("section");
                    out.addProperty("taskRecordStatus", done(state, user, task) ? 1 : 0);
                    list.add(out);
                }
                reply.put(section, list);
            }
            return reply;
        });
        on(routes, "doGoldcoinTask", req -> {
            JsonObject user = req.needUser();
            JsonObject task = state.find("user_tasks", "taskId", req.str("taskId"));
            if (task == null) {
                throw fail("任务不存在");
            }
            if (!done(state, user, task)) {
                JsonObject record = new JsonObject();
                record.add("userId", user.get("userId"));
                record.add("taskId", task.get("taskId"));
                record.addProperty("day", UserApi.today());
                state.table("user_task_records").add(record);
                credit(state, user, num(task, "goldcoinCount"), str(task, "taskName"));
            }
            return null;
        });
        on(routes, "getAccountFlowsList", req -> req.page(select(newest(state.where("user_flows", "userId", str(req.needUser(), "userId")), "createTime"),
                "createTime", "flag", "goldCoin", "proName", "statusName")));
        on(routes, "getWithdrawDepositList", req -> {
            String userId = str(req.needUser(), "userId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject w : state.where("user_withdrawals", "userId", userId)) {
                rows.add(detail(w, "amount", 2, str(w, "status")));
            }
            if (!"2".equals(req.str("type"))) {
                for (JsonObject f : state.where("user_flows", "userId", userId)) {
                    rows.add(detail(f, "goldCoin", f.has("type") ? num(f, "type") : 1, "2"));
                }
            }
            List<JsonObject> page = req.page(newest(rows, "createTime"));
            page.forEach(r -> r.remove("createTime"));
            return page;
        });
        on(routes, "withdrawDeposit", req -> {
            JsonObject user = req.needUser();
            BigDecimal amount;
            try {
                amount = new BigDecimal(req.str("goldCoin").trim());
            } catch (NumberFormatException e) {
                throw fail("请输入提现金额");
            }
            BigDecimal balance = money(user, "accountMoney");
            if (num(user, "isbindAlipayNo") != 1) {
                throw fail("请先绑定支付宝账号");
            }
            if (amount.compareTo(BigDecimal.valueOf(5)) < 0) {
                throw fail("提现金额不能少于5元");
            }
            if (amount.compareTo(balance) > 0) {
                throw fail("余额不足");
            }
            user.addProperty("accountMoney", balance.subtract(amount));
            JsonObject row = new JsonObject();
            row.add("userId", user.get("userId"));
            row.addProperty("amount", amount);
            row.addProperty("status", "1");
            row.addProperty("type", req.num("type", 2));
            row.addProperty("wdType", req.num("wdType", 2));
            row.addProperty("createTime", System.currentTimeMillis());
            state.table("user_withdrawals").add(row);
            return null;
        });
        on(routes, "getProfit", req -> {
            JsonObject user = req.needUser();
            BigDecimal expected = BigDecimal.ZERO;
            for (JsonObject order : commissions(state, user)) {
                if (!"2".equals(str(order, "settleStatus"))) expected = expected.add(money(order, "amount"));
            }
            BigDecimal withdrawn = BigDecimal.ZERO;
            for (JsonObject w : state.where("user_withdrawals", "userId", str(user, "userId"))) {
                withdrawn = withdrawn.add(money(w, "amount"));
            }
            JsonObject out = new JsonObject();
            out.addProperty("anticipatedIncome", plain(expected));
            out.addProperty("balance", plain(money(user, "accountMoney")));
            out.addProperty("sumAmount", plain(withdrawn));
            return out;
        });
        on(routes, "getOrderList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : commissions(state, req.needUser())) {
                if (str(order, "settleStatus").equals(req.str("status"))) rows.add(order);
            }
            return req.page(select(newest(rows, "orderDt"), ORDER_FIELDS));
        });
        on(routes, "getMyOrderMenuList", req -> {
            req.needUser();
            return state.table("user_order_menus");
        });
        on(routes, "getMyOrderList", req -> {
            String userId = str(req.needUser(), "userId");
            String menuNo = req.str("menuNo");
            List<JsonObject> rows = new ArrayList<>();
            if (menuNo.startsWith(COOPERATION)) {
                for (JsonObject a : newest(state.where("user_applications", "menuNo", menuNo), "createTime")) {
                    if (str(a, "userId").equals(userId)) rows.add(application(a));
                }
            } else {
                for (JsonObject o : newest(state.where("user_orders", "menuNo", menuNo), "orderDt")) {
                    if (str(o, "userId").equals(userId) && (!req.has("status") || req.str("status").equals(str(o, "status")))) {
                        rows.add(pick(o, ORDER_FIELDS));
                    }
                }
            }
            List<JsonObject> page = req.page(rows);
            return page.isEmpty() ? Reply.ok(page).code("500103").msg("暂无记录") : page;
        });
        on(routes, "bindingOrder", req -> {
            JsonObject user = req.needUser();
            String orderNo = req.str("orderNo").trim();
            if (orderNo.isEmpty()) {
                throw fail("请输入订单号");
            }
            JsonObject order = state.find("user_orders", "orderNo2", orderNo);
            order = order != null ? order : state.find("user_orders", "orderNo1", orderNo);
            if (order != null && order.has("userId")) {
                throw fail(str(order, "userId").equals(str(user, "userId")) ? "该订单已绑定" : "该订单已被其他用户绑定");
            }
            if (order == null) {
                order = new JsonObject();
                order.addProperty("orderId", state.nextId());
                order.addProperty("menuNo", req.str("menuNo"));
                order.addProperty("orderNo1", orderNo);
                order.addProperty("orderNo2", orderNo);
                order.addProperty("goodsName", "找回订单 " + orderNo);
                order.addProperty("orderAmount", 0);
                order.addProperty("amount", 0);
                order.addProperty("status", "4");
                order.addProperty("settleStatus", "0");
                order.addProperty("exactStatusName", "待确认");
                order.addProperty("remark", "订单找回审核中");
                order.addProperty("orderDt", System.currentTimeMillis());
                String menuName = menuName(state, req.str("menuNo"));
                if (!menuName.isEmpty()) order.addProperty("proName", menuName);
                state.table("user_orders").add(order);
            }
            order.add("userId", user.get("userId"));
            order.add("userName", user.get("userName"));
            return null;
        });
        on(routes, "delOrder", req -> {
            JsonObject order = state.find("user_orders", "orderId", req.str("orderId"));
            if (order == null || !str(order, "userId").equals(str(req.needUser(), "userId")) || !"4".equals(str(order, "status"))) {
                throw fail("只能删除待确认的订单");
            }
            state.table("user_orders").remove(order);
            return null;
        });
        apply(routes, state, "proCooperationApply", COOPERATION + "3");
        apply(routes, state, "marketCooperationApply", COOPERATION + "4");
        apply(routes, state, "bankrollCooperationApply", COOPERATION + "5");
    }

    /** Credits gold coins and the same growth value, with an income row in the account flows. */
    static void credit(State state, JsonObject user, int gold, String proName) {
        UserApi.addCoins(user, gold, gold);
        JsonObject flow = new JsonObject();
        flow.add("userId", user.get("userId"));
        flow.addProperty("createTime", System.currentTimeMillis());
        flow.addProperty("flag", 1);
        flow.addProperty("goldCoin", gold);
        flow.addProperty("proName", proName);
        flow.addProperty("statusName", "已到账");
        state.table("user_flows").add(flow);
    }

    /** Days of the current sign-in streak: kept while the last sign-in was today or yesterday (and not a finished week). */
    static int streak(JsonObject user) {
        String last = str(user, "signInDay");
        int count = num(user, "signInCount");
        if (last.equals(UserApi.today())) return count;
        return last.equals(LocalDate.now().minusDays(1).toString()) && count < 7 ? count : 0;
    }

    /** Whether the user did the task (daily tasks: today). */
    static boolean done(State state, JsonObject user, JsonObject task) {
        for (JsonObject r : state.where("user_task_records", "userId", str(user, "userId"))) {
            if (str(r, "taskId").equals(str(task, "taskId"))
                    && (!"dailyTask".equals(str(task, "section")) || UserApi.today().equals(str(r, "day")))) {
                return true;
            }
        }
        return false;
    }

    /** A gold-detail row (GoldDetailBean), keeping createTime for sorting. */
    static JsonObject detail(JsonObject row, String amountKey, int type, String status) {
        JsonObject out = new JsonObject();
        out.addProperty("orderDtStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time(row, "createTime"))));
        out.add("amount", row.get(amountKey));
        out.addProperty("type", type);
        out.addProperty("status", status);
        out.addProperty("createTime", time(row, "createTime"));
        return out;
    }

    /** Commission orders of the user and of the user's team (not the invalid ones). */
    static List<JsonObject> commissions(State state, JsonObject user) {
        List<String> ids = new ArrayList<>();
        ids.add(str(user, "userId"));
        for (JsonObject member : UserTeamApi.team(state, user)) ids.add(str(member, "userId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject order : state.table("user_orders")) {
            if (ids.contains(str(order, "userId")) && !"3".equals(str(order, "status"))) {
                JsonObject row = order.deepCopy();
                if (!row.has("userName")) {
                    JsonObject buyer = state.find("users", "userId", str(order, "userId"));
                    if (buyer != null) row.add("userName", buyer.get("userName"));
                }
                out.add(row);
            }
        }
        return out;
    }

    static String menuName(State state, String menuNo) {
        for (JsonObject group : state.table("user_order_menus")) {
            for (JsonElement e : group.getAsJsonArray("menuList")) {
                if (str(e.getAsJsonObject(), "menuNo").equals(menuNo)) return str(e.getAsJsonObject(), "menuName");
            }
        }
        return "";
    }

    /** A cooperation application as an order row (BusinessCooperation toasts statusName). */
    static JsonObject application(JsonObject a) {
        JsonObject out = pick(a, "statusName", "menuNo");
        out.addProperty("orderNo2", str(a, "applyId"));
        out.addProperty("goodsName", str(a, "name"));
        out.addProperty("exactStatusName", str(a, "statusName"));
        out.addProperty("orderAmount", 0);
        out.addProperty("amount", 0);
        out.addProperty("orderDt", time(a, "createTime"));
        return out;
    }

    /** A cooperation application endpoint: keeps every parameter of the form with a pending status. */
    static void apply(Map<String, StandInServer.Api> routes, State state, String name, String menuNo) {
        on(routes, name, req -> {
            JsonObject user = req.needUser();
            JsonObject row = new JsonObject();
            req.params.forEach(row::addProperty);
            row.addProperty("applyId", state.nextId());
            row.add("userId", user.get("userId"));
            row.addProperty("menuNo", menuNo);
            row.addProperty("statusName", "审核中");
            row.addProperty("createTime", System.currentTimeMillis());
            state.table("user_applications").add(row);
            return null;
        });
    }
}
