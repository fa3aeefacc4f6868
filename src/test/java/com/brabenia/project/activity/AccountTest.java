/*
 * Drives the login, registration, agreement and session-expiry screens through Screens, against
 * the server held by the class rule. The tests check toasts, the stored token, and what a fresh
 * SettingActivity shows afterwards. Each test either opens an activity directly or launches the
 * Intent that the previous screen started, then pumps the main looper until the server's replies
 * arrive. The server lives for the whole class, so a phone registered or bound in one test is
 * still known to the server in later tests.
 */
package com.brabenia.project.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brabenia.project.R;
import com.brabenia.project.Screens;
import com.brabenia.project.ServerRule;
import com.shenl.utils.MyUtils.SPutils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Logging in, registering, the agreements and being sent to log in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * A class rule, so one server serves every test in this class and keeps its accounts and
     * sessions across them.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void accountLoginKeepsASessionThatMemberPagesUse() throws Exception {
        // Tapping tv_zh only records a started Intent. The account-login screen is launched from
        // that Intent by hand.
        LoginActivity login = Screens.open(LoginActivity.class, null);
        login.findViewById(R.id.tv_zh).performClick();
        zh_LoginActivity account = (zh_LoginActivity) Screens.open(Screens.nextStarted(login));
        ((EditText) account.findViewById(R.id.et_loginName)).setText("13800000000");
        ((EditText) account.findViewById(R.id.et_password)).setText("123456");
        // Called directly in place of the button tap.
        account.Login(null);
        // The screen finishing is the sign of success. The fresh SettingActivity must then show
        // the demo phone and the code DEMO01 for that session.
        Screens.waitFor("login", account::isFinishing);

        SettingActivity settings = Screens.open(SettingActivity.class, null);
        Screens.waitForText(settings, "13800000000");
        Screens.waitForText(settings, "DEMO01");
    }

    @Test
    public void aMissingOrWrongPasswordLogsNobodyIn() {
        zh_LoginActivity account = Screens.open(zh_LoginActivity.class, null);
        ((EditText) account.findViewById(R.id.et_loginName)).setText("13800000000");
        account.Login(null);
        // An empty password is refused before any request is made, so the toast is already there
        // with no waiting.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) account.findViewById(R.id.et_password)).setText("654321");
        account.Login(null);
        // A wrong password needs the server's reply, so the test waits for the refusal toast. An
        // empty stored token afterwards shows that nothing was saved.
        Screens.waitFor("the refusal", () -> ShadowToast.showedToast("账号或密码错误"));
        assertFalse(account.isFinishing());
        assertEquals("", SPutils.getString(account, "token", ""));
    }

    @Test
    public void aNewTaobaoUserBindsAPhoneWithAnSmsCodeAndIsLoggedIn() throws Exception {
        LoginActivity login = Screens.open(LoginActivity.class, null);
        // ll_tb opens an authorisation dialog, and tapping its tv_auth is what leads a new user to
        // the phone form.
        login.findViewById(R.id.ll_tb).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_auth).performClick();
        Screens.waitFor("the phone form", () -> login.findViewById(R.id.ll_userInfo).isShown());

        ((EditText) login.findViewById(R.id.et_phoneNumber)).setText("13600000000");
        ((EditText) login.findViewById(R.id.et_code)).setText(Screens.smsCode("13600000000", () -> login.findViewById(R.id.tv_code).performClick()));
        // The code comes from smsCode, which taps tv_code and reads the code that the server
        // printed for this phone.
        login.findViewById(R.id.ll_login).performClick();
        // Binding ends by starting MainActivity. Settings must then show the bound phone and the
        // label "淘宝用户".
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(login).getComponent().getClassName());

        SettingActivity settings = Screens.open(SettingActivity.class, null);
        Screens.waitForText(settings, "13600000000");
        Screens.waitForText(settings, "淘宝用户");
    }

    @Test
    public void aNewWeChatUserBindsAPhoneThenWeChatLoginOpensTheMainScreen() throws Exception {
        LoginActivity login = Screens.open(LoginActivity.class, null);
        login.findViewById(R.id.ll_wx).performClick();
        Screens.waitFor("the phone form", () -> login.findViewById(R.id.ll_userInfo).isShown());
        // A user who is not yet bound must stay on this screen to fill the form instead of moving
        // on.
        assertFalse("the screen stays for the form", login.isFinishing());
        ((EditText) login.findViewById(R.id.et_phoneNumber)).setText("13600000003");
        ((EditText) login.findViewById(R.id.et_code)).setText(Screens.smsCode("13600000003", () -> login.findViewById(R.id.tv_code).performClick()));
        login.findViewById(R.id.ll_login).performClick();
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(login).getComponent().getClassName());

        // Bound now: the next WeChat login goes straight on.
        LoginActivity again = Screens.open(LoginActivity.class, null);
        // Now that the phone is bound on the server, ll_wx goes straight to MainActivity, and
        // loginMode is stored as "1".
        again.findViewById(R.id.ll_wx).performClick();
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(again).getComponent().getClassName());
        assertEquals("1", SPutils.getString(again, "loginMode", ""));

        SettingActivity settings = Screens.open(SettingActivity.class, null);
        Screens.waitForText(settings, "13600000003");
        Screens.waitForText(settings, "微信用户");
    }

    @Test
    public void registeringWithTheSmsCodeMakesAnAccountThatCanLogIn() throws Exception {
        // RegisterActivity is reached from the home screen by tapping "注册", through
        // ServicesTest.fromHome.
        RegisterActivity register = (RegisterActivity) ServicesTest.fromHome("注册");
        ((EditText) register.findViewById(R.id.et_loginName)).setText("13600000001");
        ((EditText) register.findViewById(R.id.et_userName)).setText("新朋友");
        ((EditText) register.findViewById(R.id.et_password)).setText("abc123");
        ((EditText) register.findViewById(R.id.et_securityCode)).setText(Screens.smsCode("13600000001", () -> register.findViewById(R.id.tv_sendCode).performClick()));
        // Registering starts MainActivity by itself. Screens.login then proves that the new
        // password works, by asserting that a token was stored.
        register.Register(null);
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(register).getComponent().getClassName());

        Screens.login("13600000001", "abc123");
    }

    @Test
    public void registeringWithAWrongOrNoSmsCodeIsRefused() {
        RegisterActivity register = Screens.open(RegisterActivity.class, null);
        ((EditText) register.findViewById(R.id.et_loginName)).setText("13600000002");
        ((EditText) register.findViewById(R.id.et_password)).setText("abc123");
        register.Register(null);
        // A missing code is caught on the device, before any request.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        String code = Screens.smsCode("13600000002", () -> register.findViewById(R.id.tv_sendCode).performClick());
        ((EditText) register.findViewById(R.id.et_securityCode)).setText(code.equals("000000") ? "111111" : "000000");
        register.Register(null);
        Screens.waitFor("the refusal", () -> ShadowToast.showedToast("验证码错误"));
        assertFalse(register.isFinishing());
        // The refused registration leaves the screen open and stores no token.
        assertEquals("", SPutils.getString(register, "token", ""));
    }

    @Test
    public void theUserAgreementShowsTheServersText() throws Exception {
        LoginActivity login = Screens.open(LoginActivity.class, null);
        // tv_UserProtocol opens a page titled "用户协议". Its WebView must have been given the
        // server's agreement text through loadData, not through a URL.
        login.findViewById(R.id.tv_UserProtocol).performClick();
        Activity page = Screens.open(Screens.nextStarted(login));
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_pageTitle)).getText().toString());
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadData().data.contains("欢迎使用本应用"));
    }

    @Test
    public void aLoggedOutUserIsSentToLogInBeforeAMemberPage() throws Exception {
        MainActivity main = Screens.open(MainActivity.class, null);
        main.findViewById(R.id.rb_My).performClick();
        // Waiting for text on the rb_My tab makes sure the tab's views are shown before iv_setting
        // is tapped.
        Screens.waitForText(main, "邀请好友");
        main.findViewById(R.id.iv_setting).performClick();
        Intent tip = Screens.nextStarted(main);
        // With no session held, the settings icon leads to TipLoginActivity instead of
        // SettingActivity.
        assertEquals(TipLoginActivity.class.getName(), tip.getComponent().getClassName());

        Activity tipPage = Screens.open(tip);
        // The tip page carries the title of the page that was asked for ("设置"), and its tv_login
        // goes on to LoginActivity.
        assertEquals("设置", ((TextView) tipPage.findViewById(R.id.tv_pageTitle)).getText().toString());
        tipPage.findViewById(R.id.tv_login).performClick();
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(tipPage).getComponent().getClassName());
    }

    @Test
    public void anExpiredSessionLogsOutAndOpensLogin() {
        Screens.loginDemo();
        SettingActivity settings = Screens.open(SettingActivity.class, null);
        Screens.waitForText(settings, "13800000000");
        // The server ends the session; the next member request is answered with code 100001.
        SERVER.server.state.logout(SPutils.getString(settings, "token", ""));
        // Needed because the app's handling of a refused request reads the task's top activity,
        // which is set here by hand.
        Screens.onTop(SettingActivity.class);

        // A direct member request. The refusal must clear the token, toast "请先登录" and start
        // LoginActivity.
        settings.getUserInfo();
        Intent login = Screens.nextStarted(settings);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", SPutils.getString(settings, "token", ""));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
