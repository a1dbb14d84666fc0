package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request: no network here, so a request carries nothing.
 */
public class AdRequest {

    public static class Builder {
        /**
         * Builds an empty request; the real builder also takes keywords and test devices.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
