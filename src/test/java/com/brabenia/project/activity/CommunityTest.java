/*
 * Exercises the community screens end to end: SeeActivity for a post's likes, follow button and
 * comments; QzMoreActivity and QzListActivity for circles; PublishActivity for composing a post;
 * and BrowseActivity for full-screen pictures. Every test except the picture one logs in as the
 * demo user first. All tests share the one server from the class rule and its state, and they work
 * on different posts (12, 2, 7, 6) and circles. Intents started for a result are launched by hand,
 * and their results are handed back with receiveResult.
 */
package com.brabenia.project.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brabenia.project.R;
import com.brabenia.project.Screens;
import com.brabenia.project.ServerRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The community: a post with its likes, follows and comments; circles; publishing a
 * post; pictures full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Before
    public void allowAsOnAPhone() {
        // Granted before every test, as the app's screens ask for storage, location and
        // phone-state permissions.
        Screens.allowPermissions();
    }


    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The post's own like count (comment rows have one too). */
    private static String likes(SeeActivity post) {
        // Scoped to ll_addlike first, because a lookup on the whole activity could return a
        // comment row's tv_likeCount, which shares the id.
        return ((TextView) post.findViewById(R.id.ll_addlike).findViewById(R.id.tv_likeCount)).getText().toString();
    }

    private static String likes(View comment) {
        return ((TextView) comment.findViewById(R.id.tv_likeCount)).getText().toString();
    }

    /** A post as the feed opens it (an int id), its text page loaded as a phone's web view does. */
    private static SeeActivity openPost(int id, String author) {
        // Posts are opened with an int extra "id". QzListActivity further down is given a String
        // "id" instead.
        Bundle extras = new Bundle();
        extras.putInt("id", id);
        SeeActivity post = Screens.open(SeeActivity.class, extras);
        // The author's name showing is taken as the sign that the post's details have arrived.
        Screens.waitForText(post, author);
        WebView page = post.findViewById(R.id.wv_page);
        // Robolectric loads no web content, so the client's onPageFinished is called here in place
        // of a real load finishing.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        return post;
    }

    /** The shown comment row with that text. */
    private static View comment(SeeActivity post, String content) {
        // The test waits on the whole list first, then scans only the attached children. A row
        // scrolled out of the RecyclerView is therefore not found and ends in the AssertionError.
        RecyclerView list = post.findViewById(R.id.sup_comment);
        Screens.waitFor("the comment " + content, () -> Screens.texts(list).contains(content));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(content)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(content);
    }

    @Test
    public void aPostTakesALikeAFollowAndACommentThatCanBeLiked() {
        Screens.loginDemo();
        SeeActivity post = openPost(12, "粉丝05");
        assertEquals("秦皇岛吃货", text(post, R.id.tv_pageTitle));
        // ll_comment starts hidden. Comments are written in a dialog opened from ll_expandComment.
        assertEquals(View.GONE, post.findViewById(R.id.ll_comment).getVisibility());

        post.findViewById(R.id.ll_addlike).performClick();
        // One like raises post 12 from its count on the server to "25".
        Screens.waitFor("the like", () -> "25".equals(likes(post)));
        // " + 关注", with its leading space, is the unfollowed label, and "已关注" is the followed one.
        assertEquals(" + 关注", text(post, R.id.tv_follow));
        post.findViewById(R.id.tv_follow).performClick();
        Screens.waitFor("the follow", () -> "已关注".equals(text(post, R.id.tv_follow)));

        post.findViewById(R.id.ll_expandComment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("我也想去摘葡萄");
        input.findViewById(R.id.tv_send).performClick();
        Screens.waitFor("the comment posted", () -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send also closes the input dialog.
        assertFalse(input.isShowing());
        comment(post, "我也想去摘葡萄").findViewById(R.id.ll_like).performClick();
        // The row is looked up again on each poll, since rebinding may replace the view that
        // showed the count.
        Screens.waitFor("the comment's like", () -> "1".equals(likes(comment(post, "我也想去摘葡萄"))));

        // Reopening reads from the server, so these assertions prove that the like, the follow,
        // the comment's like and a comment count of 1 were stored, not just drawn.
        SeeActivity again = openPost(12, "粉丝05");
        assertEquals("25", likes(again));
        assertEquals("已关注", text(again, R.id.tv_follow));
        assertEquals("1", likes(comment(again, "我也想去摘葡萄")));
        assertEquals("1", text(again, R.id.tv_discussCount));
    }

    @Test
    public void likesAndFollowsAreKeptOnceAndUndoneByASecondTap() {
        Screens.loginDemo();
        SeeActivity post = openPost(2, "团队长微信");
        // The demo user already follows the author of post 2, so the tap below unfollows.
        assertEquals("I follow the team leader", "已关注", text(post, R.id.tv_follow));
        assertEquals("3", likes(comment(post, "这家我也吃过，推荐")));
        post.findViewById(R.id.ll_addlike).performClick();
        comment(post, "这家我也吃过，推荐").findViewById(R.id.ll_like).performClick();
        post.findViewById(R.id.tv_follow).performClick();
        // All three taps are sent before waiting, and the wait covers every reply: the post goes
        // to 15, the comment goes from 3 to 4, and the follow is cleared.
        Screens.waitFor("the changes", () -> "15".equals(likes(post)) && " + 关注".equals(text(post, R.id.tv_follow))
                && "4".equals(likes(comment(post, "这家我也吃过，推荐"))));

        SeeActivity again = openPost(2, "团队长微信");
        assertEquals("15", likes(again));
        assertEquals(" + 关注", text(again, R.id.tv_follow));
        // A second like from the same user removes it: 15 becomes 14 and 4 becomes 3. A third open
        // then shows those counts held by the server.
        again.findViewById(R.id.ll_addlike).performClick();
        comment(again, "这家我也吃过，推荐").findViewById(R.id.ll_like).performClick();
        Screens.waitFor("the likes undone", () -> "14".equals(likes(again))
                && "3".equals(likes(comment(again, "这家我也吃过，推荐"))));

        SeeActivity last = openPost(2, "团队长微信");
        assertEquals("14", likes(last));
        assertEquals("3", likes(comment(last, "这家我也吃过，推荐")));
    }

    @Test
    public void aLikeTappedBeforeThePostHasLoadedIsLetGo() {
        Screens.loginDemo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeeActivity.class).putExtra("id", 7);
        // Taken through resume but not made visible, so the like is tapped before the post's
        // details arrive. The count later reads "19", so the early tap added no like.
        ActivityController<SeeActivity> opening = Robolectric.buildActivity(SeeActivity.class, intent).create().start().postCreate(null).resume();
        opening.get().findViewById(R.id.ll_addlike).performClick();
        SeeActivity post = opening.visible().get();
        Screens.waitForText(post, "新用户");
        assertEquals("19", likes(post));
    }

    @Test
    public void aFollowThatTheServerRefusesLeavesTheButtonAsItWas() {
        Screens.loginDemo();
        SeeActivity post = openPost(6, "演示用户");
        post.findViewById(R.id.tv_follow).performClick();
        // Post 6 belongs to the demo user. The server's refusal is shown as a toast, and the label
        // stays " + 关注".
        Screens.waitFor("the refusal", () -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(" + 关注", text(post, R.id.tv_follow));
    }

    /** The row of a list that shows the text. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The error message lists every text the list did show, to make a failed lookup readable.
        throw new AssertionError("no row shows " + text + " in\n" + Screens.texts(list));
    }

    private static String joined(QzMoreActivity circles, String name) {
        // tv_join in a circle row reads "关注" or "已关注".
        return ((TextView) row(circles.findViewById(R.id.sup_list2), name).findViewById(R.id.tv_join)).getText().toString();
    }

    /** "发现圈子" as the follow tab's "关注更多" opens it, on a category. */
    private static QzMoreActivity openCircles(String category, String circle) {
        QzMoreActivity circles = Screens.open(QzMoreActivity.class, null);
        // "好物分享" shows in the first category by default, so waiting on it means both lists have
        // loaded before a category is tapped.
        Screens.waitForText(circles, "好物分享");
        Screens.tap(circles.findViewById(R.id.sup_list1), category);
        Screens.waitForText(circles, circle);
        return circles;
    }

    @Test
    public void circlesByCategoryCanBeFollowedOpenedAndLeft() throws Exception {
        Screens.loginDemo();
        QzMoreActivity circles = Screens.open(QzMoreActivity.class, null);
        Screens.waitForText(circles, "好物分享");
        assertEquals("发现圈子", text(circles, R.id.tv_pageTitle));
        // The category list is exactly these three entries, one per line, in this order.
        assertEquals("热门\n生活\n购物\n", Screens.texts(circles.findViewById(R.id.sup_list1)));
        assertEquals("已关注", joined(circles, "好物分享"));
        assertEquals("关注", joined(circles, "数码发烧友"));

        Screens.tap(circles.findViewById(R.id.sup_list1), "生活");
        Screens.waitForText(circles, "旅行日记");
        // Choosing a category replaces the circle list rather than adding to it.
        assertFalse(Screens.shown(circles).contains("好物分享"));
        row(circles.findViewById(R.id.sup_list2), "旅行日记").findViewById(R.id.tv_join).performClick();
        Screens.waitFor("the follow", () -> "已关注".equals(joined(circles, "旅行日记")));

        Screens.tap(circles.findViewById(R.id.sup_list2), "旅行日记");
        // The circle page is opened for a result, with the extra IsFlag set to "1".
        Intent circleIntent = shadowOf(circles).getNextStartedActivityForResult().intent;
        assertEquals("1", circleIntent.getStringExtra("IsFlag"));
        QzListActivity circle = (QzListActivity) Screens.open(circleIntent);
        Screens.waitForText(circle, "北戴河一日游");
        Screens.waitForText(circle, "粉丝  38");
        String head = Screens.shown(circle);
        // The header shows the name, the topic count, the fan count and the follow state. The
        // whole screen text is the failure message.
        assertTrue(head, head.contains("旅行日记") && head.contains("话题  2") && head.contains("粉丝  38") && head.contains("已关注"));
        Screens.tap(circle.getWindow().getDecorView(), "已关注");
        Screens.waitFor("the circle left", () -> "关注".equals(text(circle, R.id.tv_follow)));
        circle.onBackPressed();
        // The finished circle's result is handed back by hand. Without reopening, the row must
        // then read "关注", and a fresh QzMoreActivity confirms that leaving the circle was stored.
        shadowOf(circles).receiveResult(circleIntent, shadowOf(circle).getResultCode(), shadowOf(circle).getResultIntent());
        Screens.settle(100);
        assertEquals("关注", joined(circles, "旅行日记"));
        assertEquals("关注", joined(openCircles("生活", "旅行日记"), "旅行日记"));
    }

    @Test
    public void aFollowInTheCirclesPageShowsInTheListAfterTheBackArrow() throws Exception {
        Screens.loginDemo();
        QzMoreActivity circles = openCircles("生活", "宝妈交流");
        Screens.tap(circles.findViewById(R.id.sup_list2), "宝妈交流");
        Intent circleIntent = shadowOf(circles).getNextStartedActivityForResult().intent;
        QzListActivity circle = (QzListActivity) Screens.open(circleIntent);
        Screens.waitForText(circle, "话题  ");
        assertEquals("关注", text(circle, R.id.tv_follow));
        circle.findViewById(R.id.tv_follow).performClick();
        Screens.waitFor("the circle followed", () -> "已关注".equals(text(circle, R.id.tv_follow)));
        // Left through iv_back instead of onBackPressed. The result it leaves must still refresh
        // the row to "已关注".
        circle.findViewById(R.id.iv_back).performClick();
        shadowOf(circles).receiveResult(circleIntent, shadowOf(circle).getResultCode(), shadowOf(circle).getResultIntent());
        Screens.settle(100);
        assertEquals("已关注", joined(circles, "宝妈交流"));
    }

    /** The circle picker that the publish screen opened: picks a circle of the first category. */
    private static void pickCircle(Activity publish, String name) throws Exception {
        publish.findViewById(R.id.tv_togo).performClick();
        // tv_togo opens QzMoreActivity for a result, as a picker titled "选择圈子".
        Intent pickerIntent = shadowOf(publish).getNextStartedActivityForResult().intent;
        QzMoreActivity picker = (QzMoreActivity) Screens.open(pickerIntent);
        Screens.waitForText(picker, name);
        assertEquals("选择圈子", text(picker, R.id.tv_pageTitle));
        // In picker mode, no "关注" label shows anywhere on the screen.
        assertFalse("no follow buttons when picking", Screens.shown(picker).contains("关注"));
        Screens.tap(picker.findViewById(R.id.sup_list2), name);
        // Tapping a circle in the picker finishes it at once, with the choice as its result.
        // tv_togo then shows the circle's name.
        assertTrue(picker.isFinishing());
        shadowOf(publish).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aPostWithTextEmojiTitleAndPictureIsPublishedToACircleAndShownThere() throws Exception {
        Screens.loginDemo();
        MainActivity main = Screens.open(MainActivity.class, null);
        main.findViewById(R.id.rb_Find).performClick();
        // findViewById can return null until the discover tab's views are in place, so the null
        // check comes before isShown.
        Screens.waitFor("the discover tab", () -> main.findViewById(R.id.iv_add) != null && main.findViewById(R.id.iv_add).isShown());
        main.findViewById(R.id.iv_add).performClick();
        Intent publishIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity publish = Screens.open(publishIntent);

        ((EditText) publish.findViewById(R.id.et_ShareContent)).setText("鸽子窝的日出");
        publish.findViewById(R.id.iv_emogi).performClick();
        assertEquals(View.VISIBLE, publish.findViewById(R.id.fl_emogi).getVisibility());
        GridView emojis = (GridView) ((ViewGroup) publish.findViewById(R.id.fl_emogi)).getChildAt(0);
        // Picks the grid's first emoji, which lands after the text. Six characters plus an emoji
        // of two UTF-16 units gives "8/200".
        emojis.performItemClick(null, 0, 0);
        assertEquals("鸽子窝的日出\uD83D\uDE00", text(publish, R.id.et_ShareContent));
        assertEquals("8/200", text(publish, R.id.tv_wordNumber));
        publish.findViewById(R.id.iv_title).performClick();
        ((EditText) publish.findViewById(R.id.et_title)).setText("看日出");

        publish.findViewById(R.id.iv_image).performClick();
        // Picking a picture goes through ACTION_GET_CONTENT. The answer is a file Uri to a PNG
        // made here.
        Intent gallery = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File photo = File.createTempFile("sunrise", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 60×40 PNG, so the picture can be decoded and uploaded.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        RecyclerView strip = publish.findViewById(R.id.sup_imglist);
        // Both counts are checked: the adapter holds one item, and one child has been laid out.
        Screens.waitFor("the uploaded picture", () -> strip.getAdapter().getItemCount() == 1 && strip.getChildCount() == 1);

        pickCircle(publish, "数码发烧友");
        assertEquals("数码发烧友", text(publish, R.id.tv_togo));
        publish.findViewById(R.id.tv_startShare).performClick();
        Screens.waitFor("the post published", publish::isFinishing);
        // Publishing finishes the screen with RESULT_OK. That result, handed to MainActivity, must
        // make the new title show there.
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());

        shadowOf(main).receiveResult(publishIntent, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
        Screens.waitForText(main, "看日出");
        Bundle extras = new Bundle();
        extras.putString("id", "5");
        // Circle "5", opened with a String id, must list the new post, and so must
        // FocusInteractiveActivity.
        Screens.waitForText(Screens.open(QzListActivity.class, extras), "看日出");
        FocusInteractiveActivity mine = Screens.open(FocusInteractiveActivity.class, null);
        Screens.waitForText(mine, "看日出");
    }

    @Test
    public void picturesRemovedFromAPostAreTheTappedOnes() throws Exception {
        Screens.loginDemo();
        Activity publish = Screens.open(PublishActivity.class, null);
        RecyclerView strip = publish.findViewById(R.id.sup_imglist);
        // With no item animator, removed rows leave at once, so the next lookup by position finds
        // the current row.
        strip.setItemAnimator(null);
        // The picture button, looked up before the strip's pictures share its id.
        View add = publish.findViewById(R.id.iv_image);
        for (int i = 1; i <= 3; i++) {
            add.performClick();
            Intent gallery = shadowOf(publish).getNextStartedActivityForResult().intent;
            File photo = File.createTempFile("photo" + i, ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            // A final copy of i for the lambda below.
            int count = i;
            Screens.waitFor("picture " + i, () -> strip.getAdapter().getItemCount() == count);
        }

        // The first picture goes, then the one that was third and is now last.
        removeInStrip(strip, 0);
        removeInStrip(strip, 1);
        // Three pictures were added and two removed, leaving one.
        assertEquals(1, strip.getAdapter().getItemCount());
    }

    private static void removeInStrip(RecyclerView strip, int position) {
        strip.scrollToPosition(position);
        // findViewHolderForAdapterPosition returns null for a position that is not bound, so the
        // test scrolls there and waits first.
        Screens.waitFor("picture at " + position, () -> strip.findViewHolderForAdapterPosition(position) != null);
        strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_remove).performClick();
    }

    @Test
    public void publishingNeedsTextAndACircle() throws Exception {
        Screens.loginDemo();
        Screens.open(MainActivity.class, null);
        Activity publish = Screens.open(PublishActivity.class, null);
        publish.findViewById(R.id.tv_startShare).performClick();
        // The checks run in order: empty text, then text of only spaces (treated as empty), then a
        // missing circle. None of them finishes the screen.
        assertEquals("发表内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.et_ShareContent)).setText("  ");
        publish.findViewById(R.id.tv_startShare).performClick();
        assertEquals("发表内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.et_ShareContent)).setText("只有文字");
        publish.findViewById(R.id.tv_startShare).performClick();
        assertEquals("请选择发表的圈子", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());

        pickCircle(publish, "好物分享");
        publish.findViewById(R.id.tv_startShare).performClick();
        // Once a circle is picked, the same text publishes and the screen finishes.
        Screens.waitFor("the post published", publish::isFinishing);
    }

    @Test
    public void picturesOpenFullScreenAtTheTappedOneAndPageOn() throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("eventId", 501);
        WelfareAssociationDetailActivity offer = Screens.open(WelfareAssociationDetailActivity.class, extras);
        Screens.waitForText(offer, "打开任务链接或扫码");
        // Tapping the step's text starts BrowseActivity with a plain start, not for a result.
        Screens.tap(offer.findViewById(R.id.sup_list), "打开任务链接或扫码");
        Intent browseIntent = shadowOf(offer).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), browseIntent.getComponent().getClassName());

        BrowseActivity browse = (BrowseActivity) Screens.open(browseIntent);
        // tv_num shows position over total, counting from 1: item 0 of 3 reads "1/3", and
        // setCurrentItem(2) gives "3/3".
        assertEquals("1/3", text(browse, R.id.tv_num));
        assertTrue(Screens.shown(browse).contains("打开任务链接或扫码"));
        ((ViewPager) browse.findViewById(R.id.vp_pager)).setCurrentItem(2);
        assertEquals("3/3", text(browse, R.id.tv_num));

        View pager = browse.findViewById(R.id.vp_pager);
        // A swipe from (100,100) to (400,120), 300 px across and 20 px down, keeps the screen
        // open.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 400, 120, 0));
        assertFalse("a sideways swipe stays", browse.isFinishing());
        // From (100,100) to (130,700), 600 px down and 30 px across, the swipe closes the screen.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, 130, 700, 0));
        assertTrue("a long downward swipe closes", browse.isFinishing());
    }
}
