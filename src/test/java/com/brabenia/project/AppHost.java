package com.brabenia.project;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's host here (not a test): launches the launcher activity that the manifest names under
 * Robolectric, against the stand-in server, follows each activity that the app starts, and
 * prints each screen it reaches with the texts it shows. Run: see README, "Start the app".
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** How long a screen is given to load and to move on by itself. */
    private static final long SETTLE_MS = 8000;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // As a user who allows what the app asks for.
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = pm.resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            Intent next = settle(activity);
            print(activity);
            intent = next;
        }
    }

    /** Runs the main looper (clock and network replies) until the screen starts another one. */
    private static Intent settle(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + SETTLE_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        String texts = Screens.shown(activity);
        if (!texts.isEmpty()) {
            System.out.print(texts.replaceAll("(?m)^", "   "));
        }
    }
}
