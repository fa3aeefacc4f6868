/*
 * Drives the app's start-up flow and main screens under Robolectric against one local server
 * shared by the whole class. Each test opens an activity through Screens, acts on its views, and
 * checks which activity the app starts next. The update-offer tests first call offerVersion to add
 * a version row to the server's "versions" table, and withdrawOffer removes that row after the
 * test. updateFragment and updateDialog wait for the update dialog to have a view, because the
 * dialog appears only after the version check returns.
 */
package com.brabenia.project.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brabenia.project.R;
import com.brabenia.project.Screens;
import com.brabenia.project.ServerRule;
import com.brabenia.project.adapter.NoTitlePagerAdapter;
import com.brabenia.project.fragment.UpdateDialogFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shenl.utils.MyUtils.SPutils;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Built once for the class, so any row a test adds to its tables is seen by every later test
     * unless removed.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** A newer version that a test makes the server offer; taken away after the test. */
    private JsonObject offered;

    @Before
    public void allowPermissions() {
        // Runs before every test so that no screen stops at a runtime permission prompt.
        Screens.allowPermissions();
    }

    @After
    public void withdrawOffer() {
        // JUnit makes a new instance for each test, so the field is null here whenever the test
        // did not call offerVersion.
        if (offered != null) {
            // Removing the row stops later tests, which expect no update dialog, from being
            // offered the same version.
            SERVER.server.state.table("versions").remove(offered);
        }
    }

    @Test
    public void firstLaunchShowsTheGuideAndLeavingItOpensTheMainScreen() throws Exception {
        // Robolectric resets app storage for each test, so this opening is a first launch.
        SplashActivity splash = Screens.open(SplashActivity.class, null);
        Intent guideIntent = Screens.nextStarted(splash);
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        Activity guide = Screens.open(guideIntent);
        guide.findViewById(R.id.rl_enter).performClick();
        Intent mainIntent = Screens.nextStarted(guide);
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        // Leaving the guide also finishes it, so Back from the main screen cannot return to it.
        assertTrue(guide.isFinishing());

        // A later launch goes straight to the main screen.
        SplashActivity again = Screens.open(SplashActivity.class, null);
        // The second splash runs within the same test, so whatever the first pass stored still
        // holds here.
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void anIgnoredUpdateLetsTheStartGoOnAndIsNotOfferedAgain() throws Exception {
        offerVersion();
        SplashActivity splash = Screens.open(SplashActivity.class, null);
        View dialog = updateDialog(splash);
        // The dialog shows versionNo rather than the numeric code.
        assertEquals("1.1", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        assertTrue(Screens.texts(dialog).contains("修复已知问题"));
        dialog.findViewById(R.id.tv_ignore).performClick();
        assertEquals(GuideActivity.class.getName(), Screens.nextStarted(splash).getComponent().getClassName());
        // Ignoring stores the offered code (2) under "version", and the next launch compares
        // against it.
        assertEquals(2, SPutils.getInt(splash, "version", -1));

        SplashActivity again = Screens.open(SplashActivity.class, null);
        assertEquals(GuideActivity.class.getName(), Screens.nextStarted(again).getComponent().getClassName());
        // An empty fragment list shows that no update dialog was added the second time.
        assertTrue(again.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void anAcceptedUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        // A phone on which the user lets the app install packages.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        offerVersion();
        SplashActivity splash = Screens.open(SplashActivity.class, null);
        updateDialog(splash).findViewById(R.id.tv_confim).performClick();
        Intent install = Screens.nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // Both the VIEW action and the APK MIME type are checked, since together they identify the
        // hand-off to the package installer.
        assertEquals("application/vnd.android.package-archive", install.getType());

        // The local file name is built from the offered versionNo "1.1", not from the server
        // file's name.
        File apk = new File(splash.getExternalFilesDir(""), "应用1.1.apk");
        // A byte-for-byte match shows the whole file from the offered url was saved, not just some
        // of its bytes.
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/server/data/files/app-1.0.apk")), Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void onlyBackClosesAnOptionalUpdateAndTheStartGoesOnOnce() throws Exception {
        offerVersion();
        SplashActivity splash = Screens.open(SplashActivity.class, null);
        Dialog dialog = updateFragment(splash).getDialog();
        // A key other than Back must not dismiss an optional update.
        press(dialog, KeyEvent.KEYCODE_VOLUME_UP);
        // Waiting 1.5 s gives a delayed start time to happen before the check that none did.
        Screens.settle(1500);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(dialog.isShowing());

        press(dialog, KeyEvent.KEYCODE_BACK);
        assertEquals(GuideActivity.class.getName(), Screens.nextStarted(splash).getComponent().getClassName());
        // After a second wait, a still-empty queue shows that closing the dialog moved the start
        // on only once.
        Screens.settle(1500);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void anUpdateAsksToAllowInstallingAppsOnceAndWaitsForIt() throws Exception {
        // A phone on which the app may not yet install packages.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        offerVersion();
        SplashActivity splash = Screens.open(SplashActivity.class, null);
        updateDialog(splash).findViewById(R.id.tv_confim).performClick();
        Intent asked = Screens.nextStarted(splash);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.getAction());
        // The settings page is opened for this app's own package, through a "package:" data URI.
        assertEquals("package:" + splash.getPackageName(), asked.getDataString());

        // Back from the settings without allowing it: nothing is installed or asked again.
        shadowOf(splash).receiveResult(asked, Activity.RESULT_CANCELED, null);
        // A cancelled result must neither start the install nor open the settings page again.
        Screens.settle(500);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void anUpdateClosedWhileItDownloadsIsNotInstalled() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        offerVersion();
        SplashActivity splash = Screens.open(SplashActivity.class, null);
        UpdateDialogFragment update = updateFragment(splash);
        update.getView().findViewById(R.id.tv_confim).performClick();
        // Back is pressed right after confirming, while the download is still under way.
        press(update.getDialog(), KeyEvent.KEYCODE_BACK);
        assertEquals(GuideActivity.class.getName(), Screens.nextStarted(splash).getComponent().getClassName());
        File apk = new File(splash.getExternalFilesDir(""), "应用1.1.apk");
        // The test waits for the file to appear, so the check below runs after the download has
        // finished.
        Screens.waitFor("the download", apk::exists);
        Screens.settle(500);
        // Even with the file on disk, no installer intent follows once the dialog has been closed.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void theFiveTabsShowWhatTheServerSent() {
        // The tabs' data comes only for a logged-in user, so this test signs in the demo account
        // first.
        Screens.loginDemo();
        MainActivity main = Screens.open(MainActivity.class, null);
        int[] tabs = {R.id.rb_Home, R.id.rb_Shop, R.id.rb_Local, R.id.rb_Find, R.id.rb_My};
        // One text of each tab's data: home menu, shop goods, welfare offer, discover post, my profile.
        String[] shown = {"网上购物", "法式碎花连衣裙女夏季", "新人注册体验", "官方公告：千社圈子使用指南", "邀请码 DEMO01"};
        ViewPager pages = main.findViewById(R.id.noScrollVP);
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The tab buttons and the pager pages share one order, so button i selects page i.
            assertEquals(i, pages.getCurrentItem());
            // This relies on the adapter's getItem(i) returning the fragment instance that is on
            // screen.
            Fragment tab = ((NoTitlePagerAdapter) pages.getAdapter()).getItem(i);
            String text = shown[i];
            // The check is polled because each tab loads its data from the server after it is
            // selected.
            Screens.waitFor(text + " on tab " + i, () -> tab.getView() != null && Screens.texts(tab.getView()).contains(text));
        }
    }

    @Test
    public void theHomeMenuOpensASectionOnItsOwnPage() throws Exception {
        // No login here, so the home menu and the section's goods both load for a guest.
        MainActivity main = Screens.open(MainActivity.class, null);
        Screens.waitForText(main, "网上购物");
        Screens.tap(main.findViewById(R.id.noScrollVP), "网上购物");
        Intent section = Screens.nextStarted(main);
        assertEquals(ToGoActivity.class.getName(), section.getComponent().getClassName());

        Activity page = Screens.open(section);
        // The section page takes its title from the text of the tapped menu entry.
        assertEquals("网上购物", ((TextView) page.findViewById(R.id.tv_pageTitle)).getText().toString());
        Screens.waitForText(page, "法式碎花连衣裙女夏季");
    }

    @Test
    public void aTaskButtonOpensASectionInTheFragmentHost() throws Exception {
        // The task list is loaded for a logged-in user, so the demo account signs in first.
        Screens.loginDemo();
        DailyTasksActivity tasks = Screens.open(DailyTasksActivity.class, null);
        Screens.waitForText(tasks, "逛逛商城");
        Screens.tap(tasks.getWindow().getDecorView(), "去逛逛");
        Intent section = Screens.nextStarted(tasks);
        assertEquals(FragmentContentActivity.class.getName(), section.getComponent().getClassName());

        Screens.waitForText(Screens.open(section), "法式碎花连衣裙女夏季");
    }

    /** Makes the server offer version 1.1 (code 2, optional), above the installed code 1. */
    private void offerVersion() {
        // The url uses the rule server's origin, so the download goes to the test server's
        // /files/app-1.0.apk.
        offered = JsonParser.parseString("{\"code\": 2, \"versionNo\": \"1.1\", \"remark\": \"修复已知问题\", \"isUpdate\": 0, \"url\": \""
                + SERVER.server.origin() + "/files/app-1.0.apk\"}").getAsJsonObject();
        SERVER.server.state.table("versions").add(offered);
    }

    /**
     * Returns the dialog fragment's content view, in which the tests find its buttons and texts.
     */
    private static View updateDialog(SplashActivity splash) {
        return updateFragment(splash).getView();
    }

    private static UpdateDialogFragment updateFragment(SplashActivity splash) {
        // A one-element array lets the polling lambda hand back the fragment, since a lambda
        // cannot assign a local variable.
        UpdateDialogFragment[] shown = new UpdateDialogFragment[1];
        Screens.waitFor("the update dialog", () -> {
            for (Fragment f : splash.getSupportFragmentManager().getFragments()) {
                // A fragment without a view has not been laid out yet, so its buttons could not be
                // clicked.
                if (f instanceof UpdateDialogFragment && f.getView() != null) {
                    shown[0] = (UpdateDialogFragment) f;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    private static void press(Dialog dialog, int keyCode) {
        // Down and then up are both sent, because a dialog acts on Back only when the key is
        // released after a tracked press.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
