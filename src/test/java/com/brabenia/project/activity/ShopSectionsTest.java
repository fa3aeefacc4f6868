/*
 * Robolectric tests for the shop's section screens, opened either from the shop tab's entries or
 * directly by class, all backed by the class's shared server. Helpers poll the whole screen's text
 * for given strings, find the n-th goods row by whether it has a title view, and find flash-sale
 * rows by their buy label across every page of the pager. Each test waits for a section's data,
 * switches a tab or filter, and checks which titles show. It then taps a row or entry and checks
 * the screen it starts, the extras or url it passes, or a toast when nothing starts.
 */
package com.brabenia.project.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brabenia.project.R;
import com.brabenia.project.Screens;
import com.brabenia.project.ServerRule;
import com.brabenia.project.adapter.TikTokAdapter;
import com.dueeeke.videoplayer.player.VideoView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.google.android.material.tabs.TabLayout;

/**
 * The shop's sections: hot lists and product videos, flash sale, remote-area free
 * shipping, mother and baby, partner malls, coupons, financial supermarket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ShopSectionsTest {

    /**
     * One server for the whole class; every section screen here loads its lists from it.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();


    private static void waitFor(Activity screen, String... texts) {
        // Polls the text of the whole screen, so a string anywhere on it counts. All strings must
        // be present at the same moment.
        Screens.waitFor(String.join(", ", texts), () -> {
            String all = Screens.shown(screen);
            for (String text : texts) {
                if (!all.contains(text)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The hot section that the shop tab's entry opens, once the tab has loaded that section. */
    private static Activity openSection(int entry) throws Exception {
        MainActivity main = Screens.open(MainActivity.class, null);
        main.findViewById(R.id.rb_Shop).performClick();
        // A one-element array lets the lambda store the intent it captures, since the lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        Screens.waitFor("the section's goods", () -> {
            // The entry is tapped again on every poll because its intent carries the "data" extra
            // only after the shop tab has loaded that section. Each tap starts a new intent, and
            // the loop stops at the first one that has it.
            main.findViewById(entry).performClick();
            next[0] = shadowOf(main).getNextStartedActivity();
            return next[0].getStringExtra("data") != null;
        });
        return Screens.open(next[0]);
    }

    /** The n-th (from 0) row of a list that shows goods titles. */
    private static View row(Activity screen, int n) {
        ViewGroup list = screen.findViewById(R.id.sup_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children that have a title view count as goods rows, and n is decremented only
            // on those, so headers and other rows are skipped. With n = 1 the first titled row
            // brings n to 0 and the second one is returned.
            if (list.getChildAt(i).findViewById(R.id.tv_title1) != null && n-- == 0) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + n);
    }

    /** A flash-sale row (of any slot's page) whose buy label starts with the text. */
    private static View flashSaleRow(Activity sale, String label) {
        ViewGroup pager = sale.findViewById(R.id.qmui_vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager's children are the slot pages that exist at the moment, and each is
            // searched through its own goods list.
            ViewGroup list = pager.getChildAt(i).findViewById(R.id.sup_list);
            for (int j = 0; j < list.getChildCount(); j++) {
                View msq = list.getChildAt(j).findViewById(R.id.tv_msq);
                // The label is matched on its start only, so the short text that opens the selling
                // label matches a selling row, and the coming label matches a row of the coming
                // slot.
                if (msq != null && Screens.texts(msq).startsWith(label)) {
                    return list.getChildAt(j);
                }
            }
        }
        throw new AssertionError("no row labelled " + label);
    }

    @Test
    public void theHotListRanksGoodsBySalesOrPopularityAndOpensTheirDetail() throws Exception {
        Activity ranking = openSection(R.id.ll_rmbd);
        View list = ranking.findViewById(R.id.fl_content);
        Screens.waitFor("sales", () -> Screens.texts(list).contains("热卖"));
        ranking.findViewById(R.id.rb_ssrqb).performClick();
        // The switch is done only once the sales label is gone as well, which excludes a moment
        // where old and new rows show together.
        Screens.waitFor("popularity", () -> Screens.texts(list).contains("人气") && !Screens.texts(list).contains("热卖"));

        row(ranking, 0).performClick();
        assertEquals(ShopDetailActivity.class.getName(), Screens.nextStarted(ranking).getComponent().getClassName());
    }

    @Test
    public void nineNineFreeShippingListsCheapGoodsByCategory() throws Exception {
        Activity by99 = openSection(R.id.ll_by99);
        waitFor(by99, "美食", "数码");
        Screens.tap(by99.findViewById(R.id.qmui_tab), "数码");
        waitFor(by99, "液态硅胶手机壳", "20W快充数据线两条装");
        // After the category switch, goods from the first category and goods the current category
        // leaves out must both be gone.
        assertFalse(Screens.shown(by99).contains("网红小零食大礼包"));
        assertFalse(Screens.shown(by99).contains("磁吸无线充电器"));
    }

    @Test
    public void aProductVideoRowPlaysThatGoodsVideoFullScreen() throws Exception {
        Activity videos = openSection(R.id.ll_dhsp);
        waitFor(videos, "抖货视频", "元券");
        // The title is stripped of surrounding whitespace so it can be found inside the player
        // page's text.
        String title = Screens.texts(row(videos, 1).findViewById(R.id.tv_title1)).strip();
        row(videos, 1).performClick();
        Intent next = Screens.nextStarted(videos);
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());

        Activity player = Screens.open(next);
        RecyclerView pages = player.findViewById(R.id.rv);
        Screens.waitFor("the video to play", () -> pages.getChildCount() > 0
                && ((TikTokAdapter.VideoHolder) pages.getChildAt(0).getTag()).mPlayerContainer.getChildAt(0) instanceof VideoView);
        assertTrue(Screens.texts(pages.getChildAt(0)).contains(title));
    }

    @Test
    public void theFlashSaleSellsTheCurrentSlotAndOnlyAnnouncesTheComingOnes() throws Exception {
        XsqgActivity sale = Screens.open(XsqgActivity.class, null);
        waitFor(sale, "已开抢", "抢购中", "即将开抢", "元券");
        TabLayout slots = sale.findViewById(R.id.tabLayout);
        // The tab at index 2 is selected when the screen opens, and the test treats it as the
        // current slot.
        assertEquals(2, slots.getSelectedTabPosition());
        flashSaleRow(sale, "抢").performClick();
        assertEquals(ShopDetailActivity.class.getName(), Screens.nextStarted(sale).getComponent().getClassName());

        // Index 3 is the next slot; its rows carry the coming label and cannot be bought yet.
        slots.getTabAt(3).select();
        Screens.waitFor("the coming slot", () -> Screens.texts(sale.findViewById(R.id.qmui_vp)).contains("即将开"));
        flashSaleRow(sale, "即将开").performClick();
        assertEquals("即将开抢，请耐心等待", ShadowToast.getTextOfLatestToast());
        // Tapping a coming row only shows the toast: peek finds no new started screen.
        assertNull(shadowOf(sale).peekNextStartedActivity());
    }

    @Test
    public void remoteAreaFreeShippingListsItsGoodsByCategory() {
        PybyActivity pyby = Screens.open(PybyActivity.class, null);
        waitFor(pyby, "女装", "数码", "复古格纹衬衫连衣裙");
        Screens.tap(pyby.findViewById(R.id.qmui_tab), "数码");
        waitFor(pyby, "蓝牙耳机真无线降噪", "蓝牙耳机运动款");
    }

    @Test
    public void motherAndBabyShowsEachEventsGoods() throws Exception {
        // The shop tab's last event (below the refresh header) is a mother-and-baby one.
        MainActivity main = Screens.open(MainActivity.class, null);
        main.findViewById(R.id.rb_Shop).performClick();
        RecyclerView events = main.findViewById(R.id.sup_hd_list);
        // The holder at adapter position 6 exists only after the events have loaded and been laid
        // out, so it is polled. The tall screen from the test config lets that position be laid
        // out without scrolling.
        Screens.waitFor("the events", () -> events.findViewHolderForAdapterPosition(6) != null);
        events.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.iv_icon).performClick();
        Activity zone = Screens.open(Screens.nextStarted(main));
        waitFor(zone, "儿童遥控汽车", "儿童积木桶装");
        assertFalse(Screens.shown(zone).contains("婴儿配方奶粉3段800g"));
        Screens.tap(zone.findViewById(R.id.qmui_tab), "奶粉尿裤");
        waitFor(zone, "婴儿配方奶粉3段800g", "超薄透气纸尿裤L码");
    }

    @Test
    public void aPartnerMallOpensOnlyForALoggedInUser() throws Exception {
        MallMoreActivity malls = Screens.open(MallMoreActivity.class, null);
        waitFor(malls, "综合商城", "唯品优选", "考拉海淘");
        Screens.tap(malls.findViewById(R.id.qmui_tab), "生活服务");
        waitFor(malls, "生鲜到家", "家政服务");
        Screens.tap(malls.getWindow().getDecorView(), "家政服务");
        // Without a login the mall tap sends the user to the login screen instead.
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(malls).getComponent().getClassName());

        Screens.loginDemo();
        Screens.tap(malls.getWindow().getDecorView(), "家政服务");
        Intent web = Screens.nextStarted(malls);
        assertEquals(WebView3Activity.class.getName(), web.getComponent().getClassName());
        // After logging in, the same tap opens the mall's url in the in-app browser.
        assertEquals("https://home.mall.example/", web.getStringExtra("url"));
    }

    @Test
    public void couponsOfGoodsBySearchAndPlatformAndLocalCouponsByType() throws Exception {
        CouponActivity coupons = Screens.open(CouponActivity.class, null);
        waitFor(coupons, "网购券", "出行券", "明前龙井绿茶");

        EditText search = coupons.findViewById(R.id.et_search);
        search.setText("耳机");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search result must contain the searched goods and must no longer show the default
        // list's tea.
        Screens.waitFor("the found coupons", () -> Screens.shown(coupons).contains("蓝牙耳机真无") && !Screens.shown(coupons).contains("明前龙井"));
        coupons.findViewById(R.id.ll_sort1).performClick();
        // The platform filter is the popup opened by the first sort option; tv_pro2 is its second
        // platform.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pro2).performClick();
        Screens.waitFor("JD's coupons", () -> Screens.shown(coupons).contains("蓝牙耳机运动") && !Screens.shown(coupons).contains("蓝牙耳机真无"));

        Screens.tap(coupons.findViewById(R.id.qmui_tab), "出行券");
        waitFor(coupons, "打车券5元", "高铁票立减5元");
        Screens.tap(coupons.getWindow().getDecorView(), "打车券5元");
        Intent web = Screens.nextStarted(coupons);
        assertEquals(WebView3Activity.class.getName(), web.getComponent().getClassName());
        // A local coupon opens its own url in the in-app browser.
        assertEquals("https://coupon.local.example/c/808", web.getStringExtra("url"));
    }

    @Test
    public void theFinancialSupermarketListsCardsLoansAndInsuranceByType() throws Exception {
        FinancialSupermarketActivity finance = Screens.open(FinancialSupermarketActivity.class, null);
        waitFor(finance, "信用卡", "贷款", "保险", "白金信用卡");
        // The top-level type tabs sit in qmui_title, while insurance kinds are then tapped by
        // their text anywhere on the screen.
        Screens.tap(finance.findViewById(R.id.qmui_title), "保险");
        waitFor(finance, "健康险", "旅游险", "百万医疗险");
        Screens.tap(finance.getWindow().getDecorView(), "旅游险");
        // Choosing the travel kind must replace the list, so the previous kind's product has to be
        // gone.
        Screens.waitFor("travel insurance", () -> Screens.shown(finance).contains("境外旅游险") && !Screens.shown(finance).contains("百万医疗险"));

        Screens.tap(finance.getWindow().getDecorView(), "境外旅游险");
        Intent web = Screens.nextStarted(finance);
        assertEquals(WebView3Activity.class.getName(), web.getComponent().getClassName());
        // The product's apply url opens in the in-app browser.
        assertEquals("https://finance.apply.example/p/10", web.getStringExtra("url"));
    }
}
