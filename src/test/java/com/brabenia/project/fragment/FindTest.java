/*
 * Drives the discover tab of the main screen under Robolectric against a local test server, and
 * checks the feed, search, likes, reports, the same-city and follow tabs, picture layouts and the
 * typed section pages. openFind opens the main screen on that tab and waits for a bound feed row.
 * page and list then find a child page of the FindFragment tab and its list, and row, likes and
 * pictures read what the shown rows display. search goes through the separate search screen and
 * hands its result back by hand. post writes rows straight into the server's state before a screen
 * loads them.
 */
package com.brabenia.project.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabenia.project.R;
import com.brabenia.project.Screens;
import com.brabenia.project.ServerRule;
import com.brabenia.project.activity.BrowseActivity;
import com.brabenia.project.activity.FindSearchActivity;
import com.brabenia.project.activity.FragmentContentActivity;
import com.brabenia.project.activity.MainActivity;
import com.brabenia.project.activity.QzMoreActivity;
import com.brabenia.project.activity.SeeActivity;
import com.google.gson.JsonObject;
import com.shenl.utils.MyUtils.SPutils;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The discover tab: the feed, search, likes, reports, the same-city feed and the circles I follow. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {

    /**
     * A class rule, so one server wraps the whole test class rather than each test; post below
     * adds rows to this same server's state.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Before
    public void allowAsOnAPhone() {
        // Runs before every test, ahead of any screen being opened.
        Screens.allowPermissions();
    }

    /** The main screen on its discover tab, its first feed loaded. */
    private static MainActivity openFind() {
        MainActivity main = Screens.open(MainActivity.class, null);
        // Tapping the radio button is what swaps the discover tab in; the FindFragment tab is not
        // there until then.
        main.findViewById(R.id.rb_Find).performClick();
        // Waits past page creation until a row with a like button is bound, so callers can read
        // feed rows at once.
        Screens.waitFor("the discover feed", () -> page(main, Find_Fx_Fragment.class) != null
                && list(main, Find_Fx_Fragment.class).findViewById(R.id.ll_addlike) != null);
        return main;
    }

    private static Fragment page(MainActivity main, Class<? extends Fragment> type) {
        // A page counts only once its view exists, so null means not created or not yet laid out;
        // the waits test for null before they call list.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof FindFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(page) && page.getView() != null) {
                        return page;
                    }
                }
            }
        }
        return null;
    }

    private static RecyclerView list(MainActivity main, Class<? extends Fragment> type) {
        // Needs the page to exist and fails with a NullPointerException otherwise, which is why
        // the same-city and follow tests wait on page first.
        return page(main, type).getView().findViewById(R.id.sup_list);
    }

    /** The shown row of the list that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Checks only the list's current children, that is, the rows laid out now; a row scrolled
        // away is not found, and the failure lists every shown text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in\n" + Screens.texts(list));
    }

    private static String likes(View row) {
        return ((TextView) row.findViewById(R.id.tv_likeCount)).getText().toString();
    }

    /** The pictures that a row's picture grid shows. */
    private static int pictures(RecyclerView grid) {
        int count = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A cell counts when it holds an image view, so a grid with no children gives 0.
            count += grid.getChildAt(i).findViewById(R.id.iv_img) != null ? 1 : 0;
        }
        return count;
    }

    /** Searches through the search screen, as the magnifier on the discover tab does. */
    private static void search(MainActivity main, String text) throws Exception {
        // The magnifier starts the search screen for a result; the intent is taken from the shadow
        // and the class it names is checked before the screen is built.
        main.findViewById(R.id.iv_search).performClick();
        Intent searchIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FindSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        // The keyword is typed with a space on each side, so the matches below also depend on how
        // blanks around it are handled.
        Activity searchScreen = Screens.open(searchIntent);
        ((EditText) searchScreen.findViewById(R.id.et_search)).setText(" " + text + " ");
        searchScreen.findViewById(R.id.tv_search).performClick();
        assertTrue(searchScreen.isFinishing());
        // Robolectric does not deliver the result by itself: the finished screen's code and intent
        // are handed to the main screen here, which then reloads its feed.
        shadowOf(main).receiveResult(searchIntent, shadowOf(searchScreen).getResultCode(), shadowOf(searchScreen).getResultIntent());
    }

    @Test
    public void theFeedShowsTheNewestPostsAndASearchNarrowsIt() throws Exception {
        MainActivity main = openFind();
        // The announcement is expected among the first bound rows, which holds only when the feed
        // opens on the newest posts.
        assertTrue("the newest first", Screens.texts(list(main, Find_Fx_Fragment.class)).contains("官方公告：千社圈子使用指南"));

        search(main, "海鲜");
        Screens.waitFor("the search result", () -> Screens.texts(list(main, Find_Fx_Fragment.class)).contains("探店 | 海港区这家海鲜面"));
        // The search replaces the feed rather than adding to it, so rows outside the keyword must
        // be gone.
        assertFalse(Screens.texts(list(main, Find_Fx_Fragment.class)).contains("官方公告"));
    }

    @Test
    public void aLikeIsCountedOnceAndUndone() {
        // Logged in before the feed loads, so each row carries this user's like state.
        Screens.loginDemo();
        View post = row(list(openFind(), Find_Fx_Fragment.class), "官方公告");
        post.findViewById(R.id.ll_addlike).performClick();
        // The count goes from 66 to 67 on this row in place, without a reload.
        Screens.waitFor("the like", () -> "67".equals(likes(post)));

        View again = row(list(openFind(), Find_Fx_Fragment.class), "官方公告");
        // A fresh main screen reloads from the server and still shows 67, not 68, so the like is
        // stored once for this user.
        assertEquals("the like is kept once", "67", likes(again));
        again.findViewById(R.id.ll_addlike).performClick();
        // A second tap on a liked post removes the like, 67 back to 66, and the last line checks
        // that a reload keeps 66.
        Screens.waitFor("the like undone", () -> "66".equals(likes(again)));
        assertEquals("66", likes(row(list(openFind(), Find_Fx_Fragment.class), "官方公告")));
    }

    @Test
    public void aReportedPostLeavesTheReportersFeedOnly() {
        // The report is tied to this account, which is what the last two checks rely on.
        Screens.login("13800000001", "123456");
        MainActivity main = openFind();
        row(list(main, Find_Fx_Fragment.class), "官方公告").findViewById(R.id.iv_feedback).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        Screens.tap(reasons.getWindow().getDecorView(), "垃圾广告");
        // The toast marks the end of the report and list filtering, so the dialog and list checks
        // after it are not racing the request.
        Screens.waitFor("the post hidden", () -> "对列表数据过滤完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reasons.isShowing());
        assertFalse(Screens.texts(list(main, Find_Fx_Fragment.class)).contains("官方公告"));

        // A new main screen reloads the feed, so the post stays hidden because of stored state,
        // not just the local filter.
        assertFalse("still hidden on the next visit", Screens.texts(list(openFind(), Find_Fx_Fragment.class)).contains("官方公告"));
        // Clearing the stored token leaves the next screen logged out, standing in for any other
        // viewer.
        SPutils.putString(main, "token", "");
        assertTrue("others still see it", Screens.texts(list(openFind(), Find_Fx_Fragment.class)).contains("官方公告"));
    }

    @Test
    public void theSameCityTabShowsOnlyThisCitysPosts() {
        // System properties are JVM-wide, so they are set before the screen opens and cleared in
        // finally to keep later tests from seeing this city.
        System.setProperty("location.province", "北京市");
        System.setProperty("location.city", "北京市");
        try {
            MainActivity main = openFind();
            Screens.tap(main.getWindow().getDecorView(), "同城");
            // Waits on page before list, since list fails while the same-city page has no view.
            Screens.waitFor("the same-city feed", () -> page(main, Find_Tc_Fragment.class) != null
                    && Screens.texts(list(main, Find_Tc_Fragment.class)).contains("领券技巧"));
            String city = Screens.texts(list(main, Find_Tc_Fragment.class));
            assertFalse("another city's post", city.contains("今天入手的碎花连衣裙"));
            // Posts without a city are left out as well as other cities' posts.
            assertFalse("a post without a city", city.contains("官方公告"));
        } finally {
            System.clearProperty("location.province");
            System.clearProperty("location.city");
        }
    }

    @Test
    public void theFollowTabShowsTheCirclesIFollowAndTheirPosts() throws Exception {
        MainActivity main = openFind();
        Screens.tap(main.getWindow().getDecorView(), "关注");
        Screens.waitFor("the follow tab", () -> page(main, Find_Qz_Fragment.class) != null
                && Screens.texts(page(main, Find_Qz_Fragment.class).getView()).contains("关注更多"));
        View tab = page(main, Find_Qz_Fragment.class).getView();
        RecyclerView circles = tab.findViewById(R.id.sup_qzList);
        // With nobody logged in the circle strip has one cell, the way to more circles.
        assertEquals("logged out: only the way to more circles", 1, circles.getAdapter().getItemCount());

        Screens.loginDemo();
        // After login the strip rebinds to three cells with the first circle's name first; the
        // test waits because the reload is asynchronous.
        Screens.waitFor("my circles", () -> circles.getAdapter().getItemCount() == 3
                && Screens.texts(circles).startsWith("好物分享\n"));
        Screens.waitFor("their posts", () -> Screens.texts(tab.findViewById(R.id.sup_list)).contains("今天入手的碎花连衣裙"));
        // The post list under the strip holds only the followed circles' posts, so the
        // announcement is absent.
        assertFalse(Screens.texts(tab.findViewById(R.id.sup_list)).contains("官方公告"));

        // The third cell may not be laid out yet; scrolling to position 2 binds it before its text
        // is tapped.
        circles.scrollToPosition(2);
        Screens.waitFor("the last cell", () -> Screens.texts(circles).contains("关注更多"));
        Screens.tap(circles, "关注更多");
        // The more-circles cell starts its screen for a result.
        assertEquals(QzMoreActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** Adds a post to the server, newest of all, with that many pictures. */
    private static void post(String title, int pictures) {
        // Builds a comma-separated URL list with no leading comma; 2 pictures give
        // origin/img/layout0.png,origin/img/layout1.png, and 0 pictures give an empty string.
        StringBuilder urls = new StringBuilder();
        for (int i = 0; i < pictures; i++) {
            urls.append(i == 0 ? "" : ",").append(SERVER.server.state.origin).append("/img/layout").append(i).append(".png");
        }
        JsonObject post = new JsonObject();
        post.addProperty("id", SERVER.server.state.nextId());
        post.addProperty("userId", 2);
        post.addProperty("communityId", 5);
        post.addProperty("title", title);
        post.addProperty("content", title);
        post.addProperty("summary", title);
        post.addProperty("picUrl", urls.toString());
        // Type "3" is used only with no pictures and "1" otherwise.
        post.addProperty("type", pictures == 0 ? "3" : "1");
        post.addProperty("cityCode", "130300");
        // Subtracting the picture count gives the four layout posts distinct times: 0 pictures is
        // 1600000000000 and 5 pictures is 1599999999995.
        post.addProperty("createTime", 1600000000000L - pictures);
        // The five counters are all set to 0.
        for (String count : new String[]{"likeCount", "seeCount", "discussCount", "isEssence", "isBackstage"}) {
            post.addProperty(count, 0);
        }
        SERVER.server.state.table("posts").add(post);
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    public void feedRowsLayOutNoneOneFourOrMorePictures() throws Exception {
        post("版式无图", 0);
        post("版式一图", 1);
        post("版式四图", 4);
        post("版式五图", 5);
        MainActivity main = openFind();
        search(main, "版式");
        // Both parts are needed: the last post has arrived, and the older feed rows are gone.
        Screens.waitFor("the four posts", () -> Screens.texts(list(main, Find_Fx_Fragment.class)).contains("版式五图")
                && !Screens.texts(list(main, Find_Fx_Fragment.class)).contains("官方公告"));
        RecyclerView feed = list(main, Find_Fx_Fragment.class);

        // A post without pictures still has the three-column grid, with no picture cells in it.
        assertEquals(0, pictures(row(feed, "版式无图").findViewById(R.id.gr_img3)));
        RecyclerView four = row(feed, "版式四图").findViewById(R.id.gr_img2);
        // Four pictures use the two-column grid (gr_img2), so they form a 2 by 2 block.
        assertEquals(2, ((GridLayoutManager) four.getLayoutManager()).getSpanCount());
        assertEquals(4, pictures(four));
        RecyclerView five = row(feed, "版式五图").findViewById(R.id.gr_img3);
        // Five pictures use the three-column grid, so they fill one row of three and one row of
        // two.
        assertEquals(3, ((GridLayoutManager) five.getLayoutManager()).getSpanCount());
        assertEquals(5, pictures(five));

        ImageView one = row(feed, "版式一图").findViewById(R.id.iv_img);
        // A single picture is one image view and has no grid at all.
        assertNull(row(feed, "版式一图").findViewById(R.id.gr_img3));
        one.performClick();
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), browse.getComponent().getClassName());
        // Tapping the only picture opens the browser at index 0 with the post's URLs, which hold
        // layout0.png.
        assertTrue(browse.getStringExtra("images").contains("layout0.png"));
        assertEquals(0, browse.getIntExtra("position", -1));
    }

    /** A section page as a server-configured button opens it (Global.PageToGo "fragment"). */
    private static Activity openSection(String fragmentName) {
        // The FragmentName extra names the page that FragmentContentActivity hosts.
        Bundle extras = new Bundle();
        extras.putString("FragmentName", fragmentName);
        return Screens.open(FragmentContentActivity.class, extras);
    }

    @Test
    public void theTypedFeedsListTheirPostsAndAPostOpens() {
        Activity pictures = openSection("Find_Tw_Fragment");
        Screens.waitForText(pictures, "今天入手的碎花连衣裙，面料很舒服，券后不到一百，推荐！");
        // The picture page leaves out a text-only post.
        assertFalse("a text-only post", Screens.texts(pictures.getWindow().getDecorView()).contains("纸尿裤囤货攻略"));
        Screens.tap(pictures.getWindow().getDecorView(), "今天入手的碎花连衣裙，面料很舒服，券后不到一百，推荐！");
        Intent post = Screens.nextStarted(pictures);
        assertEquals(SeeActivity.class.getName(), post.getComponent().getClassName());
        // The opened post's id extra is 1, the id of the tapped dress post.
        assertEquals(1, post.getIntExtra("id", 0));

        Activity notices = openSection("Find_Wd_Fragment");
        Screens.waitForText(notices, "欢迎来到千社圈子，发帖请选择合适的圈子，文明交流。");
        // The notice page holds notices only, so the picture post is absent.
        assertFalse(Screens.texts(notices.getWindow().getDecorView()).contains("今天入手的碎花连衣裙"));
    }
}
