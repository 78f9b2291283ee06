/*
 * Runs a daily voting screen: it fetches a JSON description of the poll from a server, fills up to
 * twelve candidate slots in a popup voter, and lets the user spend a fixed number of votes per day
 * by tapping candidate images. The fetch runs in GetData, which retries once through a redirect
 * address on a non-200 answer; its onPostExecute either lays out the grid and calls check_date, or
 * shows a closed notice, and failures end in Server_Busy. The remaining votes and per-slot counts
 * live in fields. They are mirrored into SharedPreferences under the server's date on every tap,
 * and into OneSignal tags when the popup closes, so check_date can restore them from either
 * source. Banner ads fill the adView container, with a Facebook banner loaded only when the Google
 * one fails.
 */
package com.allania.bb4;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialog;
import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialogListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;
import com.onesignal.OneSignal;
import com.allania.bb4.episodes.ShowsActivity;
import com.allania.bb4.episodes.TelegramEpisodesActivity;

import eu.amirs.JSON;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps twelve parallel sets of slot views and counters (vN, imgN, nameN, countN, animationN,
 * voteN) that share the index N. set_Data, the tap listeners, retrive_data, get_local_votes,
 * save_local_votes, send_tags, get_tags and Vote_FULL each handle all twelve by hand, so adding or
 * removing a slot means changing every one of them as well as the layout ids.
 */
public class HotstarActivity extends AppCompatActivity {

    /**
     * Non-cancelable spinner shown in onCreate while the server answer is pending; the START, STOP
     * and other-mode branches of onPostExecute dismiss it, and so does Server_Busy.
     */
    private ProgressDialog progress;
    /**
     * Card that is hidden in onCreate and made visible either by Show, after the grid is ready, or
     * by the STOP branch, where it carries the closed notice.
     */
    private CardView vote_now;
    /**
     * The same adView container the banners are added to; Open sets it INVISIBLE while the popup
     * is up, so the screen keeps its layout, and the popup's dismiss listener shows it again.
     */
    private RelativeLayout mAdViews;
    /**
     * Google banner built in onCreate only when online; reloaded after the user comes back from a
     * click and destroyed in onDestroy.
     */
    private AdView mAdView;
    /**
     * Facebook banner created only inside the Google banner's failure callback when
     * MainActivity.fb_ads starts with ON; it stays null otherwise, which onDestroy allows for.
     */
    private com.facebook.ads.AdView adView;
    /**
     * Overlay made visible when the voter popup opens and hidden by the popup's dismiss listener.
     */
    private View dim;
    private TextView name1, name2, name3, name4, name5, name6, name7, name8, name9, name10, name11, name12;
    private TextView count1, count2, count3, count4, count5, count6, count7, count8, count9, count10, count11, count12;
    /**
     * Filled from episode_day; hidden in onCreate unless the loyals preference is set, and
     * revealed by Vote_FULL on the first completed day when the stored episode_url starts with
     * http.
     */
    private TextView EpisodeDay;
    private ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9, img10, img11, img12;
    private RelativeLayout v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11, v12;
    /**
     * status1 shows the votes left or the thank-you line; status2 gets the when-to-vote-again line
     * from Vote_FULL. Both live in the voter layout.
     */
    private TextView status1, status2;
    /**
     * URL of the first request, kept in a field because Redirect appends it to the redirect
     * address.
     */
    private String server;
    /**
     * One Lottie view per slot, each playing the tap feedback clip chosen by the tap rotation.
     */
    private LottieAnimationView animation1, animation2, animation3, animation4, animation5, animation6, animation7, animation8, animation9, animation10, animation11, animation12;
    /**
     * Shared 100 ms press effect, built once in onCreate and started on whichever image was
     * tapped.
     */
    private AnimationSet BubbleAnim;

    /**
     * Shared across all twelve slots, so the three feedback clips rotate by the overall number of
     * taps, not per candidate: taps on slot 1, then slot 5, then slot 1 play clips 1, 2 and 3.
     */
    private int tap = 0;
    /**
     * Votes given to each slot today; check_date and get_tags restore them from preferences or
     * from OneSignal tags.
     */
    private int vote1 = 0, vote2 = 0, vote3 = 0, vote4 = 0, vote5 = 0, vote6 = 0;
    private int vote7 = 0, vote8 = 0, vote9 = 0, vote10 = 0, vote11 = 0, vote12 = 0;
    /**
     * total_votes is the number of votes still available today, and max_votes is the daily
     * allowance parsed from the server. While the state is consistent, total_votes plus the twelve
     * counts equals max_votes, which is the sum that Vote_FULL and get_tags check. Example: with
     * an allowance of 10, three taps leave total_votes at 7 and the counts adding up to 3.
     */
    private int total_votes, max_votes;
    /**
     * date is the server's date string and doubles as the preference key for today's remaining
     * votes. day is compared with Friday in Vote_FULL and with voting_day in the STOP branch.
     */
    private String date, day;
    /**
     * Belongs to the activity, not to each task, so only one redirect is tried per screen; the
     * next non-200 answer, from the redirect task, goes straight to Server_Busy.
     */
    private boolean redirect_attempt = false;
    /**
     * Voter popup, created anew by each Open once an email is stored; null until then.
     */
    private PopupWindow pw;
    /**
     * Voter layout inflated once in onCreate with no parent and reused as the content of every
     * popup, so slot state set while the popup is closed is what the user sees when it opens.
     */
    View voter;
    /**
     * Private preferences holding loyals, email, banner_ad, episode_url, the remaining votes under
     * the date key and the v1..v12 counts.
     */
    SharedPreferences prefs;
    /**
     * String flag set to true by a tap and reset by send_tags, so closing the popup without having
     * voted uploads nothing.
     */
    private String change = "false";

