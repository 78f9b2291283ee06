/*
 * Shows a screen of episode and unseen-footage entries whose links come from shared preferences,
 * and puts ads around them. onCreate hides entries whose stored link does not start with http.
 * Then, if the network is up and MainActivity.rewarded_ads_episode is ON, it loads a rewarded
 * video behind a spinner: a loaded ad leads to a prompt to watch it plus a banner, and a failed
 * one to the banner alone. rewardedAd_status carries the ad's state between the load callbacks,
 * the reward callbacks and ad_check. Each Show handler passes its link to OpenEpisode, which opens
 * WebActivity and then may show an interstitial.
 */
package com.allania.bb4.episodes;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialog;
import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialogListener;
import com.facebook.ads.Ad;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.allania.bb4.MainActivity;
import com.allania.bb4.R;
import com.allania.bb4.WebActivity;

import java.util.Random;

public class ShowsActivity extends AppCompatActivity {

    SharedPreferences prefs;
    /**
     * Six links read once in onCreate; each falls back to nill when its key is missing.
     */
    private String episode_url,unseen_url,episode_url2,unseen_url2,episode_url3,unseen_url3;
    private ProgressDialog progress;
    private RewardedAd rewardedAd;
    private AdView adView;
    private com.facebook.ads.AdView fb_banner;
    /**
     * Moves to READY or NO_FILL after loading, DONE once a reward is earned and NEW after ad_check
     * spends that reward; it starts as the string null.
     */
    private String rewardedAd_status="null";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window out of screenshots and screen recordings and blanks it in
        // the recent apps list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_shows);
        setTitle("Watch Episodes");

        prefs = getSharedPreferences("Bigg Boss", Context.MODE_PRIVATE);
        episode_url = prefs.getString("episode_url", "nill");
        unseen_url = prefs.getString("unseen_url", "nill");
        episode_url2 = prefs.getString("episode_url2", "nill");
        unseen_url2 = prefs.getString("unseen_url2", "nill");
        episode_url3 = prefs.getString("episode_url3", "nill");
        unseen_url3 = prefs.getString("unseen_url3", "nill");

        CardView show1 = findViewById(R.id.show1);
        CardView show2 = findViewById(R.id.show2);

        Button btn2 = findViewById(R.id.Btn2);
        Button btn3 = findViewById(R.id.Btn3);
        Button btn5 = findViewById(R.id.Btn5);
        Button btn6 = findViewById(R.id.Btn6);
        // Hide entries that have no valid link
        if (!episode_url.startsWith("http")) {
            // A missing key yields nill, which fails the http test, so the entry disappears; https
            // links pass because they also start with http.
            show1.setVisibility(View.GONE);
        }
        if (!unseen_url.startsWith("http")) {
            show2.setVisibility(View.GONE);
        }
        if (!episode_url2.startsWith("http")) {
            btn2.setVisibility(View.GONE);
        }
        if (!unseen_url2.startsWith("http")) {
            btn5.setVisibility(View.GONE);
        }
        if (!episode_url3.startsWith("http")) {
            btn3.setVisibility(View.GONE);
        }
        if (!unseen_url3.startsWith("http")) {
            btn6.setVisibility(View.GONE);
        }

