package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener: each event does nothing unless overridden.
 */
public abstract class AdListener {

    /**
     * This stub has no onAdLoaded or onAdOpened, which the real listener offers.
     */
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
