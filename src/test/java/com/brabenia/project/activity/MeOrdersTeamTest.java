/*
 * Robolectric tests for order lists by platform and status, order recovery, the team screen and
 * member privileges, all against a fake server shared by the class. newMember inserts users
 * straight into the server's users table, so team figures grow without going through the app.
 * taobaoOrders reopens the Taobao list with the extras the menu screen would pass to it. One test
 * empties the privileges table and puts the rows back in a finally block so the table is left as
 * it was.
 */
package com.brabenia.project.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** My orders and order recovery, my team, member privileges. */
@RunWith(RobolectricTestRunner.class)
public class MeOrdersTeamTest {

    /**
     * As a JUnit class rule it serves every test here, and tests change its tables directly.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    /** A user of the referral tree who joined now, below the given inviter. */
    private static void newMember(String referrerCode, String phone) {
        JsonObject user = new JsonObject();
        // nextId gives each inserted user an id no other row has.
        user.addProperty("userId", SERVER.server.state.nextId());
        user.addProperty("loginName", phone);
        // The invite code is built from the phone number, so every phone used gives a different
        // code.
        user.addProperty("inviteCode", "N" + phone);
        // The referrer code places the new user under the inviter whose invite code it matches.
        user.addProperty("referrerCode", referrerCode);
        user.addProperty("isSleep", "0");
        // Both timestamps are set to now, so the member counts as joining today and shows in
        // today's figures but not yesterday's.
        user.addProperty("createTime", System.currentTimeMillis());
        user.addProperty("loginDate", System.currentTimeMillis());
        SERVER.server.state.table("users").add(user);
    }

    /**
     * Passes the same extras as the menu screen's Taobao entry, so a fresh list opens without the
     * menu.
     */
    private static OrderListActivity taobaoOrders() {
        Bundle extras = new Bundle();
        extras.putString("menuNo", "000003000001");
        extras.putString("menuName", "淘宝");
        extras.putString("title", "网上购物");
        return Screens.open(OrderListActivity.class, extras);
    }

