/*
 * Checks that Router turns text keys into activity classes and fresh fragment instances. The first
 * test gathers keys from getRouter calls with literal strings in the main sources and from
 * buttonType entries in the stub server's JSON data. It then requires every key to resolve and
 * every activity to be declared in the manifest. The other tests cover case-insensitive lookup,
 * null for unknown keys, a new fragment per call, and lookup under a Turkish default locale.
 */
package com.brabenia.project.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.brabenia.project.activity.WebView3Activity;
import com.brabenia.project.fragment.Find_Qz_Fragment;
import com.brabenia.project.fragment.OtherFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /**
     * Matches only literal keys: getRouterActivity("X") gives Activity as group 1 and X as group
     * 2. Keys built at run time are not found.
     */
    private static final Pattern CODE_KEY = Pattern.compile("getRouter(Activity|Fragment)\\(\"([^\"]+)\"\\)");

    @Test
    public void everyKeyThatTheCodeOrTheServersPagesUseOpensADeclaredScreen() throws Exception {
        List<String> activities = new ArrayList<>();
        List<String> fragments = new ArrayList<>();
        // The paths are relative, so the test relies on running from the module directory, as
        // Gradle does for unit tests.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            // The cast makes the stream usable in a for loop, so readAllBytes can throw
            // IOException out of the method, which a lambda body could not.
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                Matcher m = CODE_KEY.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                while (m.find()) {
                    (m.group(1).equals("Activity") ? activities : fragments).add(m.group(2));
                }
            }
        }
        // Pages and tasks that the server configures open screens as Global.PageToGo does.
        try (Stream<Path> files = Files.list(Paths.get("stubs/server/data"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json"))::iterator) {
                collect(JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)), activities, fragments);
            }
        }
        // Guards against both scans finding nothing, which would let the checks below pass with
        // nothing to check.
        assertTrue(activities.contains("EducationTrainingActivity") && fragments.contains("HotShopFragment"));

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (String key : activities) {
            Class<?> screen = Router.getRouterActivity(key);
            assertNotNull(key, screen);
            // getActivityInfo throws NameNotFoundException for an activity missing from the
            // manifest, and that fails the test.
            pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0);
        }
        for (String key : fragments) {
            assertNotNull(key, Router.getRouterFragment(key));
        }
        // Compares the exact class, so a subclass of OtherFragment would not pass.
        assertEquals(OtherFragment.class, Router.getRouterFragment("OtherFragment").getClass());
        // The web page key without the 3 opens the same in-app web page.
        assertEquals(WebView3Activity.class, Router.getRouterActivity("WebViewActivity"));
    }

    /**
     * Walks the JSON tree depth-first. An object with buttonType activity adds its url to the
     * activities. An object with buttonType fragment adds its url to the activities as well, plus
     * the FragmentName from parameter, which holds JSON as a string and so is parsed a second
     * time. Objects without buttonType add nothing themselves, but every value inside an object is
     * still walked.
     */
    private static void collect(JsonElement json, List<String> activities, List<String> fragments) {
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(e -> collect(e, activities, fragments));
        } else if (json.isJsonObject()) {
            JsonObject o = json.getAsJsonObject();
            String type = o.has("buttonType") ? o.get("buttonType").getAsString() : "";
            if (type.equals("activity")) {
                activities.add(o.get("url").getAsString());
            } else if (type.equals("fragment")) {
                activities.add(o.get("url").getAsString());
                fragments.add(JsonParser.parseString(o.get("parameter").getAsString()).getAsJsonObject().get("FragmentName").getAsString());
            }
            o.entrySet().forEach(e -> collect(e.getValue(), activities, fragments));
        }
    }

    @Test
    public void keysIgnoreCaseFragmentsComeNewEachTimeAndUnknownKeysGiveNothing() {
        Fragment first = Router.getRouterFragment("find_qz_fragment");
        Fragment second = Router.getRouterFragment("Find_Qz_Fragment");
        assertTrue(first instanceof Find_Qz_Fragment && second instanceof Find_Qz_Fragment);
        // Shows that each call builds a new fragment instead of returning a cached one.
        assertNotSame(first, second);
        assertEquals(WebView3Activity.class, Router.getRouterActivity("webview3activity"));
        // Unknown keys give null instead of throwing.
        assertNull(Router.getRouterActivity("NoSuchActivity"));
        assertNull(Router.getRouterFragment("NoSuchFragment"));
    }

    @Test
    public void keysResolveWithATurkishDefaultLocale() {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr"));
        try {
            assertEquals(WebView3Activity.class, Router.getRouterActivity("WebView3Activity"));
            assertTrue(Router.getRouterFragment("Find_Qz_Fragment") instanceof Find_Qz_Fragment);
        } finally {
            Locale.setDefault(before);
        }
    }
}
