// Stand-in for the Audience Network SDK's Ad: the ad a listener hears about; the app reads nothing from it.
package com.facebook.ads;

public interface Ad {
}
