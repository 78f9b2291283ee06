// Stand-in for the AdMob SDK's banner AdView: a load is answered later on the main looper; a unit
// id that is null, empty or "nill" fails, any other fills the view with a blank child of the ad size;
// a destroyed view answers no more.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final String unitId = adUnitId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            // A null unit id fails through the listener here; the SDK's loadAd throws
            // IllegalStateException instead.
            if (!AdRequest.fills(unitId)) {
                if (listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError("No ad for unit id '" + unitId + "'"));
                }
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            removeAllViews();
            addView(new View(getContext()),
                    new LayoutParams(Math.round(adSize.width * density), Math.round(adSize.height * density)));
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
