/*
 * Robolectric tests for the service screens reached from the home tab: education courses, short
 * videos, and the directory of official accounts. Each test logs in when it needs a user, taps a
 * menu on MainActivity through fromHome, and follows the started intents with tapToOpen or
 * Screens.open. Playback is checked through Robolectric's ShadowMediaPlayer, which is given media
 * info before a player loads a source. A single fake server serves every test in the class, and
 * the lesson addresses are built from its origin.
 */
package com.brabenia.project.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brabenia.project.R;
import com.brabenia.project.Screens;
import com.brabenia.project.ServerRule;
import com.brabenia.project.adapter.VideoPagesAdapter;
import com.dueeeke.videoplayer.player.VideoView;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Education, short videos, the directory of official accounts, mini-programs and apps. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * As a static class rule, one server instance and its state are shared by every test in this
     * class.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Before
    public void allowPermissions() {
        // Runs before each test, so no screen stops at a permission request.
        Screens.allowPermissions();
    }

    /** Opens the screen that the home tab's icon with this name starts, as a user taps it. */
    static Activity fromHome(String menu) throws Exception {
        // Each call opens a new MainActivity and waits until the menu label is shown, because the
        // home menu fills in after the screen opens.
        MainActivity main = Screens.open(MainActivity.class, null);
        Screens.waitForText(main, menu);
        Screens.tap(main.getWindow().getDecorView(), menu);
        return Screens.open(Screens.nextStarted(main));
    }

    /** Taps the shown text and opens the screen that this starts. */
    private static Activity tapToOpen(Activity activity, String text) throws Exception {
        // The tap searches the whole decor view, so any view showing the text can match; the
        // activity it starts is opened from the next started intent.
        Screens.tap(activity.getWindow().getDecorView(), text);
        return Screens.open(Screens.nextStarted(activity));
    }


    @Test
    public void educationHomeOpensACategoryAndACourseThatPlaysItsFirstLesson() throws Exception {
        Screens.loginDemo();
        Activity home = fromHome("教育培训");
        Screens.waitForText(home, "Excel办公效率提升");

        // Opening a category filters the courses: its own courses are shown and the home page's
        // course is not.
        Activity category = tapToOpen(home, "法律学习");
        Screens.waitForText(category, "民法典日常解读");
        assertTrue(Screens.shown(category).contains("劳动合同常见问题"));
        assertFalse(Screens.shown(category).contains("Excel办公效率提升"));

        // The media player can play the lesson file at the address the server gives for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SERVER.server.origin() + "/files/course705-lesson1.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity course = tapToOpen(category, "民法典日常解读");
        Screens.waitForText(course, "作者：李律师");
        // The course page lists its lesson files by name, including the third lesson.
        assertTrue(Screens.shown(course).contains("course705-lesson3.mp4"));
        VideoView<?> player = course.findViewById(R.id.videoPlayer);
        // The player is polled until the first lesson plays, which needs the media info registered
        // above.
        Screens.waitFor("the first lesson to play", player::isPlaying);
    }

    @Test
    public void lessonsNeedALoginAndPremiumLessonsTheTopMemberLevel() throws Exception {
        // Without a login the course page still opens, shows the no-login toast and, on a lesson
        // tap, starts TipLoginActivity.
        Activity course = tapToOpen(fromHome("教育培训"), "电商运营实战");
        Screens.waitForText(course, "至尊专享");
        assertEquals("暂无登录", ShadowToast.getTextOfLatestToast());
        Screens.tap(course.getWindow().getDecorView(), "course703-lesson1.mp4");
        assertEquals(TipLoginActivity.class.getName(), Screens.nextStarted(course).getComponent().getClassName());

        Screens.loginDemo(); // level 3, below the top members' 5
        // The course is opened again through the home tab so that it loads with the demo user's
        // level.
        course = tapToOpen(fromHome("教育培训"), "电商运营实战");
        Screens.waitForText(course, "course703-lesson3.mp4");
        Screens.tap(course.getWindow().getDecorView(), "course703-lesson3.mp4");
        assertEquals("本内容至尊会员专享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortVideosOfACategoryPlayInTheVerticalPagerFromTheTappedOne() throws Exception {
        // No login is needed to browse or play the short videos.
        Activity videos = fromHome("小视频");
        Screens.waitForText(videos, "搞笑视频2");
        Screens.tap(videos.getWindow().getDecorView(), "搞笑视频2");
        Intent pagerIntent = Screens.nextStarted(videos);
        // The pager intent carries the tapped category's videos as a JSON array in its "list"
        // extra; there are four of them here.
        assertEquals(4, JsonParser.parseString(pagerIntent.getStringExtra("list")).getAsJsonArray().size());

        // The category is switched after the pager intent has been captured, so that intent still
        // holds the first category's list.
        Screens.tap(videos.getWindow().getDecorView(), "美食");
        Screens.waitForText(videos, "美食视频1");
        assertFalse(Screens.shown(videos).contains("搞笑视频2"));

        // The pager plays each video from the network or, once fetched ahead, from its cache.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The media info provider answers for any source with a 60-second clip, so videos play
        // whether they come from the network or from the cache.
        Activity pager = Screens.open(pagerIntent);
        RecyclerView pages = pager.findViewById(R.id.rv);
        // The tapped video is the second item, so it plays at adapter position 1.
        Screens.waitFor("the tapped video to play", () -> playing(pages, 1));
        assertTrue(Screens.texts(pages).contains("搞笑视频2"));

        // Scrolling to position 2 must move the player to the next page and start it.
        pages.smoothScrollToPosition(2);
        Screens.waitFor("the next video to play", () -> playing(pages, 2));
    }

    /** Whether the player sits in the page at this position and plays. */
    private static boolean playing(RecyclerView pages, int position) {
        // The holder is null while that position is not laid out, and the container is empty on a
        // page that does not hold the player; both cases count as not playing.
        RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(position);
        if (holder == null || ((VideoPagesAdapter.VideoHolder) holder).mPlayerContainer.getChildCount() == 0) {
            return false;
        }
        Object child = ((VideoPagesAdapter.VideoHolder) holder).mPlayerContainer.getChildAt(0);
        // The player must be the container's first child and must report isPlaying.
        return child instanceof VideoView && ((VideoView<?>) child).isPlaying();
    }

    @Test
    public void officialAccountsByCategoryShareTheirQrCodeToWeChat() throws Exception {
        Activity directory = fromHome("公众号");
        Screens.waitForText(directory, "公众号11-1");
        // Each directory entry shows a follow label.
        assertTrue(Screens.shown(directory).contains("关注"));

        // Tapping the category tab replaces the list with that category's accounts.
        Screens.tap(directory.getWindow().getDecorView(), "财经");
        Screens.waitForText(directory, "公众号12-2");
        assertFalse(Screens.shown(directory).contains("公众号11-1"));

        Screens.tap(directory.getWindow().getDecorView(), "公众号12-2");
        // Tapping an account opens its QR dialog at once, so no wait is needed.
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(qr.getWindow().getDecorView()).contains("分享到微信－长按图片识别"));
        qr.findViewById(R.id.tv_WX).performClick();
        AlertDialog targets = ShadowAlertDialog.getLatestAlertDialog();
        // The target list is a platform AlertDialog; the first item is clicked through its shadow.
        shadowOf(targets).clickOnItem(0);
        // The share step logs under the WXshare tag once the picture has been handed over, so the
        // test polls ShadowLog for that line and then checks the logged size.
        Screens.waitFor("the QR picture handed to WeChat", () -> !ShadowLog.getLogsForTag("WXshare").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("WXshare").get(0).msg.contains("64x64"));
    }
}
