// Stand-in for the Audience Network SDK's banner AdView: a load is answered later on the main
// looper; a placement id that is null, empty or "nill" fails, any other fills the view with a blank
// child of the banner's height; a destroyed view answers no more.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdLoadConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            AdListener listener = config.listener;
            // Here fill depends on the placement id alone, while the real SDK asks its ad server
            // for a fill.
            if (!AudienceNetworkAds.fills(placementId)) {
                if (listener != null) {
                    listener.onError(this, new AdError("No fill for placement id '" + placementId + "'"));
                }
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            removeAllViews();
            addView(new View(getContext()),
                    new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(adSize.height * density)));
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    public static class AdLoadConfig {
        final AdListener listener;

        AdLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static final class AdViewLoadConfig extends AdLoadConfig {
        AdViewLoadConfig(AdListener listener) {
            super(listener);
        }
    }

    public static final class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}
