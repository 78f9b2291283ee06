/*
 * Follows the started intents from the launcher activity, one screen at a time, until a
 * MainActivity is reached. It then prints the home screen's title, subtitle, which of five cards
 * are visible, and any dialog text. If a screen shows a dialog instead of starting another screen,
 * it prints that dialog and stops.
 */
package com.allania.bb4;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as its host does: the backend stand-in (AppTest), then the manifest's launcher
 * activity, following the activities it starts to the home screen, whose content it prints.
 * Run with: mvn -q test -Dtest=Start
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Activity activity = launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        while (!(activity instanceof MainActivity)) {
            Activity current = activity;
            // A one-element array lets the lambda store the intent it finds, since captured locals
            // must be effectively final.
            Intent[] next = new Intent[1];
            // The wait ends on whichever comes first, a started intent or a shown dialog.
            waitFor(() -> (next[0] = nextStarted(current)) != null || dialog() != null);
            if (next[0] == null) {
                System.out.print("Stopped at " + current.getClass().getSimpleName() + ":\n" + dialogText());
                return;
            }
            activity = launch(next[0]);
        }
        idle();
        MainActivity main = (MainActivity) activity;
        System.out.println("Title: " + main.getTitle());
        System.out.println("Subtitle: " + main.getSupportActionBar().getSubtitle());
        int[] cards = {R.id.episodes, R.id.promos, R.id.memes, R.id.trolls, R.id.Btn_episode_download};
        String[] names = {"Episodes", "Promos", "Memes", "Troll Videos", "Download Episodes"};
        for (int i = 0; i < cards.length; i++) {
            System.out.println(names[i] + ": " + (main.findViewById(cards[i]).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        }
        System.out.print("Dialog:\n" + dialogText());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class is loaded by the name in the intent's component; setup runs the full create,
        // start and resume lifecycle.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
