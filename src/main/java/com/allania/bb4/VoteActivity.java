/*
 * Shows a voting terms screen whose text comes from shared preferences, and can put a rewarded
 * video ad in front of it. When two switches read from MainActivity are both "ON", onCreate loads
 * the rewarded ad behind a blocking spinner. Either load outcome dismisses the spinner and starts
 * a banner, and a successful load also offers a dialog to watch the video. rewardedAd_status
 * carries state between callbacks: "null", then "READY" or "NO_FILL", then "DONE" once a reward is
 * earned. Tapping vote opens the next screen, lets ad_check decide on an interstitial, and
 * finishes this screen.
 */
package com.allania.bb4;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialog;
import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialogListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class VoteActivity extends AppCompatActivity {
    SharedPreferences prefs;
    TextView guide;
    private RewardedAd rewardedAd;
    /**
     * Plain string state shared by the load, show and vote paths; only the value "DONE" changes
     * behaviour, in onRewardedAdClosed and in ad_check.
     */
    private String rewardedAd_status = "null";
    private ProgressDialog progress;
    private AdView mAdView;
    /**
     * Fallback banner from the Facebook Audience Network SDK, created only when the Google banner
     * fails; kept in a field so onDestroy can destroy it.
     */
    private com.facebook.ads.AdView adView;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote);
        setTitle("Voting Terms & Conditions");
        // The guide text and both ad unit ids are read from this preferences file, and each read
        // supplies a default used when the key is missing.
        prefs = getSharedPreferences("Bigg Boss", MODE_PRIVATE);

        String vote_txt = prefs.getString("vote_txt","By proceeding you agree to the Terms of Use and Privacy Policy of Hotstar");
        guide=findViewById(R.id.guide);
        guide.setText(vote_txt);

        // Both values must equal "ON" exactly, case included. Otherwise no spinner, rewarded ad or
        // banner is loaded here, because loadBannerAd is reached only from the rewarded load
        // callbacks.
        if (MainActivity.rewarded_ads_vote.equals("ON") && MainActivity.episode_switch.equals("ON")){
            loadRewardedAd();
        }


    }
    /**
     * Each null check matters because these objects exist only on some paths: the spinner only
     * when the rewarded ad was requested, and each banner only on its own load path.
     */
    @Override
    protected void onDestroy() {
        // The spinner and the banners go with the screen.
        if (progress != null) progress.dismiss();
        if (mAdView != null) mAdView.destroy();
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    /**
     * Click handler taking the tapped view. The next screen is started first, then ad_check may
     * show an interstitial over it, and finish drops this screen from the back stack, so going
     * back skips the terms.
     */
    public void vote(View v)
    {
        Intent i = new Intent();
        i.setClass(getApplicationContext(), HotstarActivity.class);
        startActivity(i);

        ad_check();
        finish();
    }
    // Reward Ad

    private void loadRewardedAd() {
        // The spinner cannot be cancelled, so the screen stays blocked until one of the two load
        // callbacks dismisses it.
        progress = new ProgressDialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progress.setMessage("Loading...");
        progress.setCancelable(false);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.show();

        rewardedAd = new RewardedAd(this,
                prefs.getString("rewardedVideo_ad","nill"));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // A load answered after the screen is gone (say, rotated) touches nothing.
                if (isDestroyed()) return;

                if (progress != null){
                    progress.dismiss();}

                // Marks a successful load; only an earned reward later replaces it with "DONE".
                rewardedAd_status = "READY";


                // The banner is requested only once the rewarded load has ended, whichever way it
                // ended.
                loadBannerAd();
                RewardVideoAdLoaded();
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                if (isDestroyed()) return;
                if (progress != null){
                    progress.dismiss();}

                // No watch prompt is offered here, and the status stays other than "DONE", so vote
                // falls through to the interstitial choice in ad_check.
                rewardedAd_status = "NO_FILL";
                // Ad failed to load.
                loadBannerAd();
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    private void RewardVideoAdLoaded(){

        // Non-cancellable dialog with a single button. Pressing it shows the rewarded ad only
        // while isLoaded is true; otherwise the press does nothing more.
        new TTFancyGifDialog.Builder(this)
                .setTitle("We need your Support !!!")
                .setMessage("Watch a Short Video Ad to help us continue this service.\n\nThank you!")
                .setPositiveBtnText("Watch Now")
                .setPositiveBtnBackground("#00796B")
                .setGifResource(R.drawable.bbvote)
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

                                    // If the reward has already been earned when the ad closes,
                                    // the status is "DONE" and no warning appears. Closing early
                                    // leaves it "READY" and opens the warning dialog.
                                    if (!rewardedAd_status.equals("DONE")){
                                        RewardVideoAdClosed();
                                    }
                                    // Ad closed.
                                }

                                @Override
                                public void onUserEarnedReward(RewardItem reward) {
                                    // Read both by onRewardedAdClosed and by ad_check, which then
                                    // skips every interstitial and resets the status to "NEW".
                                    rewardedAd_status = "DONE";
                                    // User earned reward.


                                }

                                @Override
                                public void onRewardedAdFailedToShow(AdError adError) {
                                    // Ad failed to display.
                                }
                            };
                            rewardedAd.show(VoteActivity.this, adCallback);
                        }
                    }
                })
                .build();
    }

    /**
     * Warning shown after an early close. Its only button finishes this activity and starts it
     * again with FLAG_ACTIVITY_CLEAR_TOP, so onCreate runs again, loads a fresh rewarded ad and,
     * while both switches are still on, offers the video again.
     */
    private void RewardVideoAdClosed(){

        new TTFancyGifDialog.Builder(this)
                .setTitle("Don't Close the Video.\nWatch Full Ad to access voting!")
                .setPositiveBtnText("Got It")
                .setPositiveBtnBackground("#d54747")
                .setGifResource(R.drawable.reward)
                .isCancellable(false)
                .OnPositiveClicked(new TTFancyGifDialogListener() {
                    @Override
                    public void OnClick() {

                        Intent myIntent = new Intent();
                        myIntent.setClass(getApplicationContext(), VoteActivity.class);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(myIntent);
                    }
                })
                .build();
    }

    /**
     * Shows at most one interstitial. A user who earned the reward sees none. Otherwise the order
     * depends on fb_ads. When it starts with "ON1", the Facebook ad is preferred and the Google ad
     * is the fallback. For any other value the Google ad goes first, and the Facebook ad is tried
     * only when fb_ads starts with "ON". Example: fb_ads "ON2" with neither ad loaded shows
     * nothing. Any exception thrown while checking or showing is caught and ignored, so vote still
     * finishes.
     */
    private void ad_check(){
        try {
            if (rewardedAd_status.equals("DONE")) {
                rewardedAd_status = "NEW";

            } else
            {
                if (MainActivity.fb_ads.startsWith("ON1")){
                    if (MainActivity.fbInterstitialAd.isAdLoaded())
                    {
                        MainActivity.fbInterstitialAd.show();
                    }
                    else if (MainActivity.mInterstitialAd.isLoaded())
                    {
                        MainActivity.mInterstitialAd.show();
                    }
                }
                else if (MainActivity.mInterstitialAd.isLoaded())
                {
                    MainActivity.mInterstitialAd.show();
                }
                else if (MainActivity.fb_ads.startsWith("ON"))
                {
                    if (MainActivity.fbInterstitialAd.isAdLoaded())
                    {
                        MainActivity.fbInterstitialAd.show();
                    }
                }

            }
        }
        catch (Exception e)
        {}
    }
    /**
     * Adds a Google adaptive banner to the adView2 container when ads_toggle is "ON". The
     * container is hidden whenever that banner closes or fails. On failure, a 50 dp Facebook
     * banner is added to the same container if fb_ads starts with "ON".
     */
    private void loadBannerAd() {

            if (MainActivity.ads_toggle.equals("ON")) {
                final RelativeLayout adContainer = findViewById(R.id.adView2);
                mAdView = new AdView(this);
                mAdView.setAdSize(getAdSize());
                mAdView.setAdUnitId(prefs.getString("banner_ad","nill"));
                adContainer.addView(mAdView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        adContainer.setVisibility(View.GONE);
                        // After the ad overlay closes, the banner is hidden and a new request is
                        // made; only a later onAdLoaded shows the container again.
                        AdRequest adRequest = new AdRequest.Builder().build();
                        mAdView.loadAd(adRequest);
                    }

                    @Override
                    public void onAdLoaded() {
                        adContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Code to be executed when an ad request fails.
                        adContainer.setVisibility(View.GONE);
                        if (MainActivity.fb_ads.startsWith("ON")) {
                            // Stored in the field so onDestroy can destroy it; it is built with
                            // the application context rather than the activity.
                            adView = new com.facebook.ads.AdView(VoteActivity.this.getApplicationContext(), MainActivity.fb_banner_ad_unit, AdSize.BANNER_HEIGHT_50);
                            final   RelativeLayout  fbAdContainer = findViewById(R.id.adView2);
                            // Add the ad  to your activity layout
                            fbAdContainer.addView(adView);
                            // Request an ad
                            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                                @Override
                                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                                    fbAdContainer.setVisibility(View.GONE);
                                    // Ad error callback
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    // Ad loaded callback
                                    fbAdContainer.setVisibility(View.VISIBLE);
                                }

                                // A click hides the container, and only a later onAdLoaded would
                                // show it again.
                                @Override
                                public void onAdClicked(Ad ad) {
                                    // Ad clicked callback
                                    fbAdContainer.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    // Ad impression logged callback
                                }
                            };

                            // Create a load config for the banner ad and load the ad
                            adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
                        }
                    }
                });
            }



    }

    private com.google.android.gms.ads.AdSize getAdSize(){
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts pixel width to density-independent width, which the adaptive size call takes.
        // Example: 1080 px at density 2.625 gives 411.43, truncated to 411.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
    }

    /**
     * Opens a share chooser with a plain-text message ending in MainActivity.share_url, using the
     * app name as both subject and chooser title. Any exception from building or starting it is
     * caught and ignored.
     */
    public void app(View v){
        try {
            String shareBody = "You can Watch & Vote for Bigg Boss from this App.\n\n"+MainActivity.share_url;
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));
        }
        catch (Exception ignored)
        { }
    }

}
