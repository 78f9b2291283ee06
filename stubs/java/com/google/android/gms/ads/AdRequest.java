// Stand-in for the AdMob SDK's AdRequest: a request carries nothing here.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    // The one fill rule of these stand-ins: a unit id that is null, empty or "nill" gets no ad.
    public static boolean fills(String unitId) {
        return unitId != null && !unitId.isEmpty() && !unitId.equals("nill");
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
