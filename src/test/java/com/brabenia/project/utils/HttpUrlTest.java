/*
 * Tests HttpUrl.setMsgCode, which reads a JSON reply's code and tells the caller whether to go on,
 * and both forms of Global.isLogin, using a TipLoginActivity as the context. Codes 0 and 500103
 * pass without a toast, and other codes toast the reply's msg and return false. Code 100001 also
 * clears the stored session and opens the login screen unless that screen is on top. The
 * one-argument isLogin reads local storage, while the callback form asks the server.
 */
package com.brabenia.project.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brabenia.project.Screens;
import com.brabenia.project.ServerRule;
import com.brabenia.project.activity.LoginActivity;
import com.brabenia.project.activity.SettingActivity;
import com.brabenia.project.activity.TipLoginActivity;
import com.shenl.utils.MyUtils.SPutils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HttpUrlTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void codes0And500103PassAndOtherCodesToastTheServersMessage() {
        Activity screen = tipLogin();
        assertTrue(HttpUrl.setMsgCode(screen, "{\"code\":\"0\",\"msg\":\"成功\"}"));
        assertTrue(HttpUrl.setMsgCode(screen, "{\"code\":\"500103\",\"msg\":\"已签到\"}"));
        // Neither passing code shows a toast, so no toast exists yet at this point.
        assertNull(ShadowToast.getTextOfLatestToast());

        assertFalse(HttpUrl.setMsgCode(screen, "{\"code\":\"1\",\"msg\":\"验证码错误\"}"));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // An ordinary error code only toasts and opens no screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void code100001LogsOutAndOpensLoginButNotOverTheLoginScreen() {
        Activity screen = tipLogin();
        // Seeds a logged-in session so that its clearing can be seen. With SettingActivity on top,
        // the login screen is allowed to open.
        SPutils.putString(screen, "token", "t1");
        SPutils.putString(screen, "userId", "1");
        SPutils.putBoolean(screen, "isTeam", true);
        Screens.onTop(SettingActivity.class);
        assertFalse(HttpUrl.setMsgCode(screen, "{\"code\":\"100001\",\"msg\":\"请先登录\"}"));
        // Getting an empty string back instead of the default x shows that the keys are kept but
        // emptied.
        assertEquals("", SPutils.getString(screen, "token", "x"));
        assertEquals("", SPutils.getString(screen, "userId", "x"));
        assertFalse(SPutils.getBoolean(screen, "isTeam"));
        assertFalse(Global.isLogin(screen));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isFinish", false));

        // A reply that comes while the login screen is on top opens no second login screen.
        Screens.onTop(LoginActivity.class);
        HttpUrl.setMsgCode(screen, "{\"code\":\"100001\",\"msg\":\"请先登录\"}");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theLoginCheckAsksTheServerAndRefusesASessionItDoesNotKnow() {
        Activity screen = tipLogin();
        boolean[] passed = new boolean[1];
        Global.isLogin(screen, () -> passed[0] = true);
        // With no stored session, the refusal toast is already showing when the call returns.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        Screens.loginDemo();
        assertTrue(Global.isLogin(screen));
        Global.isLogin(screen, () -> passed[0] = true);
        Screens.waitFor("the server to accept the session", () -> passed[0]);

        // A stored token that the server has ended is refused, without logging out.
        passed[0] = false;
        // Ends the token on the server only. The stored token stays, so the local check still
        // passes while the server check refuses.
        SERVER.server.state.logout(SPutils.getString(screen, "token", ""));
        // Clears the earlier toast so that the wait below matches only a new refusal.
        ShadowToast.reset();
        Global.isLogin(screen, () -> passed[0] = true);
        Screens.waitFor("the refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(passed[0]);
        assertTrue(Global.isLogin(screen));
    }

    private static Activity tipLogin() {
        Bundle extras = new Bundle();
        extras.putString("title", "消息");
        return Screens.open(TipLoginActivity.class, extras);
    }
}
