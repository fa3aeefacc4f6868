/*
 * Robolectric tests for goods search, search history, category and platform goods lists, and
 * brands, all run against the class's shared server. Small helpers open the search screen, type
 * and submit a keyword through the editor action, and poll a list's visible text until given
 * titles appear, or appear in a given order. Most checks are one of three kinds: which titles a
 * list shows, what SPutils stores under "SearchGood", or which screen a tap starts and with which
 * extras. Server replies arrive asynchronously, so lists are polled, and settle calls are used
 * where a late or duplicate reply must land before the next step.
 */
package com.brabenia.project.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Goods search, a category's goods by platform, brands. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ShopSearchTest {

    /**
     * One server per class, so search history and logins can carry over between tests through the
     * app's stored preferences.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    private static SearchGoodActivity openSearch(String proNo) {
        Bundle extras = new Bundle();
        // An empty keyword opens the screen without starting a search; proNo is only added when
        // given, so a null argument leaves the platform unset.
        extras.putString("keyword", "");
        if (proNo != null) {
            extras.putString("proNo", proNo);
        }
        return Screens.open(SearchGoodActivity.class, extras);
    }

    /** Types the text and presses the keyboard's search key. */
    private static void search(SearchGoodActivity screen, String text) {
        EditText box = screen.findViewById(R.id.et_search);
        box.setText(text);
        // Going through onEditorAction sends the same action code as the keyboard's search key, so
        // the screen's editor listener runs as it would on a device.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String shown(Activity screen, int id) {
        // Returns the combined text of the view's subtree as Screens.texts builds it; callers only
        // search it with contains or indexOf.
        return Screens.texts(screen.findViewById(id));
    }

    private static void waitForList(Activity screen, int id, String... titles) {
        // The condition passes only when every title is in the list text at once, so one missing
        // title keeps it waiting. The joined titles name what is being waited for.
        Screens.waitFor(String.join(", ", titles), () -> {
            String list = shown(screen, id);
            for (String title : titles) {
                if (!list.contains(title)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Waits until the list shows the titles in this order. */
    private static void waitForOrder(Activity screen, String... titles) {
        Screens.waitFor(String.join(" < ", titles), () -> {
            String list = shown(screen, R.id.sup_list);
            for (int i = 1; i < titles.length; i++) {
                // The first occurrence of each title decides the order. A missing earlier title
                // fails through the < 0 test, and a missing later title fails because its index is
                // -1, which any found index is greater than. For titles A, B, C, the check passes
                // only when A comes before B and B comes before C.
                if (list.indexOf(titles[i - 1]) < 0 || list.indexOf(titles[i - 1]) > list.indexOf(titles[i])) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void searchSuggestsWordsAndFindsTheGoodsOfEachPlatform() {
        SearchGoodActivity screen = openSearch(null);
        // The default suggestions load first; waiting for one of them makes sure the screen is
        // ready before typing.
        Screens.waitForText(screen, "连衣裙");

        ((EditText) screen.findViewById(R.id.et_search)).setText("耳机");
        waitForList(screen, R.id.sup_key_list, "蓝牙耳机真无线降噪");

        search(screen, "耳机");
        waitForList(screen, R.id.sup_list, "蓝牙耳机真无线降噪", "头戴式游戏耳机");
        // The default platform tab does not list the goods that appear only after switching to the
        // other platform's tab below.
        assertFalse(shown(screen, R.id.sup_list).contains("蓝牙耳机运动款"));

        Screens.tap(screen.findViewById(R.id.qmui_tab), "京东");
        waitForList(screen, R.id.sup_list, "蓝牙耳机运动款");
        assertFalse(shown(screen, R.id.sup_list).contains("头戴式游戏耳机"));
    }

    @Test
    public void suggestionsShowOnlyForTheLastTypedTextAndEachOnce() {
        SearchGoodActivity screen = openSearch(null);
        EditText box = screen.findViewById(R.id.et_search);
        box.setText("机");
        box.setText("耳机");
        waitForList(screen, R.id.sup_key_list, "头戴式游戏耳机");
        // The reply for the first text can come back after the reply for the second one, so the
        // test waits long enough for both to arrive before reading the list.
        Screens.settle(1000); // the reply for the first text comes in too
        List<String> words = Arrays.asList(shown(screen, R.id.sup_key_list).split("\n"));
        // The list must equal its own distinct, filtered copy in the same order, so it fails if
        // any suggestion appears twice or lacks the last typed word.
        assertEquals(words.stream().distinct().filter(w -> w.contains("耳机")).collect(Collectors.toList()), words);
    }

    @Test
    public void thePriceSortTogglesBetweenAscendingAndDescending() {
        SearchGoodActivity screen = openSearch(null);
        search(screen, "T恤");
        waitForList(screen, R.id.sup_list, "印花圆领T恤百搭", "冰丝速干运动T恤", "纯棉宽松短袖T恤女");

        // The first tap sorts by price ascending and the second reverses it, so the same three
        // titles must appear in the opposite order.
        screen.findViewById(R.id.ll_sort4).performClick();
        waitForOrder(screen, "印花圆领T恤百搭", "纯棉宽松短袖T恤女", "冰丝速干运动T恤");
        screen.findViewById(R.id.ll_sort4).performClick();
        waitForOrder(screen, "冰丝速干运动T恤", "纯棉宽松短袖T恤女", "印花圆领T恤百搭");
    }

    @Test
    public void aNewSearchAfterMorePagesStartsAtItsFirstPage() {
        SearchGoodActivity screen = openSearch(null);
        search(screen, "耳机");
        waitForList(screen, R.id.sup_list, "头戴式游戏耳机");
        ((RecyclerView) screen.findViewById(R.id.sup_list)).fling(0, 5000); // asks for the next page
        Screens.settle(1500);

        search(screen, "T恤");
        // All three titles must show again, which they would not if the new keyword were requested
        // from the page the previous search had reached.
        waitForList(screen, R.id.sup_list, "印花圆领T恤百搭", "冰丝速干运动T恤", "纯棉宽松短袖T恤女");
    }

    @Test
    public void goodsCardsShowCouponAndOriginalPriceOnlyWithACouponAndCommissionOnlyToTeamMembers() {
        Screens.loginDemo();
        SearchGoodActivity screen = openSearch(null);
        search(screen, "连衣裙");
        // With a coupon the card shows the coupon amount and the struck original price; the
        // commission text shows because the demo account is a team member.
        waitForList(screen, R.id.sup_list, "法式碎花连衣裙女夏季", "30元券", "¥129", "最高赚9.9");

        search(screen, "试用装");
        waitForList(screen, R.id.sup_list, "拉拉裤XL码试用装");
        // Goods without a coupon show neither the coupon nor the original price, so no coupon
        // label and no yen sign appear anywhere in that list.
        assertFalse(shown(screen, R.id.sup_list).contains("元券"));
        assertFalse(shown(screen, R.id.sup_list).contains("¥"));

        Screens.login("13800000002", "123456");
        SearchGoodActivity outsider = openSearch(null);
        search(outsider, "连衣裙");
        waitForList(outsider, R.id.sup_list, "法式碎花连衣裙女夏季", "30元券");
        // A different login still sees the coupon but not the commission line.
        assertFalse(shown(outsider, R.id.sup_list).contains("最高赚"));
    }

    @Test
    public void searchHistoryKeepsEachWordOnceNewestFirstUntilCleared() {
        SearchGoodActivity screen = openSearch(null);
        search(screen, "");
        // An empty keyword only raises the toast and adds nothing to history.
        assertEquals("关键词不能为空", ShadowToast.getTextOfLatestToast());
        search(screen, "耳机");
        search(screen, "T恤");
        search(screen, "耳机");
        // History is stored as comma-terminated words, newest first: searching the first word
        // again moves it to the front and does not add a duplicate, so three searches leave two
        // entries.
        assertEquals("耳机,T恤,", SPutils.getString(screen, "SearchGood", ""));

        SearchGoodActivity again = openSearch(null);
        // A newly opened screen reads the stored history, one word per chip in the fl_History
        // text.
        assertEquals("耳机\nT恤\n", shown(again, R.id.fl_History));
        again.findViewById(R.id.iv_del).performClick();
        // The confirm button of the delete dialog clears the history both on screen and in
        // storage, as the next freshly opened screen shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("", shown(again, R.id.fl_History));
        assertEquals("", shown(openSearch(null), R.id.fl_History));
    }

    @Test
    public void searchingOrTappingAHistoryWordLeavesTheWordsEndingWithItWhole() {
        SearchGoodActivity screen = openSearch(null);
        search(screen, "耳机");
        search(screen, "蓝牙耳机");
        search(screen, "耳机");
        // The shorter word is also the end of the longer one; both entries stay whole, and only
        // the repeated exact word moves to the front.
        assertEquals("耳机,蓝牙耳机,", SPutils.getString(screen, "SearchGood", ""));

        search(screen, "蓝牙耳机");
        // Tapping a history chip on a fresh screen searches that word. The order it leaves matches
        // searching it by hand: the tapped word first, the longer word kept.
        Screens.tap(openSearch(null).findViewById(R.id.fl_History), "耳机");
        assertEquals("耳机,蓝牙耳机,", SPutils.getString(screen, "SearchGood", ""));
    }

    @Test
    public void keywordSearchShowsResultsAndKeepsHistoryUntilCleared() throws Exception {
        Activity search = ServicesTest.fromHome("搜索");
        Screens.waitForText(search, "连衣裙");
        ((EditText) search.findViewById(R.id.et_search)).setText("连衣裙");
        // On this search page the search button starts a separate results screen instead of
        // filling a list in place.
        search.findViewById(R.id.tv_search).performClick();
        Intent next = Screens.nextStarted(search);
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        Activity results = Screens.open(next);
        waitForList(results, R.id.sup_list, "法式碎花连衣裙女夏季", "收腰显瘦长款连衣裙", "连衣裙夏季新款");
        assertFalse(shown(results, R.id.sup_list).contains("T恤"));

        // a second search there; the emptied list lays out (as a frame may) before the reply
        ((EditText) results.findViewById(R.id.et_search)).setText("耳机");
        results.findViewById(R.id.tv_search).performClick();
        View list = results.findViewById(R.id.sup_list);
        // These calls force a measure and layout pass at the list's current size while it is
        // empty, before the new reply arrives, as a real frame could do at that moment.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        waitForList(results, R.id.sup_list, "蓝牙耳机真无线降噪", "头戴式游戏耳机");
        // The old keyword's goods must be gone, so the new results replace the old list instead of
        // being added to it.
        assertFalse(shown(results, R.id.sup_list).contains("连衣裙"));

        SearchActivity again = Screens.open(SearchActivity.class, null);
        assertTrue(shown(again, R.id.fl_History).contains("连衣裙"));
        again.findViewById(R.id.iv_del).performClick();
        // Here the clearing is confirmed through the alert dialog's positive button, and after
        // that the search page closes itself.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor("the search page to close", again::isFinishing);
        assertEquals("", shown(Screens.open(SearchActivity.class, null), R.id.fl_History));
    }

    @Test
    public void aCategoryShowsItsGoodsOnTheChosenPlatformDownToItsSubCategories() throws Exception {
        MainActivity main = Screens.open(MainActivity.class, null);
        main.findViewById(R.id.rb_Shop).performClick();
        Screens.waitForText(main, "数码");
        Screens.tap(main.getWindow().getDecorView(), "数码");
        Screens.waitForText(main, "蓝牙耳机真无线降噪");
        // The shop tab's category starts on the default platform, so goods of the other platform
        // are not listed.
        assertFalse(Screens.texts(main.getWindow().getDecorView()).contains("蓝牙耳机运动款"));

        Screens.tap(main.getWindow().getDecorView(), "淘宝");
        // The platform picker is a popup window, found through the application's latest popup;
        // tv_pro2 is its second platform option.
        PopupWindow platforms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        platforms.getContentView().findViewById(R.id.tv_pro2).performClick();
        Screens.waitForText(main, "蓝牙耳机运动款");
        assertFalse(Screens.texts(main.getWindow().getDecorView()).contains("蓝牙耳机真无线降噪"));

        Screens.tap(main.getWindow().getDecorView(), "电脑周边");
        Intent next = Screens.nextStarted(main);
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        Activity category = Screens.open(next);
        // The sub-category's start intent carries a proNo, and the category screen uses it to list
        // only that sub-category's goods.
        assertEquals("000001000002", next.getStringExtra("proNo"));
        waitForList(category, R.id.sup_list, "机械键盘红轴104键");
        // A category's goods, as the test's name has them, reach down to its sub-categories; here
        // only the keyboard shows and the mouse does not.
        assertFalse(shown(category, R.id.sup_list).contains("静音无线鼠标"));
    }

    @Test
    public void aPlatformsGoodsComeByCategoryAndItsSearchStartsOnThatPlatform() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("title", "京东");
        extras.putString("proNo", "000001000002");
        GoodsActivity goods = Screens.open(GoodsActivity.class, extras);
        Screens.waitForText(goods, "防晒衣男款");
        Screens.tap(goods.findViewById(R.id.qmui_tab), "数码");
        Screens.waitForText(goods, "蓝牙耳机运动款");

        // The search icon hands the screen's proNo on, so the search that opens starts on that
        // same platform.
        goods.findViewById(R.id.iv_desc).performClick();
        Intent next = Screens.nextStarted(goods);
        assertEquals("000001000002", next.getStringExtra("proNo"));
        SearchGoodActivity search = (SearchGoodActivity) Screens.open(next);
        search(search, "耳机");
        waitForList(search, R.id.sup_list, "蓝牙耳机运动款");
        // On that platform the keyword finds only that platform's earphones, not the ones from the
        // default platform.
        assertFalse(shown(search, R.id.sup_list).contains("头戴式游戏耳机"));
    }

    @Test
    public void brandsComeByClassAndABrandShowsItsGoods() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("title", "品牌");
        Goods3Activity brands = Screens.open(Goods3Activity.class, extras);
        waitForList(brands, R.id.recyclerView, "花间集", "素衣坊", "棉时代");
        // The first tab asks for its brands twice; waiting lets both replies in, so neither can
        // replace the second tab's list after the switch.
        Screens.settle(1000); // the first tab's brands are asked for twice: let both replies in
        Screens.tap(brands.findViewById(R.id.qmui_tab), "数码");
        waitForList(brands, R.id.recyclerView, "极客派", "声悦");
        assertFalse(shown(brands, R.id.recyclerView).contains("花间集"));

        Screens.tap(brands.findViewById(R.id.recyclerView), "声悦");
        Intent next = Screens.nextStarted(brands);
        // The brand's name goes to the brand screen as the "name" extra, and that screen lists
        // only the brand's goods.
        assertEquals("声悦", next.getStringExtra("name"));
        Activity brand = Screens.open(next);
        waitForList(brand, R.id.sup_list, "蓝牙耳机真无线降噪", "头戴式游戏耳机", "蓝牙耳机运动款");
        assertFalse(shown(brand, R.id.sup_list).contains("机械键盘"));
    }
}
