/*
 * Robolectric tests for the voting flow: home's Online Voting entry, the terms screen
 * (VoteActivity) and the voter screen (HotstarActivity), which is driven by a served hotstar.json.
 * Tests change config keys or the served JSON, start the screen, wait until it is ready, and then
 * read the voter popup through a.voter along with prefs and tags. Daily state sits in prefs: the
 * votes left today under today's ISO date, per-nominee counts under v1 to v12, and a loyals flag.
 * The tags store mirrors it as date, totalVotes, votes (twelve dash-separated counts), mail and
 * loyals.
 */
package com.allania.bb4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allania.bb4.episodes.ShowsActivity;
import com.allania.bb4.episodes.TelegramEpisodesActivity;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

public class VotingTest extends AppTest {

    /**
     * The email dialog's button text carries three spaces on each side, and press matches the
     * label exactly.
     */
    static final String SUBMIT = "   SUBMIT   ";

    /** Online voting from home: an http voting_url opens the web page, "close" the notice, anything else the terms screen, whose Share and Vote work. */
    @Test
    public void onlineVotingOpensWebNoticeOrTermsToVoter() throws Exception {
        String url = "http://127.0.0.1:8089/app.html";
        // An http voting_url sends Online Voting to WebActivity with that URL.
        config("voting_url", url);
        MainActivity main = start(MainActivity.class);
        click(main, "Online Voting");
        Intent web = nextStarted(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = start(WebActivity.class, web);
        assertEquals("Hotstar Voting", page.getTitle().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // "close" shows a notice dialog and starts no screen, so nextStarted gives null.
        config("voting_url", "close");
        main = start(MainActivity.class);
        click(main, "Online Voting");
        assertTrue(dialogText().startsWith("Hotstar Voting\nVoting will open after Monday's Episode."));
        assertNull(nextStarted(main));

        // With no changes passed, Online Voting goes to the terms screen.
        config();
        main = start(MainActivity.class);
        click(main, "Online Voting");
        VoteActivity vote = start(VoteActivity.class, nextStarted(main));
        assertEquals("Voting for this week's nominees is open until Friday night.",
                ((TextView) vote.findViewById(R.id.guide)).getText().toString());
        click(vote, "Share");
        Intent chooser = nextStarted(vote);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT; its text must end with the same URL
        // after a blank line.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\n" + url));
        click(vote, "Vote");
        assertEquals(HotstarActivity.class.getName(), nextStarted(vote).getComponent().getClassName());
        // Vote both opens the voter screen and finishes the terms screen.
        assertTrue(vote.isFinishing());
    }

    /** The terms screen's rewarded gate: a finished video skips the interstitial, an early close warns and restarts the screen, no fill tries the banner. */
    @Test
    public void rewardedGateOnTheTermsScreen() throws Exception {
        config("rewarded_ads_vote", "ON", "episode_switch", "ON");
        start(MainActivity.class);
        VoteActivity vote = start(VoteActivity.class);
        // The gate dialog appears only after idle lets the posted work run.
        idle();
        assertTrue(dialogText().startsWith("We need your Support !!!"));
        press("Watch Now");
        press("Finish video");
        assertEquals("", dialogText());
        // The interstitial is still loaded after the reward and again after Vote, so the finished
        // video skips it.
        assertTrue(MainActivity.mInterstitialAd.isLoaded());
        find(vote.getWindow().getDecorView(), "Vote").performClick();
        assertTrue(MainActivity.mInterstitialAd.isLoaded());
        assertEquals(HotstarActivity.class.getName(), nextStarted(vote).getComponent().getClassName());

        vote = start(VoteActivity.class);
        idle();
        press("Watch Now");
        press("Close");
        assertTrue(dialogText().startsWith("Don't Close the Video.\nWatch Full Ad to access voting!"));
        press("Got It");
        assertTrue(vote.isFinishing());
        Intent again = nextStarted(vote);
        assertEquals(VoteActivity.class.getName(), again.getComponent().getClassName());
        // Masking with CLEAR_TOP checks that flag alone, whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        prefs().edit().putString("rewardedVideo_ad", "nill").apply();
        vote = start(VoteActivity.class);
        idle();
        assertEquals("", dialogText());
        ViewGroup banner = vote.findViewById(R.id.adView2);
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    /** The voter: email prompt, popup, taps within the day's limit kept in prefs, full votes lock and unlock with the dialog, tags sent on close only after a vote. */
    @Test
    public void voterTakesEmailThenVotesToTheLimit() throws Exception {
        // LocalDate.toString gives the yyyy-mm-dd key under which prefs keep the votes left today.
        String today = LocalDate.now().toString();
        hotstar("max_votes", "3");
        // Sets an episode link so that Watch Episodes can appear once the limit is reached.
        prefs().edit().putString("episode_url", "http://127.0.0.1:8089/watch/episode.html?bb=").apply();
        HotstarActivity a = load();
        assertNull(dialog());
        assertEquals(View.GONE, a.findViewById(R.id.watch_episodes).getVisibility());
        a.findViewById(R.id.vote_btn).performClick();
        idle();
        // The first vote press with no stored email opens the email dialog instead of the voter.
        EditText email = dialog().findViewById(R.id.email);
        assertTrue(email.isEnabled());
        email.setText("fan");
        // "fan" fails the address check: the field shows an error and nothing is stored.
        press(SUBMIT);
        assertEquals("Invalid email address", email.getError().toString());
        assertFalse(prefs().contains("email"));
        email.setText("fan@example.com");
        press(SUBMIT);
        assertEquals("fan@example.com", prefs().getString("email", null));
        assertEquals("fan@example.com", tags().getString("mail", null));
        // A valid address is saved to prefs and the mail tag, and the voter popup opens.
        assertTrue(a.voter.isAttachedToWindow());
        assertEquals("You have 3 votes left today", label(a, R.id.status1));
        find(a.voter, "Close").performClick();
        idle();
        assertFalse(a.voter.isAttachedToWindow());
        // Closing before any vote sends no date tag.
        assertFalse(tags().contains("date"));

        a.findViewById(R.id.vote_btn).performClick();
        idle();
        assertTrue(a.voter.isAttachedToWindow());
        View img1 = a.voter.findViewById(R.id.img_v1);
        // Trace with max 3: the first tap on v1 shows "1 VOTE" and 2 left, the second shows "2
        // VOTES" and 1 left.
        img1.performClick();
        assertEquals("1 VOTE", label(a, R.id.count_v1));
        assertEquals(View.VISIBLE, a.voter.findViewById(R.id.count_v1).getVisibility());
        assertEquals("You have 2 votes left today", label(a, R.id.status1));
        img1.performClick();
        assertEquals("2 VOTES", label(a, R.id.count_v1));
        assertEquals("You have 1 vote left today", label(a, R.id.status1));
        // Prefs hold the votes left (1) under the date, not the votes cast.
        assertEquals(1, prefs().getInt(today, -1));
        assertEquals(2, prefs().getInt("v1", -1));
        // The third vote uses up the day: status1 thanks the voter and the other slots are
        // disabled.
        a.voter.findViewById(R.id.img_v3).performClick();
        assertEquals("Thanks for voting!", label(a, R.id.status1));
        // status2 depends on the weekday: on Friday it points to Monday's episode.
        assertEquals(LocalDate.now().getDayOfWeek() == DayOfWeek.FRIDAY
                ? "Voting will open after Monday's episode" : "You can vote again tomorrow", label(a, R.id.status2));
        assertFalse(a.voter.findViewById(R.id.item_v2).isEnabled());
        // Once the limit is reached, further taps change neither the count nor prefs.
        img1.performClick();
        assertEquals("2 VOTES", label(a, R.id.count_v1));
        assertEquals(0, prefs().getInt(today, -1));
        assertEquals(2, prefs().getInt("v1", -1));

        // Reaching the limit sets loyals in prefs and as the string "true" in tags.
        assertTrue(prefs().getBoolean("loyals", false));
        assertEquals("true", tags().getString("loyals", null));
        assertEquals(View.VISIBLE, a.findViewById(R.id.watch_episodes).getVisibility());
        assertTrue(dialogText().startsWith("Congratulations !!!"));
        press("Watch Episodes");
        assertEquals(ShowsActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Only a close after voting sends the tags: today's date, votes left "0", and counts per
        // slot (v1 2, v3 1, the rest 0).
        find(a.voter, "Close").performClick();
        idle();
        assertEquals(today, tags().getString("date", null));
        assertEquals("0", tags().getString("totalVotes", null));
        assertEquals("2-0-1-0-0-0-0-0-0-0-0-0", tags().getString("votes", null));
    }

    /** A stored "mail" tag fills the email field and disables it. */
    @Test
    public void storedMailTagFillsTheEmailField() throws Exception {
        // A mail tag already present stands in for the email prompt's input.
        tags().edit().putString("mail", "fan@example.com").apply();
        HotstarActivity a = load();
        a.findViewById(R.id.vote_btn).performClick();
        idle();
        EditText email = dialog().findViewById(R.id.email);
        assertEquals("fan@example.com", email.getText().toString());
        assertFalse(email.isEnabled());
    }

    /** check_date's three cases (some left, none left: locked, the dialog only while not loyal; none recorded) and the restore from tags: date and sum checks. */
    @Test
    public void votesAreRestoredFromPrefsOrTags() throws Exception {
        String today = LocalDate.now().toString();
        // 7 left with v1 at 2 and v4 at 1: one vote reads "1 VOTE", and a zero count keeps its
        // label INVISIBLE.
        prefs().edit().putInt(today, 7).putInt("v1", 2).putInt("v4", 1).apply();
        HotstarActivity a = load();
        assertEquals("You have 7 votes left today", label(a, R.id.status1));
        assertEquals("2 VOTES", label(a, R.id.count_v1));
        assertEquals("1 VOTE", label(a, R.id.count_v4));
        assertEquals(View.INVISIBLE, a.voter.findViewById(R.id.count_v2).getVisibility());
        assertTrue(a.voter.findViewById(R.id.item_v1).isEnabled());

        // 0 left with loyals unset: the grid locks and the Congratulations dialog offers Download
        // Episodes.
        prefs().edit().putInt(today, 0).putInt("v1", 6).putInt("v4", 4).apply();
        a = load();
        assertEquals("Thanks for voting!", label(a, R.id.status1));
        assertEquals("6 VOTES", label(a, R.id.count_v1));
        assertFalse(a.voter.findViewById(R.id.item_v1).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.watch_episodes).getVisibility());
        assertTrue(dialogText().startsWith("Congratulations !!!"));
        press("Download Episodes");
        assertEquals(TelegramEpisodesActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // After the dialog has been answered once, the next load with 0 left shows no dialog.
        a = load();
        assertEquals("Thanks for voting!", label(a, R.id.status1));
        assertNull(dialog());

        // Tags are dated 2000-01-01, which is not today, so they are ignored: the full 10 votes,
        // no counts, and nothing written under today in prefs.
        prefs().edit().clear().apply();
        tags().edit().putString("date", "2000-01-01").putString("totalVotes", "4")
                .putString("votes", "3-2-1-0-0-0-0-0-0-0-0-0").apply();
        a = load();
        idle();
        assertEquals("You have 10 votes left today", label(a, R.id.status1));
        assertEquals(View.INVISIBLE, a.voter.findViewById(R.id.count_v1).getVisibility());
        assertFalse(prefs().contains(today));

        // With today's date the tags are restored: 4 left, v1 at 3, and 4 written to prefs.
        tags().edit().putString("date", today).apply();
        a = load();
        idle();
        assertEquals("You have 4 votes left today", label(a, R.id.status1));
        assertEquals("3 VOTES", label(a, R.id.count_v1));
        assertEquals(4, prefs().getInt(today, -1));

        // The counts 3+2+1 sum to 6; with 4 left that adds up to the 10 maximum, but with 5 it
        // adds up to 11, so the votes left fall back to 10 while the counts still come through.
        prefs().edit().clear().apply();
        tags().edit().putString("totalVotes", "5").apply();
        a = load();
        idle();
        assertEquals("You have 10 votes left today", label(a, R.id.status1));
        assertEquals("3 VOTES", label(a, R.id.count_v1));
        assertEquals(10, prefs().getInt(today, -1));
    }

    /** The grid: rows 1-3 hide the later rows, row 4 fixes the scroll area's height below status2, column 2 hides the third column, a "nill" slot is blank and disabled, gone when OFF. */
    @Test
    public void gridFollowsRowsColumnsAndEmptySlots() throws Exception {
        // Row 2 uses 2 columns and the others use 3; name1 is "nill" in every pass; status1 is OFF
        // only for row 1.
        for (int row = 1; row <= 4; row++) {
            hotstar("row", "" + row, "column", row == 2 ? "2" : "3", "name1", "nill", "status1", row == 1 ? "OFF" : "ON");
            HotstarActivity a = load();
            for (int n = 1; n <= 12; n++) {
                // Slot n is gone when it is slot 1 with status1 OFF, lies past row×3, or is in the
                // third column when row is 2; for row 2 that leaves slots 1, 2, 4 and 5.
                boolean gone = n == 1 && row == 1 || n > 3 * row || row == 2 && n % 3 == 0;
                assertEquals(row + "/" + n, gone ? View.GONE : View.VISIBLE, item(a, n).getVisibility());
            }
            assertFalse(item(a, 1).isEnabled());
            assertFalse(a.voter.findViewById(R.id.img_v1).isEnabled());
            assertEquals("", label(a, R.id.name_v1));
            assertEquals("Kiran Vale", label(a, R.id.name_v2));
            assertTrue(item(a, 2).isEnabled());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) a.voter.findViewById(R.id.VoteLayout).getLayoutParams();
            // Row 4 fixes the height at 360 dp, converted to pixels by display density; fewer rows
            // wrap their content.
            int height = row == 4 ? (int) (360 * a.getResources().getDisplayMetrics().density) : ViewGroup.LayoutParams.WRAP_CONTENT;
            assertEquals(height, params.height);
            // getRules()[BELOW] holds the id of the view the scroll area is placed under.
            assertEquals(R.id.status2, params.getRules()[RelativeLayout.BELOW]);
        }
    }

    /** STOP state: stop indicator, no vote button, status1/2 on the voting day and status3/4 on another; a server message shows in a dialog. */
    @Test
    public void stopStateShowsTheDaysTextAndServerMessage() throws Exception {
        DayOfWeek today = LocalDate.now().getDayOfWeek();
        // One pass with today as voting_day and one with tomorrow.
        for (DayOfWeek day : new DayOfWeek[] {today, today.plus(1)}) {
            hotstar("vote", "STOP", "voting_day", day.getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                    "status1", "Lines closed", "status2", "Results tonight", "status3", "Opens Monday", "status4", "Stay tuned",
                    "msg_title", "Notice", "msg_body", "Eviction tonight");
            HotstarActivity a = load();
            ImageView indicator = a.findViewById(R.id.indicator);
            // getCreatedFromResId tells which drawable resource the indicator was set from.
            assertEquals(R.drawable.stop, shadowOf(indicator.getDrawable()).getCreatedFromResId());
            assertEquals(View.GONE, a.findViewById(R.id.vote_btn).getVisibility());
            String text = ((TextView) a.findViewById(R.id.txt1)).getText() + "/" + ((TextView) a.findViewById(R.id.txt2)).getText();
            assertEquals(day == today ? "Lines closed/Results tonight" : "Opens Monday/Stay tuned", text);
            assertTrue(dialogText().startsWith("Notice\nEviction tonight\n"));
        }
    }

    /** An empty or unreadable server answer shows "Server Busy" whose OK finishes; no connection shows "No Internet Connection". */
    @Test
    public void voterReportsBusyServerAndNoConnection() throws Exception {
        // An empty body counts as an unreadable answer.
        serve("hotstar.json", "");
        HotstarActivity a = start(HotstarActivity.class);
        waitFor(() -> dialogText().startsWith("Server Busy"));
        press("OK");
        assertTrue(a.isFinishing());

        // An empty max_votes keeps the JSON well formed but makes it unreadable to the voter
        // screen.
        hotstar("max_votes", "");
        HotstarActivity unreadable = start(HotstarActivity.class);
        waitFor(() -> dialogText().startsWith("Server Busy"));
        press("OK");
        assertTrue(unreadable.isFinishing());

        offline();
        a = start(HotstarActivity.class);
        // Offline, the dialog is already shown when start returns.
        assertTrue(dialogText().startsWith("No Internet Connection"));
        press("OK");
        assertTrue(a.isFinishing());
    }

    /** Serves hotstar.json with the given key/value pairs changed. */
    private static void hotstar(String... changes) throws Exception {
        serve("hotstar.json", changed("hotstar.json", changes));
    }

    private static HotstarActivity load() throws Exception {
        HotstarActivity a = start(HotstarActivity.class);
        // vote_now becomes visible only once the served data has been applied, so callers can read
        // the popup right away.
        waitFor(() -> a.findViewById(R.id.vote_now).getVisibility() == View.VISIBLE);
        return a;
    }

    private static String label(HotstarActivity a, int id) {
        // These views live in the voter popup, not in the activity's own layout.
        return ((TextView) a.voter.findViewById(id)).getText().toString();
    }

    private static View item(HotstarActivity a, int n) {
        // Looks up item_v1 to item_v12 by name, which maps n to its generated id.
        return a.voter.findViewById(a.getResources().getIdentifier("item_v" + n, "id", a.getPackageName()));
    }
}