    /**
     * Looks up the views and wires the twelve tap listeners first, then, only with a connection,
     * starts the ads and the server fetch. Without a connection, a dialog whose OK finishes the
     * activity is the only way forward.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotstar);
        // NOSENSOR ignores the rotation sensor, so the screen stays in the default orientation
        // instead of turning with the device.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        voter = inflator.inflate(R.layout.voter, null);

        mAdViews = findViewById(R.id.adView);
        vote_now = findViewById(R.id.vote_now);
        vote_now.setVisibility(View.GONE);
        dim = findViewById(R.id.dim);
        EpisodeDay = findViewById(R.id.watch_episodes);
        // The slot views belong to the inflated voter, not to activity_hotstar, so they are looked
        // up on voter rather than through the activity's findViewById.
        v1 = voter.findViewById(R.id.item_v1);
        v2 = voter.findViewById(R.id.item_v2);
        v3 = voter.findViewById(R.id.item_v3);
        v4 = voter.findViewById(R.id.item_v4);
        v5 = voter.findViewById(R.id.item_v5);
        v6 = voter.findViewById(R.id.item_v6);
        v7 = voter.findViewById(R.id.item_v7);
        v8 = voter.findViewById(R.id.item_v8);
        v9 = voter.findViewById(R.id.item_v9);
        v10 = voter.findViewById(R.id.item_v10);
        v11 = voter.findViewById(R.id.item_v11);
        v12 = voter.findViewById(R.id.item_v12);

        img1 = voter.findViewById(R.id.img_v1);
        img2 = voter.findViewById(R.id.img_v2);
        img3 = voter.findViewById(R.id.img_v3);
        img4 = voter.findViewById(R.id.img_v4);
        img5 = voter.findViewById(R.id.img_v5);
        img6 = voter.findViewById(R.id.img_v6);
        img7 = voter.findViewById(R.id.img_v7);
        img8 = voter.findViewById(R.id.img_v8);
        img9 = voter.findViewById(R.id.img_v9);
        img10 = voter.findViewById(R.id.img_v10);
        img11 = voter.findViewById(R.id.img_v11);
        img12 = voter.findViewById(R.id.img_v12);

        name1 = voter.findViewById(R.id.name_v1);
        name2 = voter.findViewById(R.id.name_v2);
        name3 = voter.findViewById(R.id.name_v3);
        name4 = voter.findViewById(R.id.name_v4);
        name5 = voter.findViewById(R.id.name_v5);
        name6 = voter.findViewById(R.id.name_v6);
        name7 = voter.findViewById(R.id.name_v7);
        name8 = voter.findViewById(R.id.name_v8);
        name9 = voter.findViewById(R.id.name_v9);
        name10 = voter.findViewById(R.id.name_v10);
        name11 = voter.findViewById(R.id.name_v11);
        name12 = voter.findViewById(R.id.name_v12);

        count1 = voter.findViewById(R.id.count_v1);
        count2 = voter.findViewById(R.id.count_v2);
        count3 = voter.findViewById(R.id.count_v3);
        count4 = voter.findViewById(R.id.count_v4);
        count5 = voter.findViewById(R.id.count_v5);
        count6 = voter.findViewById(R.id.count_v6);
        count7 = voter.findViewById(R.id.count_v7);
        count8 = voter.findViewById(R.id.count_v8);
        count9 = voter.findViewById(R.id.count_v9);
        count10 = voter.findViewById(R.id.count_v10);
        count11 = voter.findViewById(R.id.count_v11);
        count12 = voter.findViewById(R.id.count_v12);

        status1 = voter.findViewById(R.id.status1);
        status2 = voter.findViewById(R.id.status2);

        animation1 = voter.findViewById(R.id.animation_view1);
        animation2 = voter.findViewById(R.id.animation_view2);
        animation3 = voter.findViewById(R.id.animation_view3);
        animation4 = voter.findViewById(R.id.animation_view4);
        animation5 = voter.findViewById(R.id.animation_view5);
        animation6 = voter.findViewById(R.id.animation_view6);
        animation7 = voter.findViewById(R.id.animation_view7);
        animation8 = voter.findViewById(R.id.animation_view8);
        animation9 = voter.findViewById(R.id.animation_view9);
        animation10 = voter.findViewById(R.id.animation_view10);
        animation11 = voter.findViewById(R.id.animation_view11);
        animation12 = voter.findViewById(R.id.animation_view12);

        // Shrinks the view to 90% around its centre in 50 ms; expand waits those same 50 ms and
        // then grows it back, so the pair plays as one 100 ms press and release.
        ScaleAnimation shrink = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setDuration(50);

        ScaleAnimation expand = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        expand.setDuration(50);
        expand.setStartOffset(50);

        // The true argument makes both scales share the linear interpolator set next, instead of
        // each keeping its own.
        BubbleAnim = new AnimationSet(true);
        BubbleAnim.setInterpolator(new LinearInterpolator());
        BubbleAnim.addAnimation(shrink);
        BubbleAnim.addAnimation(expand);


        // Each of the twelve listeners repeats this body for its own slot: spend one vote, rotate
        // the feedback clip, then refresh the remaining count and this slot's label. total_votes
        // is 0 before the server data arrives and again once every vote is spent, so the guard
        // ignores taps at those times. Slots blanked by set_Data have their image disabled and get
        // no clicks at all.
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (total_votes > 0) {
                    vote1++;

                    // Picks the next of the three feedback clips; tap goes 0, 1, 2 and wraps back
                    // to 0.
                    if (tap == 0) {
                        tap = 1;
                        animation1.setAnimation(R.raw.vote_tap_feedback_1);
                    } else if (tap == 1) {
                        tap = 2;
                        animation1.setAnimation(R.raw.vote_tap_feedback_2);
                    } else if (tap == 2) {
                        tap = 0;
                        animation1.setAnimation(R.raw.vote_tap_feedback_3);
                    }
                    animation1.setSpeed(1.0f);
                    animation1.playAnimation();
                    img1.startAnimation(BubbleAnim);

                    // update_status runs before the label is written, so the remaining count and
                    // the saved preferences already include this vote; when it reaches zero,
                    // Vote_FULL may lock the grid.
                    update_status();
                    // Singular only for exactly one vote: 1 VOTE, but 2 VOTES.
                    String s = (vote1 == 1) ? " VOTE" : " VOTES";
                    count1.setText(vote1 + s);
                    // Only an INVISIBLE label is revealed on a vote; a label in any other state,
                    // such as GONE, is left as it is.
                    if (count1.getVisibility() == View.INVISIBLE) {
                        count1.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (total_votes > 0) {
                    vote2++;

                    if (tap == 0) {
                        tap = 1;
                        animation2.setAnimation(R.raw.vote_tap_feedback_1);
                    } else if (tap == 1) {
                        tap = 2;
                        animation2.setAnimation(R.raw.vote_tap_feedback_2);
                    } else if (tap == 2) {
                        tap = 0;
                        animation2.setAnimation(R.raw.vote_tap_feedback_3);
                    }
                    animation2.setSpeed(1.0f);
                    animation2.playAnimation();
                    img2.startAnimation(BubbleAnim);

                    update_status();
                    String s = (vote2 == 1) ? " VOTE" : " VOTES";
                    count2.setText(vote2 + s);
                    if (count2.getVisibility() == View.INVISIBLE) {
                        count2.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (total_votes > 0) {
                    vote3++;

                    if (tap == 0) {
                        tap = 1;
                        animation3.setAnimation(R.raw.vote_tap_feedback_1);
                    } else if (tap == 1) {
                        tap = 2;
                        animation3.setAnimation(R.raw.vote_tap_feedback_2);
                    } else if (tap == 2) {
                        tap = 0;
                        animation3.setAnimation(R.raw.vote_tap_feedback_3);
                    }
                    animation3.setSpeed(1.0f);
                    animation3.playAnimation();
                    img3.startAnimation(BubbleAnim);

                    update_status();
                    String s = (vote3 == 1) ? " VOTE" : " VOTES";
                    count3.setText(vote3 + s);
                    if (count3.getVisibility() == View.INVISIBLE) {
                        count3.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (total_votes > 0) {
                    vote4++;

                    if (tap == 0) {
                        tap = 1;
                        animation4.setAnimation(R.raw.vote_tap_feedback_1);
                    } else if (tap == 1) {
                        tap = 2;
                        animation4.setAnimation(R.raw.vote_tap_feedback_2);
                    } else if (tap == 2) {
                        tap = 0;
                        animation4.setAnimation(R.raw.vote_tap_feedback_3);
                    }
                    animation4.setSpeed(1.0f);
                    animation4.playAnimation();
                    img4.startAnimation(BubbleAnim);

                    update_status();
                    String s = (vote4 == 1) ? " VOTE" : " VOTES";
                    count4.setText(vote4 + s);
                    if (count4.getVisibility() == View.INVISIBLE) {
                        count4.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        img5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (total_votes > 0) {
                    vote5++;

                    if (tap == 0) {
                        tap = 1;
                        animation5.setAnimation(R.raw.vote_tap_feedback_1);
                    } else if (tap == 1) {
                        tap = 2;
                        animation5.setAnimation(R.raw.vote_tap_feedback_2);
                    } else if (tap == 2) {
                        tap = 0;
                        animation5.setAnimation(R.raw.vote_tap_feedback_3);
                    }
                    animation5.setSpeed(1.0f);
                    animation5.playAnimation();
                    img5.startAnimation(BubbleAnim);

                    update_status();
                    String s = (vote5 == 1) ? " VOTE" : " VOTES";
                    count5.setText(vote5 + s);
                    if (count5.getVisibility() == View.INVISIBLE) {
                        count5.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        img6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (total_votes > 0) {
                    vote6++;

                    if (tap == 0) {
                        tap = 1;
                        animation6.setAnimation(R.raw.vote_tap_feedback_1);
                    } else if (tap == 1) {
                        tap = 2;
                        animation6.setAnimation(R.raw.vote_tap_feedback_2);
                    } else if (tap == 2) {
                        tap = 0;
                        animation6.setAnimation(R.raw.vote_tap_feedback_3);
                    }
                    animation6.setSpeed(1.0f);
                    animation6.playAnimation();
                    img6.startAnimation(BubbleAnim);

                    update_status();
                    String s = (vote6 == 1) ? " VOTE" : " VOTES";
                    count6.setText(vote6 + s);
                    if (count6.getVisibility() == View.INVISIBLE) {
                        count6.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        img7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (total_votes > 0) {
                    vote7++;

                    if (tap == 0) {
                        tap = 1;
                        animation7.setAnimation(R.raw.vote_tap_feedback_1);
                    } else if (tap == 1) {
                        tap = 2;
                        animation7.setAnimation(R.raw.vote_tap_feedback_2);
                    } else if (tap == 2) {
                        tap = 0;
                        animation7.setAnimation(R.raw.vote_tap_feedback_3);
                    }
                    animation7.setSpeed(1.0f);
                    animation7.playAnimation();
                    img7.startAnimation(BubbleAnim);

                    update_status();
                    String s = (vote7 == 1) ? " VOTE" : " VOTES";
                    count7.setText(vote7 + s);
                    if (count7.getVisibility() == View.INVISIBLE) {
                        count7.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        img8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (total_votes > 0) {
                    vote8++;

                    if (tap == 0) {
                        tap = 1;
                        animation8.setAnimation(R.raw.vote_tap_feedback_1);
                    } else if (tap == 1) {
                        tap = 2;
                        animation8.setAnimation(R.raw.vote_tap_feedback_2);
                    } else if (tap == 2) {
                        tap = 0;
                        animation8.setAnimation(R.raw.vote_tap_feedback_3);
                    }
                    animation8.setSpeed(1.0f);
                    animation8.playAnimation();
                    img8.startAnimation(BubbleAnim);

                    update_status();
                    String s = (vote8 == 1) ? " VOTE" : " VOTES";
                    count8.setText(vote8 + s);
                    if (count8.getVisibility() == View.INVISIBLE) {
                        count8.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        img9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (total_votes > 0) {
                    vote9++;

                    if (tap == 0) {
                        tap = 1;
                        animation9.setAnimation(R.raw.vote_tap_feedback_1);
                    } else if (tap == 1) {
                        tap = 2;
                        animation9.setAnimation(R.raw.vote_tap_feedback_2);
                    } else if (tap == 2) {
                        tap = 0;
                        animation9.setAnimation(R.raw.vote_tap_feedback_3);
                    }
                    animation9.setSpeed(1.0f);
                    animation9.playAnimation();
                    img9.startAnimation(BubbleAnim);

                    update_status();
                    String s = (vote9 == 1) ? " VOTE" : " VOTES";
                    count9.setText(vote9 + s);
                    if (count9.getVisibility() == View.INVISIBLE) {
                        count9.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        img10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (total_votes > 0) {
                    vote10++;

                    if (tap == 0) {
                        tap = 1;
                        animation10.setAnimation(R.raw.vote_tap_feedback_1);
                    } else if (tap == 1) {
                        tap = 2;
                        animation10.setAnimation(R.raw.vote_tap_feedback_2);
                    } else if (tap == 2) {
                        tap = 0;
                        animation10.setAnimation(R.raw.vote_tap_feedback_3);
                    }
                    animation10.setSpeed(1.0f);
                    animation10.playAnimation();
                    img10.startAnimation(BubbleAnim);

                    update_status();
                    String s = (vote10 == 1) ? " VOTE" : " VOTES";
                    count10.setText(vote10 + s);
                    if (count10.getVisibility() == View.INVISIBLE) {
                        count10.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        img11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (total_votes > 0) {
                    vote11++;

                    if (tap == 0) {
                        tap = 1;
                        animation11.setAnimation(R.raw.vote_tap_feedback_1);
                    } else if (tap == 1) {
                        tap = 2;
                        animation11.setAnimation(R.raw.vote_tap_feedback_2);
                    } else if (tap == 2) {
                        tap = 0;
                        animation11.setAnimation(R.raw.vote_tap_feedback_3);
                    }
                    animation11.setSpeed(1.0f);
                    animation11.playAnimation();
                    img11.startAnimation(BubbleAnim);

                    update_status();
                    String s = (vote11 == 1) ? " VOTE" : " VOTES";
                    count11.setText(vote11 + s);
                    if (count11.getVisibility() == View.INVISIBLE) {
                        count11.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        img12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (total_votes > 0) {
                    vote12++;

                    if (tap == 0) {
                        tap = 1;
                        animation12.setAnimation(R.raw.vote_tap_feedback_1);
                    } else if (tap == 1) {
                        tap = 2;
                        animation12.setAnimation(R.raw.vote_tap_feedback_2);
                    } else if (tap == 2) {
                        tap = 0;
                        animation12.setAnimation(R.raw.vote_tap_feedback_3);
                    }
                    animation12.setSpeed(1.0f);
                    animation12.playAnimation();
                    img12.startAnimation(BubbleAnim);

                    update_status();
                    String s = (vote12 == 1) ? " VOTE" : " VOTES";
                    count12.setText(vote12 + s);
                    if (count12.getVisibility() == View.INVISIBLE) {
                        count12.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Opened before the connection check because both branches of check_date and the loyals
        // test below read it.
        prefs = getSharedPreferences("Bigg Boss", Context.MODE_PRIVATE);

        // The episode link stays hidden until Vote_FULL has once recorded a full day's votes by
        // setting loyals.
        if (!prefs.getBoolean("loyals", false)) {
            EpisodeDay.setVisibility(View.GONE);
        }

        // When offline, all network work is skipped: OneSignal, both banners and the server fetch.
        boolean connected = WebActivity.DetectConnection.checkInternetConnection(this);
        if (connected) {

            // Started before any tag call; get_tags, send_tags, Vote_FULL and Open all use
            // OneSignal later.
            OneSignal.startInit(this).init();

            //Banner ads.
            final RelativeLayout adContainer = findViewById(R.id.adView);
            // The ad unit id comes from preferences; nill is the fallback used when none has been
            // stored.
            mAdView = new AdView(this);
            // Width and height come from getAdSize, an adaptive banner that spans the screen.
            mAdView.setAdSize(getAdSize());
            mAdView.setAdUnitId(prefs.getString("banner_ad", "nill"));
            adContainer.addView(mAdView);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // The callbacks only switch the container's visibility, so an empty container never
            // takes up space.
            mAdView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // On failure the container is hidden. If the MainActivity switch starts with
                    // ON, a Facebook banner goes into the same container, and its own listener
                    // shows the container only once that banner loads.
                    adContainer.setVisibility(View.GONE);
                    if (MainActivity.fb_ads.startsWith("ON")) {
                        //Facebook Banner Ad
                        adView = new com.facebook.ads.AdView(getApplicationContext(), MainActivity.fb_banner_ad_unit, AdSize.BANNER_HEIGHT_50);
                        final RelativeLayout adContainer = findViewById(R.id.adView);
                        adContainer.addView(adView);

                        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                adContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                adContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // A click on the Facebook banner hides the container; unlike the
                                // Google banner, nothing reloads it.
                                adContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        };

                        // The listener travels inside the load config, so it is attached before
                        // loading starts.
                        com.facebook.ads.AdView.AdViewLoadConfig config = adView.buildLoadAdConfig().withAdListener(adListener).build();
                        adView.loadAd(config);
                    }
                }

                @Override
                public void onAdClosed() {
                    //Called when the user is about to return to the app after tapping on an ad.
                    adContainer.setVisibility(View.GONE);
                    // Hidden after the user returns from the ad and reloaded; onAdLoaded shows the
                    // container again when the new ad arrives.
                    mAdView.loadAd(new AdRequest.Builder().build());
                }
            });

            // Not cancelable, so the spinner stays up until onPostExecute or Server_Busy dismisses
            // it.
            progress = new ProgressDialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            progress.setMessage("Connecting to Hotstar Server");
            progress.setCancelable(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.show();
            // permitAll lifts every StrictMode check for the calling thread, here the main thread,
            // so main-thread network or disk use is no longer flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            try {
                // The request URL is BASE_URL from resources plus the script name. The try only
                // covers building the URL and starting the task; GetData reports its own failures.
                server = getString(R.string.BASE_URL) + "hotstar.php";
                new GetData().execute(server);
            } catch (Exception e) {
            }

        } else {
            //Dialog that detects no internet connection
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so OK, which finishes the activity, is the only way out.
            builder.setTitle("No Internet Connection");
            builder.setCancelable(false);
            builder.setMessage("Connect to the Internet and try again.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Either banner can be null: mAdView when the screen opened offline, and adView unless the
     * fallback ran.
     */
    @Override
    protected void onDestroy() {
        // The banners go with the screen.
        if (mAdView != null) mAdView.destroy();
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    /**
     * Converts the screen width from pixels to dp and asks for an anchored adaptive banner of that
     * width in the current orientation; a screen 1080 px wide at density 3.0 gives 360 dp.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Get adaptive ad size and return for setting on the ad view.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density));
    }

    /**
     * Fetches the poll JSON. doInBackground stores the body in server_response and always returns
     * null, and onPostExecute reads that field on the main thread. Each instance has its own
     * server_response, so the redirect task's answer is kept apart from the first task's.
     */
    public class GetData extends AsyncTask<String, Void, String> {

        /**
         * Null until a 200 answer has been read; readStream gives an empty string when the body
         * was empty or cut off.
         */
        String server_response;

        @Override
        protected String doInBackground(String... strings) {
            URL url;
            HttpURLConnection urlConnection = null;
            try {
                url = new URL(strings[0]);

                urlConnection = (HttpURLConnection) url.openConnection();

                // getResponseCode sends the request; a connection failure throws IOException here
                // and reaches the catch below.
                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Only a 200 answer is read; any other code leaves server_response null.
                    server_response = readStream(urlConnection.getInputStream());
                } else {
                    // The first non-200 answer tries the redirect address; the redirect task finds
                    // redirect_attempt already set, so its own non-200 answer shows the busy
                    // dialog.
                    if (redirect_attempt) {
                        Server_Busy();
                    } else {
                        redirect_attempt = true;
                        Redirect();
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // No answer (or one cut off) shows the busy dialog, as a failed retry does.
                Server_Busy();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // The return value goes unused; onPostExecute works only from server_response.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // An empty body shows the busy dialog, and so does a body that can't be read, such
                // as one with a missing or non-numeric max_votes (caught below). With no body at
                // all, doInBackground has already shown the dialog or tried the redirect.
                if (!server_response.equals("")) {
                    JSON json = new JSON(server_response);

                    // Item 0 is the wall image; the IMG name argument is ignored by set_Data.
                    set_Data(0, "IMG", json.key("wall_img").stringValue(), json.key("status").stringValue());

                    // max_votes must parse as an int, or the catch shows the busy dialog.
                    // total_votes starts at the full allowance here, and check_date then replaces
                    // it with any count saved for the date.
                    max_votes = Integer.parseInt(json.key("max_votes").stringValue());
                    total_votes = max_votes;

                    // date has to be set before check_date, which uses it as the preferences key.
                    date = json.key("date").stringValue();
                    day = json.key("day").stringValue();
                    EpisodeDay.setText(json.key("episode_day").stringValue());

                    // vote selects the mode: START fills and shapes the grid, STOP shows the
                    // closed notice, and any other value only dismisses the spinner.
                    if (json.key("vote").stringValue().equals("START")) {

                        // Each slot reads nameN, imgN and statusN. A name of nill blanks the slot,
                        // and a status of OFF on such a slot removes it from the grid.
                        set_Data(1, json.key("name1").stringValue(), json.key("img1").stringValue(), json.key("status1").stringValue());
                        set_Data(2, json.key("name2").stringValue(), json.key("img2").stringValue(), json.key("status2").stringValue());
                        set_Data(3, json.key("name3").stringValue(), json.key("img3").stringValue(), json.key("status3").stringValue());
                        set_Data(4, json.key("name4").stringValue(), json.key("img4").stringValue(), json.key("status4").stringValue());
                        set_Data(5, json.key("name5").stringValue(), json.key("img5").stringValue(), json.key("status5").stringValue());
                        set_Data(6, json.key("name6").stringValue(), json.key("img6").stringValue(), json.key("status6").stringValue());
                        set_Data(7, json.key("name7").stringValue(), json.key("img7").stringValue(), json.key("status7").stringValue());
                        set_Data(8, json.key("name8").stringValue(), json.key("img8").stringValue(), json.key("status8").stringValue());
                        set_Data(9, json.key("name9").stringValue(), json.key("img9").stringValue(), json.key("status9").stringValue());
                        set_Data(10, json.key("name10").stringValue(), json.key("img10").stringValue(), json.key("status10").stringValue());
                        set_Data(11, json.key("name11").stringValue(), json.key("img11").stringValue(), json.key("status11").stringValue());
                        set_Data(12, json.key("name12").stringValue(), json.key("img12").stringValue(), json.key("status12").stringValue());

                        //Remove the extra rows and columns from the voter.
                        if (json.key("row").stringValue().equals("1")) {
                            // Slots sit three to a row: row 1 keeps v1-v3, row 2 keeps v1-v6, row
                            // 3 keeps v1-v9, and row 4 keeps all twelve but fixes the scroll area
                            // at 360 dp below status2. Any other row value hides nothing and
                            // leaves the height unchanged.
                            v4.setVisibility(View.GONE);
                            v5.setVisibility(View.GONE);
                            v6.setVisibility(View.GONE);
                            v7.setVisibility(View.GONE);
                            v8.setVisibility(View.GONE);
                            v9.setVisibility(View.GONE);
                            v10.setVisibility(View.GONE);
                            v11.setVisibility(View.GONE);
                            v12.setVisibility(View.GONE);
                        } else if (json.key("row").stringValue().equals("2")) {
                            v7.setVisibility(View.GONE);
                            v8.setVisibility(View.GONE);
                            v9.setVisibility(View.GONE);
                            v10.setVisibility(View.GONE);
                            v11.setVisibility(View.GONE);
                            v12.setVisibility(View.GONE);
                        } else if (json.key("row").stringValue().equals("3")) {
                            v10.setVisibility(View.GONE);
                            v11.setVisibility(View.GONE);
                            v12.setVisibility(View.GONE);

                        } else if (json.key("row").stringValue().equals("4")) {
                            ScrollView vote_layout = voter.findViewById(R.id.VoteLayout);
                            // 360 dp converted to pixels for this screen, for example 1080 px at
                            // density 3.0.
                            int dpHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, getResources().getDisplayMetrics());
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpHeight);
                            params.addRule(RelativeLayout.BELOW, R.id.status2);
                            vote_layout.setLayoutParams(params);
                        }

                        // Column 2 drops the third slot of every row; with row 2 and column 2,
                        // only v1, v2, v4 and v5 remain.
                        if (json.key("column").stringValue().equals("2")) {
                            v3.setVisibility(View.GONE);
                            v6.setVisibility(View.GONE);
                            v9.setVisibility(View.GONE);
                            v12.setVisibility(View.GONE);
                        }


                        // check_date restores today's state and calls Show before the spinner goes
                        // away.
                        check_date();
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    } else if (json.key("vote").stringValue().equals("STOP")) {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                        // In STOP mode the voting controls go: the indicator shows the stop image,
                        // vote_btn is hidden and vote_now is shown to carry the notice.
                        ImageView indicator = findViewById(R.id.indicator);
                        indicator.setImageResource(R.drawable.stop);

                        View btn = findViewById(R.id.vote_btn);
                        btn.setVisibility(View.GONE);

                        TextView txt1 = findViewById(R.id.txt1);
                        TextView txt2 = findViewById(R.id.txt2);

                        // Here status1-status4 hold notice text rather than slot states: the first
                        // pair is used when the server's day matches voting_day, the second pair
                        // otherwise.
                        if (day.equals(json.key("voting_day").stringValue())) {
                            txt1.setText(json.key("status1").stringValue());
                            txt2.setText(json.key("status2").stringValue());
                        } else {
                            txt1.setText(json.key("status3").stringValue());
                            txt2.setText(json.key("status4").stringValue());
                        }

                        vote_now.setVisibility(View.VISIBLE);

                    } else {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }

                    //Display the message if received from the server.
                    if (!json.key("msg_title").stringValue().equals("nill")) {
                        // The dialog is built only when msg_title is something other than nill;
                        // its OK listener does nothing further.
                        new TTFancyGifDialog.Builder(HotstarActivity.this)
                                .setTitle(json.key("msg_title").stringValue())
                                .setMessage(json.key("msg_body").stringValue())
                                .setPositiveBtnText("OK")
                                .setPositiveBtnBackground("#1f80df")
                                .setGifResource(R.drawable.wall)      //pass your gif, png or jpg
                                .isCancellable(true)
                                .OnPositiveClicked(new TTFancyGifDialogListener() {
                                    @Override
                                    public void OnClick() {
                                    }
                                })
                                .build();
                    }

                } else {
                    Server_Busy();
                }

            } catch (Exception e) {
                // Also reached when server_response is null, because equals throws on it. The
                // check keeps such a task from adding a second dialog after doInBackground has
                // already reported the failure or handed off to the redirect.
                if (server_response != null) {
                    Server_Busy();
                }
            }

        }
    }

