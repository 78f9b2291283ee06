// Stand-in for the Audience Network SDK's AdError: says why an ad could not be loaded.
package com.facebook.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
