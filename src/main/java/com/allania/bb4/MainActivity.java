/*
 * Runs the app's home screen from a JSON config cached in shared preferences under "json", and
 * opens SplashActivity instead when none is stored. onCreate checks connectivity, watches for a
 * dynamic link and parses the config. It then sets up OneSignal push handling. Parse_JSON copies
 * the config into fields and preferences, decides which feature cards to show, and finally calls
 * Load_Ads and check_update. Card click handlers start other screens and may show one of two
 * interstitials. Many flags and ad objects are static, so they outlive this instance and are
 * shared with any other instance of this screen.
 */
package com.allania.bb4;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialog;
import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialogListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.onesignal.OSInAppMessageAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.allania.bb4.episodes.ShowsActivity;
import com.allania.bb4.episodes.TelegramEpisodesActivity;
import com.allania.bb4.memes.Config;
import com.allania.bb4.memes.MemesActivity;

import eu.amirs.JSON;

import java.util.Objects;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Links taken from the config in Parse_JSON; online_vote and episode choose their path by
     * whether these start with "http" or, for voting_url, equal "close".
     */
    private String voting_url, episode_url, unseen_url;
    private Button telegramEpisodes;
    /**
     * Feature switches from the config, compared with exact "ON" or "OFF" strings. Any other value
     * leaves the related card to the loyalty rules in Parse_JSON.
     */
    public String promo_switch, memes_switch, trolls_switch, telegram_episodes;
    /**
     * Static AdMob interstitial created in Load_Ads and reloaded after every close, so it can be
     * ready again for the next show.
     */
    public static com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    static InterstitialAdListener fbInterstitialAdListener;
    /**
     * Static card references assigned in onCreate; onDestroy clears them only while they still
     * point at this instance's views.
     */
    public static CardView Episodes, Promos, Memes, Trolls;
    /**
     * Starts as "ON" until Parse_JSON overwrites it from the config, and any unlock route forces
     * it back to "ON". It decides whether the second banner slot is built and whether overview,
     * cont and evict show an interstitial.
     */
    public static String ads_toggle = "ON";
    /**
     * These defaults hold only until the config is parsed. fb_ads is tested with
     * startsWith("ON1"), startsWith("ON") and contains("ON"), so its exact text picks which
     * interstitial network goes first.
     */
    public static String share_url = "BB", update_url, rewarded_ads_episode = "ON", fb_ads = "OFF", rewarded_ads_vote = "OFF";
    /**
     * Facebook unit IDs from the config; Load_Ads reads the interstitial one when creating
     * fbInterstitialAd and the banner one in both banner fallbacks, so they must be set first.
     */
    public static String fb_banner_ad_unit, fb_interstitial_ad_unit, episode_switch = "OFF";
    /**
     * Private preferences holding the cached config, ad unit IDs, URLs, the "loyals" unlock flag
     * and the "run" first-launch flag. It is assigned only on the online branch of onCreate.
     */
    SharedPreferences prefs;
    public static InterstitialAd fbInterstitialAd;
    /**
     * Kept so onDestroy can destroy whichever banners were created. The Facebook pair exists only
     * after an AdMob slot failed while fb_ads started with "ON".
     */
    private AdView adView3, adView2;
    private com.facebook.ads.AdView fbAdView3, fbAdView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(getString(R.string.home_title));
        // Subtitle and flat elevation are applied only from KitKat up; requireNonNull throws if
        // the theme gives no action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(getSupportActionBar()).setSubtitle(getString(R.string.sub_title));
            Objects.requireNonNull(getSupportActionBar()).setElevation(0);
        }

        // All setup below needs the network. Offline, only a blocking dialog appears, so prefs,
        // the cards and the ads stay unset.
        if (WebActivity.DetectConnection.checkInternetConnection(this)) {

            prefs = getSharedPreferences("Bigg Boss", Context.MODE_PRIVATE);
            // Every feature card and the download button start hidden; Parse_JSON later reveals
            // only those its switches and unlock rules allow.
            Episodes = findViewById(R.id.episodes);
            Episodes.setVisibility(View.GONE);
            telegramEpisodes = findViewById(R.id.Btn_episode_download);
            telegramEpisodes.setVisibility(View.GONE);
            Promos = findViewById(R.id.promos);
            Promos.setVisibility(View.GONE);
            Memes = findViewById(R.id.memes);
            Memes.setVisibility(View.GONE);
            Trolls = findViewById(R.id.trolls);
            Trolls.setVisibility(View.GONE);

            //------------------------ Firebase Dynamic Link -------------------------//

            try {

                // If the launching intent carries a dynamic link whose text contains "biggboss",
                // the user is marked loyal in prefs. The listener runs after onCreate returns, so
                // this run's Parse_JSON has already read the flag, and the flag counts from the
                // next launch. Errors are swallowed, leaving the flag untouched.
                FirebaseDynamicLinks.getInstance()
                        .getDynamicLink(getIntent())
                        .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                            @Override
                            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                                Uri deepLink;
                                if (pendingDynamicLinkData != null) {
                                    deepLink = pendingDynamicLinkData.getLink();
                                    try {
                                        if (deepLink.toString().contains("biggboss")) {
                                            prefs.edit().putBoolean("loyals", true).apply();
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        })
                        .addOnFailureListener(this, new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {

                            }
                        });
            } catch (Exception e) {
            }


            // ----------------------- Reading json data from preferences ---------------------//

            String response = prefs.getString("json", "null");
            // The literal "null" default means no config is cached yet. The splash screen is then
            // started with CLEAR_TOP and this one finishes, so Parse_JSON, ads and the version
            // check are skipped.
            if (response.equals("null")) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // Parse_JSON also loads ads and runs the version check, so both happen only when a
                // config exists.
                Parse_JSON(response);
            }

            // --------------------------- One Signal Code Here --------------------------//

            try {
                // inFocusDisplaying(Notification) shows pushes as system notifications even while
                // this screen is open, and the subscription is kept when notifications are
                // disabled. Opened notifications and in-app message clicks go to the two inner
                // handler classes.
                OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                        .unsubscribeWhenNotificationsAreDisabled(false)
                        .setNotificationOpenedHandler(new NotificationOpenedHandler())
                        .setInAppMessageClickHandler(new InAppMessageClickHandler())
                        .init();
            } catch (Exception ignored) {
            }


        } else {
            // The dialog cannot be cancelled, so OK, which finishes the activity, is the only way
            // out.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("No Internet Connection");
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Connect to the Internet and try again.");
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialog.create().show();
        }
    }

    /**
     * Called once, at the end of Parse_JSON, after fb_ads, the unit fields and the ad unit
     * preferences are final for this run. It sets up both interstitials and one or two
     * medium-rectangle banners. Each banner falls back to a Facebook banner in the same container
     * when AdMob fails.
     */
    private void Load_Ads() {

        MobileAds.initialize(this);
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        // "nill" is the fallback when no unit ID is stored; the same marker is checked as a config
        // value in Parse_JSON.
        mInterstitialAd.setAdUnitId(prefs.getString("interstitial_ad", "nill"));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloading on close refills the shared interstitial after each show, so a later isLoaded
        // check can succeed again.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });


        //-------------------------- Facebook Interstitial Ad ----------------------//
        AudienceNetworkAds.initialize(this);
        // The Facebook interstitial is created whatever fb_ads says, but it is loaded only when
        // fb_ads starts with "ON". Its dismissal callback then requests the next one, like the
        // AdMob close handler.
        fbInterstitialAd = new InterstitialAd(this, fb_interstitial_ad_unit);
        fbInterstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                load_FB_Inters_Ad();
            }
        };
        if (fb_ads.startsWith("ON")) {
            load_FB_Inters_Ad();
        }



        //-------------------------- Native Ad ----------------------//

        final RelativeLayout adContainer3 = findViewById(R.id.native1);
        adView3 = new AdView(MainActivity.this);
        adView3.setAdSize(AdSize.MEDIUM_RECTANGLE);
        // The "native_ad" preference is used as the unit of a MEDIUM_RECTANGLE banner.
        adView3.setAdUnitId(prefs.getString("native_ad", "nill"));
        adContainer3.addView(adView3);
        AdRequest adRequest3= new AdRequest.Builder().build();
        adView3.loadAd(adRequest3);
        adView3.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainer3.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // On AdMob failure the slot is hidden. With fb_ads on, a height-50 Facebook banner
                // is added to the same container, which reappears only if that banner loads and
                // hides again when it errors or is clicked.
                adContainer3.setVisibility(View.GONE);
                if (fb_ads.startsWith("ON")) {
                    final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getApplicationContext(), fb_banner_ad_unit, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                    // Stored so onDestroy can destroy it; findViewById returns the native1
                    // container already held in adContainer3.
                    fbAdView3 = adView;
                    final RelativeLayout adContainer = findViewById(R.id.native1);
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
                            adContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    };

                    adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
                }
            }

            @Override
            public void onAdClosed() {
                // A closed banner also hides its container.
                adContainer3.setVisibility(View.GONE);
            }
        });


        // The second slot, native4, is built only when ads_toggle equals "ON" here. This includes
        // unlocked users, because Parse_JSON forces the value before calling Load_Ads.
        if (ads_toggle.equals("ON")) {
            final RelativeLayout adContainer2 = findViewById(R.id.native4);
            adView2 = new AdView(MainActivity.this);
            adView2.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView2.setAdUnitId(prefs.getString("native_ad", "nill"));
            adContainer2.addView(adView2);
            AdRequest adRequest2= new AdRequest.Builder().build();
            adView2.loadAd(adRequest2);
            adView2.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adContainer2.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Same Facebook fallback as the first slot, tracked in fbAdView2 for
                    // onDestroy.
                    adContainer2.setVisibility(View.GONE);
                    if (fb_ads.startsWith("ON")) {
                        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getApplicationContext(), fb_banner_ad_unit, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                        fbAdView2 = adView;
                        final RelativeLayout adContainer = findViewById(R.id.native4);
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
                                adContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        };

                        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
                    }
                }

                @Override
                public void onAdClosed() {
                    adContainer2.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Shared by the first load and the dismissal callback, so each dismissal requests a fresh
     * Facebook interstitial with the same static listener.
     */
    private void load_FB_Inters_Ad() {
        fbInterstitialAd.loadAd(
                fbInterstitialAd.buildLoadAdConfig()
                        .withAdListener(fbInterstitialAdListener)
                        .build());
    }

    /**
     * Converts the screen width from pixels to density-independent units and asks AdMob for an
     * anchored adaptive banner of that width. For example, 1080 px at density 2.75 gives 392.7,
     * truncated to 392.
     */
    private AdSize getAdSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    /**
     * Returns true if the package manager finds the package name and false when it throws
     * NameNotFoundException; Parse_JSON uses this to test for the unlock_id app.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Order matters here. Fields and preferences are filled first, then the "nill" and debug
     * overrides rewrite the ad units. The unlock rules may force ads_toggle to "ON", and only then
     * does Load_Ads read all of it. Moving Load_Ads earlier would load with the unadjusted units
     * and toggle.
     */
    private void Parse_JSON(String response) {
        JSON json = new JSON(response); // Parsing JSON
        String version = json.key("version").stringValue();
        String outdate = json.key("outdate").stringValue();
        String update_title = json.key("update_title").stringValue();
        String update_msg = json.key("update_msg").stringValue();
        ads_toggle = json.key("ads_toggle").stringValue();
        fb_ads = json.key("fb_ads").stringValue();
        fb_banner_ad_unit = json.key("fb_banner").stringValue();
        fb_interstitial_ad_unit = json.key("fb_interstitial").stringValue();
        rewarded_ads_episode = json.key("rewarded_ads").stringValue();
        rewarded_ads_vote = json.key("rewarded_ads_vote").stringValue();
        share_url = json.key("share_url").stringValue();
        update_url = json.key("update_url").stringValue();
        voting_url = json.key("voting_url").stringValue();
        episode_url = json.key("episode_url").stringValue();
        unseen_url = json.key("unseen_url").stringValue();
        String unlock_id = json.key("unlock_id").stringValue();
        episode_switch = json.key("episode_switch").stringValue();
        promo_switch = json.key("promo_switch").stringValue();
        memes_switch = json.key("memes_switch").stringValue();
        trolls_switch = json.key("trolls_switch").stringValue();
        telegram_episodes = json.key("telegram_episodes").stringValue();
        // Each key gets its own apply(); all land in the same private prefs file, where they can
        // be read later.
        prefs.edit().putString("vote_txt", json.key("vote_txt").stringValue()).apply();
        prefs.edit().putString("episode_url", json.key("episode_url").stringValue()).apply();
        prefs.edit().putString("unseen_url", json.key("unseen_url").stringValue()).apply();
        prefs.edit().putString("episode_url2", json.key("episode_url2").stringValue()).apply();
        prefs.edit().putString("unseen_url2", json.key("unseen_url2").stringValue()).apply();
        prefs.edit().putString("episode_url3", json.key("episode_url3").stringValue()).apply();
        prefs.edit().putString("unseen_url3", json.key("unseen_url3").stringValue()).apply();
        // The memes panel URL comes from the base URL string resource, not from the config; the
        // interstitial ID beside it comes from the config.
        Config.ADMIN_PANEL_URL = getString(R.string.BASE_URL) + "memes";
        Config.AdMob_Interstitial_Id = json.key("interstitial_ad").stringValue();
        prefs.edit().putString("interstitial_ad", json.key("interstitial_ad").stringValue()).apply();
        prefs.edit().putString("banner_ad", json.key("banner_ad").stringValue()).apply();
        prefs.edit().putString("native_ad", json.key("native_ad").stringValue()).apply();
        prefs.edit().putString("rewardedVideo_ad", json.key("rewardedVideo_ad").stringValue()).apply();

        // A config ads_toggle of "nill" replaces all four ad unit preferences just stored with
        // fixed IDs.
        if (ads_toggle.equals("nill")) {
            prefs.edit().putString("interstitial_ad", "ca-app-pub-3940256099942544/10331737122").apply();
            prefs.edit().putString("banner_ad", "ca-app-pub-3940256099942544/63009781111").apply();
            prefs.edit().putString("native_ad", "ca-app-pub-3940256099942544/63009781111").apply();
            prefs.edit().putString("rewardedVideo_ad", "ca-app-pub-3940256099942544/52243549177").apply();
        }

        // Debug mode, read from a string resource, replaces every ad unit with the test resources
        // and turns Facebook ads off. It runs after the "nill" block, so it wins when both apply.
        if (getString(R.string.Debug_Mode).equals("true")) {
            prefs.edit().putString("interstitial_ad", getString(R.string.test_interstitial_ad_unit)).apply();
            prefs.edit().putString("banner_ad", getString(R.string.test_banner_ad_unit)).apply();
            prefs.edit().putString("native_ad", getString(R.string.test_native_ad_unit)).apply();
            prefs.edit().putString("rewardedVideo_ad", getString(R.string.test_rewardedVideo_ad_unit)).apply();
            fb_ads = "OFF";
        }

        // Each card is shown only when its switch is exactly "ON"; onCreate hid them all.
        if (promo_switch.equals("ON")) {
            Promos.setVisibility(View.VISIBLE);
        }

        if (memes_switch.equals("ON")) {
            Memes.setVisibility(View.VISIBLE);
        }

        if (trolls_switch.equals("ON")) {
            Trolls.setVisibility(View.VISIBLE);
        }

        if (telegram_episodes.equals("ON")) {
            telegramEpisodes.setVisibility(View.VISIBLE);
        }

        // Content unlocks by three routes: episode_switch "ON", a stored "loyals" flag, or the
        // unlock_id package being installed. Each route forces ads_toggle to "ON", shows Promos,
        // and shows Episodes only if episode_url starts with "http". The last two routes also show
        // Memes and Trolls when their switch is "OFF".
        if (episode_switch.equals("ON")) {
            // Tags the OneSignal user and stores the flag, so the stored-flag route below still
            // unlocks on later launches after episode_switch goes off.
            OneSignal.sendTag("loyals", "true");
            prefs.edit().putBoolean("loyals", true).apply();
            ads_toggle = "ON";
            Promos.setVisibility(View.VISIBLE);
            if (episode_url.startsWith("http")) {
                Episodes.setVisibility(View.VISIBLE);
            }
        } else {
            // A failing check here is swallowed. Cards already made visible stay as they are, and
            // Load_Ads and check_update still run.
            try {
                if (prefs.getBoolean("loyals", false)) {
                    OneSignal.sendTag("loyals", "true");
                    ads_toggle = "ON";
                    Promos.setVisibility(View.VISIBLE);
                    if (episode_url.startsWith("http")) {
                        Episodes.setVisibility(View.VISIBLE);
                    }
                    if (memes_switch.equals("OFF")) {
                        Memes.setVisibility(View.VISIBLE);
                    }
                    if (trolls_switch.equals("OFF")) {
                        Trolls.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Finding the unlock_id app stores the flag, so later launches unlock by the
                    // stored-flag route without checking the package again.
                    if (appInstalledOrNot(unlock_id)) {
                        OneSignal.sendTag("loyals", "true");
                        prefs.edit().putBoolean("loyals", true).apply();
                        ads_toggle = "ON";
                        Promos.setVisibility(View.VISIBLE);
                        if (episode_url.startsWith("http")) {
                            Episodes.setVisibility(View.VISIBLE);
                        }
                        if (memes_switch.equals("OFF")) {
                            Memes.setVisibility(View.VISIBLE);
                        }
                        if (trolls_switch.equals("OFF")) {
                            Trolls.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }catch (Exception ignored){}
        }
        Load_Ads();
        // The version check runs last, so its dialogs appear over a screen whose cards and ads are
        // already set.
        check_update(version, outdate, update_title, update_msg);
    }

    /**
     * Compares the config version with "5.0". On a mismatch, outdate "YES" shows a non-cancellable
     * Update dialog, "NO" shows a dismissible Yes/Later prompt, and any other value shows nothing.
     * On a match, a one-time features dialog is shown.
     */
    public void check_update(String version, String outdate, String title, String msg) {
        try {
            // ------------------------- Checking For The Latest App Version ------------------------//
            if (!"5.0".equals(version)) {

                if (outdate.equals("YES")) {
                    new TTFancyGifDialog.Builder(this)
                            .setTitle(title)
                            .setMessage(msg)
                            .setPositiveBtnText("Update")
                            .setPositiveBtnBackground("#fe104d")
                            .setGifResource(R.drawable.wall)
                            .isCancellable(false)
                            .OnPositiveClicked(new TTFancyGifDialogListener() {
                                @Override
                                public void OnClick() {
                                    // Swapping in the outdate layout before opening update_url
                                    // means that on return the user sees that layout instead of
                                    // the home cards.
                                    setContentView(R.layout.outdate);
                                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(update_url));
                                    startActivity(viewIntent);
                                }
                            })
                            .build();
                } else if (outdate.equals("NO")) {
                    new TTFancyGifDialog.Builder(this)
                            .setTitle(title)
                            .setMessage(msg)
                            .setPositiveBtnText("Yes")
                            .setNegativeBtnText("Later")
                            .setPositiveBtnBackground("#00796B")
                            .setNegativeBtnBackground("#fe104d")
                            .setGifResource(R.drawable.wall)
                            .isCancellable(true)
                            .OnPositiveClicked(new TTFancyGifDialogListener() {
                                @Override
                                public void OnClick() {
                                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(update_url));
                                    startActivity(viewIntent);
                                }
                            })
                            .OnNegativeClicked(new TTFancyGifDialogListener() {
                                @Override
                                public void OnClick() {
                                }
                            })
                            .build();
                }
            }else {
                // "run" defaults to true and is cleared before the dialog is built, so the
                // features dialog and the AppID tag appear only on the first launch that matches
                // the version.
                if (prefs.getBoolean("run", true)) {
                    prefs.edit().putBoolean("run", false).apply();
                    OneSignal.sendTag("AppID", "com.allania.bb4");
                    new TTFancyGifDialog.Builder(this)
                            .setTitle("App Features !!!")
                            .setMessage("~ Hotstar Voting\n" +
                                    "~ Promo Notifications\n" +
                                    "~ Live Updates\n" +
                                    "~ Trending Memes\n" +
                                    "~ Troll Videos\n" +
                                    "\nWe are the only app to provide these features.\n" +
                                    "\nDon't forget to share this application with your Friends.")
                            .setPositiveBtnText("Got It")
                            .setPositiveBtnBackground("#1f80df")
                            .setGifResource(R.drawable.wall)
                            .isCancellable(true)
                            .OnPositiveClicked(new TTFancyGifDialogListener() {
                                @Override
                                public void OnClick() {
                                }
                            })
                            .build();
                }
            }

        }catch (Exception ignored){}
    }

    /**
     * Reveals the same cards as the unlock routes in Parse_JSON and is used when a notification
     * grants loyalty. It leaves the banners as Load_Ads set them; failures are ignored.
     */
    public void UnlockEpisodes() {
        try {
            Promos.setVisibility(View.VISIBLE);
            if (episode_url.startsWith("http")) {
                Episodes.setVisibility(View.VISIBLE);
            }
            if (memes_switch.equals("OFF")) {
                Memes.setVisibility(View.VISIBLE);
            }
            if (trolls_switch.equals("OFF")) {
                Trolls.setVisibility(View.VISIBLE);
            }
        }catch (Exception ignored){}
    }

    /**
     * Opens update_url with a view intent, in whichever app handles that URL.
     */
    public void update(View v) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(update_url));
        startActivity(viewIntent);
    }

    /**
     * Shows at most one interstitial. With fb_ads "ON1", Facebook goes first and AdMob is the
     * fallback. With "ON", AdMob goes first and Facebook is the fallback. With "OFF", only AdMob
     * is tried. If neither ad is loaded nothing appears, and exceptions, such as a static ad
     * cleared in onDestroy, are swallowed.
     */
    private void ShowInterstitialAd() {
        try {
            if (fb_ads.startsWith("ON1")) {
                if (fbInterstitialAd.isAdLoaded()) {
                    fbInterstitialAd.show();
                }else if (mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }
            }else {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else if (fb_ads.startsWith("ON")) {
                    if (fbInterstitialAd.isAdLoaded()) {
                        fbInterstitialAd.show();
                    }
                }
            }
        }catch (Exception ignored){
        }
    }

    /**
     * The card handlers share one pattern: a toast when offline, otherwise start the target screen
     * and then possibly show an interstitial over it.
     */
    public void overview(View v) {
        if (!WebActivity.DetectConnection.checkInternetConnection(this)) {
            Toast.makeText(this, "Connect to the internet and try again", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), WikiActivity.class);
            intent.putExtra("file", "Info.html");
            intent.putExtra("title", "Overview");
            startActivity(intent);
            // Only overview, cont and evict check ads_toggle; promo, trolls, memes, the voting
            // fallback and the notification dialogs call ShowInterstitialAd without it.
            if (ads_toggle.equals("ON")) {
                ShowInterstitialAd();
            }
        }
    }

    public void cont(View v) {
        if (!WebActivity.DetectConnection.checkInternetConnection(this)) {
            Toast.makeText(this, "Connect to the internet and try again", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ContsActivity.class);
            startActivity(intent);
            if (ads_toggle.equals("ON")) {
                ShowInterstitialAd();
            }
        }
    }

    public void evict(View v) {
        if (!WebActivity.DetectConnection.checkInternetConnection(this)) {
            Toast.makeText(this, "Connect to the internet and try again", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), EvictActivity.class);
            startActivity(intent);
            if (ads_toggle.equals("ON")) {
                ShowInterstitialAd();
            }
        }
    }

    public void promo(View v) {
        if (!WebActivity.DetectConnection.checkInternetConnection(this)) {
            Toast.makeText(this, "Connect to the internet and try again", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), PromoActivity.class);
            // PromoActivity serves both promo and trolls; they differ only by the "file" extra.
            intent.putExtra("file", "promo");
            startActivity(intent);
            ShowInterstitialAd();
        }
    }

    public void trolls(View v) {
        if (!WebActivity.DetectConnection.checkInternetConnection(this)) {
            Toast.makeText(this, "Connect to the internet and try again", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), PromoActivity.class);
            intent.putExtra("file", "trolls");
            startActivity(intent);
            ShowInterstitialAd();
        }
    }

    /**
     * voting_url picks one of three paths. An http link opens in WebActivity with CLEAR_TOP,
     * "close" shows a voting-closed dialog, and any other value opens VoteActivity and shows an
     * interstitial.
     */
    public void online_vote(View v) {
        if (!WebActivity.DetectConnection.checkInternetConnection(this)) {
            Toast.makeText(this, "Connect to the internet and try again", Toast.LENGTH_SHORT).show();
        } else {
            if (voting_url.startsWith("http")) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WebActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("url", voting_url);
                intent.putExtra("title", "Hotstar Voting");
                startActivity(intent);
            } else if (voting_url.equals("close")) {
                new TTFancyGifDialog.Builder(this)
                        .setTitle("Hotstar Voting")
                        .setMessage("Voting will open after Monday's Episode. We'll let you know once the voting begins.\n\nStay Tuned !!!")
                        .setPositiveBtnText("OK")
                        .setPositiveBtnBackground("#1f80df")
                        .setGifResource(R.drawable.wall)
                        .isCancellable(true)
                        .OnPositiveClicked(new TTFancyGifDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .build();
            } else {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), VoteActivity.class);
                startActivity(intent);
                ShowInterstitialAd();
            }
        }
    }

    /**
     * This uses contains("ON") rather than ShowInterstitialAd and has no cross-network fallback.
     * When fb_ads contains "ON" only the Facebook interstitial may show; otherwise only AdMob's
     * may.
     */
    public void call_vote(View v) {
        if (!WebActivity.DetectConnection.checkInternetConnection(this)) {
            Toast.makeText(this, "Connect to the internet and try again", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), CallActivity.class);
            startActivity(intent);
            try {
                if (fb_ads.contains("ON")) {
                    if (fbInterstitialAd.isAdLoaded()) {
                        fbInterstitialAd.show();
                    }
                }else {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            }catch (Exception ignored){}
        }
    }

    /**
     * An http episode_url opens the shows list; otherwise unseen_url loads in WebActivity. Neither
     * path shows an interstitial.
     */
    public void episode(View v) {
        if (!WebActivity.DetectConnection.checkInternetConnection(this)) {
            Toast.makeText(this, "Connect to the internet and try again", Toast.LENGTH_SHORT).show();
        } else {
            if (episode_url.startsWith("http")) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ShowsActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WebActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("url", unseen_url);
                intent.putExtra("title", "Episodes");
                startActivity(intent);
            }
        }
    }

    public void download_episodes(View v) {
        if (!WebActivity.DetectConnection.checkInternetConnection(this)) {
            Toast.makeText(this, "Connect to the internet and try again", Toast.LENGTH_SHORT).show();
        } else {
            // The Telegram episodes screen opens with CLEAR_TOP and no interstitial.
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), TelegramEpisodesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    public void memes(View v) {
        if (!WebActivity.DetectConnection.checkInternetConnection(this)) {
            Toast.makeText(this, "Connect to the internet and try again", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MemesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            ShowInterstitialAd();
        }
    }

    public void share(View v) {
        ShareApp();
    }

    /**
     * Shares a fixed message followed by share_url, which stays "BB" until the config sets it; the
     * chooser lets the user pick the target app.
     */
    private void ShareApp() {
        String shareBody = "You can Watch & Vote for Bigg Boss from this App.\n\n" + share_url;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share and exit items still fall through to the superclass, whose result is returned.
        int id = item.getItemId();
        if (id == R.id.share) {
            ShareApp();
        }
        if (id == R.id.exit) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration config) {
        super.onConfigurationChanged(config);

    }

    @Override
    public void onDestroy() {
        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
        }
        // The static cards and ads let go of this screen, unless a newer home screen has set its
        // own; the banners go with it.
        if (Episodes == findViewById(R.id.episodes)) {
            Episodes = null;
            Promos = null;
            Memes = null;
            Trolls = null;
            mInterstitialAd = null;
            fbInterstitialAdListener = null;
            fbInterstitialAd = null;
        }
        if (adView3 != null) adView3.destroy();
        if (adView2 != null) adView2.destroy();
        if (fbAdView3 != null) fbAdView3.destroy();
        if (fbAdView2 != null) fbAdView2.destroy();
        super.onDestroy();
    }

    /**
     * Back never leaves directly: Yes in the confirmation dialog finishes the activity, and No
     * only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Exit");
        alertDialog.setMessage("Are you sure?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.create().show();
    }

    /**
     * Handles a tapped push through its additional data. "loyal"="true" unlocks content, a
     * "telegram" key offers the Telegram screen, and a "video_id" key offers a player dialog. The
     * keys are checked independently, so one payload can raise several dialogs.
     */
    class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            JSONObject data = result.notification.payload.additionalData;
            String msg = result.notification.payload.body;
            if (data != null) {
                // optString with a null fallback turns a missing key into null, which skips the
                // branch; any value other than "true" is ignored.
                String loyal = data.optString("loyal", null);
                if (loyal != null) {
                    if (loyal.equals("true")) {
                        prefs.edit().putBoolean("loyals", true).apply();
                        // Like the unlock routes in Parse_JSON, but it also forces ads_toggle,
                        // which decides later interstitial checks here.
                        ads_toggle = "ON";
                        UnlockEpisodes();
                        OneSignal.sendTag("loyals", "true");
                    }
                }
                // Only the key's presence matters; its value is unused, and the dialog text is the
                // notification body.
                String telegram = data.optString("telegram", null);
                if (telegram != null) {
                    new TTFancyGifDialog.Builder(MainActivity.this)
                            .setTitle("- New Telegram File -")
                            .setMessage(msg)
                            .setPositiveBtnText("Get File")
                            .setPositiveBtnBackground("#1f80df")
                            .setGifResource(R.drawable.telegram)
                            .isCancellable(false)
                            .OnPositiveClicked(new TTFancyGifDialogListener() {
                                @Override
                                public void OnClick() {
                                    Intent intent = new Intent();
                                    intent.setClass(getApplicationContext(), TelegramEpisodesActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            })
                            .build();
                }
                final String id = data.optString("video_id", null);
                if (id != null) {
                    // The case-sensitive check on the body picks the category. A body "New Promo
                    // out" gives the promo dialog with file="promo"; any body without "Promo" is
                    // treated as a troll video.
                    if (msg.contains("Promo")) {
                        new TTFancyGifDialog.Builder(MainActivity.this)
                                .setTitle("- New Promo -")
                                .setMessage(msg)
                                .setPositiveBtnText("Watch Now")
                                .setPositiveBtnBackground("#FF0000")
                                .setGifResource(R.drawable.bbshow)
                                .isCancellable(false)
                                .OnPositiveClicked(new TTFancyGifDialogListener() {
                                    @Override
                                    public void OnClick() {
                                        Intent intent = new Intent();
                                        intent.setClass(getApplicationContext(), PlayerActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("title", "Latest Promo");
                                        // PlayerActivity receives the video id, the body as info,
                                        // and a file tag that matches the category.
                                        intent.putExtra("id", id);
                                        intent.putExtra("info", msg);
                                        intent.putExtra("file", "promo");
                                        startActivity(intent);
                                        ShowInterstitialAd();
                                    }
                                })
                                .build();
                    } else {
                        new TTFancyGifDialog.Builder(MainActivity.this)
                                .setTitle("- New Troll Video -")
                                .setMessage(msg)
                                .setPositiveBtnText("Watch Now")
                                .setPositiveBtnBackground("#FF0000")
                                .setGifResource(R.drawable.bbshow)
                                .isCancellable(false)
                                .OnPositiveClicked(new TTFancyGifDialogListener() {
                                    @Override
                                    public void OnClick() {
                                        Intent intent = new Intent();
                                        intent.setClass(getApplicationContext(), PlayerActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("title", "Latest Troll Video");
                                        intent.putExtra("id", id);
                                        intent.putExtra("info", msg);
                                        intent.putExtra("file", "trolls");
                                        startActivity(intent);
                                        ShowInterstitialAd();
                                    }
                                })
                                .build();
                    }
                }
            }
        }
    }

    /**
     * Routes in-app message buttons by click name. "rate" opens update_url, "share" runs ShareApp,
     * and "vote", "episodes" and "telegram" open their screens. Other names, or a null name, do
     * nothing, and none of these paths check connectivity or show ads.
     */
    class InAppMessageClickHandler implements OneSignal.InAppMessageClickHandler {
        @Override
        public void inAppMessageClicked(OSInAppMessageAction action) {
            if (action.clickName != null) {
                if (action.clickName.equals("rate")) {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(update_url));
                    startActivity(viewIntent);
                } else if (action.clickName.equals("share")) {
                    ShareApp();
                } else if (action.clickName.equals("vote")) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), VoteActivity.class);
                    startActivity(intent);
                } else if (action.clickName.equals("episodes")) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), ShowsActivity.class);
                    startActivity(intent);
                } else if (action.clickName.equals("telegram")) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), TelegramEpisodesActivity.class);
                    startActivity(intent);
                }
            }
        }
    }
}
