package com.allania.bb4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.allania.bb4.episodes.ShowsActivity;
import com.allania.bb4.episodes.TelegramEpisodesActivity;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    /**
     * Used both as update_url and as share_url, so view and share intents can be matched against
     * it.
     */
    static final String URL = "market://details?id=bb";

    /** Start to home: Splash stores the fetched config, opens home with the launch data and finishes; home without config goes to Splash. */
    @Test
    public void splashOpensHome() throws Exception {
        // Any body is stored as served, since Splash does not parse it.
        serve("config.json", "{\"version\":\"7\"}");
        Uri link = Uri.parse("https://bb.page.link/x");
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN, link));
        Intent[] next = new Intent[1];
        // The array cell lets the lambda keep the intent it found.
        waitFor(() -> (next[0] = nextStarted(splash)) != null);
        assertEquals("{\"version\":\"7\"}", prefs().getString("json", null));
        assertEquals(link, next[0].getData());
        assertTrue(splash.isFinishing());
        assertFalse(start(MainActivity.class, next[0]).isFinishing());
        // commit, not apply, so the removal is written before the next MainActivity reads the
        // prefs.
        prefs().edit().remove("json").commit();
        MainActivity bare = start(MainActivity.class);
        assertEquals(SplashActivity.class.getName(), nextStarted(bare).getComponent().getClassName());
        assertTrue(bare.isFinishing());
    }

    /** Start to home, error path: an empty config answer shows "Server Busy" whose OK finishes. */
    @Test
    public void emptyConfigShowsServerBusy() throws Exception {
        // An empty body is the same answer JSONParser gives on failure.
        serve("config.json", "");
        SplashActivity splash = start(SplashActivity.class);
        waitFor(() -> dialogText().contains("Server Busy"));
        assertNull(nextStarted(splash));
        press("OK");
        assertTrue(splash.isFinishing());
    }

    /** No internet: a home button only toasts; home started offline shows "No Internet Connection" whose OK finishes. */
    @Test
    public void offlineHome() throws Exception {
        MainActivity home = home();
        offline();
        // Home was built while online, so this checks the per-button test and not the startup one.
        home.findViewById(R.id.promos).performClick();
        assertEquals("Connect to the internet and try again", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(home));
        // Started while offline, so the startup check shows the dialog.
        MainActivity cut = start(MainActivity.class);
        assertTrue(dialogText().contains("No Internet Connection"));
        press("OK");
        assertTrue(cut.isFinishing());
    }

    /** Parse_JSON: each card shows only for "ON"; ads_toggle "nill" replaces the ad unit ids in prefs. */
    @Test
    public void switchesShowCards() throws Exception {
        // Lowercase "on" does not count as ON, so the download card stays hidden.
        MainActivity a = home("promo_switch", "ON", "memes_switch", "OFF", "trolls_switch", "ON", "telegram_episodes", "on", "ads_toggle", "nill");
        assertEquals("1010", cards(a, R.id.promos, R.id.memes, R.id.trolls, R.id.Btn_episode_download));
        for (String key : new String[] {"interstitial_ad", "banner_ad", "native_ad", "rewardedVideo_ad"}) {
            // With "nill", each stored unit id is replaced by one with this fixed prefix.
            assertTrue(key, prefs().getString(key, "").startsWith("ca-app-pub-3940256099942544/"));
        }
        MainActivity b = home("promo_switch", "OFF", "memes_switch", "ON", "trolls_switch", "off", "telegram_episodes", "ON");
        assertEquals("0101", cards(b, R.id.promos, R.id.memes, R.id.trolls, R.id.Btn_episode_download));
        // Without "nill", the served unit id is stored unchanged.
        assertEquals("admob-interstitial-1", prefs().getString("interstitial_ad", ""));
    }

    /** check_update: "YES" can't be dismissed and Update swaps to the outdate layout; "NO" offers Yes/Later; other values show nothing. */
    @Test
    public void updatePrompts() throws Exception {
        // Version "4.0" with outdate "YES" gives the prompt that can't be dismissed.
        MainActivity a = home("version", "4.0", "outdate", "YES", "update_url", URL);
        assertTrue(dialogText().contains("Update available"));
        assertFalse(shadowOf(dialog()).isCancelable());
        press("Update");
        assertViews(nextStarted(a));
        // The home cards are gone because the outdate layout replaced the content.
        assertNull(a.findViewById(R.id.promos));
        // The outdate layout has its own Update button that opens the same link.
        find(a.findViewById(android.R.id.content), "Update").performClick();
        assertViews(nextStarted(a));
        MainActivity b = home("version", "4.0", "update_url", URL);
        assertTrue(shadowOf(dialog()).isCancelable());
        press("Later");
        assertNull(dialog());
        assertNull(nextStarted(b));
        MainActivity c = home("version", "4.0", "update_url", URL);
        press("Yes");
        assertViews(nextStarted(c));
        // An outdate value other than YES or NO shows no prompt.
        home("version", "4.0", "outdate", "LATER");
        assertNull(dialog());
    }

    /** Version "5.0": "App Features !!!" shows on the first run only and sends the AppID tag. */
    @Test
    public void featuresDialogOnFirstRunOnly() throws Exception {
        // The first home of a test is the first run. The second home in the same test is not.
        home();
        assertTrue(dialogText().contains("App Features !!!"));
        assertEquals("com.allania.bb4", tags().getString("AppID", null));
        press("Got It");
        home();
        assertNull(dialog());
    }

    /** Loyal unlock by episode_switch "ON": flag and tag stored, ads on, Promos shown, Episodes only for an http episode_url. */
    @Test
    public void episodeSwitchUnlocks() throws Exception {
        // The unlock overrides the served ads_toggle OFF and turns ads back ON.
        MainActivity a = home("episode_switch", "ON", "promo_switch", "OFF", "ads_toggle", "OFF");
        assertTrue(prefs().getBoolean("loyals", false));
        assertEquals("true", tags().getString("loyals", null));
        assertEquals("ON", MainActivity.ads_toggle);
        assertEquals("11", cards(a, R.id.promos, R.id.episodes));
        // "nill" is not an http address, so the Episodes card stays hidden.
        MainActivity b = home("episode_switch", "ON", "episode_url", "nill");
        assertEquals("10", cards(b, R.id.promos, R.id.episodes));
    }

    /** Loyal unlock by an installed unlock_id package, then by the saved flag alone: Memes/Trolls shown when their switch is "OFF". */
    @Test
    public void unlockAppThenSavedFlagUnlock() throws Exception {
        PackageInfo unlock = new PackageInfo();
        unlock.packageName = "com.example.unlock";
        // The served unlock_id names this package, so installing it unlocks.
        shadowOf(app().getPackageManager()).installPackage(unlock);
        MainActivity a = home("promo_switch", "OFF", "memes_switch", "OFF");
        assertTrue(prefs().getBoolean("loyals", false));
        assertEquals("true", tags().getString("loyals", null));
        assertEquals("1111", cards(a, R.id.promos, R.id.episodes, R.id.memes, R.id.trolls));
        // Tags are cleared so that the tag seen next can only come from the saved flag.
        tags().edit().clear().commit();
        // Only OFF is overridden by the unlock. HIDE keeps Memes hidden.
        MainActivity b = home("unlock_id", "com.example.gone", "promo_switch", "OFF", "memes_switch", "HIDE");
        assertEquals("true", tags().getString("loyals", null));
        assertEquals("1101", cards(b, R.id.promos, R.id.episodes, R.id.memes, R.id.trolls));
    }

    /** Loyal unlock by a dynamic link containing "biggboss", and by a push with loyal "true" that shows the cards at once. */
    @Test
    public void linkOrPushUnlocks() throws Exception {
        config();
        // A link without "biggboss" leaves the flag unset.
        start(MainActivity.class, new Intent(app(), MainActivity.class).setData(Uri.parse("https://bb.page.link/other")));
        idle();
        assertFalse(prefs().getBoolean("loyals", false));
        start(MainActivity.class, new Intent(app(), MainActivity.class).setData(Uri.parse("https://bb.page.link/biggboss")));
        idle();
        assertTrue(prefs().getBoolean("loyals", false));
        prefs().edit().remove("loyals").commit();
        MainActivity a = home("promo_switch", "OFF", "memes_switch", "OFF");
        // Any loyal value other than "true" changes nothing.
        OneSignal.openNotification("Hi", new JSONObject().put("loyal", "no"));
        assertEquals("000", cards(a, R.id.promos, R.id.episodes, R.id.memes));
        OneSignal.openNotification("Hi", new JSONObject().put("loyal", "true"));
        assertEquals("111", cards(a, R.id.promos, R.id.episodes, R.id.memes));
        assertTrue(prefs().getBoolean("loyals", false));
        assertEquals("true", tags().getString("loyals", null));
    }

    /** Home banners: native1 fills for a valid unit, hides for "nill", falls back to Audience Network for fb_ads "ON"; native4 loads only for ads_toggle "ON". */
    @Test
    public void homeBanners() throws Exception {
        // Both ad libraries name their view AdView, so only the full class name tells them apart.
        String admob = com.google.android.gms.ads.AdView.class.getName();
        String fb = com.facebook.ads.AdView.class.getName();
        MainActivity a = home();
        assertEquals(admob, slot(a, R.id.native1));
        assertEquals(admob, slot(a, R.id.native4));
        MainActivity b = home("native_ad", "nill", "ads_toggle", "OFF");
        assertEquals("gone", slot(b, R.id.native1));
        // Empty rather than "gone": with ads_toggle OFF native4 stays visible but unfilled.
        assertEquals("", slot(b, R.id.native4));
        // fb_ads ON makes this slot fall back to Audience Network when the AdMob unit is "nill".
        MainActivity c = home("native_ad", "nill", "fb_ads", "ON");
        assertEquals(fb, slot(c, R.id.native1));
    }

    /** Share: the Share button and the menu's share open a chooser whose text holds share_url. */
    @Test
    public void shareOpensChooser() throws Exception {
        MainActivity a = home("share_url", URL);
        find(a.findViewById(android.R.id.content), "Share").performClick();
        assertShares(nextStarted(a));
        shadowOf(a).clickMenuItem(R.id.share);
        assertShares(nextStarted(a));
    }

    /** Exit menu finishes; back asks "Exit"/"Are you sure?", No stays, Yes finishes. */
    @Test
    public void exitAndBackConfirm() throws Exception {
        MainActivity a = home();
        a.onBackPressed();
        // The dialog text gives the title, then the message, each on its own line.
        assertTrue(dialogText().startsWith("Exit\nAre you sure?\n"));
        press("No");
        assertNull(dialog());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        press("Yes");
        assertTrue(a.isFinishing());
        MainActivity b = home();
        b.onOptionsItemSelected(new RoboMenuItem(R.id.exit));
        assertTrue(b.isFinishing());
    }

    /** Push opened: telegram file dialog, promo or troll video dialog by the body's "Promo", nothing without data. */
    @Test
    public void pushOpened() throws Exception {
        MainActivity a = home();
        // A telegram key in the data picks the telegram dialog whatever the title says.
        OneSignal.openNotification("Episode 5", new JSONObject().put("telegram", "1"));
        assertTrue(dialogText().contains("- New Telegram File -"));
        press("Get File");
        assertEquals(TelegramEpisodesActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // A body with "Promo" in that exact case is a promo. Lowercase "promo" counts as a troll
        // video.
        String[][] cases = {{"New Promo out", "- New Promo -", "promo"}, {"A promo spoof", "- New Troll Video -", "trolls"}};
        for (String[] c : cases) {
            OneSignal.openNotification(c[0], new JSONObject().put("video_id", "v1"));
            assertTrue(dialogText().contains(c[1]));
            press("Watch Now");
            Intent player = nextStarted(a);
            assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
            assertEquals("v1", player.getStringExtra("id"));
            assertEquals(c[0], player.getStringExtra("info"));
            assertEquals(c[2], player.getStringExtra("file"));
        }
        // Null data opens no dialog and starts nothing.
        OneSignal.openNotification("Plain", null);
        assertNull(dialog());
        assertNull(nextStarted(a));
    }

    /** In-app message clicks: rate, share, vote, episodes, telegram each open their screen; an unknown name does nothing. */
    @Test
    public void inAppMessageClicks() throws Exception {
        MainActivity a = home("update_url", URL, "share_url", URL);
        OneSignal.clickInAppMessage("rate");
        assertViews(nextStarted(a));
        OneSignal.clickInAppMessage("share");
        assertShares(nextStarted(a));
        Class<?>[] screens = {VoteActivity.class, ShowsActivity.class, TelegramEpisodesActivity.class};
        String[] names = {"vote", "episodes", "telegram"};
        for (int i = 0; i < names.length; i++) {
            OneSignal.clickInAppMessage(names[i]);
            assertEquals(screens[i].getName(), nextStarted(a).getComponent().getClassName());
        }
        OneSignal.clickInAppMessage("unknown");
        assertNull(nextStarted(a));
    }

    /** Interstitial order by fb_ads: "ON1" Audience Network first, "ON" AdMob first, "OFF" never Audience Network; call_vote: "ON" Audience Network only. */
    @Test
    public void interstitialOrderByFbAds() throws Exception {
        // ON1 loads both ads at start, and Audience Network is shown first. Each tap shows one ad
        // and uses it up.
        MainActivity on1 = home("fb_ads", "ON1");
        assertEquals("AF", loaded());
        on1.findViewById(R.id.promos).performClick();
        assertEquals("A", loaded());
        on1.findViewById(R.id.memes).performClick();
        assertEquals("", loaded());
        MainActivity on = home("fb_ads", "ON");
        on.findViewById(R.id.promos).performClick();
        assertEquals("F", loaded());
        on.findViewById(R.id.memes).performClick();
        assertEquals("", loaded());
        // Idling lets the shown ads load again, back to both.
        idle();
        assertEquals("AF", loaded());
        // Call Voting with the served call_vote ON shows only the Audience Network ad and leaves
        // AdMob loaded. With no idle in between, the second tap finds it still not reloaded.
        click(on, "Call Voting");
        assertEquals("A", loaded());
        click(on, "Call Voting");
        assertEquals("A", loaded());
        MainActivity off = home("fb_ads", "OFF");
        // OFF never loads Audience Network.
        assertEquals("A", loaded());
        off.findViewById(R.id.promos).performClick();
        assertEquals("", loaded());
        idle();
        click(off, "Call Voting");
        assertEquals("", loaded());
    }

    private static String cards(Activity a, int... ids) {
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(a.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
        }
        return shown.toString();
    }

    /** "gone", or the class names of the filled ad views in the slot. */
    private static String slot(Activity a, int id) {
        ViewGroup slot = a.findViewById(id);
        // Starts with "gone" when the slot is hidden.
        StringBuilder ads = new StringBuilder(slot.getVisibility() == View.VISIBLE ? "" : "gone");
        for (int i = 0; i < slot.getChildCount(); i++) {
            // Each child is an ad container, and it counts as filled once it holds a view.
            if (((ViewGroup) slot.getChildAt(i)).getChildCount() > 0) {
                ads.append(slot.getChildAt(i).getClass().getName());
            }
        }
        return ads.toString();
    }

    private static String loaded() {
        // "A" means the AdMob ad is loaded and "F" the Audience Network ad, e.g. "AF" when both
        // are ready.
        return (MainActivity.mInterstitialAd.isLoaded() ? "A" : "") + (MainActivity.fbInterstitialAd.isAdLoaded() ? "F" : "");
    }

    private static void assertViews(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(URL, intent.getDataString());
    }

    private static void assertShares(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(URL));
    }
}
