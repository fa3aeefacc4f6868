/*
 * Robolectric tests that drive the member-level, daily-task, gold-record, earnings and withdrawal
 * screens against a fake server set up once for the whole class by a static class rule. Most tests
 * log in, open a screen through the Screens helpers, and wait for text that only appears after the
 * server has replied. They then tap or type as a user would and check the shown text, the next
 * intent started, or the server's tables. One test needs no screen and only sorts a parsed task
 * list.
 */
package com.brabenia.project.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabenia.project.R;
import com.brabenia.project.Screens;
import com.brabenia.project.ServerRule;
import com.brabenia.project.bean.sysDailyTaskBean;
import com.brabenia.project.utils.SortUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.shenl.utils.MyUtils.JsonUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Member level, daily tasks and sign-in, gold records, earnings and withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class MeGoldTest {

    /**
     * As a JUnit class rule it wraps the whole class, so every test here talks to the same server,
     * and tests read or change its tables through SERVER.server.state.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * Reads a view's current text by id. The view must be a TextView or a subclass such as
     * EditText, or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Rows the list's own adapter holds (the list adds a refresh header and a load-more footer). */
    private static int rows(Activity activity) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.sup_list)).getAdapter();
        // The count leaves out the header and footer the list adds, so 22 adapter items mean 20
        // data rows. A missing adapter counts as 0 rows, so waitFor can poll this before the list
        // is filled.
        return adapter == null ? 0 : adapter.getItemCount() - 2;
    }

    private static void scrollToEnd(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.sup_list);
        // Scrolls to the last adapter position, the load-more footer, which the paging test uses
        // to ask for the next page. The list must already have an adapter.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Gives the smooth scroll and any page request it sets off time to finish.
        Screens.settle(1500);
    }

    /** Opens the Me tab, as a user does, and taps the figure with this id; gives the screen it opens. */
    private static Activity fromMeTab(int id) throws Exception {
        MainActivity main = Screens.open(MainActivity.class, null);
        main.findViewById(R.id.rb_My).performClick();
        // Waits until the Me tab shows its invite-code text, so the tapped figure is on a page
        // that has loaded its data.
        Screens.waitForText(main, "邀请码 ");
        main.findViewById(id).performClick();
        // nextStarted gives the intent the tap started, and Screens.open brings that screen up.
        return Screens.open(Screens.nextStarted(main));
    }

    /**
     * The "money" extra carries the withdrawable balance as a string. The refusal test relies on
     * it as the upper limit.
     */
    private static Bundle money(String money) {
        Bundle bundle = new Bundle();
        bundle.putString("money", money);
        return bundle;
    }

    @Test
    public void memberLevelShowsGrowthToNextLevelRulesAndTasks() {
        Screens.loginDemo();
        MemberLevelInfoActivity level = Screens.open(MemberLevelInfoActivity.class, null);
        Screens.waitForText(level, "学习大学堂");
        assertEquals("当前成长值：2600", text(level, R.id.tv_experience));
        // Together with the current value, this puts the next level at 2600 + 7400 = 10000 growth
        // points.
        assertEquals("距下一等级还差7400成长值", text(level, R.id.tv_nextExperience));
        assertEquals("中级会员", text(level, R.id.mlicv_memberLevel));

        level.findViewById(R.id.tv_desc).performClick();
        // The description link opens a dialog rather than a new screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The "go study" button of a task row starts the college screen, and the title extra names
        // it.
        Screens.tap(level.findViewById(R.id.sup_activeTask), "去学习");
        Intent task = Screens.nextStarted(level);
        assertEquals(QRCollegeActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("大学堂", task.getStringExtra("title"));
    }

    @Test
    public void signInAndATaskEarnGoldCoins() throws Exception {
        // This account starts at 0 gold, so each total is exact: 0, then 10 after signing in, then
        // 40 after the WeChat task, which makes that task worth 30.
        Screens.login("13800000002", "123456");
        DailyTasksActivity daily = Screens.open(DailyTasksActivity.class, null);
        Screens.waitForText(daily, "绑定微信号");
        assertEquals("0", text(daily, R.id.tv_gold));

        daily.findViewById(R.id.tv_signin).performClick();
        Activity signIn = Screens.open(Screens.nextStarted(daily));
        assertEquals("10", text(signIn, R.id.tv_gold));
        assertEquals("已连接签到1天", text(signIn, R.id.tv_signInCount));
        // The daily screen updates its own total after the sign-in screen opened, so the test
        // polls for it instead of reading it once.
        Screens.waitFor("the new gold total", () -> "10".equals(text(daily, R.id.tv_gold)));

        // The WeChat task opens the form it names; saving it does the gold-coin task.
        RecyclerView novice = daily.findViewById(R.id.rv_noviceTask);
        // Only rows that are laid out are children, so the task row must be on screen to be found
        // and clicked.
        for (int i = 0; i < novice.getChildCount(); i++) {
            View row = novice.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_item_desc);
            if (name != null && "绑定微信号".contentEquals(name.getText())) {
                row.findViewById(R.id.tv_item).performClick();
            }
        }
        Activity form = Screens.open(Screens.nextStarted(daily));
        ((EditText) form.findViewById(R.id.et_wechatNo)).setText("new_wx_2024");
        // On this form the header's description view is the save action.
        form.findViewById(R.id.tv_desc).performClick();
        Screens.waitFor("the saved form", form::isFinishing);
        // Saving also asks for the gold-coin task, whose reply shows nothing: let it in.
        Screens.settle(500);

        // A fresh screen reads the total from the server instead of keeping the old value on
        // screen.
        DailyTasksActivity again = Screens.open(DailyTasksActivity.class, null);
        Screens.waitFor("the task's gold", () -> "40".equals(text(again, R.id.tv_gold)));
    }

    @Test
    public void tasksAreOrderedByOrderNumKeepingTheGivenOrderOfEqualOnes() {
        // Four tasks, two of which share orderNum 1 and are given as a1 then a2.
        List<sysDailyTaskBean> tasks = JsonUtil.parseJsonToList("[{\"taskName\":\"c\",\"orderNum\":3},"
                + "{\"taskName\":\"a1\",\"orderNum\":1},{\"taskName\":\"b\",\"orderNum\":2},"
                + "{\"taskName\":\"a2\",\"orderNum\":1}]", new TypeToken<List<sysDailyTaskBean>>() {
        }.getType());
        SortUtil.sysIconMenuSort2(tasks);
        StringBuilder names = new StringBuilder();
        for (sysDailyTaskBean task : tasks) {
            names.append(task.getTaskName()).append(' ');
        }
        // Equal keys keep their input order (a1 before a2). The trailing space comes from the
        // loop.
        assertEquals("a1 a2 b c ", names.toString());
    }

    @Test
    public void goldRecordsListIncomeExpenseAndWithdrawals() throws Exception {
        Screens.loginDemo();
        DailyTasksActivity daily = Screens.open(DailyTasksActivity.class, null);
        // The daily screen's description link opens the gold-coin account records.
        daily.findViewById(R.id.tv_desc).performClick();
        Activity account = Screens.open(Screens.nextStarted(daily));
        Screens.waitForText(account, "绑定邀请人");
        // An expense shows with a minus sign.
        ((RecyclerView) account.findViewById(R.id.sup_list)).scrollToPosition(7);
        Screens.waitForText(account, "金币抵扣");
        // texts collects the shown texts under the decor view, and the expense amount is matched
        // with a line break on each side.
        assertTrue(Screens.texts(account.getWindow().getDecorView()).contains("\n-100\n"));

        // Reached the way a user would, through the gold-coin figure on the Me tab.
        Activity gold = fromMeTab(R.id.ll_goldCoin);
        Screens.waitForText(gold, "提现处理中");
        assertTrue(Screens.texts(gold.getWindow().getDecorView()).contains("提现"));
    }

    @Test
    public void aPageOfTwentyLoadsTheNextAndAShortPageEndsLoading() {
        Screens.loginDemo();
        // The count is taken from the server before the screen opens. Since one scroll past 20
        // rows must reach it and then stop, the demo data must hold between 21 and 39 flows for
        // this test to pass.
        int all = SERVER.server.state.where("user_flows", "userId", "1").size();
        AccountActivity account = Screens.open(AccountActivity.class, null);
        Screens.waitFor("the first page", () -> rows(account) == 20);
        scrollToEnd(account);
        Screens.waitFor("the second page", () -> rows(account) == all);

        // Rows that arrive later would fill a third page, but loading has ended.
        for (int i = 0; i < 25; i++) {
            JsonObject flow = new JsonObject();
            flow.addProperty("userId", 1);
            // Each added row gets its own createTime, one millisecond apart.
            flow.addProperty("createTime", 1000000000000L + i);
            flow.addProperty("flag", 1);
            flow.addProperty("goldCoin", 1);
            flow.addProperty("proName", "旧记录");
            flow.addProperty("statusName", "已到账");
            SERVER.server.state.table("user_flows").add(flow);
        }
        scrollToEnd(account);
        Screens.settle(1000);
        // The count is unchanged because no request was made after the short second page.
        assertEquals(all, rows(account));
    }

    @Test
    public void earningsShowBalanceAndCommissionOrdersByStatus() throws Exception {
        Screens.login("13800000001", "123456");
        // The balance figure opens the earnings screen, and 860 is this account's balance.
        Activity earnings = fromMeTab(R.id.ll_balance);
        Screens.waitForText(earnings, "NO000023");
        Screens.waitForText(earnings, "860");

        Screens.tap(earnings.getWindow().getDecorView(), "已结算");
        Screens.waitForText(earnings, "NO000001");
        String shown = Screens.texts(earnings.getWindow().getDecorView());
        assertTrue(shown.contains("实际收益 : "));
        // After switching to the settled tab, the pending order is no longer listed.
        assertFalse(shown.contains("NO000023"));

        earnings.findViewById(R.id.tv_withdraw).performClick();
        Intent withdraw = Screens.nextStarted(earnings);
        assertEquals(MoneyTxActivity.class.getName(), withdraw.getComponent().getClassName());
        // The shown balance is passed on as the withdrawable amount.
        assertEquals("860", withdraw.getStringExtra("money"));
    }

    @Test
    public void withdrawalChecksTheRealNameFirstAndShowsInTheHistory() throws Exception {
        Screens.loginDemo();
        MoneyTxActivity tx = Screens.open(MoneyTxActivity.class, money("128.5"));
        // The ID-card row only appears while no real name is bound, which is the case for the demo
        // user at this point.
        Screens.waitFor("the unbound form", () -> tx.findViewById(R.id.ll_idCard).isShown());
        ((EditText) tx.findViewById(R.id.et_name)).setText("张三");
        ((EditText) tx.findViewById(R.id.et_idCard)).setText("11010519491231002X");
        ((EditText) tx.findViewById(R.id.et_zfbNo)).setText("demo@example.com");
        ((EditText) tx.findViewById(R.id.et_txMoney)).setText("12.34");
        tx.findViewById(R.id.bt_tx).performClick();
        // The success dialog is recognised by its close button, because other dialogs may come
        // first.
        Screens.waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_close) != null);

        // The description link opens the withdrawal history.
        tx.findViewById(R.id.tv_desc).performClick();
        Activity record = Screens.open(Screens.nextStarted(tx));
        Screens.waitForText(record, "12.34");
        assertTrue(record.findViewById(R.id.ll_title).isShown());

        // Now bound: the account is filled in and locked on the next visit.
        MoneyTxActivity next = Screens.open(MoneyTxActivity.class, money("116.16"));
        // The second visit fills in the bound account from the server.
        Screens.waitFor("the bound account", () -> "demo@example.com".equals(text(next, R.id.et_zfbNo)));
        // Once bound, the account field can no longer be edited.
        assertFalse(next.findViewById(R.id.et_zfbNo).isEnabled());
    }

    @Test
    public void withdrawalIsRefusedAboveTheBalanceBelowFiveOrWithABadIdCard() {
        Screens.login("13800000002", "123456");
        MoneyTxActivity tx = Screens.open(MoneyTxActivity.class, money("20"));
        Screens.waitFor("the unbound form", () -> tx.findViewById(R.id.ll_idCard).isShown());
        ((EditText) tx.findViewById(R.id.et_name)).setText("李四");
        ((EditText) tx.findViewById(R.id.et_idCard)).setText("11010519491231002X");
        ((EditText) tx.findViewById(R.id.et_zfbNo)).setText("13800000002");

        ((EditText) tx.findViewById(R.id.et_txMoney)).setText("20.01");
        // 20.01 is one cent above the balance of 20.
        tx.findViewById(R.id.bt_tx).performClick();
        assertEquals("提现金额必须小于或等于可提现金额", ShadowToast.getTextOfLatestToast());
        ((EditText) tx.findViewById(R.id.et_txMoney)).setText("4.99");
        tx.findViewById(R.id.bt_tx).performClick();
        // 4.99 is below the minimum of 5.
        assertEquals("提现金额必须大于或等于5元", ShadowToast.getTextOfLatestToast());
        ((EditText) tx.findViewById(R.id.et_idCard)).setText("110105194912310021");
        ((EditText) tx.findViewById(R.id.et_txMoney)).setText("10");
        // The amount 10 lies between 5 and 20, so the ID-card number is the only thing left to
        // refuse.
        tx.findViewById(R.id.bt_tx).performClick();
        assertEquals("身份证号格式错误", ShadowToast.getTextOfLatestToast());

        // Waits so that any stray request would have reached the server before its tables are
        // checked.
        Screens.settle(500);
        // None of the three submissions stored anything: there is no withdrawal row and no real
        // name for userId 3.
        assertTrue(SERVER.server.state.where("user_withdrawals", "userId", "3").isEmpty());
        assertFalse(SERVER.server.state.find("users", "userId", "3").has("realName"));
    }
}
