/*
 * Robolectric tests for the product detail screen, each reached the way a user reaches it: a
 * keyword search, then a tap on the goods card it lists, then the captured start intent opened.
 * The tests check the price and coupon labels and which link or screen each buy button starts,
 * depending on the platform, the login and the coupon's end date. Two tests change the coupon end
 * date by editing the JSON in the intent's "data" extra before opening it. A third asks the shared
 * test server which relation id it stored during the authorisation flow. Sharing is checked up to
 * the chooser intent and the text it sends.
 */
package com.brabenia.project.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brabenia.project.R;
import com.brabenia.project.Screens;
import com.brabenia.project.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Product detail: prices and coupon, buying through the coupon link and sharing. The
 * shop apps are not installed here, so the app's own fallbacks run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ShopDetailTest {

    /**
     * As a class rule, one server serves every test in the class, so state written in one test,
     * such as a stored relation id, stays there for the tests that run after it.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** The detail screen as a tap on the (only) goods card that a keyword search shows starts it. */
    private static Intent detailOf(String title) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("keyword", title);
        // The search runs on the keyword alone, so the title has to match exactly one card,
        // because ll_item is looked up as the first match.
        SearchResultActivity results = Screens.open(SearchResultActivity.class, extras);
        // Waiting for the title makes sure the results have arrived before the card is tapped;
        // tapping earlier would find no card.
        Screens.waitForText(results, title);
        results.findViewById(R.id.ll_item).performClick();
        Intent detail = Screens.nextStarted(results);
        // This checks that the tap really targets the detail screen before any caller opens the
        // intent and casts the result.
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    private static String text(ShopDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The offset is in days from the device's current date, so -1 gives yesterday and 0 gives
     * today, formatted with the pattern the caller passes.
     */
    private static String date(String pattern, int days) {
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern(pattern));
    }

    @Test
    public void buyingTaobaoGoodsOpensTheCouponLinkOfTheUsersTaobaoAccount() throws Exception {
        Screens.login("13800000001", "123456");
        ShopDetailActivity screen = (ShopDetailActivity) Screens.open(detailOf("法式碎花连衣裙女夏季"));
        // The three prices fit together: the original 129 minus the 30 yuan coupon gives the 99
        // shown as the price after the coupon.
        assertEquals("99", text(screen, R.id.tv_realPrice));
        assertEquals("券后价 ¥ ", text(screen, R.id.tv_realPriceStr));
        assertEquals("原价 ¥ 129", text(screen, R.id.tv_zkFinalPrice));
        assertEquals("30元优惠券", text(screen, R.id.tv_coupon));
        // Only the start of the validity text is checked, so it must begin with yesterday's date
        // in dotted form; the end date depends on the served data.
        assertTrue(text(screen, R.id.tv_coupon_time).startsWith("使用时间：" + date("yyyy.MM.dd", -1) + "-"));
        assertEquals("最高可赚 ¥ 9.9", text(screen, R.id.tv_makeMoney));
        assertEquals("购买省  ¥ 34.95", text(screen, R.id.tv_buy));
        // The similar-goods list loads after the screen opens, so it is polled, not read once.
        Screens.waitFor("similar goods", () -> Screens.texts(screen.findViewById(R.id.rv_SimilarRecommend)).contains("收腰显瘦长款连衣裙"));

        screen.findViewById(R.id.tv_buy).performClick();
        Intent taobao = Screens.nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, taobao.getAction());
        // With the account's stored relation id, the buy tap starts a plain VIEW intent on the
        // coupon link and no in-app screen.
        assertEquals("https://uland.taobao.example/coupon/edetail?itemId=600000000001&relationId=2088000000002", taobao.getDataString());
    }

    @Test
    public void aCouponPastItsEndDateBuysThroughThePlainItemLink() throws Exception {
        Screens.login("13800000001", "123456");
        Intent detail = detailOf("法式碎花连衣裙女夏季");
        // replaceFirst rewrites only the first couponEndTime field in the JSON string and sets it
        // to yesterday in dash form. If the field were missing the string would stay unchanged,
        // and the link assertion below would fail.
        String ended = detail.getStringExtra("data").replaceFirst("\"couponEndTime\":\"[^\"]*\"",
                "\"couponEndTime\":\"" + date("yyyy-MM-dd", -1) + "\"");
        detail.putExtra("data", ended);
        ShopDetailActivity screen = (ShopDetailActivity) Screens.open(detail);
        // The validity text now ends with yesterday, which confirms the screen read the edited
        // extra and not fresh server data.
        assertTrue(text(screen, R.id.tv_coupon_time).endsWith("-" + date("yyyy.MM.dd", -1)));

        screen.findViewById(R.id.tv_buy).performClick();
        // An expired coupon switches the buy tap to the plain item link on the other host, with
        // the same item and relation ids.
        assertEquals("https://s.click.taobao.example/item?itemId=600000000001&relationId=2088000000002",
                Screens.nextStarted(screen).getDataString());
    }

    @Test
    public void aCouponOnItsLastDayBuysThroughTheCouponLink() throws Exception {
        Screens.login("13800000001", "123456");
        Intent detail = detailOf("法式碎花连衣裙女夏季");
        // Same edit as the expired case, but with today's date: a coupon ending today still counts
        // as valid.
        detail.putExtra("data", detail.getStringExtra("data").replaceFirst("\"couponEndTime\":\"[^\"]*\"",
                "\"couponEndTime\":\"" + date("yyyy-MM-dd", 0) + "\""));
        ShopDetailActivity screen = (ShopDetailActivity) Screens.open(detail);
        assertTrue(text(screen, R.id.tv_coupon_time).endsWith("-" + date("yyyy.MM.dd", 0)));

        screen.findViewById(R.id.tv_buy).performClick();
        assertEquals("https://uland.taobao.example/coupon/edetail?itemId=600000000001&relationId=2088000000002",
                Screens.nextStarted(screen).getDataString());
    }

    @Test
    public void withoutTaobaoAuthorisationBuyingAuthorisesAndOpensTheCouponLinkOfTheNewRelation() throws Exception {
        // The demo account has no stored relation id, so the buy tap goes through the
        // authorisation dialog and not straight to a link.
        Screens.loginDemo();
        ShopDetailActivity screen = (ShopDetailActivity) Screens.open(detailOf("法式碎花连衣裙女夏季"));
        screen.findViewById(R.id.tv_buy).performClick();
        // The dialog comes up asynchronously, so the check polls until the latest dialog exists
        // and contains the authorise button.
        Screens.waitFor("the authorisation dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_auth) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_auth).performClick();
        // After authorisation the screen shows a second buy button, tv_buy2, and only that one
        // starts the link.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_buy2).getVisibility());

        screen.findViewById(R.id.tv_buy2).performClick();
        Intent taobao = Screens.nextStarted(screen);
        // The expected relation is read from the server's stored user record, so the test does not
        // depend on which id the server generated.
        String relation = SERVER.server.state.find("users", "loginName", "13800000000").get("taobaoRelationId").getAsString();
        assertEquals("https://uland.taobao.example/coupon/edetail?itemId=600000000001&relationId=" + relation, taobao.getDataString());
    }

    @Test
    public void jdAndPddGoodsOpenTheirPromotionLinksInTheInAppBrowserWithoutTheirApps() throws Exception {
        Screens.loginDemo();
        ShopDetailActivity jd = (ShopDetailActivity) Screens.open(detailOf("蓝牙耳机运动款"));
        jd.findViewById(R.id.tv_buy).performClick();
        Intent jdPage = Screens.nextStarted(jd);
        assertEquals(WebView3Activity.class.getName(), jdPage.getComponent().getClassName());
        // 37 is exactly the length of the expected prefix, so the assertion compares the whole
        // click host and path up to "p=". A shorter url would make substring throw instead of
        // failing the assertion.
        assertEquals("https://union-click.jd.example/jdc?p=", jdPage.getStringExtra("url").substring(0, 37));
        // The product page is carried inside the url in encoded form, which is why the slash
        // appears as %2F.
        assertTrue(jdPage.getStringExtra("url").contains("product%2F100000000001.html&coupon="));

        ShopDetailActivity pdd = (ShopDetailActivity) Screens.open(detailOf("纯棉短袖T恤三件装"));
        pdd.findViewById(R.id.tv_buy).performClick();
        Intent pddPage = Screens.nextStarted(pdd);
        assertEquals(WebView3Activity.class.getName(), pddPage.getComponent().getClassName());
        // Only the prefix is fixed because search_id comes at the end and its value is not
        // asserted.
        assertTrue(pddPage.getStringExtra("url").startsWith("https://mobile.yangkeduo.example/duo_coupon_landing.html?goods_id=900000000002&pid=pid_1&search_id="));
    }

    @Test
    public void sharingTaobaoGoodsToWeChatSendsTheTaobaoPassword() throws Exception {
        Screens.login("13800000001", "123456");
        ShopDetailActivity screen = (ShopDetailActivity) Screens.open(detailOf("法式碎花连衣裙女夏季"));
        screen.findViewById(R.id.tv_share).performClick();
        Screens.waitFor("the share targets", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        // Item 0 of the share list is the first share target; a null view is enough for
        // performItemClick here.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent share = Screens.nextStarted(screen);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must be exactly eleven word characters between two full-width yen signs;
        // the message argument prints the actual text on failure.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).matches("￥\\w{11}￥"));
    }

    @Test
    public void theCouponRowAfterAShareOpensTheCouponLink() throws Exception {
        Screens.login("13800000001", "123456");
        ShopDetailActivity screen = (ShopDetailActivity) Screens.open(detailOf("法式碎花连衣裙女夏季"));
        screen.findViewById(R.id.tv_share).performClick();
        Screens.waitFor("the share targets", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        // The share sheet is dismissed without choosing a target, so the share has taken place but
        // nothing has been sent.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Once the share dialog has been shown, the coupon row starts the same coupon link as the
        // buy button.
        screen.findViewById(R.id.rl_coupon).performClick();
        assertEquals("https://uland.taobao.example/coupon/edetail?itemId=600000000001&relationId=2088000000002",
                Screens.nextStarted(screen).getDataString());
    }
}