        // The rewarded flow runs only with a network; without one the user gets a dialog whose
        // single button closes this screen.
        if (isNetworkReachable()) {
            if (MainActivity.rewarded_ads_episode.equals("ON")) {
                // The spinner cannot be cancelled, so it stays until one of the two load callbacks
                // below dismisses it or the screen is destroyed.
                progress = new ProgressDialog(ShowsActivity.this,R.style.Theme_AppCompat_Light_Dialog_Alert);
                progress.setMessage("Loading...");
                progress.setCancelable(false);
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                progress.show();

                // The ad unit id comes from preferences, and nill is passed when the key is
                // absent.
                rewardedAd = new RewardedAd(this, prefs.getString("rewardedVideo_ad","nill"));
                RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {
                        // A load answered after the screen is gone (say, rotated) touches nothing.
                        if (isDestroyed()) return;
                        // Ad successfully loaded.
                        if(progress != null) {
                            progress.dismiss();
                        }
                        rewardedAd_status ="READY";
                        // Both load outcomes end in Load_NativeAd; this one goes there by way of
                        // the watch prompt.
                        RewardVideoAdLoaded();
                    }
                    @Override
                    public void onRewardedAdFailedToLoad(LoadAdError adError) {
                        if (isDestroyed()) return;
                        // Ad failed to load.
                        if(progress != null) {
                            progress.dismiss();
                        }
                        rewardedAd_status ="NO_FILL";
                        // Without a loaded ad no blocking prompt appears, and the screen only gets
                        // the banner.
                        Load_NativeAd();
                    }
                };
                rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
            }
        } else {
            // Non-cancellable, so the only way out is OK, which finishes the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(ShowsActivity.this);
            builder.setTitle("Network Connection Required");
            builder.setCancelable(false);
            builder.setMessage("Connect to the Internet and try again.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ShowsActivity.this.finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    protected void onDestroy() {
        // The spinner and the banners go with the screen.
        if (progress != null) progress.dismiss();
        // Either banner may be null when no ad path ran, hence the checks.
        if (adView != null) adView.destroy();
        if (fb_banner != null) fb_banner.destroy();
        super.onDestroy();
    }

    private boolean isNetworkReachable() {
        ConnectivityManager connectivityMgr = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // unreachable, just like a network that is still connecting.
        NetworkInfo netInfo = connectivityMgr.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }


    private void RewardVideoAdLoaded() {
        // The banner load starts together with the prompt, so the banner can appear behind the
        // dialog.
        Load_NativeAd();
        // The dialog cannot be cancelled, so pressing Watch Now is the only way past it.
        new TTFancyGifDialog.Builder(ShowsActivity.this)
                .setTitle("We Need Your Support to Continue this Service\nFREE !!!")
                .setMessage("Watch a Short Video Ad to Unlock Episodes & Unseen Footage.")
                .setPositiveBtnText("Watch Now")
                .setPositiveBtnBackground("#00796B")
                .setGifResource(R.drawable.locked)
                .isCancellable(false)
                .OnPositiveClicked(new  TTFancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                        // If the ad is no longer loaded, for example because it was already shown,
                        // the click does nothing further.
                        if (rewardedAd.isLoaded()) {
                            RewardedAdCallback adCallback = new RewardedAdCallback() {
                                @Override
                                public void onRewardedAdOpened() {
                                    // Ad opened.
                                }

                                // Closing before the reward leaves the status short of DONE and
                                // shows the warning dialog; closing after the reward does nothing
                                // here.
                                @Override
                                public void onRewardedAdClosed() {
                                    // Ad closed.
                                    if (!rewardedAd_status.equals("DONE")) RewardVideoAdClosed();
                                }
                                // Earning the reward sets DONE, which spares the next OpenEpisode
                                // its interstitial through ad_check.
                                @Override
                                public void onUserEarnedReward(RewardItem reward) {
                                    // User earned reward.
                                    rewardedAd_status = "DONE";
                                }
                                @Override
                                public void onRewardedAdFailedToShow(AdError adError) {
                                    // Ad failed to display.
                                }
                            };
                            rewardedAd.show(ShowsActivity.this, adCallback);
                        }
                    }
                })
                .build();
    }


    /**
     * Restarts this screen by finishing it and starting a fresh ShowsActivity with CLEAR_TOP, so
     * onCreate runs again and, with the same settings, loads a new rewarded ad and prompts again.
     */
    private void RewardVideoAdClosed() {
        new TTFancyGifDialog.Builder(ShowsActivity.this)
                .setTitle("Don't Close the Video.\nWatch Full Ad to Unlock Episodes.")
                .setPositiveBtnText("Got It")
                .setPositiveBtnBackground("#d54747")
                .setGifResource(R.drawable.reward)
                .isCancellable(false)
                .OnPositiveClicked(new  TTFancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                        Intent i = new Intent();
                        i.setClass(getApplicationContext(), ShowsActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ShowsActivity.this.finish();
                        startActivity(i);
                    }
                })
                .build();
    }


    /**
     * Adds a new medium-rectangle AdView into R.id.native4 with its unit id from preferences; the
     * container is shown when the ad loads and hidden when it fails or is closed.
     */
    private void Load_NativeAd() {

        final RelativeLayout nativeBanner = findViewById(R.id.native4);
        adView = new AdView(ShowsActivity.this);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(prefs.getString("native_ad","nill"));
        nativeBanner.addView(adView);
        AdRequest request = new AdRequest.Builder()
                .build();
        adView.loadAd(request);
        adView.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
                nativeBanner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                nativeBanner.setVisibility(View.GONE);
                // On failure the second network's banner is tried in the same container when
                // MainActivity.fb_ads starts with ON, which also covers ON1.
                if (MainActivity.fb_ads.startsWith("ON")) {
                    // Stored in the field so onDestroy can destroy it.
                    fb_banner = new com.facebook.ads.AdView(ShowsActivity.this.getApplicationContext(), MainActivity.fb_banner_ad_unit, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                    RelativeLayout banner_container4 = findViewById(R.id.native4);
                    banner_container4.addView(fb_banner);
                    com.facebook.ads.AdListener fb_adListener = new com.facebook.ads.AdListener() {
                        @Override
                        public void onError(Ad ad, com.facebook.ads.AdError adError) {
                            banner_container4.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Ad loaded callback
                            banner_container4.setVisibility(View.VISIBLE);
                        }

                        // A click hides the container, so the banner is not left showing after the
                        // user taps it.
                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                            banner_container4.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                        }
                    };

                    com.facebook.ads.AdView.AdLoadConfig adLoadConfig = fb_banner.buildLoadAdConfig().withAdListener(fb_adListener).build();
                    fb_banner.loadAd(adLoadConfig);
                }

            }

            @Override
            public void onAdClosed() {
                nativeBanner.setVisibility(View.GONE);
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }

    /**
     * Called after each episode opens. A fresh reward (DONE) is spent on skipping one interstitial
     * and reset to NEW. Otherwise ON1 prefers the second network's interstitial and falls back to
     * mInterstitialAd, while any other value prefers mInterstitialAd and tries the second network
     * only when fb_ads starts with ON. Any exception is dropped, so it cannot affect the episode
     * just opened.
     */
    private void ad_check() {
        try {
            if (rewardedAd_status.equals("DONE")) {
                rewardedAd_status ="NEW";
            } else if (MainActivity.fb_ads.startsWith("ON1")) {
                if (MainActivity.fbInterstitialAd.isAdLoaded()) {
                    MainActivity.fbInterstitialAd.show();
                } else if (MainActivity.mInterstitialAd.isLoaded()) {
                    MainActivity.mInterstitialAd.show();
                }
            } else {
                if (MainActivity.mInterstitialAd.isLoaded()) {
                    MainActivity.mInterstitialAd.show();
                } else if (MainActivity.fb_ads.startsWith("ON")) {
                    if (MainActivity.fbInterstitialAd.isAdLoaded()) {
                        MainActivity.fbInterstitialAd.show();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void Show1(View view){
        OpenEpisode(episode_url);
    }


    public void Show2(View view){
        OpenEpisode(episode_url2);
    }
    public void Show3(View view){
        OpenEpisode(episode_url3);
    }
    public void Show4(View view){
        OpenEpisode(unseen_url);
    }
    public void Show5(View view){
        OpenEpisode(unseen_url2);
    }
    public void Show6(View view){
        OpenEpisode(unseen_url3);
    }

    /**
     * Without a connection only a toast appears: nothing opens and ad_check does not run.
     */
    public void OpenEpisode(String episode) {

        if (!WebActivity.DetectConnection.checkInternetConnection(this)) {
            Toast.makeText(this, "Connect to the internet and try again", Toast.LENGTH_SHORT).show();

        } else {
            Intent i = new Intent();
            int min = 1;
            int max = 100000;
            // A link ending in ?bb= gets a random value appended: nextInt(100000) gives 0 to
            // 99999, and adding 1 gives 1 to 100000, so ...?bb= may become ...?bb=4217.
            if (episode.endsWith("?bb=")) {
                Random r = new Random();
                episode = episode + (r.nextInt(max - min + 1) + min);
            }
            i.setClass(getApplicationContext(), WebActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("url", episode);
            i.putExtra("title", "Episodes");
            startActivity(i);
            // Runs after the WebActivity start is requested, once per opened episode.
            ad_check();
        }
    }
}
