/*
 * Checks the "me" tab of the main screen under Robolectric against a local test server: what the
 * profile shows for different accounts, which menus open which screens, where logged-out taps
 * lead, and the daily sign-in. openMeTab opens the main screen on that tab and waits for a given
 * text, and text reads a TextView by id. The sign-in test edits the server's stored user before
 * logging in.
 */
package com.brabenia.project.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brabenia.project.R;
import com.brabenia.project.Screens;
import com.brabenia.project.ServerRule;
import com.brabenia.project.activity.FAQActivity;
import com.brabenia.project.activity.MainActivity;
import com.brabenia.project.activity.MemberLevelInfoActivity;
import com.brabenia.project.activity.MyMakeMoneyActivity;
import com.brabenia.project.activity.SigninActivity;
import com.brabenia.project.activity.TipLoginActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The "me" tab: profile, growth, gold, balance, sign-in and the service menus. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /**
     * A class rule, so one server wraps the whole test class rather than each test.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Before
    public void allowPermissions() {
        Screens.allowPermissions();
    }

    /** Opens the main screen and taps the "me" tab, as a user does; gives the main screen. */
    private static MainActivity openMeTab(String waitFor) {
        MainActivity main = Screens.open(MainActivity.class, null);
        main.findViewById(R.id.rb_My).performClick();
        // The awaited text tells which account's data has loaded, for example an invitation code.
        Screens.waitForText(main, waitFor);
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsGrowthGoldBalanceAndTheMenusOpenTheirPages() {
        Screens.loginDemo();
        MainActivity main = openMeTab("邀请码 DEMO01");
        // The level name loads apart from the invitation code, so it is waited for before the
        // numbers are read.
        Screens.waitForText(main, "中级会员");
        assertEquals("2600", text(main, R.id.tv_MemberLevelInfo));
        // Only the start is checked, so any text after the gold count does not matter.
        assertTrue(text(main, R.id.tv_goldCoin).startsWith("1280"));
        assertEquals("128.5", text(main, R.id.tv_balance));
        assertEquals("演示团队", text(main, R.id.tv_team));

        Screens.tap(main.getWindow().getDecorView(), "我的收益");
        assertEquals(MyMakeMoneyActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
        Screens.tap(main.getWindow().getDecorView(), "常见问题");
        Intent faq = Screens.nextStarted(main);
        assertEquals(FAQActivity.class.getName(), faq.getComponent().getClassName());
        // The FAQ screen gets the menu label as its title.
        assertEquals("常见问题", faq.getStringExtra("title"));
        main.findViewById(R.id.ll_MemberLevelInfo).performClick();
        assertEquals(MemberLevelInfoActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void loggedOutUserIsSentToLoginFromMemberPages() {
        MainActivity main = openMeTab("我的收益");
        // Logged out, the login-or-register link shows.
        assertTrue(main.findViewById(R.id.tv_LoginRegister).isShown());
        main.findViewById(R.id.iv_message).performClick();
        Intent tip = Screens.nextStarted(main);
        assertEquals(TipLoginActivity.class.getName(), tip.getComponent().getClassName());
        // Each logged-out entry opens the same login prompt, titled with the entry tapped.
        assertEquals("消息", tip.getStringExtra("title"));
        Screens.tap(main.getWindow().getDecorView(), "我的收益");
        tip = Screens.nextStarted(main);
        assertEquals(TipLoginActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals("我的收益", tip.getStringExtra("title"));
    }

    @Test
    public void userOutsideTheTeamIsShownAsPlainUserAndGetsNoLevelPage() {
        Screens.login("13800000002", "123456");
        MainActivity main = openMeTab("邀请码 NEW001");
        assertEquals("普通用户", text(main, R.id.tv_MemberLevel));
        main.findViewById(R.id.ll_MemberLevelInfo).performClick();
        // Lets any delayed start happen first; null below means the level tap started nothing.
        Screens.settle(1000);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void signInRewardGrowsWithTheConsecutiveDay() throws Exception {
        // The stored user is changed on the server before login, so the app reads it as signed in
        // yesterday on the second day in a row.
        JsonObject user = SERVER.server.state.find("users", "loginName", "13800000001");
        user.addProperty("signInDay", LocalDate.now().minusDays(1).toString());
        user.addProperty("signInCount", 2);
        Screens.login("13800000001", "123456");
        MainActivity main = openMeTab("邀请码 BOSS01");
        main.findViewById(R.id.tv_signin).performClick();
        Intent signIn = Screens.nextStarted(main);
        assertEquals(SigninActivity.class.getName(), signIn.getComponent().getClassName());
        Activity shown = Screens.open(signIn);
        // This sign-in is the third day in a row; its reward reads 40, and the count text ends
        // with 3.
        assertEquals("40", text(shown, R.id.tv_gold));
        assertEquals("已连接签到3天", text(shown, R.id.tv_signInCount));

        // A second sign-in on the same day is refused and opens nothing.
        main.findViewById(R.id.tv_signin).performClick();
        Screens.waitFor("the refusal", () -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
