/*
 * Checks that a fragment inside the main pager builds its content only when it is first shown, and
 * only once. The same kind of fragment placed alone by FragmentContentActivity loads at once. The
 * shop page's inner ViewPager having no adapter is the sign that the page has not loaded.
 */
package com.brabenia.project.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brabenia.project.R;
import com.brabenia.project.Screens;
import com.brabenia.project.ServerRule;
import com.brabenia.project.activity.FragmentContentActivity;
import com.brabenia.project.activity.MainActivity;
import com.brabenia.project.fragment.ShopFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LazyFragmentTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void aPagerPageLoadsOnceWhenFirstShownAndAPlacedFragmentAtOnce() {
        Screens.allowPermissions();
        MainActivity main = Screens.open(MainActivity.class, null);
        Screens.waitForText(main, "教育培训");
        // The pager has made the shop page beside the home page, but it has not loaded it.
        ShopFragment shop = (ShopFragment) main.getSupportFragmentManager().findFragmentByTag("ShopFragment");
        ViewPager shopPages = shop.getView().findViewById(R.id.noScrollVP);
        // The shop fragment exists and its view has been made, yet its inner pager still has no
        // adapter.
        assertNull(shopPages.getAdapter());

        main.findViewById(R.id.rb_Shop).performClick();
        Screens.waitForText(main, "热门");
        PagerAdapter loaded = shopPages.getAdapter();
        assertNotNull(loaded);
        main.findViewById(R.id.rb_Home).performClick();
        main.findViewById(R.id.rb_Shop).performClick();
        Screens.settle(300);
        // Leaving and returning keeps the same adapter object, so the page did not load a second
        // time.
        assertSame(loaded, shopPages.getAdapter());

        Bundle extras = new Bundle();
        extras.putString("FragmentName", "HomeFragment");
        // Opened by FragmentName with no pager around it, the home fragment shows its content
        // without being switched to.
        FragmentContentActivity placed = Screens.open(FragmentContentActivity.class, extras);
        Screens.waitForText(placed, "教育培训");
    }
}
