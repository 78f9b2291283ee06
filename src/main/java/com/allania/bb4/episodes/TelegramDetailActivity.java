/*
 * Shows one episode's details from the launching Intent and sends the user to a Telegram bot link
 * to fetch the file. onCreate fills the labels and thumbnail, shows a blocking spinner and starts
 * load_ad. The banner callbacks in load_ad dismiss the spinner and reveal the hidden details card.
 * Both the floating button and the download button run check_telegram, which hands an installed
 * Telegram client to open_telegram or offers an install dialog instead. telegram_url is read once
 * in onCreate and used later by the dialog's click handler.
 */
package com.allania.bb4.episodes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialog;
import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialogListener;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.allania.bb4.MainActivity;
import com.allania.bb4.R;
import com.allania.bb4.WebActivity;

public class TelegramDetailActivity extends AppCompatActivity {

    /**
     * Details card; it is set GONE in onCreate and only a banner callback in load_ad makes it
     * visible, so the content appears once the ad request has an outcome, whether the ad loads or
     * fails.
     */
    CardView video_details;
    SharedPreferences prefs;
    private ProgressDialog progress;
    private com.google.android.gms.ads.AdView mAdView;
    private com.facebook.ads.AdView adFb;
    /**
     * Bot link from the "url" extra, opened later by open_telegram through the chosen client.
     */
    String telegram_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telegram_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        video_details = findViewById(R.id.video_details);
        video_details.setVisibility(View.GONE);
        // The floating button and the download button below share one handler, so either one
        // starts the same client check.
        View fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_telegram();
            }
        });

        View download_telegram = findViewById(R.id.btnDownload);
        download_telegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_telegram();
            }
        });

        // The title and the name label both come from the "name" extra.
        setTitle(getIntent().getStringExtra("name"));

        // Preferences file holding the ad unit ids; load_ad reads it, so this assignment must come
        // before load_ad is called.
        prefs = getSharedPreferences("Bigg Boss", MODE_PRIVATE);

        progress = new ProgressDialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progress.setMessage("Loading...");
        progress.setCancelable(false);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        // This spinner is not cancellable and is dismissed only from the banner listener (or with
        // the screen); if neither banner callback fires, it stays on screen.
        progress.show();

        // Runs after prefs is set and the spinner is shown, because its listeners read prefs for
        // the unit id and dismiss the spinner.
        load_ad();

        // Get data from intent //
        TextView name = findViewById(R.id.txtName);
        TextView duration = findViewById(R.id.txtDuration);
        TextView quality = findViewById(R.id.txtQuality);
        TextView size = findViewById(R.id.txtSize);

        name.setText(getIntent().getStringExtra("name"));
        duration.setText(getIntent().getStringExtra("duration"));
        quality.setText(getIntent().getStringExtra("quality"));
        size.setText(getIntent().getStringExtra("size"));

        telegram_url = getIntent().getStringExtra("url");

        String thumb = getIntent().getStringExtra("thumb");
        ImageView img_logo = findViewById(R.id.videoThumb);

        // The thumb extra either names one of four bundled drawables or is a web address. Any
        // other value leaves the layout's default image. A value starting with "http" is fetched
        // with Glide only when a connection is detected, so offline the default image stays.
        if (thumb.equals("bbshow")) {
            img_logo.setImageResource(R.drawable.bbshow);
        } else if (thumb.equals("bbunseen")) {
            img_logo.setImageResource(R.drawable.bbunseen);
        } else if (thumb.equals("bb3")) {
            img_logo.setImageResource(R.drawable.bb3);
        } else if (thumb.equals("bbvote")) {
            img_logo.setImageResource(R.drawable.bbvote);
        } else if (thumb.startsWith("http")) {
            if (WebActivity.DetectConnection.checkInternetConnection(TelegramDetailActivity.this)) {
                Glide.with(this).load(thumb).into(img_logo);
            }
        }

    }


    /**
     * Tries the official Telegram package first, then one alternative client package, and passes
     * the first installed one to open_telegram. With neither installed, a non-cancellable dialog
     * offers the store listing, and the user must press Download again after installing.
     */
    private void check_telegram() {

        if (isAppInstalled("org.telegram.messenger")) {

            open_telegram("org.telegram.messenger");

        } else if (isAppInstalled("org.thunderdog.challegram")) {

            open_telegram("org.thunderdog.challegram");

        } else {

            new TTFancyGifDialog.Builder(TelegramDetailActivity.this)
                    .setTitle("You need to install Telegram app to download episodes from our Telegram bot.\n\nClick Download after installing and registering in Telegram.\n\nDon't worry it's FREE !!!")
                    .setPositiveBtnText("Install")
                    .setPositiveBtnBackground("#0088CC")
                    .setGifResource(R.drawable.telegram)
                    .isCancellable(false)
                    .OnPositiveClicked(new TTFancyGifDialogListener() {
                        @Override
                        public void OnClick() {

                            // Opens the official client's store listing as a plain view intent.
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.telegram.messenger"));
                            startActivity(i);
                        }
                    })
                    .build();
        }
    }


    /**
     * Shows an instruction dialog first. Only its positive click fires an ACTION_VIEW intent,
     * which setPackage binds to the chosen client so the bot link opens in that app rather than in
     * a browser or chooser.
     */
    private void open_telegram(String app) {

        new TTFancyGifDialog.Builder(TelegramDetailActivity.this)
                .setTitle("Click \"START\" on our Telegram bot to get the file.")
                .setPositiveBtnText("Got It")
                .setPositiveBtnBackground("#0088CC")
                .setGifResource(R.drawable.bot_start)
                .isCancellable(false)
                .OnPositiveClicked(new TTFancyGifDialogListener() {
                    @Override
                    public void OnClick() {

                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.setPackage(app);
                        sendIntent.setData(Uri.parse(telegram_url));
                        startActivity(sendIntent);
                    }
                })
                .build();

    }

    /**
     * Builds an AdMob large banner in the adView container, using the unit id stored under
     * "native_ad" with "nill" as the fallback. Both outcome callbacks dismiss the spinner and
     * reveal the details card. A failure also hides the container and, when MainActivity.fb_ads
     * starts with "ON", tries a Facebook banner in the same container.
     */
    private void load_ad() {

        final RelativeLayout adContainer = findViewById(R.id.adView);

        // Admob Ad call and Error Listener//
        mAdView = new com.google.android.gms.ads.AdView(TelegramDetailActivity.this);
        mAdView.setAdSize(AdSize.LARGE_BANNER);
        mAdView.setAdUnitId(prefs.getString("native_ad", "nill"));
        adContainer.addView(mAdView);

        AdRequest adMRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adMRequest);
        mAdView.setAdListener(new AdListener() {

            public void onAdLoaded() {

                // Hide Progress Bar //
                if (progress != null) {
                    progress.dismiss();
                }

                // Admob Ads//
                adContainer.setVisibility(View.VISIBLE);
                video_details.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {

                // Hide Progress Bar //
                if (progress != null) {
                    progress.dismiss();
                }
                adContainer.setVisibility(View.GONE);
                video_details.setVisibility(View.VISIBLE);

                // Fb Ads Call and Listener //

                if (MainActivity.fb_ads.startsWith("ON")) {

                    adFb = new com.facebook.ads.AdView(getApplicationContext(),
                            MainActivity.fb_banner_ad_unit, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                    // The same container as adContainer, which was just hidden; the Facebook
                    // banner becomes visible only through its own onAdLoaded.
                    final RelativeLayout fbAdContainer = findViewById(R.id.adView);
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
                            // Clicking the Facebook banner hides its container.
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
                // When the user comes back from the ad's overlay, the AdMob banner container is
                // hidden.
                adContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The spinner and the banners go with the screen.
        if (progress != null) progress.dismiss();
        if (mAdView != null) mAdView.destroy();
        if (adFb != null) adFb.destroy();
        super.onDestroy();
    }

    // Check if app is installed or not... //
    public boolean isAppInstalled(String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, so the
        // caught exception is the "absent" answer; the metadata flag does not affect the
        // true/false result.
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
