/*
 * Checks local life under Robolectric against a local test server: the located city's deals by
 * category and keyword, a picked city kept for later visits, the flash-sale list, a deal page,
 * buying with a login and a one-unit limit, and the partner entries. Before each test the main
 * screen is opened once so a city is stored. openLocalLife and openDeal open a screen and wait for
 * its data. pick drives the city picker's lists, and bought reads the latest alert dialog to tell
 * the purchase's success apart from other dialogs.
 */
package com.brabenia.project.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabenia.project.R;
import com.brabenia.project.Screens;
import com.brabenia.project.ServerRule;
import com.brabenia.project.activity.CityActivity;
import com.brabenia.project.activity.LocalLifeActivity;
import com.brabenia.project.activity.LocalLifeDetailActivity;
import com.brabenia.project.activity.LoginActivity;
import com.brabenia.project.activity.MainActivity;
import com.brabenia.project.activity.ToGoActivity;
import com.brabenia.project.activity.WebView3Activity;
import com.brabenia.project.activity.XsmsActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** Local life: the city's deals by category, the city picker, the flash sale nearby, a deal and buying it. */
@RunWith(RobolectricTestRunner.class)
public class LocalLifeTest {

    /**
     * A class rule, so one server wraps the whole test class rather than each test.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Before
    public void startTheApp() {
        Screens.allowPermissions();
        Screens.onTop(MainActivity.class);
        // The main screen copies the region database and stores the located city (秦皇岛市), as on a phone.
        Screens.open(MainActivity.class, null);
        Screens.settle(300);
    }

    /** The home menu "身边优惠" opens local life hosted in ToGoActivity with flag "2". */
    private static ToGoActivity openLocalLife() {
        Bundle extras = new Bundle();
        extras.putString("flag", "2");
        ToGoActivity local = Screens.open(ToGoActivity.class, extras);
        // Waits for both the tab row and the flash-sale entry, so callers can tap either at once.
        Screens.waitForText(local, "热门");
        Screens.waitForText(local, "限时秒杀");
        return local;
    }


    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items must equal the name as whole values, so a partial match does not count; the
            // click passes no view, with position and id both i.
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails with the name when no item equals it.
        throw new AssertionError(name + " is not in the list");
    }

    /** Whether the purchase's success dialog is shown (the progress dialog before it is an AlertDialog too). */
    private static boolean bought() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a missing message into "null" rather than throwing, so any other or
        // empty dialog reads as not bought.
        return dialog != null && "恭喜你，抢购成功是否立即付款？".equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    private static LocalLifeDetailActivity openDeal(String proNo, String eventId, String name) {
        Bundle extras = new Bundle();
        extras.putString("proNo", proNo);
        extras.putString("eventId", eventId);
        // The proNo and eventId extras select the deal; the wait on its name means the page's
        // counts are filled before callers read them.
        LocalLifeDetailActivity deal = Screens.open(LocalLifeDetailActivity.class, extras);
        Screens.waitForText(deal, name);
        return deal;
    }

    @Test
    public void theLocatedCityShowsItsDealsAndACategoryTabNarrowsThem() {
        ToGoActivity local = openLocalLife();
        Screens.waitForText(local, "老街铜锅涮肉双人餐");
        String hot = Screens.shown(local);
        // The city label comes from the city stored in the setup, not from a pick.
        assertEquals("秦皇岛市", ((TextView) local.findViewById(R.id.tv_city)).getText().toString());
        // The tabs must appear as one run in this order, with hot first.
        assertTrue(hot, hot.contains("热门\n美食\n休闲娱乐\n丽人\n酒店住宿\n"));
        assertTrue(hot.contains("KTV欢唱3小时") && hot.contains("已抢31份") && hot.contains("仅剩40份"));
        assertFalse("another city's deal", hot.contains("北京烤鸭套餐"));

        Screens.tap(local.getWindow().getDecorView(), "美食");
        Screens.waitForText(local, "甜品饮品");
        String food = Screens.shown(local);
        // The food tab brings its own subcategory row, starting with all, and keeps the food
        // deals.
        assertTrue(food, food.contains("全部\n火锅\n海鲜\n甜品饮品\n") && food.contains("老街铜锅涮肉双人餐"));
        assertFalse(food.contains("KTV欢唱3小时"));

        Screens.tap(local.getWindow().getDecorView(), "海鲜");
        // Waits for a food deal outside seafood to go, since the seafood list loads
        // asynchronously.
        Screens.waitFor("the seafood deals alone", () -> !Screens.shown(local).contains("老街铜锅涮肉双人餐"));
        String seafood = Screens.shown(local);
        assertTrue(seafood, seafood.contains("海鲜大咖套餐") && seafood.contains("海鲜面双人套餐"));
    }

    @Test
    public void theCitysDealsStillShowWhenTheScreenIsRecreatedOnTheHotOrACategoryTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToGoActivity.class).putExtra("flag", "2");
        // A controller is used instead of Screens.open so the same screen can be recreated.
        ActivityController<ToGoActivity> local = Robolectric.buildActivity(ToGoActivity.class, intent).setup();
        Screens.waitForText(local.get(), "老街铜锅涮肉双人餐");
        // After recreate, local.get() is the new instance, so later waits read the rebuilt screen.
        local.recreate();
        Screens.waitForText(local.get(), "KTV欢唱3小时");
        assertTrue(Screens.shown(local.get()).contains("老街铜锅涮肉双人餐"));

        Screens.tap(local.get().getWindow().getDecorView(), "美食");
        Screens.waitForText(local.get(), "甜品饮品");
        // The second recreate starts from the food tab, to check that a category screen also
        // reloads its city's deals.
        local.recreate();
        // The recreated screen opens on the hot tab again, for the same city.
        Screens.waitForText(local.get(), "KTV欢唱3小时");
        String shown = Screens.shown(local.get());
        assertEquals("秦皇岛市", ((TextView) local.get().findViewById(R.id.tv_city)).getText().toString());
        assertTrue(shown, shown.contains("老街铜锅涮肉双人餐") && !shown.contains("北京烤鸭套餐"));
    }

    @Test
    public void aSearchedKeywordListsOnlyTheMatchingDeals() {
        ToGoActivity local = openLocalLife();
        Screens.waitForText(local, "老街铜锅涮肉双人餐");
        ((EditText) local.findViewById(R.id.et_eventName)).setText("海鲜");
        // The keyword is sent by the magnifier, not by the text change alone.
        local.findViewById(R.id.iv_search).performClick();
        Screens.waitFor("the matching deals alone", () -> !Screens.shown(local).contains("老街铜锅涮肉双人餐"));
        Screens.waitForText(local, "海鲜面双人套餐");
        String found = Screens.shown(local);
        assertTrue(found, found.contains("海鲜大咖套餐") && !found.contains("老街铜锅涮肉双人餐") && !found.contains("KTV欢唱3小时"));

        Screens.tap(local.getWindow().getDecorView(), "美食");
        Screens.waitForText(local, "甜品饮品");
        // The food tab keeps the keyword: it shows the seafood deal but not the other food deal.
        Screens.waitForText(local, "海鲜大咖套餐");
        assertFalse(Screens.shown(local).contains("老街铜锅涮肉双人餐"));
    }

    @Test
    public void aPickedCityReplacesTheDealsOnceAndIsKeptForTheNextVisit() throws Exception {
        ToGoActivity local = openLocalLife();
        local.findViewById(R.id.ll_selCity).performClick();
        // The city picker is started for a result, so its intent is taken from the shadow.
        Intent pickerIntent = Screens.nextStarted(local);
        assertEquals(CityActivity.class.getName(), pickerIntent.getComponent().getClassName());

        Activity picker = Screens.open(pickerIntent);
        pick(picker.findViewById(R.id.map_lv_province), "北京市");
        pick(picker.findViewById(R.id.map_lv_city), "北京市");
        // tv_desc confirms the pick and finishes the picker with its result.
        picker.findViewById(R.id.tv_desc).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver results by itself, so the picker's code and intent are
        // handed back here.
        shadowOf(local).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Screens.waitForText(local, "北京烤鸭套餐");
        String beijing = Screens.shown(local);
        // The label joins province and city, both the same name here.
        assertTrue(beijing.contains("北京市北京市"));
        assertFalse(beijing.contains("老街铜锅涮肉双人餐"));
        // The first and last index of the hot tab match only when the tabs are shown once, so the
        // pick does not add a second tab row.
        assertEquals("the tabs once", beijing.indexOf("热门"), beijing.lastIndexOf("热门"));

        ToGoActivity again = openLocalLife();
        Screens.waitForText(again, "北京烤鸭套餐");
        // A second visit shows the kept city's deals at once and starts no picker; null means
        // nothing was started.
        assertNull("no picker when a city is kept", shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theFlashSaleListsThatSalesDealsNearestFirstAndOpensOne() throws Exception {
        ToGoActivity local = openLocalLife();
        Screens.tap(local.getWindow().getDecorView(), "限时秒杀");
        Intent saleIntent = Screens.nextStarted(local);
        assertEquals(XsmsActivity.class.getName(), saleIntent.getComponent().getClassName());

        Activity sale = Screens.open(saleIntent);
        Screens.waitForText(sale, "老街铜锅涮肉双人餐");
        String nearest = Screens.shown(sale);
        // Nearest first: a deal in the stored city is listed before the next one.
        assertTrue(nearest, nearest.indexOf("老街铜锅涮肉双人餐") < nearest.indexOf("奶茶任选两杯"));
        RecyclerView list = sale.findViewById(R.id.sup_list);
        // Scrolling to the last item binds the farthest rows, which are not laid out at first.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.waitForText(sale, "北京烤鸭套餐");
        String farthest = Screens.shown(sale);
        // The Beijing deal, farthest away, comes after the local seafood deal.
        assertTrue(farthest, farthest.indexOf("海鲜大咖套餐") < farthest.indexOf("北京烤鸭套餐"));

        Screens.tap(sale.getWindow().getDecorView(), "海鲜大咖套餐");
        Intent dealIntent = Screens.nextStarted(sale);
        assertEquals(LocalLifeDetailActivity.class.getName(), dealIntent.getComponent().getClassName());
        Activity deal = Screens.open(dealIntent);
        Screens.waitForText(deal, "渔家海鲜坊");
        // The deal page shows the store's name and address.
        assertTrue(Screens.shown(deal).contains("北戴河区海宁路6号"));
    }

    @Test
    public void buyingADealCountsItAndShowsTheSuccess() {
        // Logged in first, since the buy button otherwise opens the login screen.
        Screens.loginDemo();
        LocalLifeDetailActivity deal = openDeal("000002000001", "1005", "奶茶任选两杯");
        assertTrue(Screens.shown(deal).contains("已抢购150份"));
        deal.findViewById(R.id.tv_buyGoods).performClick();
        // A method reference works for the wait condition because bought takes no arguments.
        Screens.waitFor("the success dialog", LocalLifeTest::bought);

        String after = Screens.shown(openDeal("000002000001", "1005", "奶茶任选两杯"));
        // A fresh page reloads from the server: the sold count goes from 150 to 151, and stock
        // reads 199.
        assertTrue(after, after.contains("已抢购151份") && after.contains("库存量199份"));
    }

    @Test
    public void buyingNeedsALoginAndOneUnitPerUser() throws Exception {
        LocalLifeDetailActivity deal = openDeal("000002000006", "1004", "海鲜面双人套餐");
        deal.findViewById(R.id.tv_buyGoods).performClick();
        // Logged out, buying opens the login screen and no purchase is made.
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(deal).getComponent().getClassName());

        Screens.loginDemo();
        deal = openDeal("000002000006", "1004", "海鲜面双人套餐");
        deal.findViewById(R.id.tv_buyGoods).performClick();
        Screens.waitFor("the first purchase", LocalLifeTest::bought);
        // Clears the latest dialog so the first success cannot satisfy bought again.
        ShadowAlertDialog.reset();
        deal.findViewById(R.id.tv_buyGoods).performClick();
        Screens.waitFor("the refusal", () -> "每人限购1份".equals(ShadowToast.getTextOfLatestToast()));
        // The second buy shows the one-per-user toast and no success dialog.
        assertFalse(bought());
        // Only the first purchase is counted: the reloaded page shows 59 sold.
        assertTrue(Screens.shown(openDeal("000002000006", "1004", "海鲜面双人套餐")).contains("已抢购59份"));
    }

    @Test
    public void anAreaEntryNeedsALoginAndThenOpensItsPartnerPage() throws Exception {
        ToGoActivity local = openLocalLife();
        Screens.tap(local.getWindow().getDecorView(), "美团生活");
        // Logged out, a partner entry leads to login instead of its page.
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(local).getComponent().getClassName());

        Screens.loginDemo();
        local = openLocalLife();
        Screens.tap(local.getWindow().getDecorView(), "美团外卖");
        Intent web = Screens.nextStarted(local);
        assertEquals(WebView3Activity.class.getName(), web.getComponent().getClassName());
        // After login the entry opens in-app web view with a link whose query carries these
        // parameters.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("aid=4882&euid=1&"));
    }

    @Test
    public void theLocalLifeMenuListsThePartnerEntries() throws Exception {
        LocalLifeActivity life = Screens.open(LocalLifeActivity.class, null);
        Screens.waitForText(life, "饿了么");
        Screens.tap(life.getWindow().getDecorView(), "美团生活");
        Intent web = Screens.nextStarted(life);
        assertEquals(WebView3Activity.class.getName(), web.getComponent().getClassName());
        // The menu passes the configured link through unchanged.
        assertEquals("https://i.meituan.example/", web.getStringExtra("url"));
    }
}
