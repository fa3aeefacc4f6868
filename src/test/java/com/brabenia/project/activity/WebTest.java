/*
 * Tests the app's link portals and its in-app web page against the class's shared local server.
 * Most tests reach a portal through ServicesTest.fromHome, wait for its server data, and tap a
 * text. tapOpensWebPage then checks that the tap starts WebView3Activity with the expected "url"
 * and "title" extras. Tests that open that page reach its WebView through webViewOf and call the
 * view's registered client or download listener directly to simulate pages, links and downloads.
 * Login, where used, makes the app add the user's own link data to purchase and partner links.
 */
package com.brabenia.project.activity;

import static com.brabenia.project.activity.ServicesTest.fromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brabenia.project.R;
import com.brabenia.project.Screens;
import com.brabenia.project.ServerRule;
import com.brabenia.project.view.ProgressYmWebView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/** The link portal and web search, the in-app web page, food, tickets, travel, books. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * One server serves the whole class, so tables filled by one test stay filled for later tests.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Before
    public void allowPermissions() {
        // Runs before each test so that no permission prompt interrupts a screen.
        Screens.allowPermissions();
    }

    private static View window(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Taps the shown text and checks that this opens the in-app web page at url, titled title. */
    private static Intent tapOpensWebPage(Activity activity, String text, String url, String title) {
        Screens.tap(window(activity), text);
        Intent web = Screens.nextStarted(activity);
        assertEquals(WebView3Activity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));
        assertEquals(title, web.getStringExtra("title"));
        return web;
    }

    /** The WebView that the in-app web page shows its page in. */
    private static WebView webViewOf(Activity web) {
        // This depends on the layout: rl_content's first child is a frame, and the WebView is that
        // frame's first child, so any other structure throws ClassCastException.
        ViewGroup frame = (ViewGroup) ((ViewGroup) web.findViewById(R.id.rl_content)).getChildAt(0);
        return (WebView) frame.getChildAt(0);
    }

    /** A row of the expandable link sections, by a text it shows. */
    private static View sectionRow(Activity portal, String text) {
        // The text is matched as a substring of each row's texts, and the first matching row is
        // returned.
        ViewGroup list = portal.findViewById(R.id.sup_sysIconMenu2);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Failing with AssertionError reports a missing row as a test failure rather than as a
        // null view.
        throw new AssertionError(text + " is not in a section row");
    }

    @Test
    public void linkPortalShowsItsSectionsOpensLinksAndSearchesTheWeb() throws Exception {
        Activity portal = fromHome("微官网");
        Screens.waitForText(portal, "今日头条");
        // The strips take the topic links by the fourth character of their numbers.
        assertTrue(Screens.texts(portal.findViewById(R.id.sup_rcsh)).startsWith("便民查询"));
        assertTrue(Screens.texts(portal.findViewById(R.id.sup_xxyl)).startsWith("游戏中心"));

        // A section row shows four links until its arrow is tapped; each row opens on its own.
        assertFalse(Screens.texts(window(portal)).contains("综合商城5"));
        sectionRow(portal, "综合商城1").findViewById(R.id.iv_expand).performClick();
        Screens.waitForText(portal, "综合商城5");
        // Expanding the first row must not stand in for the second, so each row's arrow is tapped
        // and checked separately.
        sectionRow(portal, "海淘跨境1").findViewById(R.id.iv_expand).performClick();
        Screens.waitForText(portal, "海淘跨境5");

        Intent link = tapOpensWebPage(portal, "今日头条", "https://t0.portal.example/", "今日头条");
        Activity web = Screens.open(link);
        // The page loads the exact url it was given in the intent extras.
        assertEquals("https://t0.portal.example/", shadowOf(webViewOf(web)).getLastLoadedUrl());
        assertTrue(Screens.texts(window(web)).contains("今日头条"));

        Screens.tap(window(portal), "百度一下");
        // An empty search box gives this toast and opens no page.
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        ((EditText) portal.findViewById(R.id.et_search)).setText("天气");
        tapOpensWebPage(portal, "百度一下", "https://m.baidu.com/s?tn=YOUR_BAIDU_TN&word=天气", "");
        ((EditText) portal.findViewById(R.id.et_search)).setText("a&b c#d");
        // The query is percent-encoded, so "&", space and "#" (%26, %20, %23) stay inside the word
        // parameter and do not split or cut the address; searches open the page with an empty
        // title.
        tapOpensWebPage(portal, "百度一下", "https://m.baidu.com/s?tn=YOUR_BAIDU_TN&word=a%26b%20c%23d", "");
    }

    @Test
    public void aTaobaoItemPageChecksTheRebateAndBuysThroughTheUsersLink() throws Exception {
        // Signing in as this account is what lets the rebate check and the buy link below succeed.
        Screens.login("13800000001", "123456"); // team leader, Taobao authorised
        Activity tickets = fromHome("票务中心");
        Screens.waitForText(tickets, "火车票");
        Activity web = Screens.open(tapOpensWebPage(tickets, "火车票", "https://train.ticket.example/", "火车票"));
        WebView page = webViewOf(web);
        View check = web.findViewById(R.id.bt_CheckPurchase);

        // The client's onPageFinished is called by hand, because the page is never really loaded.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://train.ticket.example/");
        // A page that is not an item page keeps the rebate-check button hidden.
        assertFalse(check.isShown());
        // The item id is the "id" parameter, not an earlier one whose name holds the letters id.
        String item = "https://h5.m.taobao.com/awp/core/detail.htm?pid=mm_1&id=600000000001";
        shadowOf(page).getWebViewClient().onPageFinished(page, item);
        assertTrue(check.isShown());

        check.performClick();
        // The rebate comes from the server, so the test waits until the buttons row appears.
        Screens.waitFor("the rebate", () -> web.findViewById(R.id.ll_btns).isShown());
        assertTrue(Screens.texts(window(web)).contains("购买省 "));
        web.findViewById(R.id.tv_buy).performClick();
        Intent buy = Screens.nextStarted(web);
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        // The buy link carries both the item id taken from the page and the logged-in user's
        // relation id.
        assertTrue(buy.getDataString().contains("itemId=600000000001&relationId=2088000000002"));
    }

    @Test
    public void aShoppingAppLinkInAPageOpensThatAppOnceAllowed() throws Exception {
        Activity tickets = fromHome("票务中心");
        Screens.waitForText(tickets, "火车票");
        Activity web = Screens.open(tapOpensWebPage(tickets, "火车票", "https://train.ticket.example/", "火车票"));
        PackageInfo app = new PackageInfo();
        app.packageName = "com.xunmeng.pinduoduo";
        // Registering the package makes the shopping app look installed, so the link is offered
        // instead of being loaded.
        shadowOf(web.getPackageManager()).installPackage(app);
        WebView page = webViewOf(web);
        String link = "pinduoduo://com.xunmeng.pinduoduo/goods.html?goods_id=1";
        // Every abstract method of WebResourceRequest is implemented, describing a user-tapped
        // main-frame GET with no redirect.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(link); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };

        // Returning true means the WebView does not load the custom-scheme address itself.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(ask.getWindow().getDecorView()).contains("拼多多"));
        ask.findViewById(R.id.confirm).performClick();
        // After confirmation, the link is handed on unchanged as the data of the started intent.
        assertEquals(link, Screens.nextStarted(web).getDataString());
    }

    @Test
    public void anAppFromTheAppCentreDownloadsThroughTheSystemDownloads() throws Exception {
        Activity apps = fromHome("应用中心");
        Screens.waitForText(apps, "应用11-2");
        assertTrue(Screens.texts(window(apps)).contains("下载"));
        String apk = "https://app.download.example/5111.apk";
        Activity web = Screens.open(tapOpensWebPage(apps, "应用11-2", apk, "应用11-2"));

        WebView page = webViewOf(web);
        assertEquals(apk, shadowOf(page).getLastLoadedUrl());
        // The listener is called directly with a 1024-byte APK to simulate the page starting a
        // download.
        shadowOf(page).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 1024);
        assertEquals("开始下载，请在通知栏查看", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request reaches DownloadManager, so the file is fetched by the system rather
        // than by the page.
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void foodOrderingListsThePartnersInOrderAndOpensThem() throws Exception {
        Screens.login("13800000001", "123456");
        Activity food = fromHome("订餐外卖");
        Screens.waitForText(food, "美团外卖");
        String shown = Screens.texts(window(food));
        // Comparing positions in the joined screen text checks the order in which the partners are
        // listed.
        assertTrue(shown.indexOf("饿了么") < shown.indexOf("口碑"));
        assertTrue(shown.indexOf("口碑") < shown.indexOf("美团外卖"));

        tapOpensWebPage(food, "美团外卖", "https://waimai.meituan.example/", "美团外卖");
        Screens.tap(window(food), "饿了么");
        Intent eleme = Screens.nextStarted(food);
        assertEquals(Intent.ACTION_VIEW, eleme.getAction());
        // One partner opens a web page and the other opens a VIEW intent that carries the
        // logged-in user's relation id.
        assertEquals("https://s.click.taobao.example/eleme?relationId=2088000000002", eleme.getDataString());
    }

    @Test
    public void ticketCentreGroupsItsLinksByPlate() throws Exception {
        Activity tickets = fromHome("票务中心");
        Screens.waitForText(tickets, "电影票");
        assertTrue(Screens.texts(tickets.findViewById(R.id.sup_list1)).contains("船票"));
        assertTrue(Screens.texts(tickets.findViewById(R.id.sup_list2)).contains("赛事票"));
        // Each link belongs to exactly one plate, so a link in the first list must not appear in
        // the second.
        assertFalse(Screens.texts(tickets.findViewById(R.id.sup_list2)).contains("船票"));
        tapOpensWebPage(tickets, "电影票", "https://movie.ticket.example/", "电影票");
    }

    @Test
    public void travelOpensTheTappedEntryOfEachKindOfSection() throws Exception {
        Activity travel = fromHome("旅游出行");
        Screens.waitForText(travel, "北戴河");
        assertTrue(Screens.texts(travel.findViewById(R.id.sup_network2)).contains("邮轮"));
        // Each of the three taps hits a different kind of section on the same screen.
        tapOpensWebPage(travel, "机票", "https://flight.travel.example/", "机票");
        tapOpensWebPage(travel, "古城漫步", "https://town.travel.example/", "古城漫步");
        tapOpensWebPage(travel, "北戴河", "https://beidaihe.travel.example/", "北戴河");
    }

    @Test
    public void cardsAndVouchersPageTheServersRowsAndOpenTheirLinks() throws Exception {
        // Twenty extra rows make the list long enough to load more than one page.
        for (int i = 0; i < 20; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("menuName", "更多优惠" + i);
            SERVER.server.state.table("card_vouchers").add(row);
        }
        Activity cards = fromHome("卡券红包");
        RecyclerView list = cards.findViewById(R.id.sup_list);
        // The first page ends at 22 items.
        Screens.waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 22);
        assertTrue(Screens.texts(list).contains("咖啡饮品5元代金券"));
        cards.findViewById(R.id.tv_go).performClick();
        Intent web = Screens.nextStarted(cards);
        assertEquals(WebView3Activity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://coffee.card.example/", web.getStringExtra("url"));

        list.smoothScrollToPosition(21);
        // Scrolling to the last item of the first page loads the next page, bringing the count to
        // 25.
        Screens.waitFor("the second page", () -> list.getAdapter().getItemCount() == 25);
    }

    @Test
    public void bookStoreOpensItsPageAndBackLeavesIt() throws Exception {
        Activity books = fromHome("书城");
        assertTrue(Screens.texts(window(books)).contains("书城"));
        ProgressYmWebView page = books.findViewById(R.id.ymWebView);
        // The page loads BOOK_STORE_URL as it is, and no extra is involved.
        assertEquals(ProgressYmWebView.BOOK_STORE_URL, shadowOf(page).getLastLoadedUrl());
        // the stand-in server (where server.url points the app) serves that page
        try (InputStream in = new URL(SERVER.server.origin() + new URL(ProgressYmWebView.BOOK_STORE_URL).getPath()).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>书城</title>"));
        }
        books.findViewById(R.id.iv_back).performClick();
        // The back icon finishes the activity rather than going back inside the web page.
        assertTrue(books.isFinishing());
    }
}
