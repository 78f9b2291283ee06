/*
 * Serves as the entry screen for episode downloads and gates them behind a rewarded video when
 * MainActivity.rewarded_ads_episode is "ON". onCreate checks connectivity first; offline, it shows
 * a dialog that closes the screen. Online, it loads a rewarded ad behind a spinner, and the load
 * outcome decides whether RewardVideoAdLoaded prompts the user to watch or Load_NativeAd only
 * shows a banner. rewardedAd_status carries the state from the load and watch callbacks to
 * ad_check. Show1 and Show2 call ad_check after opening TelegramListActivity.
 */
package com.allania.bb4.episodes;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialog;
import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialogListener;
import com.facebook.ads.Ad;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.allania.bb4.MainActivity;
import com.allania.bb4.R;

public class TelegramEpisodesActivity extends AppCompatActivity {

    SharedPreferences prefs;
    private ProgressDialog progress;
    private com.google.android.gms.ads.AdView mAdView;
    private com.facebook.ads.AdView adFb;
    /**
     * Tracks the rewarded flow: it starts as "null", becomes "READY" or "NO_FILL" when loading
     * ends, and becomes "DONE" once the reward is earned. Only "DONE" is tested, in
     * onRewardedAdClosed and ad_check.
     */
    private String rewardedAd_status = "null";
    /**
     * Created only in onCreate's "ON" branch; when rewarded ads are off it stays null, and neither
     * the watch prompt nor the banner is ever shown.
     */
    private RewardedAd rewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telegram_episodes);

        setTitle("Download Episodes");

        prefs = getSharedPreferences("Bigg Boss", MODE_PRIVATE);

        // Offline, nothing else is set up, and the dialog can only be left through OK, which
        // finishes the screen.
        if (!isNetworkReachable()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(TelegramEpisodesActivity.this);
            builder.setTitle("Internet Connection Required !!!");
            builder.setCancelable(false);
            builder.setMessage("Connect to the Internet and try again.");
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        } else {
            // Requires an exact match, unlike the prefix checks on fb_ads. Any other value skips
            // the spinner, the rewarded ad and the banner, so ad_check's interstitial is the only
            // ad left.
            if (MainActivity.rewarded_ads_episode.equals("ON")) {

                progress = new ProgressDialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                progress.setMessage("Loading...");
                progress.setCancelable(false);
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                progress.show();

                // The unit id comes from the "rewardedVideo_ad" preference, with "nill" as the
                // fallback.
                rewardedAd = new RewardedAd(this, prefs.getString("rewardedVideo_ad", "nill"));
                RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {
                        // A load answered after the screen is gone (say, rotated) touches nothing.
                        if (isDestroyed()) return;

                        // Dismiss progress dialog //
                        if (progress != null) {
                            progress.dismiss();
                        }
                        rewardedAd_status = "READY";
                        RewardVideoAdLoaded();

                    }

                    @Override
                    public void onRewardedAdFailedToLoad(LoadAdError adError) {
                        if (isDestroyed()) return;

                        // Dismiss progress dialog //
                        if (progress != null) {
                            progress.dismiss();
                        }
                        // With no rewarded ad the user is not gated: only the banner loads, and
                        // because the status is not "DONE", ad_check may later show an
                        // interstitial.
                        rewardedAd_status = "NO_FILL";
                        Load_NativeAd();

                    }
                };

                rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

            }

        }
    }

    /**
     * Opens the list with the "show" extra set to "s4" and FLAG_ACTIVITY_CLEAR_TOP, and does
     * nothing when offline. ad_check runs after startActivity, so the list is launched whether or
     * not an interstitial appears.
     */
    public void Show1(View view) {
        if (isNetworkReachable()) {

            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), TelegramListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("show", "s4");
            startActivity(intent);
            ad_check();
        }
    }

    /**
     * Same as Show1, but passes "s3" as the "show" extra.
     */
    public void Show2(View view) {
        if (isNetworkReachable()) {

            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), TelegramListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("show", "s3");
            startActivity(intent);
            ad_check();

        }
    }

    @Override
    protected void onDestroy() {
        // The spinner and the banners go with the screen.
        if (progress != null) progress.dismiss();
        if (mAdView != null) mAdView.destroy();
        if (adFb != null) adFb.destroy();
        super.onDestroy();
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as unreachable. A
     * true result only means a network is connected, not that a server answers.
     */
    private boolean isNetworkReachable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Starts the banner, then shows a non-cancellable prompt. Its button plays the rewarded ad
     * only if it is still loaded; otherwise the click does nothing.
     */
    private void RewardVideoAdLoaded() {

        Load_NativeAd();

        new TTFancyGifDialog.Builder(TelegramEpisodesActivity.this)
                .setTitle("We Need Your Support to Continue this Service\nFREE !!!")
                .setMessage("Watch a Short Video Ad to Download Episodes.")
                .setPositiveBtnText("Watch Now")
                .setPositiveBtnBackground("#00796B")
.setGifResource(R.drawable.locked)
                .isCancellable(false)
                .OnPositiveClicked(new TTFancyGifDialogListener() {
                    @Override
                    public void OnClick() {

                        if (rewardedAd.isLoaded()) {
                            RewardedAdCallback adCallback = new RewardedAdCallback() {
                                @Override
                                public void onRewardedAdOpened() {
                                    // Ad opened.
                                }

                                @Override
                                public void onRewardedAdClosed() {

                                    // Only a close without an earned reward, where the status is
                                    // not "DONE", leads to the warning dialog; after a full view
                                    // the close is silent.
                                    if (!rewardedAd_status.equals("DONE")) {
                                        RewardVideoAdClosed();
                                    }

                                }

                                @Override
                                public void onUserEarnedReward(RewardItem reward) {
                                    // User earned reward.
                                    rewardedAd_status = "DONE";
                                }

                                @Override
                                public void onRewardedAdFailedToShow(AdError adError) {
                                    // Ad failed to display
                                }
                            };
                            rewardedAd.show(TelegramEpisodesActivity.this, adCallback);
                        }
                    }
                })
                .build();

    }

    /**
     * Warns the user, then restarts this screen. Calling finish and then starting a fresh instance
     * runs onCreate again, which loads a new rewarded ad and shows the prompt anew, so the gate
     * stays until a video is watched in full.
     */
    private void RewardVideoAdClosed() {

        new TTFancyGifDialog.Builder(TelegramEpisodesActivity.this)
                .setTitle("Don't Close the Video.\nWatch Full Ad to Unlock Episodes.")
                .setPositiveBtnText("Got It")
                .setPositiveBtnBackground("#d54747")
                .setGifResource(R.drawable.reward)
                .isCancellable(false)
                .OnPositiveClicked(new TTFancyGifDialogListener() {
                    @Override
                    public void OnClick() {

                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), TelegramEpisodesActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(intent);

                    }
                })
                .build();

    }

    /**
     * Uses the same AdMob-then-Facebook banner fallback as the detail screen's load_ad, but as a
     * medium rectangle in the native4 container. There is no spinner or details card to reveal. It
     * is reached once per rewarded load outcome: from RewardVideoAdLoaded, or directly on failure.
     */
    private void Load_NativeAd() {


        final RelativeLayout adContainer = findViewById(R.id.native4);
        mAdView = new com.google.android.gms.ads.AdView(TelegramEpisodesActivity.this);
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        // The banner unit id is read from the "native_ad" preference, with "nill" as the fallback.
        mAdView.setAdUnitId(prefs.getString("native_ad", "nill"));
        adContainer.addView(mAdView);

        AdRequest adMRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adMRequest);
        mAdView.setAdListener(new AdListener() {

            public void onAdLoaded() {

                // Admob Ads//
                adContainer.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {

                adContainer.setVisibility(View.GONE);

                // Fb Ads Call and Listener //

                if (MainActivity.fb_ads.startsWith("ON")) {

                    adFb = new com.facebook.ads.AdView(getApplicationContext(),
                            MainActivity.fb_banner_ad_unit, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                    final RelativeLayout fbAdContainer = findViewById(R.id.native4);
                    fbAdContainer.addView(adFb);

                    // Create an ad listener to get notified when the ad is loaded.
                    com.facebook.ads.AdListener adFbListener = new com.facebook.ads.AdListener() {
                        @Override
                        public void onError(Ad ad, com.facebook.ads.AdError adError) {
                            fbAdContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                            // Ad is Loaded//
                            fbAdContainer.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            fbAdContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    };

                    adFb.loadAd(adFb.buildLoadAdConfig()
                            .withAdListener(adFbListener)
                            .build());
                }
            }

            @Override
            public void onAdClosed() {
                adContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows at most one interstitial, and none once the reward is earned. When fb_ads starts with
     * "ON1", Facebook is tried first and AdMob second; otherwise AdMob goes first and Facebook is
     * tried only if fb_ads starts with "ON". For example, "ON" with only the Facebook ad loaded
     * shows that ad, while "OFF" with AdMob not loaded shows nothing.
     */
    private void ad_check() {

        // Any exception raised by the checks or show calls is swallowed, so a failed ad attempt
        // does not disturb the list screen already launched.
        try {

            if (!rewardedAd_status.equals("DONE")) {

                if (MainActivity.fb_ads.startsWith("ON1")) {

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
            }
        } catch (Exception e) {

        }
    }

}
