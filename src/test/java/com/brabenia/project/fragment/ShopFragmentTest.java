/*
 * Checks the shop tab and shop page under Robolectric against a local test server: goods come back
 * after recreation, the flash-sale countdown matches the next two-hour slot and ticks, the menu
 * entries start their screens with the expected extras, and an event opens its link in-app web
 * view. openShopTab opens the main screen on the shop tab and waits for several sections to load.
 * countdown turns the countdown view's texts into seconds.
 */
package com.brabenia.project.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brabenia.project.R;
import com.brabenia.project.Screens;
import com.brabenia.project.ServerRule;
import com.brabenia.project.activity.Goods3Activity;
import com.brabenia.project.activity.MainActivity;
import com.brabenia.project.activity.R9DWCTActivity;
import com.brabenia.project.activity.SearchGoodActivity;
import com.brabenia.project.activity.ToGoActivity;
import com.brabenia.project.activity.WebView3Activity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

/** The shop tab: mall home with banner, icon menu, flash-sale countdown, hot lists, events, guess-you-like. */
@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

    /**
     * A class rule, so one server wraps the whole test class rather than each test.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    private static MainActivity openShopTab() {
        MainActivity main = Screens.open(MainActivity.class, null);
        main.findViewById(R.id.rb_Shop).performClick();
        View root = main.getWindow().getDecorView();
        // The three texts come from different sections, so the wait ends only when all of them
        // have loaded.
        Screens.waitFor("the mall", () -> {
            String shown = Screens.texts(root);
            return shown.contains("女装") && shown.contains("天猫超市") && shown.contains("元券");
        });
        return main;
    }

    /** Seconds left that the countdown shows (day, hour, minute, second boxes). */
    private static long countdown(View timeView) {
        // The view's texts are joined with newlines, with a text between each pair of number
        // boxes, so the numbers are at indexes 0, 2, 4 and 6.
        String[] parts = Screens.texts(timeView).split("\n");
        // Days, hours, minutes, seconds in that order, for example 0, 1, 30, 5 gives
        // ((0*24+1)*60+30)*60+5 = 5405.
        return ((Long.parseLong(parts[0]) * 24 + Long.parseLong(parts[2])) * 60 + Long.parseLong(parts[4])) * 60 + Long.parseLong(parts[6]);
    }

    @Test
    public void theShopPageShowsItsGoodsAgainWhenTheScreenIsRecreated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToGoActivity.class).putExtra("flag", "1");
        // A controller is used instead of Screens.open so the same screen can be recreated.
        ActivityController<ToGoActivity> shop = Robolectric.buildActivity(ToGoActivity.class, intent).setup();
        Screens.waitForText(shop.get(), "法式碎花连衣裙女夏季");
        // After recreate, shop.get() is the new instance, so the wait reads the rebuilt screen.
        shop.recreate();
        Screens.waitForText(shop.get(), "法式碎花连衣裙女夏季");
    }

    @Test
    public void shopTabCountsDownToTheNextFlashSaleAndOpensItsEntries() throws Exception {
        MainActivity main = openShopTab();

        // The flash sale runs in two-hour slots: the countdown ends at the next even hour.
        LocalDateTime now = LocalDateTime.now();
        // The hour is rounded down to even, then 2 hours are added: at 13:25 the end is 12:00 plus
        // 2, which is 14:00; at 14:10 it is 16:00.
        LocalDateTime end = now.truncatedTo(ChronoUnit.HOURS).withHour(now.getHour() / 2 * 2).plusHours(2);
        View time = main.findViewById(R.id.tdv_time);
        // The countdown may still read zeros before its data arrives.
        Screens.waitFor("the countdown", () -> countdown(time) > 0);
        long expected = ChronoUnit.SECONDS.between(LocalDateTime.now(), end);
        // Up to 3 seconds of slack covers the time between the view's update and this reading.
        assertTrue(Screens.texts(time), Math.abs(countdown(time) - expected) <= 3);
        long before = countdown(time);
        // Shows the countdown is running, not just set once.
        Screens.waitFor("the countdown to tick", () -> countdown(time) < before);

        Screens.tap(main.getWindow().getDecorView(), "品牌");
        Intent brands = Screens.nextStarted(main);
        assertEquals(Goods3Activity.class.getName(), brands.getComponent().getClassName());
        // The brand entry opens the goods list titled with its label.
        assertEquals("品牌", brands.getStringExtra("title"));

        // The entry hands on what its own request (the 9.9 goods) brought; tap until that has come.
        Intent[] started = new Intent[1];
        // A click before the data arrives starts the screen without cids; each round consumes the
        // started intent and clicks again, and the array carries the last one out of the lambda.
        Screens.waitFor("the 9.9 goods", () -> {
            main.findViewById(R.id.ll_by99).performClick();
            started[0] = shadowOf(main).getNextStartedActivity();
            return started[0].getStringExtra("cids") != null;
        });
        Intent by99 = started[0];
        assertEquals(R9DWCTActivity.class.getName(), by99.getComponent().getClassName());
        // The title extra is checked as an int, 5.
        assertEquals(5, by99.getIntExtra("title", 0));
        assertTrue(by99.getStringExtra("cids").contains("美食"));

        main.findViewById(R.id.rl_search).performClick();
        Intent search = Screens.nextStarted(main);
        assertEquals(SearchGoodActivity.class.getName(), search.getComponent().getClassName());
        // The search bar passes an empty keyword.
        assertEquals("", search.getStringExtra("keyword"));
    }

    @Test
    public void aJdEventOpensItsPromotionLinkInTheInAppBrowserWithoutTheJdApp() throws Exception {
        Screens.loginDemo();
        MainActivity main = openShopTab();
        ViewGroup events = main.findViewById(R.id.sup_hd_list);
        // Waits until at least one event row with an icon is bound.
        Screens.waitFor("the events", () -> events.findViewById(R.id.iv_icon) != null);
        // The second event is a JD one.
        int seen = 0;
        for (int i = 0; i < events.getChildCount(); i++) {
            View icon = events.getChildAt(i).findViewById(R.id.iv_icon);
            // Counts only rows with an icon and clicks the second of them, once; the loop goes on
            // but clicks nothing more.
            if (icon != null && ++seen == 2) {
                icon.performClick();
            }
        }
        Intent web = Screens.nextStarted(main);
        assertEquals(WebView3Activity.class.getName(), web.getComponent().getClassName());
        assertEquals("京东", web.getStringExtra("title"));
        String url = web.getStringExtra("url");
        assertNotNull(url);
        // The link is checked by its prefix and the page it leads to.
        assertTrue(url, url.startsWith("https://union-click.jd.example/jdc?p=") && url.contains("food.html"));
    }
}
