/*
 * Robolectric tests that walk the app's list and episode screens from the home screen. Each test
 * taps a card or button, checks that the intent it produced names the expected activity, starts
 * that activity with the same intent, and then checks titles, loaded web pages, list rows, extras
 * and dialogs. The private helpers chain together: tap clicks and returns the next started intent,
 * follow asserts that intent's target class and starts it, and list waits for a RecyclerView to
 * fill before checking its first row. Served files, config keys, prefs, dialogs and the looper are
 * reached through the AppTest base class (serve, home, prefs, press, dialogText, waitFor, idle).
 */
package com.allania.bb4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.allania.bb4.adapters.DataAdapter;
import com.allania.bb4.adapters.DataModel;
import com.allania.bb4.adapters.ImageAdapter;
import com.allania.bb4.adapters.RecyclerViewAdapter;
import com.allania.bb4.adapters.UserViewAdapter;
import com.allania.bb4.episodes.ShowsActivity;
import com.allania.bb4.episodes.TelegramDetailActivity;
import com.allania.bb4.episodes.TelegramEpisodesActivity;
import com.allania.bb4.episodes.TelegramListActivity;
import com.allania.bb4.memes.MemesActivity;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Every test starts from a fresh app set up by AppTest; the helpers it inherits (start, waitFor,
 * nextStarted, click, press, dialogText) do the waiting and intent capture used throughout.
 */
public class ListsTest extends AppTest {

    /**
     * The Shows screen appends a number to this ?bb= prefix; showsHideUnlinkedEntriesAndOpenLinks
     * parses that number back out after exactly this many characters.
     */
    private static final String EPISODE = "http://127.0.0.1:8089/watch/episode.html?bb=";
    /**
     * Expected both from the Episodes card when episode_url is not an http link and from the show2
     * entry on the Shows screen.
     */
    private static final String UNSEEN = "http://127.0.0.1:8089/watch/unseen.html";

    /** Overview: home's button opens the bundled Info.html titled Overview. */
    @Test
    public void overviewShowsInfoPage() throws Exception {
        // The label form of tap finds the view by its text, so this fails if the home button's
        // text changes.
        WikiActivity wiki = follow(tap(home(), "Overview"), WikiActivity.class);
        assertEquals("Overview", wiki.getTitle().toString());
        assertEquals("file:///android_asset/Info.html", loaded(wiki));
    }

    /** Contestants: home's button shows the server's list under its title. */
    @Test
    public void contestantsShowTheServersList() throws Exception {
        // The numbers are the item count the served list must reach and the text of its first row.
        list(follow(tap(home(), "Contestants"), ContsActivity.class), "Contestants", 5, "Mira Sol");
    }

    /** Evictions: home's button shows the server's list under its title. */
    @Test
    public void evictionsShowTheServersList() throws Exception {
        list(follow(tap(home(), "Evictions"), EvictActivity.class), "Evictions", 3, "Week 1: Isha Reed");
    }

    /** Promos and Trolls: the cards' lists; a video plays in PlayerActivity, whose Up returns to its list. */
    @Test
    public void promosAndTrollsPlayAndGoUp() throws Exception {
        // The trolls_switch pair is passed to home before the screen is built; both cards are then
        // tapped on this one home activity, because tap only clicks and reads the next started
        // intent.
        MainActivity home = home("trolls_switch", "ON");
        list(follow(tap(home, R.id.promos), PromoActivity.class), "Promos", 4, "Promo 1");
        PromoActivity trolls = follow(tap(home, R.id.trolls), PromoActivity.class);
        // Child 1 is the second row, which is why the player must show the second troll video.
        list(trolls, "Troll Videos", 3, "Troll video 1").getChildAt(1).performClick();
        PlayerActivity player = follow(nextStarted(trolls), PlayerActivity.class);
        assertEquals("Troll Videos", player.getTitle().toString());
        assertEquals("Troll video 2", ((TextView) player.findViewById(R.id.info)).getText().toString());
        assertEquals("https://www.youtube.com/embed/troll02", loaded(player));
        // Simulates the action bar's Up button by handing a RoboMenuItem with android.R.id.home
        // straight to onOptionsItemSelected.
        player.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent up = nextStarted(player);
        assertEquals(PromoActivity.class.getName(), up.getComponent().getClassName());
        // The Up intent carries file "trolls", so PromoActivity reopens the troll list and not the
        // promos.
        assertEquals("trolls", up.getStringExtra("file"));
        assertTrue(player.isFinishing());
    }

