/*
 * Robolectric tests that drive the "me" service screens against one fake server, which the class
 * rule starts for the whole class. Each test logs in through the Screens helpers when it needs a
 * user, opens an activity, taps views and checks the shown text, the started intents, the dialogs
 * and the toasts. Three private helpers support this: one finds a RecyclerView row by its text,
 * one confirms the latest dialog, and one picks a region in a picker list. Several tests change
 * what the server holds, by deleting messages, submitting an application, unfollowing or ending a
 * session. The checks that reopen a screen then read back the server's new state.
 */
package com.brabenia.project.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabenia.project.R;
import com.brabenia.project.Screens;
import com.brabenia.project.ServerRule;
import com.shenl.utils.MyUtils.SPutils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Messages, FAQ, customer service, cooperation, daily share, college and my circle. */
@RunWith(RobolectricTestRunner.class)
public class MeServicesTest {

    /**
     * As a static class rule, one server instance wraps every test in this class, so changes one
     * test makes to its state are visible to the others.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * The view is cast to TextView, so the id must name a TextView or a subclass in the current
     * layout; any other view fails with a ClassCastException, and a missing one with a
     * NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    /**
     * The screens opened with this bundle show its "title" string as their page title, as the FAQ
     * and customer service tests check through tv_pageTitle.
     */
    private static Bundle titled(String title) {
        Bundle extras = new Bundle();
        extras.putString("title", title);
        return extras;
    }

