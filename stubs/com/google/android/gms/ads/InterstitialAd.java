package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad service's full-screen ad: a load makes it loaded at once, and showing a
 * loaded ad uses it up and reports it closed, as a closed ad does. Each step is logged under the
 * tag "Ads".
 */
public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Loaded at once with no listener callback; the real ad loads asynchronously.
        loaded = true;
        Log.i("Ads", "interstitial " + adUnitId + " loaded for " + context.getClass().getSimpleName());
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i("Ads", "interstitial " + adUnitId + " shown");
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