    /**
     * Starts a second GetData against the redirect address, with the original URL appended
     * unencoded as the url parameter. It is called from doInBackground after redirect_attempt has
     * been set, so any failure of this task ends in Server_Busy.
     */
    private void Redirect() {
        String server_url = "https://redirect.example/bb/redirect.php?url=" + server;

        new GetData().execute(server_url);
    }

    /**
     * Posted to the main looper because doInBackground calls it from a worker thread, and dialogs
     * must be shown on the main thread. It dismisses the spinner and then shows a non-cancelable
     * dialog whose OK finishes the activity.
     */
    private void Server_Busy() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(HotstarActivity.this);
                builder.setTitle("Server Busy");
                builder.setMessage("The server is busy at the moment. Please try again in few minutes.");
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

    }

    /**
     * Joins the body's lines with the line breaks dropped, which leaves JSON intact when the
     * breaks fall between tokens: the lines {"a": and 1} become {"a":1}. The reader uses the
     * platform's default charset, which is UTF-8 on Android.
     */
    private String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = null;

        try {
            r = new BufferedReader(new InputStreamReader(is));
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A body cut off by a dropped connection counts as none.
            sb.setLength(0);
        } finally {
            // Closing the reader also closes the connection's input stream; a failure while
            // closing is only logged.
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Fills one slot from server fields: item 0 loads the wall image, and items 1-12 set the
     * matching name and image; any other number does nothing. Slot images get the profiler
     * drawable while loading and on error, full disk caching, high priority, no fade and no
     * transformation.
     */
    private void set_Data(int item, String name, String img, String status) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.profiler)
                .error(R.drawable.profiler)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .dontAnimate()
                .dontTransform();

        //Item 0 loads the wall image.
        if (item == 0 && !img.equals("nill")) {
            // A nill URL skips the load; otherwise Glide fetches the wall image, using bbshow
            // while it loads and if it fails.
            RequestOptions options2 = new RequestOptions()
                    .placeholder(R.drawable.bbshow)
                    .error(R.drawable.bbshow)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();
            ImageView mImageView2 = findViewById(R.id.wall);
            Glide.with(HotstarActivity.this).load(img).apply(options2).into(mImageView2);
        }

        // A nill name turns the slot into a disabled blank: no text, the empty image, and no
        // clicks, since the image itself is disabled. With status OFF the whole slot is set GONE
        // instead, which also frees its place in the grid.
        if (item == 1) {
            if (name.equals("nill")) {
                v1.setEnabled(false);
                img1.setEnabled(false);
                name1.setText("");
                img1.setImageResource(R.drawable.empty);
                if (status.equals("OFF")) {
                    v1.setVisibility(View.GONE);
                }
            } else {
                // For a named slot, Glide shows profiler until the image arrives or if the load
                // fails.
                name1.setText(name);
                Glide.with(HotstarActivity.this).load(img).apply(options).into(img1);
            }
        }

        // Slots 2 to 12 repeat the slot 1 logic, each with its own views.
        if (item == 2) {
            if (name.equals("nill")) {
                v2.setEnabled(false);
                img2.setEnabled(false);
                name2.setText("");
                img2.setImageResource(R.drawable.empty);
                if (status.equals("OFF")) {
                    v2.setVisibility(View.GONE);
                }
            } else {
                name2.setText(name);
                Glide.with(HotstarActivity.this).load(img).apply(options).into(img2);
            }
        }

        if (item == 3) {
            if (name.equals("nill")) {
                v3.setEnabled(false);
                img3.setEnabled(false);
                name3.setText("");
                img3.setImageResource(R.drawable.empty);
                if (status.equals("OFF")) {
                    v3.setVisibility(View.GONE);
                }
            } else {
                name3.setText(name);
                Glide.with(HotstarActivity.this).load(img).apply(options).into(img3);
            }
        }

        if (item == 4) {
            if (name.equals("nill")) {
                v4.setEnabled(false);
                img4.setEnabled(false);
                name4.setText("");
                img4.setImageResource(R.drawable.empty);
                if (status.equals("OFF")) {
                    v4.setVisibility(View.GONE);
                }
            } else {
                name4.setText(name);
                Glide.with(HotstarActivity.this).load(img).apply(options).into(img4);
            }
        }

        if (item == 5) {
            if (name.equals("nill")) {
                v5.setEnabled(false);
                img5.setEnabled(false);
                name5.setText("");
                img5.setImageResource(R.drawable.empty);
                if (status.equals("OFF")) {
                    v5.setVisibility(View.GONE);
                }
            } else {
                name5.setText(name);
                Glide.with(HotstarActivity.this).load(img).apply(options).into(img5);
            }
        }

        if (item == 6) {
            if (name.equals("nill")) {
                v6.setEnabled(false);
                img6.setEnabled(false);
                name6.setText("");
                img6.setImageResource(R.drawable.empty);
                if (status.equals("OFF")) {
                    v6.setVisibility(View.GONE);
                }
            } else {
                name6.setText(name);
                Glide.with(HotstarActivity.this).load(img).apply(options).into(img6);
            }
        }

        if (item == 7) {
            if (name.equals("nill")) {
                v7.setEnabled(false);
                img7.setEnabled(false);
                name7.setText("");
                img7.setImageResource(R.drawable.empty);
                if (status.equals("OFF")) {
                    v7.setVisibility(View.GONE);
                }
            } else {
                name7.setText(name);
                Glide.with(HotstarActivity.this).load(img).apply(options).into(img7);
            }
        }

        if (item == 8) {
            if (name.equals("nill")) {
                v8.setEnabled(false);
                img8.setEnabled(false);
                name8.setText("");
                img8.setImageResource(R.drawable.empty);
                if (status.equals("OFF")) {
                    v8.setVisibility(View.GONE);
                }
            } else {
                name8.setText(name);
                Glide.with(HotstarActivity.this).load(img).apply(options).into(img8);
            }
        }

        if (item == 9) {
            if (name.equals("nill")) {
                v9.setEnabled(false);
                img9.setEnabled(false);
                name9.setText("");
                img9.setImageResource(R.drawable.empty);
                if (status.equals("OFF")) {
                    v9.setVisibility(View.GONE);
                }
            } else {
                name9.setText(name);
                Glide.with(HotstarActivity.this).load(img).apply(options).into(img9);
            }
        }

        if (item == 10) {
            if (name.equals("nill")) {
                v10.setEnabled(false);
                img10.setEnabled(false);
                name10.setText("");
                img10.setImageResource(R.drawable.empty);
                if (status.equals("OFF")) {
                    v10.setVisibility(View.GONE);
                }
            } else {
                name10.setText(name);
                Glide.with(HotstarActivity.this).load(img).apply(options).into(img10);
            }
        }

        if (item == 11) {
            if (name.equals("nill")) {
                v11.setEnabled(false);
                img11.setEnabled(false);
                name11.setText("");
                img11.setImageResource(R.drawable.empty);

                if (status.equals("OFF")) {
                    v11.setVisibility(View.GONE);
                }

            } else {
                name11.setText(name);
                Glide.with(HotstarActivity.this).load(img).apply(options).into(img11);
            }
        }

        if (item == 12) {
            if (name.equals("nill")) {
                v12.setEnabled(false);
                img12.setEnabled(false);
                name12.setText("");
                img12.setImageResource(R.drawable.empty);

                if (status.equals("OFF")) {
                    v12.setVisibility(View.GONE);
                }

            } else {
                name12.setText(name);
                Glide.with(HotstarActivity.this).load(img).apply(options).into(img12);
            }
        }


    }

    /**
     * Recovers today's votes from OneSignal tags when the device has no saved entry for the date.
     * The request is posted to the main looper and the answer arrives in a callback, so any change
     * happens later on the UI thread. Only a date tag equal to date is used, so tags from another
     * day leave check_date's fresh-day state in place.
     */
    private void get_tags() {
        //check_tags
        try {

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    OneSignal.getTags(new OneSignal.GetTagsHandler() {
                        @Override
                        public void tagsAvailable(final JSONObject tags) {
                            if (tags != null) {
                                try {

                                    // A missing key makes getString throw JSONException, which is
                                    // logged and changes nothing.
                                    final String getDate = tags.getString("date");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getDate.equals(date)) {
                                                try {
                                                    String s = tags.getString("votes");
                                                    // votes holds the twelve counts joined by hyphens,
                                                    // as send_tags writes them, for example
                                                    // 2-1-0-0-0-0-0-0-0-0-0-0.
                                                    String[] votes_data = s.split("-");

                                                    if (!tags.getString("totalVotes").equals("")) {

                                                        // The tags are trusted for the remaining count only
                                                        // when remaining plus counts equals today's
                                                        // allowance. Example: max_votes 10, totalVotes 7 and
                                                        // counts adding up to 3 give 10, so total_votes
                                                        // becomes 7. If the allowance is now 15, the sum
                                                        // misses and total_votes keeps check_date's value,
                                                        // while the counts below are still taken.
                                                        int totalVoteCount = Integer.parseInt(tags.getString("totalVotes")) + Integer.parseInt(votes_data[0]) + Integer.parseInt(votes_data[1]) + Integer.parseInt(votes_data[2]) + Integer.parseInt(votes_data[3]) + Integer.parseInt(votes_data[4]) + Integer.parseInt(votes_data[5]) + Integer.parseInt(votes_data[6]) + Integer.parseInt(votes_data[7]) + Integer.parseInt(votes_data[8]) + Integer.parseInt(votes_data[9]) + Integer.parseInt(votes_data[10]) + Integer.parseInt(votes_data[11]);
                                                        if (totalVoteCount == max_votes) {
                                                            total_votes = Integer.parseInt(tags.getString("totalVotes"));
                                                        }

                                                        vote1 = Integer.parseInt(votes_data[0]);
                                                        vote2 = Integer.parseInt(votes_data[1]);
                                                        vote3 = Integer.parseInt(votes_data[2]);
                                                        vote4 = Integer.parseInt(votes_data[3]);
                                                        vote5 = Integer.parseInt(votes_data[4]);
                                                        vote6 = Integer.parseInt(votes_data[5]);
                                                        vote7 = Integer.parseInt(votes_data[6]);
                                                        vote8 = Integer.parseInt(votes_data[7]);
                                                        vote9 = Integer.parseInt(votes_data[8]);
                                                        vote10 = Integer.parseInt(votes_data[9]);
                                                        vote11 = Integer.parseInt(votes_data[10]);
                                                        vote12 = Integer.parseInt(votes_data[11]);

                                                        // Saving writes the date key, so the check_date that
                                                        // follows takes the spent or local-restore branch
                                                        // and does not ask the tags again. apply updates the
                                                        // in-memory preferences at once, so the new key is
                                                        // already visible there.
                                                        save_local_votes();
                                                        check_date();
                                                    } else {
                                                        // An empty totalVotes keeps the full allowance, and
                                                        // the counts stay at the zeros set by check_date.
                                                        total_votes = max_votes;
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }
                                    });

                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
        }

    }

    /**
     * Uploads the remaining votes and the counts under today's date, but only after a tap since
     * the last upload. Example: with 7 remaining and counts of 2 and 1 on the first two slots, it
     * sends totalVotes 7 and votes 2-1-0-0-0-0-0-0-0-0-0-0. The flag is cleared first, so a
     * JSONException leaves nothing to resend until the next tap.
     */
    private void send_tags() {
        if (change.equals("true")) {
            change = "false";
            String votes = vote1 + "-" + vote2 + "-" + vote3 + "-" + vote4 + "-" + vote5 + "-" + vote6 + "-" + vote7 + "-" + vote8 + "-" + vote9 + "-" + vote10 + "-" + vote11 + "-" + vote12;
            try {
                JSONObject tags = new JSONObject();
                tags.put("date", date);
                tags.put("totalVotes", String.valueOf(total_votes));
                tags.put("votes", votes);
                OneSignal.sendTags(tags);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void check_date() {
        //Remaining votes are stored under the date; a missing entry means all votes are left.
        total_votes = prefs.getInt(date, max_votes);

        // There are three cases. 0 means everything is spent, so restore the counts and lock.
        // No entry for the date means nothing is recorded locally, so ask the OneSignal tags (a
        // stored max_votes, written by a tags restore, must not ask again). Anything else means a
        // day already in progress, so restore the local counts.
        if (total_votes == 0) {
            //votes_over;
            get_local_votes();
            // The counts just loaded feed both retrive_data, which puts them on the labels, and
            // Vote_FULL, whose sum check needs them.
            retrive_data();
            Vote_FULL();
        } else if (!prefs.contains(date)) {
            //No local votes for today; look them up in the OneSignal tags.
            vote1 = 0;
            vote2 = 0;
            vote3 = 0;
            vote4 = 0;
            vote5 = 0;
            vote6 = 0;
            vote7 = 0;
            vote8 = 0;
            vote9 = 0;
            vote10 = 0;
            vote11 = 0;
            vote12 = 0;
            // The counts were zeroed above because the v1..v12 preferences carry no date and may
            // still hold another day's votes. Here total_votes is the getInt default, max_votes,
            // so an allowance of 10 shows You have 10 votes left today.
            if (total_votes == 1) {
                status1.setText("You have " + total_votes + " vote left today");
            } else {
                status1.setText("You have " + total_votes + " votes left today");
            }
            // The tag lookup is asynchronous, so the full-allowance status stays on screen until
            // any restore arrives.
            get_tags();
        } else {
            // A positive stored value means a day in progress: counts and labels come from
            // preferences, and 4 stored shows You have 4 votes left today.
            get_local_votes();
            retrive_data();
            if (total_votes == 1) {
                status1.setText("You have " + total_votes + " vote left today");
            } else {
                status1.setText("You have " + total_votes + " votes left today");
            }
        }

        // Runs in all three branches, so vote_now appears and the indicator blinks whatever the
        // saved state.
        Show();
    }

    /**
     * Reads the counts from v1..v12, with 0 for a key never written. check_date calls this only
     * when the date key exists, because these keys carry no date.
     */
    private void get_local_votes() {
        vote1 = prefs.getInt("v1", 0);
        vote2 = prefs.getInt("v2", 0);
        vote3 = prefs.getInt("v3", 0);
        vote4 = prefs.getInt("v4", 0);
        vote5 = prefs.getInt("v5", 0);
        vote6 = prefs.getInt("v6", 0);
        vote7 = prefs.getInt("v7", 0);
        vote8 = prefs.getInt("v8", 0);
        vote9 = prefs.getInt("v9", 0);
        vote10 = prefs.getInt("v10", 0);
        vote11 = prefs.getInt("v11", 0);
        vote12 = prefs.getInt("v12", 0);
    }


    /**
     * Writes the remaining votes under the date key and then the twelve counts, each with its own
     * apply. It runs after every tap and after a tags restore, so a restart on the same date
     * resumes from here.
     */
    private void save_local_votes() {
        prefs.edit().putInt(date, total_votes).apply();
        prefs.edit().putInt("v1", vote1).apply();
        prefs.edit().putInt("v2", vote2).apply();
        prefs.edit().putInt("v3", vote3).apply();
        prefs.edit().putInt("v4", vote4).apply();
        prefs.edit().putInt("v5", vote5).apply();
        prefs.edit().putInt("v6", vote6).apply();

        prefs.edit().putInt("v7", vote7).apply();
        prefs.edit().putInt("v8", vote8).apply();
        prefs.edit().putInt("v9", vote9).apply();
        prefs.edit().putInt("v10", vote10).apply();
        prefs.edit().putInt("v11", vote11).apply();
        prefs.edit().putInt("v12", vote12).apply();
    }

    /**
     * Shows the label of each slot with at least one vote; slots with zero keep whatever label and
     * visibility they already have.
     */
    private void retrive_data() {
        if (vote1 > 0) {
            String s = (vote1 == 1) ? " VOTE" : " VOTES";
            count1.setText(vote1 + s);
            count1.setVisibility(View.VISIBLE);
        }
        if (vote2 > 0) {
            String s = (vote2 == 1) ? " VOTE" : " VOTES";
            count2.setText(vote2 + s);
            count2.setVisibility(View.VISIBLE);
        }
        if (vote3 > 0) {
            String s = (vote3 == 1) ? " VOTE" : " VOTES";
            count3.setText(vote3 + s);
            count3.setVisibility(View.VISIBLE);
        }
        if (vote4 > 0) {
            String s = (vote4 == 1) ? " VOTE" : " VOTES";
            count4.setText(vote4 + s);
            count4.setVisibility(View.VISIBLE);
        }
        if (vote5 > 0) {
            String s = (vote5 == 1) ? " VOTE" : " VOTES";
            count5.setText(vote5 + s);
            count5.setVisibility(View.VISIBLE);
        }
        if (vote6 > 0) {
            String s = (vote6 == 1) ? " VOTE" : " VOTES";
            count6.setText(vote6 + s);
            count6.setVisibility(View.VISIBLE);
        }
        if (vote7 > 0) {
            String s = (vote7 == 1) ? " VOTE" : " VOTES";
            count7.setText(vote7 + s);
            count7.setVisibility(View.VISIBLE);
        }
        if (vote8 > 0) {
            String s = (vote8 == 1) ? " VOTE" : " VOTES";
            count8.setText(vote8 + s);
            count8.setVisibility(View.VISIBLE);
        }
        if (vote9 > 0) {
            String s = (vote9 == 1) ? " VOTE" : " VOTES";
            count9.setText(vote9 + s);
            count9.setVisibility(View.VISIBLE);
        }
        if (vote10 > 0) {
            String s = (vote10 == 1) ? " VOTE" : " VOTES";
            count10.setText(vote10 + s);
            count10.setVisibility(View.VISIBLE);
        }
        if (vote11 > 0) {
            String s = (vote11 == 1) ? " VOTE" : " VOTES";
            count11.setText(vote11 + s);
            count11.setVisibility(View.VISIBLE);
        }
        if (vote12 > 0) {
            String s = (vote12 == 1) ? " VOTE" : " VOTES";
            count12.setText(vote12 + s);
            count12.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Spends one vote. Only the tap listeners call it, each after raising its own count, so
     * remaining plus counts stays equal to the allowance: at 3 remaining, a tap leaves 2. At 0 it
     * hands over to Vote_FULL instead of writing the remaining-count line.
     */
    private void update_status() {
        total_votes--;
        if (total_votes == 0) {
            Vote_FULL();
        } else if (total_votes == 1) {
            status1.setText("You have " + total_votes + " vote left today");
        } else {
            status1.setText("You have " + total_votes + " votes left today");
        }

        //Save the votes locally; they are sent as tags when the voter closes.
        change = "true";
        // The save runs after Vote_FULL too, so a spent day is stored as 0 under the date and
        // reopening the screen lands in check_date's spent branch.
        save_local_votes();
    }

    /**
     * Locks the grid only when the remaining votes plus all counts equal max_votes, and otherwise
     * does nothing. Example: allowance 10, remaining 0 and counts of 4, 3 and 3 give 10 and lock
     * the grid, while counts adding up to 9 do not. It is called from update_status when the last
     * vote is spent, and from check_date when the stored remaining count is 0.
     */
    private void Vote_FULL() {
        int votes_voted = total_votes + vote1 + vote2 + vote3 + vote4 + vote5 + vote6 + vote7 + vote8 + vote9 + vote10 + vote11 + vote12;
        if (votes_voted == max_votes) {
            status1.setText("Thanks for voting!");
            // day is the server's day string; on Friday the line points to Monday instead of
            // tomorrow.
            if (day.equals("Friday")) {
                status2.setText("Voting will open after Monday's episode");
            } else {
                status2.setText("You can vote again tomorrow");
            }

            // The rows are disabled and the images dimmed to 60%; taps are already blocked because
            // total_votes is 0.
            v1.setEnabled(false);
            v2.setEnabled(false);
            v3.setEnabled(false);
            v4.setEnabled(false);
            v5.setEnabled(false);
            v6.setEnabled(false);
            v7.setEnabled(false);
            v8.setEnabled(false);
            v9.setEnabled(false);
            v10.setEnabled(false);
            v11.setEnabled(false);
            v12.setEnabled(false);

            img1.setAlpha(0.6f);
            img2.setAlpha(0.6f);
            img3.setAlpha(0.6f);
            img4.setAlpha(0.6f);
            img5.setAlpha(0.6f);
            img6.setAlpha(0.6f);
            img7.setAlpha(0.6f);
            img8.setAlpha(0.6f);
            img9.setAlpha(0.6f);
            img10.setAlpha(0.6f);
            img11.setAlpha(0.6f);
            img12.setAlpha(0.6f);

            try {
                // Runs only while loyals is unset. The flag is written first, so even if a later
                // step throws, which is caught below and ignored, this block does not run again.
                if (!prefs.getBoolean("loyals", false)) {
                    prefs.edit().putBoolean("loyals", true).apply();
                    MainActivity main = new MainActivity();
                    main.UnlockEpisodes();
                    OneSignal.sendTag("loyals", "true");
                    // The episode link appears only when episode_url starts with http; the nill
                    // default keeps it hidden.
                    if ((prefs.getString("episode_url", "nill")).startsWith("http")) {
                        EpisodeDay.setVisibility(View.VISIBLE);
                    }
                    // The positive button opens ShowsActivity and the negative button opens the
                    // other episodes activity imported above.
                    new TTFancyGifDialog.Builder(this)
                            .setTitle("Congratulations !!!")
                            .setMessage("Now you can watch Bigg Boss Episodes & Unseen Footages for FREE from the app. Enjoy !!!")
                            .setPositiveBtnText("Watch Episodes")
                            .setNegativeBtnText("Download Episodes")
                            .setPositiveBtnBackground("#ff0015")
                            .setNegativeBtnBackground("#1f80df")
                            .setGifResource(R.drawable.bbshow)      //pass your gif, png or jpg
                            .isCancellable(true)
                            .OnPositiveClicked(new TTFancyGifDialogListener() {
                                @Override
                                public void OnClick() {
                                    Intent intent = new Intent();
                                    intent.setClass(getApplicationContext(), ShowsActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .OnNegativeClicked(new TTFancyGifDialogListener() {
                                @Override
                                public void OnClick() {
                                    Intent intent = new Intent();
                                    intent.setClass(getApplicationContext(), TelegramEpisodesActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .build();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Makes sure vote_now is visible and starts the indicator blinking with no end.
     */
    private void Show() {
        if (vote_now.getVisibility() != View.VISIBLE) {
            vote_now.setVisibility(View.VISIBLE);
        }

        // Alpha goes from 0.2 to 1 in 1100 ms and then back, so one full pulse takes 2.2 s.
        Animation anim = new AlphaAnimation(0.2f, 1.0f);
        anim.setDuration(1100); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.indicator).startAnimation(anim);
    }

    /**
     * Matches the whole text against the platform's email pattern, so an address followed by extra
     * text fails.
     */
    public boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Opens the voter, but only when online and once an email is stored. With no stored email (the
     * default string null), it asks for one first and, on a valid submit, calls itself again,
     * which then takes the popup branch. The View argument is not used.
     */
    public void Open(View v) {
        boolean connection = WebActivity.DetectConnection.checkInternetConnection(this);
        if (!connection) {
            Snackbar.make(findViewById(R.id.main), "No internet connection. Please try again", Snackbar.LENGTH_LONG).show();

        } else {
            if (prefs.getString("email", "null").equals("null")) {
                LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View customView = inflator.inflate(R.layout.login, null);
                final EditText email = customView.findViewById(R.id.email);

                // Prefills the field from the mail tag when one exists. When the tag is found, the
                // field is disabled, holding the tagged address if that is non-empty. A missing
                // tag throws JSONException inside the callback and leaves the field editable.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            OneSignal.getTags(new OneSignal.GetTagsHandler() {
                                @Override
                                public void tagsAvailable(final JSONObject tags) {
                                    if (tags != null) {
                                        try {

                                            final String getMail = tags.getString("mail");
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!getMail.equals("")) {
                                                        email.setText(getMail);
                                                    }
                                                    email.setEnabled(false);
                                                }
                                            });

                                        } catch (JSONException e1) {
                                        }

                                    }
                                }
                            });

                        } catch (Exception e) {
                        }
                    }
                });

                // autoDismiss(false) keeps the sheet open on an invalid address so the error can
                // show; only a valid address is saved to preferences and to the mail tag before
                // the sheet closes.
                new BottomDialog.Builder(this)
                        .setTitle("Enter your email address")
                        .setCustomView(customView)
                        .setPositiveText("   SUBMIT   ")
                        .setPositiveBackgroundColorResource(R.color.m_blue)
                        .setPositiveTextColorResource(android.R.color.white)
                        .autoDismiss(false)
                        .onPositive(new BottomDialog.ButtonCallback() {
                            @Override
                            public void onClick(BottomDialog dialog) {
                                if (!isEmailValid(email.getText())) {
                                    email.setError("Invalid email address");
                                } else {
                                    prefs.edit().putString("email", email.getText().toString()).apply();
                                    OneSignal.sendTag("mail", email.getText().toString());
                                    dialog.dismiss();
                                    // Calling Open again now finds the stored email and shows the
                                    // popup; the view passed in is ignored.
                                    Open(customView);
                                }
                            }
                        })
                        .show();

            } else {
                // Full width, with the height taken from the voter content.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                pw = new PopupWindow(voter, params.width, params.height, true);

                // Every way the popup can close, Close or otherwise, goes through this listener:
                // pending votes go to the OneSignal tags, the banner container comes back and the
                // dim overlay goes away.
                pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        send_tags();
                        mAdViews.setVisibility(View.VISIBLE);
                        dim.setVisibility(View.GONE);
                    }
                });

                pw.setAnimationStyle(R.style.Animation);
                pw.showAtLocation(voter, Gravity.BOTTOM, 0, 0);
                // The overlay and the hidden banner are set after the popup opens and undone only
                // by the dismiss listener.
                dim.setVisibility(View.VISIBLE);
                mAdViews.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * Dismissing fires the popup's dismiss listener and so the tag upload. The public void (View)
     * shape is what an android:onClick handler needs.
     */
    public void Close(View v) {
        if (pw.isShowing()) {
            pw.dismiss();
        }
    }

    /**
     * Opens ShowsActivity from the application context, with no extras.
     */
    public void Open_Episodes(View v) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ShowsActivity.class);
        startActivity(intent);
    }


    /**
     * Finishes the activity; it has the (View) shape of an onClick handler, and the argument is
     * unused.
     */
    public void exit(View v) {
        finish();
    }

    /**
     * Back finishes the activity directly without calling super; onDestroy still runs afterwards
     * and releases the banners.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