    /** The row of the list that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Only the children the RecyclerView has laid out are searched, so a row that is scrolled
        // off screen is not found; the messages test scrolls before it looks for a later message.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matching on the text plus a line break means the text must end a line in
            // Screens.texts, so "收益到账 1" does not match a row that reads "收益到账 10".
            if (Screens.texts(list.getChildAt(i)).contains(text + "\n")) {
                return list.getChildAt(i);
            }
        }
        // The AssertionError fails the test with a message naming the missing row, instead of a
        // null that would fail later with less context.
        throw new AssertionError(text + " is not shown");
    }

    /**
     * The dialog must be the latest one shown and must contain tv_confirm; otherwise the lookup or
     * the click throws before the assertion runs.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The confirm tap is expected to dismiss the dialog synchronously, before any waiting.
        assertFalse(dialog.isShowing());
    }

    /** Taps the region of that name in one of the picker's lists. */
    private static void pick(Activity picker, int listId, String name) {
        // Region names are plain strings here, because each adapter item is compared with equals.
        ListView list = picker.findViewById(listId);
        // Each list fills only after the picker opens or after the pick above it, so the loop
        // waits until the adapter has at least one item before it searches.
        Screens.waitFor(name, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                // No row view is passed; the position and the id are both the index i.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    @Test
    public void messagesAreReadOpenedDeletedAndCleared() throws Exception {
        // The demo user is logged in first, because the message list belongs to a signed-in user.
        Screens.loginDemo();
        MessageActivity messages = Screens.open(MessageActivity.class, null);
        Screens.waitForText(messages, "平台公告 3");
        RecyclerView list = messages.findViewById(R.id.sup_list);
        // A long press on a message opens the delete prompt that is checked next.
        row(list, "平台公告 3").performLongClick();
        assertEquals("是否确定删除此消息？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText());
        confirm();
        // Deletion finishes asynchronously, so the test polls until the message text is no longer
        // shown.
        Screens.waitFor("the message to go", () -> !Screens.shown(messages).contains("平台公告 3"));

        // Scrolling first makes the RecyclerView bind the later rows, because row() only sees
        // laid-out children.
        list.scrollToPosition(4);
        Screens.waitForText(messages, "收益到账 1");
        row(list, "收益到账 1").performClick();
        // Tapping a message starts WebView3Activity, and its url extra points at the notice file.
        Intent page = Screens.nextStarted(messages);
        assertEquals(WebView3Activity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/files/user-notice.html"));

        // Here tv_desc clears all messages; it asks for confirmation first, like the single
        // delete.
        messages.findViewById(R.id.tv_desc).performClick();
        confirm();
        Screens.waitFor("an empty list", () -> !Screens.shown(messages).contains("收益到账 1"));
        // The screen is reopened so that the list shows what the server now holds, not what this
        // activity removed locally.
        MessageActivity again = Screens.open(MessageActivity.class, null);
        RecyclerView none = again.findViewById(R.id.sup_list);
        Screens.waitFor("the list", () -> none.getAdapter() != null);
        // Even with no messages the reopened adapter reports two items, and the test relies on
        // that count.
        assertEquals(2, none.getAdapter().getItemCount());
        // A second clear on an empty list shows the empty-data toast.
        again.findViewById(R.id.tv_desc).performClick();
        assertEquals("当前数据为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faqShowsAnswersByCategory() {
        // This test needs no login; the FAQ screen loads its questions and shows the title from
        // the extras.
        FAQActivity faq = Screens.open(FAQActivity.class, titled("常见问题"));
        Screens.waitForText(faq, "账户问题 1：如何处理？");
        assertEquals("常见问题", text(faq, R.id.tv_pageTitle));
        View question = row(faq.findViewById(R.id.sup_list), "账户问题 1：如何处理？");
        // The answer web view stays hidden until its question row is tapped; tapping ll_item
        // expands it in place.
        assertFalse(question.findViewById(R.id.web_answer).isShown());
        question.findViewById(R.id.ll_item).performClick();
        assertTrue(question.findViewById(R.id.web_answer).isShown());

        // mrb_order switches the category; the list is then replaced by order questions, and the
        // account questions disappear.
        faq.findViewById(R.id.mrb_order).performClick();
        Screens.waitForText(faq, "订单问题 1：如何处理？");
        assertFalse(Screens.shown(faq).contains("账户问题 1：如何处理？"));
    }

    @Test
    public void customerServiceShowsItsQrCode() {
        ConsultingServiceActivity service = Screens.open(ConsultingServiceActivity.class, titled("咨询服务"));
        assertEquals("咨询服务", text(service, R.id.tv_pageTitle));
        // Only the presence of a drawable is checked, not what the QR image encodes.
        assertNotNull(((ImageView) service.findViewById(R.id.iv_QRcode)).getDrawable());
    }

    @Test
    public void cooperationIsAppliedForWithARegionAndThenShowsItsStatus() throws Exception {
        // Location and phone-state permissions are granted on the application shadow before the
        // main screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Screens.loginDemo();
        MainActivity main = Screens.open(MainActivity.class, null);
        // rb_My switches to the me tab, which lists the cooperation entry that is tapped next.
        main.findViewById(R.id.rb_My).performClick();
        Screens.waitForText(main, "商务合作");
        Screens.tap(main.getWindow().getDecorView(), "商务合作");
        // Screens.open takes the intent that the tap started and launches that activity.
        Activity cooperation = Screens.open(Screens.nextStarted(main));
        assertEquals("商务合作", text(cooperation, R.id.tv_pageTitle));

        cooperation.findViewById(R.id.bt_product).performClick();
        // The apply dialog appears after an asynchronous step, and an earlier dialog may still be
        // the latest one, so the wait needs both a dialog and its bt_confirm.
        Screens.waitFor("the apply dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        Intent applyIntent = Screens.nextStarted(cooperation);
        // Type 1 selects the product form, whose title is checked next; the refusal test below
        // opens type 2 with the market fields.
        assertEquals(1, applyIntent.getIntExtra("type", 0));
        Activity apply = Screens.open(applyIntent);
        assertEquals("产品合作", text(apply, R.id.tv_pageTitle));

        apply.findViewById(R.id.et_product_city).performClick();
        // The region picker is started for a result, so its intent comes from the for-result
        // queue; the result is handed back by hand at the receiveResult call below.
        Intent pickerIntent = shadowOf(apply).getNextStartedActivityForResult().intent;
        Activity picker = Screens.open(pickerIntent);
        // The order matters: the city list is searched only after the province tap, and the
        // district list only after the city tap, with each pick waiting for its list to fill.
        pick(picker, R.id.map_lv_province, "河北省");
        pick(picker, R.id.map_lv_city, "秦皇岛市");
        pick(picker, R.id.map_lv_district, "海港区");
        // tv_desc confirms the chosen region, sets the result and finishes the picker.
        picker.findViewById(R.id.tv_desc).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not route the result between the two activities by itself, so the
        // picker's result code and intent are passed to the apply screen here.
        shadowOf(apply).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The three names are joined with no separator: 河北省 + 秦皇岛市 + 海港区 gives 河北省秦皇岛市海港区.
        assertEquals("河北省秦皇岛市海港区", text(apply, R.id.et_product_city));

        ((EditText) apply.findViewById(R.id.et_product_name)).setText("秦皇岛好物有限公司");
        ((EditText) apply.findViewById(R.id.et_product_ID)).setText("91130300MA0000000X");
        ((EditText) apply.findViewById(R.id.et_product_contactName)).setText("王五");
        ((EditText) apply.findViewById(R.id.et_product_phone)).setText("1380000");
        ((EditText) apply.findViewById(R.id.et_product_wechatNumber)).setText("wangwu_wx");
        ((EditText) apply.findViewById(R.id.et_product_productName)).setText("海鲜礼盒");
        ((EditText) apply.findViewById(R.id.et_product_businessArea)).setText("河北省");
        // The applicant type is checked before the phone: the seven-digit "1380000" is rejected
        // only after the type is filled in.
        apply.findViewById(R.id.bt_product_submit).performClick();
        assertEquals("请选择申请人类型", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_product_type)).setText("机构");
        apply.findViewById(R.id.bt_product_submit).performClick();
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_product_phone)).setText("13800000009");
        apply.findViewById(R.id.bt_product_submit).performClick();
        // The success dialog is told apart from other dialogs by its iv_close button, and it must
        // still be showing.
        Screens.waitFor("the submitted dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.iv_close) != null);

        // After an application has been submitted, the same product button shows the review status
        // as a toast instead of opening the apply dialog.
        cooperation.findViewById(R.id.bt_product).performClick();
        Screens.waitFor("the status", () -> "审核中".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCooperationApplicationTheServerRefusesIsNotShownAsSubmitted() {
        Screens.loginDemo();
        Bundle extras = new Bundle();
        extras.putInt("type", 2);
        // Type 2 opens the market form directly, skipping the cooperation screen.
        CooperationApplyActivity apply = Screens.open(CooperationApplyActivity.class, extras);
        ((EditText) apply.findViewById(R.id.et_market_name)).setText("王五");
        ((EditText) apply.findViewById(R.id.et_market_ID)).setText("130302199001010000");
        ((EditText) apply.findViewById(R.id.et_market_phone)).setText("13800000009");
        ((EditText) apply.findViewById(R.id.et_market_wechatNumber)).setText("wangwu_wx");
        ((TextView) apply.findViewById(R.id.et_market_city)).setText("河北省秦皇岛市海港区");
        ((EditText) apply.findViewById(R.id.et_market_Business)).setText("社区团购");
        ((TextView) apply.findViewById(R.id.et_market_cooperateWay)).setText("我有推广团队");
        // The server has ended the session, so it refuses the application.
        SERVER.server.state.logout(SPutils.getString(apply, "token", ""));
        Screens.onTop(CooperationApplyActivity.class);

        apply.findViewById(R.id.bt_market_submit).performClick();
        // A refused application sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(apply).getComponent().getClassName());
        Dialog shown = ShadowDialog.getLatestDialog();
        // The assertion passes when there is no dialog, when the dialog is hidden, or when it
        // lacks iv_close; so no success dialog may be showing.
        assertFalse(shown != null && shown.isShowing() && shown.findViewById(R.id.iv_close) != null);
        // The form screen stays open, with its entered fields, behind the login screen.
        assertFalse(apply.isFinishing());
    }

    @Test
    public void cooperationAsksALoggedOutUserToLogIn() {
        // No one is logged in, so the funding cooperation button starts TipLoginActivity instead
        // of the apply flow.
        BusinessCooperationActivity cooperation = Screens.open(BusinessCooperationActivity.class, titled("商务合作"));
        cooperation.findViewById(R.id.bt_money).performClick();
        Intent tip = Screens.nextStarted(cooperation);
        assertEquals(TipLoginActivity.class.getName(), tip.getComponent().getClassName());
        // The tip screen gets the tapped button's title, 资金合作, not the page title 商务合作.
        assertEquals("资金合作", tip.getStringExtra("title"));
    }

    @Test
    public void dailySharePostOpensItsProductAndSharesAnImageWithItsCopyText() throws Exception {
        // This user, unlike the demo user, passes the authorisation check that stops the product
        // page in the next test.
        Screens.login("13800000001", "123456");
        DayShareActivity share = Screens.open(DayShareActivity.class, titled("天天分享"));
        Screens.waitForText(share, "爆款好物 1");
        RecyclerView list = share.findViewById(R.id.sup_list);
        // Tapping the post's content opens its product link in WebView3Activity.
        row(list, "爆款好物 1").findViewById(R.id.tv_content).performClick();
        Intent product = Screens.nextStarted(share);
        assertEquals(WebView3Activity.class.getName(), product.getComponent().getClassName());
        assertTrue(product.getStringExtra("url").startsWith("https://s.click.taobao.example/t/"));

        // ll_share starts a chooser that wraps an ACTION_SEND for an image; the copy text goes to
        // the clipboard, and the test waits for it separately.
        row(list, "爆款好物 1").findViewById(R.id.ll_share).performClick();
        Intent chooser = Screens.nextStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        Screens.waitFor("the copy text", () -> clipboard.getPrimaryClip() != null);
        // The clip starts with the title, a line break, the description, another line break and
        // the price sign, and the price follows.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("爆款好物 1\n今日爆款 1，券后价更低！\n￥"));
    }

    @Test
    public void dailyShareAsksForTaobaoAuthorisationBeforeOpeningAProduct() {
        // The demo user has not granted authorisation, so a tap on the content shows the
        // authorisation dialog, found by its tv_auth view.
        Screens.loginDemo();
        DayShareActivity share = Screens.open(DayShareActivity.class, titled("天天分享"));
        Screens.waitForText(share, "爆款好物 1");
        row(share.findViewById(R.id.sup_list), "爆款好物 1").findViewById(R.id.tv_content).performClick();
        Screens.waitFor("the authorisation dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_auth) != null);
        // Settling for 500 ms lets pending callbacks run, so any late activity start would be
        // recorded before the assertion checks that none happened.
        Screens.settle(500);
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void dailySharePostTappedLoggedOutClosesItsLoadingDialog() {
        // Nobody is logged in, so the tapped post shows a loading dialog and then sends the user
        // to login.
        DayShareActivity share = Screens.open(DayShareActivity.class, titled("天天分享"));
        Screens.onTop(DayShareActivity.class);
        Screens.waitForText(share, "爆款好物 1");
        row(share.findViewById(R.id.sup_list), "爆款好物 1").findViewById(R.id.tv_content).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(share).getComponent().getClassName());
        // The loading dialog captured right after the tap must be dismissed once the login screen
        // has been started.
        assertFalse(loading.isShowing());
    }

    @Test
    public void collegeArticleOpensAndCountsAView() throws Exception {
        Screens.loginDemo();
        // The demo user's level allows the article opened below, although the list marks it for
        // members of a higher level.
        QRCollegeActivity college = Screens.open(QRCollegeActivity.class, titled("大学堂"));
        Screens.waitForText(college, "推广技巧");
        Screens.tap(college.getWindow().getDecorView(), "推广技巧");
        Intent listIntent = Screens.nextStarted(college);
        // The list screen gets position 2 for this category; the refusal test opens the same
        // category directly with that position.
        assertEquals(2, listIntent.getIntExtra("position", 0));
        Activity articles = Screens.open(listIntent);
        Screens.waitForText(articles, "大学堂第 24 课");
        assertTrue(Screens.shown(articles).contains("中级会员以上可以查看"));
        Screens.tap(articles.getWindow().getDecorView(), "大学堂第 24 课");
        Activity article = Screens.open(Screens.nextStarted(articles));
        Screens.waitFor("the article", () -> "大学堂第 24 课".equals(text(article, R.id.tv_title)));

        // Reopening the list with the same intent reloads it from the server, where the view of
        // lesson 24 has been counted; 269 is the count expected after that view.
        Activity reopened = Screens.open(listIntent);
        Screens.waitForText(reopened, "269");
    }

    @Test
    public void collegeArticleAboveTheMembersLevelIsRefused() {
        // This user's level is below what lesson 23 needs, so the tap shows the no-permission
        // toast and starts nothing.
        Screens.login("13800000002", "123456");
        Bundle extras = titled("推广技巧");
        extras.putInt("position", 2);
        QRCollegeListActivity articles = Screens.open(QRCollegeListActivity.class, extras);
        Screens.waitForText(articles, "大学堂第 23 课");
        Screens.tap(articles.getWindow().getDecorView(), "大学堂第 23 课");
        assertEquals("暂无权限查看", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(articles).getNextStartedActivity());
    }

    @Test
    public void myCircleShowsPostsFollowedCirclesAndWhomIFollow() throws Exception {
        Screens.loginDemo();
        FocusInteractiveActivity circle = Screens.open(FocusInteractiveActivity.class, null);
        Screens.waitForText(circle, "我关注 3");
        // tv_FocusMy shows the follower count, and tv_MyFocus the count of users followed, here 3.
        assertEquals("关注我 22", text(circle, R.id.tv_FocusMy));
        Screens.waitForText(circle, "碎花连衣裙");

        // The tab switch loads the followed circles, and its "去看看" button opens QzListActivity for
        // a circle.
        Screens.tap(circle.getWindow().getDecorView(), "我关注的圈子");
        Screens.waitForText(circle, "秦皇岛吃货");
        Screens.tap(circle.getWindow().getDecorView(), "去看看");
        Intent circleIntent = Screens.nextStarted(circle);
        assertEquals(QzListActivity.class.getName(), circleIntent.getComponent().getClassName());

        circle.findViewById(R.id.tv_FocusMy).performClick();
        Activity fans = Screens.open(Screens.nextStarted(circle));
        Screens.waitForText(fans, "粉丝01");

        circle.findViewById(R.id.tv_MyFocus).performClick();
        Activity focus = Screens.open(Screens.nextStarted(circle));
        Screens.waitForText(focus, "团队长");
        View boss = row(focus.findViewById(R.id.sup_list), "团队长");
        // A followed user's tv_join reads 已关注; tapping it unfollows.
        assertEquals("已关注", ((TextView) boss.findViewById(R.id.tv_join)).getText().toString());
        boss.findViewById(R.id.tv_join).performClick();
        // The row is looked up again on every poll, because the list may rebind its views after
        // the unfollow; contentEquals compares the CharSequence from getText with the label,
        // including its leading space.
        Screens.waitFor("the unfollow", () -> " + 关注".contentEquals(((TextView) row(
                focus.findViewById(R.id.sup_list), "团队长").findViewById(R.id.tv_join)).getText()));
        // A fresh screen reads the count from the server: after one unfollow it drops from 3 to 2.
        Screens.waitForText(Screens.open(FocusInteractiveActivity.class, null), "我关注 2");
    }
}
