package com.allania.bb4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;

import backend.BackendServer;

/**
 * Starts the app as its host does: the backend stand-in, then the manifest's launcher activity,
 * following the activities it starts to the home screen, whose content it prints.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        BackendServer.serve(Paths.get("stubs/backend/data"));
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.allania.bb4");
        Activity activity = launch(intent);
        while (!(activity instanceof MainActivity)) {
            Intent next = null;
            for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                System.out.println("Stopped at " + activity.getClass().getSimpleName());
                print(ShadowDialog.getLatestDialog());
                return;
            }
            activity = launch(next);
        }
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = (MainActivity) activity;
        System.out.println("Title: " + main.getTitle());
        System.out.println("Subtitle: " + main.getSupportActionBar().getSubtitle());
        int[] cards = {R.id.episodes, R.id.promos, R.id.memes, R.id.trolls, R.id.Btn_episode_download};
        String[] names = {"Episodes", "Promos", "Memes", "Trolls", "Download Episodes"};
        for (int i = 0; i < cards.length; i++) {
            System.out.println(names[i] + ": " + (main.findViewById(cards[i]).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        }
        print(ShadowDialog.getLatestDialog());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
