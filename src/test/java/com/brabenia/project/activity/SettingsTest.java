/*
 * Robolectric tests of the signed-in user's own account screens, run against one fake server that
 * the class rule shares across the class. Most tests open SettingActivity, wait for the profile to
 * load and tap a row; for screens started for a result, they hand the result back with
 * receiveResult. Tests that change or delete an account each log in as a separate user, and then
 * check both the screen and the server's state or the saved preferences. Helpers decode a shown QR
 * code with ZXing, read a user's gold from the server's data, and find a label cell by its text.
 */
package com.brabenia.project.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabenia.project.R;
import com.brabenia.project.Screens;
import com.brabenia.project.ServerRule;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.shenl.utils.MyUtils.SPutils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The signed-in user's own account: settings, changes, deletion, inviting and joining the team. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * As a static class rule, one server instance and its state are shared by every test in this
     * class, so a change one test makes is seen by later tests.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void settingsShowTheProfileAndTheInviteQrCode() throws Exception {
        Screens.loginDemo();
        SettingActivity settings = Screens.open(SettingActivity.class, null);
        // The phone and the city come from the profile reply, so waiting for them means the page
        // has loaded.
        Screens.waitForText(settings, "13800000000");
        Screens.waitForText(settings, "秦皇岛市");
        // The row of the user's own invite code opens its QR code.
        Screens.waitForText(settings, "DEMO01");
        // Tapping the invite code row opens the screen whose image is decoded below.
        Screens.tap(settings.getWindow().getDecorView(), "邀请码");
        Activity qr = Screens.open(Screens.nextStarted(settings));
        assertEquals("DEMO01", qrText(qr.findViewById(R.id.iv_invite_qrcode)));
    }

    @Test
    public void chosenLabelsAreKeptByTheServer() throws Exception {
        Screens.loginDemo();
        SettingActivity settings = Screens.open(SettingActivity.class, null);
        Screens.waitForText(settings, "13800000000");
        // ll_label opens the label picker.
        settings.findViewById(R.id.ll_label).performClick();
        Activity labels = Screens.open(Screens.nextStarted(settings));
        Screens.waitForText(labels, "女");
        // White text marks a chosen label; the demo user starts with 男 chosen.
        assertEquals(Color.WHITE, label(labels, "男").getCurrentTextColor());
        Screens.tap(labels.getWindow().getDecorView(), "女");
        labels.findViewById(R.id.tv_desc).performClick();
        // showedToast matches any toast shown so far, not only the latest one.
        Screens.waitFor("the labels to be kept", () -> ShadowToast.showedToast("提交成功"));

        Activity again = Screens.open(MyLabelActivity.class, null);
        Screens.waitForText(again, "女");
        // On the reopened screen, only 女 is white, so the saved choice replaced the earlier one.
        assertEquals(Color.WHITE, label(again, "女").getCurrentTextColor());
        assertTrue(Color.WHITE != label(again, "男").getCurrentTextColor());
    }

    @Test
    public void taobaoAuthorisationIsShownGivenAndTakenBack() {
        Screens.loginDemo();
        SettingActivity settings = Screens.open(SettingActivity.class, null);
        Screens.waitForText(settings, "13800000000");
        settings.findViewById(R.id.ll_taobaoEmpower).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_auth).performClick();
        // The authorised state is checked right after the tap, with no wait, so the row changes as
        // soon as tv_auth is clicked.
        assertEquals("已授权", ((TextView) settings.findViewById(R.id.tv_taobaoEmpower)).getText().toString());

        // The team leader has authorised Taobao; he takes it back.
        Screens.login("13800000001", "123456");
        SettingActivity leader = Screens.open(SettingActivity.class, null);
        Screens.waitForText(leader, "已授权");
        leader.findViewById(R.id.ll_taobaoEmpower).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Screens.waitForText(leader, "未授权");

        SettingActivity later = Screens.open(SettingActivity.class, null);
        Screens.waitForText(later, "13800000001");
        // The profile's reply asks a second time, for the authorisation; a refusal shows nothing.
        Screens.settle(1000);
        // The fresh settings screen must still show 未授权 after settling.
        assertEquals("未授权", ((TextView) later.findViewById(R.id.tv_taobaoEmpower)).getText().toString());
    }

    @Test
    public void loggingOutEndsTheSessionAndOpensLogin() {
        Screens.loginDemo();
        SettingActivity settings = Screens.open(SettingActivity.class, null);
        Screens.waitForText(settings, "13800000000");
        // The token is read before logout, so the server can be checked afterwards.
        String token = SPutils.getString(settings, "token", "");
        settings.findViewById(R.id.bt_logout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_confirm).performClick();
        assertFalse(ask.isShowing());
        Intent login = Screens.nextStarted(settings);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with isFinish set to true.
        assertTrue(login.getBooleanExtra("isFinish", false));
        // Logout leaves an empty token in preferences, and the server no longer maps the old token
        // to a user.
        assertEquals("", SPutils.getString(settings, "token", ""));
        assertNull(SERVER.server.state.userByToken(token));
    }

    @Test
    public void aWeChatNumberIsAddedOnce() throws Exception {
        Screens.login("13800000002", "123456");
        SettingActivity settings = Screens.open(SettingActivity.class, null);
        // The layout shows "未填写" before the profile comes; the row opens the form only after it.
        Screens.waitForText(settings, "13800000002");
        Screens.waitForText(settings, "未填写");
        // The row is tapped only after 未填写 is shown, because it opens the form only once the
        // profile has loaded.
        settings.findViewById(R.id.ll_wechatNo).performClick();
        Intent edit = Screens.nextStarted(settings);
        Activity modify = Screens.open(edit);
        // With no number yet, the form is titled 添加微信号.
        assertEquals("添加微信号", ((TextView) modify.findViewById(R.id.tv_pageTitle)).getText().toString());
        ((EditText) modify.findViewById(R.id.et_wechatNo)).setText("new_wx_2");
        modify.findViewById(R.id.tv_desc).performClick();
        // Saving is asynchronous, so the test polls until the form finishes.
        Screens.waitFor("saving", modify::isFinishing);
        // Robolectric does not deliver the form's result by itself, so it is passed to the
        // settings screen here.
        shadowOf(settings).receiveResult(edit, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertTrue(Screens.texts(settings.getWindow().getDecorView()).contains("new_wx_2"));

        SettingActivity later = Screens.open(SettingActivity.class, null);
        Screens.waitForText(later, "new_wx_2");
        later.findViewById(R.id.ll_wechatNo).performClick();
        // Once a number is set, the row opens nothing.
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void thePhoneNumberIsChangedWithAnSmsCode() throws Exception {
        Screens.login("13900000020", "123456");
        SettingActivity settings = Screens.open(SettingActivity.class, null);
        Screens.waitForText(settings, "13900000020");
        settings.findViewById(R.id.ll_phoneNumber).performClick();
        Intent edit = Screens.nextStarted(settings);
        Activity modify = Screens.open(edit);
        EditText phone = modify.findViewById(R.id.et_phoneNumber);
        // The form opens with the current number already filled in.
        assertEquals("13900000020", phone.getText().toString());
        phone.setText("13600000020");
        ((EditText) modify.findViewById(R.id.et_Code)).setText(
                Screens.smsCode("13600000020", () -> modify.findViewById(R.id.tv_getCode).performClick()));
        modify.findViewById(R.id.tv_desc).performClick();
        Screens.waitFor("saving", modify::isFinishing);
        shadowOf(settings).receiveResult(edit, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        // The settings screen shows the new number straight from the result, without reloading the
        // profile.
        assertEquals("13600000020", ((TextView) settings.findViewById(R.id.tv_phoneNumber)).getText().toString());

        // Logging in with the new number and the unchanged password shows the server kept the
        // change.
        Screens.login("13600000020", "123456");
    }

    @Test
    public void theTeamIsRenamed() {
        Screens.loginDemo();
        Bundle extras = new Bundle();
        // Type "4" opens the team-name form, and teamName fills its field.
        extras.putString("type", "4");
        extras.putString("teamName", "演示团队");
        SettingModifyActivity modify = Screens.open(SettingModifyActivity.class, extras);
        assertEquals("演示团队", ((EditText) modify.findViewById(R.id.et_teamName)).getText().toString());
        ((EditText) modify.findViewById(R.id.et_teamName)).setText("星火团队");
        modify.findViewById(R.id.tv_desc).performClick();
        Screens.waitFor("saving", modify::isFinishing);
        // The new name is returned in the result intent; MyTeamActivity then reads it back from
        // the server.
        assertEquals("星火团队", shadowOf(modify).getResultIntent().getStringExtra("teamName"));

        Screens.waitForText(Screens.open(MyTeamActivity.class, null), "星火团队");
    }

    @Test
    public void theAccountIsDeletedWithAnSmsCode() throws Exception {
        Screens.login("13900000019", "123456");
        SettingActivity settings = Screens.open(SettingActivity.class, null);
        Screens.waitForText(settings, "13900000019");
        settings.findViewById(R.id.ll_destroyAccount).performClick();
        UnsubscribeActivity unsubscribe = (UnsubscribeActivity) Screens.open(Screens.nextStarted(settings));
        // tv_confim opens a code dialog with the user's number already filled in.
        unsubscribe.findViewById(R.id.tv_confim).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("13900000019", ((EditText) dialog.findViewById(R.id.et_phoneNumber)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_Code)).setText(
                Screens.smsCode("13900000019", () -> dialog.findViewById(R.id.tv_getCode).performClick()));
        dialog.findViewById(R.id.bt_confirm).performClick();
        // A successful deletion starts LoginActivity, shows the success toast and clears the saved
        // token.
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(unsubscribe).getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("注销成功"));
        assertEquals("", SPutils.getString(unsubscribe, "token", ""));

        // Nobody is logged in any more, and the account is gone.
        Screens.open(UnsubscribeActivity.class, null).findViewById(R.id.tv_confim).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        zh_LoginActivity login = Screens.open(zh_LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_loginName)).setText("13900000019");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        // Login is called directly with a null view; the deleted account's credentials are
        // refused.
        login.Login(null);
        Screens.waitFor("the refusal", () -> ShadowToast.showedToast("账号或密码错误"));
    }

    @Test
    public void aCodeDialogClosedDuringItsCountdownSendsACodeWhenOpenedAgain() {
        Screens.login("13900000018", "123456");
        UnsubscribeActivity unsubscribe = Screens.open(UnsubscribeActivity.class, null);
        unsubscribe.findViewById(R.id.tv_confim).performClick();
        Dialog closed = ShadowDialog.getLatestDialog();
        // A code is requested, which starts the countdown, and the dialog is closed before the
        // countdown ends.
        Screens.smsCode("13900000018", () -> closed.findViewById(R.id.tv_getCode).performClick());
        closed.findViewById(R.id.iv_close).performClick();
        // Settling for 200 ms lets the dismissal and any pending callbacks run before the dialog
        // is opened again.
        Screens.settle(200);

        unsubscribe.findViewById(R.id.tv_confim).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_Code)).setText(
                Screens.smsCode("13900000018", () -> dialog.findViewById(R.id.tv_getCode).performClick()));
        dialog.findViewById(R.id.bt_confirm).performClick();
        Screens.waitFor("the deletion", () -> ShadowToast.showedToast("注销成功"));
    }

    @Test
    public void friendsAreInvitedWithTheQrCodeTheCodeAndTheLink() throws Exception {
        Screens.loginDemo();
        MainActivity main = Screens.open(MainActivity.class, null);
        main.findViewById(R.id.rb_My).performClick();
        Screens.waitForText(main, "邀请好友");
        // The tap searches only inside the pager that holds the me tab, not the whole window.
        Screens.tap(main.findViewById(R.id.noScrollVP), "邀请好友");
        Activity invite = Screens.open(Screens.nextStarted(main));
        // The expected link carries the user's invite code as its last query value.
        String link = "http://m.shop.example:8384/register/index.html?inviteCode=DEMO01";
        Screens.waitForText(invite, "您的邀请码:DEMO01");
        // The QR code must encode exactly the same link that the copy button puts on the
        // clipboard.
        assertEquals(link, qrText(invite.findViewById(R.id.iv_QRcode)));

        invite.findViewById(R.id.tv_inviteUrl).performClick();
        // The link is on the clipboard as soon as tv_inviteUrl is tapped; no wait is needed.
        assertEquals(link, ((ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        invite.findViewById(R.id.tv_share).performClick();
        // Sharing starts a chooser; the wrapped ACTION_SEND carries the picture as its stream
        // extra.
        Intent share = Screens.nextStarted(invite).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aUserWithoutAReferrerBindsOneThenJoinsTheTeam() throws Exception {
        Screens.login("13800000002", "123456");
        DailyTasksActivity tasks = Screens.open(DailyTasksActivity.class, null);
        Screens.waitForText(tasks, "去加入");
        Screens.tap(tasks.getWindow().getDecorView(), "去加入");
        SettingModifyActivity bind = (SettingModifyActivity) Screens.open(Screens.nextStarted(tasks));
        EditText code = bind.findViewById(R.id.et_inviteNo);
        code.setText("NEW001");
        bind.findViewById(R.id.tv_desc).performClick();
        // Binding the user's own code is refused at once, so the toast is checked without waiting.
        assertEquals("不能绑定自己的邀请码", ShadowToast.getTextOfLatestToast());
        // The task's gold comes with a bind that succeeds, not with one that fails.
        JsonObject user = SERVER.server.state.find("users", "loginName", "13800000002");
        // Gold is read straight from the server's user record before the failed binds, as the
        // baseline.
        int gold = gold(user);
        code.setText("ZZ9999");
        bind.findViewById(R.id.tv_desc).performClick();
        Screens.waitFor("the refusal", () -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Settling for 500 ms after the refusal leaves time for any late reward, so the unchanged
        // gold is meaningful.
        Screens.settle(500);
        assertEquals(gold, gold(user));
        code.setText("BOSS01");
        bind.findViewById(R.id.tv_desc).performClick();
        // A valid code finishes the form and saves the code in preferences as referrerCode.
        Screens.waitFor("binding", bind::isFinishing);
        assertEquals("BOSS01", SPutils.getString(bind, "referrerCode", ""));
        // The reward arrives after the form closes, so the test polls until the baseline has gone
        // up by exactly 50.
        Screens.waitFor("the task's gold", () -> gold(user) == gold + 50);

        // With a referrer, the same button shows the promotion agreement; its link opens the text.
        Screens.tap(tasks.getWindow().getDecorView(), "去加入");
        Screens.waitFor("the agreement dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree) != null);
        Dialog agreement = ShadowDialog.getLatestDialog();
        TextView text = agreement.findViewById(R.id.tv_content);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Intent page = Screens.nextStarted(tasks);
        assertEquals("千社联盟推广协议", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("content").contains("加入推广团队后"));

        agreement.findViewById(R.id.tv_agree).performClick();
        // Agreeing starts MyTeamActivity and saves isTeam as true, after which the same button
        // only shows the already-joined toast.
        assertEquals(MyTeamActivity.class.getName(), Screens.nextStarted(tasks).getComponent().getClassName());
        assertTrue(SPutils.getBoolean(tasks, "isTeam"));
        Screens.tap(tasks.getWindow().getDecorView(), "去加入");
        assertEquals("已加入团队", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserWithAReferrerJoinsTheTeamFromTheMeTab() throws Exception {
        // This user already has a referrer, so the me tab's iv_smallBg tap goes straight to the
        // agreement dialog.
        Screens.login("13900000002", "123456");
        MainActivity main = Screens.open(MainActivity.class, null);
        main.findViewById(R.id.rb_My).performClick();
        Screens.waitForText(main, "普通用户");
        main.findViewById(R.id.iv_smallBg).performClick();
        Screens.waitFor("the agreement dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        assertEquals(MyTeamActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
        // The me tab reloads and shows the member level of a team member.
        Screens.waitForText(main, "普通会员");
    }

    @Test
    public void aUserWithoutAReferrerIsAskedForOneOnTheMeTab() throws Exception {
        // A fan whose inviter is no longer known to the server.
        SERVER.server.state.find("users", "loginName", "13900000003").remove("referrerCode");
        // With the referrer removed on the server, the same tap opens the bind form.
        Screens.login("13900000003", "123456");
        MainActivity main = Screens.open(MainActivity.class, null);
        main.findViewById(R.id.rb_My).performClick();
        Screens.waitForText(main, "普通用户");
        main.findViewById(R.id.iv_smallBg).performClick();
        Activity bind = Screens.open(Screens.nextStarted(main));
        assertEquals("绑定邀请人", ((TextView) bind.findViewById(R.id.tv_pageTitle)).getText().toString());
    }

    /** The gold coins that the server holds for the user. */
    private static int gold(JsonObject user) {
        // A user with no goldCoin field counts as 0, so a first reward of 50 reads as 50.
        return user.has("goldCoin") ? user.get("goldCoin").getAsInt() : 0;
    }

    /** The text of the QR code that an ImageView shows. */
    private static String qrText(ImageView view) throws Exception {
        // The drawable must be a BitmapDrawable; any other drawable fails the cast.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // One int per pixel in ARGB form, so a 300 by 300 image fills 90000 ints; the stride
        // passed next is the width, so the rows are packed with no gaps.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The luminance source turns the pixels into grey values, HybridBinarizer turns them into
        // black and white, and QRCodeReader decodes the result; if no code is found it throws,
        // which is why the method declares Exception.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** The label cell that shows the name. */
    private static TextView label(Activity labels, String name) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the name, ignoring case, so a
        // longer text that contains the name can come first; get(0) throws if no view matches.
        labels.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }
}