    @Test
    public void ordersByPlatformAndStatusAndAMissingOrderIsRecovered() throws Exception {
        Screens.loginDemo();
        MyOrderActivity menus = Screens.open(MyOrderActivity.class, null);
        Screens.waitForText(menus, "拼多多");
        Screens.tap(menus.getWindow().getDecorView(), "淘宝");
        OrderListActivity orders = (OrderListActivity) Screens.open(Screens.nextStarted(menus));
        // Waits for the pending order, so the list is known to have loaded.
        Screens.waitForText(orders, "待确认宝贝 1");
        assertEquals("淘宝订单", text(orders, R.id.tv_pageTitle));
        assertTrue(Screens.shown(orders).contains("预计收益￥4.2"));
        // Switching to the completed tab replaces the pending orders.
        Screens.tap(orders.getWindow().getDecorView(), "已完成");
        Screens.waitForText(orders, "淘宝好物 1 号");
        assertFalse(Screens.shown(orders).contains("待确认宝贝 1"));

        // The description link opens the recovery form, titled with the platform name.
        orders.findViewById(R.id.tv_desc).performClick();
        Activity recovery = Screens.open(Screens.nextStarted(orders));
        assertEquals("找回淘宝订单", text(recovery, R.id.tv_pageTitle));
        ((EditText) recovery.findViewById(R.id.et_orderNo)).setText("TB20240001");
        recovery.findViewById(R.id.bt_submit).performClick();
        Screens.waitFor("the answer", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        OrderListActivity again = taobaoOrders();
        Screens.waitForText(again, "待确认宝贝 1");
        Screens.tap(again.getWindow().getDecorView(), "已完成");
        // The recovered order now shows under the completed tab.
        Screens.waitForText(again, "可找回订单 1");
    }

    @Test
    public void orderRecoveryNeedsANumberTheAgreementAndAnOrderNotYetBound() {
        Screens.loginDemo();
        Bundle extras = new Bundle();
        extras.putString("menuNo", "000003000001");
        extras.putString("menuName", "淘宝");
        OrderRecoveryActivity recovery = Screens.open(OrderRecoveryActivity.class, extras);
        // With no order number, the form is refused before any request is sent.
        recovery.findViewById(R.id.bt_submit).performClick();
        assertEquals("请输入订单号", ShadowToast.getTextOfLatestToast());
        ((EditText) recovery.findViewById(R.id.et_orderNo)).setText("880000000001");
        // The agreement starts accepted, so this first tap clears it, as the next toast shows.
        recovery.findViewById(R.id.tv_protocol).performClick();
        recovery.findViewById(R.id.bt_submit).performClick();
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast());
        // The second tap accepts it again.
        recovery.findViewById(R.id.tv_protocol).performClick();
        recovery.findViewById(R.id.bt_submit).performClick();
        // This number is already bound in the server data.
        Screens.waitFor("the refusal", () -> "该订单已绑定".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void teamShowsStatsByPeriodMembersAndFansAndCallsAMember() throws Exception {
        // The member is added before the screen opens, so it appears in the first load.
        newMember("DEMO01", "13600000001");
        Screens.loginDemo();
        MyTeamActivity team = Screens.open(MyTeamActivity.class, null);
        Screens.waitForText(team, "13600000001");
        assertEquals("演示团队", text(team, R.id.tv_teamName));
        assertEquals("23", text(team, R.id.tv_inviteFans));
        assertEquals("26", text(team, R.id.tv_totalTeamCh));
        // The one new fan is the member added above.
        assertEquals("1", text(team, R.id.tv_newFans));
        assertTrue(team.findViewById(R.id.tv_moreTeamManager).isShown());

        team.findViewById(R.id.rb_yesterday).performClick();
        Screens.waitFor("yesterday's figures", () -> "0".equals(text(team, R.id.tv_newFans)));
        team.findViewById(R.id.rb_today).performClick();
        Screens.waitFor("today's figures", () -> "1".equals(text(team, R.id.tv_newTeam)));

        RecyclerView members = team.findViewById(R.id.sup_teamManager);
        // The "contact" button on a member row starts a dial intent with that member's phone.
        Screens.tap(members, "沟通");
        Intent dial = Screens.nextStarted(team);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13600000001", dial.getDataString());

        // The more-fans link opens the fans list, where the same member appears.
        team.findViewById(R.id.tv_moreFansManager).performClick();
        Activity fans = Screens.open(Screens.nextStarted(team));
        Screens.waitForText(fans, "13600000001");
        assertTrue(Screens.shown(fans).contains("状态正常"));
    }

    @Test
    public void onlyATeamOfAHundredMayBeRenamed() throws Exception {
        Screens.login("13800000001", "123456");
        MyTeamActivity small = Screens.open(MyTeamActivity.class, null);
        Screens.waitForText(small, "领跑团队");
        small.findViewById(R.id.iv_modify).performClick();
        assertEquals("团队百人以上即可命名", ShadowToast.getTextOfLatestToast());
        // A refused rename starts no screen.
        assertEquals(null, shadowOf(small).getNextStartedActivity());

        int size = Integer.parseInt(text(small, R.id.tv_totalTeamCh));
        // Fills the team up to exactly 100. For example, if it showed 26, i runs from 26 to 99,
        // adding 74 members with phones 13500001026 to 13500001099.
        for (int i = size; i < 100; i++) {
            newMember("BOSS01", "1350000" + (1000 + i));
        }
        MyTeamActivity team = Screens.open(MyTeamActivity.class, null);
        Screens.waitFor("a hundred members", () -> "100".equals(text(team, R.id.tv_totalTeamCh)));
        team.findViewById(R.id.iv_modify).performClick();
        // The rename form is started for a result and gets the current name as an extra.
        Intent edit = shadowOf(team).getNextStartedActivityForResult().intent;
        assertEquals("领跑团队", edit.getStringExtra("teamName"));
        Activity form = Screens.open(edit);
        ((EditText) form.findViewById(R.id.et_teamName)).setText("百人团队");
        form.findViewById(R.id.tv_desc).performClick();
        Screens.waitFor("the saved name", form::isFinishing);
        // The form's result is passed back to the team screen by hand, and the screen then shows
        // the new name from that result.
        shadowOf(team).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("百人团队", text(team, R.id.tv_teamName));
        // A fresh screen shows the name too, so it was saved on the server.
        Screens.waitForText(Screens.open(MyTeamActivity.class, null), "百人团队");
    }

    @Test
    public void privilegesAboveTheMembersLevelAreLocked() {
        Screens.loginDemo();
        MyPrerogativeActivity privileges = Screens.open(MyPrerogativeActivity.class, titled("我的特权"));
        Screens.waitForText(privileges, "免单福利");
        assertEquals("我的特权", text(privileges, R.id.tv_pageTitle));
        // Only the privilege above the demo member's level shows its lock.
        assertTrue(lockShown(privileges, "免单福利"));
        assertFalse(lockShown(privileges, "会员专享价"));
        assertFalse(lockShown(privileges, "专属客服"));
    }

    @Test
    public void noPrivilegesAtAllReplaceTheLoadingPlaceholders() {
        Screens.loginDemo();
        List<JsonObject> privileges = SERVER.server.state.table("user_privileges");
        List<JsonObject> kept = new ArrayList<>(privileges);
        // Clearing the live list empties the server's table; the copy keeps the rows.
        privileges.clear();
        try {
            MyPrerogativeActivity page = Screens.open(MyPrerogativeActivity.class, titled("我的特权"));
            RecyclerView services = page.findViewById(R.id.sup_servicePrerogative);
            RecyclerView offers = page.findViewById(R.id.sup_productPrerogative);
            // Each grid keeps only the refresh header and load-more footer of its list.
            Screens.waitFor("the placeholders replaced", () -> services.getAdapter().getItemCount() == 2
                    && offers.getAdapter().getItemCount() == 2);
        } finally {
            // Puts the rows back so that other tests still see the privileges.
            privileges.addAll(kept);
        }
    }

    private static Bundle titled(String title) {
        Bundle extras = new Bundle();
        extras.putString("title", title);
        return extras;
    }

    /**
     * Looks through the laid-out cells of both grids and reports the lock of the first cell whose
     * label matches. It fails if no matching cell is shown.
     */
    private static boolean lockShown(Activity activity, String name) {
        for (int id : new int[]{R.id.sup_servicePrerogative, R.id.sup_productPrerogative}) {
            RecyclerView grid = activity.findViewById(id);
            for (int i = 0; i < grid.getChildCount(); i++) {
                View cell = grid.getChildAt(i);
                TextView label = cell.findViewById(R.id.tv_name);
                if (label != null && name.contentEquals(label.getText())) {
                    return cell.findViewById(R.id.iv_lock).getVisibility() == View.VISIBLE;
                }
            }
        }
        throw new AssertionError(name + " is not shown");
    }
}
