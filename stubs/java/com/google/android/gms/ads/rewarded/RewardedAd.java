// Stand-in for the AdMob SDK's RewardedAd: a load is answered later on the main looper (a unit id
// that is null, empty or "nill" fails); showing opens a blank ad dialog whose "Finish video" button
// earns the reward and whose "Close" button (or back) closes it without one.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!AdRequest.fills(adUnitId)) {
                callback.onRewardedAdFailedToLoad(new LoadAdError("No ad for unit id '" + adUnitId + "'"));
                return;
            }
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            callback.onRewardedAdFailedToShow(new AdError("The rewarded ad is not loaded"));
            return;
        }
        loaded = false;
        callback.onRewardedAdOpened();

        // A small dialog replaces the SDK's full-screen ad, which grants the reward when the video
        // ends.
        Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        float density = activity.getResources().getDisplayMetrics().density;
        layout.addView(new View(activity),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(200 * density)));

        // The close is reported once: at once from a button, or after the dialog goes (back).
        boolean[] closed = {false};
        Runnable reportClose = () -> {
            if (!closed[0]) {
                closed[0] = true;
                callback.onRewardedAdClosed();
            }
        };

        Button finish = new Button(activity);
        finish.setText("Finish video");
        finish.setOnClickListener(v -> {
            if (closed[0]) {
                return;
            }
            callback.onUserEarnedReward(new RewardItem());
            reportClose.run();
            dialog.dismiss();
        });
        layout.addView(finish);

        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            reportClose.run();
            dialog.dismiss();
        });
        layout.addView(close);

        dialog.setOnDismissListener(d -> reportClose.run());
        dialog.setContentView(layout);
        dialog.show();
    }
}
