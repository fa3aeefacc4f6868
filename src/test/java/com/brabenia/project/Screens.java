package com.brabenia.project;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brabenia.project.activity.zh_LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** What the tests do as a user: open screens against the stand-in server, wait, read, tap. */
public final class Screens {

    private static final long TIMEOUT_MS = 20000;

    private Screens() {
    }

    /** As a user who allows what the app asks for at its start. */
    public static void allowPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /** The texts that the screen shows. */
    public static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** As on a phone, the app sees top as its task's top screen (HttpUrl.setMsgCode reads it on a refused request). */
    public static void onTop(Class<? extends Activity> top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), top);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** Opens a screen as the app does, with the given extras (or none). */
    public static <T extends Activity> T open(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen that the app asked to start. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper (clock and network replies) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets pending work (network replies included) run for a while. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until the screen shows the text (in any shown TextView). */
    public static void waitForText(Activity activity, String text) {
        waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(),
                () -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    /** The texts that a view and its shown children show, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The next screen that the activity started, waiting for it. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor("a screen started by " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs in through the account login screen; the stand-in server's demo user by default. */
    public static void login(String phone, String password) {
        zh_LoginActivity login = open(zh_LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_loginName)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.Login(null);
        waitFor("login", login::isFinishing);
        assertTrue(com.shenl.utils.MyUtils.SPutils.getString(login, "token", "").length() > 0);
    }

    public static void loginDemo() {
        login("13800000000", "123456");
    }

    /**
     * Taps the first shown view with exactly this text, or its nearest clickable parent (a list
     * row), waiting for it to show.
     */
    public static void tap(View root, String text) {
        View[] found = new View[1];
        waitFor("\"" + text + "\" to show", () -> (found[0] = find(root, text)) != null);
        View view = found[0];
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View root, String text) {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.push(root);
        while (!views.isEmpty()) {
            View view = views.pop();
            if (!view.isShown()) {
                continue;
            }
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
            if (view instanceof ViewGroup) {
                for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                    views.push(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return null;
    }

    /**
     * Runs send (a tap that asks for an SMS code) and gives the code that the stand-in server
     * printed for the phone ("[SMS] <phone> type <t> code <code>").
     */
    public static String smsCode(String phone, Runnable send) {
        java.io.PrintStream console = System.out;
        java.io.ByteArrayOutputStream seen = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                seen.write(b);
            }
        }, true));
        try {
            send.run();
            java.util.regex.Pattern sms = java.util.regex.Pattern.compile("\\[SMS\\] " + phone + " type \\d+ code (\\d+)");
            java.util.regex.Matcher[] found = new java.util.regex.Matcher[1];
            waitFor("an SMS code for " + phone, () -> (found[0] = sms.matcher(seen.toString())).find());
            return found[0].group(1);
        } finally {
            System.setOut(console);
        }
    }
}
