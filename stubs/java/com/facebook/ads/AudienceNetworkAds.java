// Stand-in for the Audience Network SDK's AudienceNetworkAds: nothing to set up, as no ad service is reached.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }

    // The one fill rule of these stand-ins: a placement id that is null, empty or "nill" gets no ad.
    static boolean fills(String placementId) {
        return placementId != null && !placementId.isEmpty() && !placementId.equals("nill");
    }
}