    /** Call voting: the list of numbers; a tapped one opens the dialer. */
    @Test
    public void callVotingDialsTappedNumber() throws Exception {
        CallActivity call = follow(tap(home(), "Call Voting"), CallActivity.class);
        // Child 2 is the third row, whose number ends in 3.
        list(call, "Call Voting", 4, "Mira Sol").getChildAt(2).performClick();
        Intent dial = nextStarted(call);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+911234500003", dial.getDataString());
    }

    /** Memes: home's card shows the list at the admin panel that the config set. */
    @Test
    public void memesShowTheAdminPanelsList() throws Exception {
        list(follow(tap(home(), R.id.memes), MemesActivity.class), "Memes", 4, "Meme 1");
    }

    /** A card recycled from one item to another keeps the new item's image: the old item's late answer does not paint over it (both card adapters). */
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void recycledCardKeepsItsNewItemsImage() throws Exception {
        // The contestants screen supplies only a context, a RecyclerView parent for the holders
        // and the shared image loader; its own list plays no part.
        ContsActivity screen = start(ContsActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The assertions read the cache of the loader held by ImageAdapter.getInstance, so they
        // hold only if both card adapters load through that same loader.
        ImageLoader loader = ImageAdapter.getInstance(screen).getImageLoader();
        // A listener on a detached ImageView lets loader.get start or read requests without
        // touching the card under test.
        ImageLoader.ImageListener ignore = ImageLoader.getImageListener(new ImageView(screen), 0, 0);
        // Run 0 checks RecyclerViewAdapter and run 1 checks UserViewAdapter, with the same steps.
        for (int run = 0; run < 2; run++) {
            List<DataAdapter> items = new ArrayList<>();
            for (String image : new String[] {"c1", "c2"}) {
                items.add(new DataAdapter());
                // Appending System.nanoTime gives every URL a unique query, so neither run finds a
                // bitmap cached by an earlier run or test and each image is fetched fresh.
                items.get(items.size() - 1).setImageUrl("http://127.0.0.1:8089/img/" + image + ".png?" + System.nanoTime());
            }
            String old = items.get(0).getImageUrl();
            String now = items.get(1).getImageUrl();
            RecyclerView.Adapter adapter = run == 0 ? new RecyclerViewAdapter(items, screen) : new UserViewAdapter(items, screen);
            // The holder is created directly with view type 0, outside any layout pass of the
            // list.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            // A fixed 480 px width gives the NetworkImageView a real size; Volley keys its cache
            // by width, height and scale type, so isCached and the final get must use these same
            // values.
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            holder.itemView.layout(0, 0, 480, holder.itemView.getMeasuredHeight());
            NetworkImageView view = holder.itemView.findViewById(R.id.VolleyImageView);
            // Binding item 1 first and waiting until its image is cached turns the later rebind to
            // item 1 into a cache hit.
            adapter.bindViewHolder(holder, 1);
            images(() -> loader.isCached(now, view.getWidth(), view.getHeight(), view.getScaleType()));
            // Rebinding to 0 and back to 1 leaves the card on item 1 while item 0's request can
            // still be in flight.
            adapter.bindViewHolder(holder, 0);
            adapter.bindViewHolder(holder, 1);
            // Fetching the old URL and waiting for its bitmap makes item 0's answer land after the
            // card has moved on; if the card still listened to it, its drawable would be swapped.
            ImageLoader.ImageContainer late = loader.get(old, ignore);
            images(() -> late.getBitmap() != null);
            // assertSame checks identity, so the drawable must hold the exact bitmap the loader
            // keeps for the new URL at the view's size.
            assertSame(loader.get(now, ignore, view.getWidth(), view.getHeight(), view.getScaleType()).getBitmap(),
                    ((BitmapDrawable) view.getDrawable()).getBitmap());
        }
    }

    /** A list whose load fails shows a short toast and stays empty (card lists and the download list). */
    @Test
    public void failedLoadsToastAndStayEmpty() throws Exception {
        // An unparsable body makes the contestants list fail to load.
        serve("contestants.json", "not json");
        ContsActivity conts = start(ContsActivity.class);
        // ShadowToast counts toasts across the whole test, which is why the second check waits for
        // a count of 2.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Could not load the list", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        // The card list keeps an adapter with zero items, while the download list's ListView gets
        // no adapter at all.
        assertEquals(0, ((RecyclerView) conts.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        serve("s4.json", "<html></html>");
        // The show extra "s4" makes the screen request s4.json, which is served as HTML here.
        TelegramListActivity rows = start(TelegramListActivity.class, new Intent(app(), TelegramListActivity.class).putExtra("show", "s4"));
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Could not load the list", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) rows.findViewById(R.id.list)).getAdapter());
    }

    /** Episodes: home's card opens ShowsActivity for an http episode_url, else the unseen page titled Episodes. */
    @Test
    public void episodeCardOpensShowsOrUnseenPage() throws Exception {
        // With the default config the Episodes card targets ShowsActivity; the intent is only
        // checked, not started.
        assertEquals(ShowsActivity.class.getName(), tap(home(), R.id.episodes).getComponent().getClassName());
        // "nill" is not an http link, so the card opens the unseen page in WebActivity instead.
        WebActivity web = follow(tap(home("episode_url", "nill"), R.id.episodes), WebActivity.class);
        assertEquals("Episodes", web.getTitle().toString());
        assertEquals(UNSEEN, loaded(web));
    }

    /** Episodes: entries without an http link hide; a ?bb= link gets 1..100000; others and unseen footage open as they are. */
    @Test
    public void showsHideUnlinkedEntriesAndOpenLinks() throws Exception {
        String third = "http://127.0.0.1:8089/watch/episode2.html";
        // Only episode_url2 and episode_url3 are changed; the visibility of each entry follows
        // from those and the default config.
        ShowsActivity shows = follow(tap(home("episode_url2", "nill", "episode_url3", third), R.id.episodes), ShowsActivity.class);
        // One letter per id, V for visible and - otherwise, so a failure shows the whole pattern
        // at once.
        String shown = "";
        for (int id : new int[] {R.id.show1, R.id.show2, R.id.Btn2, R.id.Btn3, R.id.Btn5, R.id.Btn6}) {
            shown += shows.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "-";
        }
        // In array order: show1 and show2 visible, Btn2 hidden, Btn3 visible, Btn5 and Btn6
        // hidden.
        assertEquals("VV-V--", shown);
        // Without rewarded ads no banner child is added to native4.
        assertEquals(0, ((ViewGroup) shows.findViewById(R.id.native4)).getChildCount());
        String url = tap(shows, R.id.show1).getStringExtra("url");
        assertTrue(url, url.startsWith(EPISODE));
        // parseInt fails the test if anything other than digits follows the prefix.
        int number = Integer.parseInt(url.substring(EPISODE.length()));
        assertTrue(url, number >= 1 && number <= 100000);
        // Btn3's link has no ?bb= query and is passed through unchanged.
        assertEquals(third, tap(shows, R.id.Btn3).getStringExtra("url"));
        WebActivity unseen = follow(tap(shows, R.id.show2), WebActivity.class);
        assertEquals("Episodes", unseen.getTitle().toString());
        assertEquals(UNSEEN, loaded(unseen));
    }

    /** Offline, the episode screens show their connection dialog whose OK finishes. */
    @Test
    public void offlineEpisodeScreensAskForConnection() {
        // offline must come before start, since each screen checks the connection as it is
        // created.
        offline();
        ShowsActivity shows = start(ShowsActivity.class);
        // The dialog is read right after start, with no waiting, so it has to be shown during
        // setup.
        assertTrue(dialogText().contains("Network Connection Required"));
        press("OK");
        assertTrue(shows.isFinishing());
        TelegramEpisodesActivity download = start(TelegramEpisodesActivity.class);
        assertTrue(dialogText().contains("Internet Connection Required !!!"));
        press("OK");
        assertTrue(download.isFinishing());
    }

    /** Rewarded gate: the prompt; the reward skips the next interstitial; an early close warns and restarts; no fill tries the banner. */
    @Test
    public void showsRewardedGate() throws Exception {
        // rewarded_ads ON puts the unlock prompt in front of the Shows screen.
        ShowsActivity shows = follow(tap(home("rewarded_ads", "ON"), R.id.episodes), ShowsActivity.class);
        assertTrue(dialogText().contains("Watch a Short Video Ad to Unlock Episodes & Unseen Footage."));
        // Watch Now opens the rewarded ad; its Finish video button grants the reward and Close
        // ends it early.
        press("Watch Now");
        press("Finish video");
        assertEquals("", dialogText());
        // The first tap after the reward leaves the interstitial loaded, and the second tap finds
        // it no longer loaded, so the reward skips exactly one interstitial.
        tap(shows, R.id.show1);
        assertTrue(MainActivity.mInterstitialAd.isLoaded());
        tap(shows, R.id.show1);
        assertFalse(MainActivity.mInterstitialAd.isLoaded());
        // A fresh Shows screen asks again; this time the ad is closed early.
        ShowsActivity again = start(ShowsActivity.class);
        press("Watch Now");
        press("Close");
        assertTrue(dialogText().contains("Don't Close the Video."));
        press("Got It");
        assertTrue(again.isFinishing());
        // The restart intent targets ShowsActivity itself.
        assertEquals(ShowsActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        // After recreation the prompt shows again.
        rotate(ShowsActivity.class);
        assertTrue(dialogText().contains("Watch a Short Video Ad to Unlock Episodes & Unseen Footage."));
        // rewardedVideo_ad set to "nill" means no ad fill; commit writes it synchronously before
        // the next screen starts.
        prefs().edit().putString("rewardedVideo_ad", "nill").commit();
        ShowsActivity noFill = start(ShowsActivity.class);
        assertEquals("", dialogText());
        ViewGroup banner = noFill.findViewById(R.id.native4);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // With no fill there is no prompt, and exactly one banner child is added to native4
        // instead.
        assertEquals(1, banner.getChildCount());
    }

    /** Download gate: after the reward the lists open with no interstitial; an early close restarts the screen. */
    @Test
    public void downloadRewardedGate() throws Exception {
        // Same gate on the download screen, reached through home's Btn_episode_download.
        TelegramEpisodesActivity download = follow(tap(home("rewarded_ads", "ON"), R.id.Btn_episode_download), TelegramEpisodesActivity.class);
        assertTrue(dialogText().contains("Watch a Short Video Ad to Download Episodes."));
        press("Watch Now");
        press("Finish video");
        // After the reward, two season taps in a row still leave the interstitial loaded.
        tap(download, "Season 4");
        tap(download, "Season 3");
        assertTrue(MainActivity.mInterstitialAd.isLoaded());
        TelegramEpisodesActivity again = start(TelegramEpisodesActivity.class);
        press("Watch Now");
        press("Close");
        assertTrue(dialogText().contains("Don't Close the Video."));
        press("Got It");
        assertTrue(again.isFinishing());
        // An early close restarts TelegramEpisodesActivity itself.
        assertEquals(TelegramEpisodesActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    /** Download episodes: Season 4 lists s4.json; a row's details; Telegram, the other client or the install prompt. */
    @Test
    public void downloadThroughListAndDetails() throws Exception {
        TelegramEpisodesActivity download = follow(tap(home(), R.id.Btn_episode_download), TelegramEpisodesActivity.class);
        // Without rewarded_ads the download screen shows no Watch Now prompt.
        assertFalse(dialogText().contains("Watch Now"));
        assertEquals("s3", tap(download, "Season 3").getStringExtra("show"));
        // Contrast with downloadRewardedGate, where the interstitial is still loaded after season
        // taps.
        assertFalse(MainActivity.mInterstitialAd.isLoaded());
        TelegramListActivity list = follow(tap(download, "Season 4"), TelegramListActivity.class);
        ListView rows = list.findViewById(R.id.list);
        // The rows load asynchronously; the ListView has no adapter until s4.json arrives.
        waitFor(() -> rows.getAdapter() != null);
        ListAdapter adapter = rows.getAdapter();
        String names = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            names += ((DataModel) adapter.getItem(i)).getName() + ",";
        }
        assertEquals("Season 4 Episode 1,Season 4 Episode 2,Season 4 Episode 3,", names);
        // A null view with position 1 and id 1 clicks the second row.
        rows.performItemClick(null, 1, 1);
        Intent details = nextStarted(list);
        String extras = "";
        // Six extras joined in a fixed order, so a single string compare checks them all, missing
        // ones showing as "null".
        for (String key : new String[] {"name", "duration", "quality", "size", "url", "thumb"}) {
            extras += details.getStringExtra(key) + ",";
        }
        assertEquals("Season 4 Episode 2,44 min,720p,340 MB,https://t.me/example_bot?start=s4e2,bbunseen,", extras);
        // Built by hand so the details card can be checked after create and before start, while it
        // is still GONE.
        ActivityController<TelegramDetailActivity> controller = Robolectric.buildActivity(TelegramDetailActivity.class, details).create();
        TelegramDetailActivity detail = controller.get();
        View card = detail.findViewById(R.id.video_details);
        assertEquals(View.GONE, card.getVisibility());
        controller.start().resume().visible();
        // idle runs the work posted during start and resume that fills and shows the card.
        idle();
        // The card's texts, each followed by a newline.
        assertEquals("Season 4 Episode 2\n44 min\n720p\n340 MB\nDownload\n", text(card));
        // No client package is installed yet, so the download button asks to install one.
        detail.findViewById(R.id.btnDownload).performClick();
        assertTrue(dialogText().contains("You need to install Telegram"));
        press("Install");
        assertEquals("https://play.google.com/store/apps/details?id=org.telegram.messenger", nextStarted(detail).getDataString());
        // challegram is installed first and is opened; once messenger is installed as well, the
        // second call opens messenger, so messenger wins when both are present.
        assertEquals("org.thunderdog.challegram", telegram(detail, "org.thunderdog.challegram"));
        assertEquals("org.telegram.messenger", telegram(detail, "org.telegram.messenger"));
    }

    /** Download details: the thumb names bbshow, bbunseen, bb3 and bbvote show their drawables. */
    @Test
    public void thumbNamesShowTheirDrawables() {
        // names and drawables pair by index.
        String[] names = {"bbshow", "bbunseen", "bb3", "bbvote"};
        int[] drawables = {R.drawable.bbshow, R.drawable.bbunseen, R.drawable.bb3, R.drawable.bbvote};
        for (int i = 0; i < names.length; i++) {
            Intent intent = new Intent(app(), TelegramDetailActivity.class).putExtra("thumb", names[i]);
            TelegramDetailActivity detail = start(TelegramDetailActivity.class, intent);
            // Two Drawables loaded from the same resource share a ConstantState, so comparing
            // states checks which resource is shown; the name is the failure message.
            assertSame(names[i], detail.getDrawable(drawables[i]).getConstantState(),
                    ((ImageView) detail.findViewById(R.id.videoThumb)).getDrawable().getConstantState());
        }
    }

    /** Installs the package, presses the download fab and the bot prompt's Got It; gives the package opened. */
    private static String telegram(Activity detail, String installed) {
        // A PackageInfo with only packageName set is enough for the shadow package manager to list
        // the package as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = installed;
        shadowOf(app().getPackageManager()).installPackage(info);
        detail.findViewById(R.id.fab).performClick();
        assertTrue(dialogText().contains("Click \"START\" on our Telegram bot to get the file."));
        press("Got It");
        Intent open = nextStarted(detail);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://t.me/example_bot?start=s4e2", open.getDataString());
        // The intent's explicit package names the client chosen to open the bot link.
        return open.getPackage();
    }

    /** Runs the main looper with its clock moving, as Volley's image loader answers in 100 ms batches, until the condition holds. */
    private static void images(BooleanSupplier condition) throws Exception {
        waitFor(() -> {
            // Each poll advances the main looper's clock by 100 ms before checking.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * Returns nextStarted for the activity after the click, which can be null when the click
     * starts nothing.
     */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return nextStarted(activity);
    }

    /**
     * Same as the id form, but finds the view through AppTest's click by its label.
     */
    private static Intent tap(Activity activity, String label) {
        click(activity, label);
        return nextStarted(activity);
    }

    /**
     * Fails before starting anything if the intent targets another class; otherwise the started
     * activity receives this intent with all its extras.
     */
    private static <T extends Activity> T follow(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /**
     * Every web screen here is expected to use R.id.webView.
     */
    private static String loaded(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static RecyclerView list(Activity activity, String title, int size, String first) throws Exception {
        assertEquals(title, activity.getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits for both the item count and more than one laid-out child, so getChildAt(0) exists
        // and rows are actually rendered.
        waitFor(() -> list.getAdapter().getItemCount() == size && list.getChildCount() > 1);
        // The first row's text, followed by a newline.
        assertEquals(first + "\n", text(list.getChildAt(0)));
        return list;
    }
}
