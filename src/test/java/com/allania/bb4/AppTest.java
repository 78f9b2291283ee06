package com.allania.bb4;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allania.bb4.adapters.ImageAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Shared ground of the tests: the backend stand-in over its data folder, the app's settings
 * reset, and ways to wait for the app, read its dialogs and press their buttons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Relative path, so the tests must run with the module folder as working directory.
     */
    static final Path DATA = Paths.get("stubs/backend/data");

    @Before
    public void resetApp() throws Exception {
        // Serves the unchanged data. A test calls serve to swap in a changed copy.
        BackendServer.serve(DATA);
        // Each test is a new start of the app, so the shared Volley holder is made anew: the old
        // one's image loader may wait for ever on a batch that the looper's reset dropped.
        Field holder = ImageAdapter.class.getDeclaredField("instance");
        holder.setAccessible(true);
        holder.set(null, null);
        // These static fields of MainActivity survive from one test to the next in the same
        // process, so each is set back to the defaults the tests expect.
        MainActivity.ads_toggle = "ON";
        MainActivity.fb_ads = "OFF";
        MainActivity.rewarded_ads_episode = "ON";
        MainActivity.rewarded_ads_vote = "OFF";
        MainActivity.episode_switch = "OFF";
        // Cleared so that an ad object from an earlier test is never read as loaded.
        MainActivity.mInterstitialAd = null;
        MainActivity.fbInterstitialAd = null;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("Bigg Boss", Context.MODE_PRIVATE);
    }

    static SharedPreferences tags() {
        return app().getSharedPreferences("onesignal_tags", Context.MODE_PRIVATE);
    }

    /** The served JSON file with the given key/value pairs changed. */
    static String changed(String file, String... changes) throws Exception {
        // Only top-level keys of a JSON object file can be changed, and each value is put as a
        // string.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(DATA.resolve(file)), StandardCharsets.UTF_8));
        // Arguments come in key, value pairs, e.g. ("version", "4.0"). An odd count throws on the
        // last key.
        for (int i = 0; i < changes.length; i += 2) {
            json.put(changes[i], changes[i + 1]);
        }
        return json.toString();
    }

    /** The served config with the given changes, stored as SplashActivity stores it. */
    static void config(String... changes) throws Exception {
        prefs().edit().putString("json", changed("config.json", changes)).apply();
    }

    /** The home screen over the served config with the given changes. */
    static MainActivity home(String... changes) throws Exception {
        // Idles first so that work left by earlier screens finishes before the config changes.
        // Idles after so that dialogs and ads posted by onCreate are in place.
        idle();
        config(changes);
        MainActivity home = start(MainActivity.class);
        idle();
        return home;
    }

    /** Serves a copy of the data folder in which the given file holds the given text. */
    static void serve(String file, String text) throws Exception {
        // A new temporary folder on each call, so the shared data folder is never written.
        Path copy = Files.createTempDirectory("data");
        try (java.util.stream.Stream<Path> files = Files.walk(DATA)) {
            for (Path from : (Iterable<Path>) files::iterator) {
                // Resolved from a string because the two paths may belong to different file
                // systems.
                Path to = copy.resolve(DATA.relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to);
                }
            }
        }
        // Overwrites the copied file, or adds it if the data folder has none.
        Files.write(copy.resolve(file), text.getBytes(StandardCharsets.UTF_8));
        BackendServer.serve(copy);
    }

    static void offline() {
        // With no active network, checkInternetConnection reports false.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and makes the window visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    /**
     * Creates the screen and recreates it, as a rotation does, while what it posted is pending;
     * once that is answered, no dialog of the old screen may show.
     */
    static <T extends Activity> void rotate(Class<T> type) {
        // Only created, not resumed, so the recreation happens while the work posted by onCreate
        // is still pending.
        ActivityController<T> controller = Robolectric.buildActivity(type, new Intent(app(), type)).create();
        T old = controller.get();
        controller.recreate();
        idle();
        assertTrue(old.isDestroyed());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            // A dialog's context may be a wrapper such as a themed context. Unwrapping it shows
            // whether the old activity owns the dialog.
            while (context instanceof ContextWrapper && context != old) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            assertFalse(context == old && dialog.isShowing());
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work and the server answer). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Twenty seconds covers the background thread plus the answer from the local server.
        long end = System.currentTimeMillis() + 20000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep lets background threads and the server move on between looper runs.
            Thread.sleep(20);
            idle();
        }
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A latest dialog that has been dismissed counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Every text that the showing dialog shows, one a line; "" when none shows. */
    static String dialogText() {
        Dialog dialog = dialog();
        return dialog == null ? "" : text(dialog.getWindow().getDecorView());
    }

    static String text(View view) {
        // Hidden views are left out, so the text is only what the user sees.
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            // Buttons are TextViews, so their labels are included too.
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Presses the button of the showing dialog that carries the given text. */
    static void press(String label) {
        View button = find(dialog().getWindow().getDecorView(), label);
        assertTrue("no button " + label, button != null);
        button.performClick();
        idle();
    }

    /** Presses the view of the activity that carries the given text. */
    static void click(Activity activity, String label) {
        // Unlike press, this does not idle afterwards. The caller idles when it needs posted work
        // done.
        find(activity.getWindow().getDecorView(), label).performClick();
    }

    static View find(View view, String label) {
        // contentEquals compares characters whatever the CharSequence type, e.g. a styled label.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
